/*
 * Shows one goods item, whose id comes from the launching intent, and lets the user like it,
 * collect it, share it, add it to the cart or buy it. Each onStart asks the goods presenter for
 * the detail, and the answer arrives in onEventMainThread(GoodsEvent). That callback stores it in
 * the goods field and calls showGoods, which reveals the hidden views and fills them. The click
 * handlers read and change that shared goods object and the cart presenter, and they refresh the
 * cart icon after each add. Sharing first requests a URL when none is cached; the reply arrives as
 * a ShareUrlEvent and opens the share popup.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.event.goods.GoodsEvent;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.goods.GoodsPresenter;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.shopcart.ShopcartInfo;
import com.dorrevik.mt.presenter.share.SharePresenter;
import com.dorrevik.mt.presenter.shopcart.ShopcartPresenter;
import com.dorrevik.mt.ui.view.util.ScreenUtils;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsDetailActivity extends MTBaseActivity {
    /**
     * Read from the "GoodsId" intent extra. loadGoods parses it as an int, so a missing or
     * non-numeric value fails there.
     */
    private String  goodsId;
    private GoodsPresenter goodsPresenter;
    private ImageView shareButton;
    private ImageView shopcartButton;
    private ImageView coverImage;
    private TextView titleText;
    private TextView forewordText;
    private TextView priceText;
    private TextView likeCountText;
    private ImageView collectButton;
    private LinearLayout contentLayout;
    private TextView priceLabel;
    private TextView buyButton;
    private TextView addButton;
    private ScrollView contentScroll;
    private RelativeLayout bottomLayout;

    /**
     * Stays null until the first GoodsEvent arrives, and each later event replaces it. The add and
     * buy handlers check for null before using it.
     */
    private Goods goods;

    /**
     * Makes loadImages append the detail images only once per activity instance, although onStart
     * reloads the goods every time the activity starts.
     */
    private boolean detailLoaded = false;

    private ShopcartPresenter shopcartManager;
    /**
     * Cached from the first ShareUrlEvent, so later share taps open the popup without another
     * request.
     */
    private String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodsdetail);
        // initViews runs before the presenters are created. Its call to updateShopcartIcon
        // therefore builds a ShopcartPresenter itself, and the next lines then assign new
        // presenters.
        initViews();

        goodsId = getIntent().getStringExtra("GoodsId");
        goodsPresenter = new GoodsPresenter();
        shopcartManager = new ShopcartPresenter();
    }

    private void initViews(){
        shareButton = (ImageView)findViewById(R.id.imageView_share);
        shopcartButton = (ImageView)findViewById(R.id.imageView_shopcart);
        coverImage = (ImageView)findViewById(R.id.imageView_goods_cover);
        titleText = (TextView)findViewById(R.id.textView_goods_title);
        forewordText = (TextView)findViewById(R.id.textView_goods_foreword);
        priceText = (TextView)findViewById(R.id.textView_goods_price);
        likeCountText = (TextView)findViewById(R.id.textView_goods_likecount);
        collectButton = (ImageView)findViewById(R.id.imageView_goods_collect);
        contentLayout = (LinearLayout)findViewById(R.id.linearLayout_content);
        priceLabel = (TextView)findViewById(R.id.textView_price);
        buyButton = (TextView)findViewById(R.id.textView_buy);
        addButton = (TextView)findViewById(R.id.textView_add);
        contentScroll = (ScrollView)findViewById(R.id.scrollView);
        bottomLayout = (RelativeLayout)findViewById(R.id.relativeLayout_bottom);

        // The content, bottom bar and toolbar buttons stay hidden until showGoods has goods to
        // display.
        contentScroll.setVisibility(View.INVISIBLE);
        bottomLayout.setVisibility(View.INVISIBLE);
        shareButton.setVisibility(View.INVISIBLE);
        shopcartButton.setVisibility(View.INVISIBLE);

        // share opens the share popup, fetching the share URL first if none is cached.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateShopcartIcon();
        shopcartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("跳转到购物车");
            }
        });

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickThrottle reports as rapid are ignored. Otherwise one unit is
                // added unless the per-person limit is already reached in the cart.
                if (!ClickThrottle.isRapidClick()){
                    if (goods != null){
                        if (isPurchaseLimited(goods)){
                            showToast("该商品每人限购" + goods.getPer_person() + "个");
                        }else{
                            shopcartManager.add(goods, 1);
                            updateShopcartIcon();
                            showToast("加入购物车成功");
                        }
                    }
                }
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isRapidClick()){
                    // Buying needs a login token. Without one, the login prompt opens instead.
                    if (!MTApplication.hasToken()){
                        Intent intent=new Intent(GoodsDetailActivity.this, LoginPromptActivity.class);
                        startActivity(intent);
                    }else{
                        if (goods != null){
                            // Stock is a numeric string, so "0" or any negative value counts as
                            // sold out. Otherwise the same limit check as in add applies, then one
                            // unit is added and the cart screen opens.
                            if (Integer.parseInt(goods.getStock()) <= 0){
                                showToast("已售罄,看看其他商品吧");
                            }else{
                                    if (goods != null){
                                        if (isPurchaseLimited(goods)){
                                            showToast("该商品每人限购" + goods.getPer_person() + "个");
                                        }else{
                                            shopcartManager.add(goods, 1);
                                            updateShopcartIcon();
                                            Intent intent = new Intent(GoodsDetailActivity.this, ShopcartActivity.class);
                                            startActivity(intent);
                                        }
                                    }
                            }
                        }
                    }
                }
            }
        });

        shopcartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GoodsDetailActivity.this, ShopcartActivity.class);
                startActivity(intent);
            }
        });

        likeCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ClickThrottle.isRapidClick()){
                    if (!MTApplication.hasToken()){
                        Intent intent=new Intent(GoodsDetailActivity.this, LoginPromptActivity.class);
                        startActivity(intent);
                    }else{
                        // Toggles the like. A hasPraise of 1 means the item is already liked. The
                        // flag is flipped, the request is sent, and the shown count is moved by
                        // one locally instead of waiting for a reload. Example: 12 becomes 13 on a
                        // like and 11 on an unlike.
                        int likecount = goods.getPraise();
                        InteractionPresenter ip = new InteractionPresenter();
                        if (goods.getHasPraise() != 1){
                            goods.setHasPraise(1);
                            ip.praise(MTApplication.token, "goods", goods.getId(), true);
                            likecount += 1;
                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_liked);
                            // setCompoundDrawables draws with the drawable's own bounds, so the
                            // bounds must be set to its intrinsic minimum size first or the icon
                            // will not show.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            likeCountText.setCompoundDrawables(drawable, null, null, null);
                        }else{
                            goods.setHasPraise(0);
                            ip.praise(MTApplication.token, "goods", goods.getId(), false);
                            likecount -= 1;

                            Drawable drawable = getResources().getDrawable(R.mipmap.ic_like);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            likeCountText.setCompoundDrawables(drawable, null, null, null);
                        }
                        goods.setPraise(likecount);
                        likeCountText.setText(String.valueOf(goods.getPraise()));
                    }
                }
            }
        });
    }

    /**
     * Scans the cart for an entry with the same goods id and reports whether one more unit would
     * exceed per_person. Example: with a limit of "3", a cart count of 3 gives 4 > 3, which is
     * limited, and a count of 2 gives 3 > 3, which is not. Goods not yet in the cart are never
     * limited, and per_person is parsed only when an id matches.
     */
    private boolean isPurchaseLimited(Goods goods){
        List<ShopcartInfo> items = shopcartManager.getItems();
        int size = items.size();
        for(int i = 0; i < size; i++){
            if (items.get(i).getGoods().getId().equals(goods.getId())
                    && items.get(i).getCount() + 1 > Integer.parseInt(goods.getPer_person())){
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the full cart icon when the cart holds at least one entry. A null or empty item list
     * shows the empty icon. The presenter is created here when null because initViews calls this
     * before onCreate assigns it.
     */
    private void updateShopcartIcon(){
        if (shopcartManager == null){
            shopcartManager = new ShopcartPresenter();
        }
        if (shopcartManager.getItems() == null || shopcartManager.getItems().size()<=0){
            shopcartButton.setImageResource(R.mipmap.ic_shopcart);
            return;
        }
        shopcartButton.setImageResource(R.mipmap.ic_shopcart_full);
    }

    /**
     * With no cached URL, shows loading and requests one; the popup then opens from the
     * ShareUrlEvent callback. Otherwise the popup opens right away.
     */
    public void share(){
        if (StringUtil.isEmpty(shareUrl)){
            SharePresenter sharePresenter = new SharePresenter();
            showLoading();
            sharePresenter.fetchShareUrl(MTApplication.token, "goods", goodsId);
        }else{
            showShareDialog();
        }
    }

    /**
     * Caches the URL so later shares skip the request, then ends the loading state and opens the
     * popup.
     */
    public void onEventMainThread(ShareUrlEvent event){
        shareUrl = event.getShareUrl().getUrl();
        hideLoading();
        showShareDialog();
    }

    private void showShareDialog(){
        // 获取ImageView上的图片
        coverImage.setDrawingCacheEnabled(true);
        Bitmap imageBitmap = Bitmap.createBitmap(coverImage.getDrawingCache());
        coverImage.setDrawingCacheEnabled(false);

        SharePopupWindow menuWindow = new SharePopupWindow(this, goods.getTitle(), goods.getDesc(), shareUrl, imageBitmap);
        menuWindow.show(coverImage);
    }

    @Override
    protected void onStart(){
        super.onStart();
        showLoading();
        loadGoods();
        updateShopcartIcon();
    }

    /**
     * thumb_img is a comma-separated list of image paths. Each entry gets its own ImageView,
     * appended to contentLayout at once in list order, while its bitmap is set later when loading
     * completes.
     */
    public void loadImages(){
        if (goods != null){
            if (detailLoaded == false){
                detailLoaded = true;
                if (!StringUtil.isEmpty(goods.getThumb_img())){
                    String[] images = goods.getThumb_img().split(",");
                    for (int i = 0; i < images.length; i++) {
                        final ImageView imageView = new ImageView(this);
                        MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(images[i]), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                //设置控件显示的图片
                                int sWidth = ScreenUtils.getScreenWidth(GoodsDetailActivity.this);
                                // Scales the height so the image keeps its aspect ratio at full
                                // screen width. The multiplication comes first so integer division
                                // loses little. Example: an 800×600 image on a 1080-pixel-wide
                                // screen gives 600 × 1080 / 800 = 810.
                                int sHeight = loadedImage.getHeight() * sWidth / loadedImage.getWidth();
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(sWidth, sHeight);
                                imageView.setLayoutParams(lp);
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                imageView.setImageBitmap(loadedImage);
                            }
                        });

                        contentLayout.addView(imageView);
                    }
                }
            }
        }
    }

    /**
     * Does nothing while goods is null. Otherwise it reveals the views hidden in initViews and
     * fills them from the goods.
     */
    private void showGoods(){
        if (goods != null){
            contentScroll.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            shareButton.setVisibility(View.VISIBLE);
            shopcartButton.setVisibility(View.VISIBLE);

            loadImages();

            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(goods.getCover_img()), coverImage, MTApplication.getDisplayImageOptions());
            titleText.setText(goods.getTitle());
            forewordText.setText(goods.getDesc());
            // The price string is an integer number of cents, divided by 100.0 and formatted with
            // two decimals. The ".00" pattern has no integer digit, so "5" shows as "￥ .05".
            priceText.setText("￥ " + new DecimalFormat(".00").format(Integer.valueOf(goods.getPrice())/100.0));
            likeCountText.setText(String.valueOf(goods.getPraise()));
            // A hasPraise of 0 shows the outline like icon, and any other value shows the liked
            // icon.
            if (goods.getHasPraise() == 0){
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeCountText.setCompoundDrawables(drawable, null, null, null);
            }else{
                Drawable drawable = getResources().getDrawable(R.mipmap.ic_liked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                likeCountText.setCompoundDrawables(drawable, null, null, null);
            }

            if (goods.getHasCollection() == 1){
                collectButton.setImageResource(R.mipmap.ic_collect_selected);
            }else{
                collectButton.setImageResource(R.mipmap.ic_collect_normal);
            }
            // Reattached on every showGoods call. It needs a login token, then flips hasCollection
            // between 1 and 0, sends the matching collect request and swaps the icon without
            // waiting for a reload.
            collectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isRapidClick()){
                        if (!MTApplication.hasToken()){
                            Intent intent=new Intent(GoodsDetailActivity.this, LoginPromptActivity.class);
                            startActivity(intent);
                        }else{
                            MTApplication.paused = true;
                            InteractionPresenter ip = new InteractionPresenter();
                            if (goods.getHasCollection() != 1){
                                goods.setHasCollection(1);
                                ip.collect(MTApplication.token, "goods", goods.getId(), true);
                                collectButton.setImageResource(R.mipmap.ic_collect_selected);
                            }else{
                                goods.setHasCollection(0);
                                ip.collect(MTApplication.token, "goods", goods.getId(), false);
                                collectButton.setImageResource(R.mipmap.ic_collect_normal);
                            }
                        }
                    }
                }
            });
            collectButton.setVisibility(View.VISIBLE);

            // Shown like priceText above. Example: "1999" shows as "￥ 19.99".
            priceLabel.setText("￥ " + new DecimalFormat(".00").format(Integer.valueOf(goods.getPrice())/100.0));
        }

    }

    /**
     * goodsId must parse as an int. The result comes back through onEventMainThread(GoodsEvent).
     */
    private void loadGoods(){
        showLoading();
        goodsPresenter.loadGoodsDetail(MTApplication.token, Integer.parseInt(goodsId));
    }

    /**
     * Replaces the held goods with the fresh detail and redraws. Detail images are still added
     * only once because of detailLoaded.
     */
    public void onEventMainThread(GoodsEvent event){
        hideLoading();
        goods = event.getGoods();
        showGoods();
    }
}
