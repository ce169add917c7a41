/*
 * Runs the checkout screen for one product: a single box, a monthly box bought for 1, 3, 6 or 12
 * months, or a flash-sale item, read from shared MTApplication state on every onStart. It shows
 * the product, its price and the chosen or default delivery address. It lets the user change
 * quantity, period, coupon and pay method, and asks for SMS verification when the user has no
 * mobile number. submit leads to createOrder, going through the UserInfoEvent and AddGetListEvent
 * handlers when needed; the OrderCreateEvent handler opens OrderActivity on success. Prices are
 * held in yuan as doubles and sent to the server in cents.
 */
package com.dorrevik.mt.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.coupon.CouponPresenter;
import com.dorrevik.mt.presenter.order.OrderPresenter;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.presenter.event.order.OrderCreateEvent;
import com.dorrevik.mt.presenter.event.order.PriceComputeEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.presenter.model.box.BoxDetail;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.ui.common.PaymentUtils;
import com.dorrevik.mt.ui.view.util.ScreenUtils;
import com.dorrevik.mt.ui.view.popupwindow.PayMethodPopup;
import com.dorrevik.mt.ui.view.popupwindow.ZonePopup;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.DateUtils;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Uses showLoading, hideLoading and showToast from MTBaseActivity. The loading indicator is shown
 * before server calls and hidden in the failure branches and in the OrderCreateEvent and
 * CouponInfoEvent handlers.
 */
public class BuyActivity extends MTBaseActivity {

    /**
     * Injected views are package-private because BuyActivity$$ViewInjector assigns them directly.
     * Each id must exist in activity_buy, or inject throws.
     */
    @InjectView(R.id.textView_price)
    TextView textView_price;

    @InjectView(R.id.imageView_cover)
    ImageView imageView_cover;
    @InjectView(R.id.textView_name)
    TextView textView_name;
    @InjectView(R.id.textView_pricedetail)
    TextView textView_pricedetail;

    /**
     * This section is shown only for single boxes (type TYPE_BOX); showProductInfo hides it for
     * every other case.
     */
    @InjectView(R.id.linearLayout_box)
    LinearLayout linearLayout_box;
    @InjectView(R.id.textView_count)
    TextView textView_count;
    @InjectView(R.id.textView_sub)
    TextView textView_sub;
    @InjectView(R.id.textView_add)
    TextView textView_add;

    /**
     * Monthly-box section with the period picker, made visible only when box.getType() equals
     * TYPE_MONTH_BOX.
     */
    @InjectView(R.id.linearLayout_monthbox)
    LinearLayout linearLayout_monthbox;
    @InjectView(R.id.linearLayout_nper)
    LinearLayout linearLayout_nper;
    @InjectView(R.id.textView_nper)
    TextView textView_nper;

    @InjectView(R.id.linearLayout_monthboxtips)
    LinearLayout linearLayout_monthboxtips;
    @InjectView(R.id.textView_monthtips)
    TextView textView_monthtips;
    @InjectView(R.id.textView_monthtipstar)
    TextView textView_monthtipstar;

    /**
     * The end-time and stock rows are shown only for flash sales and are filled by startCountdown
     * and showProductInfo.
     */
    @InjectView(R.id.linearLayout_endtime)
    LinearLayout linearLayout_endtime;
    @InjectView(R.id.linearLayout_hascount)
    LinearLayout linearLayout_hascount;
    @InjectView(R.id.textView_hastime)
    TextView textView_hastime;
    @InjectView(R.id.textView_hascount)
    TextView textView_hascount;

    @InjectView(R.id.textView_chooseadd) // 更改收货地址控件
            TextView textView_chooseadd;
    @InjectView(R.id.linearLayout_noadd)// 未设置收货地址,布局界面
            LinearLayout linearLayout_noadd;
    @InjectView(R.id.editText_name)// 收货人输入框
            EditText editText_name;
    @InjectView(R.id.editText_phone)// 收货人电话
            EditText editText_phone;
    @InjectView(R.id.linearLayout_zone)// 更换地区布局事件
            LinearLayout linearLayout_zone;
    @InjectView(R.id.textView_zone)// 收货人地区
            TextView textView_zone;
    @InjectView(R.id.editText_address)// 收货人详情地址----------------------
            EditText editText_address;
    @InjectView(R.id.linearLayout_chooseadd)// 更换收货地址布局事件
            LinearLayout linearLayout_chooseadd;
    @InjectView(R.id.linearLayout_consignee)// 收货人信息布局
            LinearLayout linearLayout_consignee;
    @InjectView(R.id.textView_username)// 收货人姓名
            TextView textView_username;
    @InjectView(R.id.textView_phone)// 收货人电话
            TextView textView_phone;
    @InjectView(R.id.textView_address)// 收货人详情
            TextView textView_address;
    @InjectView(R.id.toggleButton)// 优惠券 展开按钮
            ToggleButton toggleButton;
    @InjectView(R.id.linearLayout_coupon)// 优惠券 展开框布局
            LinearLayout linearLayout_coupon;
    @InjectView(R.id.editText_coupon)
    // 优惠券输入框
            EditText editText_coupon;
    @InjectView(R.id.textView_couponinfo)// 优惠券详情
            TextView textView_couponinfo;

