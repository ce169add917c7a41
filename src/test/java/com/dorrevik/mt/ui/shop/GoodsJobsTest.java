/*
 * Follows goods from the detail screen to the cart, then to checkout and order, checking prices,
 * limits and coupons on the way. The cart list is shared state: setup empties it, goods detail
 * adds to it, the cart screen edits it, and a placed order empties it again. Prices come from the
 * backend in cents and are checked both as shown in yuan and as the order's total_fee. row finds a
 * line of the cart or buy screen by its index in the content layout.
 */
package com.dorrevik.mt.ui.shop;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.popupWindow;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.text;
import static com.dorrevik.mt.Screens.type;
import static com.dorrevik.mt.Screens.waitForToast;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.presenter.event.goods.GoodsEvent;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.shopcart.ShopcartPresenter;
import com.dorrevik.mt.ui.activity.GoodsBuyActivity;
import com.dorrevik.mt.ui.activity.GoodsDetailActivity;
import com.dorrevik.mt.ui.activity.OrderActivity;
import com.dorrevik.mt.ui.activity.ShopcartActivity;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Goods detail, cart, goods checkout. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000002");
        new ShopcartPresenter().getItems().clear();   // the cart list is static, it outlives a test
        // The saved address lets checkout pass the receiver check, and it shows Li on the buy
        // screen.
        TestBackend.saveAddress("Li", "13800000002", "Shanghai", "Shanghai", "Xuhui", "2 Road");
    }

    private static Activity goods(String id) throws Exception {
        Activity detail = start(GoodsDetailActivity.class, new Intent().putExtra("GoodsId", id));
        // The bottom bar appears only once the goods detail has loaded, so callers get a ready
        // screen.
        idleUntil(() -> detail.findViewById(R.id.relativeLayout_bottom).isShown());
        return detail;
    }

    private static View row(Activity cart, int index) {
        return ((ViewGroup) cart.findViewById(R.id.linearLayout_content)).getChildAt(index);
    }

    @Test
    public void goodsToCartToOrder() throws Exception {
        Activity face = goods("9");
        View root = face.getWindow().getDecorView();
        assertTrue(shows(root, "Face cream") && shows(root, "Rich night cream.") && shows(root, "￥ 129.00"));
        assertEquals(2, ((ViewGroup) face.findViewById(R.id.linearLayout_content)).getChildCount());

        // like and collect reach the backend
        click(face.findViewById(R.id.textView_goods_likecount));
        // The like count reaches 5 once this user's praise is counted; the backend check below
        // confirms it.
        assertTrue(shows(root, "5"));
        click(face.findViewById(R.id.imageView_goods_collect));
        // The backend is polled until praise, collection and the count of 5 have all been stored.
        idleUntil(() -> {
            JSONObject g = TestBackend.post("goods/getDetial", "token", MTApplication.token, "id", "9").getJSONObject("result");
            return g.getInt("hasPraise") == 1 && g.getInt("hasCollection") == 1 && g.getInt("praise") == 5;
        });

        // share: the popup opens with the backend's url; WeChat is not installed
        face.findViewById(R.id.imageView_share).performClick();
        idleUntil(() -> popupWindow() != null);
        PopupWindow popup = popupWindow();
        click(popup.getContentView().findViewById(R.id.textView_share_f));
        assertEquals("未检测到微信，请先安装", ShadowToast.getTextOfLatestToast());

        // add to cart within the per-person limit (3)
        for (int i = 0; i < 3; i++) {
            click(face.findViewById(R.id.textView_add));
            assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        }
        // The fourth add goes past the limit of three and is refused with the limit toast.
        click(face.findViewById(R.id.textView_add));
        assertEquals("该商品每人限购3个", ShadowToast.getTextOfLatestToast());

        // buy now on another goods opens the cart
        Activity eye = goods("10");
        // Buy now adds the eye cream and opens the cart, which still holds the three face creams:
        // 3 × 129 + 89 = 476.
        click(eye.findViewById(R.id.textView_buy));
        Activity cart = next(eye, ShopcartActivity.class);
        View cartRoot = cart.getWindow().getDecorView();
        assertTrue(shows(cartRoot, "Face cream") && shows(cartRoot, "Eye cream") && shows(cartRoot, "￥476"));

        // counts within the limit, delete, total
        row(cart, 1).findViewById(R.id.textView_add).performClick();
        // Eye cream goes to 2: 387 + 2 × 89 = 565.
        assertTrue(shows(row(cart, 1), "2") && shows(cartRoot, "￥565"));
        // The eye cream's limit is 2, so a third is refused.
        row(cart, 1).findViewById(R.id.textView_add).performClick();
        assertEquals("每人最多只能购买2个该商品", ShadowToast.getTextOfLatestToast());
        // One face cream less: 2 × 129 + 178 = 436.
        row(cart, 0).findViewById(R.id.textView_sub).performClick();
        assertTrue(shows(cartRoot, "￥436"));
        row(cart, 1).findViewById(R.id.imageView_delete).performClick();
        assertFalse(shows(cartRoot, "Eye cream"));
        // Removing the eye cream line leaves 2 × 129 = 258.
        assertTrue(shows(cartRoot, "￥258"));

        // checkout: an expired coupon is refused and no order is made
        click(cart.findViewById(R.id.textView_ok));
        GoodsBuyActivity buy = next(cart, GoodsBuyActivity.class);
        View buyRoot = buy.getWindow().getDecorView();
        assertTrue(shows(buyRoot, "Face cream") && shows(buyRoot, "Li") && shows(buyRoot, "￥258"));
        buy.findViewById(R.id.toggleButton).performClick();
        // OLD5 is expired. The refusal shows both as a toast and on screen, and the cart keeps its
        // one line, so no order was placed.
        type(buy, R.id.editText_coupon, "OLD5");
        click(buy.findViewById(R.id.textView_submit));
        idleUntil(() -> "优惠券已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(buyRoot, "优惠券已过期"));
        assertEquals(1, new ShopcartPresenter().getItems().size());

        // a good coupon: the order is placed at the reduced price and the cart is emptied
        buy.findViewById(R.id.toggleButton).performClick();
        buy.findViewById(R.id.toggleButton).performClick();
        // The toggle was pressed twice just above to close and reopen the coupon entry before this
        // code is typed.
        type(buy, R.id.editText_coupon, "WELCOME20");
        click(buy.findViewById(R.id.textView_submit));
        idleUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
        // WELCOME20 takes 20 off: 258 − 20 = 238, stored as 23800.
        assertTrue(shows(buyRoot, "￥238"));
        Activity order = next(buy, OrderActivity.class);
        String id = order.getIntent().getStringExtra("OrderId");
        idleUntil(() -> shows(order.getWindow().getDecorView(), "Face cream"));
        // A placed order empties the shared cart.
        assertEquals(0, new ShopcartPresenter().getItems().size());
        JSONObject o = TestBackend.post("order/detail", "token", MTApplication.token, "id", id).getJSONObject("result");
        assertEquals("23800", o.getString("total_fee"));
    }

    @Test
    public void theBottomBarShowsThePriceWithItsCents() throws Exception {
        Activity eye = goods("10");
        // The detail is fetched from the backend, its price changed to 8950 cents, and posted back
        // as a goods event as if the backend had sent it.
        JSONObject g = TestBackend.post("goods/getDetial", "id", "10").getJSONObject("result").put("price", "8950");
        MTApplication.eventBus.post(new GoodsEvent(new Gson().fromJson(g.toString(), Goods.class)));
        // 8950 cents must show as 89.50, with both decimals.
        assertEquals("￥ 89.50", text(eye.findViewById(R.id.relativeLayout_bottom), R.id.textView_price));
    }

    @Test
    public void pricesKeepTheirCentsAndACheckAnsweredWithoutCouponEndsTheWait() throws Exception {
        // Added straight to the cart, so no goods detail screen is needed.
        Goods shampoo = new Goods();   // a price with cents, as the backend sends prices
        shampoo.setId("11");
        shampoo.setTitle("Shampoo");
        shampoo.setPrice("12999");
        shampoo.setPer_person("3");
        new ShopcartPresenter().add(shampoo, 1);
        Activity cart = start(ShopcartActivity.class);
        // 12999 cents shows as 129.99, and one more makes 2 × 129.99 = 259.98.
        assertEquals("￥129.99", text(row(cart, 0), R.id.textView_price));
        row(cart, 0).findViewById(R.id.textView_add).performClick();
        assertEquals("￥259.98", text(cart.findViewById(R.id.relativeLayout_bottom), R.id.textView_price));

        click(cart.findViewById(R.id.textView_ok));
        GoodsBuyActivity buy = next(cart, GoodsBuyActivity.class);
        View bottom = buy.findViewById(R.id.relativeLayout_bottom);
        // The buy screen lists the same line and total as the cart it came from.
        assertEquals("￥129.99", text(row(buy, 0), R.id.textView_price));
        assertEquals("￥259.98", text(bottom, R.id.textView_price));

        // an unknown code checked again on submit, answered with no coupon: the wait ends
        buy.findViewById(R.id.toggleButton).performClick();
        type(buy, R.id.editText_coupon, "NOPE");
        waitForToast("优惠券错误");
        ShadowToast.reset();
        click(buy.findViewById(R.id.textView_submit));
        MTApplication.eventBus.post(new CouponInfoEvent(null));
        // The dialog from submit must close on the empty answer, and the coupon line must read as
        // invalid.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("优惠券无效", text(buy.getWindow().getDecorView(), R.id.textView_couponinfo));
        idleUntil(() -> ShadowToast.showedToast("优惠券错误"));

        // a coupon from the list: the reduced price keeps its cents
        click(buy.findViewById(R.id.textView_choosecoupon));
        // The coupon list screen's result is handed back by hand, with code 1 and WELCOME20 as
        // couponCode.
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("couponCode", "WELCOME20"));
        // 259.98 − 20 = 239.98: the discount keeps the cents rather than rounding to whole yuan.
        idleUntil(() -> "￥239.98".equals(text(bottom, R.id.textView_price)));
    }
}
