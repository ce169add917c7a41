/*
 * Shows comments in a RecyclerView with the item_comment layout, one row per comment with avatar,
 * nickname and text, and reports row taps by position to an optional listener. Each bind resets
 * the avatar to a default head image and replaces it only when the comment has an image URL.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.model.comment.Comment;
import com.dorrevik.mt.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.SimpleViewHolder> {
  private Context mContext;
  private RecyclerView mRecyclerView;

  private RecycleItemClickListener recycleItemClickListener;

  private List<Comment> commentList;

  public CommentAdapter(Context context, RecyclerView recyclerView, List<Comment> data, RecycleItemClickListener itemClickListener) {
    this.mContext = context;
    this.recycleItemClickListener = itemClickListener;
    this.mRecyclerView = recyclerView;
    // A null list becomes empty, so the adapter can be built before any comments load.
    commentList = data == null ? new ArrayList<Comment>() : data;
  }

  @Override
  public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false);
    return new SimpleViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
    final Comment comment = commentList.get(position);

    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (recycleItemClickListener != null) {
          recycleItemClickListener.onItemClick(position);
        }
      }
    });
    // A load still running for the row's earlier comment is cancelled and the default head image
    // is set first, so a comment without an avatar never shows a recycled one.
    MTApplication.imageLoader.cancelDisplayTask(holder.head);
    holder.head.setImageResource(R.mipmap.defult_head);
    // An empty head image keeps the default set just above; otherwise the resolved URL loads into
    // the view with the app's display options.
    if (!StringUtil.isEmpty(comment.getHeadimg())) {
      MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(comment.getHeadimg()), holder.head, MTApplication.getDisplayImageOptions());
    }

    // The nickname is always set, to an empty string when missing, so a recycled row never keeps
    // the previous commenter's name.
    if (!StringUtil.isEmpty(comment.getNickname())) {
      holder.nickname.setText(comment.getNickname());
    } else {
      holder.nickname.setText("");
    }
    holder.content.setText(comment.getContent());

  }


  @Override
  public int getItemCount() {
    return commentList.size();
  }


  /**
   * Replaces the list by reference and rebinds all rows.
   */
  public void setData(List<Comment> data) {
    commentList = data;
    notifyDataSetChanged();
  }

  /**
   * Finds the avatar, name and content views once per inflated row.
   */
  static public class SimpleViewHolder extends RecyclerView.ViewHolder {
    public ImageView head;
    public TextView nickname;
    public TextView content;

    public SimpleViewHolder(View view) {
      super(view);
      head = (ImageView) view.findViewById(R.id.imageView_head);
      nickname = (TextView) view.findViewById(R.id.textView_name);
      content = (TextView) view.findViewById(R.id.textView_content);
    }
  }
}