    @InjectView(R.id.linearLayout_paymethod)
    LinearLayout linearLayout_paymethod;
    @InjectView(R.id.textView_paymethod)
    TextView textView_paymethod;

    @InjectView(R.id.linearLayout_phone) // 手机验证模块
            LinearLayout linearLayout_phone;
    @InjectView(R.id.editText_myphone)// 输入我的手机号码
            EditText editText_myphone;
    @InjectView(R.id.textView_getsmscode)// 获取验证码
            TextView textView_getsmscode;
    @InjectView(R.id.editText_smscode)// 输入短信验证码框
            EditText editText_smscode;
    @InjectView(R.id.textView_smscodetips)// 短信验证码提示
            TextView textView_smscodetips;
    @InjectView(R.id.textView_phonetips)// 手机验证提示
            TextView textView_phonetips;

    /**
     * loadIntentData loads one of these two, depending on the intent's type extra.
     * showProductInfo, createOrder and requestPriceCompute branch on which one applies.
     */
    private BoxDetail box;
    private LightningDetail lightning;

    private AddressPresenter addressPresenter;
    /**
     * addresses is the cached list for the token. When selectedAddress is null, submit saves the
     * typed-in address instead of ordering directly. chosenAddressId holds the id returned by
     * AddChooseActivity and takes priority in chooseDefaultAddress.
     */
    private List<Address> addresses;
    private Address selectedAddress;
    private String chosenAddressId = null;

    private ZonePopup zonePopup;
    private PayMethodPopup payPopup;
    private PayMethodPopup periodPopup;// 选择分期经择器

    private UserPresenter userPresenter;
    private User user;
    /**
     * Holds the quantity for single boxes and flash sales. For a monthly box it holds the number
     * of months, which applyPeriod sets to 1, 3, 6 or 12. addCount and subCount keep it between 1
     * and 1000.
     */
    private int count = 1;
    /**
     * The zone popup fills these, and saveNewAddress copies them into the new Address. They stay
     * empty until a zone is picked; validateAddress checks only the zone label's text.
     */
    private String province = "";
    private String city = "";
    private String zone = "";
    private String zipcode = "";
    /**
     * Set to true by checkPhoneVerify when the cached user has no mobile number. submit then
     * requires a valid SMS code before anything else.
     */
    private boolean needSmsVerify = false;
    /**
     * This is the visible label text of textView_paymethod, captured at submit.
     * PaymentUtils.getPaymentCode turns it into the code sent with the order.
     */
    private String payMethod;
    private OrderPresenter orderPresenter;
    private CountDownTimer countDownTimer;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;
    private int couponHeight;
    private LinearLayout.LayoutParams couponLayoutParams;
    /**
     * Pixel heights computed from dp in initViews. couponExpandedHeight is the target height of
     * the coupon panel animation.
     */
    private int couponExpandedHeight = 0;
    private int popupOffsetHeight = 0;
    /**
     * Both values are in yuan. Server price strings are in cents and are divided by 100. After a
     * coupon is accepted, totalPrice is replaced by the server-computed value in the
     * PriceComputeEvent handler.
     */
    private double unitPrice = 0D;// 礼栋单价
    private double totalPrice = 0D;// 总价
    /**
     * With "###.00" a value below 1 prints without a leading zero, so 0.5 becomes ".50". For that
     * reason showProductInfo switches this field to "0.00" when the unit price is 1 or less.
     */
    private DecimalFormat priceFormat = new DecimalFormat("###.00");// 单件样式格式转化
    private CouponPresenter couponPresenter;
    /**
     * This is the last coupon the server returned for an entered code. While it is non-null, its
     * code goes with every order and quantity changes trigger requestPriceCompute.
     */
    private Coupon coupon;
    /**
     * TYPE_BOX and TYPE_MONTH_BOX are compared with box.getType(). TYPE_LIGHTNING is compared with
     * the intent's type extra in loadIntentData.
     */
    private static String TYPE_BOX = "1";// 一次购买礼栋
    private static String TYPE_MONTH_BOX = "2";// 一次购买长期月礼栋
    public static String TYPE_LIGHTNING = "3";// 一次闪购活动
    /**
     * Period labels used by showPeriodPicker and the default in showProductInfo. applyPeriod
     * matches them by prefix, so each must stay a distinct prefix of its option text.
     */
    private static String ONE_MONTH_LABEL = "一个月";// 默认选项文本
    private static String THREE_MONTH_LABEL = "三个月";
    private static String SIX_MONTH_LABEL = "六个月";
    private static String ONE_YEAR_LABEL = "一年";
    /**
     * Holds "box" by default or the intent's type extra otherwise. createOrder and
     * requestPriceCompute treat any value other than "box" as a flash sale.
     */
    private String buyType = "box";//商品类别--礼栋 or 闪购

