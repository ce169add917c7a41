/*
 * Shares text, images or web pages to WeChat through the SDK's IWXAPI, held by a lazily created
 * singleton. The first getInstance call fixes the context and registers the app; contexts passed
 * in later calls are ignored. share checks that WeChat is installed, then dispatches on the
 * content's type to a builder. The builder fills a WXMediaMessage, wraps it in a SendMessageToWX
 * request with a time-stamped transaction and the caller's scene, and sends it. ShareContent
 * subclasses supply the type, text, URL and thumbnail. The web page path scales the supplied
 * bitmap and recycles it.
 */
package com.dorrevik.mt.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Toast;

import com.dorrevik.mt.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/** 微信分享 */
public class WeChatShareHelper {
    private IWXAPI wxApi;
    /**
     * Context from the first getInstance call, used for the toast and the fallback icon; it is
     * kept for the singleton's lifetime.
     */
    private Context context;
    private static String appId;
    private static WeChatShareHelper instance;

    private WeChatShareHelper(Context context) {
        this.context = context;
        appId = "YOUR_WECHAT_APP_ID";
        if (appId != null) {
            registerWithWeChat(context);
        }
    }

    /**
     * The context argument matters only on the first call, when the instance is built.
     */
    public static WeChatShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareHelper(context);
        }
        return instance;
    }

    // 向微信注册
    private void registerWithWeChat(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
        wxApi.registerApp(appId);
    }

    /**分享
     * @param content 分享内容
     * @param scene 分享类型（分享到朋友圈 / 会话等）
     */
    public void share(ShareContent content, int scene) {
        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未检测到微信，请先安装", Toast.LENGTH_SHORT).show();
        } else {
            // Types other than TXT, IMAGE and WEBPAGE fall through the switch, and nothing is
            // sent.
            switch (content.getType()) {
                case ShareContent.TXT:
                    shareText(scene, content);
                    break;

                case ShareContent.IMAGE:
                    shareImage(scene, content);
                    break;

                case ShareContent.WEBPAGE:
                    shareWebpage(scene, content);
                    break;
            }
        }
    }

    //分享文字
    private void shareText(int scene, ShareContent content) {
        // The description serves as both the text body and the message description.
        String text = content.getDescription();

        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = textObject;
        mediaMessage.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = mediaMessage;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    //图片分享
    private void shareImage(int scene, ShareContent content) {
        // The whole thumbnail bitmap is sent as the image, and no separate thumbnail data is
        // attached.
        WXImageObject imageObject = new WXImageObject(content.getThumbnail());

        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = imageObject;
        mediaMessage.thumbData = null;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgshareappdata");
        req.message = mediaMessage;
        req.scene = scene;

        wxApi.sendReq(req);
    }

    //网页分享
    private void shareWebpage(int scene, ShareContent content) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getUrl();
        // Logs the URL before the message is built, even if the share is later dropped.
        LogUtils.log("url = " + webpage.webpageUrl);
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = content.getTitle();
        message.description = content.getDescription();
        Bitmap bitmap = null;
        // Scales to 150x150 and then recycles the caller's bitmap, so one content object can be
        // shared only once with its own thumbnail; afterwards a copy of the launcher icon is used,
        // since the icon's own bitmap is shared by every view that draws it.
        if (!content.getThumbnail().isRecycled()) {
            bitmap = Bitmap.createScaledBitmap(content.getThumbnail(), 150, 150, true);
            content.getThumbnail().recycle();
        } else {
            BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(R.mipmap.ic_launcher);
            bitmap = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, false);

        }
        // Recycles the scaled bitmap or, on the fallback path, the icon's copy.
        message.thumbData = WeChatShareHelper.bitmapToBytes(bitmap, true);
        // bitmapToBytes returns null for a recycled bitmap; in that case the share is dropped
        // without any notice.
        if (message.thumbData != null) {
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = message;
            req.scene = scene;
            wxApi.sendReq(req);
        }
    }

    private String buildTransaction(final String type) {
        // A null type yields only the current milliseconds. Otherwise the prefix comes first, e.g.
        // "webpage" followed by the millisecond digits, so requests made in different milliseconds
        // get distinct ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    //Bitmap转ByteArray
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        // Checked first because compress fails on a recycled bitmap; the caller treats null as
        // nothing to send.
        if (bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        // compress has already written every byte to the stream, so recycling above does not
        // affect the result.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**分享的内容*/
    public abstract static class ShareContent {

        /**图片*/
        protected static final int IMAGE = 2;
        /**网页*/
        protected static final int WEBPAGE = 3;
        /**文字*/
        protected static final int TXT = 1;

        /**
         * Private, so only classes nested inside WeChatShareHelper can extend ShareContent.
         */
        private ShareContent() {
        }

        /**
         * 分享类型
         * @return 分享类型
         */
        protected abstract int getType();

        /**
         * 内容描述
         * @return 内容描述
         */
        protected abstract String getDescription();

        /**
         * 标题
         * @return 标题
         */
        protected abstract String getTitle();

        /**
         * 分享网页的url
         * @return 网页的url
         */
        protected abstract String getUrl();


        /**
         * 缩略图
         * @return 缩略图
         */
        protected abstract Bitmap getThumbnail();
    }

    /**
     * Web page content; getType reports WEBPAGE, so share routes it to shareWebpage.
     */
    public static class WebpageShareContent extends ShareContent {

        private String title;
        private String description;
        private String url;
        private Bitmap thumbnail;

        /**
         * Keeps the bitmap reference as given. shareWebpage recycles that bitmap, so sharing the
         * same object again uses the launcher icon.
         */
        public WebpageShareContent(String title, String description,
                                   String url, Bitmap thumbnail) {
            super();
            this.title = title;
            this.description = description;
            this.url = url;
            this.thumbnail = thumbnail;
        }

        @Override
        protected String getDescription() {
            return description;
        }

        @Override
        protected String getTitle() {
            return title;
        }

        @Override
        protected String getUrl() {
            return url;
        }

        @Override
        protected Bitmap getThumbnail() {
            return thumbnail;
        }

        @Override
        protected int getType() {
            return WEBPAGE;
        }
    }
}
