/*
 * Runs the checkout for one box: loads the box and the user's saved addresses, sets quantity,
 * takes or builds a delivery address, applies a coupon and a payment method, then creates an
 * order. Presenter calls answer through the onEventMainThread handlers, which update the shared
 * fields boxDetail, addressList, selectedAddress, coupon and totalPrice and refresh the views.
 * Order matters: the price needs boxDetail, a coupon price needs totalPrice, and an order needs
 * boxDetail and selectedAddress. When submit must first check a typed coupon, pendingOrder carries
 * the order across to the PriceComputeEvent handler.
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
import com.dorrevik.mt.presenter.box.BoxPresenter;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.event.box.BoxDetailEvent;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.presenter.event.order.OrderCreateEvent;
import com.dorrevik.mt.presenter.event.order.PriceComputeEvent;
import com.dorrevik.mt.presenter.coupon.CouponPresenter;
import com.dorrevik.mt.presenter.order.OrderPresenter;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.presenter.model.box.BoxDetail;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.ui.common.PaymentUtils;
import com.dorrevik.mt.ui.view.util.ScreenUtils;
import com.dorrevik.mt.ui.view.popupwindow.PayMethodPopup;
import com.dorrevik.mt.ui.view.popupwindow.ZonePopup;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class BoxBuyActivity extends MTBaseActivity {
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


    private OrderPresenter orderPresenter;
    private AddressPresenter addressPresenter;

    /**
     * Last list taken from the cache or from an AddGetListEvent; null while none has been loaded.
     */
    private List<Address> addressList;
    /**
     * Address the order goes to. When null, the new-address form is shown and submit saves the
     * typed address instead of ordering.
     */
    private Address selectedAddress;
    /**
     * Id returned by the address chooser; when set, pickDefaultAddress prefers it over the default
     * flag.
     */
    private String chosenAddressId = null;

    /**
     * Label text of the chosen method, read from textView_paymethod at submit and mapped to a code
     * by PaymentUtils.
     */
    private String paymentMethod;
    private PayMethodPopup paymentPopup;

    private ZonePopup zonePopup;
    /**
     * Parts of the region picked in the zone popup. They stay empty strings until a pick and are
     * copied into a new Address by saveAddress.
     */
    private String province = "";
    private String city = "";
    private String zone = "";
    private String zipcode = "";

    /**
     * The coupon row's layout params, fetched once and then shared by both animators, which write
     * the animated height into them.
     */
    private LinearLayout.LayoutParams couponLayoutParams;
    private ObjectAnimator expandAnimator;
    private ObjectAnimator collapseAnimator;
    private int animatedHeight;
    /**
     * Full height of the open coupon row, set to 53dp in pixels by setupListeners.
     */
    private int couponExpandedHeight = 0;
    private CouponPresenter couponPresenter;
    /**
     * Coupon returned for the current code; null before a lookup and after the row collapses. Its
     * code is what orders are sent with.
     */
    private Coupon coupon;

    /**
     * -1 means the intent carried no box id, and loadBoxDetail then sends nothing.
     */
    private int boxId = -1;
    private BoxPresenter boxDetailPresenter;
    private BoxDetail boxDetail;
    /**
     * Quantity, kept by the row buttons between 1 and the box's per-user limit.
     */
    private int count = 1;

    /**
     * Shown in yuan with its cents: a price of 12345 shows as "￥123.45".
     */
    private int totalPrice = 0; //hundredths of the displayed price

    /**
     * Y of the bottom bar at its first layout pass, used as the baseline in setupListeners; -1
     * means not yet recorded.
     */
    private float bottomY = -1;
    /**
     * Set when submit had to look up a typed coupon first. The PriceComputeEvent handler then
     * finishes the order and clears the flag; a lookup that ends without a price clears it too.
     */
    boolean pendingOrder;
    /**
     * Code the layout listener last took for lookup; null lets the next return to the baseline
     * read the field again.
     */
    private String pendingCoupon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsbuy);
        // Views must be injected before setupListeners, which attaches listeners to them.
        ButterKnife.inject(this);

        addressPresenter = new AddressPresenter();
        orderPresenter = new OrderPresenter();
        couponPresenter = new CouponPresenter();
        boxDetailPresenter = new BoxPresenter();
        setupListeners();
        // Read here but used only from onStart, which runs after onCreate.
        boxId = getIntent().getIntExtra("boxId", -1);
    }


    private void setupListeners() {
        // 53dp converted to pixels for this screen's density.
        couponExpandedHeight = ScreenUtils.dpToPx(BoxBuyActivity.this, 53);
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    expandCouponArea();
                } else {
                    collapseCouponArea();
                }
            }
        });

        // Runs on every layout pass. While the bottom bar sits away from its first Y,
        // pendingCoupon is cleared. When the bar is back at that Y and nothing is pending, the
        // typed code is taken and looked up once. For example, typing a code while the bar is
        // moved and then letting it return triggers one query; later passes at the same Y find
        // pendingCoupon set and skip.
        relativeLayout_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bottomY == -1) {
                    bottomY = relativeLayout_bottom.getY();
                }

                if (relativeLayout_bottom.getY() != bottomY) {
                    pendingCoupon = null;
                } else {
                    if (StringUtil.isEmpty(pendingCoupon)) {
                        pendingCoupon = editText_coupon.getText().toString();
                        if (!StringUtil.isEmpty(pendingCoupon))
                            queryCoupon(pendingCoupon);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so addresses and box detail are reloaded each time the screen comes
        // back into view.
        loadAddresses();
        // Relies on the selectedAddress that loadAddresses has just set.
        refreshAddressView();
        loadBoxDetail();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void showBoxDetail() {
        // Cleared first so each detail event replaces the row rather than adding another.
        linearLayout_content.removeAllViews();
        if (boxDetail != null) {
            View view = getLayoutInflater().inflate(R.layout.item_shopcart_goods, null);

            ImageView imageView_cover = (ImageView) view.findViewById(R.id.imageView_cover);
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(boxDetail.getCover_img()), imageView_cover, MTApplication.getDisplayImageOptions());

            TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
            if (!StringUtil.isEmpty(boxDetail.getTitle())) {
                textView_title.setText(boxDetail.getTitle());
            }

            TextView textView_foreword = (TextView) view.findViewById(R.id.textView_foreword);
            if (!StringUtil.isEmpty(boxDetail.getForeword())) {
                textView_foreword.setText(boxDetail.getForeword());
            }

            // A local that hides the price field and shows the unit price: a price of 2990 shows
            // as "￥29.9".
            TextView textView_price = (TextView) view.findViewById(R.id.textView_price);
            textView_price.setText("￥" + new DecimalFormat("0.##").format(Integer.parseInt(boxDetail.getPrice()) / 100.0));

            final TextView textView_count = (TextView) view.findViewById(R.id.textView_count);
            // count keeps its value across reloads, so the row shows the current quantity.
            textView_count.setText(String.valueOf(count));

            final TextView textView_sub = (TextView) view.findViewById(R.id.textView_sub);
            textView_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity never goes below 1.
                    if (count > 1) {
                        count--;
                        textView_count.setText(String.valueOf(count));
                        updatePrice();
                    }
                }
            });

            final TextView textView_add = (TextView) view.findViewById(R.id.textView_add);
            textView_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The per-user limit caps the quantity; at the limit a toast names it and
                    // nothing changes.
                    if (count >= boxDetail.getPeruser()) {
                        showToast("每人最多只能购买" + boxDetail.getPeruser() + "个该商品");
                    } else {
                        count++;
                        textView_count.setText(String.valueOf(count));
                        updatePrice();
                    }
                }
            });

            ImageView imageView_delete = (ImageView) view.findViewById(R.id.imageView_delete);
            // INVISIBLE, not GONE, so the icon's space in the row is kept.
            imageView_delete.setVisibility(View.INVISIBLE);

            linearLayout_content.addView(view);

        }

    }

    private void updatePrice() {
        // Recomputed from the unit price on every change. For example, a price of 2990 with count
        // 3 gives 8970, shown as "￥89.7".
        totalPrice = Integer.parseInt(boxDetail.getPrice()) * count;
        textView_price.setText("￥" + new DecimalFormat("0.##").format(totalPrice / 100.0));
        // The server is asked for a discounted price only when a coupon is applied; otherwise the
        // plain total set just above stands.
        if (coupon != null) {
            computePrice();
        }
    }

    private void loadAddresses() {
        // When the cache returns null, selectedAddress keeps its earlier value.
        addressList = addressPresenter.loadCachedAddresses(MTApplication.token);
        if (addressList != null) {
            selectedAddress = pickDefaultAddress();
        }
    }

    /**
     * Sets selectedAddress as a side effect and returns it. With a chosen id it takes the matching
     * address; otherwise it takes the first with is_default 1. It falls back to the first entry
     * when nothing is set. The loops never reset the field, so an address already set is kept when
     * nothing matches. That is why onActivityResult nulls it for a new id. A null or empty list
     * returns null without touching the field.
     */
    private Address pickDefaultAddress() {
        if (addressList == null || addressList.size() == 0) {
            return null;
        }
        if (!StringUtil.isEmpty(chosenAddressId)) {
            for (Address addr : addressList) {
                if (addr.getId().equals(chosenAddressId)) {
                    selectedAddress = addr;
                    break;
                }
            }
        } else {
            for (Address addr : addressList) {
                if (addr.getIs_default() == 1) {
                    selectedAddress = addr;
                    break;
                }
            }
        }
        if (selectedAddress == null) {
            selectedAddress = addressList.get(0);
        }
        return selectedAddress;
    }

    //show the selected address, or the new-address form when there is none
    private void refreshAddressView() {
        // Both panels are hidden first so exactly one of them ends up visible.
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
            textView_address.setText(selectedAddress.getProvince() + selectedAddress.getCity() + selectedAddress.getZone() + selectedAddress.getAddress());

            // Listeners are set only when an address is shown, which chooseAddress needs for the
            // id it passes.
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

    //event: update addressList ok
    public void onEventMainThread(AddGetListEvent event) {
        // Places the order as soon as a new list arrives, for the address pickDefaultAddress
        // picks, with the current coupon's code if one is set.
        addressList = event.getAddressArrayList();
        selectedAddress = pickDefaultAddress();
        String couponCode = coupon != null ? coupon.getCode() : null;
        submitOrder(couponCode);
    }

    //click:back
    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    //click:choosecoupon
    @OnClick(R.id.textView_choosecoupon)
    public void chooseCoupon() {
        Intent intent = new Intent(this, CouponChooseActivity.class);
        // Request code 2 is matched in onActivityResult to read the chosen coupon code.
        startActivityForResult(intent, 2);
    }

    //chooseadd
    public void chooseAddress() {
        Intent intent = new Intent(this, AddChooseActivity.class);
        // The current id is passed so the chooser gets it; request code 1 routes the answer back
        // to onActivityResult.
        intent.putExtra("chooseId", selectedAddress.getId());
        startActivityForResult(intent, 1);
    }

    //event: select address or coupon
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {   //1：address
            // Result code 1 means a choice was made; any other result leaves the state as it was.
            if (resultCode == 1) {
                chosenAddressId = data.getStringExtra("chooseId");
                // Cleared so pickDefaultAddress searches by the new id instead of keeping the old
                // address.
                selectedAddress = null;
            }
        } else if (requestCode == 2) {//2：coupon
            if (resultCode == 1) {
                String couponCode = data.getStringExtra("couponCode");
                if (!StringUtil.isEmpty(couponCode)) {
                    editText_coupon.setText(couponCode);
                    // Looks up the code as it now reads in the field; the answer comes through the
                    // CouponInfoEvent handler.
                    queryCoupon(editText_coupon.getText().toString());
                }
            }
        }
    }


    //click:choosepaymethod
    @OnClick(R.id.relativeLayout_paymethod)
    public void choosePayMethod() {
        showPaymentPopup();
    }

    //click:submit
    @OnClick(R.id.textView_submit)
    public void submit() {
        // Returns before anything else, so a rapid second tap neither shows loading nor places a
        // second order.
        if (ClickThrottle.isRapidClick()) {
            return;
        }
        showLoading();
        paymentMethod = textView_paymethod.getText().toString();
        if (selectedAddress == null) {
            // With no address, the typed form is validated and saved instead; this path creates no
            // order itself.
            saveAddress();
        } else {
            // A code that is typed but not yet looked up must be checked first. pendingOrder makes
            // the PriceComputeEvent handler place the order once the price comes back.
            if (!StringUtil.isEmpty(editText_coupon.getText().toString()) && coupon == null) {
                pendingOrder = true;
                queryCoupon(editText_coupon.getText().toString());
            } else {
                String couponCode = coupon != null ? coupon.getCode() : null;
                submitOrder(couponCode);
            }
        }
    }

    //submitOrder:createOrder API
    private void submitOrder(String couponCode) {
        showLoading();
        // Expects boxDetail and selectedAddress to be set. The quantity is sent as a string, and
        // the answer comes back as an OrderCreateEvent.
        orderPresenter.createOrder(MTApplication.token,
                boxDetail.getId(),
                selectedAddress.getId(),
                couponCode,
                PaymentUtils.getPaymentCode(paymentMethod),
                "" + count);
    }


    public void onEventMainThread(OrderCreateEvent event) {
        hideLoading();
        // An id of "-1" marks a failed order; otherwise the new order opens and this screen
        // closes.
        if (!event.getId().equals("-1")) {
            Intent intent = new Intent(this, OrderActivity.class);
            intent.putExtra("OrderId", event.getId());
            startActivity(intent);
            finish();
        } else {
            showToast("订单提交失败，再试一次吧！");
        }

    }

    ///choose zone
    @OnClick(R.id.linearLayout_zone)
    public void showPopup() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(textView_zone.getWindowToken(), 0);
        showZonePopup();
    }


    private void showZonePopup() {
        // Built once and reused. Both listeners store the picked parts and show them joined, so
        // the label matches whichever callback fired last.
        if (zonePopup == null) {
            zonePopup = new ZonePopup(BoxBuyActivity.this);
            zonePopup.setOnChangeListener(new ZonePopup.ZoneSelectListener() {
                @Override
                public void onZoneSelected(String zipcode, String province, String city, String zone) {
                    BoxBuyActivity.this.zipcode = zipcode;
                    BoxBuyActivity.this.province = province;
                    BoxBuyActivity.this.city = city;
                    BoxBuyActivity.this.zone = zone;

                    textView_zone.setText(BoxBuyActivity.this.province + BoxBuyActivity.this.city + BoxBuyActivity.this.zone);
                }
            });
            zonePopup.setOnConfirmListener(new ZonePopup.ZoneChangeListener() {
                @Override
                public void onZoneChanged(String zipcode, String province, String city, String zone) {
                    BoxBuyActivity.this.zipcode = zipcode;
                    BoxBuyActivity.this.province = province;
                    BoxBuyActivity.this.city = city;
                    BoxBuyActivity.this.zone = zone;

                    textView_zone.setText(BoxBuyActivity.this.province + BoxBuyActivity.this.city + BoxBuyActivity.this.zone);
                }
            });
        }

        // Anchored to the new-address form.
        zonePopup.show(linearLayout_noadd);

    }

    private void saveAddress() {
        String name = editText_name.getText().toString();
        String mobile = editText_phone.getText().toString();
        String zonetext = textView_zone.getText().toString();
        String address = editText_address.getText().toString();


        if (!validateConsignee(name, mobile, zonetext, address)) {
            // submit showed the loading view, so a failed check must hide it here.
            hideLoading();
            return;
        } else {
            Address newAddress = new Address();
            newAddress.setName(name);
            newAddress.setMobile(mobile);

            // The country is fixed; the region parts come from the last zone popup pick.
            newAddress.setCountry("中国");
            newAddress.setProvince(province);
            newAddress.setCity(city);
            newAddress.setZone(zone);
            newAddress.setAddress(address);
            newAddress.setZipcode(zipcode);

            addressPresenter.addAddress(MTApplication.token, newAddress);
        }
    }

    /**
     * Checks name, phone, region and address in that order; the first failure shows a single toast
     * and returns false.
     */
    private boolean validateConsignee(String name, String mobile, String zonetext, String address) {
        boolean pass = false;
        if (StringUtil.isEmpty(name)) {
            showToast("收货人姓名不能为空");
        } else if (!StringUtil.isPhoneNumber(mobile)) {
            showToast("手机号码不正确");
        } else if (StringUtil.isEmpty(zonetext)) {
            showToast("地区不能为空");
        } else if (StringUtil.isEmpty(address)) {
            showToast("详细地址不能为空");
        } else {
            pass = true;
        }
        return pass;
    }

    ///choose paymentMethod
    private void showPaymentPopup() {
        if (paymentPopup == null) {
            // Created once with the method list. Both callbacks write the option into the label,
            // which submit later reads.
            paymentPopup = new PayMethodPopup(this, PaymentUtils.getPaymentMethods());
            paymentPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String option) {
                    textView_paymethod.setText(option);
                }
            });
            paymentPopup.setOnChangeListener(new PayMethodPopup.OnOptionChangeListener() {
                @Override
                public void onOptionChanged(String option) {
                    // Each wheel change applies its option at once, so the label always shows the
                    // last highlighted method.
                    textView_paymethod.setText(option);
                }
            });
        }
        paymentPopup.show(textView_paymethod);
    }


    ///choose coupon
    public void expandCouponArea() {
        // A running collapse is cancelled so two animators do not write the height at the same
        // time.
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
        }
        if (couponLayoutParams == null)
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();

        expandAnimator = ObjectAnimator
                .ofInt(linearLayout_coupon, "yy", 0, couponExpandedHeight);

        // Each frame writes the animated value into the cached params and reassigns them, which
        // requests a layout at that height, from 0 up to the 53dp value over 300 ms.
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                animatedHeight = (int) animation.getAnimatedValue();
                couponLayoutParams.height = animatedHeight;
                linearLayout_coupon.setLayoutParams(couponLayoutParams);
            }
        });
        expandAnimator.setDuration(300);
        expandAnimator.start();
        // The info line shows at once while the row is still growing.
        textView_couponinfo.setVisibility(View.VISIBLE);
    }

    public void collapseCouponArea() {
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
        }
        if (couponLayoutParams == null) {
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();
        }
        collapseAnimator = ObjectAnimator
                .ofInt(linearLayout_coupon, "yy", couponExpandedHeight, 0);

        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animationUpdate) {
                animatedHeight = (int) animationUpdate.getAnimatedValue();
                couponLayoutParams.height = animatedHeight;
                linearLayout_coupon.setLayoutParams(couponLayoutParams);
            }
        });
        collapseAnimator.setDuration(300);
        collapseAnimator.start();
        textView_couponinfo.setVisibility(View.GONE);
        // Closing the row drops the coupon: the info line, the code field and the shown price go
        // back to the plain total.
        coupon = null;
        textView_couponinfo.setText("");
        textView_price.setText("￥" + new DecimalFormat("0.##").format(totalPrice / 100.0));
        editText_coupon.setText("");
    }


    private void queryCoupon(String code) {
        // Empty codes are ignored, so no loading view is shown for them.
        if (!StringUtil.isEmpty(code)) {
            showLoading();
            // The answer arrives as a CouponInfoEvent.
            couponPresenter.fetchCouponInfo(code);
        }
    }

    public void onEventMainThread(CouponInfoEvent event) {
        if (event.getCoupon() != null) {
            // Stored before applyCouponInfo checks its code.
            coupon = event.getCoupon();
            LogUtils.log(coupon.getCode());
            hideLoading();
            applyCouponInfo();
        } else {
            // No coupon for the code: the wait ends, and so does a waiting submit, as for an
            // invalid coupon.
            hideLoading();
            pendingOrder = false;
            showToast("优惠券无效");
            textView_couponinfo.setText("优惠券无效");
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent event) {
        // A failed request, such as the check of an unknown code, ends a waiting submit too; only
        // a new tap on submit places the order.
        pendingOrder = false;
        super.onEventMainThread(event);
    }

    private void applyCouponInfo() {
        if (coupon != null) {
            // The server returning a coupon with no code marks it as invalid, which ends a waiting
            // submit.
            if (StringUtil.isEmpty(coupon.getCode())) {
                pendingOrder = false;
                showToast("优惠券无效");
                textView_couponinfo.setText("优惠券无效");
            } else {
                // A usable code shows its description and asks the server for the discounted
                // price.
                textView_couponinfo.setText(coupon.getDesc());
                computePrice();
            }
        }
    }

    private void computePrice() {
        // Sends the current totalPrice, in hundredths, as a string; the answer comes back as a
        // PriceComputeEvent.
        orderPresenter.computePrice("box", "", coupon.getCode(), String.valueOf(totalPrice), 0);
    }

    public void onEventMainThread(PriceComputeEvent event) {
        // -1 means no price. In that case the server's message is shown instead, with
        // ":range-type" taken out.
        if (event.getPrice() != -1) {
            textView_price.setText("￥" + new DecimalFormat("0.##").format(event.getPrice() / 100));
        } else {
            textView_couponinfo.setText(event.getMsg().replace(":range-type", ""));
        }

        // Runs after either branch, so a waiting submit goes ahead even when the price came back
        // as -1, using the coupon's code if one is set.
        if (pendingOrder) {
            pendingOrder = false;
            String couponCode = coupon != null ? coupon.getCode() : null;
            submitOrder(couponCode);
        }
    }


    private void loadBoxDetail() {
        // Without a box id no request is sent and the content stays empty.
        if (boxId != -1) {
            showLoading();
            boxDetailPresenter.getBoxDetail(MTApplication.token, String.valueOf(boxId), "");
        }
    }

    public void onEventMainThread(BoxDetailEvent event) {
        hideLoading();
        boxDetail = event.getBoxDetail();
        // A null detail just leaves the content list that showBoxDetail emptied.
        showBoxDetail();
        // totalPrice starts at 0 and is only set here and by count changes. So the price shown
        // before this event, and sent in any earlier coupon computation, is 0. An answer without
        // a detail leaves it so.
        if (boxDetail != null)
            updatePrice();
    }


}