    /**
     * Views are bound after setContentView because the lookups search the inflated layout. Product
     * and address data are loaded in onStart rather than here, so they are re-read each time the
     * screen becomes visible again.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        ButterKnife.inject(this);

        addressPresenter = new AddressPresenter();// 地址服务类
        orderPresenter = new OrderPresenter();// 订单服务类
        couponPresenter = new CouponPresenter();//优惠券服务类
        userPresenter = new UserPresenter();// 用户信息服务类
        initViews();

    }

    private void initViews() {
        // 优惠券栏展开后的高度
        couponExpandedHeight = ScreenUtils.dpToPx(this, 53);
        popupOffsetHeight = ScreenUtils.dpToPx(this, 85);
        // The toggle drives the coupon panel: checking it animates the panel open and shows the
        // coupon info, and unchecking it collapses the panel.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    expandCouponPanel();
                } else {
                    collapseCouponPanel();
                }

            }
        });
        // 确认键，输入优惠券内容
        editText_coupon.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Done action applies the code. Returning true consumes the
                // action, so the input method does not also run its default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager im = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (im.isActive()) {
                        im.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    applyCoupon(editText_coupon.getText().toString());
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cached user may be null; checkPhoneVerify then only logs, and no SMS step is
        // required.
        user = userPresenter.getCachedUser(MTApplication.token);
        // finish() inside loadIntentData does not stop this method, so it returns here when the
        // item is missing.
        loadIntentData();
        if (isFinishing()) return;
        showProductInfo();
        showAddressInfo();
        checkPhoneVerify();// 未填写手机信息时，显示手机验证等
    }

    // 回收产品数据
    @Override
    protected void onDestroy() {
        // The flash-sale countdown ends with the screen.
        if (countDownTimer != null)
            countDownTimer.cancel();
        // Clears the shared box detail so a later screen does not pick up this product. The
        // flash-sale detail is left in MTApplication.
        MTApplication.setBoxDetail(null);
        super.onDestroy();
    }

    // 读取商品数据
    private void loadIntentData() {
        // 判断是什么购买礼栋单件，分期，闪购
        buyType = getIntent().getStringExtra("type");
        // A missing type extra falls back to "box", so plain launches are treated as box
        // purchases.
        if (buyType == null)
            buyType = "box";
        // Only the value "3" selects a flash sale; any other value, including "1" or "2", reads
        // the box detail.
        if (buyType != null && buyType.equals(TYPE_LIGHTNING)) {
            lightning = MTApplication.getLightningDetail();
            if(lightning == null)
                finish();
        } else {
            box = MTApplication.getBoxDetail();// 取得一件商品
            if (box == null)
                finish();
        }
        // 取得所有收货地址
        addresses = addressPresenter.loadCachedAddresses(MTApplication.token);
        if (addresses != null)
            selectedAddress = chooseDefaultAddress();
    }

    // 设置默认收货地址
    private Address chooseDefaultAddress() {
        if (addresses == null)
            return null;
        if (addresses.size() == 0)
            return null;
        if (!StringUtil.isEmpty(chosenAddressId)) {
            for (Address ad : addresses) {
                if (ad.getId().equals(chosenAddressId)) {
                    selectedAddress = ad;
                    break;
                }
            }
        } else {
            for (Address ad : addresses) {
                if (ad.getIs_default() == 1) {
                    selectedAddress = ad;
                    break;
                }
            }
        }
        if (selectedAddress == null) {
            selectedAddress = addresses.get(0);
        }
        return selectedAddress;
    }

    // 设置购买商品信息
    private void showProductInfo() {
        // 设置各控件为不可见
        linearLayout_box.setVisibility(View.GONE);
        linearLayout_monthbox.setVisibility(View.GONE);
        linearLayout_endtime.setVisibility(View.GONE);
        linearLayout_hascount.setVisibility(View.GONE);
        linearLayout_monthboxtips.setVisibility(View.GONE);
        if (box != null) {
            if (box.getType().equals(TYPE_BOX)) {
                linearLayout_box.setVisibility(View.VISIBLE);
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(box.getCover_img()), imageView_cover);
                textView_name.setText(box.getName());
                // The price string is in cents. For example, "1990" becomes 19.90, and with count
                // 2 the total shows "39.80". A non-numeric string makes Double.parseDouble throw.
                unitPrice = Double.parseDouble(box.getPrice());// 取得礼栋单价
                unitPrice = unitPrice / 100;// 格式化为元
                if (unitPrice <= 1)
                    priceFormat = new DecimalFormat("0.00");
                totalPrice = unitPrice * count;
                textView_price.setText(priceFormat.format(totalPrice));// 设置默认总价
                textView_pricedetail.setText("抢购价：" + priceFormat.format(unitPrice) + "/盒");// 设置抢购价
            } else if (box.getType().equals(TYPE_MONTH_BOX)) {// 一次购买长期月礼盒
                linearLayout_monthbox.setVisibility(View.VISIBLE);
                linearLayout_monthboxtips.setVisibility(View.VISIBLE);
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(box.getCover_img()), imageView_cover);
                textView_name.setText(box.getName());
                unitPrice = Double.parseDouble(box.getPrice());
                unitPrice = unitPrice / 100;
                totalPrice = unitPrice * count;
                if (unitPrice <= 1)
                    priceFormat = new DecimalFormat("0.00");
                textView_price.setText(priceFormat.format(totalPrice));// 设置默认总价
                textView_pricedetail.setText("抢购价：" + priceFormat.format(unitPrice) + "/盒");
                // The period label starts at one month at the unit price, which matches count 1
                // until applyPeriod changes it.
                textView_nper.setText(ONE_MONTH_LABEL + "/"
                        + priceFormat.format(unitPrice));
                Calendar calendar = Calendar.getInstance();
                // Calendar.MONTH is zero-based, hence the +1. YEAR % 100 keeps the last two digits
                // of the year.
                textView_monthtips.setText("含"
                        + calendar.get(Calendar.YEAR) % 100 + "年" + (calendar.get(Calendar.MONTH) + 1) + "月礼盒");
                // The month tips stay hidden until applyPeriod selects a period longer than one
                // month.
                textView_monthtips.setVisibility(View.INVISIBLE);
                textView_monthtipstar.setVisibility(View.INVISIBLE);
            }
        } else {// 显示闪购相关,值为null,则为闪购
            linearLayout_endtime.setVisibility(View.VISIBLE);
            linearLayout_hascount.setVisibility(View.VISIBLE);
            textView_hascount.setText("剩余数量：" + lightning.getStock());
            startCountdown();
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(lightning.getCover_img()), imageView_cover);
            textView_name.setText(lightning.getName());
            unitPrice = Double.parseDouble(lightning.getPrice());
            unitPrice = unitPrice / 100;
            if (unitPrice <= 1)
                priceFormat = new DecimalFormat("0.00");
            totalPrice = unitPrice * count;
            textView_price.setText(priceFormat.format(totalPrice));// 设置默认总价
            textView_pricedetail.setText("抢购价：" + priceFormat.format(unitPrice) + "/盒");// 设置抢购价
        }
    }

    /**
     * Shows the flash-sale phase: ended, time until start, or time until end. It also runs a
     * one-second CountDownTimer for the current phase. When the timer finishes, it calls this
     * method again, which works out the next phase from the clock.
     */
    private void startCountdown() {// 截止时间倒数
        String time = "";
        long start = DateUtils.parseDate(lightning.getMarket_time()).getTime();
        long end = DateUtils.parseDate(lightning.getOffline_time()).getTime();
        long now = System.currentTimeMillis();
        if (end < now) {
            textView_hastime.setText("已结束");
        } else {
            // Before the start, the label counts to the start time; between start and end, it
            // counts to the end. The two conditions never both hold, so only one label prefix is
            // used.
            long diff = 0;
            if (start > now) {// 闪购还未开始
                time = "距离开始：";
                diff = start - now;
            }
            if (end >= now && start <= now) {// 闪购正在进行
                time = time + "距离结束：";
                diff = end - now;
            }
            // diff is split into days, hours, minutes and seconds. For example, 90061000 ms
            // (86400000 + 3600000 + 60000 + 1000) shows "1天1时1分1秒".
            time =
                    time + diff / 86400000 + "天";
            time = time + diff % 86400000 / 3600000 + "时";
            time = time + diff % 3600000 / (1000 * 60) + "分";
            time = time + diff % (1000 * 60) / 1000 + "秒";
            textView_hastime.setText(time);
            // Cancelling the previous timer keeps a restarted countdown from leaving two timers
            // writing the same label.
            if (countDownTimer != null)
                countDownTimer.cancel();
            // When the sale has not yet started, diff only covers the time to the start. At the
            // start time the countdown restarts and counts down to the end.
            countDownTimer = new CountDownTimer(diff, 1000) {
                // Each tick recomputes the remaining time from the clock instead of using
                // millisUntilFinished, so the label follows the actual start and end times.
                @Override
                public void onTick(long millisUntilFinished) {
                    String time = "";
                    long start = DateUtils.parseDate(lightning.getMarket_time()).getTime();
                    long end = DateUtils.parseDate(lightning.getOffline_time()).getTime();
                    long now = System.currentTimeMillis();
                    long diff = 0;
                    if (start > now) {// 闪购还未开始
                        time = "距离开始：";
                        diff = start - now;
                    }
                    if (end >= now && start <= now) {// 闪购正在进行
                        time = time + "距离结束：";
                        diff = end - now;
                    }
                    time =
                            time + diff / 86400000 + "天";
                    time = time + diff % 86400000 / 3600000 + "时";
                    time = time + diff % 3600000 / (1000 * 60) + "分";
                    time = time + diff % (1000 * 60) / 1000 + "秒";
                    textView_hastime.setText(time);
                }

                @Override
                public void onFinish() {
                    // Re-evaluates the phase: after the start it counts down to the end, and after
                    // the end it shows the ended text and starts no further timer.
                    startCountdown();
                }
            };
            countDownTimer.start();
        }
    }

