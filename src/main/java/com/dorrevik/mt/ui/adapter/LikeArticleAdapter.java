/*
 * Lists articles, each row showing a cover, title, foreword, praise count and comment count, with
 * a collect icon always shown as selected. Tapping the praise count toggles the praise through
 * InteractionPresenter and updates the model and the text; tapping the comment count opens
 * CommentsActivity; tapping the collect icon sends an uncollect request and removes the row from
 * the list. Praise and comments first check for a token and open LoginPromptActivity without one.
 * Row taps are reported by position to the RecycleItemClickListener.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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
import com.dorrevik.mt.ui.activity.CommentsActivity;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.LogUtils;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class LikeArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list read by position; the collect handler removes entries from it directly, so it
     * must be a modifiable list or remove throws UnsupportedOperationException.
     */
    private List<Article> articleList;
    private Context mContext;
    private RecyclerView recyclerView;
    private RecycleItemClickListener recycleItemClickListener;

    public LikeArticleAdapter(Context mContext,
                              RecyclerView recyclerView,
                              RecycleItemClickListener recycleItemClickListener,
                              List<Article> articleList) {
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        this.recycleItemClickListener = recycleItemClickListener;
        this.articleList = articleList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so the view type is ignored.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_article, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final SimpleViewHolder holder = (SimpleViewHolder) holder1;
        // Captures position at bind time; the full rebind after a removal refreshes it.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycleItemClickListener != null) {
                    recycleItemClickListener.onItemClick(position);
                }
            }
        });

        final Article article = articleList.get(position);
        // Uses the cover image first, then the thumbnail. With neither, the view is cleared. The
        // tag holds the URL this row loads, so a load finished after a rebind is not shown.
        if (!StringUtil.isEmpty(article.getCover_img())) {
            String url = ImageUrlBuilder.resolveUrl(article.getCover_img());
            holder.cover.setTag(url);
            MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!imageUri.equals(holder.cover.getTag())) return;
                    holder.cover.setImageBitmap(loadedImage);
                }
            });
        } else if (!StringUtil.isEmpty(article.getThumb_img())) {
            String url = ImageUrlBuilder.resolveUrl(article.getThumb_img());
            holder.cover.setTag(url);
            MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (!imageUri.equals(holder.cover.getTag())) return;
                    holder.cover.setImageBitmap(loadedImage);
                }
            });
        } else {
            holder.cover.setTag(null);
            holder.cover.setImageDrawable(null);
        }
        holder.title.setText(article.getTitle());
        holder.textView_foreword.setText(article.getForeword());
        //点赞
        holder.textView_likecount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rapid repeat taps are dropped.
                if (ClickThrottle.isRapidClick()) return;
                if (!MTApplication.hasToken()) {
                    Intent intent = new Intent(mContext, LoginPromptActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // Praise is a numeric string, and a non-numeric value throws
                    // NumberFormatException here. The count moves by one in the same direction as
                    // the toggle, is written back to the model and is then shown.
                    Integer praiseCount = Integer.parseInt(article.getPraise());
                    InteractionPresenter interactionPresenter = new InteractionPresenter();
                    // Any hasPraise value other than 1 counts as not praised, so the tap sends
                    // praise with true; a value of 1 sends false.
                    if (article.getHasPraise() != 1) {//状态转为点赞
                        article.setHasPraise(1);
                        interactionPresenter.praise(MTApplication.token, "article", article.getId(), true);
                        praiseCount++;
                        // setCompoundDrawables draws nothing without bounds, so the drawable gets
                        // bounds of its minimum size first; the same steps repeat for each state
                        // below.
                        Drawable drawable = mContext.getResources().getDrawable(
                                R.mipmap.ic_liked);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        holder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
                    } else {
                        article.setHasPraise(0);
                        interactionPresenter.praise(MTApplication.token, "article", article.getId(), false);
                        praiseCount--;
                        Drawable drawable = mContext.getResources().getDrawable(
                                R.mipmap.ic_like);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                drawable.getMinimumHeight());
                        holder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
                    }
                    article.setPraise(String.valueOf(praiseCount));
                    holder.textView_likecount.setText(article.getPraise());
                }
            }
        });
        // Sets the icon from the model on every bind so a recycled row does not keep the previous
        // article's praise state.
        if (article.getHasPraise() == 1) {//1: 已点赞 0 未点赞
            Drawable drawable = mContext.getResources().getDrawable(
                    R.mipmap.ic_liked);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(
                    R.mipmap.ic_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
        }
        holder.textView_likecount.setText(article.getPraise());
        holder.textView_commcount.setText(article.getComment().getCount());
        //评论
        holder.textView_commcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check and the extras are handled in gotoCommentListActivity.
                gotoCommentListActivity(article);
            }
        });

        //收藏功能
        holder.imageView_collect.setImageResource(R.mipmap.ic_collect_selected);
        // Every row shows the collect icon as selected; a tap sends collect with false and drops
        // the article from this list.
        holder.imageView_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isRapidClick()) return;
                InteractionPresenter interactionPresenter = new InteractionPresenter();
                interactionPresenter.collect(MTApplication.token, "article", article.getId(), false);
                LogUtils.log("position = " + position);
                // Removes the article at the captured position; notifyItemRemoved animates the
                // removal, and notifyDataSetChanged then rebinds all rows so each listener
                // captures its new position.
                articleList.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the comment list with type 4, the article id parsed as an int as pid, and the title; a
     * non-numeric id throws NumberFormatException. Without a token the login prompt opens instead.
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

    @Override
    public int getItemCount() {
        return articleList.size();
    }

    /**
     * Replaces the list reference, without copying it, and rebinds all rows.
     */
    public void setArticleList(List<Article> articleList) {
        this.articleList = articleList;
        notifyDataSetChanged();
    }

    /**
     * Views of one article row, looked up once per inflated layout.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView title, textView_foreword;
        public TextView textView_likecount, textView_commcount;
        public ImageView imageView_collect;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.imageView_cover);
            title = (TextView) itemView.findViewById(R.id.textView_title);
            textView_foreword = (TextView) itemView.findViewById(R.id.textView_foreword);
            textView_likecount = (TextView) itemView.findViewById(R.id.textView_likecount);
            textView_commcount = (TextView) itemView.findViewById(R.id.textView_commcount);
            imageView_collect = (ImageView) itemView.findViewById(R.id.imageView_collect);
        }
    }
}
