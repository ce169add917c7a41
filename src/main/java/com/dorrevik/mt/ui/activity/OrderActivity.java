/*
 * Shows one order, identified by the "OrderId" intent extra, and lets the user pay for it, cancel
 * it or change its delivery address. Lifecycle callbacks ask OrderPresenter for the detail. The
 * result arrives in the OrderDetailEvent handler, which stores it in the order field and calls
 * bindOrder to redraw the payment, number, goods and address sections from that status. Paying
 * sends a WeChat prepay request, whose event hands the prepay info to WeChatApiHelper. Address
 * changes round-trip through AddChooseActivity and changeAddress, and the MessageEvent handler
 * then reloads. MTApplication.token is sent with every request, and MTApplication.initialized
 * decides whether onResume reloads.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.order.OrderDetailEvent;
import com.dorrevik.mt.presenter.event.payment.WechatPrepayIdEvent;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.order.Order;
import com.dorrevik.mt.presenter.model.payment.WechatPrepayInfo;
import com.dorrevik.mt.presenter.order.OrderPresenter;
import com.dorrevik.mt.presenter.payment.PaymentPresenter;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.util.WeChatApiHelper;

import java.text.DecimalFormat;
import java.util.List;

public class OrderActivity extends MTBaseActivity {

    @InjectView(R.id.relativeLayout_pay)
    RelativeLayout relativeLayout_pay;

    @InjectView(R.id.textView_pay)
    TextView textView_pay;

    @InjectView(R.id.relativeLayout_paymethod)
    RelativeLayout relativeLayout_paymethod;

    @InjectView(R.id.textView_orderid)
    TextView textView_orderid;
    @InjectView(R.id.textView_cancel)
    TextView textView_cancel;

    @InjectView(R.id.linearLayout_content)
    LinearLayout linearLayout_content;

    @InjectView(R.id.linearLayout_chooseadd)
    LinearLayout linearLayout_chooseadd;

    @InjectView(R.id.linearLayout_consignee)
    LinearLayout linearLayout_consignee;

    @InjectView(R.id.textView_chooseadd)
    TextView textView_chooseadd;

    @InjectView(R.id.textView_username)
    TextView textView_username;

    @InjectView(R.id.textView_phone)
    TextView textView_phone;

    @InjectView(R.id.textView_address)
    TextView textView_address;

    @InjectView(R.id.textView_paymethod)
    TextView textView_paymethod;

    @InjectView(R.id.imageView_arr)
    ImageView imageView_arr;

    @InjectView(R.id.textView_couponinfo)
    TextView textView_couponinfo;

    @InjectView(R.id.textView_tips)
    TextView textView_tips;

    @InjectView(R.id.textView_service)
    TextView textView_service;


    private OrderPresenter orderPresenter;
    private PaymentPresenter paymentPresenter;

    private AddressPresenter addressPresenter;

    /**
     * Replaced in onCreate by the intent extra, which is null when the extra is absent;
     * loadOrder's isEmpty check covers both cases.
     */
    private String orderId = "";

    /**
     * Stays null until the first OrderDetailEvent arrives. onStart uses this to choose between
     * loading and rebinding, and bindOrder checks it before touching any view.
     */
    private Order order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        // Views must be injected before resetViews and every bind method, since those dereference
        // the injected fields.
        ButterKnife.inject(this);

        initPresenters();
        readOrderId();

        // by default result is zero
        // be sure to set the final result
        this.setResult(RESULT_CANCELED);

        // Hides the pay bar, cancel, choose-address hint, tips and service text until a loaded
        // order's status shows which ones apply.
        resetViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // On the first start nothing is cached, so a request goes out. On later starts the cached
        // order is redrawn at once without waiting for the network.
        if (order == null) {
            loadOrder();
        } else {
            bindOrder();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // gotoPay clears this flag when it starts a WeChat payment, so coming back from payment
        // skips this reload until the flag is set true again.
        if (MTApplication.initialized) {
            loadOrder();
        }
    }

    private void readOrderId() {
        Intent intent = getIntent();
        orderId = intent.getStringExtra("OrderId");
    }

    private void initPresenters() {
        addressPresenter = new AddressPresenter();
        orderPresenter = new OrderPresenter();
        paymentPresenter = new PaymentPresenter();
    }

    private void loadOrder() {
        // finish only asks for the activity to close, so execution still falls through to the
        // request below.
        if (StringUtil.isEmpty(orderId)) {
            finish();
        }
        showLoading();
        orderPresenter.loadOrderDetail(MTApplication.token, orderId);
    }

    // event handler
    public void onEventMainThread(OrderDetailEvent event) {
        // Hides the spinner started by loadOrder or updateAddress, then keeps the new order and
        // redraws from it.
        hideLoading();
        order = event.getOrder();
        bindOrder();
    }

    private void resetViews() {
        // cancel and choose-address use INVISIBLE and keep their layout space; the other three use
        // GONE and collapse.
        relativeLayout_pay.setVisibility(View.GONE);
        textView_cancel.setVisibility(View.INVISIBLE);
        textView_chooseadd.setVisibility(View.INVISIBLE);
        textView_tips.setVisibility(View.GONE);
        textView_service.setVisibility(View.GONE);
    }

    private void bindOrder() {
        if (order != null) {
            // Resetting first means a status change, such as paid or cancelled, hides buttons that
            // an earlier binding made visible; each bind step then re-shows only what applies.
            resetViews();

            bindPaymentInfo();
            bindOrderNumber();
            bindGoodsList();
            bindAddress();
        }
    }

    private void bindPaymentInfo() {

        // When the coupon is empty, the text view keeps whatever it showed before.
        if (!StringUtil.isEmpty(order.getCoupon())) {
            textView_couponinfo.setText(order.getCoupon());
        }

        imageView_arr.setVisibility(View.GONE);

        // A non-zero status, or the "offline" payment method, shows the service text only. Status
        // 0 with any other method is treated as awaiting online payment and shows the arrow, tips
        // and pay bar.
        if (order.getStatus() != 0 ||
                order.getPayment().equals("offline")) {
            textView_service.setVisibility(View.VISIBLE);
        } else {
            imageView_arr.setVisibility(View.VISIBLE);

            textView_tips.setVisibility(View.VISIBLE);
            relativeLayout_pay.setVisibility(View.VISIBLE);
            // total_fee is in cents. For example 1999 gives 19.99, shown in the pay label as
            // "(￥19.99)". The pattern has no integer digit, so 50 cents shows as ".50".
            DecimalFormat df = new DecimalFormat(".00");
            textView_pay.setText("确认支付(￥"
                    + df.format(Double.valueOf(order.getTotal_fee()) / 100) + ")");

            // This listener is attached only in the awaiting-payment branch; tapping the method
            // row just shows a toast and never changes the method.
            relativeLayout_paymethod.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("该商品只支持微信支付");
                }
            });
        }

    }

    @OnClick(R.id.textView_pay)
    public void gotoPay() {
        // The result is set to 1 before any payment starts, so the caller sees 1 even if the user
        // leaves without paying. Methods other than "wxpay" send no request at all.
        setResult(1);
        if (order.getPayment().equals("wxpay")) {
            showLoading();
            paymentPresenter.requestWechatPrepay(MTApplication.token
                    , order.getId());
            MTApplication.initialized = false;
        }
    }

    public void onEventMainThread(WechatPrepayIdEvent event) {
        // Ends the spinner started in gotoPay, then gives the prepay info to WeChatApiHelper with
        // this activity as the context for the pay request.
        hideLoading();

        WechatPrepayInfo prepayId = event.getWechatPrepayId();
        WeChatApiHelper.getInstance().sendPayRequest(this, prepayId);
    }


    private void bindOrderNumber() {
        // Shows the id taken from the intent, not order.getId(), which the pay, cancel and address
        // requests send.
        textView_orderid.setText(orderId);
        if (order.getStatus() == 0) {
            // Only status 0 brings cancel back, since resetViews has already made it invisible.
            textView_cancel.setVisibility(View.VISIBLE);
        }
    }

    private void bindGoodsList() {
        // Clearing first stops a rebind, from onStart or a reload, from stacking duplicate rows.
        linearLayout_content.removeAllViews();

        // Only the first cargo entry is read. Box, lightning, giftbox and packages are tried in
        // that order and the first non-null one wins. The first three add one row, while packages
        // add one row per Goods. If all four are null, the list stays empty.
        if (order.getCargoesDatas().get(0).getBox() != null) {
            // Inflated with no parent; addView below attaches it to linearLayout_content.
            View goodsView = getLayoutInflater().inflate(R.layout.item_goods_order, null);
            ImageView imageView_cover = (ImageView) goodsView.findViewById(R.id.imageView_cover);
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(
                    order.getCargoesDatas().get(0).getBox().getCover_img()
            ), imageView_cover);

            TextView textView_title = (TextView) goodsView.findViewById(R.id.textView_title);
            textView_title.setText(order.getCargoesDatas().get(0).getBox().getName());

            TextView textView_price = (TextView) goodsView.findViewById(R.id.textView_price);
            // Price is a whole number of cents parsed from a string and shown in yuan. For
            // example, 1999 shows as ￥19.99. A non-numeric price throws NumberFormatException.
            textView_price.setText("￥" + new DecimalFormat("0.##").format(
                    Integer.parseInt(order.getCargoesDatas().get(0).getBox().getPrice()) / 100.0));

            TextView textView_time = (TextView) goodsView.findViewById(R.id.textView_time);
            textView_time.setText(order.getCreated_time());

            TextView textView_count = (TextView) goodsView.findViewById(R.id.textView_count);
            // For box, lightning and giftbox the count comes from the cargo entry's pkg. In the
            // packages loop it comes from each Goods' own pkg.
            textView_count.setText("X" + order.getCargoesDatas().get(0).getPkg());

            linearLayout_content.addView(goodsView);
        } else if (order.getCargoesDatas().get(0).getLightning() != null) {
            View goodsView = getLayoutInflater().inflate(R.layout.item_goods_order, null);
            ImageView imageView_cover = (ImageView) goodsView.findViewById(R.id.imageView_cover);
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(
                    order.getCargoesDatas().get(0).getLightning().getCover_img()
            ), imageView_cover);

            TextView textView_title = (TextView) goodsView.findViewById(R.id.textView_title);
            // Box and lightning titles come from getName, while giftbox and package titles use
            // getTitle.
            textView_title.setText(order.getCargoesDatas().get(0).getLightning().getName());

            TextView textView_price = (TextView) goodsView.findViewById(R.id.textView_price);
            // Uses the same cents-to-yuan formatting as the box branch.
            textView_price.setText("￥" + new DecimalFormat("0.##").format(
                    Integer.parseInt(order.getCargoesDatas().get(0).getLightning().getPrice()) / 100.0));

            TextView textView_time = (TextView) goodsView.findViewById(R.id.textView_time);
            textView_time.setText(order.getCreated_time());

            TextView textView_count = (TextView) goodsView.findViewById(R.id.textView_count);
            textView_count.setText("X" + order.getCargoesDatas().get(0).getPkg());

            linearLayout_content.addView(goodsView);
        } else if (order.getCargoesDatas().get(0).getGiftbox() != null) {
            View goodsView = getLayoutInflater().inflate(R.layout.item_goods_order, null);
            ImageView imageView_cover = (ImageView) goodsView.findViewById(R.id.imageView_cover);
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(
                    order.getCargoesDatas().get(0).getGiftbox().getCover_img()
            ), imageView_cover);

            TextView textView_title = (TextView) goodsView.findViewById(R.id.textView_title);
            textView_title.setText(order.getCargoesDatas().get(0).getGiftbox().getTitle());

            TextView textView_price = (TextView) goodsView.findViewById(R.id.textView_price);
            textView_price.setText("￥" + new DecimalFormat("0.##").format(
                    Integer.parseInt(order.getCargoesDatas().get(0).getGiftbox().getPrice()) / 100.0));

            TextView textView_time = (TextView) goodsView.findViewById(R.id.textView_time);
            textView_time.setText(order.getCreated_time());

            TextView textView_count = (TextView) goodsView.findViewById(R.id.textView_count);
            textView_count.setText("X" + order.getCargoesDatas().get(0).getPkg());

            linearLayout_content.addView(goodsView);
        } else if (order.getCargoesDatas().get(0).getPackages() != null) {
            List<Goods> list = order.getCargoesDatas().get(0).getPackages();
            int length = list.size();
            // The size is read once before the loop. Each package gets its own row, but every row
            // shows the order's creation time.
            for (int i = 0; i < length; ++i) {
                View goodsView = getLayoutInflater().inflate(R.layout.item_goods_order, null);
                ImageView imageView_cover = (ImageView) goodsView.findViewById(R.id.imageView_cover);
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(list.get(i).getCover_img()),
                        imageView_cover);

                TextView textView_title = (TextView) goodsView.findViewById(R.id.textView_title);
                textView_title.setText(list.get(i).getTitle());

                TextView textView_price = (TextView) goodsView.findViewById(R.id.textView_price);
                textView_price.setText("￥" + new DecimalFormat("0.##").format(
                        Integer.parseInt(list.get(i).getPrice()) / 100.0));

                TextView textView_time = (TextView) goodsView.findViewById(R.id.textView_time);
                textView_time.setText(order.getCreated_time());

                TextView textView_count = (TextView) goodsView.findViewById(R.id.textView_count);
                textView_count.setText("X" + list.get(i).getPkg());

                linearLayout_content.addView(goodsView);
            }
        }

    }

    private void bindAddress() {
        // Statuses 0 and 2 make the address editable: the hint is shown, and tapping either the
        // hint row or the consignee row opens the chooser. Other statuses set no listeners here.
        if (order.getStatus() == 0 ||
                order.getStatus() == 2) {
            textView_chooseadd.setVisibility(View.VISIBLE);

            linearLayout_chooseadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseAddress();
                }
            });

            linearLayout_consignee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseAddress();
                }
            });
        }


        textView_username.setText(order.getName());
        textView_phone.setText(order.getMobile());
        // The parts are joined with no separator between province, city, zone and street.
        textView_address.setText(order.getProvince() + order.getCity() +
                order.getZone() + order.getAddress());
    }

    public void chooseAddress() {
        Intent intent = new Intent(this, AddChooseActivity.class);
        // Passes the current address id as "chooseId" so the chooser can mark it. Request code 1
        // is sent, but onActivityResult does not check it.
        intent.putExtra("chooseId", order.getAddr_id());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 is taken to mean an address was picked, and data is expected to carry
        // "chooseId".
        if (resultCode == 1) {
            String chooseId = data.getStringExtra("chooseId");
            // Choosing the address that is already set sends no request.
            if (!chooseId.equals(order.getAddr_id())) {
                updateAddress(chooseId);
            }
        }
    }

    private void updateAddress(String addressId) {
        // The presenter's reply comes back as a MessageEvent, whose handler hides this spinner and
        // reloads the order.
        showLoading();
        orderPresenter.changeAddress(MTApplication.token,
                order.getId(),
                addressId);
    }

    // event handler
    @Override
    public void onEventMainThread(MessageEvent event) {
        // Every MessageEvent delivered here triggers a new detail load, so the status-dependent
        // views are redrawn from the server's current state.
        hideLoading();

        // reload data
        loadOrder();
    }

    @OnClick(R.id.textView_cancel)
    public void cancelOrder() {
        // Result 1 tells the caller the order may have changed. The order's own id, not the
        // intent's, is sent.
        showLoading();
        setResult(1);
        orderPresenter.cancelOrder(MTApplication.token, order.getId());
    }


    @OnClick(R.id.imageView_back)
    public void back() {
        // Closes with whatever result was last set: RESULT_CANCELED from onCreate, or 1 after pay
        // or cancel.
        finish();
    }
}