    private void showAddressInfo() {
        // Both address layouts are hidden first; then exactly one is shown, depending on whether
        // an address is selected.
        linearLayout_noadd.setVisibility(View.GONE);
        linearLayout_consignee.setVisibility(View.GONE);
        // With no saved address, the inline form (name, phone, zone, detail) is shown, and submit
        // will save it through saveNewAddress.
        if (selectedAddress == null) {
            textView_chooseadd.setVisibility(View.INVISIBLE);
            linearLayout_noadd.setVisibility(View.VISIBLE);
        } else {
            textView_chooseadd.setVisibility(View.VISIBLE);
            linearLayout_consignee.setVisibility(View.VISIBLE);
            textView_username.setText(selectedAddress.getName());
            textView_phone.setText(selectedAddress.getMobile());
            textView_address.setText(selectedAddress.getProvince()
                    + selectedAddress.getCity() + selectedAddress.getZone()
                    + selectedAddress.getAddress());
            // The click listeners are only attached when an address exists, because chooseAddress
            // dereferences selectedAddress.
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
    }

    /**
     * When the user has no mobile number, the phone section and its tip are shown and
     * needSmsVerify is set, which routes submit through SMS verification.
     */
    private void checkPhoneVerify() {// 默认隐藏 判断是否填写手机号码,显示手机验证界面
        if (user == null) {
            LogUtils.log("user为空");
        } else if (StringUtil.isEmpty(user.getMobile())) {
            linearLayout_phone.setVisibility(View.VISIBLE);
            textView_phonetips.setVisibility(View.VISIBLE);
            needSmsVerify = true;
        }
    }

    // 选择默认地址
    public void onEventMainThread(AddGetListEvent event) {
        // Replaces the address list with the event's list, reselects the address through
        // chooseDefaultAddress, and then creates the order with the accepted coupon's code, or
        // null when no coupon is accepted.
        addresses = event.getAddressArrayList();
        selectedAddress = chooseDefaultAddress();
        createOrder(coupon != null ? coupon.getCode() : null);
    }

    // 点击事件，返回上一页
    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    // 增加数量
    @OnClick(R.id.textView_add)
    public void addCount() {
        // The check comes before the increment, so the upper bound is 1000: a tap at 999 gives
        // 1000, and further taps are ignored.
        if (count <= 999) {
            count++;
            refreshPrice();
        }
    }

    // 减少数量
    @OnClick(R.id.textView_sub)
    public void subCount() {
        // Quantity never goes below 1; a tap at 1 changes nothing.
        if (count > 1) {
            count--;
            refreshPrice();
        }
    }

    // 选择优惠券
    @OnClick(R.id.textView_choosecoupon)
    public void chooseCoupon() {
        Intent intent = new Intent(this, CouponChooseActivity.class);
        // Request code 2 marks the coupon chooser in onActivityResult.
        startActivityForResult(intent, 2);
    }

    // 价格刷新
    private void refreshPrice() {
        textView_count.setText("" + count);
        totalPrice = unitPrice * count;
        textView_price.setText(priceFormat.format(totalPrice));
        if (coupon != null) //说明已经选过优惠券
            requestPriceCompute();
    }

    // 跳转到收货地址选择页面
    public void chooseAddress() {
        // Needs a non-null selectedAddress. The listeners that call it are attached only in
        // showAddressInfo's branch where an address exists. Request code 1 marks the address
        // chooser.
        Intent myIntent = new Intent(this, AddChooseActivity.class);
        myIntent.putExtra("chooseId", selectedAddress.getId());
        startActivityForResult(myIntent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == 1) {// 在列表选择地址
                // Clearing selectedAddress lets the next chooseDefaultAddress call pick by
                // chosenAddressId, falling back to the first address if that id is no longer
                // listed. Other result codes leave the selection unchanged.
                chosenAddressId = data.getStringExtra("chooseId");
                selectedAddress = null;
            }
        } else if (requestCode == 2) {
            if(resultCode == 1){
                // A returned coupon code is put into the input field and applied by the same path
                // as the keyboard's Done action.
                String couponCode = data.getStringExtra("couponCode");
                if(!StringUtil.isEmpty(couponCode)){
                    editText_coupon.setText(couponCode);
                    applyCoupon(editText_coupon.getText().toString());
                }
            }
        }
    }

