/*
 * Lists the cart's goods as inflated rows with price, quantity buttons and delete, followed by a
 * coupon row, with the total and checkout in a bottom bar. ShopcartPresenter holds the cart.
 * onStart and every delete call refreshCart, which re-reads the items, rebuilds all rows and
 * updates the bar. Quantity buttons change the presenter by one and recompute the total without
 * rebuilding rows. Checkout and the coupon row send users without a token to the login prompt
 * first.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.presenter.model.shopcart.ShopcartInfo;
import com.dorrevik.mt.presenter.shopcart.ShopcartPresenter;
import com.dorrevik.mt.presenter.ImageUrlBuilder;

import java.text.DecimalFormat;
import java.util.List;

public class ShopcartActivity extends MTBaseActivity {

    private RelativeLayout bottomBar;
    private TextView totalPriceView, checkoutButton;
    private LinearLayout cartContainer;
    private ShopcartPresenter cartPresenter;
    /**
     * This is the list updateTotalPrice sums over; refreshCart replaces it before the rows are
     * rebuilt.
     */
    private List<ShopcartInfo> cartItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcart);
        initViews();
        cartPresenter = new ShopcartPresenter();
        // refreshCart reads the items again in onStart, so this first read is replaced before any
        // row is drawn.
        cartItems = cartPresenter.getItems();
    }

    private void initViews() {
        cartContainer = (LinearLayout) findViewById(R.id.linearLayout_content);
        totalPriceView = (TextView) findViewById(R.id.textView_price);
        checkoutButton = (TextView) findViewById(R.id.textView_ok);
        bottomBar = (RelativeLayout) findViewById(R.id.relativeLayout_bottom);
        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshCart();
    }

    public void showCartItems() {
        // Rows are rebuilt from scratch each time, so old rows and their listeners are discarded.
        // With a null or empty list the container stays empty and no coupon row is added.
        cartContainer.removeAllViews();
        if (cartItems != null && cartItems.size() > 0) {
            for (int i = 0, len = cartItems.size(); i < len; i++) {
                // item and countView are final so each row's listeners act on that row's own cart
                // entry and label.
                final ShopcartInfo item = cartItems.get(i);
                View view = getLayoutInflater().inflate(R.layout.item_shopcart_goods, null);

                ImageView cover = (ImageView) view.findViewById(R.id.imageView_cover);
                MTApplication.imageLoader.displayImage(ImageUrlBuilder.resolveUrl(item.getGoods().getCover_img()), cover, MTApplication.getDisplayImageOptions());
                TextView title = (TextView) view.findViewById(R.id.textView_title);
                // An empty title or description leaves the layout's default text in place.
                if (!StringUtil.isEmpty(item.getGoods().getTitle()))
                    title.setText(item.getGoods().getTitle());
                TextView foreword = (TextView) view.findViewById(R.id.textView_foreword);
                if (!StringUtil.isEmpty(item.getGoods().getDesc()))
                    foreword.setText(item.getGoods().getDesc());
                TextView price = (TextView) view.findViewById(R.id.textView_price);
                // Prices are integer cents, shown in yuan, so "1999" shows as ￥19.99. A
                // non-numeric price throws NumberFormatException.
                int unitPrice = Integer.parseInt(item.getGoods().getPrice());
                price.setText("￥" + new DecimalFormat("0.##").format(unitPrice / 100.0));
                final TextView countView = (TextView) view.findViewById(R.id.textView_count);
                countView.setText(String.valueOf(item.getCount()));
                TextView sub = (TextView) view.findViewById(R.id.textView_sub);
                sub.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The displayed count is computed locally; item.getCount() is read again
                        // on each click, so the label only stays in step if cartPresenter.reduce
                        // also updates the item.
                        int count = item.getCount();
                        if (count > 1) {
                            count--;
                            countView.setText(String.valueOf(count));
                            cartPresenter.reduce(item.getGoods(), 1);
                            updateTotalPrice();
                        }
                    }
                });
                TextView add = (TextView) view.findViewById(R.id.textView_add);
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The per-person limit is parsed from a string on every click. With a
                        // limit of "3", a count of 2 becomes 3, while a count of 3 shows the limit
                        // toast instead.
                        int count = item.getCount();
                        if (count >= Integer.parseInt(item.getGoods().getPer_person())) {
                            showToast("每人最多只能购买" + item.getGoods().getPer_person() + "个该商品");
                        } else {
                            count++;
                            countView.setText(String.valueOf(count));
                            cartPresenter.add(item.getGoods(), 1);
                            updateTotalPrice();
                        }
                    }
                });
                ImageView delete = (ImageView) view.findViewById(R.id.imageView_delete);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal changes the cart's size, so the whole list is rebuilt and the
                        // bottom bar may hide.
                        cartPresenter.remove(item.getGoods());
                        refreshCart();
                    }
                });


                cartContainer.addView(view);
            }
            // The coupon row is added once, after all goods rows, and only when the cart has
            // items.
            View couponLayout = getLayoutInflater().inflate(R.layout.shopcart_coupon, null);
            couponLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A rapid repeat click does nothing. Otherwise users without a token go to the
                    // login prompt and the others to their coupons.
                    if (!ClickThrottle.isRapidClick()) {
                        if (!MTApplication.hasToken()) {
                            Intent intent = new Intent(ShopcartActivity.this, LoginPromptActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ShopcartActivity.this, MyCouponActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            });
            cartContainer.addView(couponLayout);
        }
    }

    private void refreshCart() {
        cartItems = cartPresenter.getItems();
        showCartItems();
        if (cartItems != null && cartItems.size() > 0) {
            bottomBar.setVisibility(View.VISIBLE);
            updateTotalPrice();
            // The listener is set again on each refresh, replacing the previous one.
            checkoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickThrottle.isRapidClick()) {
                        if (!MTApplication.hasToken()) {
                            Intent intent = new Intent(ShopcartActivity.this, LoginPromptActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ShopcartActivity.this, GoodsBuyActivity.class);
                            startActivity(intent);
                            // Only the logged-in path closes the cart. After the login prompt the
                            // cart stays on the back stack, and onStart refreshes it when the user
                            // returns.
                            finish();
                        }
                    }
                }
            });
        } else {
            // INVISIBLE hides the total and checkout button but keeps their space in the layout.
            bottomBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Totals in cents first, then shows the sum in yuan: 2 × "150" gives 300, shown as ￥3, and
     * 2 × "1999" gives ￥39.98.
     */
    private void updateTotalPrice() {
        int price = 0;
        // An empty list leaves price at 0, which is shown as ￥0.
        for (int i = 0, len = cartItems.size(); i < len; i++) {
            int unitPrice = Integer.parseInt(cartItems.get(i).getGoods().getPrice());
            price += cartItems.get(i).getCount() * unitPrice;
        }
        totalPriceView.setText("￥" + new DecimalFormat("0.##").format(price / 100.0));
    }
}
