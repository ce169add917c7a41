/*
 * Robolectric tests of the order list and the single-order screen. Each test starts with a user
 * who is logged in again, has two addresses and has twelve orders; the tests then drive
 * MyOrderActivity and OrderActivity by tapping views. After each step they check both what the
 * screen shows and, through status(), what the backend recorded. idleUntil waits out the
 * asynchronous loads, so each step relies on the one before it having settled. Both pay attempts
 * end at the missing-WeChat toast, so in these tests an order only ever moves from unpaid (0) to
 * cancelled (20).
 */
package com.dorrevik.mt.ui.shop;

import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.event.order.OrderDetailEvent;
import com.dorrevik.mt.presenter.model.order.CargoesData;
import com.dorrevik.mt.presenter.model.order.Order;
import com.dorrevik.mt.ui.activity.AddChooseActivity;
import com.dorrevik.mt.ui.activity.MyOrderActivity;
import com.dorrevik.mt.ui.activity.OrderActivity;
import com.dorrevik.mt.ui.adapter.MTOrderAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** An order's screen, the order list, cancel, pay with the WeChat stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * JUnit runs this rule around every test, before setUp, so the login, addresses and orders
     * below are created anew for each test.
     */
    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();
    /**
     * Address ids taken from the address/create replies; the chooser steps compare the chooseId
     * extras against them.
     */
    private String home, office;

    @Before
    public void setUp() throws Exception {
        // The login is what fills MTApplication.token, which every later backend call in this
        // class passes along.
        TestBackend.login("13800000004");
        String token = MTApplication.token;
        home = TestBackend.post("address/create", "token", token, "name", "Sun", "mobile", "13800000004",
                "province", "Beijing", "city", "Beijing", "zone", "Dongcheng", "address", "4 Road").getJSONObject("result").getString("id");
        office = TestBackend.post("address/create", "token", token, "name", "Sun Office", "mobile", "13800000004",
                "province", "Tianjin", "city", "Tianjin", "zone", "Heping", "address", "5 Road").getJSONObject("result").getString("id");
        // Twelve orders are needed in all, so that a first page of ten leaves two orders for the
        // second page.
        for (int i = 0; i < 11; i++) {   // set-up: eleven mall orders, then one box order
            TestBackend.post("order/mall", "token", token, "goods_list", "{\"packages\":[{\"id\":\"11\",\"type\":\"1\",\"pkg\":1}]}",
                    "addr_id", home, "payment", "wxpay");
        }
        // This box order is placed last, which makes it the newest; the tests expect it as 100012
        // at the top of the list.
        TestBackend.post("order/box", "token", token, "box_id", "2", "addr_id", home, "payment", "wxpay", "pkg", "1");
    }

    /**
     * Reads an order's status from the backend's order/detail reply, independent of the screen;
     * the tests expect 0 for unpaid and 20 for cancelled.
     */
    private static int status(String id) throws Exception {
        return TestBackend.post("order/detail", "token", MTApplication.token, "id", id).getJSONObject("result").getInt("status");
    }

    @Test
    public void myOrdersPagingCancelAndPay() throws Exception {
        MyOrderActivity list = start(MyOrderActivity.class);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The first page holds ten of the twelve orders. The second wait is for laid-out rows,
        // because the adapter can report items before the RecyclerView has any child views.
        idleUntil(() -> recycler.getAdapter().getItemCount() == 10);
        idleUntil(() -> recycler.getChildCount() > 0);
        View first = recycler.getChildAt(0);
        // Row 0 is the newest order: the box order, shown as unpaid (未付款) with its box name.
        assertTrue(shows(first, "100012") && shows(first, "未付款") && shows(first, "Travel Box"));

        // scrolling to the end loads page two
        recycler.scrollBy(0, 100000);
        // Page two adds the remaining two orders: 10 + 2 = 12.
        idleUntil(() -> recycler.getAdapter().getItemCount() == 12);

        // pay: the stand-in says WeChat is missing, the order stays unpaid
        recycler.scrollToPosition(0);
        // Rows are reused while scrolling, so the wait is for row 0 to be bound to order 100012
        // again, not merely for a row to exist.
        idleUntil(() -> recycler.getChildAt(0) != null && shows(recycler.getChildAt(0), "100012"));
        recycler.getChildAt(0).findViewById(R.id.textView_pay).performClick();
        // The toast says WeChat was not detected and asks the user to install it first; the status
        // check then confirms nothing was paid.
        idleUntil(() -> "未检测到微信，请先安装".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, status("100012"));

        // cancel: the list reloads page one with the new status
        recycler.getChildAt(1).findViewById(R.id.textView_cancel).performClick();
        // Row 1 is order 100011, the newest mall order. It is the one cancelled, and afterwards it
        // must show 已取消 (cancelled) with its pay button hidden.
        idleUntil(() -> shows(recycler.getChildAt(1), "已取消"));
        // Reloading page one drops page two again, so 12 items become 10.
        assertEquals(10, recycler.getAdapter().getItemCount());
        assertFalse(recycler.getChildAt(1).findViewById(R.id.textView_pay).isShown());
        assertEquals(20, status("100011"));
    }

    @Test
    public void anOrderRowShowsTheCentsOfItsPrice() throws Exception {
        MyOrderActivity list = start(MyOrderActivity.class);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerView);
        idleUntil(() -> recycler.getAdapter().getItemCount() == 10);
        // The price "1999" is in cents, so the row must show ￥19.99 rather than a whole-yuan
        // amount.
        Order order = new Gson().fromJson("{\"id\":\"100099\",\"status\":0,\"created_time\":\"2025-06-01 10:00:00\","
                + "\"cargoesDatas\":[{\"pkg\":1,\"box\":{\"name\":\"Odd Box\",\"price\":\"1999\"}}]}", Order.class);
        ((MTOrderAdapter) recycler.getAdapter()).setOrderList(Collections.singletonList(order));
        // setOrderList replaced the adapter's data with this one order, so the single row checked
        // here can only be that order.
        idleUntil(() -> recycler.getChildCount() == 1 && shows(recycler.getChildAt(0), "Odd Box"));
        assertTrue(shows(recycler.getChildAt(0), "￥19.99"));
    }

    @Test
    public void orderScreenAddressCancelAndPay() throws Exception {
        new AddressPresenter().fetchAddresses(MTApplication.token);
        MyOrderActivity list = start(MyOrderActivity.class);
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recyclerView);
        idleUntil(() -> recycler.getChildCount() > 0);
        // Tapping the first row, order 100012, starts OrderActivity; next() is expected to return
        // that activity.
        recycler.getChildAt(0).performClick();
        OrderActivity order = next(list, OrderActivity.class);
        View root = order.getWindow().getDecorView();
        idleUntil(() -> shows(root, "100012"));
        assertTrue(shows(root, "Travel Box") && shows(root, "Sun") && shows(root, "BeijingBeijingDongcheng4 Road"));
        // The total of 6900 cents shows on the pay bar as ￥69.00; 确认支付 means confirm payment.
        assertTrue(shows(root, "确认支付(￥69.00)"));

        // the order as the presenter hands it on, with a price that has cents: they show
        String json = TestBackend.post("order/detail", "token", MTApplication.token, "id", "100012")
                .getJSONObject("result").toString().replace("6900", "6990");
        // The detail reply carries cargoes_data as a string that holds JSON, so the replace of
        // 6900 with 6990 also changed the price inside it. That string is then parsed a second
        // time, into CargoesData.
        Order cents = new Gson().fromJson(json, Order.class);
        cents.setCargoesDatas(new Gson().fromJson(cents.getCargoes_data(), new TypeToken<List<CargoesData>>() {}.getType()));
        // Posting the event on the bus updates the open screen with no backend call, and the check
        // right after it needs no wait. The 6990 cents show as ￥69.9 in the detail and as ￥69.90
        // on the pay bar.
        MTApplication.eventBus.post(new OrderDetailEvent(cents));
        assertTrue(shows(root, "￥69.9") && shows(root, "确认支付(￥69.90)"));

        // the same address again sends nothing; another one is stored and shown
        order.findViewById(R.id.linearLayout_consignee).performClick();
        // The consignee tap starts AddChooseActivity for a result and passes the order's current
        // address id, home, as chooseId.
        Intent chooser = shadowOf(order).getNextStartedActivityForResult().intent;
        assertEquals(AddChooseActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(home, chooser.getStringExtra("chooseId"));
        // Handing back the address the order already has must produce no toast; the toast text
        // here is only the failure message of the null check.
        shadowOf(order).receiveResult(chooser, 1, new Intent().putExtra("chooseId", home));
        assertNull(ShadowToast.getTextOfLatestToast(), ShadowToast.getLatestToast());
        // Handing back office must make the screen show that address's province, city, zone and
        // street run together.
        shadowOf(order).receiveResult(chooser, 1, new Intent().putExtra("chooseId", office));
        idleUntil(() -> shows(root, "TianjinTianjinHeping5 Road"));
        assertTrue(shows(root, "Sun Office"));

        // pay: no WeChat, the pay bar stays and the order stays unpaid
        order.findViewById(R.id.textView_pay).performClick();
        idleUntil(() -> "未检测到微信，请先安装".equals(ShadowToast.getTextOfLatestToast()));
        // The pay bar is expected at ￥69.00 again, which matches the backend's 6900 rather than
        // the 6990 that only the posted event carried.
        assertTrue(shows(root, "确认支付(￥69.00)"));
        assertEquals(0, status("100012"));

        // cancel: the pay bar goes, the service line shows
        shadowOf(Looper.getMainLooper()).idle();
        order.findViewById(R.id.textView_cancel).performClick();
        // Once the order is cancelled, the service line replaces the pay bar, and the backend
        // reports status 20.
        idleUntil(() -> order.findViewById(R.id.textView_service).isShown());
        assertFalse(order.findViewById(R.id.relativeLayout_pay).isShown());
        assertEquals(20, status("100012"));
    }
}