    // 选择支付方式
    @OnClick(R.id.linearLayout_paymethod)
    public void choosePayMethod() {
        showPaymentPicker();
    }

    // 选择分期
    @OnClick(R.id.linearLayout_nper)
    public void choosePeriods() {
        showPeriodPicker();
    }

    // 购买提交
    @OnClick(R.id.textView_submit)
    public void submit() {
        // Rapid repeated taps are ignored by ClickThrottle, so only one request chain starts.
        if (!ClickThrottle.isRapidClick()) {
            showLoading();
            // The pay method is read from the label at submit time, so whatever the picker last
            // set is the method used.
            payMethod = textView_paymethod.getText().toString(); // 支付方式
            // With verification required, phone is the field stored by the last getcode call, so
            // the verified number is the one the code was sent to, not a fresh read of
            // editText_myphone.
            if (needSmsVerify) {// 短信验证
                String smsCode = editText_smscode.getText().toString();
                if (!StringUtil.isPostalCode(smsCode)) {
                    showToast("短信验证码有误");
                    hideLoading();
                } else {
                    // 服务类请求短信验证结果
                    userPresenter.updateUserInfoAfterLogin(MTApplication.token, phone, smsCode);
                }
            } else {
                // Without a selected address, the form is validated and saved first; otherwise the
                // order is created right away with the accepted coupon's code.
                if (selectedAddress == null)
                    saveNewAddress();
                else
                    createOrder(coupon != null ? coupon.getCode() : null);
            }
        }
    }

