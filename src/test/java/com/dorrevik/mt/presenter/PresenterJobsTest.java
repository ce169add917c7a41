/*
 * Drives the presenters over real HTTP against a backend started afresh before each test, and
 * checks the events they post on the application's event bus. Answers are delivered on the main
 * looper, so await idles it until an event of the wanted type is in the shared list. await then
 * takes that event out, so a second await of the same type waits for a new one. Tests chain jobs
 * that need earlier results: an SMS code before registration, registration before a password
 * login, a login before addresses, and an address before an order.
 */
package com.dorrevik.mt.presenter;

import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.event.order.OrderCreateEvent;
import com.dorrevik.mt.presenter.event.order.OrderDetailEvent;
import com.dorrevik.mt.presenter.event.order.PriceComputeEvent;
import com.dorrevik.mt.presenter.event.user.RegOrLoginEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.giftbox.GiftboxPresenter;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.order.Order;
import com.dorrevik.mt.presenter.order.OrderPresenter;
import com.dorrevik.mt.presenter.shopcart.ShopcartPresenter;
import com.dorrevik.mt.presenter.weixin.WeixinAuthPresenter;
import com.dorrevik.mt.util.WeChatApiHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The presenters' jobs against the replacement backend, over real HTTP. */
@RunWith(RobolectricTestRunner.class)
public class PresenterJobsTest {
    /**
     * The event bus fills this list and await empties it; both hold its lock while they touch it.
     */
    private final List<Event> events = new ArrayList<>();

    /**
     * Receives every Event subtype posted while this test is registered, not only the ones a test
     * awaits.
     */
    public void onEvent(Event event) {
        synchronized (events) {
            events.add(event);
        }
    }

    /**
     * The unchecked cast holds because only an instance of type is ever put into found.
     */
    @SuppressWarnings("unchecked")
    private <T extends Event> T await(final Class<T> type) throws Exception {
        // A one-slot array lets the lambda hand the match back, since a lambda cannot assign a
        // local variable.
        final Object[] found = new Object[1];
        idleUntil(() -> {
            synchronized (events) {
                for (Event event : events) {
                    if (type.isInstance(event)) {
                        found[0] = event;
                        // Removing the match is what lets two awaits of one type see two separate
                        // events; the loop returns straight after it, so the iterator is not used
                        // again.
                        events.remove(event);
                        return true;
                    }
                }
            }
            return false;
        });
        return (T) found[0];
    }

    @Before
    public void setUp() {
        // Backend and event bus are replaced first, so registering afterwards puts this test on
        // the new bus.
        TestBackend.start();
        MTApplication.eventBus.register(this);
    }

    @After
    public void tearDown() {
        MTApplication.eventBus.unregister(this);
    }

    /** Registers a phone with the SMS code the backend sent, then logs in with the password. */
    static String registerAndLogin(UserPresenter users, PresenterJobsTest test, String phone) throws Exception {
        users.sendSmsCode(phone);
        // The code shows up in the backend's console only once the SMS request was handled, so the
        // test waits for it before registering.
        idleUntil(() -> TestBackend.smsCode(phone) != null);
        users.regOrLogin(phone, "secret1", TestBackend.smsCode(phone));
        test.await(RegOrLoginEvent.class);
        users.loginWithPassword(phone, "secret1");
        // The returned mobile comes from the UserInfoEvent that follows the password login, not
        // from the phone passed in.
        return test.await(UserInfoEvent.class).getUser().getMobile();
    }

    @Test
    public void loginStoresTheTokenAndLoadsTheUser() throws Exception {
        UserPresenter users = new UserPresenter();
        assertEquals("13800000001", registerAndLogin(users, this, "13800000001"));
        // After login the token is kept both in MTApplication.token and in storage under "token".
        assertEquals(MTApplication.token, MTApplication.storage.get("token"));
        assertEquals("13800000001", MTApplication.user.getMobile());

        users.loginWithPassword("13800000001", "wrong");
        // A wrong password posts an error, but not a login expiry.
        assertEquals(false, await(ErrorEvent.class).isLoginExpired());
    }

    @Test
    public void unknownTokenIsALoginExpiredError() throws Exception {
        new UserPresenter().loadUserInfo("no-such-token");
        // The backend's reply to an unknown token is reported as an expired login.
        assertTrue(await(ErrorEvent.class).isLoginExpired());
    }

