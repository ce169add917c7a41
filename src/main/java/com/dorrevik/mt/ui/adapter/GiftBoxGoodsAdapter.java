/*
 * Lists the products offered on one gift-box page, which the pageListId passed to both callbacks
 * identifies. Each row shows the cover, subtitle, description and a price stored in cents. It also
 * shows add, selected or purchase icons, chosen by whether the product id is in the chosen list
 * and whether stock is below safety stock. Tapping add reports the product with the cover's
 * drawable, screen position and size. Tapping selected reports a cancel. setChoosedProductlist
 * changes the chosen set and rebinds every row so the icons follow it.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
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
import com.dorrevik.mt.presenter.model.giftbox.Product;
import com.dorrevik.mt.presenter.model.giftbox.Productlist;
import com.dorrevik.mt.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 礼盒商品适配器
 *
 */
public class GiftBoxGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Productlist> productlists;
    /**
     * Stays null until setChoosedProductlist is called; while null, isChoosed treats no product as
     * chosen.
     */
    private List<Productlist> choosedProductlists;

    private Context mContext;

    private RecyclerView recyclerView;
    private RecycleItemClickListener recycleItemClickListener;

    private GoodsAddClick goodsAddClick;
    private GoodsCancelClick goodsCancelClick;

    /**
     * Sent unchanged with every add and cancel so the receiver knows which page the product came
     * from.
     */
    private int pageListId = 0;

    /**
     * 构造方法
     * @param context 上下文
     */
    public GiftBoxGoodsAdapter(Context context, RecyclerView recyclerView, RecycleItemClickListener listener, List<Productlist> productlists, int pageListId, GoodsAddClick goodsAddClick, GoodsCancelClick goodsCancelClick) {
        this.mContext = context;
        this.recyclerView = recyclerView;
        this.recycleItemClickListener = listener;

        this.productlists = productlists;
        this.goodsAddClick = goodsAddClick;
        this.goodsCancelClick = goodsCancelClick;

        this.pageListId = pageListId;
    }

    /**
     * 创建ViewHolder
     * @param parent 父视图
     * @return 创建的Holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_giftbox_goods, parent, false);
        return new SimpleViewHolder(view);
    }

    /**
     * 绑定ViewHolder
     * @param holder itemView的持有者
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SimpleViewHolder simpleViewHolder = (SimpleViewHolder) holder;

        final Productlist productlist = productlists.get(position);
        Product product = productlist.getProduct();

        simpleViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycleItemClickListener != null) {
                    // The listener receives the adapter position, which here equals the index in
                    // productlists.
                    recycleItemClickListener.onItemClick(position);
                }
            }
        });

        // The previous image is cleared first, so a recycled holder shows no other product's
        // picture when this one has no cover.
        simpleViewHolder.imageView_cover.setImageDrawable(null);
        if (!StringUtil.isEmpty(product.getCover_img())) {
            MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(product.getCover_img()), simpleViewHolder.imageView_cover, MTApplication.getDisplayImageOptions());
        }
        simpleViewHolder.textView_title.setText(product.getSubtitle());
        simpleViewHolder.textView_foreword.setText(product.getDesc());

        // When price is empty the text is cleared, so a recycled holder does not keep the previous
        // product's price.
        if (!StringUtil.isEmpty(product.getPrice())) {
            // The price text must parse as an integer number of cents. Example: "12345" becomes
            // 123.45 and is shown as 市场价：123.45; "50" gives 0.5, which the ".00" pattern formats
            // as ".50".
            double price = Integer.parseInt(product.getPrice());
            price = price / 100;
            simpleViewHolder.textView_price.setText("市场价：" + (new DecimalFormat(".00")).format(price));
        } else {
            simpleViewHolder.textView_price.setText("");
        }

        simpleViewHolder.imageView_goods_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsAddClick != null) {
                    int[] location = new int[2];
                    // getLocationOnScreen writes the view's on-screen x into location[0] and y
                    // into location[1].
                    simpleViewHolder.imageView_cover.getLocationOnScreen(location);

                    // Passes the cover's current drawable, which is null when no cover has loaded
                    // into the view.
                    goodsAddClick.onAddClick(productlist, pageListId, simpleViewHolder.imageView_cover.getDrawable(), location[0], location[1], simpleViewHolder.imageView_cover.getWidth(), simpleViewHolder.imageView_cover.getHeight());
                }
            }
        });

        simpleViewHolder.imageView_selected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goodsCancelClick != null) {
                    // Reports the same pageListId as the add tap, so the receiver can match the
                    // cancel to its page.
                    goodsCancelClick.onGoodsCancel(productlist, pageListId);
                }
            }
        });


        // The selected icon follows only the chosen state; the add icon set here may be overridden
        // by the stock check below.
        if (isChoosed(productlist)) {
            simpleViewHolder.imageView_goods_add.setVisibility(View.INVISIBLE);
            simpleViewHolder.imageView_selected.setVisibility(View.VISIBLE);
        } else {
            simpleViewHolder.imageView_goods_add.setVisibility(View.VISIBLE);
            simpleViewHolder.imageView_selected.setVisibility(View.INVISIBLE);
        }



        // Stock and safety stock must both parse as integers. Example: stock 3 and safety stock 5
        // hide add and show the purchase icon, even when selected is also visible.
        if (Integer.parseInt(product.getStock()) < Integer.parseInt(product.getSafety_stock())) { //当前库存小于安全库存
            simpleViewHolder.imageView_goods_add.setVisibility(View.INVISIBLE);
            simpleViewHolder.imageView_purchases.setVisibility(View.VISIBLE);
        } else {
            // With enough stock, the add icon again follows the chosen state, so a recycled row
            // that was last low on stock shows add correctly.
            simpleViewHolder.imageView_goods_add.setVisibility(isChoosed(productlist) ? View.INVISIBLE : View.VISIBLE);
            simpleViewHolder.imageView_purchases.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Linear search of the chosen list by product id using equals. It runs twice per bind, so each
     * bind costs up to two full scans.
     */
    private boolean isChoosed(Productlist productlist) {
        if (choosedProductlists != null) {
            int size = choosedProductlists.size();
            for (int i = 0; i < size; i++) {
                // Ids of chosen entries must not be null, since equals is called on them.
                if (choosedProductlists.get(i).getId().equals(productlist.getId())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取数据数量
     * @return 数量
     */
    @Override
    public int getItemCount() {
        return productlists.size();
    }


    /**
     * Replaces the product list reference and rebinds every row; a null list would fail in
     * getItemCount.
     */
    public void setProductlists(List<Productlist> productlists) {
        this.productlists = productlists;
        notifyDataSetChanged();
    }

    /**
     * Replaces the chosen list reference and rebinds every row; passing null clears every
     * selection.
     */
    public void setChoosedProductlist(List<Productlist> choosedProductlists) {
        this.choosedProductlists = choosedProductlists;
        notifyDataSetChanged();
    }

    /**
     * 定义item视图的ViewHolder
     *
     */
    public static class SimpleViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView_cover; //封面
        public TextView textView_title; //标题
        public TextView textView_foreword; //导言
        public TextView textView_price; //价格

        public ImageView imageView_goods_add; //添加
        public ImageView imageView_selected; //已选，点击取消
        /**
         * Shown instead of add when stock is below safety stock.
         */
        public ImageView imageView_purchases; //采购

        public SimpleViewHolder(View view) {
            super(view);

            imageView_cover = (ImageView) view.findViewById(R.id.imageView_cover);
            textView_title = (TextView) view.findViewById(R.id.textView_title);
            textView_foreword = (TextView) view.findViewById(R.id.textView_foreword);
            textView_price = (TextView) view.findViewById(R.id.textView_price);

            imageView_goods_add = (ImageView) view.findViewById(R.id.imageView_goods_add);
            imageView_selected = (ImageView) view.findViewById(R.id.imageView_selected);
            imageView_purchases = (ImageView) view.findViewById(R.id.imageView_purchases);

        }
    }

    /**
     * Receives the tapped product, its page id, the cover drawable, the cover's on-screen x and y,
     * and its width and height in pixels.
     */
    public interface GoodsAddClick {
        void onAddClick(Productlist productlist, int pageListId, Drawable drawable, float x, float y, int width, int height);
    }

    /**
     * Also used by GiftBoxChoosedAdapter, which passes a group id in the pageListId slot.
     */
    public interface GoodsCancelClick {
        void onGoodsCancel(Productlist productlist, int pageListId);
    }
}