    /**
     * Needs a non-null selectedAddress and the item matching buyType. "box" sends a box order; any
     * other buyType sends a flash-sale order. The quantity is sent as a string.
     */
    private void createOrder(String couponCode) {
        if (buyType.equals("box"))
            orderPresenter.createOrder(
                    MTApplication.token,
                    box.getId(),
                    selectedAddress.getId(),
                    couponCode,
                    PaymentUtils.getPaymentCode(payMethod),
                    "" + count);
        else
            orderPresenter.createLightningOrder(
                    MTApplication.token,
                    lightning.getId(),
                    selectedAddress.getId(),
                    couponCode,
                    PaymentUtils.getPaymentCode(payMethod),
                    "" + count);
    }

    /**
     * Continues submit once the phone verification result arrives, taking the same
     * address-or-order branch as the path without SMS.
     */
    public void onEventMainThread(UserInfoEvent event) {// 手机号码输入后,结果验证后执行
        if (selectedAddress == null)
            saveNewAddress();
        else
            createOrder(coupon!=null ? coupon.getCode() : null);
    }

    public void onEventMainThread(OrderCreateEvent event) {
        hideLoading();
        // An id of "-1" marks a failed order. On success, OrderActivity opens with the new id, and
        // this screen finishes so Back does not return to checkout.
        if (!event.getId().equals("-1")) {
            Intent intent = new Intent(this, OrderActivity.class);
            intent.putExtra("OrderId", event.getId());
            startActivity(intent);
            finish();
        } else {
            showToast("订单提交失败，再试一次吧！");
        }
    }

