/*
 * Shows the contact page from its layout and closes the activity when the back image is tapped.
 */
package com.dorrevik.mt.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.dorrevik.mt.R;

/**
 * 门店联系方式：标题栏和一段说明文字（文字在 strings 中）
 */
public class ContactActivity extends MTBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before findViewById, or the back view lookup finds nothing.
        setContentView(R.layout.activity_contact);

        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
