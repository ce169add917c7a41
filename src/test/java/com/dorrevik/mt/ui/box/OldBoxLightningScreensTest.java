package com.dorrevik.mt.ui.box;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.row;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.text;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static com.dorrevik.mt.ui.box.BoxJobsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.presenter.model.box.Card;
import com.dorrevik.mt.ui.activity.BoxActivity;
import com.dorrevik.mt.ui.activity.BoxDetailActivity;
import com.dorrevik.mt.ui.activity.BuyActivity;
import com.dorrevik.mt.ui.activity.LightningActivity;
import com.dorrevik.mt.ui.activity.LightningDetailActivity;
import com.dorrevik.mt.ui.activity.MonthBoxActivity;
import com.dorrevik.mt.ui.activity.OrderActivity;
import com.dorrevik.mt.ui.adapter.MTCardAdapter;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The older box and lightning screens, started by intent on a fresh start, each to an order through BuyActivity. */
@RunWith(RobolectricTestRunner.class)
public class OldBoxLightningScreensTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Before
    public void setUp() throws Exception {
        LightningJobsTest.loginWithSavedAddress("13800000003");
    }

    /** Submits BuyActivity as opened (saved address, no coupon) and returns the order the backend made. */
    private static String orderedFrom(Activity detail, String name) throws Exception {
        final BuyActivity buy = next(detail, BuyActivity.class);
        idleUntil(() -> shows(buy.getWindow().getDecorView(), name) && shows(buy.getWindow().getDecorView(), "Han Mei"));
        click(buy.findViewById(R.id.textView_submit));
        idleUntil(buy::isFinishing);
        Intent opened = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
        return order(opened.getStringExtra("OrderId")).getString("cargoes_data");
    }

    @Test
    public void aBoxCardWithOnlyContentHasItsOwnPage() throws Exception {
        BoxDetailActivity detail = start(BoxDetailActivity.class, new Intent().putExtra("BoxId", "1"));
        ViewPager cards = (ViewPager) detail.findViewById(R.id.viewPager);
        idleUntil(() -> cards.getAdapter() != null);
        Gson gson = new Gson();
        cards.setAdapter(new MTCardAdapter(detail, Arrays.asList(
                gson.fromJson("{content:'Only words.'}", Card.class), gson.fromJson("{title:'Last card'}", Card.class))));
        assertTrue(shows(cards, "Only words."));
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
        assertEquals(0, monthPager.getCurrentItem());
        ViewPager boxPager = (ViewPager) months.findViewById(R.id.viewPager_box);
        assertEquals(1, boxPager.getAdapter().getCount());
        assertTrue(shows(boxPager, "A new box every month."));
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
        idleUntil(() -> rows.getAdapter().getItemCount() == 3);
        View sunCream = row(rows, "SPF 50.");
        assertEquals("￥59", text(sunCream, R.id.textView_nowprice));
        assertEquals("（6.6折）", text(sunCream, R.id.textView_discount));
        click(sunCream);
        final LightningDetailActivity detail = next(list, LightningDetailActivity.class);
        final View page = detail.getWindow().getDecorView();
        idleUntil(() -> shows(page, "剩余数量：10"));
        assertEquals("Sun cream", text(page, R.id.textView_name));
        assertEquals("￥89", text(page, R.id.textView_oldprice));
        assertTrue(text(page, R.id.textView_hastime).matches("距离结束：\\d+天\\d+时\\d+分\\d+秒"));
        click(detail.findViewById(R.id.textView_buynow));
        assertEquals(BuyActivity.TYPE_LIGHTNING, shadowOf(detail).peekNextStartedActivity().getStringExtra("type"));
        assertTrue(orderedFrom(detail, "Sun cream").contains("Sun cream"));
    }
}
