/*
 * Fetches trial data and answers to event subscribers instead of return values. getTrial returns
 * any cached copy at once and also requests a fresh copy. A successful response replaces the cache
 * and is posted as a TrialDetailEvent. checkApplied has no cache and posts a BooleanEvent. Failed
 * responses post nothing, so subscribers get no event.
 */
package com.dorrevik.mt.presenter.trial;

import com.android.volley.Response;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.net.api.trial.TrialCheckApplied;
import com.dorrevik.mt.net.api.trial.TrialDetail;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.BooleanEvent;
import com.dorrevik.mt.presenter.event.trial.TrialDetailEvent;
import com.dorrevik.mt.presenter.model.trial.Trial;
import com.dorrevik.mt.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试用：详情与是否已申请
 */
public class TrialPresenter extends BasePresenter {

    /**
     * Returns the cached trial, or null, and always requests a fresh one, which arrives as a
     * TrialDetailEvent.
     */
    public Trial getTrial(String id) {
        final TrialDetail request = new TrialDetail(MTApplication.token, id);
        // The cache is read before the request goes out, so the return value is from an earlier
        // response, never from this call.
        String result = getCache(request.getFullUrl());
        request(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // On failure the old cache entry stays and no event is sent.
                if (isSuccess(response)) {
                    String result = new BaseResponse(response).getResult();
                    // Stored under the same full-URL key read above, so the next getTrial call for
                    // this request returns this result at once; the lifetime argument here is 60 *
                    // 5.
                    putCache(request.getFullUrl(), result, 60 * 5);
                    postEvent(new TrialDetailEvent(parseJson(result, Trial.class)));
                }
            }
        });
        // An empty or missing cache gives null, so the first call for a trial returns null and the
        // data only comes through the event.
        if (StringUtil.isEmpty(result))
            return null;
        else
            return parseJson(result, Trial.class);
    }

    /**
     * 是否已申请，结果为 BooleanEvent
     */
    public void checkApplied(String token, String trialId) {
        TrialCheckApplied request = new TrialCheckApplied(token, trialId);
        request(request, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isSuccess(response)) {
                    String result = new BaseResponse(response).getResult();
                    // Starts false so that a parse error is reported as not applied.
                    boolean applied = false;
                    try {
                        // Only the value 1 counts as applied; 0 or any other number gives false. A
                        // missing key throws, which also leaves false.
                        applied = new JSONObject(result).getInt("applied") == 1;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postEvent(new BooleanEvent(applied));
                }
            }
        });
    }
}
