/*
 * Builds a full-screen share popup for a webpage. The constructor packs the title, description,
 * url and thumbnail into one WebpageShareContent, inflates popup_share, wires the click listeners
 * and then obtains the WeChatShareHelper instance. show centers the window over a parent view and
 * dims its background. Two of the views only close the popup. The other two close it and pass the
 * same content to the helper, differing only by an integer argument of 1 or 0.
 */
package com.dorrevik.mt.ui.view.popupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.WeChatShareHelper;

public class SharePopupWindow {

    private Context context;

    private LinearLayout backgroundLayout;

    private PopupWindow popupWindow;

    private TextView shareTopView;
    private TextView cancelView;

    private TextView shareFriendsView;
    private TextView shareFriendView;

    private WeChatShareHelper shareManager;
    private WeChatShareHelper.WebpageShareContent shareData;


    public SharePopupWindow(Context context, String title, String description, String url, Bitmap thumb) {

        this.context = context;

        // Built once here, so every share click sends the exact content given to the constructor.
        shareData = new WeChatShareHelper.WebpageShareContent(title, description, url, thumb);

        initView(this.context);

        // Fetched after initView. This works because the listeners read shareManager only when
        // clicked, not when they are attached.
        shareManager = WeChatShareHelper.getInstance(this.context);
    }

    private void initView(Context context) {

        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.popup_share, null);

        // Fills the parent in both directions and is focusable (last argument), so the popup
        // covers the screen and takes input while shown.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);

        popupWindow.setOutsideTouchable(false);

        shareTopView = (TextView)view.findViewById(R.id.textView_share_top);

        cancelView = (TextView)view.findViewById(R.id.textView_cancel);

        shareFriendsView = (TextView)view.findViewById(R.id.textView_share_fs);

        shareFriendView = (TextView)view.findViewById(R.id.textView_share_f);

        backgroundLayout = (LinearLayout)view.findViewById(R.id.linearLayout_share_bg);

        setListeners();
    }

    private void setListeners() {

        // Both cancelView and shareTopView only close the popup and never share.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        shareTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        shareFriendsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click that ClickThrottle reports as rapid is ignored entirely, so nothing is
                // dismissed or shared. Otherwise the popup closes before the share call.
                if(!ClickThrottle.isRapidClick()) {
                    popupWindow.dismiss();
                    // The second argument, 1 here and 0 in the shareFriendView listener, is the
                    // only difference between the two share actions.
                    shareManager.share(shareData, 1);
                }

            }
        });

        shareFriendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!ClickThrottle.isRapidClick()) {
                    popupWindow.dismiss();
                    shareManager.share(shareData, 0);
                }

            }
        });
    }

    public void show(View parent) {

        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

        // Applied after the window is shown. The string parses as a translucent black, dimming the
        // area behind the share options.
        backgroundLayout.setBackgroundColor(Color.parseColor("#72000000"));
    }

}
