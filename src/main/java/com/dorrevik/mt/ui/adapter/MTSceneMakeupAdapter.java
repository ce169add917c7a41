/*
 * Feeds a RecyclerView whose position 0 is a banner header and whose later positions are articles,
 * so article i sits at adapter position i + 1 and the item count is the article count plus one.
 * The header binds a ChildViewPager of banners and keeps a CardIndicatorView in step with page
 * changes. On a single tap it routes by the banner's method and action: internal actions request a
 * list through the box or lightning presenter, then open the matching activity, and webview opens
 * WebViewActivity with the banner's URL and text. Article rows load a cover or thumbnail image
 * asynchronously and tag each view with its URL, so a recycled view ignores results for its old
 * article. setArticleList and setBannerArticlesfo replace a list and rebind everything. Both
 * lists' sizes are read on every bind, so neither may be null.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.api.request.box.BoxCategories;
import com.dorrevik.mt.api.request.lightning.LightningCategories;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.utils.ClickGuard;
import com.dorrevik.mt.utils.LogUtils;
import com.dorrevik.mt.utils.StringUtils;
import com.dorrevik.mt.presenter.ImageUrlHelper;
import com.dorrevik.mt.presenter.box.BoxPresenter;
import com.dorrevik.mt.presenter.lightning.LightningPresenter;
import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.presenter.model.config.GeneralInfo;
import com.dorrevik.mt.ui.activity.BoxActivity;
import com.dorrevik.mt.ui.activity.LightningActivity;
import com.dorrevik.mt.ui.activity.MonthBoxActivity;
import com.dorrevik.mt.ui.activity.WebViewActivity;
import com.dorrevik.mt.ui.view.CardIndicatorView;
import com.dorrevik.mt.ui.view.ChildViewPager;
import com.dorrevik.mt.ui.view.utils.DensityUtils;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class MTSceneMakeupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: only position 0 is the header; every other position is an article row.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private final Context mContext;

    private final RecyclerView mRecyclerView;
    private List<Article> articleList;
    private List<GeneralInfo> bannerArticlesfoList;

    private BoxPresenter boxPresenter;
    private LightningPresenter lightningPresenter;

    public MTSceneMakeupAdapter(Context context, RecyclerView recyclerView, List<Article> articleList, List<GeneralInfo> bannerArticlesfoList) {
        mContext = context;
        mRecyclerView = recyclerView;
        this.articleList = articleList;
        this.bannerArticlesfoList = bannerArticlesfoList;

        boxPresenter = new BoxPresenter();
        lightningPresenter = new LightningPresenter();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_HEADER) {

            // Both layouts are inflated against the parent, which gives them layout params that
            // the holders read at creation.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.head_scenemakeup, parent, false);
            viewHolder = new HeaderViewHolder(itemView);
        } else {

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_scenemakeup2, parent, false);
            viewHolder = new SimpleViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof HeaderViewHolder) {
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // The cast requires the RecyclerView to use a GridLayoutManager; any other layout
            // manager supplies a different params type and the cast throws.
            GridLayoutManager.LayoutParams mlp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            // With no banners the header collapses to a fixed 95dp strip instead of the pager's
            // layout height, which it gets back once banners are set.
            if (bannerArticlesfoList.size() <= 0) {
                mlp.height = DensityUtils.dpToPx(mContext, 95);
            } else {
                // layoutHeight was read from the freshly inflated layout, so this restores the XML
                // height even after an earlier bind set 95dp on this holder.
                mlp.height = headerViewHolder.layoutHeight;
            }
            holder.itemView.setLayoutParams(mlp);


            // A new head adapter is built on every header bind, so the pager always shows the
            // current banner list, starting again from its first page.
            headerViewHolder.childViewPager.setAdapter(new MTMakeupHeadAdapter(mContext, bannerArticlesfoList));
            headerViewHolder.childViewPager.setOnSingleTouchListener(new ChildViewPager.SingleTouchListener() {
                @Override
                public void onSingleTouch() {
                    if (!ClickGuard.isFastDoubleClick()) {

                        // The pager's current page index is used directly as an index into
                        // bannerArticlesfoList.
                        GeneralInfo generalInfo = bannerArticlesfoList.get(headerViewHolder.childViewPager.getCurrentItem());
                        if (generalInfo.getMethod().equals("internal")) {

                            if (generalInfo.getAction().equals("box/limited")) {
                                // The list request is sent and the activity started in the same
                                // tap, without waiting for the request; an internal action other
                                // than these three does nothing.
                                getBoxlist();

                                Intent intent = new Intent(mContext, BoxActivity.class);
                                mContext.startActivity(intent);
                            } else if (generalInfo.getAction().equals("box/monthly")) {
                                getMonthBoxlist();

                                Intent intent = new Intent(mContext, MonthBoxActivity.class);
                                mContext.startActivity(intent);
                            } else if (generalInfo.getAction().equals("lightning")) {
                                getLinghtningList();

                                Intent intent = new Intent(mContext, LightningActivity.class);
                                mContext.startActivity(intent);
                            }
                        } else if (generalInfo.getMethod().equals("webview")) {
                            // The banner's URL and text are passed as the "url" and "title"
                            // extras.
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("url", generalInfo.getUrl());
                            intent.putExtra("title", generalInfo.getText());
                            mContext.startActivity(intent);
                        } else if (generalInfo.getMethod().equals("image")) {
                        }
                    }
                }
            });
            headerViewHolder.childViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    headerViewHolder.cardIndicatorView.setSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The indicator count is reset to the banner count on each header bind; with no
            // banners it is 0.
            headerViewHolder.cardIndicatorView.setIndicatorSize(bannerArticlesfoList.size());

        } else {
            final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;

            // Without banners the first article sits right under the short header, so its top
            // margin is dropped; other rows keep their layout's margin.
            if (bannerArticlesfoList.size() <= 0 && position == 1) {
                GridLayoutManager.LayoutParams mlp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                mlp.topMargin = 0;
                holder.itemView.setLayoutParams(mlp);
            } else {
                GridLayoutManager.LayoutParams mlp = (GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // layoutTopMargin was read when the holder was created, so a recycled holder whose
                // margin was zeroed for position 1 gets its XML margin back.
                mlp.topMargin = simpleViewHolder.layoutTopMargin;
                holder.itemView.setLayoutParams(mlp);
            }

            // Subtracting 1 skips the header; for example, adapter position 3 shows
            // articleList.get(2).
            Article article = articleList.get(position - 1);
            simpleViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The default image is shown and the tag cleared before any load starts, so a recycled
            // holder never shows the previous article's picture. When both the cover and thumbnail
            // are empty, the default image stays.
            simpleViewHolder.image.setImageResource(R.mipmap.img_defualt);
            simpleViewHolder.image.setTag(null);

            // The cover image is preferred; the thumbnail is loaded only when the cover is empty.
            if (!StringUtils.isEmpty(article.getCover_img())) {

                String url = ImageUrlHelper.buildImageUrl(article.getCover_img());
                simpleViewHolder.image.setTag(url);
                // loadImage only delivers a bitmap, so the callback sets it after the tag check
                // instead of binding the view directly.
                MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // A holder rebound to another article since this load began carries its URL.
                        if (!imageUri.equals(simpleViewHolder.image.getTag())) return;

                        simpleViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        simpleViewHolder.image.setImageBitmap(loadedImage);
                    }
                });
            } else if (!StringUtils.isEmpty(article.getThumb_img())) {

                String url = ImageUrlHelper.buildImageUrl(article.getThumb_img());
                simpleViewHolder.image.setTag(url);
                MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (!imageUri.equals(simpleViewHolder.image.getTag())) return;

                        simpleViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        simpleViewHolder.image.setImageBitmap(loadedImage);
                    }
                });
            }

            if (article == null) {
                LogUtils.log("article is null");
            }
            simpleViewHolder.foreword.setText(article.getForeword());

            simpleViewHolder.title.setText(article.getTitle());
            // Shows only the text before the first space, so "day time" displays "day"; a value
            // with no space is shown whole.
            simpleViewHolder.date.setText(article.getOnline_time().split(" ")[0]);

        }
    }

    // box monthly
    private void getMonthBoxlist() {
        if (boxPresenter == null) {
            boxPresenter = new BoxPresenter();
        }

        // The monthly box category is requested with the application context, not the adapter's
        // context.
        boxPresenter.getBoxList(MTApplication.appContext, BoxCategories.BoxCategory.MONTH);

    }

    // box general
    private void getBoxlist() {
        if (boxPresenter == null) {
            boxPresenter = new BoxPresenter();
        }

        // Same request as for the monthly list, but for the general box category behind the
        // "box/limited" action.
        boxPresenter.getBoxList(MTApplication.appContext, BoxCategories.BoxCategory.GENERAL);

    }


    private void getLinghtningList() {
        if (lightningPresenter == null) {
            lightningPresenter = new LightningPresenter();
        }
        // Requests every lightning category before LightningActivity opens.
        lightningPresenter.getLightningList(MTApplication.appContext, LightningCategories.LightningCategory.ALL);

    }

    /**
     * notifyDataSetChanged rebinds the header as well, which rebuilds its pager adapter.
     */
    public void setArticleList(List<Article> articles) {
        this.articleList = articles;
        notifyDataSetChanged();
    }

    public void setBannerArticlesfo(List<GeneralInfo> bannerArticlesfo) {
        this.bannerArticlesfoList = bannerArticlesfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return isPositionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    @Override
    public int getItemCount() {
        // The header counts as one item, so it is still shown when the article list is empty.
        return articleList.size() + 1;
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView foreword;
        public final TextView date;
        public final int layoutTopMargin;

        public SimpleViewHolder(View view) {
            super(view);
            // This must be read at creation, while the params still hold the inflated XML margin;
            // onBindViewHolder overwrites that margin later.
            layoutTopMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin;
            title = (TextView) view.findViewById(R.id.textView_title);
            foreword = (TextView) view.findViewById(R.id.textView_foreword);
            date = (TextView) view.findViewById(R.id.textView_date);
            image = (ImageView) view.findViewById(R.id.imageView);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public ChildViewPager childViewPager;
        public CardIndicatorView cardIndicatorView;
        public final int layoutHeight;

        public HeaderViewHolder(View view) {
            super(view);
            // Read once from the inflated layout so header binds can restore it after the
            // no-banner 95dp override.
            layoutHeight = view.getLayoutParams().height;
            childViewPager = (ChildViewPager) view.findViewById(R.id.childViewPager);
            cardIndicatorView = (CardIndicatorView) view.findViewById(R.id.cardIndicatorView);
        }
    }
}
