/*
 * Fetches a share URL for an item given by type and pid through the inherited request(); a
 * successful reply's result is parsed into a ShareUrl and posted in a ShareUrlEvent.
 */
package com.dorrevik.mt.presenter.share;

import com.android.volley.Response;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.api.share.GetShareUrlRequest;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.model.share.ShareUrl;

import org.json.JSONObject;

public class SharePresenter extends BasePresenter {
    public void fetchShareUrl(String token, String type, String pid) {
        request(new GetShareUrlRequest(token, type, pid),
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onShareUrlSuccess((JSONObject)response);
                    }

                    public void onShareUrlSuccess(JSONObject response) {
                        if (isSuccess(response)) {
                            // BaseResponse pulls out the result string for parseJson, and a reply
                            // that fails isSuccess posts no event from this listener.
                            BaseResponse baseResponse = new BaseResponse(response);
                            String result = baseResponse.getResult();
                            ShareUrl shareUrl = parseJson(result, ShareUrl.class);
                            ShareUrlEvent event = new ShareUrlEvent(shareUrl);
                            postEvent(event);
                        }
                    }
                });
    }
}
