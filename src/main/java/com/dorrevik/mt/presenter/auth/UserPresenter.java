/*
 * Drives the account features over the network. Each public method builds one request object and
 * hands it to the inherited request() with a listener. When isSuccess accepts the reply, the
 * listener either posts an event or chains another call; otherwise it posts nothing itself. The
 * login paths store the returned token in MTApplication, then call loadUserInfo and start an
 * address fetch. loadUserInfo caches the profile JSON under the user-info request's full URL,
 * which getCachedUser reads back and logout removes, while image upload alone skips request() and
 * writes a multipart POST by hand on its own thread.
 */
package com.dorrevik.mt.presenter.auth;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.api.ApiUrl;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.api.response.parser.ResponseParser;
import com.dorrevik.mt.api.user.CheckPhoneExistsRequest;
import com.dorrevik.mt.api.user.EditPasswordRequest;
import com.dorrevik.mt.api.user.GetCollectionFromUserRequest;
import com.dorrevik.mt.api.user.GetPhoneSmsCodeRequest;
import com.dorrevik.mt.api.user.GetUserInfoRequest;
import com.dorrevik.mt.api.user.LoginPhoneWithPasswordRequest;
import com.dorrevik.mt.api.user.LoginWechatRequest;
import com.dorrevik.mt.api.user.LogoutRequest;
import com.dorrevik.mt.api.user.RegPhoneRequest;
import com.dorrevik.mt.api.user.ResetUserPasswordByCodeRequest;
import com.dorrevik.mt.api.user.SetPhoneRequest;
import com.dorrevik.mt.api.user.SetUserinfoRequest;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.articles.ArticlesListEvent;
import com.dorrevik.mt.presenter.event.box.BoxGetListEvent;
import com.dorrevik.mt.presenter.event.goods.GoodsListEvent;
import com.dorrevik.mt.presenter.event.lightning.LightningListEvent;
import com.dorrevik.mt.presenter.event.user.CheckPhoneExistsEvent;
import com.dorrevik.mt.presenter.event.user.RegOrLoginEvent;
import com.dorrevik.mt.presenter.event.user.UploadEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.lightning.Lightning;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.StringUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter extends BasePresenter {

    /**
     * Posts a CheckPhoneExistsEvent carrying the flag that ResponseParser.isExists reads from the
     * reply.
     */
    public void checkPhoneExists(String phone) {
        request(new CheckPhoneExistsRequest(phone), new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                // The listener is raw, so the reply arrives as Object and is cast here, as in
                // every listener below; a reply that is not a JSONObject would throw
                // ClassCastException at this cast.
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    postEvent(new CheckPhoneExistsEvent(ResponseParser.isExists(response)));
                }
            }
        });
    }

    /**
     * Asks the server to send an sms code to the phone; success posts a MessageEvent tagged
     * getSMSCode so the screen that asked can match the reply by its tag.
     */
    public void sendSmsCode(String phone) {
        GetPhoneSmsCodeRequest request = new GetPhoneSmsCodeRequest(phone);
        request(request, new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    postEvent(new MessageEvent("验证码已经发出", "getSMSCode"));
                }
            }
        });
    }

    /**
     * Unlike loginWithPassword, this only posts the token in a RegOrLoginEvent; it neither stores
     * the token in MTApplication nor loads the profile, leaving those steps to whoever handles the
     * event.
     */
    public void regOrLogin(String phone, String password, String smsCode) {
        RegPhoneRequest request = new RegPhoneRequest(phone, password, smsCode);
        request(request, new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    postEvent(new RegOrLoginEvent(ResponseParser.getToken(response)));
                }
            }
        });
    }

    public void loginWithPassword(String phone, String password) {
        request(new LoginPhoneWithPasswordRequest(phone, password), new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    // The token is stored in MTApplication before the two follow-up requests
                    // start, and each of them also receives it as an argument; the profile then
                    // arrives as a UserInfoEvent from loadUserInfo.
                    final String token = ResponseParser.getToken(response);
                    MTApplication.setToken(token);
                    loadUserInfo(token); // start loading profile
                    // A new AddressPresenter instance is created on each successful login to start
                    // the address fetch with the same token.
                    new AddressPresenter().fetchAddresses(token);
                }
            }
        });
    }

    /**
     * Binds a phone to the account with an sms code; success reloads the profile, so the result
     * shows up as a UserInfoEvent carrying the new data rather than as a message event.
     */
    public void updateUserInfoAfterLogin(String token, String phone, String code) {
        request(new SetPhoneRequest(token, phone, code), new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    loadUserInfo(token);
                }
            }
        });
    }

    /**
     * Sets a new password authorised by the sms code instead of the old password; success is
     * reported as a MessageEvent tagged resetUserPasswordByCode.
     */
    public void resetPasswordByCode(String phone, String password, String smsCode) {
        request(new ResetUserPasswordByCodeRequest(phone, password, smsCode), new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    postEvent(new MessageEvent("密码设置成功", "resetUserPasswordByCode"));
                }
            }
        });
    }

    /**
     * Needs a valid token and the current password; success posts a MessageEvent tagged
     * editPassword and leaves the cached profile untouched.
     */
    public void editPassword(String token, String oldPwd, String newPwd) {
        request(new EditPasswordRequest(token, oldPwd, newPwd), new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    postEvent(new MessageEvent("密码修改成功", "editPassword"));
                }
            }
        });
    }

    /**
     * Fetches the profile and, when the result is not empty, caches the raw JSON for 30 * 24 * 60
     * * 60 = 2,592,000 seconds (thirty days) and sets MTApplication.user to the parsed value.
     */
    public void loadUserInfo(String token) {
        GetUserInfoRequest request = new GetUserInfoRequest(token);
        request(request, new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    final String result = ResponseParser.getResult(response);
                    User user = null;
                    // An empty result skips both caching and parsing, so user stays null and
                    // MTApplication.user keeps its earlier value.
                    if (!StringUtil.isEmpty(result)) {
                        // Keyed by the request's full URL so that getCachedUser and logout can
                        // rebuild the same key from the token alone.
                        putCache(request.getFullUrl(), result, 30 * 24 * 60 * 60);
                        user = parseJson(result, User.class);
                        MTApplication.user = user;
                    }
                    if (user == null) {
                        LogUtils.log("gson没解析出来，result ＝ " + result);
                    }
                    // Posted on every successful reply, including when user is null, so
                    // subscribers must handle a null user.
                    postEvent(new UserInfoEvent(user));
                }
            }
        });
    }

    /**
     * Synchronous counterpart to loadUserInfo: it rebuilds the same cache key, parses whatever
     * JSON is stored there and returns null when nothing is cached. It makes no network call and
     * does not update MTApplication.user.
     */
    public User getCachedUser(String token) {
        String cacheKey = new GetUserInfoRequest(token).getFullUrl();
        String json = getCache(cacheKey);
        return StringUtil.isEmpty(json) ? null: parseJson(json, User.class);
    }

    /**
     * Sends a SetUserinfoRequest with only the nickname set and posts an empty-text MessageEvent
     * tagged setNickName; the profile is not reloaded, so the cached user keeps the old name until
     * loadUserInfo runs again.
     */
    public void setNickName(String token, String nickName) {
        SetUserinfoRequest request = new SetUserinfoRequest(token);
        request.setNickname(nickName);
        request(request, new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    postEvent(new MessageEvent("", "setNickName"));
                }
            }
        });
    }

    /**
     * Same pattern as setNickName, but only the head image field is set and success is tagged
     * setHeadImg.
     */
    public void setHeadImg(String token, String headImg) {
        SetUserinfoRequest request = new SetUserinfoRequest(token);
        request.setHeadImg(headImg);
        request(request, new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    postEvent(new MessageEvent("", "setHeadImg"));
                }
            }
        });
    }

    /**
     * Sends sex, birthday, hair type and skin type in one request; success reloads the profile
     * instead of posting a message, so the UI sees the change as a fresh UserInfoEvent.
     */
    public void updateProfile(final String token, int sex, String birthday, String hairType, String skinType) {
        SetUserinfoRequest request = new SetUserinfoRequest(token);
        request.setSex(sex);
        request.setBirthday(birthday);
        request.setHairType(hairType);
        request.setSkinType(skinType);
        request(request, new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    loadUserInfo(token);
                }
            }
        });
    }

    /**
     * Same flow as loginWithPassword, but authenticated with openId, unionId and accessToken
     * through LoginWechatRequest; the returned token is stored and then used to load the profile
     * and the addresses.
     */
    public void thirdPartyLogin(String openId, String unionId, String accessToken) {
        request(new LoginWechatRequest(openId, unionId, accessToken), new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    final String token = ResponseParser.getToken(response);
                    MTApplication.setToken(token);
                    loadUserInfo(token); // start loading profile
                    new AddressPresenter().fetchAddresses(token);
                }
            }
        });
    }

    /**
     * After the server confirms, only the cached profile under loadUserInfo's key is removed; the
     * token and user held in MTApplication are left as they are.
     */
    public void logout(final String token) {
        request(new LogoutRequest(token), new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    GetUserInfoRequest request = new GetUserInfoRequest(token);
                    removeCache(request.getFullUrl()); // clear user info in cache
                    postEvent(new MessageEvent("注销成功", "logout"));
                }
            }
        });
    }

    /**
     * Each call starts its own background thread, so the events from doUploadImage are posted from
     * that thread, not from the main thread.
     */
    public void uploadImage(final File file) {
        // 在线程里做网络调用，防止阻塞主线程
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                String url = ApiUrl.getBaseUrl() + "/user/uploadImage";
                doUploadImage(file, url);
            }
        };
        thread.start();
    }

    /**
     * Writes a multipart/form-data body by hand: an opening boundary, part headers naming the
     * field img with the file's name, the raw file bytes, and then the closing boundary. The reply
     * is parsed as JSON, and the image URL in it is posted in an UploadEvent.
     */
    private void doUploadImage(final File file, String urlAddr) {
        final double max = 2.0; // 想要限制多少MB以下以内的图片
        // Converts bytes to MB by dividing by 1,048,576, so 3,145,728 bytes gives 3.0 and is
        // rejected before any connection opens. Exactly 2,097,152 bytes gives 2.0, which still
        // passes because the test is strictly greater.
        if (((double) file.length() / (1024 * 1024)) > max) {
            postEvent(new ErrorEvent("图片过大"));
            return;
        }
        try {
            URL url = new URL(urlAddr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST"); //Post方式
            conn.setRequestProperty("Referer", "https://api.shop.example/");
            conn.setRequestProperty("User-Agent", ApiUrl.createAuthHeader());
            conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
            //设置文件类型
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary="+ "androidboundary");
            //上传文件
            DataOutputStream outStream=new DataOutputStream(conn.getOutputStream());//创建输出流
            // The opening line is -- plus the same boundary token named in the Content-Type
            // header, ended by CRLF; the two must match for the server to split the parts.
            StringBuilder sb = new StringBuilder();
            sb.append("--");
            sb.append("androidboundary");
            sb.append("\r\n");
            outStream.writeBytes(sb.toString());
            outStream.writeBytes("Content-Disposition: form-data; "
                    + " name=\"img\"; filename=\"" + file.getName()
                    + "\"" + "\r\n");
            // Every file is labelled image/jpeg whatever its actual format, and the blank line
            // written next ends the part headers.
            outStream.writeBytes("Content-Type: image/jpeg" + "\r\n");
            outStream.writeBytes("\r\n");

            FileInputStream fis=new FileInputStream(file);
            // 缓冲区大小
            byte[] buffer=new byte[1024];
            int length=0;
            // Copies in 1 KB chunks and writes only the bytes actually read, so the last, shorter
            // chunk adds no padding.
            while((length=fis.read(buffer))!=-1) {
                outStream.write(buffer, 0, length);
            }
            fis.close();
            // 多个参数的时候，用“换行”作为参数的分隔符
            outStream.writeBytes("\r\n");
            // The closing delimiter wraps the boundary in -- on both sides, which marks the end of
            // the whole body.
            sb= new StringBuilder();
            sb.append("--");
            sb.append("androidboundary");
            sb.append("--");
            sb.append("\r\n");
            outStream.writeBytes(sb.toString());
            outStream.flush();

            // Reading the reply waits for the server's answer, and each byte is appended as one
            // char before the text is parsed as JSON.
            InputStream is=conn.getInputStream();
            StringBuffer b=new StringBuffer();//接收并返回
            int ss=0;
            while((ss=is.read())!=-1) {
                b.append((char)ss);
            }
            JSONObject json = new JSONObject(b.toString());
            // An UploadEvent with the URL is posted only when the reply passes isSuccess and has a
            // url field; otherwise no event comes from this block.
            if (isSuccess(json)) {
                try {
                    if (json.has("url")) {
                        String imageUrl = json.getString("url");
                        postEvent(new UploadEvent(imageUrl));
                    }
                } catch (JSONException e) {
                    postEvent(new UploadEvent(null));
                    e.printStackTrace();
                }
            }
            outStream.close();
        } catch (Exception e) {
            postEvent(new UploadEvent(null));
        }
    }

    /**
     * Fetches one page of the user's collection and posts the list event that matches type: box,
     * lightning, article or goods. Any other type string gets a successful reply but no event.
     * Each branch gives parseJson a TypeToken because a generic List needs its full Type.
     */
    public void loadList(String token, final String type, int page, int pageSize) {
        request(new GetCollectionFromUserRequest(token, type, page, pageSize), new Response.Listener() {
            @Override
            public void onResponse(Object r) {
                onSuccess((JSONObject) r);
            }

            public void onSuccess(JSONObject response) {
                if (isSuccess(response)) {
                    if (type.equals("box")) {
                        BaseResponse baseResponse = new BaseResponse(response);
                        String result = baseResponse.getResult();
                        Type typeOfT = new TypeToken<List<Box>>() {}.getType();
                        List<Box> boxs = parseJson(result, typeOfT);
                        // Only the box list is copied into a new ArrayList before posting; the
                        // other branches hand over the parsed list directly.
                        BoxGetListEvent event = new BoxGetListEvent(new ArrayList<>(boxs));
                        postEvent(event);
                    } else if (type.equals("lightning")) {
                        BaseResponse baseResponse = new BaseResponse(response);
                        String result = baseResponse.getResult();
                        Type typeOfT = new TypeToken<List<Lightning>>() {}.getType();
                        List<Lightning> data = parseJson(result, typeOfT);
                        LightningListEvent event = new LightningListEvent(data);
                        postEvent(event);
                    } else if (type.equals("article")) {
                        BaseResponse baseResponse = new BaseResponse(response);
                        String result = baseResponse.getResult();
                        Type typeOfT = new TypeToken<List<Article>>() {}.getType();
                        List<Article> articles = parseJson(result, typeOfT);
                        ArticlesListEvent event = new ArticlesListEvent(articles);
                        postEvent(event);
                    } else if (type.equals("goods")) {
                        BaseResponse baseResponse = new BaseResponse(response);
                        String result = baseResponse.getResult();
                        Type typeOfT = new TypeToken<List<Goods>>() {}.getType();
                        List<Goods> goodsList = parseJson(result, typeOfT);
                        GoodsListEvent event = new GoodsListEvent(goodsList);
                        postEvent(event);
                    }
                }
            }
        });
    }
}
