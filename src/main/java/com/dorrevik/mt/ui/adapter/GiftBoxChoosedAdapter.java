/*
 * Lists the goods chosen for a gift box, grouped by group id. A row shows its group's header (tag,
 * chosen count, needed count) and a divider only when its group id differs from the previous
 * row's, so each group's items must sit next to each other in the list. Rows without a product
 * list hide the goods part and keep only any group header. The delete icon reports the product
 * list and its group id through the GoodsCancelClick type that GiftBoxGoodsAdapter declares.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.ui.common.ChoosedGoodsInfo;

import java.util.List;

/**
 * 已选礼盒商品适配器
 *
 */
public class GiftBoxChoosedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private Context mContext;

    private List<ChoosedGoodsInfo> giftBoxChoosedGoodsInfos;

    private RecyclerView recyclerView;

    /**
     * Listener type declared in GiftBoxGoodsAdapter, so one receiver can handle cancels from both
     * adapters.
     */
    private GiftBoxGoodsAdapter.GoodsCancelClick goodsCancelClick;


    /**
     * 构造方法
     * @param context 上下文
     */
    public GiftBoxChoosedAdapter(Context context, RecyclerView recyclerView, List<ChoosedGoodsInfo> giftBoxChoosedGoodsInfos, GiftBoxGoodsAdapter.GoodsCancelClick listener) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.giftBoxChoosedGoodsInfos = giftBoxChoosedGoodsInfos;
        this.goodsCancelClick = listener;
    }

    /**
     * 创建ViewHolder
     * @param parent 父视图
     * @return 创建的Holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_giftbox_choosed, parent, false);
        return new SimpleViewHolder(view);
    }

    /**
     * 绑定ViewHolder
     * @param holder itemView的持有者
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;

        final ChoosedGoodsInfo giftBoxChoosedGoodsInfo = giftBoxChoosedGoodsInfos.get(position);
        // A group header is shown for the first row and wherever the group id changes from the row
        // above. Example: group ids [1, 1, 2] show headers at positions 0 and 2 only.
        if (position == 0 || giftBoxChoosedGoodsInfo.getGroupId() != giftBoxChoosedGoodsInfos.get(position - 1).getGroupId()) {
            simpleViewHolder.relativeLayout_tag.setVisibility(View.VISIBLE);
            simpleViewHolder.textView_line.setVisibility(View.VISIBLE);

            simpleViewHolder.textView_tag.setText(giftBoxChoosedGoodsInfo.getTag());
            simpleViewHolder.textView_haschoosecount.setText(String.valueOf(giftBoxChoosedGoodsInfo.getHasChooseCount()));
            simpleViewHolder.textView_needchoosecount.setText(giftBoxChoosedGoodsInfo.getNeedChooseCount());
        } else {
            // Hidden explicitly so a recycled holder that last showed a header does not keep it.
            simpleViewHolder.relativeLayout_tag.setVisibility(View.GONE);
            simpleViewHolder.textView_line.setVisibility(View.GONE);
        }

        // A null product list hides the goods part; the header logic above still applies to the
        // row.
        if (giftBoxChoosedGoodsInfo.getProductlist() != null) {
            simpleViewHolder.linearLayout_goods.setVisibility(View.VISIBLE);
            simpleViewHolder.textView_name.setText(giftBoxChoosedGoodsInfo.getProductlist().getProduct().getTitle());
            simpleViewHolder.imageView_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsCancelClick != null) {
                        // Cancellation passes the group id where GiftBoxGoodsAdapter passes its
                        // pageListId, so the receiver treats both as the same key.
                        goodsCancelClick.onGoodsCancel(giftBoxChoosedGoodsInfo.getProductlist(), giftBoxChoosedGoodsInfo.getGroupId());
                    }
                }
            });
        } else {
            simpleViewHolder.linearLayout_goods.setVisibility(View.GONE);
        }
    }

    /**
     * 获取数据数量
     * @return 数量
     */
    @Override
    public int getItemCount() {
        // One row per entry; header rows are not extra items but parts of entries.
        return giftBoxChoosedGoodsInfos.size();
    }

    /**
     * Replaces the list reference and rebinds every row, so the group headers are worked out
     * again.
     */
    public void setGiftBoxChoosedGoodsInfos(List<ChoosedGoodsInfo> giftBoxChoosedGoodsInfos) {
        this.giftBoxChoosedGoodsInfos = giftBoxChoosedGoodsInfos;
        notifyDataSetChanged();
    }

    /**
     * 定义item视图的ViewHolder
     *
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        /**
         * Divider shown together with the group header.
         */
        public TextView textView_line;
        public RelativeLayout relativeLayout_tag;
        public TextView textView_tag; //标签
        public TextView textView_foreword; //简介
        public TextView textView_haschoosecount; //已选数量
        public TextView textView_needchoosecount; //应选数量

        /**
         * Container for the chosen product's name and delete icon; it is hidden when the entry has
         * no product list.
         */
        public LinearLayout linearLayout_goods;
        public TextView textView_name; //商品名称
        public ImageView imageView_delete; //删除

        public SimpleViewHolder(View view) {
            super(view);

            textView_line = (TextView) view.findViewById(R.id.textView_line);
            relativeLayout_tag = (RelativeLayout) view.findViewById(R.id.relativeLayout_tag);
            textView_tag = (TextView) view.findViewById(R.id.textView_tag);
            textView_foreword = (TextView) view.findViewById(R.id.textView_foreword);
            textView_haschoosecount = (TextView) view.findViewById(R.id.textView_haschoosecount);
            textView_needchoosecount = (TextView) view.findViewById(R.id.textView_needchoosecount);

            linearLayout_goods = (LinearLayout) view.findViewById(R.id.linearLayout_goods);
            textView_name = (TextView) view.findViewById(R.id.textView_name);
            imageView_delete = (ImageView) view.findViewById(R.id.imageView_delete);
        }
    }
}
