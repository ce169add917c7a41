/*
 * Shows a list of text tags in a RecyclerView, colours the tag at the selected position pink and
 * every other tag black, and reports taps to the listener by position. A tap does not move the
 * highlight by itself. The caller must call setSelected, which rebinds every item so that both the
 * old tag and the new tag change colour.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.mt.R;

import java.util.List;

public class GiftboxTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private RecyclerView recyclerView;
    private RecycleItemClickListener recycleItemClickListener;
    private List<String> tags;
    /**
     * Index of the highlighted tag, starting at the first; a value outside 0 to tags.size()-1
     * highlights nothing.
     */
    private int selected = 0;

    public GiftboxTagAdapter(Context mContext, RecyclerView recyclerView, RecycleItemClickListener recycleItemClickListener, List<String> tags) {
        this.mContext = mContext;
        this.recyclerView = recyclerView;
        this.recycleItemClickListener = recycleItemClickListener;
        this.tags = tags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_giftbox_tag, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;
        // The click reports the position captured at this bind, and it does nothing while the
        // listener is null.
        simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycleItemClickListener != null) {
                    recycleItemClickListener.onItemClick(position);
                }
            }
        });
        simpleViewHolder.textView.setText(tags.get(position));
        // Both branches set a colour because a recycled holder keeps the colour of the tag it
        // showed before.
        if (position == selected){
            simpleViewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.text_pink));
        } else {
            simpleViewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
    }

    @Override
    public int getItemCount() {
        // tags must not be null, whether it comes from the constructor or from setTags, or this
        // call throws NullPointerException.
        return tags.size();
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
        // Every item is rebound, because the new list may differ in length and content at any
        // position.
        notifyDataSetChanged();
    }

    public void setSelected(int selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public SimpleViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.textView);
        }
    }
}
