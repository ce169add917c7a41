/*
 * Lists the user's orders page by page in a RecyclerView and lets the user open, cancel or pay
 * each one. onCreate builds the list and adapter, and onStart resets to page 1 and asks
 * OrderPresenter for orders. Results arrive as OrderListEvent on the main thread and are either
 * appended or used to replace the list. Scrolling down to the last row requests the next page, and
 * a MessageEvent reloads from page 1. Paying by WeChat requests a prepay id, and its event hands
 * that id to WeChatApiHelper.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.order.OrderListEvent;
import com.dorrevik.mt.presenter.event.payment.WechatPrepayIdEvent;
import com.dorrevik.mt.presenter.order.OrderPresenter;
import com.dorrevik.mt.presenter.payment.PaymentPresenter;
import com.dorrevik.mt.presenter.model.order.Order;
import com.dorrevik.mt.ui.adapter.MTOrderAdapter;
import com.dorrevik.mt.ui.adapter.RecycleItemClickListener;
import com.dorrevik.mt.util.WeChatApiHelper;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends MTBaseActivity {
    private OrderPresenter orderPresenter;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Page number sent to loadOrderList; onStart and the MessageEvent handler reset it to 1, and
     * loadNextPage increments it.
     */
    private int pageNumber = 1;

    /**
     * Shared with the adapter and the click callbacks, which index it by adapter position; a fresh
     * load replaces it wholesale, so the adapter is handed the current list every time.
     */
    private List<Order> orders;
    private MTOrderAdapter orderAdapter;

    /**
     * True while a next-page request is outstanding; it blocks more scroll-triggered loads and
     * tells the OrderListEvent handler to append rather than replace.
     */
    private boolean loadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_myorder);

        ButterKnife.inject(this);

        orderPresenter = new OrderPresenter();

        initRecyclerView();

        initAdapter();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Resetting here means that returning to the activity reloads from the top and replaces
        // the list instead of appending to it.
        pageNumber = 1;
        // 请求数据,重新设置adapter
        loadOrders();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initAdapter() {
        if (orders == null) {
            orders = new ArrayList<Order>();
        }

        orderAdapter = new MTOrderAdapter(this, recyclerView, new RecycleItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(MyOrderActivity.this, OrderActivity.class);
                // The position indexes orders directly, so orders must be the same list the
                // adapter is showing.
                intent.putExtra("OrderId", orders.get(position).getId());

                startActivity(intent);
            }
        }, new MTOrderAdapter.OrderCancelClick() {
            @Override
            public void onCancelClick(int position) {
                cancelOrder(orders.get(position));
            }
        }, new MTOrderAdapter.OrderPayClick() {
            @Override
            public void onPayClick(int position) {
                payOrder(orders.get(position));
            }
        }, orders);

        recyclerView.setAdapter(orderAdapter);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recycler, int dx, int dy) {
                super.onScrolled(recycler, dx, dy);

                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int totalItemCount = layoutManager.getItemCount();

                // Fires when the last visible row is the last item and the user scrolls down; with
                // 10 items, lastVisibleItem 9 >= 9 triggers page 2, and loadingMore stops later
                // scroll events from firing again.
                if (lastVisibleItem >= totalItemCount - 1 && dy > 0
                        && !loadingMore) {
                    loadNextPage();
                }
            }
        });
    }

    private void loadNextPage() {
        showLoading();

        // Incremented before the request, so the presenter receives the page after the one last
        // shown.
        pageNumber++;
        loadingMore = true;

        orderPresenter.loadOrderList(MTApplication.token, 1, pageNumber);

    }

    private void loadOrders() {
        showLoading();

        orderPresenter.loadOrderList(MTApplication.token, 1, pageNumber);

    }

    public void onEventMainThread(OrderListEvent orderListEvent) {
        hideLoading();

        // Appending keeps earlier pages; otherwise the event's list itself becomes orders, so
        // later appends and click lookups work on that list.
        if (loadingMore) {
            orders.addAll(orderListEvent.getOrders());

            loadingMore = false;

        } else {
            orders = orderListEvent.getOrders();
        }

        orderAdapter.setOrderList(orders);
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    public void cancelOrder(Order order) {
        showLoading();

        orderPresenter.cancelOrder(MTApplication.token, order.getId());
    }

    @Override
    public void onEventMainThread(MessageEvent messageEvent) {
        hideLoading();

        // Any MessageEvent restarts from page 1 and replaces the list.
        pageNumber = 1;
        loadOrders();
    }

    public void payOrder(Order order) {
        // Only orders whose payment is "wxpay" start a payment, and others do nothing;
        // getPayment() must not return null here.
        if (order.getPayment().equals("wxpay")) {
            showLoading();

            PaymentPresenter paymentPresenter = new PaymentPresenter();

            paymentPresenter.requestWechatPrepay(MTApplication.token, order.getId());

            MTApplication.initialized = false;
        }
    }

    public void onEventMainThread(WechatPrepayIdEvent wechatPrepayIdEvent) {
        hideLoading();

        // The prepay id from the event goes, with this activity, to the WeChat helper, which sends
        // the pay request.
        WeChatApiHelper.getInstance().sendPayRequest(this, wechatPrepayIdEvent.getWechatPrepayId());
    }
}
