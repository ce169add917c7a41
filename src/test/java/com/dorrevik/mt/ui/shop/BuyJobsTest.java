/*
 * Checks BuyActivity's price, quantity and coupon handling for three items, after a login and a
 * saved address. Each item is reached through the buy-now button of its detail screen. buyFrom
 * waits for the detail screen to show the item name before tapping, and coupon opens the coupon
 * field and sends a code. order submits the purchase, follows the OrderActivity it opens and reads
 * the stored order back from the backend. Totals in the order are in cents, so a shown 267.30 is
 * checked as 26730.
 */
package com.dorrevik.mt.ui.shop;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.popupWindow;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.type;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.ui.activity.BoxDetailActivity;
import com.dorrevik.mt.ui.activity.BuyActivity;
import com.dorrevik.mt.ui.activity.LightningDetailActivity;
import com.dorrevik.mt.ui.activity.OrderActivity;
import com.dorrevik.mt.ui.view.wheel.MTWheelView;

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

/** BuyActivity for a box, a month box and a flash-sale item, each opened by its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    /**
     * The address saved here is the receiver the buy screen shows, checked below as Zhao.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000003");
        TestBackend.saveAddress("Zhao", "13800000003", "Beijing", "Beijing", "Haidian", "3 Road");
    }

    private static Activity buyFrom(Class<? extends Activity> detail, String extra, String id, String name) throws Exception {
        Activity opener = start(detail, new Intent().putExtra(extra, id));
        idleUntil(() -> shows(opener.getWindow().getDecorView(), name));
        click(opener.findViewById(R.id.textView_buynow));
        return next(opener, BuyActivity.class);
    }

    /**
     * The toggle opens the coupon entry, and the done action on the field sends the code to be
     * checked.
     */
    private static void coupon(Activity buy, String code) throws Exception {
        buy.findViewById(R.id.toggleButton).performClick();
        type(buy, R.id.editText_coupon, code);
        ((EditText) buy.findViewById(R.id.editText_coupon)).onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static JSONObject order(Activity buy) throws Exception {
        click(buy.findViewById(R.id.textView_submit));
        // Submit does not start the order screen at once, so it is awaited before next(). The
        // order id shown on that screen is awaited too, before the order is read back by that id.
        idleUntil(() -> shadowOf(buy).peekNextStartedActivity() != null);
        Activity order = next(buy, OrderActivity.class);
        String id = order.getIntent().getStringExtra("OrderId");
        idleUntil(() -> shows(order.getWindow().getDecorView(), id));
        return TestBackend.post("order/detail", "token", MTApplication.token, "id", id).getJSONObject("result");
    }

    @Test
    public void buyABoxAMonthBoxAndAFlashSaleItem() throws Exception {
        // a box: quantity, a coupon for another category refused, a box coupon applied
        Activity box = buyFrom(BoxDetailActivity.class, "BoxId", "1", "Spring Box");
        View root = box.getWindow().getDecorView();
        assertTrue(shows(root, "Spring Box") && shows(root, "Zhao") && shows(root, "99.00"));
        // Two taps on top of the starting quantity of one: 3 × 99.00 = 297.00.
        for (int i = 0; i < 2; i++) click(box.findViewById(R.id.textView_add));
        assertTrue(shows(root, "3") && shows(root, "297.00"));
        // MONTH15 is a month-box coupon, so on a plain box it is refused.
        coupon(box, "MONTH15");
        idleUntil(() -> shows(root, "该优惠券不适用于此商品"));
        // an unknown code answered with no coupon: the wait ends and the code shows as invalid
        type(box, R.id.editText_coupon, "NOPE");
        ShadowToast.reset();
        ((EditText) box.findViewById(R.id.editText_coupon)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A coupon event carrying null is posted by hand. The progress dialog must then be closed
        // and the code marked invalid, rather than the screen waiting on.
        MTApplication.eventBus.post(new CouponInfoEvent(null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(root, "优惠券无效"));
        idleUntil(() -> ShadowToast.showedToast("优惠券错误"));
        // BOX10 takes 10% off the 297.00 subtotal: 297.00 − 29.70 = 267.30.
        type(box, R.id.editText_coupon, "BOX10");
        ((EditText) box.findViewById(R.id.editText_coupon)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        idleUntil(() -> shows(root, "267.30"));
        assertTrue(shows(root, "10% off boxes"));
        JSONObject o = order(box);
        assertEquals("26730", o.getString("total_fee"));
        assertTrue(o.getString("cargoes_data").contains("Spring Box"));

        // a month box: three months from the period picker, with the monthly coupon
        Activity month = buyFrom(BoxDetailActivity.class, "BoxId", "3", "Monthly Box");
        View monthRoot = month.getWindow().getDecorView();
        // Wheel position 1 is the three-month period, which totals 147.00.
        month.findViewById(R.id.linearLayout_nper).performClick();
        PopupWindow picker = popupWindow();
        ((MTWheelView) picker.getContentView().findViewById(R.id.wheelView)).setSeletion(1);
        picker.getContentView().findViewById(R.id.textView_confirm).performClick();
        assertTrue(shows(monthRoot, "147.00"));
        coupon(month, "MONTH15");
        // MONTH15 takes 15.00 off: 147.00 − 15.00 = 132.00, stored as 13200.
        idleUntil(() -> shows(monthRoot, "132.00"));
        assertEquals("13200", order(month).getString("total_fee"));

        // a flash-sale item: stock and countdown, one piece
        Activity flash = buyFrom(LightningDetailActivity.class, "lingtningId", "2", "Sun cream");
        View flashRoot = flash.getWindow().getDecorView();
        // One piece at 59.00, stored in the order as 5900 cents.
        assertTrue(shows(flashRoot, "剩余数量：10") && shows(flashRoot, "59.00"));
        o = order(flash);
        assertEquals("5900", o.getString("total_fee"));
        assertTrue(o.getString("cargoes_data").contains("Sun cream"));
        // the closed screen's countdown has stopped
        TextView left = (TextView) flash.findViewById(R.id.textView_hastime);
        // The text is blanked after the order screen has replaced this one. A countdown still
        // running would write the time back within the three idle seconds.
        left.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", left.getText().toString());
    }
}
