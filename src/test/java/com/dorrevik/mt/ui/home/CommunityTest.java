/*
 * Drives the community tab of the main screen, a category's article list and an article's detail
 * page under Robolectric against TestBackend. Each test reaches the main screen through
 * MainScreenTest.main, opens the community tab with community, and finds rows by the text they
 * show. addArticle writes extra articles straight into the backend's catalogue before any screen
 * asks for them, so paging and refresh have enough data. Screens.holdImageLoads lets a test finish
 * picture loads by hand and in any order. Login comes from TestBackend.login, and closeAll clears
 * the open screens before each logged-in pass, so the next main screen loads with a token.
 */
package com.dorrevik.mt.ui.home;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.closeAll;
import static com.dorrevik.mt.Screens.popupWindow;
import static com.dorrevik.mt.Screens.row;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.started;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static com.dorrevik.mt.ui.home.MainScreenTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.model.articles.Article;
import com.dorrevik.mt.ui.activity.ArticleDetail2Activity;
import com.dorrevik.mt.ui.activity.ArticleListActivity;
import com.dorrevik.mt.ui.activity.CommentsActivity;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

/** The community tab, a category's article list and an article's page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    /** Adds an article to the backend's catalogue (category 33), so that lists run over a page. */
    @SuppressWarnings("unchecked")
    private static void addArticle(String id, String title, String onlineTime) throws Exception {
        // The backend object sits in a private static field of TestBackend, so it is read by
        // reflection with a null target.
        Field field = TestBackend.class.getDeclaredField("server");
        field.setAccessible(true);
        Object server = field.get(null);
        // The catalogue maps a type name to a map of entries by id; the "article" map is changed
        // in place, so later backend requests see the new entry.
        Field catalogue = server.getClass().getDeclaredField("catalogue");
        catalogue.setAccessible(true);
        Map<String, JsonObject> articles = ((Map<String, Map<String, JsonObject>>) catalogue.get(server)).get("article");
        // Article "4" must exist: it is deep-copied so the new entry keeps all its other fields
        // while the original stays as it was.
        JsonObject article = articles.get("4").deepCopy();
        article.addProperty("id", id);
        article.addProperty("title", title);
        article.addProperty("online_time", onlineTime);
        // put replaces any entry with the same id, so adding one id twice leaves a single article.
        articles.put(id, article);
    }

    /**
     * Opens the community tab of a main screen and returns its article list once an article title
     * and a category name both show, so callers can read rows without waiting again.
     */
    private static RecyclerView community(Activity main) throws Exception {
        click(main.findViewById(R.id.imageView_comm));
        final View root = main.findViewById(R.id.relativeLayout_content);
        idleUntil(() -> shows(root, "Five minute make-up") && shows(root, "Skin care"));
        // The list is looked up inside the swipe-refresh layout because the header row's category
        // strip uses the same recyclerView id.
        return (RecyclerView) ((View) root.findViewById(R.id.swipeRefreshLayout)).findViewById(R.id.recyclerView);
    }

    @Test
    public void communityPagesRefreshesAndOpensACategory() throws Exception {
        // Eight articles are added before the screen opens, ids 110 to 117 titled Note 10 to Note
        // 17, so the very first list request already sees them.
        for (int i = 10; i < 18; i++) addArticle(String.valueOf(100 + i), "Note " + i, "2024-06-" + i + " 09:00:00");
        Activity main = main();
        final RecyclerView list = community(main);
        assertEquals(11, list.getAdapter().getItemCount());      // header + a full page of 10
        // Scrolling sits inside the wait because reaching the end may trigger the next page; the
        // wait ends when two more rows arrive, 12 articles in all.
        idleUntil(() -> {
            list.scrollBy(0, 2000);
            return list.getAdapter().getItemCount() == 13;       // + page 2: the other 2
        });
        // The far scroll lays out the bottom rows so row can find Note 10 among them.
        list.scrollBy(0, 5000);
        assertTrue(row(list, "Note 10") != null);

        // This article's online time is later than every added one, and the test expects it on the
        // refreshed first page.
        addArticle("200", "Fresh tips", "2026-01-01 09:00:00");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.swipeRefreshLayout);
        // SwipeRefreshLayout keeps its refresh listener in the private mListener field; calling it
        // directly does what a pull-down would trigger.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The refreshing flag is set first, as a pull does, so the wait below can see the refresh
        // finish when the screen clears it.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // A refresh drops the second page: the list is back to the header plus ten rows.
        idleUntil(() -> list.getAdapter().getItemCount() == 11 && !refresh.isRefreshing());
        // Scrolling back up lays out the top rows again, where the fresh article should appear.
        list.scrollToPosition(0);
        idleUntil(() -> row(list, "Fresh tips") != null);

        // Child 0 is the header row, whose own nested list holds the three categories.
        RecyclerView strip = (RecyclerView) list.getChildAt(0).findViewById(R.id.recyclerView);
        assertEquals(3, strip.getAdapter().getItemCount());
        click(row(strip, "Hair care"));
        Intent intent = started(ArticleListActivity.class);
        // The category screen gets the category id as a string extra; Hair care is category 32.
        assertEquals("32", intent.getStringExtra("categoryId"));
        // started returns the launch intent, and start builds the screen from it so that screen
        // can be checked too.
        final Activity category = start(ArticleListActivity.class, intent);
        final RecyclerView articles = (RecyclerView) category.findViewById(R.id.recyclerView);
        idleUntil(() -> row(articles, "Washing less often") != null);
        assertTrue(shows(category.findViewById(R.id.textView_title), "Hair care"));
        // Category 32 holds a single article in the backend data.
        assertEquals(1, articles.getAdapter().getItemCount());
        click(row(articles, "Washing less often"));
        // The detail screen gets the whole Article as a serializable extra, here the one with id
        // 3.
        assertEquals("3", ((Article) started(ArticleDetail2Activity.class).getSerializableExtra("article")).getId());
    }

    @Test
    public void aPictureThatArrivesLateStaysOffARowRecycledForAnotherItem() throws Exception {
        // Image loads are held: each requested URL keeps its listener in this map until the test
        // completes it.
        Map<String, ImageLoadingListener> loads = Screens.holdImageLoads();
        RecyclerView list = community(main());
        // Position 1 is the first article after the header row, rebound here to position 2.
        recycledBeforeItsPictureCame(list, R.id.imageView_cover, 1, "/img/art4.png", 2, "/img/art3.png", loads);
        RecyclerView strip = (RecyclerView) list.getChildAt(0).findViewById(R.id.recyclerView);
        // The category strip has no header, so positions 0 and 1 are its first two categories.
        recycledBeforeItsPictureCame(strip, R.id.imageView, 0, "/img/cat31.png", 1, "/img/cat32.png", loads);

        // The category screen is started directly with the extras the strip would pass.
        Activity category = start(ArticleListActivity.class, new Intent().putExtra("title", "Skin care").putExtra("categoryId", "31"));
        RecyclerView articles = (RecyclerView) category.findViewById(R.id.recyclerView);
        idleUntil(() -> row(articles, "A simple evening routine") != null);
        recycledBeforeItsPictureCame(articles, R.id.imageView_cover, 0, "/img/art2.png", 1, "/img/art1.png", loads);
    }

    /**
     * The row at one position is bound to the item at another, as the list does when it recycles
     * a row, before the first item's picture has arrived: the row shows only its new item's picture.
     */
    private static void recycledBeforeItsPictureCame(RecyclerView list, int imageId, int from, String fromPicture,
                                                     int to, String toPicture, Map<String, ImageLoadingListener> loads) throws Exception {
        // The row at from must be laid out, or findViewHolderForAdapterPosition returns null.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        // The image view is taken before rebinding; the same view object stays in the row after
        // bindViewHolder.
        ImageView image = (ImageView) holder.itemView.findViewById(imageId);
        // Rebinding the holder to another item, as recycling does, while the load for the first
        // item is still pending.
        list.getAdapter().bindViewHolder(holder, to);
        // Two distinct bitmaps, so the asserts can tell by identity which load reached the view.
        Bitmap late = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888), own = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The held loads are keyed by full URLs, so both paths go through
        // ImageUrlBuilder.resolveUrl; a null from get means no load was requested for that URL.
        String lateUrl = ImageUrlBuilder.resolveUrl(fromPicture), ownUrl = ImageUrlBuilder.resolveUrl(toPicture);
        // The stale load finishes first, and its bitmap must not appear in the rebound row.
        loads.get(lateUrl).onLoadingComplete(lateUrl, null, late);
        assertFalse(image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap() == late);
        // Then the row's own load finishes, and its bitmap must be the one displayed.
        loads.get(ownUrl).onLoadingComplete(ownUrl, null, own);
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap() == own);
    }

    @Test
    public void articleLikeCollectAndCommentWantALogin() throws Exception {
        RecyclerView list = community(main());
        View row = row(list, "Five minute make-up");
        // Logged out, like, collect and comment each open the login prompt instead of acting.
        click(row.findViewById(R.id.textView_likecount));
        started(LoginPromptActivity.class);
        click(row.findViewById(R.id.imageView_collect));
        started(LoginPromptActivity.class);
        click(row.findViewById(R.id.textView_commcount));
        started(LoginPromptActivity.class);
        // The like count stays at 7 because no like went through.
        assertTrue(shows(row, "7"));

        closeAll();
        TestBackend.login("13800000011");
        list = community(main());
        row = row(list, "Five minute make-up");
        assertTrue(shows(row, "0"));                              // comments
        click(row.findViewById(R.id.textView_likecount));
        // One click raises the shown like count from 7 to 8.
        assertTrue(shows(row, "8"));
        click(row.findViewById(R.id.imageView_collect));
        // The user's collection is read back from the backend until it holds exactly this article
        // with praise 8, so the saved entry carries the count after the like.
        idleUntil(() -> {
            JSONArray mine = TestBackend.post("user/getCollectionFromUser", "token", MTApplication.token, "type", "article")
                    .getJSONArray("result");
            return mine.length() == 1 && mine.getJSONObject(0).getString("praise").equals("8");
        });
        click(row.findViewById(R.id.textView_commcount));
        Intent comments = started(CommentsActivity.class);
        // Both type and pid are 4; pid matches the article id 4 whose page the detail screen loads
        // below.
        assertEquals(4, comments.getIntExtra("type", 0));
        assertEquals(4, comments.getIntExtra("pid", 0));

        // Clicking the row itself, outside its buttons, opens the detail page.
        click(row);
        Intent intent = started(ArticleDetail2Activity.class);
        Activity detail = start(ArticleDetail2Activity.class, intent);
        WebView page = (WebView) detail.findViewById(R.id.webView);
        // The page is the article's path on the backend base URL taken from the mt.api.base system
        // property.
        assertEquals(System.getProperty("mt.api.base") + "/article/4", shadowOf(page).getLastLoadedUrl());
        click(detail.findViewById(R.id.imageView_share));
        PopupWindow popup = popupWindow();
        assertTrue(popup.isShowing());
        // Picking a share target closes the popup and ends in the share toast rather than a share.
        click(popup.getContentView().findViewById(R.id.textView_share_f));
        assertFalse(popup.isShowing());
        assertEquals("未检测到微信，请先安装", ShadowToast.getTextOfLatestToast());
    }
}
