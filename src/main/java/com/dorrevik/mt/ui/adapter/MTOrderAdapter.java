/*
 * Binds a list of Order objects to order cards inflated from item_order, one card per order.
 * onBindViewHolder fills in the order number and status name and shows the pay and cancel buttons
 * only for status 0. It also wires the pay, cancel, detail and whole-card taps to the listener
 * interfaces given to the constructor, each receiving the adapter position. setGoodsInfo then
 * rebuilds the card's content area from the order's first CargoesData entry, and setOrderList
 * swaps the backing list and redraws every card.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.order.CargoesData;
import com.dorrevik.mt.presenter.model.order.Order;
import com.dorrevik.mt.ui.common.OrderStatus;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class MTOrderAdapter extends RecyclerView.Adapter<MTOrderAdapter.SimpleViewHolder> {
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Receives the adapter position for both detail-button and whole-card taps; when null, both
     * taps are ignored.
     */
    private RecycleItemClickListener recycleItemClickListener;
    private OrderCancelClick orderCancelClick;
    private OrderPayClick orderPayClick;
    /**
     * Held by reference, not copied, so changes made to the list elsewhere appear only after a
     * notify call or setOrderList.
     */
    private List<Order> orderList;

    /**
     * Called with the adapter position when the cancel button of a status 0 order is tapped.
     */
    public interface OrderCancelClick {
        void onCancelClick(int position);
    }

    /**
     * Called with the adapter position when the pay button of a status 0 order is tapped.
     */
    public interface OrderPayClick {
        void onPayClick(int position);
    }

    /**
     * Any of the three listeners may be null; taps on the matching views then do nothing.
     */
    public MTOrderAdapter(Context context, RecyclerView recyclerView, RecycleItemClickListener recycleItemClickListener,
                          OrderCancelClick orderCancelClick, OrderPayClick orderPayClick, List<Order> orderList) {
        this.recycleItemClickListener = recycleItemClickListener;
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.orderCancelClick = orderCancelClick;
        this.orderPayClick = orderPayClick;
        this.orderList = orderList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.item_order, parent, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        Order order = orderList.get(position);
        holder.textView_ordernumber.setText(order.getId());
        holder.textView_ordestate.setText(OrderStatus.getStatusName(order.getStatus()));
        // Only status 0 shows pay and cancel. INVISIBLE rather than GONE keeps the space those
        // buttons take, so the rest of the card does not shift.
        if (order.getStatus() == 0) {
            holder.textView_cancel.setVisibility(View.VISIBLE);
            holder.textView_pay.setVisibility(View.VISIBLE);
            holder.textView_detail.setVisibility(View.VISIBLE);
            // Listeners capture the position from bind time, and each bind sets new ones that
            // replace those left on a recycled holder.
            holder.textView_pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderPayClick != null) {
                        orderPayClick.onPayClick(position);
                    }
                }
            });
            holder.textView_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderCancelClick != null) {
                        orderCancelClick.onCancelClick(position);
                    }
                }
            });
        } else {
            holder.textView_cancel.setVisibility(View.INVISIBLE);
            holder.textView_pay.setVisibility(View.INVISIBLE);
            holder.textView_detail.setVisibility(View.VISIBLE);
        }
        holder.textView_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recycleItemClickListener != null) {
                    recycleItemClickListener.onItemClick(position);
                }
            }
        });
        // The whole card forwards to the same callback as the detail button, so both report the
        // same position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycleItemClickListener != null) {
                    recycleItemClickListener.onItemClick(position);
                }
            }
        });
        setGoodsInfo(order, holder);
    }

    /**
     * Builds goods rows from the order's first CargoesData only, so later entries are never shown.
     * The first non-null of box, lightning, giftbox and packages is used, in that order; an entry
     * with both a box and packages shows only the box. If all four are null the content stays
     * empty, and an empty cargo list throws IndexOutOfBoundsException.
     */
    private void setGoodsInfo(Order order, SimpleViewHolder holder) {
        // Cleared first because holders are recycled; without it a reused card would keep the
        // previous order's rows and add the new ones below them.
        holder.linearLayout_content.removeAllViews();
        if (order.getCargoesDatas().get(0).getBox() != null) {
            // Inflated with a null root, so the row gets the content layout's default layout
            // params when it is added.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_order, null);
            ImageView imageView_cover = (ImageView) view.findViewById(R.id.imageView_cover);
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(order.getCargoesDatas().get(0).getBox().getCover_img()),
                    imageView_cover);
            TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
            textView_title.setText(order.getCargoesDatas().get(0).getBox().getName());
            TextView textView_price = (TextView) view.findViewById(R.id.textView_price);
            // Price is a string of whole cents, e.g. "1999" shows as "￥19.99" and "6900" as "￥69".
            // A non-numeric or empty string throws NumberFormatException.
            textView_price.setText("￥" + new DecimalFormat("0.##").format(Integer.parseInt(order.getCargoesDatas().get(0).getBox().getPrice()) / 100.0));
            TextView textView_time = (TextView) view.findViewById(R.id.textView_time);
            textView_time.setText(order.getCreated_time());
            TextView textView_count = (TextView) view.findViewById(R.id.textView_count);
            // Quantity comes from the cargo entry's pkg, printed after an X; for example, pkg 2
            // shows as "X2".
            textView_count.setText("X" + order.getCargoesDatas().get(0).getPkg());
            holder.linearLayout_content.addView(view);
        } else if (order.getCargoesDatas().get(0).getLightning() != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_order, null);
            ImageView imageView_cover = (ImageView) view.findViewById(R.id.imageView_cover);
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(order.getCargoesDatas().get(0).getLightning().getCover_img()),
                    imageView_cover);
            TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
            textView_title.setText(order.getCargoesDatas().get(0).getLightning().getName());
            TextView textView_price = (TextView) view.findViewById(R.id.textView_price);
            textView_price.setText("￥" + new DecimalFormat("0.##").format(Integer.parseInt(order.getCargoesDatas().get(0).getLightning().getPrice()) / 100.0));
            TextView textView_time = (TextView) view.findViewById(R.id.textView_time);
            textView_time.setText(order.getCreated_time());
            TextView textView_count = (TextView) view.findViewById(R.id.textView_count);
            textView_count.setText("X" + order.getCargoesDatas().get(0).getPkg());
            holder.linearLayout_content.addView(view);
        } else if (order.getCargoesDatas().get(0).getGiftbox() != null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_order, null);
            ImageView imageView_cover = (ImageView) view.findViewById(R.id.imageView_cover);
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(order.getCargoesDatas().get(0).getGiftbox().getCover_img()),
                    imageView_cover);
            TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
            textView_title.setText(order.getCargoesDatas().get(0).getGiftbox().getTitle());
            TextView textView_price = (TextView) view.findViewById(R.id.textView_price);
            textView_price.setText("￥" + new DecimalFormat("0.##").format(Integer.parseInt(order.getCargoesDatas().get(0).getGiftbox().getPrice()) / 100.0));
            TextView textView_time = (TextView) view.findViewById(R.id.textView_time);
            textView_time.setText(order.getCreated_time());
            TextView textView_count = (TextView) view.findViewById(R.id.textView_count);
            textView_count.setText("X" + order.getCargoesDatas().get(0).getPkg());
            holder.linearLayout_content.addView(view);
        } else if (order.getCargoesDatas().get(0).getPackages() != null) {
            List<Goods> goodsList = order.getCargoesDatas().get(0).getPackages();
            for (int i = 0, len = goodsList.size(); i < len; i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_goods_order, null);
                ImageView imageView_cover = (ImageView) view.findViewById(R.id.imageView_cover);
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(goodsList.get(i).getCover_img()),
                        imageView_cover);
                TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
                textView_title.setText(goodsList.get(i).getTitle());
                TextView textView_price = (TextView) view.findViewById(R.id.textView_price);
                // An empty price shows "￥0" instead of being passed to parseInt.
                if (!StringUtil.isEmpty(goodsList.get(i).getPrice())) {
                    textView_price.setText("￥" + new DecimalFormat("0.##").format(Integer.parseInt(goodsList.get(i).getPrice()) / 100.0));
                } else {
                    textView_price.setText("￥0");
                }
                TextView textView_time = (TextView) view.findViewById(R.id.textView_time);
                textView_time.setText(order.getCreated_time());
                TextView textView_count = (TextView) view.findViewById(R.id.textView_count);
                // Each package row uses that Goods' own pkg, not the cargo entry's.
                textView_count.setText("X" + goodsList.get(i).getPkg());
                holder.linearLayout_content.addView(view);
            }
        }
    }

    /**
     * Replaces the list reference and rebinds every card, without per-item change animations.
     */
    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list throws NullPointerException here.
        return orderList.size();
    }

    /**
     * Looks up the item_order views once per inflated card, so binds skip findViewById.
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView textView_cancel;
        public TextView textView_pay;
        public TextView textView_detail;
        public TextView textView_ordernumber;
        public TextView textView_ordestate;
        public LinearLayout linearLayout_content;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            textView_ordernumber = (TextView) itemView.findViewById(R.id.textView_ordernumber);
            textView_ordestate = (TextView) itemView.findViewById(R.id.textView_ordestate);
            linearLayout_content = (LinearLayout) itemView.findViewById(R.id.linearLayout_content);
            textView_cancel = (TextView) itemView.findViewById(R.id.textView_cancel);
            textView_pay = (TextView) itemView.findViewById(R.id.textView_pay);
            textView_detail = (TextView) itemView.findViewById(R.id.textView_detail);
        }
    }
}