    @OnClick(R.id.linearLayout_zone)
    public void showPopup() {
        // 自动隐藏输入法
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView_zone.getWindowToken(), 0);
        showZonePicker();
    }

    /**
     * The popup and its listeners are created once and reused. Moving the selection and confirming
     * it both update the fields and the label in the same way, with the first callback value
     * stored as zipcode. The popup is anchored at the inline address form.
     */
    private void showZonePicker() {
        if (zonePopup == null) {
            zonePopup = new ZonePopup(this);
            zonePopup.setOnChangeListener(new ZonePopup.ZoneSelectListener() {
                @Override
                public void onZoneSelected(String zone, String province, String city,
                              String district) {
                    zipcode = zone;
                    BuyActivity.this.province = province;
                    BuyActivity.this.city = city;
                    BuyActivity.this.zone = district;
                    textView_zone.setText(BuyActivity.this.province
                            + BuyActivity.this.city + BuyActivity.this.zone);
                }
            });
            zonePopup.setOnConfirmListener(new ZonePopup.ZoneChangeListener() {
                @Override
                public void onZoneChanged(String zone, String province, String city,
                              String district) {
                    zipcode = zone;
                    BuyActivity.this.province = province;
                    BuyActivity.this.city = city;
                    BuyActivity.this.zone = district;
                    textView_zone.setText(BuyActivity.this.province
                            + BuyActivity.this.city + BuyActivity.this.zone);
                }
            });
        }
        zonePopup.show(linearLayout_noadd);
    }

    // 保存新地址
    private void saveNewAddress() {
        // The local zone is the label text, used only for validation. The Address gets this.zone,
        // the district chosen in the popup, plus province, city and zipcode.
        String name = editText_name.getText().toString();
        String phone = editText_phone.getText().toString();
        String zone = textView_zone.getText().toString();
        String address = editText_address.getText().toString();
        // On invalid input the loading indicator is hidden, because validateAddress has already
        // shown the reason as a toast.
        if (!validateAddress(name, phone, zone, address)) {
            hideLoading();
        } else {
            Address newAddress = new Address();
            newAddress.setName(name);
            newAddress.setMobile(phone);
            newAddress.setCountry("中国");
            newAddress.setProvince(province);
            newAddress.setCity(city);
            newAddress.setZone(this.zone);
            newAddress.setAddress(address);
            newAddress.setZipcode(zipcode);
            addressPresenter.addAddress(MTApplication.token, newAddress);
        }
    }

    // 收货地址格式验证
    private boolean validateAddress(String name, String phone, String zone,
                                    String address) {
        if (StringUtil.isEmpty(name)) {
            showToast("收货人姓名不能为空");
            return false;
        }
        if (!StringUtil.isPhoneNumber(phone)) {
            showToast("手机号码不正确");
            return false;
        }
        if (StringUtil.isEmpty(zone)) {
            showToast("地区不能为空");
            return false;
        }
        if (StringUtil.isEmpty(address)) {
            showToast("详细地址不能为空");
            return false;
        }
        return true;
    }

    /**
     * Created once. Both the confirm and the change callbacks write the option text to
     * textView_paymethod, and submit later reads it as the pay method.
     */
    private void showPaymentPicker() {
        if (payPopup == null) {
            payPopup = new PayMethodPopup(this, PaymentUtils.getPaymentMethods());
            payPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String method) {
                    textView_paymethod.setText(method);
                }
            });
            payPopup.setOnChangeListener(new PayMethodPopup.OnOptionChangeListener() {
                @Override
                public void onOptionChanged(String option) {
                    textView_paymethod.setText(option);
                }
            });
        }
        payPopup.show(textView_paymethod);
    }

    /**
     * Written by getcode and read by submit when SMS verification is required.
     */
    private String phone; // 手机号码

    @OnClick(R.id.textView_getsmscode)
    public void getcode() {
        // The button is disabled before validation so a second tap cannot send another request. It
        // is re-enabled only for an invalid number; otherwise GetCodeTimer keeps it disabled for
        // 60 seconds.
        textView_getsmscode.setClickable(false);
        phone = editText_myphone.getText().toString(); // 输入的手机号码
        if (!StringUtil.isPhoneNumber(phone)) {
            showToast("请输入正确的手机号码");
            textView_getsmscode.setClickable(true);
        } else {
            userPresenter.sendSmsCode(phone);// 请求短信口令
            new GetCodeTimer(60000, 1000).start(); // 执行时 控件不可点击,一秒钟提示文本变化
        }
    }

    // 获取分期数量,供选择
    private void showPeriodPicker() {
        if (periodPopup == null) {
            ArrayList<String> labels = new ArrayList<String>();
            labels.add(ONE_MONTH_LABEL + "/" + priceFormat.format(unitPrice));
            labels.add(THREE_MONTH_LABEL + "/" + priceFormat.format(unitPrice * 3));
            labels.add(SIX_MONTH_LABEL + "/" + priceFormat.format(unitPrice * 6));
            labels.add(ONE_YEAR_LABEL + "/" + priceFormat.format(unitPrice * 12));
            periodPopup = new PayMethodPopup(this, labels);
            periodPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String method) {
                    textView_nper.setText(method);
                    applyPeriod();
                }
            });
            periodPopup.setOnChangeListener(new PayMethodPopup.OnOptionChangeListener() {
                @Override
                public void onOptionChanged(String option) {
                    textView_nper.setText(option);
                    applyPeriod();
                }
            });
        }
        periodPopup.show(linearLayout_nper);
    }

    /**
     * Maps the chosen label to a month count by prefix and reprices. For example, "六个月/119.40"
     * sets count to 6, so the total becomes 6 × 19.90 = 119.40. The tips are shown for every
     * period except one month. A label that matches no prefix leaves count unchanged.
     */
    private void applyPeriod() {
        String period = textView_nper.getText().toString();
        textView_monthtips.setVisibility(View.VISIBLE);
        textView_monthtipstar.setVisibility(View.VISIBLE);
        if (period.startsWith(ONE_MONTH_LABEL)) {
            count = 1;
            textView_monthtips.setVisibility(View.INVISIBLE);
            textView_monthtipstar.setVisibility(View.INVISIBLE);
        } else if (period.startsWith(THREE_MONTH_LABEL)) {
            count = 3;
        } else if (period.startsWith(SIX_MONTH_LABEL)) {
            count = 6;
        } else if (period.startsWith(ONE_YEAR_LABEL)) {
            count = 12;
        }
        refreshPrice();
    }

    /**
     * Drives the resend countdown on the SMS button. onTick shows whole seconds left, so 42500 ms
     * shows "42秒后重新获取". onFinish restores the R.string.getcode text and re-enables the button.
     */
    private class GetCodeTimer extends CountDownTimer {
        public GetCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            textView_getsmscode.setText(getResources().getString(R.string.getcode));
            textView_getsmscode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            textView_getsmscode.setClickable(false);
            textView_getsmscode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

    // 展开优惠券面板
    public void expandCouponPanel() {
        // A running collapse is cancelled first so the two animators do not both set the panel
        // height.
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        // The layout params are fetched once and then reused. Each animation frame writes the
        // animated value into height and reapplies the params, which resizes the panel from 0 to
        // couponExpandedHeight over 300 ms.
        if (couponLayoutParams == null)
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();
        expandAnimator = ObjectAnimator.ofInt(linearLayout_coupon, "yy", 0, couponExpandedHeight);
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
        textView_couponinfo.setVisibility(View.VISIBLE);
    }

    // 收缩优惠券面板
    public void collapseCouponPanel() {
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        if (couponLayoutParams == null)
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();
        // The collapse always starts from couponExpandedHeight rather than the current height,
        // then shrinks to 0 and hides the coupon info.
        collapseAnimator = ObjectAnimator.ofInt(linearLayout_coupon, "yy", couponExpandedHeight, 0);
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
        textView_couponinfo.setVisibility(View.GONE);
    }

    // 验证优惠券
    private void applyCoupon(String couponCode) {
        // An empty code does nothing and shows no loading, so there is no CouponInfoEvent to wait
        // for.
        if (!StringUtil.isEmpty(couponCode)) {
            showLoading();
            couponPresenter.fetchCouponInfo(couponCode);
        }
    }

    public void onEventMainThread(CouponInfoEvent event) {
        // Only a non-null coupon replaces the field. A code that returns no coupon leaves any
        // earlier accepted coupon in place, and later orders still send its code.
        if (event.getCoupon() != null) {
            coupon = event.getCoupon();
            hideLoading();
            showCouponInfo();
        } else {
            // No coupon for the code: the wait ends and the code is shown as invalid.
            hideLoading();
            textView_couponinfo.setText("优惠券无效");
        }
    }

    private void showCouponInfo() {
        if (coupon != null) {
            // A coupon with an empty code counts as invalid and triggers no price request.
            // Otherwise its description is shown and the discounted price is requested.
            if (StringUtil.isEmpty(coupon.getCode()))
                textView_couponinfo.setText("优惠券无效");
            else {
                textView_couponinfo.setText(coupon.getDesc());
                requestPriceCompute();
            }
        }
    }

    /**
     * Sends the pre-coupon total in cents. For example, 19.90 × 3 gives "5970".
     */
    private void requestPriceCompute() {
        // Needs coupon to be non-null. Box orders send "box" and the box type; flash sales send
        // "lightning" and an empty type. Math.round handles a floating product just below a whole
        // number, such as 5969.999…, which becomes 5970.
        if(buyType.equals("box"))
            orderPresenter.computePrice(
                "box",
                box.getType(),
                coupon.getCode(),
                "" + Math.round(unitPrice * count * 100),
                count);
        else
            orderPresenter.computePrice(
                    "lightning",
                    "",
                    coupon.getCode(),
                    "" + Math.round(unitPrice * count * 100),
                    count);
    }

    public void onEventMainThread(PriceComputeEvent event) {
        // A price of -1.0 marks failure. Otherwise the price is in cents, so 4970 shows "49.70".
        if(event.getPrice() != -1.0){
            totalPrice = event.getPrice() / 100.0;
            textView_price.setText(priceFormat.format(totalPrice));
        }else{
            // On failure the server message is shown with the ":range-type" token removed, and the
            // total keeps its locally computed value.
            textView_couponinfo.setText(event.getMsg().replace(":range-type",""));
        }
    }
}
