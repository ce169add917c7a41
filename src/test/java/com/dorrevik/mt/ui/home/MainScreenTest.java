/*
 * Checks the main screen under Robolectric: switching its four tabs, the home tiles filled from
 * the backend's banner, the shop tab's grid and per-person cart limit, the side menu with its
 * logout, and the screen's state across recreation. Tests drive views by id with Screens.click and
 * wait with idleUntil until the backend's answers are on screen. main() is also the way
 * CommunityTest and MineTest reach a main screen with its banner loaded. State that outlives a
 * screen, Main3Activity.giftboxId and the cart items, is reset before each test.
 */
package com.dorrevik.mt.ui.home;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.closeAll;
import static com.dorrevik.mt.Screens.row;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.started;
import static com.dorrevik.mt.Screens.text;
import static com.dorrevik.mt.Screens.waitFor;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.newbanner.NewbannerEvent;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.presenter.model.newbanner.Newbanner;
import com.dorrevik.mt.presenter.shopcart.ShopcartPresenter;
import com.dorrevik.mt.ui.activity.BoxDetail3Activity;
import com.dorrevik.mt.ui.activity.ContactActivity;
import com.dorrevik.mt.ui.activity.GiftBoxActivity;
import com.dorrevik.mt.ui.activity.GoodsDetailActivity;
import com.dorrevik.mt.ui.activity.LightningDetail3Activity;
import com.dorrevik.mt.ui.activity.LightningListActivity;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.ui.activity.Main3Activity;
import com.dorrevik.mt.ui.activity.MyLikeActivity;
import com.dorrevik.mt.ui.activity.ShareInsActivity;
import com.dorrevik.mt.ui.activity.ShoppingGuideActivity;
import com.dorrevik.mt.ui.adapter.ShopAdapter;
import com.google.gson.Gson;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The main screen: its tabs, the home tiles, the shop tab and the side menu. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Before
    public void setUp() throws Exception {
        Main3Activity.giftboxId = "";
        new ShopcartPresenter().getItems().clear();
    }

    /** Main3Activity with the home tiles filled from the backend's banner. */
    static Activity main() throws Exception {
        // Returns only after the box tile shows the banner's box name, so callers can read and
        // click every home tile at once.
        final Activity main = start(Main3Activity.class);
        idleUntil(() -> shows(main.findViewById(R.id.linearLayout_box), "Spring Box"));
        return main;
    }

    @Test
    public void tabsSwitchAndTheGiftBoxTabOpensTheBannersGiftBox() throws Exception {
        // Only create has run, and giftboxId is still empty from setUp when the gift box tab is
        // clicked.
        ActivityController<Main3Activity> controller = Robolectric.buildActivity(Main3Activity.class).create();
        Activity main = controller.get();
        click(main.findViewById(R.id.imageView_dorrevik));      // banner not known yet: it is loaded
        // Without a gift box id the click starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Going on through start, resume and visible lets the banner load; the wait ends once it
        // has set giftboxId.
        controller.start().resume().visible();
        idleUntil(() -> !Main3Activity.giftboxId.isEmpty());
        click(main.findViewById(R.id.imageView_dorrevik));
        // With the banner known, the tab opens gift box 1, passed as an int extra.
        assertEquals(1, started(GiftBoxActivity.class).getIntExtra("giftboxId", 0));

        final View root = main.getWindow().getDecorView();
        // Each tab switch checks which icon is selected and that the previous tab's content is no
        // longer shown.
        click(main.findViewById(R.id.imageView_shop));
        idleUntil(() -> shows(root, "Eye cream 15 ml"));
        assertTrue(main.findViewById(R.id.imageView_shop).isSelected());
        assertFalse(main.findViewById(R.id.imageView_home).isSelected());
        assertFalse(shows(root, "Spring Box"));

        click(main.findViewById(R.id.imageView_comm));
        idleUntil(() -> shows(root, "Five minute make-up") && shows(root, "Hair care"));
        assertFalse(shows(root, "Eye cream 15 ml"));

        click(main.findViewById(R.id.imageView_mine));
        // The mine tab is recognised by its login text, shown while logged out; the lookup can
        // return null until that tab's view exists.
        idleUntil(() -> main.findViewById(R.id.textView_login) != null && main.findViewById(R.id.textView_login).isShown());
        assertFalse(shows(root, "Five minute make-up"));

        click(main.findViewById(R.id.imageView_home));
        idleUntil(() -> shows(root, "Spring Box"));
        assertTrue(main.findViewById(R.id.imageView_home).isSelected());
    }

    @Test
    public void aRecreatedMainScreenHoldsOneHomeTab() throws Exception {
        Activity main = main();
        click(main.findViewById(R.id.imageView_shop));
        // Screens.controller wraps the running activity so it can be recreated as a configuration
        // change would.
        ActivityController<Main3Activity> controller = Screens.controller((Main3Activity) main);
        controller.recreate();   // e.g. turned to landscape
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation the fragment manager holds exactly one fragment, so a restored fragment
        // and a new one do not both fill the content area.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void homeTilesOpenTheirScreensAndTheBoxIsLiked() throws Exception {
        Activity main = main();
        // The gift box title, the flash sale price 29 and the countdown all come from the
        // backend's banner.
        assertTrue(shows(main.findViewById(R.id.relativeLayout_giftbox), "Make your own gift box"));
        assertEquals("29元", ((TextView) main.findViewById(R.id.textView_light_price)).getText().toString());
        // The countdown is four digit groups, each followed by a one-character unit.
        assertTrue(((TextView) main.findViewById(R.id.textView_lightning_time)).getText().toString()
                .matches("\\d+天\\d+时\\d+分\\d+秒"));
        click(main.findViewById(R.id.relativeLayout_giftbox));
        assertEquals(1, started(GiftBoxActivity.class).getIntExtra("giftboxId", 0));
        click(main.findViewById(R.id.linearLayout_lightning));
        assertEquals("1", started(LightningDetail3Activity.class).getStringExtra("lingtningId"));
        click(main.findViewById(R.id.linearLayout_box));
        // The flash sale and box detail screens get their ids as string extras, while the gift box
        // screen got an int.
        assertEquals("1", started(BoxDetail3Activity.class).getStringExtra("BoxId"));

        TextView likes = (TextView) main.findViewById(R.id.textView_box_likecount);
        assertEquals("12", likes.getText().toString());
        click(likes);                                            // logged out: the login prompt
        started(LoginPromptActivity.class);
        // Unchanged after the prompt: no like counts while logged out.
        assertEquals("12", likes.getText().toString());

        closeAll();
        TestBackend.login("13800000001");
        main = main();
        likes = (TextView) main.findViewById(R.id.textView_box_likecount);
        // Logged in, the click raises the shown count from 12 to 13 at once, and the backend's
        // banner is polled until its box praise is 13 too.
        click(likes);
        assertEquals("13", likes.getText().toString());
        idleUntil(() -> TestBackend.post("newbanner/getList", "token", MTApplication.token)
                .getJSONObject("result").getJSONObject("box").getInt("praise") == 13);
        // A second click takes the like back: the shown count returns to 12 and so does the
        // backend's.
        click(likes);
        assertEquals("12", likes.getText().toString());
        idleUntil(() -> TestBackend.post("newbanner/getList", "token", MTApplication.token)
                .getJSONObject("result").getJSONObject("box").getInt("praise") == 12);
    }

    @Test
    public void flashSalePriceShowsItsCents() throws Exception {
        Activity main = main();
        // Reads the banner as the backend serves it and changes the flash sale price to 1999.
        JSONObject banner = TestBackend.post("newbanner/getList").getJSONObject("result");
        banner.getJSONObject("lightning").put("price", "1999");
        // Posting a NewbannerEvent on the app's event bus delivers a banner as a fresh response
        // would; the main looper is idled so subscribers run before the check.
        MTApplication.eventBus.post(new NewbannerEvent(new Gson().fromJson(banner.toString(), Newbanner.class)));
        shadowOf(Looper.getMainLooper()).idle();
        // The price is in cents: 1999 shows as 19.99 followed by the currency unit.
        assertEquals("19.99元", text(main, R.id.textView_light_price));
    }

    /** The home tab's view is destroyed and made again, as a detach and attach do. */
    @Test
    public void recreatedHomeViewShowsTheTilesAgain() throws Exception {
        FragmentManager fragments = ((Main3Activity) main()).getSupportFragmentManager();
        Fragment home = fragments.findFragmentById(R.id.relativeLayout_content);
        // commitNow runs each transaction at once; detach destroys the fragment's view and attach
        // makes a new one, whose tiles must be filled again.
        fragments.beginTransaction().detach(home).commitNow();
        fragments.beginTransaction().attach(home).commitNow();
        // home.getView() is the view built by attach, so this reads the rebuilt tiles, not the old
        // ones.
        assertTrue(shows(home.getView().findViewById(R.id.linearLayout_box), "Spring Box"));
        assertEquals("29元", text(home.getView(), R.id.textView_light_price));
    }

    @Test
    public void shopTabListsTheGoodsAndKeepsThePerPersonLimit() throws Exception {
        Activity main = main();
        click(main.findViewById(R.id.imageView_shop));
        final View root = main.getWindow().getDecorView();
        // Two goods names must show before the grid counts as loaded.
        idleUntil(() -> shows(root, "Eye cream 15 ml") && shows(root, "Face cream 50 ml"));
        final RecyclerView grid = (RecyclerView) root.findViewById(R.id.recyclerView);
        assertEquals(5, grid.getAdapter().getItemCount());      // header + 4 goods
        View eyeCream = row(grid, "Eye cream 15 ml");
        assertTrue(shows(eyeCream, "￥89"));
        click(eyeCream);
        // Clicking the row opens the goods detail with GoodsId 10 as a string extra.
        assertEquals("10", started(GoodsDetailActivity.class).getStringExtra("GoodsId"));

        View add = eyeCream.findViewById(R.id.imageView_goods_add);  // per person: 2
        // Two adds put 2 of this goods in the cart; the cart was emptied in setUp, so it is item
        // 0.
        click(add);
        click(add);
        assertEquals(2, new ShopcartPresenter().getItems().get(0).getCount());
        // A third add is refused with the per-person limit toast and the count stays at 2.
        click(add);
        assertEquals("该商品每人限购2个", ShadowToast.getTextOfLatestToast());
        assertEquals(2, new ShopcartPresenter().getItems().get(0).getCount());

        // The slideshow's first child is its pager, and the pager's first page opens the flash
        // sale list.
        ViewGroup pager = (ViewGroup) ((ViewGroup) root.findViewById(R.id.slideshowView)).getChildAt(0);
        click(pager.getChildAt(0));
        started(LightningListActivity.class);

        ((ShopAdapter) grid.getAdapter()).setGoodsList(Collections.singletonList(new Gson().fromJson(
                "{\"id\":\"12\",\"subtitle\":\"Hand cream 30 ml\",\"price\":\"1999\"}", Goods.class)));
        // setGoodsList replaces the grid's goods with one item priced 1999, shown as 19.99 with
        // the currency sign: the price is in cents.
        assertEquals("￥19.99", text(row(grid, "Hand cream 30 ml"), R.id.textView_price));
    }

    @Test
    public void sideMenuOpensItsScreensAndLogsOut() throws Exception {
        Activity main = main();
        // The menu panel is looked up once and its visibility polled while it slides.
        View menu = main.findViewById(R.id.linearLayout_menu);
        click(main.findViewById(R.id.imageView_menu));
        // The menu counts as open only once it is shown and its sliding layout has reached x 0.
        waitFor(() -> menu.isShown() && main.findViewById(R.id.relativeLayout_menu).getX() == 0);
        // Tapping the empty area beside the menu closes it again.
        click(main.findViewById(R.id.textView_empty));
        waitFor(() -> !menu.isShown());

        // Guide and contact open without a login, while share needs one.
        click(main.findViewById(R.id.linearLayout_guide));
        started(ShoppingGuideActivity.class);
        click(main.findViewById(R.id.linearLayout_contact));
        started(ContactActivity.class);
        click(main.findViewById(R.id.linearLayout_share));       // logged out
        started(LoginPromptActivity.class);
        // Logout stays hidden while logged out.
        assertFalse(main.findViewById(R.id.linearLayout_logout).isShown());

        closeAll();
        TestBackend.login("13800000002");
        Activity again = main();
        click(again.findViewById(R.id.imageView_menu));
        click(again.findViewById(R.id.linearLayout_collect));
        started(MyLikeActivity.class);
        click(again.findViewById(R.id.linearLayout_share));
        // The share screen shows the logged-in user's pull coupon, read from MTApplication.user.
        Activity share = start(ShareInsActivity.class, started(ShareInsActivity.class));
        assertTrue(shows(share.getWindow().getDecorView(), MTApplication.user.getPullUserCoupon()));
        // Its share button ends in the same toast as the article share.
        click(share.findViewById(R.id.textView_share_fs));
        assertEquals("未检测到微信，请先安装", ShadowToast.getTextOfLatestToast());

        // Reopening the menu shows logout now that a user is logged in.
        click(again.findViewById(R.id.imageView_menu));
        idleUntil(() -> again.findViewById(R.id.linearLayout_logout).isShown());
        // The token is kept so the backend can be asked about it after logout clears
        // MTApplication.token.
        String token = MTApplication.token;
        click(again.findViewById(R.id.linearLayout_logout));
        idleUntil(() -> MTApplication.token == null);
        assertFalse(again.findViewById(R.id.linearLayout_logout).isShown());
        // The old token is sent to the backend once more, and the answer's "_" field must be 1.
        assertEquals(1, TestBackend.post("user/getUserInfo", "token", token).getInt("_"));
    }
}
