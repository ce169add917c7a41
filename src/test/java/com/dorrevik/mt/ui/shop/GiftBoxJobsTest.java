/*
 * Walks a gift box from composition to order and checks edge cases of its pages. Each box page is
 * a ViewPager child holding a goods grid. page and tap find a grid row by page index and row,
 * click a view in it, and idle long enough for the add animation to end. The main test covers the
 * first-visit guide, per-category limits, adding from ProductDetailActivity, the recommended fill,
 * and checkout with address and coupon checks. The other tests feed the adapters and the event bus
 * hand-made data.
 */
package com.dorrevik.mt.ui.shop;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.controller;
import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.type;
import static com.dorrevik.mt.Screens.waitForToast;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.presenter.event.giftbox.GiftboxDetailEvent;
import com.dorrevik.mt.presenter.model.giftbox.GiftBoxDetail;
import com.dorrevik.mt.presenter.model.giftbox.Pageagelist;
import com.dorrevik.mt.presenter.model.giftbox.Productlist;
import com.dorrevik.mt.ui.activity.GiftBoxActivity;
import com.dorrevik.mt.ui.activity.GiftboxBuyActivity;
import com.dorrevik.mt.ui.activity.OrderActivity;
import com.dorrevik.mt.ui.activity.ProductDetailActivity;
import com.dorrevik.mt.ui.adapter.GiftBoxGoodsAdapter;
import com.dorrevik.mt.ui.adapter.GiftBoxVPAdapter;
import com.dorrevik.mt.ui.box.BoxJobsTest;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Compose a gift box, add from the product detail, order it. */
@RunWith(RobolectricTestRunner.class)
public class GiftBoxJobsTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000001");
    }

    /** The goods grid of the gift box page at position (both pages stay attached, in order). */
    private static RecyclerView page(GiftBoxActivity box, int position) {
        ViewPager pager = (ViewPager) box.findViewById(R.id.viewPager);
        return (RecyclerView) pager.getChildAt(position).findViewById(R.id.recyclerView);
    }

    private static void tap(GiftBoxActivity box, int position, int row, int id) throws Exception {
        // The grid fills only once the box has loaded, so the row must exist before it is clicked.
        idleUntil(() -> page(box, position).getChildCount() > row);
        page(box, position).getChildAt(row).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));   // the flight to the box lands
    }

    @Test
    public void composeTheBoxAndOrderIt() throws Exception {
        GiftBoxActivity box = start(GiftBoxActivity.class, new Intent().putExtra("giftboxId", 1));
        View root = box.getWindow().getDecorView();
        // The box price shows once the detail has loaded, and everything below depends on that.
        idleUntil(() -> shows(root, "￥199"));
        assertTrue(shows(root, "Skin"));
        assertTrue(shows(root, "本类产品只能选择1个加入盒子"));

        // the guide on the first visit: four images, then it closes and is remembered
        View guide = box.findViewById(R.id.imageView_guide);
        assertTrue(guide.isShown() && shows(root, "跳过"));
        // Four taps step through the guide images; the last one closes it and stores false under
        // isGiftBoxFirst.
        for (int i = 0; i < 4; i++) guide.performClick();
        assertFalse(guide.isShown());
        assertTrue(shows(root, "帮助"));
        assertEquals("false", MTApplication.storage.get("isGiftBoxFirst"));

        // add within the limit, refuse past it, remove
        TextView count = (TextView) box.findViewById(R.id.textView_pcount);
        tap(box, 0, 0, R.id.imageView_goods_add);
        assertEquals("1", count.getText().toString());
        // The skin page allows one product, so the second add is refused with the limit toast and
        // the count stays 1.
        tap(box, 0, 1, R.id.imageView_goods_add);
        assertEquals("本类商品只能选择1个，继续选择下一类商品吧！", ShadowToast.getTextOfLatestToast());
        // Tapping the selected mark on the first row removes it, and with nothing chosen the count
        // badge hides.
        tap(box, 0, 0, R.id.imageView_selected);
        assertFalse(count.isShown());

        // product detail adds the second skin product
        page(box, 0).getChildAt(1).performClick();
        Activity detail = next(box, ProductDetailActivity.class);
        assertTrue(shows(detail.getWindow().getDecorView(), "Eye cream"));
        detail.findViewById(R.id.textView_add).performClick();
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
        // The result of the finished detail screen is delivered to the box by hand, with code 1
        // and no data. The count then shows the eye cream as the one skin product.
        shadowOf(box).receiveResult(shadowOf(box).getNextStartedActivityForResult().intent, 1, null);
        assertEquals("1", count.getText().toString());

        // the second page (hair, limit 2), then the recommended fill completes the box
        ((ViewPager) box.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The ok button first offers the recommended set. Once the fill brings the count to 3 (one
        // skin, two hair), it becomes the confirm action.
        assertTrue(shows(root, "本类产品只能选择2个加入盒子"));
        TextView ok = (TextView) box.findViewById(R.id.textView_ok);
        assertEquals("推荐组合", ok.getText().toString());
        ok.performClick();
        assertEquals("3", count.getText().toString());
        assertEquals("确认组合", ok.getText().toString());
        ok.performClick();

        GiftboxBuyActivity buy = next(box, GiftboxBuyActivity.class);
        View buyRoot = buy.getWindow().getDecorView();
        // The order keeps the eye cream chosen from the detail and the two hair products from the
        // fill. The face cream removed earlier is absent.
        assertTrue(shows(buyRoot, "Eye cream") && shows(buyRoot, "Shampoo") && shows(buyRoot, "Hair mask"));
        assertFalse(shows(buyRoot, "Face cream"));
        assertTrue(shows(buyRoot, "￥199"));
        // no saved address and an empty form: refused
        click(buy.findViewById(R.id.textView_submit));
        // Submit stops at the receiver-name check, because no address is saved yet and the form is
        // empty.
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());

        // back from the address screen with a saved address; a coupon typed, checked on submit
        controller(buy).pause().stop();
        // The address is saved while the screen is stopped, so only the restart can bring Wang
        // onto it.
        TestBackend.saveAddress("Wang", "13800000001", "Beijing", "Beijing", "Chaoyang", "1 Road");
        controller(buy).restart().resume();
        assertTrue(shows(buyRoot, "Wang"));
        buy.findViewById(R.id.toggleButton).performClick();
        // an unknown code checked again on submit, answered with no coupon: the wait ends
        type(buy, R.id.editText_coupon, "NOPE");
        // The code is checked as it is typed, so its error toast is awaited and cleared before
        // submit checks it again.
        waitForToast("优惠券错误");
        ShadowToast.reset();
        click(buy.findViewById(R.id.textView_submit));
        MTApplication.eventBus.post(new CouponInfoEvent(null));
        // The dialog checked is the one opened by submit, and it must be gone right after the
        // empty answer.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(buyRoot, "优惠券无效"));
        idleUntil(() -> ShadowToast.showedToast("优惠券错误"));
        type(buy, R.id.editText_coupon, "WELCOME20");
        // WELCOME20 takes 20 off orders of 100 or more: ￥199 − 20 = ￥179, stored as 17900 cents.
        click(buy.findViewById(R.id.textView_submit));
        // The order screen starts only after submit has gone through, so its intent is awaited
        // before the price is read.
        idleUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
        assertTrue(shows(buyRoot, "20 off orders from 100") && shows(buyRoot, "￥179"));
        Activity order = next(buy, OrderActivity.class);
        String id = order.getIntent().getStringExtra("OrderId");
        idleUntil(() -> shows(order.getWindow().getDecorView(), id));
        JSONObject detailJson = TestBackend.post("order/detail", "token", MTApplication.token, "id", id).getJSONObject("result");
        assertEquals("17900", detailJson.getString("total_fee"));
        assertTrue(detailJson.getString("cargoes_data").contains("Hair mask"));
    }

    @Test
    public void aProductWithoutPriceShowsNoneAndAnEmptyBoxHasNoPages() throws Exception {
        GiftBoxActivity box = start(GiftBoxActivity.class, new Intent().putExtra("giftboxId", 1));
        idleUntil(() -> page(box, 0).getChildCount() > 0);
        // A product parsed with an empty price string must bind with an empty price text rather
        // than fail.
        Productlist noPrice = new Gson().fromJson("{\"id\":\"99\",\"product\":{\"id\":\"99\",\"subtitle\":\"Hand cream 30 ml\","
                + "\"price\":\"\",\"stock\":\"10\",\"safety_stock\":\"1\"}}", Productlist.class);
        ((GiftBoxGoodsAdapter) page(box, 0).getAdapter()).setProductlists(Collections.singletonList(noPrice));
        idleUntil(() -> shows(page(box, 0), "Hand cream 30 ml"));
        assertEquals("", ((TextView) page(box, 0).getChildAt(0).findViewById(R.id.textView_price)).getText().toString());

        ViewPager pager = (ViewPager) box.findViewById(R.id.viewPager);
        // An adapter built on an empty page list gives a pager with no pages.
        pager.setAdapter(new GiftBoxVPAdapter(box, new ArrayList<Pageagelist>(), null, null));
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void aBoxWithoutItsHeadOrWithACentsPriceAndAProductWithoutDetailAreShown() throws Exception {
        // One Skin page with no products, shared by both hand-made details below.
        String pages = "\"pageagelist\":[{\"id\":\"1\",\"tag\":\"Skin\",\"limit_count\":\"1\",\"productlist\":[]}]";
        // failures.thrown must still be null once a detail without its giftbox part has been
        // shown.
        BoxJobsTest.HandlerFailures failures = new BoxJobsTest.HandlerFailures();
        GiftBoxActivity headless = start(GiftBoxActivity.class);   // no giftboxId: nothing is asked for
        MTApplication.eventBus.post(new GiftboxDetailEvent(new Gson().fromJson("{" + pages + "}", GiftBoxDetail.class)));
        idleUntil(() -> shows(headless.getWindow().getDecorView(), "Skin"));
        assertNull(failures.thrown);
        // The first box is moved back before a second one is started for the next event.
        Screens.sendToBack(headless);

        GiftBoxActivity box = start(GiftBoxActivity.class);
        // The price 19950 is in cents and shows as ￥199.5, with the trailing zero dropped.
        MTApplication.eventBus.post(new GiftboxDetailEvent(new Gson().fromJson(
                "{\"giftbox\":{\"id\":\"1\",\"price\":\"19950\"}," + pages + "}", GiftBoxDetail.class)));
        assertTrue(shows(box.getWindow().getDecorView(), "￥199.5"));

        // A productlist holding only an id has no product part, and the detail screen closes
        // itself instead of showing it.
        Activity product = start(ProductDetailActivity.class, new Intent().putExtra("pageListId", 1)
                .putExtra("productlist", new Gson().fromJson("{\"id\":\"1\"}", Productlist.class)));
        assertTrue(product.isFinishing());
    }
}
