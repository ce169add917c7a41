/*
 * Shows the shopping guide page from its layout and closes the activity when the back image is
 * tapped.
 */
package com.dorrevik.mt.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dorrevik.mt.R;

/**
 * 购物指南：标题栏和一段说明文字（文字在 strings 中）
 */
public class ShoppingGuideActivity extends MTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, or the back view lookup finds nothing.
        setContentView(R.layout.activity_shoppingguide);

        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
