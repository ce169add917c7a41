/*
 * Drives the checkout screen for a chosen giftbox. onStart reads the chosen giftboxes and cached
 * addresses, then renders one row per product, the base price and the delivery address. A coupon
 * code typed into the field or returned by CouponChooseActivity goes through queryCoupon, the
 * CouponInfoEvent handler, applyCoupon and a server price computation, whose result updates the
 * shown total. Submitting saves a typed address first, looks up a pending coupon first, or calls
 * createOrder directly. Results arrive as onEventMainThread callbacks, which share the coupon,
 * selectedAddress and pendingSubmit fields with the click handlers, and a successful order opens
 * OrderActivity and closes this screen.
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
import com.dorrevik.mt.presenter.event.order.OrderCreateEvent;
import com.dorrevik.mt.presenter.event.order.PriceComputeEvent;
import com.dorrevik.mt.presenter.giftbox.GiftboxPresenter;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.presenter.model.giftbox.ChooseGiftboxInfo;
import com.dorrevik.mt.presenter.model.giftbox.Product;
import com.dorrevik.mt.presenter.model.giftbox.Productlist;
import com.dorrevik.mt.presenter.order.OrderPresenter;
import com.dorrevik.mt.ui.common.PaymentUtils;
import com.dorrevik.mt.ui.view.util.ScreenUtils;
import com.dorrevik.mt.ui.view.popupwindow.PayMethodPopup;
import com.dorrevik.mt.ui.view.popupwindow.ZonePopup;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class GiftboxBuyActivity extends MTBaseActivity {
    @InjectView(R.id.textView_price)            TextView textView_price;
    @InjectView(R.id.linearLayout_content)      LinearLayout linearLayout_content;
    @InjectView(R.id.textView_chooseadd)        TextView textView_chooseadd;
    @InjectView(R.id.linearLayout_noadd)        LinearLayout linearLayout_noadd;
    @InjectView(R.id.editText_name)             EditText editText_name;
    @InjectView(R.id.editText_phone)            EditText editText_phone;
    @InjectView(R.id.linearLayout_zone)         LinearLayout linearLayout_zone;
    @InjectView(R.id.textView_zone)             TextView textView_zone;
    @InjectView(R.id.editText_address)          EditText editText_address;
    @InjectView(R.id.linearLayout_chooseadd)    LinearLayout linearLayout_chooseadd;
    @InjectView(R.id.linearLayout_consignee)    LinearLayout linearLayout_consignee;
    @InjectView(R.id.textView_username)         TextView textView_username;
    @InjectView(R.id.textView_phone)            TextView textView_phone;
    @InjectView(R.id.textView_address)          TextView textView_address;
    @InjectView(R.id.toggleButton)              ToggleButton toggleButton;
    @InjectView(R.id.linearLayout_coupon)       LinearLayout linearLayout_coupon;
    @InjectView(R.id.editText_coupon)           EditText editText_coupon;
    @InjectView(R.id.textView_couponinfo)       TextView textView_couponinfo;
    @InjectView(R.id.relativeLayout_paymethod)  RelativeLayout relativeLayout_paymethod;
    @InjectView(R.id.textView_paymethod)        TextView textView_paymethod;
    @InjectView(R.id.relativeLayout_bottom)     RelativeLayout relativeLayout_bottom;
    private ZonePopup regionPopup;
    private PayMethodPopup paymentPopup;
    /**
     * Last height value from whichever coupon animator ran, written on every animation frame.
     */
    private int animatedHeight;
    /**
     * Only one of the two should run at a time, so each direction cancels the other before it
     * starts.
     */
    private ObjectAnimator expandAnimator,collapseAnimator;
    /**
     * Cached on the first expand or collapse and reused, so every frame changes the same params
     * object.
     */
    private LinearLayout.LayoutParams couponLayoutParams;
    private List<Address> addressList;
    private List<ChooseGiftboxInfo> giftboxInfos;
    private Address selectedAddress;
    /**
     * Id returned by the address chooser; when set, pickDefaultAddress searches for it instead of
     * for the is_default flag.
     */
    private String selectedAddressId = null;
    /**
     * Filled by the region popup listeners and copied into a new Address by saveNewAddress; they
     * stay empty until a region is picked.
     */
    private String province = "",city = "",zone = "",zipcode = "";
    private AddressPresenter addressPresenter;
    private CouponPresenter couponPresenter;
    private OrderPresenter orderPresenter;
    private GiftboxPresenter giftboxPresenter;
    /**
     * Full coupon row height in pixels, 53dp converted in initListeners; both animators run
     * between 0 and this value.
     */
    private int couponHeight = 0;
    /**
     * Last coupon returned by a lookup; null means no code has been looked up, which submit uses
     * to decide whether to query first.
     */
    private Coupon coupon = null;
    /**
     * Undiscounted total in units of one hundredth, shown in yuan; 0 means not yet read, so
     * renderPrice loads it from the first giftbox.
     */
    private int price = 0;
    /**
     * Payment label text read at submit time and turned into a code by
     * PaymentUtils.getPaymentCode.
     */
    private String paymentMethod;
    /**
     * Set when submit must wait for a coupon lookup; the PriceComputeEvent handler clears it and
     * places the order, and a lookup that ends without a price clears it too.
     */
    boolean pendingSubmit; //是不是要提交
    /**
     * Holds -1 until the first layout pass records the bar's resting Y.
     */
    private float bottomY = -1f; // 支付View的初始位置

    /**
     * Code last sent for lookup by the layout listener; it is null while the keyboard is up, so
     * the next return to rest triggers a fresh lookup.
     */
    private String lastCouponCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsbuy);
        // Must run after setContentView so the annotated fields and click handlers can bind to the
        // inflated layout.
        ButterKnife.inject(this);
        addressPresenter = new AddressPresenter();
        orderPresenter = new OrderPresenter();
        couponPresenter = new CouponPresenter();
        giftboxPresenter = new GiftboxPresenter();

        initListeners();
    }

    private void initListeners(){
        // Computed here because expandCoupon and collapseCoupon both need it before either
        // animator is built.
        couponHeight = ScreenUtils.dpToPx(this, 53);
        // Checked expands the coupon row; unchecked collapses it and discards any applied coupon.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked){
                    expandCoupon();
                }
                else{
                    collapseCoupon();
                }
            }
        });
        // Detects the soft keyboard by the bottom bar moving. A layout pass with the bar away from
        // bottomY means the keyboard is up, and a pass with it back at bottomY means the keyboard
        // closed. Example: the user types a code while the keyboard shows, so lastCouponCode
        // becomes null. When the keyboard hides, the next pass reads the field and queries it
        // once, and later passes skip because lastCouponCode is no longer empty.
        relativeLayout_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (bottomY == -1f) {
                    bottomY = relativeLayout_bottom.getY();
                }
                if (relativeLayout_bottom.getY() != bottomY) { // 说明被键盘弹起
                    lastCouponCode = null;//显示键盘只需要再次执行请求就可以了
                } else {
                    if (StringUtil.isEmpty(lastCouponCode)) {
                        lastCouponCode = editText_coupon.getText().toString();
                        if(!StringUtil.isEmpty(lastCouponCode))
                            queryCoupon(lastCouponCode);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including the return from the address or coupon chooser, so data is
        // reloaded and the views rebuilt each time; loadData must come first because the render
        // steps read what it sets.
        loadData();
        renderGoods();
        renderPrice();
        refreshAddressView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //渲染数据到页面
    private void renderGoods(){
        // Cleared first because this runs on every onStart and would otherwise append duplicate
        // rows.
        linearLayout_content.removeAllViews();
        if(giftboxInfos!=null && giftboxInfos.size()>0){
            int giftboxCount = giftboxInfos.size();
            // Two nested loops, over each chosen giftbox group and then each product slot in it,
            // inflate one row per product.
            for(int i=0;i<giftboxCount;i++){
                //找到组合中对应商品
                List<Productlist> productlists = giftboxInfos.get(i).getProductlists();
                int productSlotCount = productlists.size();
                for(int j=0;j<productSlotCount;j++){
                    Product product = productlists.get(j).getProduct();
                    View view = getLayoutInflater().inflate(R.layout.item_buy_goods,null);

                    //设置商品封面
                    ImageView imageView_cover = (ImageView)view.findViewById(R.id.imageView_cover);
                    MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(product.getCover_img()),
                            imageView_cover, MTApplication.getDisplayImageOptions());
                    //设置名称
                    TextView title = (TextView)view.findViewById(R.id.textView_title);
                    if(!StringUtil.isEmpty(product.getTitle())){
                        title.setText(product.getTitle());
                    }
                    //设置简介
                    TextView foreword = (TextView)view.findViewById(R.id.textView_foreword);
                    if(!StringUtil.isEmpty(product.getDesc())){
                        foreword.setText(product.getDesc());
                    }
                    //设置价格
                    TextView textView_price = (TextView)view.findViewById(R.id.textView_price);
                    // The price string is parsed as cents and shown in yuan, so "12990" shows as
                    // ￥129.9.
                    textView_price.setText("￥"+ new DecimalFormat("0.##").format(Integer.parseInt(product.getPrice())/100.0));
                    // 购买数量
                    ((TextView)view.findViewById(R.id.textView_count)).setText("1");
                    linearLayout_content.addView(view);
                }
            }
        }
    }
    //渲染价格到页面上
    private void renderPrice(){
        // Only the first giftbox's price is used, and only while price is still 0, so a value
        // already held survives later onStart calls.
        if (price == 0)
            price = Integer.parseInt(giftboxInfos.get(0).getPrice());
        textView_price.setText("￥" + new DecimalFormat("0.##").format(price / 100.0));
    }
    private void loadData(){
        // Reloads both lists from the presenters; when no cached list is returned, selectedAddress
        // is left untouched.
        giftboxInfos = giftboxPresenter.getChosenGiftboxes();
        addressList = addressPresenter.loadCachedAddresses(MTApplication.token);
        if(addressList!=null){
            selectedAddress = pickDefaultAddress();
        }
    }
    //从地址列表中选一个默认地址，
    private Address pickDefaultAddress(){
        // Returns null for a missing or empty list without changing selectedAddress.
        if((addressList==null)||(addressList.size()==0))
            return null;
        //有已选地址id时按id找，否则找is_default=1的地址；都没找到就取第0个
        if (!StringUtil.isEmpty(selectedAddressId)) {
            //第一个判断是否有已经选择的过的地址
            for (Address a : addressList) {
                if (a.getId().equals(selectedAddressId)) {
                    selectedAddress = a;
                    break;
                }
            }
        }
        else{
            //找默认地址
            for(Address a:addressList){
                if(a.getIs_default()==1){
                    selectedAddress = a;
                    break;
                }
            }
        }
        // The loops above only assign on a match and never clear, so an address already held stays
        // chosen when nothing matches and only a null one falls back to the first entry. Example:
        // with no id and no entry whose is_default is 1, element 0 is chosen.
        if(selectedAddress == null){
            selectedAddress = addressList.get(0);
        }
        return selectedAddress;
    }
    //向页面更新默认收货地址
    private void refreshAddressView(){
        //直接将无地址布局隐藏，因为下面会有判断显示无地址布局
        linearLayout_noadd.setVisibility(View.GONE);
        // Both sections start hidden so that exactly one of them is shown below.
        linearLayout_consignee.setVisibility(View.GONE);
        if(selectedAddress == null){
            //没有任何地址的情况，显示添加按钮
            textView_chooseadd.setVisibility(View.INVISIBLE);
            linearLayout_noadd.setVisibility(View.VISIBLE);
        }
        else{
            textView_chooseadd.setVisibility(View.VISIBLE);
            linearLayout_consignee.setVisibility(View.VISIBLE);
            //设置姓名、电话，详细地址，绑定跳转地址选择
            textView_username.setText(selectedAddress.getName());
            textView_phone.setText(selectedAddress.getMobile());
            textView_address.setText(selectedAddress.getProvince() + selectedAddress.getCity() + selectedAddress.getZone() + selectedAddress.getAddress());
            // Both the chooser row and the consignee card open the address chooser through
            // chooseAddress, which reads selectedAddress; these listeners are set only in this
            // non-null branch.
            linearLayout_chooseadd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseAddress();
                }
            });
            linearLayout_consignee.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chooseAddress();
                }
            });
        }
    }

    /**
     * Any delivered address list re-picks the address and then places an order at once with the
     * current coupon code, or null if none is applied.
     */
    public void onEventMainThread(final AddGetListEvent event){
        addressList = event.getAddressArrayList();
        selectedAddress = pickDefaultAddress();
        createOrder(coupon!=null?coupon.getCode():null);
    }

    @OnClick(R.id.imageView_back)
    public void back(){
        finish();
    }
    @OnClick(R.id.textView_choosecoupon)
    public void chooseCoupon(){
        // Request code 2 is matched in onActivityResult to read the chosen coupon.
        startActivityForResult(new Intent(this, CouponChooseActivity.class), 2);
    }
    public void chooseAddress(){
        Intent intent = new Intent(this, AddChooseActivity.class);
        // Passes the current address id to the chooser; request code 1 routes its reply in
        // onActivityResult.
        intent.putExtra("chooseId", selectedAddress.getId());
        startActivityForResult(intent, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For either request only resultCode 1 is acted on; other results leave all state
        // unchanged.
        if(requestCode == 1){
            //选择地址返回的逻辑
            if(resultCode==1){
                //要更新地址
                selectedAddressId = data.getStringExtra("chooseId");
                // Cleared because pickDefaultAddress never replaces a non-null choice, so it must
                // search the list for the new id.
                selectedAddress = null;
            }
        }
        else if(requestCode == 2){
            // 选择优惠券回来
            if(resultCode==1){
                String couponCode = data.getStringExtra("couponCode");
                if (!StringUtil.isEmpty(couponCode)) {
                    editText_coupon.setText(couponCode);
                    // Looked up right away, so the description and discounted price appear without
                    // waiting for the keyboard listener.
                    queryCoupon(editText_coupon.getText().toString());
                }
            }
        }
    }
    @OnClick(R.id.relativeLayout_paymethod)
    public void choosePayMethod(){
        showPayMethodPopup();
    }
    @OnClick(R.id.textView_submit)
    public void submit(){
        // Returns without doing anything when ClickThrottle reports a rapid click.
        if (!ClickThrottle.isRapidClick()) {
            showLoading();
            //创建订单的时候要提交优惠券号码
            paymentMethod = textView_paymethod.getText().toString();
            // There are three paths: with no address the typed one is saved first; with a typed
            // code not yet looked up, a lookup runs with pendingSubmit set; otherwise the order is
            // created now.
            if(selectedAddress==null){
                //在没有填写收货地址的情况下,保存一个地址
                saveNewAddress();
            }
            else{
                if(!StringUtil.isEmpty(editText_coupon.getText().toString()) && coupon==null){
                    //有优惠券码，但是优惠券为空的情况，
                    pendingSubmit = true;
                    //先查询优惠券
                    queryCoupon(editText_coupon.getText().toString());
                }
                else{
                    createOrder(coupon!=null?coupon.getCode():null);
                }
            }
        }
    }
    private void createOrder(String couponCode){
        showLoading();
        // Sends the giftbox selection as JSON, the address id, the optional coupon code and the
        // payment code; selectedAddress must be non-null here.
        orderPresenter.createSpecialOrder(MTApplication.token, giftboxPresenter.buildOrderParamJson(giftboxInfos),selectedAddress.getId(), couponCode,
                PaymentUtils.getPaymentCode(paymentMethod), "1");
    }
    public void onEventMainThread(final OrderCreateEvent orderCreateEvent) {
        hideLoading();
        // An id of "-1" marks failure; the loading indicator is hidden first in either case.
        if (!orderCreateEvent.getId().equals("-1")) {
            Intent intent = new Intent(this, OrderActivity.class);
            intent.putExtra("OrderId", orderCreateEvent.getId());
            startActivity(intent);
            // Finishing here means pressing back on the order screen does not return to this
            // checkout.
            finish();
        } else {
            showToast("订单提交失败，再试一次吧！");
        }
    }

    @OnClick(R.id.linearLayout_zone)
    public void showPopup(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before the region picker opens.
        imm.hideSoftInputFromWindow(textView_zone.getWindowToken(), 0);
        showRegionPopup();
    }
    private void showRegionPopup(){
        // Built once and reused; later calls only show it again.
        if(regionPopup==null){
            regionPopup = new ZonePopup(this);
            // Both listeners store the same four values, so a change and a confirm each update the
            // fields and the label.
            regionPopup.setOnChangeListener(new ZonePopup.ZoneSelectListener() {
                @Override
                public void onZoneSelected(String code, String province, String city, String zone) {
                    zipcode = code;
                    GiftboxBuyActivity.this.province = province;
                    GiftboxBuyActivity.this.city = city;
                    GiftboxBuyActivity.this.zone = zone;
                    textView_zone.setText(GiftboxBuyActivity.this.province + "" + GiftboxBuyActivity.this.city + "" + GiftboxBuyActivity.this.zone);
                }
            });
            regionPopup.setOnConfirmListener(new ZonePopup.ZoneChangeListener() {
                @Override
                public void onZoneChanged(String code, String province, String city, String zone) {
                    zipcode = code;
                    GiftboxBuyActivity.this.province = province;
                    GiftboxBuyActivity.this.city = city;
                    GiftboxBuyActivity.this.zone = zone;
                    textView_zone.setText(GiftboxBuyActivity.this.province + "" + GiftboxBuyActivity.this.city + "" + GiftboxBuyActivity.this.zone);
                }
            });
        }
        regionPopup.show(linearLayout_noadd);
    }
    //保存新地址
    private void saveNewAddress(){
        String name = editText_name.getText().toString();
        String mobile = editText_phone.getText().toString();
        String zones = textView_zone.getText().toString();
        String address = editText_address.getText().toString();
        // When validation fails, the loading indicator shown by submit is hidden here because no
        // request follows.
        if(!validateAddress(name, mobile, zones, address)) {
            hideLoading();
            return;
        }

        // The region fields come from the popup callbacks, not from the label text that was
        // validated; the country is a fixed value.
        Address newAddress = new Address();
        newAddress.setName(name);
        newAddress.setMobile(mobile);
        newAddress.setCountry("中国");
        newAddress.setProvince(province);
        newAddress.setCity(city);
        newAddress.setZone(zone);
        newAddress.setAddress(address);
        newAddress.setZipcode(zipcode);
        addressPresenter.addAddress(MTApplication.token, newAddress);
    }
    private boolean validateAddress(String name,String phone,String zone,String address){
        // Checks run in order and stop at the first failure, each with its own toast.
        if(StringUtil.isEmpty(name)){
            showToast("收货人姓名不能为空");
            return  false;
        }
        if(!StringUtil.isPhoneNumber(phone)){
            showToast("手机号码不正确");
            return  false;
        }
        if(StringUtil.isEmpty(zone)){
            showToast("地区不能为空");
            return  false;
        }
        if(StringUtil.isEmpty(address)){
            showToast("详细地址不能为空");
            return  false;
        }
        return true;
    }
    /**
     * 显示支付选择框
     */
    private void showPayMethodPopup() {
        if (paymentPopup == null) {
            paymentPopup = new PayMethodPopup(this, PaymentUtils.getPaymentMethods());
            paymentPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String item) {
                    textView_paymethod.setText(item);
                }
            });
            paymentPopup.setOnChangeListener(new PayMethodPopup.OnOptionChangeListener() {
                @Override
                public void onOptionChanged(String content) {
                    textView_paymethod.setText(content);
                }
            });
        }
        paymentPopup.show(textView_paymethod);
    }
    /**
     * 展示优惠券
     */
    public void expandCoupon() {
        // Cancels a running collapse so the two animators never write the height at the same time.
        if(collapseAnimator!=null && collapseAnimator.isRunning()){
            collapseAnimator.cancel();
        }
        if(couponLayoutParams==null){
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();
        }
        // The values from 0 up to couponHeight reach the row only through the update listener,
        // which writes each one into the layout params on every frame.
        expandAnimator = ObjectAnimator.ofInt(linearLayout_coupon, "yy", 0, couponHeight);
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
        // The info text appears at the start, while the row is still growing.
        textView_couponinfo.setVisibility(View.VISIBLE);
    }
    /**
     * 收起优惠券
     */
    public void collapseCoupon() {
        if(expandAnimator!=null && expandAnimator.isRunning()){
            expandAnimator.cancel();
        }
        if(couponLayoutParams==null){
            couponLayoutParams = (LinearLayout.LayoutParams) linearLayout_coupon.getLayoutParams();
        }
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
        // Collapsing discards the applied coupon and resets the shown total to the undiscounted
        // price, so a price of 12990 shows ￥129.9 again.
        coupon = null;
        textView_couponinfo.setText("");
        textView_price.setText("￥" + new DecimalFormat("0.##").format(price / 100.0));
        editText_coupon.setText("");
    }
    private void queryCoupon(String code){
        // Empty codes are ignored, so no loading indicator or request is started for them.
        if (!StringUtil.isEmpty(code)) {
            showLoading();
            couponPresenter.fetchCouponInfo(code);
        }
    }
    public void onEventMainThread(final CouponInfoEvent couponInfoEvent){
        // Only a non-null coupon is stored and applied. A null one means no coupon for the code:
        // the wait ends, and so does a waiting submit, as for an invalid coupon.
        if (couponInfoEvent.getCoupon() != null) {
            coupon = couponInfoEvent.getCoupon();
            hideLoading();
            applyCoupon();
        } else {
            hideLoading();
            pendingSubmit = false;
            showToast("优惠券无效");
            textView_couponinfo.setText("优惠券无效");
        }
    }
    @Override
    public void onEventMainThread(ErrorEvent event) {
        // A failed request, such as the lookup of an unknown code, ends a waiting submit too; only
        // a new tap on submit places the order.
        pendingSubmit = false;
        super.onEventMainThread(event);
    }
    private void applyCoupon() {
        if (coupon != null) {
            // A coupon with an empty code counts as invalid: no price computation is requested for
            // it, and a waiting submit ends.
            if (StringUtil.isEmpty(coupon.getCode())) {
                pendingSubmit = false;
                showToast("优惠券无效");
                textView_couponinfo.setText("优惠券无效");
            } else {
                textView_couponinfo.setText(coupon.getDesc());
                requestPriceCompute();
            }
        }
    }
    private void requestPriceCompute() {
        // Sends the undiscounted price as a string together with the coupon code; the result comes
        // back as a PriceComputeEvent.
        orderPresenter.computePrice("giftbox", "", coupon.getCode(), String.valueOf(price), 0);
    }
    public void onEventMainThread(final PriceComputeEvent priceComputeEvent) {
        // A value of -1.0 marks a failed computation, whose message is shown with the
        // ":range-type" token removed. Otherwise the cents are shown in yuan, so 9990.0 shows as
        // ￥99.9.
        if (priceComputeEvent.getPrice() != -1.0) {
            String newPrice = new DecimalFormat("0.##").format(priceComputeEvent.getPrice() / 100);
            textView_price.setText("￥" + newPrice);
        } else {
            textView_couponinfo.setText(priceComputeEvent.getMsg().replace(":range-type", ""));
        }
        // Runs after either outcome, so a waiting submit places the order with the coupon whether
        // or not the price was accepted.
        if (pendingSubmit) {
            pendingSubmit = false;
            createOrder(coupon != null ? coupon.getCode() : null);
        }
    }
}
