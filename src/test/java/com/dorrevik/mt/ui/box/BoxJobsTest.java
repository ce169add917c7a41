/*
 * Drives the box screens under Robolectric against TestBackend, with the freshApp rule around each
 * test. The first test walks list, detail and checkout, then reads the placed order back through
 * order(), so the totals on screen are checked against the backend's fee in cents. The other tests
 * open one screen by intent and post events on MTApplication.eventBus themselves, to see how a
 * screen reacts to a share link, a coupon answer or bad input. total(), order(), shareUrlArrives()
 * and HandlerFailures are also used by the other test classes in this package.
 */
package com.dorrevik.mt.ui.box;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.popup;
import static com.dorrevik.mt.Screens.popupWindow;
import static com.dorrevik.mt.Screens.row;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.text;
import static com.dorrevik.mt.Screens.waitForToast;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.presenter.model.share.ShareUrl;
import com.dorrevik.mt.ui.activity.BoxBuyActivity;
import com.dorrevik.mt.ui.activity.BoxDetail3Activity;
import com.dorrevik.mt.ui.activity.BoxListActivity;
import com.dorrevik.mt.ui.activity.OrderActivity;
import com.google.gson.Gson;

import de.greenrobot.event.SubscriberExceptionEvent;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Monthly boxes: the list, the detail and the checkout, to an order on the backend. */
@RunWith(RobolectricTestRunner.class)
public class BoxJobsTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    /** The checkout's total, in the bottom bar (the goods row has a textView_price of its own). */
    static String total(Activity buy) {
        // Returns the text as displayed, currency sign included, so callers compare whole strings:
        // one Travel Box reads ￥69, two read ￥138, and two with the coupon read ￥118.
        return text(buy.findViewById(R.id.relativeLayout_bottom), R.id.textView_price);
    }

    static JSONObject order(String id) throws Exception {
        // Sends MTApplication.token with the id, so it has to run while the user who placed the
        // order is still logged in. The fields read from the result, such as total_fee, come from
        // the backend, not from the screen.
        return TestBackend.post("order/detail", "token", MTApplication.token, "id", id).getJSONObject("result");
    }

    @Test
    public void aBoxFromTheListIsBoughtWithATypedAddressTwoPiecesAndACoupon() throws Exception {
        // Logs in without creating an address, which is why the checkout later shows
        // linearLayout_noadd and the address is typed in.
        TestBackend.login("13800000001");
        BoxListActivity list = start(BoxListActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The list fills asynchronously, so the row is looked up only after the title is on
        // screen.
        idleUntil(() -> shows(rows, "Travel Box"));
        click(row(rows, "Travel Box"));

        final BoxDetail3Activity detail = next(list, BoxDetail3Activity.class);
        // Waits for a goods name from the loaded detail; before that, the foreword and price
        // fields would not yet hold the box's data.
        idleUntil(() -> shows(detail.getWindow().getDecorView(), "Hand cream"));
        assertEquals("Small sizes for the road.", text(detail.getWindow().getDecorView(), R.id.textView_box_foreword));
        assertEquals("￥ 69.00", text(detail.getWindow().getDecorView(), R.id.textView_price));
        TextView likes = (TextView) detail.findViewById(R.id.textView_box_likecount);
        assertEquals("5", likes.getText().toString());
        click(likes);
        // The count rises from 5 to 6 at once on the click; the backend is checked separately
        // below, because the screen may update before the request completes.
        assertEquals("6", likes.getText().toString());
        click(detail.findViewById(R.id.imageView_share));
        // The share button leads to a popup window only after a share link has come back, so this
        // waits rather than asserting at once.
        idleUntil(() -> popupWindow() != null);
        // Polls the backend's own detail for box 2 until praise is 6, proving that the like was
        // stored and not only drawn.
        idleUntil(() -> TestBackend.post("box/detailNew", "token", MTApplication.token, "id", "2")
                .getJSONObject("result").getInt("praise") == 6);

        click(detail.findViewById(R.id.textView_buy));
        final BoxBuyActivity buy = next(detail, BoxBuyActivity.class);
        // ￥69 is one piece at the box's price; the checkout starts at a count of 1.
        idleUntil(() -> "￥69".equals(total(buy)));
        assertTrue(buy.findViewById(R.id.linearLayout_noadd).isShown());
        LinearLayout goods = (LinearLayout) buy.findViewById(R.id.linearLayout_content);
        assertEquals("Travel Box", text(goods, R.id.textView_title));
        click(goods.findViewById(R.id.textView_add));
        // One press of add takes the count to 2: 2 × 69 = 138.
        assertEquals("￥138", total(buy));
        click(goods.findViewById(R.id.textView_add));
        // The second press is refused with this toast and the count stays at 2, so two pieces per
        // person is the limit this box enforces.
        assertEquals("每人最多只能购买2个该商品", ShadowToast.getTextOfLatestToast());
        assertEquals("2", text(goods, R.id.textView_count));

        ((EditText) buy.findViewById(R.id.editText_name)).setText("Li Lei");
        ((EditText) buy.findViewById(R.id.editText_phone)).setText("13800000001");
        ((EditText) buy.findViewById(R.id.editText_address)).setText("1 Road");
        // Confirming the zone popup without changing the selection keeps its default, which
        // appears here and later reaches the order as its zone field.
        click(buy.findViewById(R.id.linearLayout_zone));
        click(popup().findViewById(R.id.textView_confirm));
        assertEquals("北京市北京市东城区", text(buy.getWindow().getDecorView(), R.id.textView_zone));
        // The payment popup is confirmed in the same way; its default is the method the order
        // later reports as wxpay.
        click(buy.findViewById(R.id.relativeLayout_paymethod));
        click(popup().findViewById(R.id.textView_confirm));
        assertEquals("微信支付", text(buy.getWindow().getDecorView(), R.id.textView_paymethod));
        ((ToggleButton) buy.findViewById(R.id.toggleButton)).setChecked(true);
        ((EditText) buy.findViewById(R.id.editText_coupon)).setText("WELCOME20");
        // With the coupon toggle on, typing the code triggers a check; once it is accepted, 20
        // comes off the 138: 138 − 20 = 118.
        idleUntil(() -> "￥118".equals(total(buy)));
        assertEquals("20 off orders from 100", text(buy.getWindow().getDecorView(), R.id.textView_couponinfo));
        click(buy.findViewById(R.id.textView_submit));
        // Submitting places the order and closes the checkout; the activity that was started next
        // carries the new order's id.
        idleUntil(buy::isFinishing);

        Intent opened = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
        JSONObject order = order(opened.getStringExtra("OrderId"));
        // 11800 is ￥118 in cents, so the backend charged the same amount the screen showed, coupon
        // included.
        assertEquals("11800", order.getString("total_fee"));
        assertEquals("东城区", order.getString("zone"));
        assertEquals("wxpay", order.getString("payment"));
        // cargoes_data is a JSON string, so the piece count is found by text: "pkg":2 matches the
        // two pieces chosen above.
        assertTrue(order.getString("cargoes_data").contains("\"pkg\":2"));
    }

    /** A share link handed to a detail screen whose box did not load. */
    static void shareUrlArrives() {
        // Posts the share answer straight on the bus, as though a share request had returned,
        // without the screen ever asking for it. Gson builds the ShareUrl from a one-field JSON
        // object.
        MTApplication.eventBus.post(new ShareUrlEvent(new Gson().fromJson("{\"url\":\"http://127.0.0.1/share\"}", ShareUrl.class)));
    }

    /** What the screens' event handlers throw: the event bus logs it and goes on. */
    public static class HandlerFailures {
        /**
         * Keeps only the most recent failure; it stays null while no subscriber has thrown.
         */
        public Throwable thrown;

        public HandlerFailures() {
            // Registering in the constructor means an instance catches failures from the moment it
            // is created, so it must be built before the screens that are watched.
            MTApplication.eventBus.register(this);
        }

        public void onEvent(SubscriberExceptionEvent event) {
            // The greenrobot EventBus posts a SubscriberExceptionEvent when a subscriber throws,
            // instead of passing the exception to the poster.
            thrown = event.throwable;
        }
    }

    @Test
    public void aBoxThatDidNotLoadIsNotShared() throws Exception {
        // Created before the screen starts, so that a failure in any of its handlers is recorded.
        HandlerFailures failures = new HandlerFailures();
        start(BoxDetail3Activity.class, new Intent().putExtra("BoxId", "99"));
        // Box 99 does not exist on the backend; the toast shows that the failed load has been
        // handled, so the screen holds no box data.
        waitForToast("内容不存在");
        shareUrlArrives();
        // No share popup opens, and the assertion after it shows that the handler returned without
        // throwing.
        assertNull(popupWindow());
        assertNull(failures.thrown);
    }

    @Test
    public void aCouponWithoutCodeEndsTheWaitingSubmitAndPricesKeepTheirCents() throws Exception {
        // Reuses the lightning helper so the checkout opens with a saved address and only the
        // coupon is being tested.
        LightningJobsTest.loginWithSavedAddress("13800000007");
        final BoxBuyActivity buy = start(BoxBuyActivity.class, new Intent().putExtra("boxId", 1));
        idleUntil(() -> "￥99".equals(total(buy)));
        ((ToggleButton) buy.findViewById(R.id.toggleButton)).setChecked(true);
        ((EditText) buy.findViewById(R.id.editText_coupon)).setText("NOPE");
        // The unknown code is refused before the box coupon is typed, so the screen has already
        // handled one failed check.
        waitForToast("优惠券错误");

        // the code corrected and submitted; its check is answered with a coupon without code, then
        // with the box coupon: the price shows with its cents, and no order is placed unasked
        ((EditText) buy.findViewById(R.id.editText_coupon)).setText("BOX10");
        click(buy.findViewById(R.id.textView_submit));
        // A Coupon with no fields set is posted while the submit waits for its check; this empty
        // answer has to end the wait without placing an order.
        MTApplication.eventBus.post(new CouponInfoEvent(new Coupon()));
        // The real answer for BOX10 comes next: 99 − 9.9 = 89.1, and the price keeps its decimals
        // instead of being rounded to a whole number.
        idleUntil(() -> "￥89.1".equals(total(buy)));
        // The waiting dialog is closed and the checkout stays open, so the submit that waited for
        // the coupon check placed no order.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(buy.isFinishing());
    }

    @Test
    public void soldOutBoxesEmptyConsigneesAndUnknownCouponsAreRefused() throws Exception {
        TestBackend.login("13800000004");
        // Box 4 is sold out on the backend; its detail still loads, which the wait on the Serum
        // goods name proves.
        final BoxDetail3Activity soldOut = start(BoxDetail3Activity.class, new Intent().putExtra("BoxId", "4"));
        idleUntil(() -> shows(soldOut.getWindow().getDecorView(), "Serum"));
        click(soldOut.findViewById(R.id.textView_buy));
        assertEquals("已售罄,看看其他商品吧", ShadowToast.getTextOfLatestToast());
        // No activity is started after the refusal, so the checkout never opens for the sold-out
        // box.
        assertNull(shadowOf(soldOut).getNextStartedActivity());

        final BoxBuyActivity buy = start(BoxBuyActivity.class, new Intent().putExtra("boxId", 1));
        idleUntil(() -> "￥99".equals(total(buy)));
        // Submitting with every field empty is refused first for the consignee name, before the
        // phone or address are checked.
        click(buy.findViewById(R.id.textView_submit));
        assertEquals("收货人姓名不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) buy.findViewById(R.id.editText_coupon)).setText("NOPE");
        // The coupon check runs asynchronously, so the test waits for its toast; the total stays
        // at ￥99 because the code was refused.
        idleUntil(() -> "优惠券错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("￥99", total(buy));
        ((EditText) buy.findViewById(R.id.editText_name)).setText("Li Lei");
        ((EditText) buy.findViewById(R.id.editText_phone)).setText("12345");
        click(buy.findViewById(R.id.textView_submit));
        // "12345" is too short to pass the phone check, so the submit is refused even though a
        // name is now present.
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(buy.isFinishing());
        // This user's order list is empty on the backend, so none of the refused submits placed an
        // order.
        assertEquals(0, TestBackend.post("order/getList", "token", MTApplication.token, "type", "1")
                .getJSONArray("result").length());
    }
}
