/*
 * Drives the lightning-sale screens under Robolectric against TestBackend, with the freshApp rule
 * around each test. loginWithSavedAddress prepares a user whose address is already cached, so the
 * checkout can fill in the consignee by itself. The main test walks from the list through the
 * detail to the checkout and reads the order back with BoxJobsTest.order. Other tests feed
 * adapters or post LightningDetailEvent and CouponInfoEvent on the bus directly, to check cent
 * formatting, coupon checks that answer late or empty, and the handling of sold-out and unknown
 * items. DetailCounter counts the detail events that arrive while it is registered.
 */
package com.dorrevik.mt.ui.box;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.popupWindow;
import static com.dorrevik.mt.Screens.row;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.text;
import static com.dorrevik.mt.Screens.waitForToast;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static com.dorrevik.mt.ui.box.BoxJobsTest.order;
import static com.dorrevik.mt.ui.box.BoxJobsTest.total;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.net.api.address.AddressList;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.event.coupon.CouponInfoEvent;
import com.dorrevik.mt.presenter.event.lightning.LightningDetailEvent;
import com.dorrevik.mt.presenter.model.lightning.Lightning;
import com.dorrevik.mt.presenter.model.lightning.LightningDetail;
import com.dorrevik.mt.ui.activity.LightningBuyActivity;
import com.dorrevik.mt.ui.activity.LightningDetail3Activity;
import com.dorrevik.mt.ui.activity.LightningDetailActivity;
import com.dorrevik.mt.ui.activity.LightningListActivity;
import com.dorrevik.mt.ui.activity.OrderActivity;
import com.dorrevik.mt.ui.adapter.LightningAdapter;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Lightning items: the list, the detail and the checkout, to an order on the backend. */
@RunWith(RobolectricTestRunner.class)
public class LightningJobsTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    /** A user with one saved address, logged in as the login screen does (which caches the addresses). */
    static void loginWithSavedAddress(String phone) throws Exception {
        // TestBackend.login comes first so that MTApplication.token exists for the address/create
        // call.
        TestBackend.login(phone);
        // The address is created on the backend before the presenter login, so the address list
        // that login fetches already contains it.
        TestBackend.post("address/create", "token", MTApplication.token, "name", "Han Mei", "mobile", phone,
                "country", "中国", "province", "上海市", "city", "上海市", "zone", "黄浦区", "address", "2 Street", "zipcode", "200001");
        // A second login through UserPresenter, the way the login screen does it, because that is
        // the path that stores the address list.
        new UserPresenter().loginWithPassword(phone, "secret1");
        // Waits until storage holds an entry under the AddressList URL for this token; until then,
        // a checkout opened next would find no saved address to show.
        idleUntil(() -> MTApplication.storage.get(new AddressList(MTApplication.token).getFullUrl()) != null);
    }

    @Test
    public void aLightningItemFromTheListIsBoughtToTheSavedAddress() throws Exception {
        loginWithSavedAddress("13800000002");
        LightningListActivity list = start(LightningListActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Waits on one row's title to be sure the list has loaded before rows are looked up by
        // text.
        idleUntil(() -> shows(rows, "Lip balm<br>duo"));
        View sunCream = row(rows, "Sun cream");
        assertEquals("59元", text(sunCream, R.id.textView_light_price));
        // The countdown is written as days, hours, minutes and seconds, each a number followed by
        // its unit.
        assertTrue(text(sunCream, R.id.textView_lightning_time).matches("\\d+天\\d+时\\d+分\\d+秒"));
        // Registered before the click, so that it counts both the detail fetched for the list and
        // the one fetched by the detail screen.
        final DetailCounter details = new DetailCounter();
        MTApplication.eventBus.register(details);
        click(sunCream);

        final LightningDetail3Activity detail = next(list, LightningDetail3Activity.class);
        final View page = detail.getWindow().getDecorView();
        // the list and the detail screen each ask for the item: both answers are in before the like
        idleUntil(() -> details.count == 2 && shows(page, "SPF 50."));
        assertEquals("59元", text(page, R.id.textView_light_price));
        assertEquals("￥59", text(page, R.id.textView_price));
        assertTrue(text(page, R.id.textView_lightning_time).matches("\\d+天\\d+时\\d+分\\d+秒"));
        // The content area holds a single goods entry for this item.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.linearLayout_content)).getChildCount());
        TextView likes = (TextView) detail.findViewById(R.id.textView_lightning_likecount);
        assertEquals("7", likes.getText().toString());
        click(likes);
        // The like count goes from 7 to 8 on the screen as soon as it is clicked.
        assertEquals("8", likes.getText().toString());

        click(detail.findViewById(R.id.textView_buy));
        final LightningBuyActivity buy = next(detail, LightningBuyActivity.class);
        final View screen = buy.getWindow().getDecorView();
        // Waits for the total, because the checkout loads the item before it prices it.
        idleUntil(() -> "￥59".equals(total(buy)));
        assertEquals("Han Mei", text(screen, R.id.textView_username));
        // The saved address is shown as province, city, zone and street joined with no separator.
        assertEquals("上海市上海市黄浦区2 Street", text(screen, R.id.textView_address));
        click(buy.findViewById(R.id.linearLayout_content).findViewById(R.id.textView_add));
        // Pressing add on the goods row answers with this toast.
        assertEquals("该商品只能购买一个", ShadowToast.getTextOfLatestToast());

        // A box-only coupon: the backend refuses it for this item, and so the order.
        ((ToggleButton) buy.findViewById(R.id.toggleButton)).setChecked(true);
        ((EditText) buy.findViewById(R.id.editText_coupon)).setText("BOX10");
        // The backend's refusal appears in the coupon info field, and the total stays at ￥59
        // because no discount was applied.
        idleUntil(() -> "该优惠券不适用于此商品".equals(text(screen, R.id.textView_couponinfo)));
        assertEquals("￥59", total(buy));
        click(buy.findViewById(R.id.textView_submit));
        // String.valueOf turns a missing toast into the text "null", so the check does not fail
        // while no toast has appeared yet; startsWith allows extra text after the message.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("该优惠券不适用于此商品"));
        assertFalse(buy.isFinishing());

        ((ToggleButton) buy.findViewById(R.id.toggleButton)).setChecked(false);
        click(buy.findViewById(R.id.textView_submit));
        idleUntil(buy::isFinishing);
        Intent opened = shadowOf(buy).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), opened.getComponent().getClassName());
        JSONObject order = order(opened.getStringExtra("OrderId"));
        // 5900 is ￥59 in cents: one piece, with no discount.
        assertEquals("5900", order.getString("total_fee"));
        assertEquals("Han Mei", order.getString("name"));
        assertTrue(order.getString("cargoes_data").contains("Sun cream"));
    }

    @Test
    public void aListPriceShowsItsCents() throws Exception {
        LightningListActivity list = start(LightningListActivity.class);
        final RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        idleUntil(() -> shows(rows, "Lip balm<br>duo"));
        ((LightningAdapter) rows.getAdapter()).setData(Collections.singletonList(new Gson().fromJson("{\"id\":\"7\",\"name\":\"Hand cream\","
                + "\"price\":\"1999\",\"praise\":\"0\",\"market_time\":\"2024-01-01 10:00:00\",\"offline_time\":\"2099-12-31 23:59:59\"}", Lightning.class)));
        // 1999 cents is shown as 19.99, with its decimals kept.
        assertEquals("19.99元", text(row(rows, "Hand cream"), R.id.textView_light_price));
    }

    @Test
    public void aCouponCheckThatFindsNoCouponEndsTheSubmitThatWaitedForIt() throws Exception {
        loginWithSavedAddress("13800000006");
        final LightningBuyActivity buy = start(LightningBuyActivity.class, new Intent().putExtra("lightningId", 2));
        final View screen = buy.getWindow().getDecorView();
        idleUntil(() -> "￥59".equals(total(buy)));
        ToggleButton toggle = (ToggleButton) buy.findViewById(R.id.toggleButton);
        EditText code = (EditText) buy.findViewById(R.id.editText_coupon);
        toggle.setChecked(true);
        code.setText("NOPE");
        waitForToast("优惠券错误");
        // Clearing the toasts means the next waitForToast can only be satisfied by a new toast,
        // not by the earlier one with the same text.
        ShadowToast.reset();
        click(buy.findViewById(R.id.textView_submit));   // checks the unknown code again
        waitForToast("优惠券错误");

        // a coupon chosen later is only checked: no order is placed without a tap on submit
        click(buy.findViewById(R.id.textView_choosecoupon));
        // Answers the coupon picker as if BOX10 had been chosen; receiveResult delivers the result
        // to the activity that asked for it.
        shadowOf(buy).receiveResult(shadowOf(buy).getNextStartedActivityForResult().intent, 1,
                new Intent().putExtra("couponCode", "BOX10"));
        // The chosen code is checked and refused for this item, yet nothing is submitted: the
        // dialog is closed and the checkout stays open.
        idleUntil(() -> "该优惠券不适用于此商品".equals(text(screen, R.id.textView_couponinfo)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(buy.isFinishing());

        // a check answered with no coupon at all: the wait ends, the code shows as invalid
        toggle.setChecked(false);
        // The toggle is switched off and on again before NOPE is typed anew, so this submit waits
        // on a fresh coupon check.
        toggle.setChecked(true);
        code.setText("NOPE");
        click(buy.findViewById(R.id.textView_submit));
        // A CouponInfoEvent with a null coupon is posted while the submit is waiting; it must
        // close the dialog and mark the code as invalid, not throw.
        MTApplication.eventBus.post(new CouponInfoEvent(null));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("优惠券无效", text(screen, R.id.textView_couponinfo));
    }

    @Test
    public void aSoldOutLightningItemCannotBeBoughtOnEitherDetailScreen() throws Exception {
        TestBackend.login("13800000005");
        // The old detail screen reads its id under the extra key lingtningId, spelled just as the
        // screens expect it.
        final LightningDetailActivity old = start(LightningDetailActivity.class, new Intent().putExtra("lingtningId", "3"));
        idleUntil(() -> shows(old.getWindow().getDecorView(), "剩余数量：0"));
        assertEquals("已售罄", text(old.getWindow().getDecorView(), R.id.textView_buynow));
        // Zero stock turns the buy button into a disabled one that shows the sold-out text.
        assertFalse(old.findViewById(R.id.textView_buynow).isEnabled());

        final LightningDetail3Activity detail = start(LightningDetail3Activity.class, new Intent().putExtra("lingtningId", "3"));
        idleUntil(() -> shows(detail.getWindow().getDecorView(), "One sample a month."));
        // The newer detail screen keeps its buy button enabled and refuses the purchase with a
        // toast, so no activity is started.
        click(detail.findViewById(R.id.textView_buy));
        assertEquals("已售罄,看看其他商品吧", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void theDetailShowsCentsAndSharesNothingBeforeItsItemLoaded() throws Exception {
        final LightningDetail3Activity missing = start(LightningDetail3Activity.class, new Intent().putExtra("lingtningId", "99"));
        waitForToast("内容不存在");
        // For an item that never loaded, the share button opens no popup.
        click(missing.findViewById(R.id.imageView_share));
        assertNull(popupWindow());
        Screens.sendToBack(missing);

        final LightningDetail3Activity detail = start(LightningDetail3Activity.class, new Intent().putExtra("lingtningId", "2"));
        final View page = detail.getWindow().getDecorView();
        idleUntil(() -> shows(page, "SPF 50."));
        // Fetches item 2 from the backend and changes its price to 5950 cents before it is posted
        // again as a detail event.
        JSONObject item = TestBackend.post("lightning/detailNew", "id", "2").getJSONObject("result").put("price", "5950");
        MTApplication.eventBus.post(new LightningDetailEvent(new Gson().fromJson(item.toString(), LightningDetail.class)));
        // 5950 cents is shown as 59.5, trailing zero dropped, in both the sale price and the buy
        // bar.
        assertEquals("59.5元", text(page, R.id.textView_light_price));
        assertEquals("￥59.5", text(page, R.id.textView_price));
    }

    /** Counts the lightning details handed to the screens. */
    public static class DetailCounter {
        /**
         * Read by the test thread in idleUntil; the bus calls onEvent on the thread that posts.
         */
        int count;

        public void onEvent(LightningDetailEvent event) {
            count++;
        }
    }
}
