package com.dorrevik.mt.ui.box;

import static com.dorrevik.mt.TestBackend.idleUntil;
import static com.dorrevik.mt.TestBackend.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrevik.mt.R;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.ui.activity.BoxBuyActivity;
import com.dorrevik.mt.ui.activity.BoxDetail3Activity;
import com.dorrevik.mt.ui.activity.BoxListActivity;
import com.dorrevik.mt.ui.activity.OrderActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Monthly boxes: the list, the detail and the checkout, to an order on the backend. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {

    private static final List<ActivityController<?>> shown = new ArrayList<>();

    @Before
    public void setUp() {
        TestBackend.start();
    }

    /** Leaves every screen this test opened, so none stays registered for the next test's events. */
    @After
    public void tearDown() {
        closeAll();
    }

    static void closeAll() {
        for (ActivityController<?> screen : shown) screen.pause().stop();
        shown.clear();
    }

    /** Starts a screen as Android does (create, start, resume). */
    static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        shown.add(screen);
        return screen.get();
    }

    /** A user's tap: past the screens' 800 ms repeat guard, then the frame that re-arms the injector's debounce. */
    static void tap(View view) throws InterruptedException {
        Thread.sleep(850);
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows into the screen the activity started, with the intent it built; the opener is paused. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        for (ActivityController<?> screen : shown) {
            if (screen.get() == from) {
                screen.pause().stop();
                shown.remove(screen);
                break;
            }
        }
        return open(type, intent);
    }

    /** The list row showing the text, after laying the list out tall enough for every row. */
    static View row(RecyclerView rows, String text) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 8000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (shows(rows.getChildAt(i), text)) return rows.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The checkout's total, in the bottom bar (the goods row has a textView_price of its own). */
    static String total(Activity buy) {
        return text(buy.findViewById(R.id.relativeLayout_bottom), R.id.textView_price);
    }

    static JSONObject order(String id) throws Exception {
        return TestBackend.post("order/detail", "token", MTApplication.token, "id", id).getJSONObject("result");
    }

    @Test
    public void aBoxFromTheListIsBoughtWithATypedAddressTwoPiecesAndACoupon() throws Exception {
        TestBackend.login("13800000001");
        BoxListActivity list = open(BoxListActivity.class, new Intent());
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        idleUntil(() -> shows(rows, "Travel Box"));
        tap(row(rows, "Travel Box"));

        final BoxDetail3Activity detail = next(list, BoxDetail3Activity.class);
        idleUntil(() -> shows(detail.getWindow().getDecorView(), "Hand cream"));
        assertEquals("Small sizes for the road.", text(detail.getWindow().getDecorView(), R.id.textView_box_foreword));
        assertEquals("￥ 69.00", text(detail.getWindow().getDecorView(), R.id.textView_price));
        TextView likes = (TextView) detail.findViewById(R.id.textView_box_likecount);
        assertEquals("5", likes.getText().toString());
        tap(likes);
        assertEquals("6", likes.getText().toString());
        tap(detail.findViewById(R.id.imageView_share));
        idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        idleUntil(() -> TestBackend.post("box/detailNew", "token", MTApplication.token, "id", "2")
                .getJSONObject("result").getInt("praise") == 6);

        tap(detail.findViewById(R.id.textView_buy));
        final BoxBuyActivity buy = next(detail, BoxBuyActivity.class);
        idleUntil(() -> "￥69".equals(total(buy)));
        assertTrue(buy.findViewById(R.id.linearLayout_noadd).isShown());
        LinearLayout goods = (LinearLayout) buy.findViewById(R.id.linearLayout_content);
        assertEquals("Travel Box", text(goods, R.id.textView_title));
        tap(goods.findViewById(R.id.textView_add));
        assertEquals("￥138", total(buy));
        tap(goods.findViewById(R.id.textView_add));
        assertEquals("每人最多只能购买2个该商品", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(goods, R.id.textView_count));

        ((EditText) buy.findViewById(R.id.editText_name)).setText("Li Lei");
        ((EditText) buy.findViewById(R.id.editText_phone)).setText("13800000001");
        ((EditText) buy.findViewById(R.id.editText_address)).setText("1 Road");
        tap(buy.findViewById(R.id.linearLayout_zone));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView_confirm));
        assertEquals("北京市北京市东城区", text(buy.getWindow().getDecorView(), R.id.textView_zone));
        tap(buy.findViewById(R.id.relativeLayout_paymethod));
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView_confirm));
        assertEquals("微信支付", text(buy.getWindow().getDecorView(), R.id.textView_paymethod));
        ((ToggleButton) buy.findViewById(R.id.toggleButton)).setChecked(true);
        ((EditText) buy.findViewById(R.id.editText_coupon)).setText("WELCOME20");
        idleUntil(() -> "￥118".equals(total(buy)));
        assertEquals("20 off orders from 100", text(buy.getWindow().getDecorView(), R.id.textView_couponinfo));
        tap(buy.findViewById(R.id.textView_submit));
        idleUntil(buy::isFinishing);

        Intent opened = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
        JSONObject order = order(opened.getStringExtra("OrderId"));
        assertEquals("11800", order.getString("total_fee"));
        assertEquals("东城区", order.getString("zone"));
        assertEquals("wxpay", order.getString("payment"));
        assertTrue(order.getString("cargoes_data").contains("\"pkg\":2"));
    }

    @Test
    public void soldOutBoxesEmptyConsigneesAndUnknownCouponsAreRefused() throws Exception {
        TestBackend.login("13800000004");
        final BoxDetail3Activity soldOut = open(BoxDetail3Activity.class, new Intent().putExtra("BoxId", "4"));
        idleUntil(() -> shows(soldOut.getWindow().getDecorView(), "Serum"));
        tap(soldOut.findViewById(R.id.textView_buy));
        assertEquals("已售罄,看看其他商品吧", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(soldOut).getNextStartedActivity());

        final BoxBuyActivity buy = open(BoxBuyActivity.class, new Intent().putExtra("boxId", 1));
        idleUntil(() -> "￥99".equals(total(buy)));
        tap(buy.findViewById(R.id.textView_submit));
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) buy.findViewById(R.id.editText_coupon)).setText("NOPE");
        idleUntil(() -> "优惠券错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("￥99", total(buy));
        ((EditText) buy.findViewById(R.id.editText_name)).setText("Li Lei");
        ((EditText) buy.findViewById(R.id.editText_phone)).setText("12345");
        tap(buy.findViewById(R.id.textView_submit));
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
        assertEquals(0, TestBackend.post("order/getList", "token", MTApplication.token, "type", "1")
                .getJSONArray("result").length());
    }
}
