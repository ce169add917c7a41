/*
 * A RecyclerView adapter for a community feed: position 0 is always a header row holding a
 * horizontal category list, and each later position shows one article. Article rows map to index
 * position minus one in articleList. Binding a row wires three taps: like, collect and comments.
 * Each one opens LoginPromptActivity when MTApplication has no token. Like and collect flip flags
 * on the Article object itself, call InteractionPresenter and redraw the row at once. Categories
 * can come through the constructor or later through setCategoryList, which swaps the header's
 * inner adapter only after the header holder exists.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.favor.InteractionPresenter;
import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.presenter.model.category.Category;
import com.dorrevik.mt.ui.activity.ArticleListActivity;
import com.dorrevik.mt.ui.activity.CommentsActivity;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 社区文章列表适配器
 *
 */
public class CommunityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType: TYPE_HEADER only for position 0, TYPE_ITEM for
     * every other position.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private Context mContext;

    private List<Article> articleList;
    private List<Category> categoryList;

    private RecyclerView recyclerView;
    private RecycleItemClickListener recycleItemClickListener;

    /**
     * Kept so setCategoryList can reach the header's inner list; it stays null until the
     * RecyclerView first asks for a header holder.
     */
    private HeaderViewHolder headerViewHolder;

    /**
     * Rebuilt each time a non-empty category list is applied, in onCreateViewHolder or in
     * setCategoryList.
     */
    private ArticleCategoryAdapter articleCategoryAdapter;


    /**
     * 构造方法
     * @param context 上下文
     */
    public CommunityAdapter(Context context, RecyclerView recyclerView, RecycleItemClickListener listener, List<Article> articleList, List<Category> categoryList) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.recycleItemClickListener = listener;

        this.articleList = articleList;
        this.categoryList = categoryList;
    }

    /**
     * 创建ViewHolder
     * @param parent 父视图
     * @return 创建的Holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View header_view = LayoutInflater.from(mContext).inflate(R.layout.item_article_head, parent, false);
            headerViewHolder = new HeaderViewHolder(header_view);
            // The header's inner RecyclerView scrolls sideways, so categories sit in one row.
            headerViewHolder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

            // With a null or empty category list the header row is hidden and gets no inner
            // adapter; a later setCategoryList with items makes it visible again.
            if (categoryList != null && categoryList.size() > 0) {
                articleCategoryAdapter = new ArticleCategoryAdapter(mContext, recyclerView, categoryList, new RecycleItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(mContext, ArticleListActivity.class);

                        // The click reads the categoryList field when the tap happens, so position
                        // indexes whatever list the field holds at that moment.
                        intent.putExtra("title", categoryList.get(position).getTitle());
                        intent.putExtra("categoryId", categoryList.get(position).getId());

                        mContext.startActivity(intent);
                    }
                });
                headerViewHolder.recyclerView.setAdapter(articleCategoryAdapter);
            } else {
                headerViewHolder.itemView.setVisibility(View.GONE);
            }

            return headerViewHolder;
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_article, parent, false);
            return new SimpleViewHolder(view);
        }
    }

    /**
     * 绑定ViewHolder
     * @param holder itemView的持有者
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof SimpleViewHolder) {
            final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;

            // Position 0 is the header, so position 3 shows articleList.get(2).
            final Article article = articleList.get(position - 1);

            // The listener receives the adapter position, which counts the header, not the
            // article's index in articleList.
            simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recycleItemClickListener != null) {
                        recycleItemClickListener.onItemClick(position);
                    }
                }
            });

            // Clearing the bitmap and tag first means a recycled holder shows no earlier cover,
            // and any load still running for the old row fails the tag check in its callback.
            simpleViewHolder.cover.setImageBitmap(null);
            simpleViewHolder.cover.setTag(null);
            // The cover image wins over the thumbnail; if both are empty the view stays blank.
            if (!StringUtil.isEmpty(article.getCover_img())) {
                //加载封面图片
                String url = ImageUrlBuilder.resolveUrl(article.getCover_img());
                // The tag must hold this URL before the load starts so the completion callback can
                // tell whether the holder still belongs to this row.
                simpleViewHolder.cover.setTag(url);
                MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The holder may have been rebound to another row before the load
                        // finished; then its tag holds that row's URL and this bitmap is not its.
                        if (!imageUri.equals(simpleViewHolder.cover.getTag())) return;
                        simpleViewHolder.cover.setImageBitmap(loadedImage);
                    }
                });
            } else if (!StringUtil.isEmpty(article.getThumb_img())) {
                //没有封面时加载缩略图
                String url = ImageUrlBuilder.resolveUrl(article.getThumb_img());
                // Same tag guard as for the cover, applied to the thumbnail URL.
                simpleViewHolder.cover.setTag(url);
                MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (!imageUri.equals(simpleViewHolder.cover.getTag())) return;
                        simpleViewHolder.cover.setImageBitmap(loadedImage);
                    }
                });
            }



            simpleViewHolder.title.setText(article.getTitle());
            simpleViewHolder.textView_foreword.setText(article.getForeword());

            //点赞
            simpleViewHolder.textView_likecount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that ClickThrottle reports as rapid are dropped, so quick double taps
                    // do not toggle the like twice.
                    if (!ClickThrottle.isRapidClick()) { //快速点击限制
                        if (!MTApplication.hasToken()) {
                            Intent intent = new Intent(mContext, LoginPromptActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            // The like count is stored as text and must parse as an integer, or
                            // parseInt throws here.
                            int count = Integer.parseInt(article.getPraise());

                            InteractionPresenter interactionPresenter = new InteractionPresenter();

                            // Any hasPraise value other than 1 counts as not liked. Example:
                            // praise "5" and hasPraise 0 gives hasPraise 1, a praise call with
                            // true, count 6 and the ic_liked icon.
                            if (article.getHasPraise() != 1) {
                                article.setHasPraise(1);

                                // The row changes right after this call, whatever the presenter
                                // later does with the request.
                                interactionPresenter.praise(MTApplication.token, "article", article.getId(), true);

                                count++;

                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_liked);
                                // setCompoundDrawables draws using the drawable's own bounds, so
                                // they are set to its minimum size first; without bounds the icon
                                // does not show.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                simpleViewHolder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
                            } else {
                                article.setHasPraise(0);

                                interactionPresenter.praise(MTApplication.token, "article", article.getId(), false);

                                count--;

                                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                simpleViewHolder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
                            }

                            // The new count is written back to the Article so a later rebind of
                            // this row shows it.
                            article.setPraise(String.valueOf(count));

                            simpleViewHolder.textView_likecount.setText(article.getPraise());
                        }
                    }
                }
            });


            // The icon is set on every bind because the holder may have last shown another
            // article's like state.
            if (article.getHasPraise() == 1) {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_liked);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                simpleViewHolder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                simpleViewHolder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
            }
            simpleViewHolder.textView_likecount.setText(article.getPraise());


            // getComment() must not be null.
            simpleViewHolder.textView_commcount.setText(article.getComment().getCount());
            // Opening comments goes through gotoCommentListActivity, which checks for a token
            // first.
            simpleViewHolder.textView_commcount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoCommentListActivity(article);
                }
            });

            //收藏
            if (article.getHasCollection() == 1) {
                simpleViewHolder.imageView_collect.setImageResource(R.mipmap.ic_collect_selected);
            } else {
                simpleViewHolder.imageView_collect.setImageResource(R.mipmap.ic_collect_normal);
            }
            // Collect works like the like toggle: throttled, needs a token, flips hasCollection on
            // the Article and swaps the icon at once.
            simpleViewHolder.imageView_collect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isRapidClick()) { //快速点击限制
                        if (!MTApplication.hasToken()) {
                            Intent intent = new Intent(mContext, LoginPromptActivity.class);
                            mContext.startActivity(intent);
                        } else {
                            InteractionPresenter interactionPresenter = new InteractionPresenter();

                            // Any hasCollection value other than 1 counts as not collected, so the
                            // tap collects.
                            if (article.getHasCollection() != 1) {
                                article.setHasCollection(1);

                                interactionPresenter.collect(MTApplication.token, "article", article.getId(), true);

                                simpleViewHolder.imageView_collect.setImageResource(R.mipmap.ic_collect_selected);
                            } else {
                                article.setHasCollection(0);

                                interactionPresenter.collect(MTApplication.token, "article", article.getId(), false);

                                simpleViewHolder.imageView_collect.setImageResource(R.mipmap.ic_collect_normal);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens the comment list for one article, or the login prompt when there is no token. The
     * article id must parse as an integer for the pid extra.
     */
    private void gotoCommentListActivity(Article article) {
        if (!MTApplication.hasToken()) {
            Intent intent = new Intent(mContext, LoginPromptActivity.class);
            mContext.startActivity(intent);
        } else {
            Intent intent = new Intent(mContext, CommentsActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("pid", Integer.parseInt(article.getId()));
            intent.putExtra("title", article.getTitle());
            mContext.startActivity(intent);
        }
    }


    /**
     * 获取数据数量
     * @return 数量
     */
    @Override
    public int getItemCount() {
        // One extra slot for the header, so an empty article list still yields one row.
        return articleList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }


    /**
     * Replaces the list reference and rebinds every row. It must not be null, because getItemCount
     * calls size on it.
     */
    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
        notifyDataSetChanged();
    }

    /**
     * Before the first layout there is no header holder yet: the list is kept, and
     * onCreateViewHolder builds the header from it. An empty or null list is ignored and the
     * current header is left as it is.
     */
    public void setCategoryList(final List<Category> categoryList) {
        if (categoryList != null && categoryList.size() > 0) {
            this.categoryList = categoryList;
            if (headerViewHolder == null) return;
            // Undoes the GONE set in onCreateViewHolder when the header was first built without
            // categories.
            headerViewHolder.itemView.setVisibility(View.VISIBLE);

            // A new inner adapter is built for each call. Its click handler indexes the list
            // passed in here, not the field.
            articleCategoryAdapter = new ArticleCategoryAdapter(mContext, recyclerView, categoryList, new RecycleItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(mContext, ArticleListActivity.class);

                    intent.putExtra("title", categoryList.get(position).getTitle());
                    intent.putExtra("categoryId", categoryList.get(position).getId());

                    mContext.startActivity(intent);
                }
            });

            headerViewHolder.recyclerView.setAdapter(articleCategoryAdapter);
        }
    }

    /**
     * 定义item视图的ViewHolder
     *
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one article row, looked up once per holder so binding does not search the
         * layout again.
         */
        public ImageView cover; //封面
        public TextView title; //标题
        public TextView textView_foreword; //导言
        public TextView textView_likecount; //点赞数量
        public TextView textView_commcount; //评论数量
        public ImageView imageView_collect; //收藏

        public SimpleViewHolder(View view) {
            super(view);

            cover = (ImageView) view.findViewById(R.id.imageView_cover);
            title = (TextView) view.findViewById(R.id.textView_title);
            textView_foreword = (TextView) view.findViewById(R.id.textView_foreword);
            textView_likecount = (TextView) view.findViewById(R.id.textView_likecount);
            textView_commcount = (TextView) view.findViewById(R.id.textView_commcount);
            imageView_collect = (ImageView) view.findViewById(R.id.imageView_collect);
        }
    }

    /**
     * Holds the header row's inner RecyclerView, whose layout manager and adapter are set by the
     * outer adapter.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public HeaderViewHolder(View view) {
            super(view);

            recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        }
    }
}
