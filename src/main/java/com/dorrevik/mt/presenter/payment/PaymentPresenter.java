/*
 * Asks the server for payment prepay data for one order and, on a reply that isSuccess accepts,
 * parses the result into a WechatPrepayInfo and posts it in a WechatPrepayIdEvent. A failed reply
 * posts nothing, so the caller gets no event to start payment with. Nothing is cached.
 */
package com.dorrevik.mt.presenter.payment;

import com.android.volley.Response;
import com.dorrevik.mt.api.request.payment.WechatPrepayRequest;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.payment.WechatPrepayIdEvent;
import com.dorrevik.mt.presenter.model.payment.WechatPrepayInfo;

import org.json.JSONObject;

public class PaymentPresenter extends BasePresenter
{
	/**
	 * 参数生成微信prepayId，进行SDK支付
	 * 
	 * @param token
	 *            用户令牌
	 * @param orderId
	 *            订单ID
	 */
	public void requestWechatPrepay(String token, String orderId)
	{
		// The request is built from the token and order id alone; the listener needs nothing else
		// from this method.
		WechatPrepayRequest request = new WechatPrepayRequest(token, orderId);
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handleWechatPrepayResponse((JSONObject) response);
			}

			public void handleWechatPrepayResponse(JSONObject response)
			{
				if (isSuccess(response))
				{
					BaseResponse baseResponse = new BaseResponse(response);
					String result = baseResponse.getResult();
					// The whole result string is mapped to WechatPrepayInfo by parseJson; the
					// fields it fills depend on that model's definition.
					WechatPrepayInfo prepayInfo = parseJson(result, WechatPrepayInfo.class);
					// 发布预支付信息事件
					WechatPrepayIdEvent prepayIdEvent = new WechatPrepayIdEvent(prepayInfo);
					postEvent(prepayIdEvent);
				}
			}
		});
	}

}