    /** WeChat answers a code it does not take with an error object: the login ends with an error. */
    @Test
    public void weChatTokenErrorReplyIsAnError() throws Exception {
        RequestQueue queue = MTApplication.requestQueue;
        // This queue's network answers every request with the same WeChat error body, so the
        // presenter never reaches WeChat; the original queue is put back in finally.
        MTApplication.requestQueue = new RequestQueue(new NoCache(), request -> new NetworkResponse(
                "{\"errcode\":40029,\"errmsg\":\"invalid code\"}".getBytes(StandardCharsets.UTF_8)));
        MTApplication.requestQueue.start();
        try {
            WeChatApiHelper.token = "used-code";
            new WeixinAuthPresenter().fetchAccessToken();
            // The errcode reply ends the login with this fixed error message instead of a token.
            assertEquals("微信登陆失败", await(ErrorEvent.class).getErrorMsg());
        } finally {
            MTApplication.requestQueue.stop();
            MTApplication.requestQueue = queue;
            // WeChatApiHelper.token is static, so it is reset to keep the code from later tests.
            WeChatApiHelper.token = null;
        }
    }

    @Test
    public void createdAddressIsListedAndOrderDetailCarriesTheBox() throws Exception {
        registerAndLogin(new UserPresenter(), this, "13800000002");
        // Login also loads the address list; this takes that first, empty event so the next await
        // gets the list sent after the add.
        await(AddGetListEvent.class);   // the list loaded after login, still empty
        Address address = new Address();
        address.setName("王小明");
        address.setMobile("13800000002");
        address.setCountry("中国");
        address.setProvince("北京市");
        address.setCity("北京市");
        address.setZone("朝阳区");
        address.setAddress("建国路 1 号");
        address.setZipcode("100020");
        new AddressPresenter().addAddress(MTApplication.token, address);
        // Adding an address posts a fresh AddGetListEvent carrying the updated list.
        List<Address> addresses = await(AddGetListEvent.class).getAddressArrayList();
        assertEquals(1, addresses.size());
        assertEquals("建国路 1 号", addresses.get(0).getAddress());

        OrderPresenter orders = new OrderPresenter();
        orders.createOrder(MTApplication.token, "1", addresses.get(0).getId(), "BOX10", "wxpay", "2");
        String id = await(OrderCreateEvent.class).getId();
        // The test counts an id of "-1" as no order created.
        assertNotEquals("-1", id);
        orders.loadOrderDetail(MTApplication.token, id);
        Order order = await(OrderDetailEvent.class).getOrder();
        assertEquals("北京市", order.getProvince());
        // 17820 is 90% of 19800, the same figure couponPriceIsComputedOrRefused gets for box "1"
        // with coupon BOX10.
        assertEquals("17820", order.getTotal_fee());
        assertEquals("1", order.getCargoesDatas().get(0).getBox().getId());
    }

    @Test
    public void emptyGiftboxSelectionGivesNoOrderParams() {
        GiftboxPresenter giftboxes = new GiftboxPresenter();
        giftboxes.saveChosenGiftboxes(new ArrayList<>());
        // An empty choice builds an empty string, not an empty JSON array.
        assertEquals("", giftboxes.buildOrderParamJson(giftboxes.getChosenGiftboxes()));
    }

    /** A new process has not loaded the cart yet when an order clears it. */
    @Test
    public void cartIsClearedBeforeItWasLoaded() throws Exception {
        Goods goods = new Goods();
        goods.setId("10");
        new ShopcartPresenter().add(goods, 1);
        Field items = ShopcartPresenter.class.getDeclaredField("items");
        items.setAccessible(true);
        // The static cart list is nulled, as in a process that has not loaded it yet; clear must
        // then still leave getItems non-null and empty.
        items.set(null, null);
        new ShopcartPresenter().clear();
        assertTrue(new ShopcartPresenter().getItems().isEmpty());
    }

    @Test
    public void couponPriceIsComputedOrRefused() throws Exception {
        OrderPresenter orders = new OrderPresenter();
        orders.computePrice("box", "1", "BOX10", "19800", 2);
        // A delta of 0 means the price must be exactly 17820.
        assertEquals(17820, await(PriceComputeEvent.class).getPrice(), 0);
        orders.computePrice("lightning", "", "BOX10", "5900", 1);
        PriceComputeEvent refused = await(PriceComputeEvent.class);
        // A refused coupon comes back as price -1 with a non-empty message instead of an error
        // event.
        assertEquals(-1, refused.getPrice(), 0);
        assertTrue(refused.getMsg().length() > 0);
    }
}
