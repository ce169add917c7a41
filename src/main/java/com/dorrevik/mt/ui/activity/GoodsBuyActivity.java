/*
 * Confirms a one-off purchase of the cart contents. It lists the cart goods with a total in cents,
 * shows or collects a delivery address, takes an optional coupon and a payment method, and places
 * a quick order. onStart reloads the cart and cached addresses, then draws the goods, the total
 * and the address area, in that order. Submitting runs through the event handlers: with no address
 * a new one goes to the address presenter and the AddGetListEvent handler creates the order, and
 * with an unchecked typed coupon waitingCouponCheck carries the submit through CouponInfoEvent and
 * PriceComputeEvent to createOrder.
 */
package com.dorrevik.mt.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.presenter.event.order.OrderCreateEvent;
import com.dorrevik.mt.presenter.event.order.PriceComputeEvent;
import com.dorrevik.mt.presenter.coupon.CouponPresenter;
import com.dorrevik.mt.presenter.order.OrderPresenter;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.presenter.model.goods.GoodsUtils;
import com.dorrevik.mt.presenter.model.shopcart.ShopcartInfo;
import com.dorrevik.mt.presenter.shopcart.ShopcartPresenter;
import com.dorrevik.mt.ui.common.PaymentUtils;
import com.dorrevik.mt.ui.view.util.ScreenUtils;
import com.dorrevik.mt.ui.view.popupwindow.PayMethodPopup;
import com.dorrevik.mt.ui.view.popupwindow.ZonePopup;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 商品单独购买-确认订单
 */
public class GoodsBuyActivity extends MTBaseActivity {
    @InjectView(R.id.textView_price)
    TextView textView_price;
    @InjectView(R.id.linearLayout_content)
    LinearLayout linearLayout_content;    //购物车列表内容以下为收货人信息
    @InjectView(R.id.textView_chooseadd)
    TextView textView_chooseadd;
    @InjectView(R.id.linearLayout_noadd)
    LinearLayout linearLayout_noadd;    //还没收货人信息
    @InjectView(R.id.editText_name)
    EditText editText_name;
    @InjectView(R.id.editText_phone)
    EditText editText_phone;
    @InjectView(R.id.linearLayout_zone)
    LinearLayout linearLayout_zone;
    @InjectView(R.id.textView_zone)
    TextView textView_zone;
    @InjectView(R.id.editText_address)
    EditText editText_address;
    @InjectView(R.id.linearLayout_chooseadd)
    LinearLayout linearLayout_chooseadd;    //有收货人信息
    @InjectView(R.id.linearLayout_consignee)
    LinearLayout linearLayout_consignee;
    @InjectView(R.id.textView_username)
    TextView textView_username;
    @InjectView(R.id.textView_phone)
    TextView textView_phone;
    @InjectView(R.id.textView_address)
    TextView textView_address;
    @InjectView(R.id.toggleButton)
    ToggleButton toggleButton;
    @InjectView(R.id.linearLayout_coupon)
    LinearLayout linearLayout_coupon;
    @InjectView(R.id.editText_coupon)
    EditText editText_coupon;
    @InjectView(R.id.textView_couponinfo)
    TextView textView_couponinfo;
    @InjectView(R.id.relativeLayout_paymethod)
    RelativeLayout relativeLayout_paymethod;
    @InjectView(R.id.textView_paymethod)
    TextView textView_paymethod;
    @InjectView(R.id.relativeLayout_bottom)
    RelativeLayout relativeLayout_bottom;
    /**
     * Built on first use in showPayMethodPopup and reused afterwards.
     */
    private PayMethodPopup payMethodPopup;
    /**
     * Holds the display text of the chosen payment method, read from textView_paymethod at submit;
     * only createOrder turns it into a payment code.
     */
    private String payMethod;
    private AddressPresenter addressPresenter;
    private List<Address> addresses;
    private OrderPresenter orderPresenter;
    /**
     * Holds the id returned by the address chooser. When it is set, pickDefaultAddress looks for
     * it instead of the default flag.
     */
    private String chosenAddressId = null;    // 默认选中的收货地址id
    private ZonePopup zonePopup;
    /**
     * province, city, zone and zipcode are filled by the zone popup listeners and copied into the
     * new Address by saveNewAddress. They stay empty strings until a zone is picked.
     */
    private String province = ""; // 省
    private String city = ""; // 市
    private String zone = ""; // 区
    private String zipcode = ""; // 邮政编码
    /**
     * The address used for the order. When it is null the new-consignee form is shown, and submit
     * saves a new address first.
     */
    private Address selectedAddress;
    private CouponPresenter couponPresenter;
    /**
     * The coupon from the last successful lookup. It is null before any check and after
     * collapseCoupon, and while it is null submit queries any typed code first.
     */
    private Coupon coupon;
    private ShopcartPresenter shopcartPresenter;
    private List<ShopcartInfo> shopcartInfos;

