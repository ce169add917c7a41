/*
 * Binds a list of Article objects into item_article rows of a RecyclerView, each showing a cover
 * image, title, foreword, like count, comment count and a collect icon. onCreateViewHolder
 * inflates a row into a SimpleViewHolder, and onBindViewHolder fills it from the article at that
 * position and installs the click handlers. Like and collect taps edit the Article object itself
 * and the visible row straight away, then send the change through InteractionPresenter, so later
 * binds read back those edits from the shared list. Tapping the comment count opens the comments
 * screen, and each of these actions first checks for a login token.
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
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context mContext;
  private RecyclerView recyclerView;
  private RecycleItemClickListener recycleItemClickListener;

  /**
   * Held by reference, not copied, so edits made by the caller or by the like and collect handlers
   * appear on the next bind; its size is the row count.
   */
  private List<Article> articleList;

  public ArticleAdapter(Context context, RecyclerView recyclerView, RecycleItemClickListener itemClickListener, List<Article> articleList) {
    this.mContext = context;
    this.recyclerView = recyclerView;
    this.recycleItemClickListener = itemClickListener;
    this.articleList = articleList;

  }

  /**
   * 创建ViewHolder(必须实现的方法)
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
    // only so the layout's own params apply.
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_article, parent, false);
    return new SimpleViewHolder(view);
  }

  /**
   * 数据的绑定显示(必须实现的方法)
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
    // Reports the position captured at bind time to the optional item listener; with a null
    // listener a row tap does nothing.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (recycleItemClickListener != null) {
          recycleItemClickListener.onItemClick(position);
        }
      }
    });
    final Article article = articleList.get(position);
    //显示图片的配置
    if (!StringUtil.isEmpty(article.getCover_img())) {
      // The cover image takes priority, and the thumbnail is used only when the cover is empty;
      // with neither, the image is cleared.
      String url = ImageUrlBuilder.resolveUrl(article.getCover_img());
      // The resolved URL is stored as the tag before the load starts, so the completion callback
      // can compare it with whatever row the holder shows by then.
      simpleViewHolder.cover.setTag(url);
      MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          // A holder recycled for another row since this load began carries that row's URL.
          if (!imageUri.equals(simpleViewHolder.cover.getTag())) return;
          simpleViewHolder.cover.setImageBitmap(loadedImage);
        }
      });
    } else if (!StringUtil.isEmpty(article.getThumb_img())) {
      String url = ImageUrlBuilder.resolveUrl(article.getThumb_img());
      simpleViewHolder.cover.setTag(url);
      MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          if (!imageUri.equals(simpleViewHolder.cover.getTag())) return;
          simpleViewHolder.cover.setImageBitmap(loadedImage);
        }
      });
    } else {
      // Clearing the tag makes a load still running for an earlier article fail the equals check
      // in its callback, and clearing the drawable removes that article's image from the recycled
      // view.
      simpleViewHolder.cover.setTag(null);
      simpleViewHolder.cover.setImageDrawable(null);
    }
    simpleViewHolder.title.setText(article.getTitle());
    simpleViewHolder.textView_foreword.setText(article.getForeword());
    // 点赞
    simpleViewHolder.textView_likecount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 点击过于频繁的过滤
        if (!ClickThrottle.isRapidClick()) {
          // 登录提示
          if (!MTApplication.hasToken()) {
            Intent it = new Intent(mContext, LoginPromptActivity.class);
            mContext.startActivity(it);
            return;
          }
          // The count is held as text, so it is parsed, stepped by one and written back as text;
          // e.g. "12" becomes "13" on a like, or "11" when a liked article is unliked.
          int likeCount = Integer.parseInt(article.getPraise());
          InteractionPresenter interactionPresenter = new InteractionPresenter();
          // hasPraise 1 means liked and any other value counts as not liked. The model flag, the
          // server call, the icon and the count all change in the same tap, without waiting on any
          // result here.
          if (article.getHasPraise() != 1) {
            article.setHasPraise(1);
            interactionPresenter.praise(MTApplication.token, "article", article.getId(), true);
            likeCount++;
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_liked);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            simpleViewHolder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
          } else {
            article.setHasPraise(0);
            interactionPresenter.praise(MTApplication.token, "article", article.getId(), false);
            likeCount--;
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            simpleViewHolder.textView_likecount.setCompoundDrawables(drawable, null, null, null);
          }
          article.setPraise(String.valueOf(likeCount));
          simpleViewHolder.textView_likecount.setText(article.getPraise());
        }

      }
    });
    // The icon is chosen on every bind, not only in the tap handler, because a recycled holder
    // still carries the icon of the row it showed before.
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

    // Comment
    simpleViewHolder.textView_commcount.setText(article.getComment().getCount());
    simpleViewHolder.textView_commcount.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gotoCommentListActivity(article);
      }
    });
    // 收藏
    simpleViewHolder.imageView_collect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
    // Same per-bind reset as the like icon: hasCollection 1 shows the selected icon, and any other
    // value shows the normal one.
    if (article.getHasCollection() == 1) {
      simpleViewHolder.imageView_collect.setImageResource(R.mipmap.ic_collect_selected);
    } else {
      simpleViewHolder.imageView_collect.setImageResource(R.mipmap.ic_collect_normal);
    }
    // A view keeps only one click listener, so this one replaces the one set above. It toggles
    // hasCollection between 1 and 0 and sends the new state with the "article" type.
    simpleViewHolder.imageView_collect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 点击过于频繁的过滤
        if (!ClickThrottle.isRapidClick()) {
          // 登录提示
          if (!MTApplication.hasToken()) {
            Intent it = new Intent(mContext, LoginPromptActivity.class);
            mContext.startActivity(it);
            return;
          }
          InteractionPresenter interactionPresenter = new InteractionPresenter();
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
    });
  }

  /**
   * Without a login token the login prompt opens instead. Otherwise the comments screen starts
   * with type 4, the article id parsed to an int as pid, and the title; e.g. id "57" is sent as
   * pid 57.
   */
  private void gotoCommentListActivity(Article article) {
    if (!MTApplication.hasToken()) {
      Intent intent = new Intent(mContext, LoginPromptActivity.class);
      mContext.startActivity(intent);
      return;
    }
    Intent intent = new Intent(mContext, CommentsActivity.class);
    intent.putExtra("type", 4);
    intent.putExtra("pid", Integer.parseInt(article.getId()));
    intent.putExtra("title", article.getTitle());
    mContext.startActivity(intent);
  }

  /**
   * 获取数据的数量
   */
  @Override
  public int getItemCount() {
    return articleList.size();
  }


  /**
   * Swaps in the new list by reference and rebinds every row, since notifyDataSetChanged reports
   * no finer change.
   */
  public void setArticleList(List<Article> list) {
    articleList = list;
    notifyDataSetChanged();
  }


  /**
   * Holds the row's views, found once when the row is inflated, so binds avoid repeated lookups.
   */
  static public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public ImageView cover;
    public TextView title;
    public TextView textView_likecount;
    public TextView textView_commcount;
    public ImageView imageView_collect;
    public TextView textView_foreword;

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
}
