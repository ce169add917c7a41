/*
 * Drives the older box and lightning screens, which order through BuyActivity, under Robolectric
 * against TestBackend. setUp logs in a user with a saved address before every test, so orderedFrom
 * can submit the checkout as opened and return the order's cargoes_data. Some tests reach the
 * screens through their lists, while others start a detail by intent and post events or replace
 * adapter data, to check the card pages, price cents, the countdown timers in list rows and in
 * detail, and detail screens that failed to load. The list countdowns are checked by advancing the
 * main looper's clock, and the last step does so after the screen is destroyed.
 */
package com.dorrevik.mt.ui.box;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.popupWindow;
import static com.dorrevik.mt.Screens.row;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.text;
import static com.dorrevik.mt.Screens.waitFor;
import static com.dorrevik.mt.Screens.waitForToast;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static com.dorrevik.mt.ui.box.BoxJobsTest.order;
import static org.junit.Assert.assertEquals;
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
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.lightning.LightningDetailEvent;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.presenter.model.box.Card;
import com.dorrevik.mt.presenter.model.lightning.Lightning;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;
import com.dorrevik.mt.ui.activity.BoxActivity;
import com.dorrevik.mt.ui.activity.BoxDetailActivity;
import com.dorrevik.mt.ui.activity.BuyActivity;
import com.dorrevik.mt.ui.activity.LightningActivity;
import com.dorrevik.mt.ui.activity.LightningDetailActivity;
import com.dorrevik.mt.ui.activity.MonthBoxActivity;
import com.dorrevik.mt.ui.activity.OrderActivity;
import com.dorrevik.mt.ui.adapter.MTBoxAdapter;
import com.dorrevik.mt.ui.adapter.MTCardAdapter;
import com.dorrevik.mt.ui.adapter.MTLightAdapter;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/** The older box and lightning screens, started by intent on a fresh start, each to an order through BuyActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldBoxLightningScreensTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Before
    public void setUp() throws Exception {
        // Every test here needs the saved address, because orderedFrom waits for its consignee
        // name before it submits.
        LightningJobsTest.loginWithSavedAddress("13800000003");
    }

    /** Submits BuyActivity as opened (saved address, no coupon) and returns the order the backend made. */
    private static String orderedFrom(Activity detail, String name) throws Exception {
        final BuyActivity buy = next(detail, BuyActivity.class);
        // Both the product name and the consignee must be shown; submitting before the address
        // arrives would trip the consignee check.
        idleUntil(() -> shows(buy.getWindow().getDecorView(), name) && shows(buy.getWindow().getDecorView(), "Han Mei"));
        click(buy.findViewById(R.id.textView_submit));
        idleUntil(buy::isFinishing);
        Intent opened = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
        // Only cargoes_data is returned; callers check that it names the product they bought.
        return order(opened.getStringExtra("OrderId")).getString("cargoes_data");
    }

    @Test
    public void aBoxCardWithOnlyContentHasItsOwnPage() throws Exception {
        BoxDetailActivity detail = start(BoxDetailActivity.class, new Intent().putExtra("BoxId", "1"));
        ViewPager cards = (ViewPager) detail.findViewById(R.id.viewPager);
        // The adapter is set only once the box has loaded, so it is replaced only after that, and
        // the load cannot overwrite the test's cards.
        idleUntil(() -> cards.getAdapter() != null);
        Gson gson = new Gson();
        cards.setAdapter(new MTCardAdapter(detail, Arrays.asList(
                gson.fromJson("{content:'Only words.'}", Card.class), gson.fromJson("{title:'Last card'}", Card.class))));
        assertTrue(shows(cards, "Only words."));
        // false switches the page without a scroll animation, so the second card is shown at once.
        cards.setCurrentItem(1, false);
        assertTrue(shows(cards, "Last card"));
    }

    @Test
    public void theGeneralAndTheMonthlyBoxListsLeadToDetailAndOrder() throws Exception {
        BoxActivity list = start(BoxActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        idleUntil(() -> shows(rows, "Spring Box"));
        click(row(rows, "Spring Box"));
        final BoxDetailActivity detail = next(list, BoxDetailActivity.class);
        final View page = detail.getWindow().getDecorView();
        idleUntil(() -> shows(page, "Five spring picks in one box."));
        // Two prices, each with its decimals; only the second carries the currency sign.
        assertEquals("159.00", text(page, R.id.textView_price));
        assertEquals("￥99.00", text(page, R.id.textView_price2));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter().getCount());
        click(detail.findViewById(R.id.textView_buynow));
        assertTrue(orderedFrom(detail, "Spring Box").contains("Spring Box"));

        // Months 2025-06 and 2025-07 have boxes; the month after the last one comes last.
        MonthBoxActivity months = start(MonthBoxActivity.class);
        final ViewPager monthPager = (ViewPager) months.findViewById(R.id.viewPager_month);
        idleUntil(() -> monthPager.getAdapter() != null);
        assertEquals(3, monthPager.getAdapter().getCount());
        click(months.findViewById(R.id.imageView_arrleft));
        click(months.findViewById(R.id.imageView_arrleft));
        // Two clicks on the left arrow land on the first page, the earliest month, which holds one
        // box.
        assertEquals(0, monthPager.getCurrentItem());
        ViewPager boxPager = (ViewPager) months.findViewById(R.id.viewPager_box);
        assertEquals(1, boxPager.getAdapter().getCount());
        assertTrue(shows(boxPager, "A new box every month."));
        // Clicking the box page opens the detail for that month's box.
        click(boxPager.getChildAt(0));
        final BoxDetailActivity monthly = next(months, BoxDetailActivity.class);
        idleUntil(() -> shows(monthly.getWindow().getDecorView(), "￥49.00"));
        click(monthly.findViewById(R.id.textView_buynow));
        assertTrue(orderedFrom(monthly, "Monthly Box").contains("Monthly Box"));
    }

    @Test
    public void theOldLightningListLeadsToDetailAndOrder() throws Exception {
        LightningActivity list = start(LightningActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Waits for all three rows rather than for one title, because the row is found below by
        // its foreword.
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        View sunCream = row(rows, "SPF 50.");
        assertEquals("￥59", text(sunCream, R.id.textView_nowprice));
        // 59 against an old price of 89 is 0.663, shown to one decimal as 6.6.
        assertEquals("（6.6折）", text(sunCream, R.id.textView_discount));
        click(sunCream);
        final LightningDetailActivity detail = next(list, LightningDetailActivity.class);
        final View page = detail.getWindow().getDecorView();
        idleUntil(() -> shows(page, "剩余数量：10"));
        assertEquals("Sun cream", text(page, R.id.textView_name));
        assertEquals("￥89", text(page, R.id.textView_oldprice));
        assertTrue(text(page, R.id.textView_hastime).matches("距离结束：\\d+天\\d+时\\d+分\\d+秒"));
        click(detail.findViewById(R.id.textView_buynow));
        // peek leaves the intent queued, so orderedFrom can still take it through next().
        assertEquals(BuyActivity.TYPE_LIGHTNING, shadowOf(detail).peekNextStartedActivity().getStringExtra("type"));
        assertTrue(orderedFrom(detail, "Sun cream").contains("Sun cream"));
    }

    /** A lightning sale as the list gets it, with prices in cents. */
    private static Lightning sale(String marketTime, String offlineTime) {
        // Written with single quotes for readability; replace turns them all into double quotes
        // before Gson parses it. 1999 and 2999 cents should be shown as 19.99 and 29.99.
        return new Gson().fromJson(("{'id':'7','name':'Hand cream','foreword':'Odd price.','price':'1999','title_price':'2999',"
                + "'stock':'5','praise':'0','market_time':'" + marketTime + "','offline_time':'" + offlineTime + "'}").replace('\'', '"'), Lightning.class);
    }

    @Test
    public void oldListRowsShowPriceCentsAndTheirOwnSaleTime() throws Exception {
        BoxActivity boxes = start(BoxActivity.class);
        final RecyclerView boxRows = (RecyclerView) boxes.findViewById(R.id.recyclerView);
        idleUntil(() -> shows(boxRows, "Spring Box"));
        ((MTBoxAdapter) boxRows.getAdapter()).setData(new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                "{\"id\":\"9\",\"name\":\"Odd Box\",\"price\":\"1999\",\"market_time\":\"2024-01-01 10:00:00\",\"offline_time\":\"2099-12-31 23:59:59\"}", Box.class))));
        // Box prices from the older list also keep their cents: 1999 becomes ￥19.99.
        assertEquals("￥19.99", text(row(boxRows, 0), R.id.textView_price));

        LightningActivity list = start(LightningActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        // This row's view is held on purpose: the one-item list set below drops it, and the final
        // check needs it.
        TextView soldOutTime = (TextView) row(rows, "One sample a month.").findViewById(R.id.textView_hastime);
        MTLightAdapter adapter = (MTLightAdapter) rows.getAdapter();
        // an ended sale in the first row: the countdown of the sale the row showed before stays off it
        adapter.setData(Collections.singletonList(sale("2024-01-01 10:00:00", "2024-12-31 23:59:59")));
        View ended = row(rows, 0);
        assertEquals("￥19.99", text(ended, R.id.textView_nowprice));
        assertEquals("￥29.99", text(ended, R.id.textView_oldprice));
        // Advancing the main looper by two seconds lets the row's countdown run; the ended sale
        // must keep its ended text and not show the timer of the row's earlier sale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("已结束", text(ended, R.id.textView_hastime));

        // a sale that starts in a moment counts down to its end once it has started
        String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 2000));
        adapter.setData(Collections.singletonList(sale(start, "2099-12-31 23:59:59")));
        final View starting = row(rows, 0);
        // Once the start time has passed, the row switches to counting down to the sale's end.
        Screens.waitFor(() -> text(starting, R.id.textView_hastime).startsWith("距离结束："));

        // the screen gone, no timer writes on, also not that of a row the shorter list dropped
        Screens.controller(list).pause().stop().destroy();
        // The held row's text is cleared; any timer still writing to it after destroy would fill
        // it again.
        soldOutTime.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Still empty after two more seconds, so no timer of the destroyed screen wrote to the
        // dropped row.
        assertEquals("", soldOutTime.getText().toString());
    }

    @Test
    public void detailsThatDidNotLoadAreNeitherSharedNorLiked() throws Exception {
        // One recorder serves both screens, so a failure in either one is caught.
        BoxJobsTest.HandlerFailures failures = new BoxJobsTest.HandlerFailures();
        BoxDetailActivity box = start(BoxDetailActivity.class, new Intent().putExtra("BoxId", "99"));
        waitForToast("内容不存在");
        BoxJobsTest.shareUrlArrives();
        assertNull(popupWindow());
        assertNull(failures.thrown);
        Screens.sendToBack(box);

        // Both screens show the same toast for id 99, so the toasts are cleared to make the second
        // wait require a new one.
        ShadowToast.reset();
        LightningDetailActivity item = start(LightningDetailActivity.class, new Intent().putExtra("lingtningId", "99"));
        waitForToast("内容不存在");
        // A like on an item that never loaded must not throw; the check on thrown covers this.
        click(item.findViewById(R.id.imageView_like));
        BoxJobsTest.shareUrlArrives();
        assertNull(popupWindow());
        assertNull(failures.thrown);
    }

    @Test
    public void anItemWithoutSpecificationShowsItsCentsAndGoesOnSaleWhenItsCountDownEnds() throws Exception {
        LightningDetailActivity detail = start(LightningDetailActivity.class, new Intent().putExtra("lingtningId", "99"));
        waitForToast("内容不存在");
        // Two seconds ahead, in the sale data's time format, so the item is posted as not yet on
        // sale.
        String opens = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + 2000));
        // Posted on the bus to the screen whose load of id 99 failed; the JSON has no
        // specification field, and its prices are in cents.
        MTApplication.eventBus.post(new LightningDetailEvent(new Gson().fromJson("{\"id\":\"99\",\"name\":\"Hand balm\",\"cover_img\":\"/img/l9.png\","
                + "\"price\":\"5950\",\"title_price\":\"8900\",\"stock\":\"5\",\"market_time\":\"" + opens + "\",\"offline_time\":\"2030-12-31 23:59:59\"}", LightningDetail.class)));
        final View page = detail.getWindow().getDecorView();
        assertEquals("Hand balm", text(page, R.id.textView_name));
        // 5950 cents is shown as ￥59.5.
        assertEquals("￥59.5", text(page, R.id.textView_nowprice));
        assertEquals("暂未开售", text(page, R.id.textView_buynow));
        // Waits until the countdown to the sale's start has run out and the screen counts down to
        // the end instead.
        waitFor(() -> text(page, R.id.textView_hastime).startsWith("距离结束："));
        // Once the sale has started, the buy button shows its buy text again and is enabled.
        assertEquals("立即购买", text(page, R.id.textView_buynow));
        assertTrue(detail.findViewById(R.id.textView_buynow).isEnabled());
    }
}
