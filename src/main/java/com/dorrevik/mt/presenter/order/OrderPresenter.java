/*
 * Sends order-related requests and turns the replies into events: several kinds of order creation,
 * a trial application, list and detail loads, an address change, a cancellation and a price
 * computation. Every method builds a request object, passes it to BasePresenter.request with an
 * anonymous listener, and returns at once. The creation handlers post an OrderCreateEvent whose id
 * is read from the result, or "-1" when that read fails. The list and detail handlers parse each
 * order's cargoes_data string a second time into CargoesData lists. No method in this class reads
 * or writes the cache.
 */
package com.dorrevik.mt.presenter.order;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.api.request.order.BoxRequest;
import com.dorrevik.mt.api.request.order.CancelRequest;
import com.dorrevik.mt.api.request.order.ChangeAddressRequest;
import com.dorrevik.mt.api.request.order.CouponPriceRequest;
import com.dorrevik.mt.api.request.order.GiftBoxOrderRequest;
import com.dorrevik.mt.api.request.order.LightningOrderRequest;
import com.dorrevik.mt.api.request.order.MallOrderRequest;
import com.dorrevik.mt.api.request.order.OrderDetailRequest;
import com.dorrevik.mt.api.request.order.OrderListRequest;
import com.dorrevik.mt.api.request.order.TrialOrderRequest;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.order.OrderCreateEvent;
import com.dorrevik.mt.presenter.event.order.OrderDetailEvent;
import com.dorrevik.mt.presenter.event.order.OrderListEvent;
import com.dorrevik.mt.presenter.event.order.PriceComputeEvent;
import com.dorrevik.mt.presenter.model.order.CargoesData;
import com.dorrevik.mt.presenter.model.order.Order;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPresenter extends BasePresenter
{
	/**
	 * 创建订单
	 * 
	 * @param couponId
	 *            优惠券ID
	 * @param paytoolId
	 *            支付ID
	 */
	public void createOrder(String token, String boxId, String addressId,
			String couponId, String paytoolId, String amount)
	{
		// 生成请求
		BoxRequest request = new BoxRequest(token, boxId, addressId, couponId, paytoolId,
				amount);
		// The listener only acts on a reply that isSuccess accepts; otherwise no event reaches
		// subscribers.
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handleOrderCreateResponse((JSONObject) response);
			}

			public void handleOrderCreateResponse(JSONObject response)
			{
				if (isSuccess(response))
				{
					BaseResponse baseResponse = new BaseResponse(response);
					String result = baseResponse.getResult();
					// The event starts with id "-1" and keeps it if the result is not a JSON
					// object or has no "id" key; the event is still posted, so subscribers must
					// check for "-1". For example, a result of {"id":"88"} gives id "88", while {}
					// makes getString throw and leaves "-1".
					OrderCreateEvent orderCreateEvent = new OrderCreateEvent("-1");
					try
					{
						JSONObject data = new JSONObject(result);
						String id = data.getString("id");
						orderCreateEvent.setId(id);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					postEvent(orderCreateEvent);
				}
			}

		});
	}

	/**
	 * 申请试用：创建试用订单，成功时发出标签为 "Trial" 的 MessageEvent
	 * 
	 * @param trialId
	 *            试用ID
	 * @param answers
	 *            问卷答案（JSON）
	 */
	public void createOrder(String token, String trialId, String addressId, String answers)
	{
		TrialOrderRequest request = new TrialOrderRequest(token, trialId, addressId, answers);
		// This overload is told apart from the box-order createOrder only by its four-parameter
		// signature. It ignores the result body entirely.
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				// Success is the only condition; no id or other data is taken from the reply.
				if (isSuccess((JSONObject) response))
				{
					postEvent(new MessageEvent("申请成功", "Trial"));
				}
			}

		});
	}

	/**
	 * 同城发礼目录创建订单
	 * 
	 * @param lightningId
	 *            闪购ID
	 * @param addressId
	 *            地址ID
	 * @param paytoolId
	 *            支付ID
	 * @param couponId
	 *            优惠券ID
	 */
	public void createLightningOrder(String token, String lightningId, String addressId,
			String couponId, String paytoolId, String amount)
	{
		// 生成请求
		LightningOrderRequest request = new LightningOrderRequest(token, lightningId,
				addressId, couponId, paytoolId, amount);
		// Handled exactly like the box order: it posts an OrderCreateEvent carrying the id from
		// the result, or "-1".
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handleLightningOrderCreateResponse((JSONObject) response);
			}

			public void handleLightningOrderCreateResponse(JSONObject response)
			{
				if (isSuccess(response))
				{
					BaseResponse baseResponse = new BaseResponse(response);
					String result = baseResponse.getResult();
					OrderCreateEvent orderCreateEvent = new OrderCreateEvent("-1");
					try
					{
						JSONObject data = new JSONObject(result);
						String id = data.getString("id");
						orderCreateEvent.setId(id);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					postEvent(orderCreateEvent);
				}
			}

		});
	}

	/**
	 * 加载订单列表，每页10条
	 * 
	 * @param category
	 *            订单类别
	 */

	public void loadOrderList(String token, int category, int page)
	{
		// 生成请求
		OrderListRequest request = new OrderListRequest(token, category, page, 10);
		// The page size is fixed at 10 in the request; page is passed through unchanged.
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handleOrderListResponse((JSONObject) response);
			}

			public void handleOrderListResponse(JSONObject response)
			{
				if (isSuccess(response))
				{
					BaseResponse baseResponse = new BaseResponse(response);
					String result = baseResponse.getResult();
					Type collectionType = new TypeToken<List<Order>>()
					{
					}.getType();
					// The Order objects arrive with cargoes_data still as a string, so the loop
					// below must parse it before the list is posted.
					ArrayList orderList = parseJsonList(result, collectionType);
					Type cargoesType = new TypeToken<List<CargoesData>>()
					{
					}.getType();
					// The unchecked cast relies on the TypeToken above having made every element
					// an Order. Each order's nested list is filled in place before the single
					// OrderListEvent is posted.
					for (Order order : (ArrayList<Order>) orderList)
					{
						String cargoesData = order.getCargoes_data();
						// cargoes_data is itself a JSON array encoded as a string, so it needs a
						// second parse into CargoesData objects.
						ArrayList cargoes = parseJsonList(cargoesData, cargoesType);
						order.setCargoesDatas(cargoes);
					}
					OrderListEvent orderListEvent = new OrderListEvent(orderList);
					postEvent(orderListEvent);
				}
			}

		});
	}

	/**
	 * 加载订单详情
	 * 
	 * @param orderId
	 *            订单ID
	 */
	public void loadOrderDetail(String token, String orderId)
	{
		// 生成请求
		OrderDetailRequest request = new OrderDetailRequest(token, orderId);
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handleOrderDetailResponse((JSONObject) response);
			}

			public void handleOrderDetailResponse(JSONObject response)
			{
				if (isSuccess(response))
				{
					BaseResponse baseResponse = new BaseResponse(response);
					String result = baseResponse.getResult();
					// The detail reply is one Order object, and its cargoes_data needs the same
					// second parse as in the list handler.
					Order order = parseJson(result, Order.class);
					Type cargoesType = new TypeToken<List<CargoesData>>()
					{
					}.getType();
					String cargoesData = order.getCargoes_data();
					ArrayList cargoes = parseJsonList(cargoesData, cargoesType);
					order.setCargoesDatas(cargoes);

					OrderDetailEvent orderDetailEvent = new OrderDetailEvent(order);
					postEvent(orderDetailEvent);
				}
			}

		});
	}

	// 更改地址
	public void changeAddress(String token, String orderId, String addressId)
	{
		// 生成请求
		ChangeAddressRequest request = new ChangeAddressRequest(token, orderId, addressId);
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handleChangeAddressResponse((JSONObject) response);
			}

			public void handleChangeAddressResponse(JSONObject response)
			{
				if (isSuccess(response))
				{
					// The second MessageEvent argument, "changeAddress" here and "cancel" or
					// "Trial" elsewhere, is the tag that lets subscribers tell these success
					// messages apart.
					postEvent(new MessageEvent("修改成功", "changeAddress"));
				}
			}

		});
	}

	// 取消订单
	public void cancelOrder(String token, String orderId)
	{
		// 生成请求
		CancelRequest request = new CancelRequest(token, orderId);
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handleCancelResponse((JSONObject) response);
			}

			public void handleCancelResponse(JSONObject response)
			{
				if (isSuccess(response))
				{
					postEvent(new MessageEvent("取消成功", "cancel"));
				}
			}

		});
	}

	/**
	 * 计算价格
	 * 
	 * @param category
	 *            商品类别
	 * @param type
	 *            盒子类型
	 * @param couponId
	 *            优惠券ID
	 * 
	 * @param price
	 *            价格
	 * @param amount
	 *            商品数量
	 */
	public void computePrice(String category, String type, String couponId,
			String price, int amount)
	{
		// 生成请求
		CouponPriceRequest request = new CouponPriceRequest(category, type, couponId,
				price, amount);
		// computePrice takes no token, and its handler decides the outcome by the presence of a
		// "result" key rather than by isSuccess.
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handlePriceComputeResponse((JSONObject) response);
			}

			public void handlePriceComputeResponse(JSONObject response)
			{
				LogUtils.log(response.toString());
				// With "result" present, a PriceComputeEvent carries the price double; without it,
				// the event carries the reply's "msg" text. If "result" lacks "price", or neither
				// key is present, a JSONException is caught and nothing is posted.
				if (response.has("result"))
				{
					JSONObject data;
					try
					{
						data = response.getJSONObject("result");
						double price = data.getDouble("price");
						postEvent(new PriceComputeEvent(price));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}

				}
				else
				{
					try
					{
						String msg = response.getString("msg");
						postEvent(new PriceComputeEvent(msg));
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				}
			}

		});
	}

	/**
	 * 商城快速购买生成订单
	 * 
	 * @param token
	 *            用户令牌
	 * @param addressId
	 *            地址ID
	 * @param couponId
	 *            优惠券ID
	 * 
	 */
	public void createQuickOrder(String token, String goodsList, String addressId,
			String couponId, String paytoolId)
	{
		// 生成请求
		MallOrderRequest request = new MallOrderRequest(token, goodsList, addressId, couponId,
				paytoolId);
		// goodsList is a single string passed as-is to MallOrderRequest, and this request has no
		// amount argument, unlike the other creation methods.
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handleQuickOrderCreateResponse((JSONObject) response);
			}

			public void handleQuickOrderCreateResponse(JSONObject response)
			{
				// Uses the same id-or-"-1" rule as the other creation handlers, and posts only on
				// a reply that isSuccess accepts.
				if (isSuccess(response))
				{
					BaseResponse baseResponse = new BaseResponse(response);
					String result = baseResponse.getResult();
					OrderCreateEvent orderCreateEvent = new OrderCreateEvent("-1");
					try
					{
						JSONObject data = new JSONObject(result);
						String id = data.getString("id");
						orderCreateEvent.setId(id);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					postEvent(orderCreateEvent);
				}
			}

		});
	}

	/**
	 * 提交特殊礼物盒订单 用户信息
	 * 
	 * @param token
	 *            用户令牌
	 * @param addressId
	 *            地址ID
	 * @param paytoolId
	 *            支付ID
	 * @param couponId
	 *            优惠券ID
	 * @param amount
	 *            购买数量
	 */
	public void createSpecialOrder(String token, String giftboxJson, String addressId,
			String couponId, String paytoolId, String amount)
	{
		// 生成请求
		GiftBoxOrderRequest request = new GiftBoxOrderRequest(token, giftboxJson, addressId,
				couponId, paytoolId, amount);
		// giftboxJson goes to the request unchanged; this method does not check or build its
		// contents.
		request(request, new Response.Listener()
		{
			@Override
			public void onResponse(Object response)
			{
				handleSpecialOrderCreateResponse((JSONObject) response);
			}

			public void handleSpecialOrderCreateResponse(JSONObject response)
			{
				if (isSuccess(response))
				{
					BaseResponse baseResponse = new BaseResponse(response);
					String result = baseResponse.getResult();
					// The reply yields just the order id, or "-1".
					OrderCreateEvent orderCreateEvent = new OrderCreateEvent("-1");
					try
					{
						JSONObject data = new JSONObject(result);
						String id = data.getString("id");
						orderCreateEvent.setId(id);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
					postEvent(orderCreateEvent);
				}
			}

		});
	}

}
