/*
 * Builds the checkout screen for buying a single lightning item: it shows the item, a delivery
 * address (either a cached one or a new one typed into a form), an optional coupon and a payment
 * method, then creates an order and opens the order screen. Data arrives asynchronously through
 * onEventMainThread handlers that the presenters' requests lead to, and these handlers share state
 * fields such as lightningDetail, selectedAddress, coupon, totalPrice and submitPending.
 * Submitting can take three routes: save a new address first, validate a typed coupon first, or
 * create the order at once. Each route ends in createOrder, and OrderCreateEvent then opens
 * OrderActivity.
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
import com.dorrevik.mt.presenter.coupon.CouponPresenter;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.presenter.event.lightning.LightningDetailEvent;
import com.dorrevik.mt.presenter.event.order.OrderCreateEvent;
import com.dorrevik.mt.presenter.event.order.PriceComputeEvent;
import com.dorrevik.mt.presenter.lightning.LightningPresenter;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;
import com.dorrevik.mt.presenter.order.OrderPresenter;
import com.dorrevik.mt.ui.common.PaymentUtils;
import com.dorrevik.mt.ui.view.util.ScreenUtils;
import com.dorrevik.mt.ui.view.popupwindow.PayMethodPopup;
import com.dorrevik.mt.ui.view.popupwindow.ZonePopup;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class LightningBuyActivity extends MTBaseActivity {
    @InjectView(R.id.textView_price)
    TextView textView_price;
    @InjectView(R.id.linearLayout_content)
    LinearLayout linearLayout_content;
    @InjectView(R.id.textView_chooseadd)
    TextView textView_chooseadd;
    @InjectView(R.id.linearLayout_noadd)
    LinearLayout linearLayout_noadd;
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
    LinearLayout linearLayout_chooseadd;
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
     * Created on first use in showPaymentPopup and reused afterwards, so its listeners are
     * attached only once.
     */
    private PayMethodPopup paymentPopup;

    private AddressPresenter addressPresenter;

    private OrderPresenter orderPresenter;

    private ZonePopup zonePopup;

    private CouponPresenter couponPresenter;

    private LightningPresenter lightningDetailPresenter;

    /**
     * Cached list from AddressPresenter, replaced whenever an AddGetListEvent arrives; null means
     * nothing was loaded.
     */
    private List<Address> addressList;
    private Address selectedAddress;

    /**
     * Id returned by AddChooseActivity. When set, pickDefaultAddress looks for this id first
     * instead of the default flag.
     */
    private String selectedAddressId = null;
    /**
     * Area parts chosen in the zone popup, used only when building a new Address in
     * saveNewAddress.
     */
    private String zone = "";
    private String province = "";
    private String city = "";
    private String zipcode = "";
    /**
     * Display text read from textView_paymethod at submit time and mapped to a payment code by
     * PaymentUtils in createOrder.
     */
    private String payMethod;

    /**
     * Target height of the coupon row when it is expanded, set in setupListeners from 53 dp
     * converted to pixels.
     */
    private int couponHeight = 0;

    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;

    private LinearLayout.LayoutParams couponLayoutParams; // 缓存用

    private int animatedHeight; //缓存用

    /**
     * Read from the launching intent; -1 means no id was passed, and loadLightningDetail then
     * makes no request.
     */
    private int lightningId = -1;

    private LightningDetail lightningDetail;

    /**
     * Quantity is fixed at one: the plus and minus buttons in showLightningGoods only show a toast
     * and never change it.
     */
    private int count = 1;
    /**
     * Undiscounted total in the same units as the item price string (cents, shown in yuan),
     * set in updatePrice and restored to the screen when the coupon is collapsed.
     */
    private int totalPrice = 0;

    /**
     * Coupon returned by the last CouponInfoEvent; null means no coupon has been checked yet, or
     * it was cleared by collapseCoupon.
     */
    private Coupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_goodsbuy);
        ButterKnife.inject(this);

        addressPresenter = new AddressPresenter();
        orderPresenter = new OrderPresenter();
        couponPresenter = new CouponPresenter();
        lightningDetailPresenter = new LightningPresenter();

        // Needs the injected views, so it must run after ButterKnife.inject.
        setupListeners();

        lightningId = getIntent().getIntExtra("lightningId", -1);
    }


    private void setupListeners() {

        // Converted once here because both coupon animators animate from 0 to this value or back.
        couponHeight = ScreenUtils.dpToPx(this, 53);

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

        // Runs the coupon check when the bottom bar is back at its first recorded Y.
        // lastCouponCode is reset to null when the bar moves away, so the code in the field is
        // checked once each time the bar returns, and not on every later layout pass.
        relativeLayout_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The first layout pass records the bar's resting Y, and later positions are
                // compared against it.
                if (bottomY == -1)
                    bottomY = relativeLayout_bottom.getY();
                if (relativeLayout_bottom.getY() != bottomY) {
                    lastCouponCode = null;
                } else {
                    // While lastCouponCode already holds a code, later layout passes skip the
                    // check. An empty field leaves it empty, but checkCoupon ignores empty codes
                    // anyway.
                    if (StringUtil.isEmpty(lastCouponCode)) {
                        lastCouponCode = editText_coupon.getText().toString();
                        if (!StringUtil.isEmpty(lastCouponCode))
                            checkCoupon(lastCouponCode);
                    }
                }
            }
        });
    }

    /**
     * Reloads addresses on every start, so an address id picked in AddChooseActivity and stored by
     * onActivityResult is applied by pickDefaultAddress. The item detail is also requested again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        loadAddresses();
        refreshAddressView();
        loadLightningDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Clears the container first, so repeated LightningDetailEvents replace the row instead of
     * adding a second one.
     */
    private void showLightningGoods() {
        linearLayout_content.removeAllViews();
        if (lightningDetail != null) {
            View view = getLayoutInflater().inflate(R.layout.item_shopcart_goods, null);
            ImageView imageView_cover = (ImageView) view.findViewById(R.id.imageView_cover);
            String coverImage = lightningDetail.getCover_img();
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(coverImage), imageView_cover, MTApplication.getDisplayImageOptions());
            TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
            String title = lightningDetail.getName();
            if (!StringUtil.isEmpty(title))
                textView_title.setText(title);

            TextView textView_foreword = (TextView) view.findViewById(R.id.textView_foreword);
            String foreword = lightningDetail.getForeword();
            if (!StringUtil.isEmpty(foreword))
                textView_foreword.setText(foreword);

            TextView textView_price = (TextView) view.findViewById(R.id.textView_price);
            // The price string is parsed as cents and shown in yuan: for example "1999" shows as
            // ￥19.99.
            int price = Integer.parseInt(lightningDetail.getPrice());
            textView_price.setText("￥" + new DecimalFormat("0.##").format(price / 100.0));

            TextView textView_count = (TextView) view.findViewById(R.id.textView_count);
            textView_count.setText(String.valueOf(count));

            TextView textView_sub = (TextView) view.findViewById(R.id.textView_sub);
            textView_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("该商品只能购买一个");
                }
            });

            TextView textView_add = (TextView) view.findViewById(R.id.textView_add);
            textView_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showToast("该商品只能购买一个");
                }
            });

            ImageView imageView_delete = (ImageView) view.findViewById(R.id.imageView_delete);
            // INVISIBLE keeps the icon's space in the row layout while hiding the delete action,
            // which does not apply to a single-item purchase.
            imageView_delete.setVisibility(View.INVISIBLE);
            linearLayout_content.addView(view);
        }
    }

    /**
     * Multiplies the parsed unit price by count to get totalPrice, for example "4900" times 1
     * gives 4900, shown as ￥49. When a coupon is present, it also asks for a discounted price,
     * which arrives later as a PriceComputeEvent and overwrites this text.
     */
    private void updatePrice() {
        totalPrice = Integer.parseInt(lightningDetail.getPrice()) * count;
        textView_price.setText("￥" + new DecimalFormat("0.##").format(totalPrice / 100.0));

        if (coupon != null)
            computePrice();
    }


    /**
     * Reads only the cached list. The selection is made only when a list exists, so
     * selectedAddress is left unchanged when the cache returns null.
     */
    private void loadAddresses() {
        addressList = addressPresenter.loadCachedAddresses(MTApplication.token);
        if (addressList != null)
            selectedAddress = pickDefaultAddress();
    }

    /**
     * Priority order is the stored selectedAddressId, then the entry with is_default 1, then the
     * first entry. selectedAddress is not cleared first, so if neither search matches, an address
     * picked earlier stays selected and the first entry is used only when none was picked. It
     * returns null for a null or empty list.
     */
    private Address pickDefaultAddress() {

        if (addressList == null || addressList.size() == 0) {
            return null;
        }
        if (!StringUtil.isEmpty(selectedAddressId)) {
            for (Address address : addressList)
                if (address.getId().equals(selectedAddressId)) {
                    selectedAddress = address;
                    break;
                }
        } else {
            for (Address a : addressList) {
                if (a.getIs_default() == 1) {
                    selectedAddress = a;
                    break;
                }
            }
        }
        if (selectedAddress == null) {
            selectedAddress = addressList.get(0);
        }

        return selectedAddress;
    }


    /**
     * Shows exactly one of the two panels: the new-address form when nothing is selected, or the
     * consignee summary with its tap-to-change listeners.
     */
    private void refreshAddressView() {
        linearLayout_noadd.setVisibility(View.GONE);
        linearLayout_consignee.setVisibility(View.GONE);
        if (selectedAddress == null) {
            textView_chooseadd.setVisibility(View.INVISIBLE);
            linearLayout_noadd.setVisibility(View.VISIBLE);

        } else {
            textView_chooseadd.setVisibility(View.VISIBLE);
            linearLayout_consignee.setVisibility(View.VISIBLE);
            textView_username.setText(selectedAddress.getName());
            textView_phone.setText(selectedAddress.getMobile());
            // The address line is built by joining province, city, zone and street with no
            // separator.
            textView_address.setText(selectedAddress.getProvince() + selectedAddress.getCity() + selectedAddress.getZone() + selectedAddress.getAddress());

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
     * Replaces the list, picks an address and then creates the order right away with the current
     * coupon code. createOrder dereferences selectedAddress and lightningDetail, so both must be
     * present by the time this event arrives.
     */
    public void onEventMainThread(AddGetListEvent event) {
        addressList = event.getAddressArrayList();
        selectedAddress = pickDefaultAddress();

        createOrder(coupon != null ? coupon.getCode() : null); //向服务器提交订单
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.textView_choosecoupon)
    public void chooseCoupon() {
        // Request code 2 routes the result to the coupon branch of onActivityResult.
        startActivityForResult(new Intent(this, CouponChooseActivity.class), 2);
    }

    /**
     * Opens the address chooser with the current id preselected and uses request code 1. It is
     * only reachable from the consignee panel, which is shown only when selectedAddress is
     * non-null.
     */
    public void chooseAddress() {
        Intent intent = new Intent(this, AddChooseActivity.class);
        intent.putExtra("chooseId", selectedAddress.getId());
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 marks a confirmed choice in both child screens, and any other code leaves
        // the state unchanged.
        if (requestCode == 1) {
            if (resultCode == 1) {
                selectedAddressId = data.getStringExtra("chooseId");
                // Clearing the address makes pickDefaultAddress take the newly stored id instead
                // of keeping the old object.
                selectedAddress = null;
            }
        } else if (requestCode == 2) {
            if (resultCode == 1) {
                String couponCode = data.getStringExtra("couponCode");
                if (!StringUtil.isEmpty(couponCode)) {
                    editText_coupon.setText(couponCode);
                    // Puts the chosen code into the field and checks it immediately, instead of
                    // waiting for the layout listener.
                    checkCoupon(editText_coupon.getText().toString());
                }
            }
        }
    }

    @OnClick(R.id.relativeLayout_paymethod)
    public void choosePayMethod() {
        showPaymentPopup();
    }

    @OnClick(R.id.textView_submit)
    public void submit() {
        // Drops rapid repeat taps so that the same order is not created twice.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        showLoading();
        payMethod = textView_paymethod.getText().toString();
        // 有效性检查
        if (selectedAddress == null) {
            saveNewAddress();
        } else {
            // A code that was typed but never validated is checked first. submitPending makes the
            // PriceComputeEvent handler create the order once the price comes back.
            if (!StringUtil.isEmpty(editText_coupon.getText().toString())
                    && coupon == null) {
                submitPending = true;
                checkCoupon(editText_coupon.getText().toString());
            } else {
                createOrder(coupon != null ? coupon.getCode() : null);
            }
        }
    }

    /**
     * Set only in submit when a coupon check must finish before ordering; the PriceComputeEvent
     * handler reads and clears it, and a check that ends without a price clears it too.
     */
    boolean submitPending;

    /**
     * Sends the item id, the address id, the optional coupon code, the payment code mapped from
     * the display text, and the quantity as a string. The result arrives as an OrderCreateEvent.
     */
    private void createOrder(String discountCode) {
        showLoading();
        orderPresenter.createLightningOrder(MTApplication.token,
                lightningDetail.getId(),
                selectedAddress.getId(),
                discountCode,
                PaymentUtils.getPaymentCode(payMethod),
                count + ""
        );
    }

    public void onEventMainThread(OrderCreateEvent event) {
        hideLoading();
        // An id of "-1" is the failure marker; any other id opens the order screen and closes this
        // one.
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

        // Hides the soft keyboard so that it does not cover the zone popup.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                textView_zone.getWindowToken(), 0);
        showZonePopup();
    }

    /**
     * The popup is built once. Both the change and confirm callbacks store the same four parts and
     * refresh the area text, so the fields follow the scrolling selection as well as the final
     * confirm.
     */
    private void showZonePopup() {

        if (zonePopup == null) {
            zonePopup = new ZonePopup(this);
            zonePopup.setOnChangeListener(new ZonePopup.ZoneSelectListener() {
                @Override
                public void onZoneSelected(String zipcode, String province, String city, String zone) {
                    LightningBuyActivity.this.zipcode = zipcode;
                    LightningBuyActivity.this.province = province;
                    LightningBuyActivity.this.city = city;
                    LightningBuyActivity.this.zone = zone;
                    LightningBuyActivity.this.textView_zone.setText(LightningBuyActivity.this.province + LightningBuyActivity.this.city + LightningBuyActivity.this.zone);
                }
            });

            zonePopup.setOnConfirmListener(new ZonePopup.ZoneChangeListener() {
                @Override
                public void onZoneChanged(String zipcode, String province, String city, String zone) {
                    LightningBuyActivity.this.zipcode = zipcode;
                    LightningBuyActivity.this.province = province;
                    LightningBuyActivity.this.city = city;
                    LightningBuyActivity.this.zone = zone;
                    LightningBuyActivity.this.textView_zone.setText(LightningBuyActivity.this.province + LightningBuyActivity.this.city + LightningBuyActivity.this.zone);
                }
            });
        }

        zonePopup.show(linearLayout_noadd);
    }

    private void saveNewAddress() {

        String name = editText_name.getText().toString();
        String phone = editText_phone.getText().toString();
        String area = textView_zone.getText().toString();
        String detailAddress = editText_address.getText().toString();
        // The area is validated using the displayed text, while the Address is built from the
        // province, city and zone fields set by the popup callbacks.
        if (!validateAddress(name, phone, area, detailAddress)) {
            hideLoading(); // 取消正在等待的进度条，validate中已经显示Toast
            return;
        }
        Address addressEntity = new Address();
        addressEntity.setName(name);
        addressEntity.setMobile(phone);
        addressEntity.setCountry("中国");
        addressEntity.setProvince(province);
        addressEntity.setCity(city);
        addressEntity.setZone(zone);
        addressEntity.setAddress(detailAddress);
        addressEntity.setZipcode(zipcode);
        addressPresenter.addAddress(MTApplication.token, addressEntity);
    }

    /**
     * Checks the fields in order and stops at the first failure, showing a toast for that field.
     * Only the phone is checked for format, through StringUtil.isPhoneNumber; the others only need
     * to be non-empty.
     */
    private boolean validateAddress(String name, String phone, String zone, String address) {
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
     * Created once with the methods from PaymentUtils. Both callbacks write the chosen text, which
     * submit later reads back as payMethod.
     */
    private void showPaymentPopup() {
        if (paymentPopup == null) {
            paymentPopup = new PayMethodPopup(this, PaymentUtils.getPaymentMethods());
            paymentPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String text) {
                    textView_paymethod.setText(text);
                }
            });
            paymentPopup.setOnChangeListener(new PayMethodPopup.OnOptionChangeListener() {
                @Override
                public void onOptionChanged(String text) {
                    textView_paymethod.setText(text);
                }
            });
        }
        paymentPopup.show(textView_paymethod);
    }


    /**
     * Cancels a running collapse so that the two animators do not write the height in turn. It
     * then animates the cached layout params from 0 to couponHeight over 300 ms and shows the
     * coupon info text.
     */
    public void expandCoupon() {

        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        if (couponLayoutParams == null)
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();

        expandAnimator = ObjectAnimator.ofInt(linearLayout_coupon, "yy", 0, couponHeight);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated int is copied into the layout height on each frame. Setting the
                // params again makes the row re-measure.
                animatedHeight = (int) animation.getAnimatedValue();
                couponLayoutParams.height = animatedHeight;
                linearLayout_coupon.setLayoutParams(couponLayoutParams);

            }
        });
        expandAnimator.setDuration(300);
        expandAnimator.start();

        textView_couponinfo.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses expandCoupon and also discards the coupon: it clears the code field and info text
     * and shows the undiscounted totalPrice again, for example 4900 shown as ￥49.
     */
    public void collapseCoupon() {
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        if (couponLayoutParams == null)
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();
        collapseAnimator = ObjectAnimator.ofInt(linearLayout_coupon, "yy", couponHeight, 0);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedHeight = (int) animation.getAnimatedValue();
                couponLayoutParams.height = animatedHeight;
                linearLayout_coupon.setLayoutParams(couponLayoutParams);
            }
        });
        collapseAnimator.setDuration(300);
        collapseAnimator.start();

        textView_couponinfo.setVisibility(View.GONE);
        coupon = null;
        textView_couponinfo.setText("");
        textView_price.setText("￥" + new DecimalFormat("0.##").format(totalPrice / 100.0));

        editText_coupon.setText("");
    }

    /**
     * Resting Y of the bottom bar; -1 until the first layout pass records it.
     */
    private float bottomY = -1;

    /**
     * Code last sent for checking by the layout listener; null forces a new check once the bar is
     * back at rest.
     */
    private String lastCouponCode = null;

    /**
     * Empty codes make no request and show no loading indicator. The answer arrives as a
     * CouponInfoEvent.
     */
    private void checkCoupon(String code) {
        if (!StringUtil.isEmpty(code)) {
            showLoading();
            couponPresenter.fetchCouponInfo(code);

        }
    }

    /**
     * A null coupon means no coupon for the code: the wait ends, and so does a waiting submit, as
     * for an invalid coupon.
     */
    public void onEventMainThread(CouponInfoEvent event) {
        if (event.getCoupon() != null) {
            coupon = event.getCoupon();
            hideLoading();
            showCouponInfo();
        } else {
            hideLoading();
            submitPending = false;
            showToast("优惠券无效");
            textView_couponinfo.setText("优惠券无效");
        }
    }

    /**
     * A failed request, such as the check of an unknown code, ends a waiting submit too; only a
     * new tap on submit places the order.
     */
    @Override
    public void onEventMainThread(ErrorEvent event) {
        submitPending = false;
        super.onEventMainThread(event);
    }

    private void showCouponInfo() {
        if (coupon != null) {
            // A coupon with an empty code is reported as invalid: no price request is made for it,
            // and a waiting submit ends.
            if (StringUtil.isEmpty(coupon.getCode())) {
                submitPending = false;
                showToast("优惠券无效");
                textView_couponinfo.setText("优惠券无效");
            } else {
                textView_couponinfo.setText(coupon.getDesc());
                computePrice();
            }
        }
    }

    /**
     * Asks for the discounted price of totalPrice under the coupon code, for the "lightning" type.
     * The result comes back as a PriceComputeEvent.
     */
    private void computePrice() {
        orderPresenter.computePrice("lightning", "", coupon.getCode(), String.valueOf(totalPrice), 0);
    }

    public void onEventMainThread(PriceComputeEvent event) {
        // -1.00 is the failure marker. Otherwise the price in cents is shown in yuan, for example
        // 2999.0 gives ￥29.99.
        if (event.getPrice() != -1.00) {
            String price = new DecimalFormat("0.##").format(event.getPrice() / 100);
            textView_price.setText("￥" + price);
        } else {
            // On failure the server message is shown with the ":range-type" placeholder removed.
            textView_couponinfo.setText(event.getMsg().replace(":range-type", ""));
        }
        if (submitPending) {
            submitPending = false;
            createOrder(coupon != null ? coupon.getCode() : null);
        }
    }

    /**
     * Runs on every onStart, so the item detail and the price are fetched again each time the
     * screen becomes visible.
     */
    private void loadLightningDetail() {
        if (lightningId != -1) {
            showLoading();
            lightningDetailPresenter.loadLightningDetail(MTApplication.token, String.valueOf(lightningId), "");
        }
    }

    /**
     * Shows the item row and then computes totalPrice from the new detail. updatePrice parses
     * lightningDetail's price.
     */
    public void onEventMainThread(LightningDetailEvent event) {
        hideLoading();
        lightningDetail = event.getLightningDetail();
        showLightningGoods();
        updatePrice();
    }
}
