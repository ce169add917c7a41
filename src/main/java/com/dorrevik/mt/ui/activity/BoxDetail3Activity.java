/*
 * Shows one box's details, using the box id passed in the "BoxId" intent extra. On each start the
 * activity uses the detail cached by BoxPresenter if there is one; otherwise it shows a loading
 * state until a BoxDetailEvent delivers the detail. bindBoxDetail then fills the views, adds the
 * card rows once, and wires the buy and like buttons. Sharing fetches a share URL only the first
 * time and opens the share popup when a ShareUrlEvent arrives. Liking or unliking updates the
 * count on screen right away and sets MTApplication.paused, which BoxListActivity reads to reload
 * its list.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.box.BoxPresenter;
import com.dorrevik.mt.presenter.event.box.BoxDetailEvent;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.model.box.BoxDetail;
import com.dorrevik.mt.presenter.share.SharePresenter;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;

public class BoxDetail3Activity extends MTBaseActivity {

    private ImageView shareButton, coverView, collectView;

    private TextView titleView, forewordView, priceView, likeCountView, priceLabel,buyButton;

    private BoxPresenter presenter;

    private BoxDetail boxDetail;

    private String boxId;

    private String shareUrl;

    private LinearLayout contentLayout;

    /**
     * Guards addCards so the card rows are inflated only once. bindBoxDetail runs again on every
     * onStart that finds a cached detail and on every BoxDetailEvent, so without this flag each
     * return to the screen would add the rows a second time.
     */
    private boolean cardsAdded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boxdetail3);

        initViews();

        // The buy button later parses this id with Integer.parseInt, so buying only works when the
        // id is a decimal integer string.
        boxId = getIntent().getStringExtra("BoxId");
        presenter = new BoxPresenter();
    }

    private void initViews() {
        shareButton = (ImageView) findViewById(R.id.imageView_share);
        coverView = (ImageView) findViewById(R.id.imageView_box_cover);
        titleView = (TextView) findViewById(R.id.textView_box_title);
        forewordView = (TextView) findViewById(R.id.textView_box_foreword);
        priceView = (TextView) findViewById(R.id.textView_box_price);
        likeCountView = (TextView) findViewById(R.id.textView_box_likecount);
        collectView = (ImageView) findViewById(R.id.imageView_box_collect);
        contentLayout = (LinearLayout) findViewById(R.id.linearLayout_content);
        priceLabel=(TextView) findViewById(R.id.textView_price);
        buyButton=(TextView) findViewById(R.id.textView_buy);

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
    }
    public void share(){
        // An empty shareUrl means no URL has been fetched yet. In that case the dialog opens only
        // once the ShareUrlEvent arrives; after that, every share reuses the stored URL straight
        // away.
        if (StringUtil.isEmpty(shareUrl)) {
            SharePresenter sharePresenter = new SharePresenter();
            showLoading();
            sharePresenter.fetchShareUrl(MTApplication.token, "box", boxId);
        } else {
            showShareDialog();
        }
    }
    public void onEventMainThread(ShareUrlEvent event) {
        // Stores the URL so that later calls to share() skip the request. The loading state shown
        // in share() is cleared before the popup opens.
        shareUrl = event.getShareUrl().getUrl();
        hideLoading();
        showShareDialog();
    }

    /**
     * The cover is copied out of the drawing cache before the cache is disabled, because disabling
     * it can recycle that bitmap. Nothing is shared until boxDetail has loaded, since its title and
     * foreword are read here.
     */
    private void showShareDialog() {
        if (boxDetail == null) return;
        coverView.setDrawingCacheEnabled(true);
        Bitmap coverBitmap = Bitmap.createBitmap(coverView.getDrawingCache());
        coverView.setDrawingCacheEnabled(false);

        SharePopupWindow window = new SharePopupWindow(BoxDetail3Activity.this, boxDetail.getTitle(), boxDetail.getForeword(), shareUrl, coverBitmap);
        window.show(coverView);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-read on every start, so a detail that was cached after the first load is bound again
        // without a new request. The same empty second argument is passed to getBoxDetail in
        // requestBoxDetail.
        boxDetail = presenter.getCachedBoxDetail(boxId, "");
        if (boxDetail != null) {
            bindBoxDetail();
        } else {
            showLoading();
            requestBoxDetail();
        }
    }

    public void addCards(){
        if(boxDetail!=null&&!cardsAdded){
            cardsAdded=true;
            // The card rows follow the order of getCards(), one inflated item_box_card view per
            // card.
            int len=boxDetail.getCards().size();
            for(int i=0;i<len;i++){
                View view=getLayoutInflater().inflate(R.layout.item_box_card,null);
                ImageView cover=(ImageView)view.findViewById(R.id.imageView_cover);
                MTApplication.imageLoader.displayImage(
                        ImageUrlBuilder.resolveUrl(boxDetail.getCards().get(i).getImage()),
                        cover,
                        MTApplication.getDisplayImageOptions());
                TextView title=(TextView) view.findViewById(R.id.textView_title);
                // A card with a null title or content keeps whatever text the item layout defines,
                // rather than being set to empty.
                if(boxDetail.getCards().get(i).getTitle()!=null){
                    title.setText(boxDetail.getCards().get(i).getTitle());
                }
                TextView foreword=(TextView) view.findViewById(R.id.textView_foreword);
                if(boxDetail.getCards().get(i).getContent()!=null){
                    foreword.setText(boxDetail.getCards().get(i).getContent());
                }

                contentLayout.addView(view);
            }

        }

    }

    /**
     * Bind to UI
     */
    private void bindBoxDetail() {
        if (boxDetail != null) {
            addCards();
            MTApplication.imageLoader.displayImage(
                    ImageUrlBuilder.resolveUrl(boxDetail.getCover_img()),
                    coverView, MTApplication.getDisplayImageOptions());
            titleView.setText(boxDetail.getTitle());
            forewordView.setText(boxDetail.getForeword());
            // The price is in cents. For example, 1999 shows as "￥ 19.99".
            priceView.setText("￥ " + new DecimalFormat(".00").format(Integer.valueOf(boxDetail.getPrice()) / 100.0));
            likeCountView.setText(String.valueOf(boxDetail.getPraise()));
            collectView.setVisibility(View.INVISIBLE);// 无收藏项目

            //buy
            priceLabel.setText("￥ "+new DecimalFormat(".00").format(Integer.valueOf(boxDetail.getPrice()) / 100.0));
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A click that ClickThrottle reports as rapid is ignored, so a double tap
                    // cannot start two purchases.
                    if (!ClickThrottle.isRapidClick()) {
                        // is login ?
                        if (!MTApplication.hasToken()) {
                            // A user without a token is sent to the login prompt, and nothing is
                            // bought.
                            Intent loginintent = new Intent(BoxDetail3Activity.this, LoginPromptActivity.class);
                            startActivity(loginintent);
                        } else {
                            //is storage enough?
                            if (boxDetail.getStock() <= 0) {
                                // A stock of zero or less blocks the purchase with a sold-out
                                // toast.
                                showToast("已售罄,看看其他商品吧");
                            } else {
                                // login & storage enough
                                MTApplication.setBoxDetail(boxDetail);
                                // The full detail reaches BoxBuyActivity through
                                // MTApplication.setBoxDetail. The intent itself carries only the
                                // id, as an int under "boxId".
                                Intent buyintent = new Intent(BoxDetail3Activity.this, BoxBuyActivity.class);
                                buyintent.putExtra("boxId", Integer.parseInt(boxId));
                                startActivity(buyintent);
                            }
                        }
                    }
                }
            });

            // display like
            if (boxDetail.getHasPraise() == 0) {
                // A hasPraise of 0 shows the empty like icon, and any other value shows the liked
                // icon. setBounds is needed because setCompoundDrawables draws with the drawable's
                // own bounds, which are not set on a freshly loaded drawable.
                Drawable like = this.getResources().getDrawable(R.mipmap.ic_like);
                like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
                likeCountView.setCompoundDrawables(like, null, null, null);
            } else {
                Drawable liked = this.getResources().getDrawable(R.mipmap.ic_liked);
                liked.setBounds(0, 0, liked.getMinimumWidth(), liked.getMinimumHeight());
                likeCountView.setCompoundDrawables(liked, null, null, null);
            }
            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The praise count changes on screen without waiting for the server's reply.
                    // For example, a count of 5 that is not yet liked becomes 6 with hasPraise set
                    // to 1, and a second tap brings it back to 5 with hasPraise 0.
                    if(!ClickThrottle.isRapidClick()) {
                        // check login
                        if (!MTApplication.hasToken()) {
                            startActivity(new Intent(BoxDetail3Activity.this, LoginPromptActivity.class));
                            return;
                        }

                        // display icon
                        int likes = boxDetail.getPraise();
                        // This local presenter hides the activity's BoxPresenter field inside this
                        // listener.
                        InteractionPresenter presenter = new InteractionPresenter();
                        if (boxDetail.getHasPraise() != 1) {
                            boxDetail.setHasPraise(1);

                            // update to server request
                            likes += 1;
                            // request to remote server
                            presenter.praise(MTApplication.token, "box", boxDetail.getId(), true);

                            Drawable liked = BoxDetail3Activity.this.getResources().getDrawable(R.mipmap.ic_liked);
                            liked.setBounds(0, 0, liked.getMinimumWidth(), liked.getMinimumHeight());
                            likeCountView.setCompoundDrawables(liked, null, null, null);
                            // Setting paused makes BoxListActivity fetch its list again on its
                            // next onStart, so the list can reflect the changed praise.
                            MTApplication.paused = true;
                        } else {
                            boxDetail.setHasPraise(0);

                            // update to server request
                            likes -= 1;
                            // request to remote server
                            presenter.praise(MTApplication.token, "box", boxDetail.getId(), false);

                            Drawable like = BoxDetail3Activity.this.getResources().getDrawable(R.mipmap.ic_like);
                            like.setBounds(0, 0, like.getMinimumWidth(), like.getMinimumHeight());
                            likeCountView.setCompoundDrawables(like, null, null, null);
                            MTApplication.paused = true;
                        }
                        // The new count is written back into boxDetail, so the next toggle, and
                        // any later bind of this same object, starts from it.
                        boxDetail.setPraise(likes);

                        likeCountView.setText(String.valueOf(boxDetail.getPraise()));
                    }
                }
            });
        }

    }



    /**
     * fetch box detail remote
     */
    private void requestBoxDetail() {
        showLoading();
        presenter.getBoxDetail(MTApplication.token, boxId, "");
    }

    /**
     * The event's detail replaces boxDetail, and the views are bound again. If a detail arrives a
     * second time, its cards are not added again because cardsAdded is already set.
     */
    public void onEventMainThread(BoxDetailEvent event) {
        hideLoading();
        boxDetail = event.getBoxDetail();
        bindBoxDetail();
    }


}
