/*
 * Shows the first-run guide as a full-screen pager and records at once that the guide has been
 * seen. The start button appears only on the page at position 3. Tapping it opens Main3Activity
 * and closes the guide.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.ui.adapter.MTGuideAdapter;

public class GuideActivity extends MTBaseActivity {

    private ImageView startNowButton;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call comes first.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // From Lollipop on, the layout extends behind transparent status and navigation bars, so
        // the guide pages fill the whole screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_guide);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        startNowButton = (ImageView) findViewById(R.id.imageView_startnow);

        // Written as soon as the guide is created, so it is recorded as seen even if the user
        // leaves before tapping the start button.
        MTApplication.storage.put("isFirst", "false");
        initPager();
    }

    private void initPager(){
        MTGuideAdapter adapter=new MTGuideAdapter(this);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so 3 is the fourth page. Every other page hides the
                // button again, including after swiping back.
                if (position == 3){
                    startNowButton.setVisibility(View.VISIBLE);
                }else{
                    startNowButton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        startNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterMain();
            }
        });
    }

    /**
     * Finishing the guide removes it from the back stack, so pressing back in the main screen does
     * not return here.
     */
    private void enterMain(){
        Intent intent = new Intent(this, Main3Activity.class);
        startActivity(intent);
        this.finish();
    }
}
