/*
 * Requests a user's coupon list and the details of one coupon code, and hands each parsed result
 * to listeners as an event. Each fetch method builds its request object, passes it to the
 * inherited request call, and parses the result string of a successful response with Gson; nothing
 * is cached. A failed response posts nothing from these listeners.
 */
package com.dorrevik.mt.presenter.coupon;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.net.api.coupon.CouponInfo;
import com.dorrevik.mt.net.api.coupon.CouponMyList;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.presenter.event.coupon.MyCouponEvent;
import com.dorrevik.mt.presenter.model.coupon.Coupon;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 优惠券模块
 */
public class CouponPresenter extends BasePresenter {

    public CouponPresenter() {

    }

    /**
     * 读取我的优惠券
     *
     * @param token 用户令牌
     */
    public void fetchMyCoupons(String token) {
        CouponMyList couponMyList = new CouponMyList(token);
        request(couponMyList, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            /**
             * 处理服务器响应
             * @param response 响应数据
             */
            public void handleResponse(JSONObject response) {
                if (!isSuccess(response)) {
                    return;
                }

                BaseResponse baseResponse = new BaseResponse(response);
                String couponsJson = baseResponse.getResult();

                Type listType = new TypeToken<List<Coupon>>() {
                }.getType();
                // The TypeToken keeps the element type Coupon, which a plain class literal would
                // lose to erasure, so each element parses as a Coupon.
                ArrayList<Coupon> coupons = parseJson(couponsJson, listType);
                postEvent(new MyCouponEvent(coupons));
            }
        });

    }

    /**
     * 根据优惠券码读取详细信息
     *
     * @param couponCode 优惠券码
     */
    public void fetchCouponInfo(String couponCode) {
        CouponInfo couponInfo = new CouponInfo(couponCode);
        request(couponInfo, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                handleResponse(response);
            }

            /**
             * 处理优惠券信息
             * @param response 服务器的响应体
             */
            public void handleResponse(JSONObject response) {
                if (!isSuccess(response)) {
                    return;
                }

                BaseResponse baseResponse = new BaseResponse(response);
                String couponInfo = baseResponse.getResult();

                //结果为空数组时视为优惠券错误
                if (couponInfo.equals("[]")) {
                    // No CouponInfoEvent follows, so a listener waiting for coupon details gets
                    // only this ErrorEvent.
                    postEvent(new ErrorEvent("优惠券错误"));
                    return;
                }

                // Any other result is parsed as one Coupon object rather than a list, which is why
                // an empty array has to be turned away before this step.
                Coupon coupon = parseJson(couponInfo, Coupon.class);
                postEvent(new CouponInfoEvent(coupon));
            }
        });
    }

}
