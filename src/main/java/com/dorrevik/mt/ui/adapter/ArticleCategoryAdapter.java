/*
 * Shows categories in a RecyclerView, one item_article_category row per Category with its picture
 * and title, and passes row taps to an optional listener by position. Pictures load through the
 * shared image loader. A URL tag on the image view stops a late load from landing on a row that
 * has since moved on to another category.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.model.category.Category;
import com.dorrevik.mt.util.StringUtil;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ArticleCategoryAdapter extends RecyclerView.Adapter<ArticleCategoryAdapter.SimpleViewHolder> {
  private Context mContext;
  private RecyclerView mRecyclerView;

  private RecycleItemClickListener recycleItemClickListener;

  private List<Category> categoryArrayList;

  public ArticleCategoryAdapter(Context context, RecyclerView recyclerView,List<Category> data,RecycleItemClickListener itemClickListener) {
    this.mContext = context;
    this.recycleItemClickListener = itemClickListener;
    this.mRecyclerView = recyclerView;
    // A null list becomes an empty one, so getItemCount returns 0 before any data arrives.
    categoryArrayList = data==null?new ArrayList<Category>():data;
  }

  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_article_category, parent, false);
    return new SimpleViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final SimpleViewHolder simpleViewHolder, final int position) {
    Category category = categoryArrayList.get(position);

    simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (recycleItemClickListener != null) {
          recycleItemClickListener.onItemClick(position);
        }
      }
    });
    //显示图片的配置
    if(!StringUtil.isEmpty(category.getPic())){
      String url = ImageUrlBuilder.resolveUrl(category.getPic());
      // The tag must be set before loadImage starts, because the callback compares the loaded URI
      // against it.
      simpleViewHolder.cover.setTag(url);
      MTApplication.imageLoader.loadImage(url, MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {
        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
          // A holder rebound to another category since this load began carries that one's URL.
          if (!imageUri.equals(simpleViewHolder.cover.getTag())) return;
          // Center crop is applied only once a bitmap arrives, so the picture fills the view and
          // whatever overflows is cut off.
          simpleViewHolder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
          simpleViewHolder.cover.setImageBitmap(loadedImage);
        }
      });
    } else {
      // A category with no picture clears both the tag and the image, so a pending load for the
      // row's earlier category is dropped when it completes.
      simpleViewHolder.cover.setTag(null);
      simpleViewHolder.cover.setImageDrawable(null);
    }
    simpleViewHolder.title.setText(category.getTitle());
  }


  @Override
  public int getItemCount() {
    return categoryArrayList.size();
  }


  /**
   * Replaces the list by reference and rebinds every row.
   */
  public void setData(List<Category> list) {
    categoryArrayList = list;
    notifyDataSetChanged();
  }

  /**
   * Finds the picture and title views once per inflated row.
   */
  static public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public ImageView cover;
    public TextView title;

    public SimpleViewHolder(View view) {
      super(view);
      cover = (ImageView) view.findViewById(R.id.imageView);
      title = (TextView) view.findViewById(R.id.textView);
    }
  }
}
