/*
 * Lists Box items in a RecyclerView with the item_box layout, filling each row with cover, name,
 * foreword and like count, and reporting row taps by position to an optional listener. The like
 * count is also a tap target. After a rapid-tap filter and a login check, it flips the box's liked
 * flag, moves its int praise count by one, swaps the icon, and sends the change through
 * InteractionPresenter with the "box" type. Those edits go straight into the Box objects of the
 * list, so later binds show them. The collect icon is hidden on every row.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;

import java.util.List;

public class BoxAdapter extends RecyclerView.Adapter<BoxAdapter.SimpleViewHolder> {
  private Context mContext;
  private RecyclerView mRecyclerView;

  private RecycleItemClickListener recycleItemClickListener;

  private List<Box> boxArrayList;

  public BoxAdapter(Context context, RecyclerView recyclerView, List<Box> data, RecycleItemClickListener itemClickListener) {
    this.mContext = context;
    this.recycleItemClickListener = itemClickListener;
    this.mRecyclerView = recyclerView;
    // Kept by reference, not copied; its size is the row count.
    boxArrayList = data;
  }

  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_box, parent, false);
    return new SimpleViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
    final Box box = boxArrayList.get(position);
    // The cover is cleared before any load, so a recycled row shows no image rather than the
    // previous box's, both while the new image loads and when this box has no cover.
    holder.cover.setImageDrawable(null);
    if (!StringUtil.isEmpty(box.getCover_img())) {
      // displayImage takes the ImageView itself, so the loader puts the bitmap into that view when
      // the load finishes.
      MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(box.getCover_img()), holder.cover);
    }

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (recycleItemClickListener != null) {
          recycleItemClickListener.onItemClick(position);
        }
      }
    });
    holder.title.setText(box.getName());
    holder.foreword.setText(box.getForeword());
    holder.likecount.setText(String.valueOf(box.getPraise()));
    // hasPraise 0 shows the plain icon and any other value the liked one. Bounds are set because
    // setCompoundDrawables draws nothing without them.
    if (box.getHasPraise() == 0) {
      Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      holder.likecount.setCompoundDrawables(drawable, null, null, null);
    } else {
      Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_liked);
      drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
      holder.likecount.setCompoundDrawables(drawable, null, null, null);
    }
    holder.likecount.setOnClickListener(new View.OnClickListener() {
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
          // Boxes carry the count as an int, so no parsing is needed; e.g. 7 becomes 8 on a like
          // and 6 on an unlike.
          int likeCount = box.getPraise();
          InteractionPresenter interactionPresenter = new InteractionPresenter();
          // A box counts as liked here only when hasPraise is 1. The flag, the server call, the
          // icon and the count all change together in one tap.
          if (box.getHasPraise() != 1) {
            box.setHasPraise(1);
            interactionPresenter.praise(MTApplication.token, "box", box.getId(), true);
            likeCount++;
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_liked);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.likecount.setCompoundDrawables(drawable, null, null, null);
          } else {
            box.setHasPraise(0);
            interactionPresenter.praise(MTApplication.token, "box", box.getId(), false);
            likeCount--;
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_like);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.likecount.setCompoundDrawables(drawable, null, null, null);
          }
          box.setPraise(likeCount);
          holder.likecount.setText(String.valueOf(box.getPraise()));
        }

      }
    });
    // INVISIBLE hides the collect icon but keeps its space in the row layout, and the empty
    // listener below gives taps on it no effect.
    holder.collect.setVisibility(View.INVISIBLE);
    holder.collect.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

      }
    });
  }


  @Override
  public int getItemCount() {
    return boxArrayList.size();
  }


  /**
   * Replaces the list by reference and rebinds every row.
   */
  public void setData(List<Box> list) {
    boxArrayList = list;
    notifyDataSetChanged();
  }

  /**
   * Finds the row's five views once, when the row is inflated.
   */
  static public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public ImageView cover;
    public TextView title;
    public TextView foreword;
    public TextView likecount;
    public ImageView collect;

    public SimpleViewHolder(View view) {
      super(view);
      title = (TextView) view.findViewById(R.id.textView_box_title);
      cover = (ImageView) view.findViewById(R.id.imageView_box_cover);
      foreword = (TextView) view.findViewById(R.id.textView_box_foreword);
      likecount = (TextView) view.findViewById(R.id.textView_box_likecount);
      collect = (ImageView) view.findViewById(R.id.imageView_box_collect);
    }
  }
}
