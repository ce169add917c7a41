/*
 * Lazily created singleton that wraps the WeChat SDK's IWXAPI to start a login authorization or a
 * payment. Both request methods create the API object on first use and reuse it afterwards, so
 * whichever method runs first decides how it is built. Each one checks that WeChat is installed,
 * showing a short toast if it is not, and registers the app before sending. No result is returned,
 * and sendReq's return value is ignored.
 */
package com.dorrevik.mt.util;

import android.content.Context;
import android.widget.Toast;

import com.dorrevik.mt.presenter.model.payment.WechatPrepayInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.SecureRandom;

/**对微信登录和支付进行二次封装*/
public class WeChatApiHelper {
    private IWXAPI wxApi; //微信api
    /**
     * Static, publicly writable holders; nothing in this class reads or sets them.
     */
    public static String token = null;
    public static String accessToken = null;
    public static String openId = null;
    public static String unionId = null;
    private static WeChatApiHelper instance;

    private WeChatApiHelper() {

    }

    public static WeChatApiHelper getInstance() {
        if (instance == null) {
            instance = new WeChatApiHelper();
        }
        return instance;
    }

    /**发起微信登录请求
     * @param context 上下文
     */
    public void sendLoginRequest(Context context) {
        if (wxApi == null) {
            // Created only when missing, so a payment call made earlier leaves the object that
            // payment built in place.
            wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        }

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未检测到微信，请先安装", Toast.LENGTH_SHORT).show();
        } else {
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            // The state is a random double rendered as a string, such as "0.48..."; it is not
            // stored here.
            String state = "" + new SecureRandom().nextDouble();
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = state;
            wxApi.sendReq(req);
        }
    }

    /**发起微信支付请求
     * @param context 上下文
     * @param prepayInfo 微信预付款信息
     */
    public void sendPayRequest(Context context, WechatPrepayInfo prepayInfo) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, null);
        }

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(context, "未检测到微信，请先安装", Toast.LENGTH_SHORT).show();
        } else {
            // Fields are copied from the prepay info. packageValue is a fixed literal, and only
            // the sign is changed, by being lowercased.
            PayReq request = new PayReq();
            request.appId = prepayInfo.getAppid();
            request.partnerId = prepayInfo.getPartnerid();
            request.prepayId = prepayInfo.getPrepayid();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = prepayInfo.getNoncestr();
            request.timeStamp = prepayInfo.getTimestamp();
            request.sign = prepayInfo.getSign().toLowerCase();
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
            wxApi.sendReq(request);
            LogUtils.log("发起支付请求");
        }
    }
}