    /**
     * The current animated height of the coupon row, in pixels.
     */
    private int couponHeight; // 优惠券布局高度

    /**
     * Taken once from linearLayout_coupon and changed in place on every animation frame.
     */
    private LinearLayout.LayoutParams couponLayoutParams; // 高度变化动画用的布局参数
    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;
    /**
     * The expanded coupon-row height in pixels, set from 53dp in setupListeners before any toggle
     * can animate.
     */
    private int couponFullHeight = 0;
    /**
     * The undiscounted total in cents, for example 3990 for ￥39.9. collapseCoupon restores the
     * price label from it, and computePrice sends it as a string.
     */
    private int totalPrice = 0; // 总额

    /**
     * -1 marks that no position has been measured yet; the first layout pass stores the bottom
     * bar's Y here.
     */
    private float bottomY = -1;    // 底部栏初始Y坐标
    /**
     * Set by submit when a typed coupon is still unchecked, so the later price result goes on to
     * create the order; a check that ends without a price clears it.
     */
    boolean waitingCouponCheck;
    /**
     * Holds the code the layout listener last read. While it is non-empty the listener does not
     * query again, and a move of the bottom bar clears it.
     */
    private String pendingCouponCode = null; // 已检查过的优惠码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsbuy);
        // Injection must follow setContentView so the ids resolve, and setupListeners needs the
        // injected toggleButton and relativeLayout_bottom.
        ButterKnife.inject(this);
        addressPresenter = new AddressPresenter();
        orderPresenter = new OrderPresenter();
        couponPresenter = new CouponPresenter();
        shopcartPresenter = new ShopcartPresenter();
        setupListeners();
    }

    private void setupListeners() {
        // 优惠券栏展开/合并
        couponFullHeight = ScreenUtils.dpToPx(this, 53);
        // The toggle drives the coupon row: checked expands it, and unchecked collapses it and
        // discards any applied coupon.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    expandCoupon();
                } else {
                    collapseCoupon();
                }
            }
        });

        // 已使用优惠券动态检查
        relativeLayout_bottom.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Runs on every layout pass. While the bottom bar sits away from its first
                        // Y, the remembered code is cleared. Once the bar is back there and
                        // nothing is remembered, the typed text is read and, if non-empty, queried
                        // once. Example: the user types ABC while the bar is shifted, then the bar
                        // returns, so pendingCouponCode becomes ABC, one query runs, and later
                        // passes skip until the bar moves again.
                        if (bottomY == -1) {
                            bottomY = relativeLayout_bottom.getY();
                        }

                        if (relativeLayout_bottom.getY() != bottomY) {
                            pendingCouponCode = null;
                        } else {
                            if (StringUtil.isEmpty(pendingCouponCode)) {
                                pendingCouponCode = editText_coupon.getText().toString();
                                if (!StringUtil.isEmpty(pendingCouponCode)) {
                                    queryCoupon(pendingCouponCode);
                                }
                            }
                        }
                    }
                }
        );
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The reload runs first because showCartGoods, updateTotalPrice and refreshAddressView
        // read the shopcartInfos and selectedAddress it sets.
        loadCartAndAddress();

        showCartGoods();

        updateTotalPrice();

        refreshAddressView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 显示购物内容
    private void showCartGoods() {
        // Rows are rebuilt on every onStart, so the old ones are removed to avoid duplicates. A
        // null or empty cart leaves the list empty.
        linearLayout_content.removeAllViews();
        if (shopcartInfos != null && shopcartInfos.size() > 0) {
            int count = shopcartInfos.size();
            for (int i = 0; i < count; ++i) {
                ShopcartInfo info = shopcartInfos.get(i);
                View view = getLayoutInflater().inflate(R.layout.item_buy_goods, null);
                ImageView imageView_cover = (ImageView) view.findViewById(R.id.imageView_cover);
                MTApplication.imageLoader.displayImage(
                        ImageUrlBuilder.resolveUrl(info.getGoods().getCover_img()),
                        imageView_cover,
                        MTApplication.getDisplayImageOptions());

                TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
                // A blank title or description keeps whatever text the row layout already holds.
                if (!StringUtil.isEmpty(info.getGoods().getTitle()))
                    textView_title.setText(info.getGoods().getTitle());

                TextView textView_foreword = (TextView) view.findViewById(R.id.textView_foreword);
                if (!StringUtil.isEmpty(info.getGoods().getDesc()))
                    textView_foreword.setText(info.getGoods().getDesc());

                // The price string goes through Integer.parseInt, so a non-numeric price throws
                // NumberFormatException here and in updateTotalPrice.
                TextView textView_price = (TextView) view.findViewById(R.id.textView_price);
                // Price text is parsed as cents and shown in yuan, so "1999" shows as ￥19.99.
                textView_price.setText("￥" + new DecimalFormat("0.##").format(Integer.parseInt(info.getGoods().getPrice()) / 100.0));

                TextView textView_count = (TextView) view.findViewById(R.id.textView_count);
                textView_count.setText(String.valueOf(info.getCount()));

                linearLayout_content.addView(view);
            }
        }
    }

    // 更新底部总额
    private void updateTotalPrice() {
        // The total is reset first because onStart runs this on every return to the screen;
        // without the reset, totals would add up across visits.
        totalPrice = 0;
        // This relies on loadCartAndAddress having left a non-null list.
        int count = shopcartInfos.size();
        for (int i = 0; i < count; ++i) {
            // Example: two items at 1500 cents plus one at 990 give 3990, shown as ￥39.9.
            totalPrice += Integer.parseInt(shopcartInfos.get(i).getGoods().getPrice()) *
                    shopcartInfos.get(i).getCount();
        }
        // The "0.##" format drops trailing zeros, so 4000 shows as ￥40 and 3990 as ￥39.9.
        textView_price.setText("￥" + new DecimalFormat("0.##").format(totalPrice / 100.0));
    }

    // 初始化购物车列表和收货地址
    private void loadCartAndAddress() {
        // The cart comes from the shopcart presenter and the addresses from the cache for the
        // current token. With no cached list, selectedAddress keeps its previous value.
        shopcartInfos = shopcartPresenter.getItems();
        addresses = addressPresenter.loadCachedAddresses(MTApplication.token);
        if (addresses != null) {
            selectedAddress = pickDefaultAddress();
        }
    }

    // 默认收货地址编号匹配、地址为默认、第一项
    private Address pickDefaultAddress() {
        // Works through the selectedAddress field: a match on chosenAddressId wins, otherwise the
        // first address with is_default 1, and the first entry only if the field is still null.
        // The field is not reset here, so an earlier pick survives a failed match, which is why
        // onActivityResult clears it. Example: for [A, B(default)], no chosen id and a null field,
        // the result is B. An empty or null list returns null, which both callers store.
        if (addresses != null && addresses.size() != 0) {
            if (!StringUtil.isEmpty(chosenAddressId)) {
                for (Address addr : addresses) {
                    // equals is called on each id, so every cached address needs a non-null id.
                    if (addr.getId().equals(chosenAddressId)) {
                        selectedAddress = addr;
                        break;
                    }
                }
            } else {
                for (Address addr : addresses) {
                    if (addr.getIs_default() == 1) {
                        selectedAddress = addr;
                        break;
                    }
                }
            }
            if (selectedAddress == null) {
                selectedAddress = addresses.get(0);
            }
            return selectedAddress;
        } else {
            return null;
        }
    }

    // 收货人地址
    private void refreshAddressView() {
        // Both panels are hidden first, so exactly one of them ends up visible.
        linearLayout_noadd.setVisibility(View.GONE);
        linearLayout_consignee.setVisibility(View.GONE);

        if (selectedAddress == null) { // 收货人没有地址
            textView_chooseadd.setVisibility(View.INVISIBLE);
            linearLayout_noadd.setVisibility(View.VISIBLE);
        } else {   // 收货人有地址
            textView_chooseadd.setVisibility(View.VISIBLE);
            linearLayout_consignee.setVisibility(View.VISIBLE);

            textView_username.setText(selectedAddress.getName());
            textView_phone.setText(selectedAddress.getMobile());
            // Province, city, zone and street are joined with no separator.
            textView_address.setText(selectedAddress.getProvince() +
                    selectedAddress.getCity() +
                    selectedAddress.getZone() +
                    selectedAddress.getAddress());
            // 点击选择收货地址
            linearLayout_chooseadd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the address chooser; selectedAddress is non-null on this branch, which
                    // chooseAddress relies on.
                    chooseAddress();
                }
            });
            // The consignee panel opens the same chooser. Both listeners are set again on every
            // refresh, and only while an address exists.
            linearLayout_consignee.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    chooseAddress();
                }
            });
        }
    }

    // ----------------地址事件----------------
    public void onEventMainThread(AddGetListEvent event) {
        // Takes the new list, picks an address by the same rules, then places the order with the
        // checked coupon's code, if there is one. The loading shown by submit stays up until
        // OrderCreateEvent hides it.
        addresses = event.getAddressArrayList();
        selectedAddress = pickDefaultAddress();
        // 创建订单
        createOrder(coupon != null ? coupon.getCode() : null);
    }

    // 页面返回
    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    // 选择优惠券
    @OnClick(R.id.textView_choosecoupon)
    public void chooseCoupon() {
        Intent intent = new Intent(GoodsBuyActivity.this, CouponChooseActivity.class);
        // onActivityResult matches request code 2 to read the "couponCode" extra.
        startActivityForResult(intent, 2);
    }

    // 选择收货人
    public void chooseAddress() {
        Intent intent = new Intent(this, AddChooseActivity.class);
        // Passes the current id as chooseId and needs a non-null selectedAddress. onActivityResult
        // matches request code 1 for the reply.
        intent.putExtra("chooseId", selectedAddress.getId());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 获取chosenAddressId值返回给ID
        if (requestCode == 1) {
            // Only result code 1 is acted on, and it needs a non-null intent. Any other result
            // leaves the state unchanged.
            if (resultCode == 1) {
                chosenAddressId = intent.getStringExtra("chooseId");
                // Cleared so that the next pickDefaultAddress matches the returned id instead of
                // keeping the old pick.
                selectedAddress = null;
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                String couponCode = intent.getStringExtra("couponCode");
                // An empty code is ignored. Otherwise the code is written into the box and checked
                // at once, so the coupon info and price update before any submit.
                if (!StringUtil.isEmpty(couponCode)) {
                    editText_coupon.setText(couponCode);
                    queryCoupon(editText_coupon.getText().toString());
                }
            }
        }
    }

    //选择支付方式
    @OnClick(R.id.relativeLayout_paymethod)
    public void choosePayMethod() {
        showPayMethodPopup();
    }

    // 提交订单
    @OnClick(R.id.textView_submit)
    public void submit() {
        // Rapid repeated taps are dropped before the loading indicator appears.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        showLoading();
        // The text is captured here, and every later createOrder call, from any event handler,
        // uses it.
        payMethod = textView_paymethod.getText().toString();
        if (selectedAddress == null) {    // 还没有地址
            saveNewAddress();
        } else {
            // A typed code with no checked coupon is verified first. The flag lets
            // PriceComputeEvent place the order, and a failed lookup, an invalid coupon or an
            // ErrorEvent clears it.
            if (!StringUtil.isEmpty(editText_coupon.getText().toString()) && coupon == null) {
                waitingCouponCheck = true;
                queryCoupon(editText_coupon.getText().toString());
            } else {
                // Reached when a coupon is already checked, or when the box is empty, in which
                // case a null code is sent.
                createOrder(coupon != null ? coupon.getCode() : null);
            }
        }
    }

    private void createOrder(String couponCode) {
        // Reads the cart from the presenter again rather than using shopcartInfos. It needs a
        // non-null selectedAddress and maps the payMethod text to a payment code.
        orderPresenter.createQuickOrder(MTApplication.token,
                GoodsUtils.shopcartInfoToOrderGoodsInfo(shopcartPresenter.getItems()),
                selectedAddress.getId(), couponCode, PaymentUtils.getPaymentCode(payMethod));
    }


    // ----------------订单事件----------------
    public void onEventMainThread(OrderCreateEvent event) {
        hideLoading();
        // An id of "-1" marks failure: loading is hidden and a toast asks the user to retry.
        // Otherwise the order screen gets the id, the cart is cleared and this screen finishes.
        // getId must be non-null.
        if (!event.getId().equals("-1")) {
            Intent intent = new Intent(GoodsBuyActivity.this,
                    OrderActivity.class);
            intent.putExtra("OrderId", event.getId());
            startActivity(intent);

            shopcartPresenter.clear();
            finish();
        } else {
            showToast("订单提交失败，再试一次吧！");
        }
    }

    // 省市三级联动
    @OnClick(R.id.linearLayout_zone)
    public void showPopup() {
        // 关闭键盘
        InputMethodManager manager = ((InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE));
        manager.hideSoftInputFromWindow(textView_zone.getWindowToken(), 0);
        showZonePopup();
    }

    private void showZonePopup() {
        // The popup is built once. Both listeners do the same work, so a changed selection and a
        // confirmed one update the fields and the label alike.
        if (zonePopup == null) {
            zonePopup = new ZonePopup(this);
            zonePopup.setOnChangeListener(new ZonePopup.ZoneSelectListener() {

                @Override
                public void onZoneSelected(String zipcode, String province, String city, String district) {
                    GoodsBuyActivity.this.zipcode = zipcode;
                    GoodsBuyActivity.this.province = province;
                    GoodsBuyActivity.this.city = city;
                    GoodsBuyActivity.this.zone = district;

                    textView_zone.setText(GoodsBuyActivity.this.province
                            + GoodsBuyActivity.this.city
                            + GoodsBuyActivity.this.zone);
                }
            });
            zonePopup.setOnConfirmListener(new ZonePopup.ZoneChangeListener() {

                @Override
                public void onZoneChanged(String zipcode, String province, String city, String district) {
                    GoodsBuyActivity.this.zipcode = zipcode;
                    GoodsBuyActivity.this.province = province;
                    GoodsBuyActivity.this.city = city;
                    GoodsBuyActivity.this.zone = district;

                    textView_zone.setText(GoodsBuyActivity.this.province
                            + GoodsBuyActivity.this.city
                            + GoodsBuyActivity.this.zone);
                }
            });
        }
        // The popup is anchored to linearLayout_noadd.
        zonePopup.show(linearLayout_noadd);
    }

    private void saveNewAddress() {
        // Only textView_zone's text is validated, but the Address receives the province, city,
        // zone and zipcode stored separately by the popup.
        String name = editText_name.getText().toString();
        String phone = editText_phone.getText().toString();
        String zone = textView_zone.getText().toString();
        String address = editText_address.getText().toString();
        if (validateAddress(name, phone, zone, address)) {
            Address addRequest = new Address();
            addRequest.setName(name);
            addRequest.setMobile(phone);
            // The country is a fixed string.
            addRequest.setCountry("中国");
            addRequest.setProvince(this.province);
            addRequest.setCity(this.city);
            addRequest.setZone(this.zone);
            addRequest.setAddress(address);
            addRequest.setZipcode(this.zipcode);
            // On success the loading indicator stays up. On failure hideLoading ends the submit.
            addressPresenter.addAddress(MTApplication.token, addRequest);
        } else {
            hideLoading();
        }
    }

    // 填写新的收货人信息正确性验证
    private boolean validateAddress(String name, String phone, String zone, String address) {
        // Checks run in order and only the first failure is shown. For example, an empty name
        // together with a bad phone shows only the name message.
        if (StringUtil.isEmpty(name)) {
            showToast("收货人姓名不能为空");
        } else if (!StringUtil.isPhoneNumber(phone)) {
            showToast("手机号码不正确");
        } else if (StringUtil.isEmpty(zone)) {
            showToast("地区不能为空");
        } else if (StringUtil.isEmpty(address)) {
            showToast("详细地址不能为空");
        } else {
            return true;
        }
        return false;
    }

    // 选择支付方式
    private void showPayMethodPopup() {
        // The popup is built once with the payment method list. Both confirming and changing write
        // the label that submit reads.
        if (payMethodPopup == null) {
            payMethodPopup = new PayMethodPopup(this, PaymentUtils.getPaymentMethods());
            payMethodPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String method) {
                    textView_paymethod.setText(method);
                }
            });
            payMethodPopup.setOnChangeListener(new PayMethodPopup.OnOptionChangeListener() {

                @Override
                public void onOptionChanged(String method) {
                    textView_paymethod.setText(method);
                }
            });
        }
        payMethodPopup.show(textView_paymethod);
    }

    // 展开优惠券
    public void expandCoupon() {
        // A running collapse is cancelled so two animators never write the height at once.
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        if (couponLayoutParams == null) {
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();
        }
        // Animates an int from 0 to couponFullHeight over 300 ms. The update listener applies each
        // value as the row's layout height.
        expandAnimator = ObjectAnimator.ofInt(linearLayout_coupon, "yy", 0, couponFullHeight);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                couponHeight = (Integer) animation.getAnimatedValue();
                couponLayoutParams.height = couponHeight;
                linearLayout_coupon.setLayoutParams(couponLayoutParams);
            }
        });
        expandAnimator.setDuration(300);
        expandAnimator.start();

        // The coupon info text appears at the start of the animation rather than at its end.
        textView_couponinfo.setVisibility(View.VISIBLE);
    }

    // 合并优惠券
    public void collapseCoupon() {
        // A running expand is cancelled, for the same reason as in expandCoupon.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        if (couponLayoutParams == null) {
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();
        }
        collapseAnimator = ObjectAnimator.ofInt(linearLayout_coupon, "yy", couponFullHeight, 0);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                couponHeight = (Integer) animation.getAnimatedValue();
                couponLayoutParams.height = couponHeight;
                linearLayout_coupon.setLayoutParams(couponLayoutParams);
            }
        });
        collapseAnimator.setDuration(300);
        collapseAnimator.start();

        // Collapsing also discards the coupon: the info text is cleared, the price goes back to
        // the undiscounted totalPrice and the typed code is cleared, so submit orders without a
        // coupon.
        textView_couponinfo.setVisibility(View.GONE);
        coupon = null;
        textView_couponinfo.setText("");
        textView_price.setText("￥" + new DecimalFormat("0.##").format(totalPrice / 100.0));
        editText_coupon.setText("");
    }

    private void queryCoupon(String code) {
        // An empty code does nothing, so no loading indicator is shown for it.
        if (!StringUtil.isEmpty(code)) {
            showLoading();
            couponPresenter.fetchCouponInfo(code);
        }
    }

    public void onEventMainThread(CouponInfoEvent event) {
        // On success the coupon is stored and loading is hidden before applyCoupon starts the
        // price request.
        if (event.getCoupon() != null) {
            coupon = event.getCoupon();
            hideLoading();
            applyCoupon();
        } else {
            // No coupon for the code: the wait ends, and so does a waiting submit, as for an
            // invalid coupon.
            hideLoading();
            waitingCouponCheck = false;
            showToast("优惠券无效");
            textView_couponinfo.setText("优惠券无效");
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent event) {
        // A failed request, such as the check of an unknown code, ends a waiting submit too; only
        // a new tap on submit places the order.
        waitingCouponCheck = false;
        super.onEventMainThread(event);
    }

    private void applyCoupon() {
        // A null coupon does nothing.
        if (coupon != null) {
            // A coupon with an empty code is treated as invalid: no price is computed for it, and a
            // waiting submit ends.
            if (StringUtil.isEmpty(coupon.getCode())) {
                waitingCouponCheck = false;
                showToast("优惠券无效");
                textView_couponinfo.setText("优惠券无效");
            } else {
                textView_couponinfo.setText(coupon.getDesc());
                computePrice();

            }
        }
    }

    private void computePrice() {
        // Sends the coupon code with the undiscounted total in cents as a string, and needs a
        // non-null coupon.
        orderPresenter.computePrice("goods", "",
                coupon.getCode(), String.valueOf(totalPrice), 0);
    }

    public void onEventMainThread(PriceComputeEvent event) {
        // A price of -1 means no price was computed, and the message is shown with ":range-type"
        // removed.
        if (event.getPrice() != -1) {
            // Discounted price in cents shown in yuan, so 2550 shows as ￥25.5.
            String price = new DecimalFormat("0.##").format(event.getPrice() / 100);
            textView_price.setText("￥" + price);
        } else {
            textView_couponinfo.setText(event.getMsg().replace(":range-type", ""));
        }

        // A waiting submit goes ahead either way, with the checked coupon's code.
        if (waitingCouponCheck) {
            waitingCouponCheck = false;
            createOrder(coupon != null ? coupon.getCode() : null);
        }
    }

}
