/*
 * Robolectric tests drive the address manager, address chooser, coupon screens and liked-items
 * screen as a user would. Before every test, setUp logs in through TestBackend, and the tests then
 * use MTApplication.token for their backend calls. Each test builds its data through the screens
 * or by posting straight to TestBackend, reads views through the Screens helpers and, where it
 * matters, checks the backend's lists afterwards. Several tests rebind RecyclerView rows by hand
 * to check that a reused row drops the previous item's state. One test holds image loads so it can
 * finish them out of order.
 */
package com.dorrevik.mt.ui.account;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.controller;
import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.nextStarted;
import static com.dorrevik.mt.Screens.popup;
import static com.dorrevik.mt.Screens.row;
import static com.dorrevik.mt.Screens.shown;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.text;
import static com.dorrevik.mt.Screens.type;
import static com.dorrevik.mt.Screens.waitFor;
import static com.dorrevik.mt.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.event.coupon.MyCouponEvent;
import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.presenter.model.goods.Goods;
import com.dorrevik.mt.ui.activity.AddAddressActivity;
import com.dorrevik.mt.ui.activity.AddChooseActivity;
import com.dorrevik.mt.ui.activity.AddManagerActivity;
import com.dorrevik.mt.ui.activity.ArticleDetail2Activity;
import com.dorrevik.mt.ui.activity.CouponChooseActivity;
import com.dorrevik.mt.ui.activity.GoodsDetailActivity;
import com.dorrevik.mt.ui.activity.MyCouponActivity;
import com.dorrevik.mt.ui.activity.MyLikeActivity;
import com.dorrevik.mt.ui.adapter.LikeArticleAdapter;
import com.dorrevik.mt.ui.adapter.LikeGoodsAdapter;
import com.dorrevik.mt.ui.adapter.MTCouponAdapter;
import com.dorrevik.mt.ui.adapter.MTCouponChooseAdapter;
import com.dorrevik.mt.ui.view.wheel.WheelView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/** Addresses, coupons and likes of a logged-in user, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {

    /**
     * The Screens rule wraps every test method in this class, so each test starts from the state
     * the rule sets up rather than from what an earlier test left.
     */
    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Before
    public void setUp() throws Exception {
        // Each test posts to TestBackend with MTApplication.token, so this login has to run before
        // any test body.
        TestBackend.login("13700000001");
    }

    @Test
    public void addressesAreAddedEditedMadeDefaultAndDeleted() throws Exception {
        AddManagerActivity list = start(AddManagerActivity.class);
        // A fresh account has no addresses, so the empty-state layout must be shown before its add
        // button is clicked.
        waitFor(() -> shown(list, R.id.linearLayout_noadd));
        click(list, R.id.textView_addadd);
        addAddress(list, "Li Lei", 1, 1, "Road 1");       // 上海市 上海市 徐汇区
        addAddress(list, "Han Mei", 0, 3, "Street 2");    // 北京市 北京市 海淀区
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Two rows are expected, one from each addAddress call, in the order they were added.
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(shown(list, R.id.linearLayout_addlist));
        assertEquals("上海市上海市徐汇区Road 1", text(row(rows, 0), R.id.textView_address));
        // Only the first address was saved, and it comes back marked as the default while the
        // second is not.
        assertEquals("默认地址", text(row(rows, 0), R.id.textView_isdefault));
        assertEquals("设为默认", text(row(rows, 1), R.id.textView_isdefault));
        // The form never has a zip code typed into it, so this checks the value that reaches the
        // backend along with the zone picked on the wheels.
        assertEquals("200030", TestBackend.post("address/getList", "token", MTApplication.token)
                .getJSONArray("result").getJSONObject(0).getString("zipcode"));

        // Tapping a row opens the edit form already filled with that address.
        row(rows, 1).performClick();
        AddAddressActivity edit = next(list, AddAddressActivity.class);
        assertEquals("Han Mei", text(edit, R.id.editText_name));
        assertEquals("北京市北京市海淀区", text(edit, R.id.textView_zone));
        // The submit button stays disabled while nothing has changed and is enabled once the name
        // is edited.
        assertFalse(edit.findViewById(R.id.textView_submit).isEnabled());
        tap(edit.findViewById(R.id.editText_name));   // the first tap only focuses the field
        type(edit, R.id.editText_name, "Han Meimei");
        assertTrue(edit.findViewById(R.id.textView_submit).isEnabled());
        controller(edit).pause().stop();               // a look at another app keeps the edit
        controller(edit).restart().resume();
        // After the stop and restart, both the typed name and the enabled submit button must still
        // be there.
        assertEquals("Han Meimei", text(edit, R.id.editText_name));
        assertTrue(edit.findViewById(R.id.textView_submit).isEnabled());
        click(edit, R.id.textView_submit);
        waitForToast("修改成功");
        // The list screen is brought back to the foreground, and the wait below needs its second
        // row to show the edited name.
        controller(list).restart().resume();
        waitFor(() -> "Han Meimei".equals(text(row(rows, 1), R.id.textView_name)));
        assertEquals("北京市北京市海淀区Street 2", text(row(rows, 1), R.id.textView_address));

        // Tapping the label on the second row moves the default to it, and the first row's label
        // changes back.
        row(rows, 1).findViewById(R.id.textView_isdefault).performClick();
        waitForToast("设置成功");
        waitFor(() -> "默认地址".equals(text(row(rows, 1), R.id.textView_isdefault)));
        assertEquals("设为默认", text(row(rows, 0), R.id.textView_isdefault));
        // Deleting the first row leaves only the edited address.
        row(rows, 0).findViewById(R.id.imageView_delete).performClick();
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Han Meimei", text(row(rows, 0), R.id.textView_name));
    }

    /** A finger's touch on the view, down and up. */
    private static void tap(View view) {
        // The down and up events share one down time and are 50 ms apart at point (5, 5) inside
        // the view, so the view treats them as one touch.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Idling the main looper runs whatever the touch posted, such as the focus change, before
        // the caller types.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the manager's add button: the form refuses a missing name and a bad number, then saves. */
    private void addAddress(AddManagerActivity list, String name, int province, int district, String street) throws Exception {
        // Before the first call the caller has already clicked the empty-state add button. From
        // then on the list shows the top add button, which is clicked only while it is visible.
        if (list.findViewById(R.id.textView_addaddtop).isShown()) click(list, R.id.textView_addaddtop);
        AddAddressActivity form = next(list, AddAddressActivity.class);
        // The form's checks run in this order. An empty name is refused first. Then the 10-digit
        // number "1370000000" is refused, and the 11-digit "13700000001" is accepted.
        click(form, R.id.textView_submit);
        waitForToast("收货人姓名不能为空");
        type(form, R.id.editText_name, name);
        type(form, R.id.editText_phone, "1370000000");
        click(form, R.id.textView_submit);
        waitForToast("手机号码不正确");
        type(form, R.id.editText_phone, "13700000001");
        // The zone popup's wheels are set by index. For example, the call addAddress(list, "Li
        // Lei", 1, 1, …) puts both the province wheel and the district wheel on item 1 before
        // confirming.
        click(form, R.id.linearLayout_zone);
        ((WheelView) popup().findViewById(R.id.wheelView_province)).setCurrentItem(province);
        ((WheelView) popup().findViewById(R.id.wheelView_district)).setCurrentItem(district);
        popup().findViewById(R.id.textView_confirm).performClick();
        type(form, R.id.editText_address, street);
        click(form, R.id.textView_submit);
        waitForToast("添加成功");
        // A successful save finishes the form.
        assertTrue(form.isFinishing());
        // Resuming the list lets it show the new row and the top add button for the next call.
        controller(list).restart().resume();
    }

    @Test
    public void anAddressIsChosenForAnOrder() throws Exception {
        // Both addresses are created through the backend, and newAddress returns each one's id.
        String first = newAddress("Li Lei");
        String second = newAddress("Han Mei");
        // The chooseId extra tells the chooser which address is current, so only the first row
        // carries the chosen mark.
        AddChooseActivity screen = start(AddChooseActivity.class, new Intent().putExtra("chooseId", first));
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
        assertTrue(shown(row(rows, 0), R.id.imageView_choosed));
        assertFalse(shown(row(rows, 1), R.id.imageView_choosed));
        // Picking the second row finishes the screen at once, with result code 1 and the second id
        // in chooseId.
        row(rows, 1).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(1, shadowOf(screen).getResultCode());
        assertEquals(second, shadowOf(screen).getResultIntent().getStringExtra("chooseId"));
    }

    @Test
    public void myCouponsSplitUsableFromUsedAndOneIsChosenForAnOrder() throws Exception {
        // An offline-paid box order is placed with coupon code BOX10 before the screen opens. The
        // used tab is then expected to hold the "9折" row checked below.
        TestBackend.post("order/box", "token", MTApplication.token, "box_id", "1", "pkg", "1",
                "addr_id", newAddress("Li Lei"), "payment", "offline", "coupon", "BOX10");
        MyCouponActivity mine = start(MyCouponActivity.class);
        ViewPager pager = (ViewPager) mine.findViewById(R.id.viewPager);
        // Page 0 of the pager lists the usable coupons, and the history tab moves the pager to
        // page 1, which lists the used ones.
        RecyclerView usable = (RecyclerView) pager.getChildAt(0).findViewById(R.id.recyclerView);
        waitFor(() -> usable.getAdapter().getItemCount() == 1);
        assertEquals("¥20", text(row(usable, 0), R.id.textView_couponamount));
        assertEquals("未使用", text(row(usable, 0), R.id.textView_coupontag));
        assertEquals("使用期限：2024.1.1　-　2030.12.31", text(row(usable, 0), R.id.textView_coupontime));
        click(mine, R.id.textView_couponhistory);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView used = (RecyclerView) pager.getChildAt(1).findViewById(R.id.recyclerView);
        assertEquals("9折", text(row(used, 0), R.id.textView_couponamount));
        assertEquals("已使用", text(row(used, 0), R.id.textView_coupontag));

        CouponChooseActivity choose = start(CouponChooseActivity.class);
        RecyclerView rows = (RecyclerView) choose.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // Confirming without tapping a row still returns result code 1, but with an empty
        // couponCode.
        click(choose, R.id.textView_confirm);
        assertEquals(1, shadowOf(choose).getResultCode());
        assertEquals("", shadowOf(choose).getResultIntent().getStringExtra("couponCode"));
        choose = start(CouponChooseActivity.class);
        RecyclerView again = (RecyclerView) choose.findViewById(R.id.recyclerView);
        // Tapping a row shows its selected mark, and confirming returns that coupon's code.
        row(again, 0).performClick();
        assertTrue(shown(row(again, 0), R.id.imageView_couponselected));
        click(choose, R.id.textView_confirm);
        assertEquals("WELCOME20", shadowOf(choose).getResultIntent().getStringExtra("couponCode"));
    }

    /** A list of one coupon as the app gets it: used (1) or not (0), valid until 2099. */
    private static ArrayList<Coupon> coupon(int used) {
        // Gson builds the coupon from JSON with the code "C" plus the flag. For example, coupon(1)
        // gives code "C1" with used set to 1. The list is wrapped in an ArrayList so the adapters'
        // setCouponList accepts it.
        return new ArrayList<>(Collections.singletonList(new Gson().fromJson("{\"code\":\"C" + used + "\",\"coupon_description\":\"¥5\","
                + "\"start_time\":\"2024-01-01 00:00:00\",\"expire_time\":\"2099-12-31 23:59:59\",\"used\":" + used + "}", Coupon.class)));
    }

    private static int background(View row) {
        // The cast requires the row's coupon background to be a plain ColorDrawable, so the color
        // can be compared with R.color.main_normal.
        return ((ColorDrawable) row.findViewById(R.id.relativeLayout_couponbg).getBackground()).getColor();
    }

    @Test
    public void aCouponRowShownAgainForAnotherCouponShowsThatOnesStateOnly() throws Exception {
        MyCouponActivity mine = start(MyCouponActivity.class);
        RecyclerView usable = (RecyclerView) ((ViewPager) mine.findViewById(R.id.viewPager)).getChildAt(0).findViewById(R.id.recyclerView);
        waitFor(() -> usable.getAdapter().getItemCount() > 0);
        int normal = mine.getResources().getColor(R.color.main_normal);
        ((MTCouponAdapter) usable.getAdapter()).setCouponList(coupon(1));
        assertEquals("已使用", text(row(usable, 0), R.id.textView_coupontag));
        ((MTCouponAdapter) usable.getAdapter()).setCouponList(coupon(0));
        assertEquals("未使用", text(row(usable, 0), R.id.textView_coupontag));
        assertEquals(normal, background(row(usable, 0)));

        CouponChooseActivity choose = start(CouponChooseActivity.class);
        RecyclerView rows = (RecyclerView) choose.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getAdapter().getItemCount() > 0);
        // The row is selected and then the list is replaced. After the unused coupon is bound, the
        // selection mark must be gone along with the used styling.
        row(rows, 0).performClick();
        MTCouponChooseAdapter adapter = (MTCouponChooseAdapter) rows.getAdapter();
        adapter.setCouponList(coupon(1));
        assertEquals("已使用", text(row(rows, 0), R.id.textView_coupontag));
        adapter.setCouponList(coupon(0));
        assertEquals(normal, background(row(rows, 0)));
        assertFalse(shown(row(rows, 0), R.id.imageView_couponselected));

        // the screen's own refetch answers with fewer coupons than the one chosen: no choice is left
        row(rows, 0).performClick();
        // An empty MyCouponEvent posted on the app's event bus stands for the refetch answer,
        // leaving the earlier tapped row with nothing behind it.
        MTApplication.eventBus.post(new MyCouponEvent(new ArrayList<Coupon>()));
        click(choose, R.id.textView_confirm);
        // With no coupon left for the choice, confirming returns an empty code.
        assertEquals("", shadowOf(choose).getResultIntent().getStringExtra("couponCode"));
    }

    @Test
    public void likedGoodsAndArticlesOpenAndAnUncollectedArticleLeaves() throws Exception {
        // Two goods and two articles are collected straight through the backend before the screen
        // opens.
        for (String[] liked : new String[][]{{"goods", "9"}, {"goods", "11"}, {"article", "1"}, {"article", "3"}}) {
            TestBackend.post("praise/collectionOper", "token", MTApplication.token, "type", liked[0], "pid", liked[1], "oper", "1");
        }
        MyLikeActivity screen = start(MyLikeActivity.class);
        RecyclerView goods = (RecyclerView) screen.findViewById(R.id.recyclerView_goods);
        assertEquals("Shampoo 250 ml", text(row(goods, 0), R.id.textView_title));
        assertEquals("￥129", text(row(goods, 1), R.id.textView_price));
        // Row 1 carries goods id 9, the first one collected, so goods 11 is listed above it.
        row(goods, 1).performClick();
        Intent detail = nextStarted();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("9", detail.getStringExtra("GoodsId"));

        click(screen, R.id.textView_article);
        RecyclerView articles = (RecyclerView) screen.findViewById(R.id.recyclerView_article);
        assertEquals("Washing less often", text(row(articles, 0), R.id.textView_title));
        assertEquals("A simple evening routine", text(row(articles, 1), R.id.textView_title));
        // Likewise, row 1 of the articles is article 1, and it opens the detail screen with the
        // whole Article passed as a serializable extra.
        row(articles, 1).performClick();
        Intent opened = nextStarted();
        assertEquals(ArticleDetail2Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", ((Article) opened.getSerializableExtra("article")).getId());

        // Tapping the collect icon uncollects the article. The row leaves the list at once, and
        // the backend's collection shrinks to one article, which may happen later, hence the wait.
        row(articles, 0).findViewById(R.id.imageView_collect).performClick();
        waitFor(() -> articles.getAdapter().getItemCount() == 1);
        assertEquals("A simple evening routine", text(row(articles, 0), R.id.textView_title));
        waitFor(() -> TestBackend.post("user/getCollectionFromUser", "token", MTApplication.token, "type", "article")
                .getJSONArray("result").length() == 1);
    }

    @Test
    public void likedArticlesLoadWhenTheScreenWasLeftBeforeTheyArrived() throws Exception {
        TestBackend.post("praise/collectionOper", "token", MTApplication.token, "type", "article", "pid", "1", "oper", "1");
        MyLikeActivity screen = start(MyLikeActivity.class);
        // The goods adapter being set shows the first load has run, so the article tab is tapped
        // while the articles are still on their way.
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView_goods)).getAdapter() != null);
        screen.findViewById(R.id.textView_article).performClick();
        controller(screen).pause().stop();   // left before the articles arrived
        MTApplication.paused = true;         // as a like on a goods detail sets it
        controller(screen).restart().resume();
        RecyclerView articles = (RecyclerView) screen.findViewById(R.id.recyclerView_article);
        // Once resumed with MTApplication.paused set, the screen must show the articles it missed.
        assertEquals("A simple evening routine", text(row(articles, 0), R.id.textView_title));
    }

    @Test
    public void likedRowsShowCentsAndOnlyTheirOwnItemsPictures() throws Exception {
        for (String pid : new String[]{"1", "3"}) {
            TestBackend.post("praise/collectionOper", "token", MTApplication.token, "type", "article", "pid", pid, "oper", "1");
        }
        // The held loads map each image URL to its listener, so the test decides when and in which
        // order each picture arrives.
        Map<String, ImageLoadingListener> loads = Screens.holdImageLoads();
        Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        MyLikeActivity screen = start(MyLikeActivity.class);
        RecyclerView goods = (RecyclerView) screen.findViewById(R.id.recyclerView_goods);
        waitFor(() -> goods.getAdapter() != null);
        Gson gson = new Gson();
        ((LikeGoodsAdapter) goods.getAdapter()).setData(new ArrayList<>(Arrays.asList(
                gson.fromJson("{id:'20', subtitle:'Lip oil', price:'1999', cover_img:'/img/goods20.png'}", Goods.class),
                gson.fromJson("{id:'21', subtitle:'Hand balm', price:'900'}", Goods.class))));
        // Prices are in cents and are shown as yuan, so the price "1999" becomes "￥19.99".
        assertEquals("￥19.99", text(row(goods, 0), R.id.textView_price));
        RecyclerView.ViewHolder goodsRow = goods.findViewHolderForAdapterPosition(0);
        ((ImageView) goodsRow.itemView.findViewById(R.id.imageView_cover)).setImageBitmap(picture);   // its cover came
        // The second goods item has no cover_img, so rebinding the row to it must clear the
        // picture left by the first item.
        goods.getAdapter().bindViewHolder(goodsRow, 1);                                               // recycled for the next item
        assertNull(((ImageView) goodsRow.itemView.findViewById(R.id.imageView_cover)).getDrawable());

        click(screen, R.id.textView_article);
        RecyclerView articles = (RecyclerView) screen.findViewById(R.id.recyclerView_article);
        waitFor(() -> articles.getAdapter() != null && articles.getAdapter().getItemCount() == 2);
        // The row is looked up by its title rather than its position. Binding it to position 1
        // hands it to the other article before either cover has loaded.
        RecyclerView.ViewHolder articleRow = articles.findContainingViewHolder(row(articles, "Washing less often"));
        ImageView cover = (ImageView) articleRow.itemView.findViewById(R.id.imageView_cover);
        articles.getAdapter().bindViewHolder(articleRow, 1);          // recycled before its cover came
        String late = ImageUrlBuilder.resolveUrl("/img/art3.png");
        // The load for the row's former picture finishes late and must not land in the row.
        loads.get(late).onLoadingComplete(late, null, picture);
        assertFalse(cover.getDrawable() instanceof BitmapDrawable);
        String own = ImageUrlBuilder.resolveUrl("/img/art1.png");
        // The load for the picture of the item the row now shows is applied.
        loads.get(own).onLoadingComplete(own, null, picture);
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
        ((LikeArticleAdapter) articles.getAdapter()).setArticleList(Arrays.asList(
                gson.fromJson("{id:'5', title:'No pictures', praise:'0', comment:{count:'0'}}", Article.class)));
        // An article with no picture must clear the cover that the previous item left in the
        // reused row.
        articles.getAdapter().bindViewHolder(articleRow, 0);
        assertNull(cover.getDrawable());
    }

    private static String newAddress(String name) throws Exception {
        TestBackend.post("address/create", "token", MTApplication.token, "name", name, "mobile", "13700000001",
                "province", "上海市", "city", "上海市", "zone", "黄浦区", "address", "Road 1");
        // The id is read from the last entry of the backend list, so the address just created has
        // to be listed last. After two calls, the second call returns the second address's id.
        JSONArray all = TestBackend.post("address/getList", "token", MTApplication.token).getJSONArray("result");
        return all.getJSONObject(all.length() - 1).getString("id");
    }
}
