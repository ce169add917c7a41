/*
 * Tests the comments screen for an article, opened with type 4, a post id and a title. The first
 * test reads two listed comments, checks the empty, emoji and 200-character rules on the input,
 * and posts a comment that lands in the top row. The second rebinds a row to a comment with no
 * nickname. The third seeds 30 extra comments and scrolls to load a second page.
 */
package com.dorrevik.mt.ui.shop;

import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.text;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;

import com.dorrevik.mt.presenter.model.comment.Comment;
import com.dorrevik.mt.ui.activity.CommentsActivity;
import com.dorrevik.mt.ui.adapter.CommentAdapter;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** An article's comments, paging, posting one. */
@RunWith(RobolectricTestRunner.class)
public class CommentsJobsTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Before
    public void setUp() throws Exception {
        TestBackend.login("13800000006");
    }

    /**
     * Type 4 is also the type the paging test seeds with, so both reach the same comments.
     */
    private static Activity comments(int pid, String title) {
        return start(CommentsActivity.class, new Intent().putExtra("type", 4).putExtra("pid", pid).putExtra("title", title));
    }

    @Test
    public void readAndPostComments() throws Exception {
        // Another post is opened first, to show that pid picks which comments are loaded.
        Activity other = comments(3, "Washing less often");
        idleUntil(() -> shows(other.getWindow().getDecorView(), "Works for me."));

        Activity screen = comments(1, "A simple evening routine");
        View root = screen.getWindow().getDecorView();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // Post 1 starts with two comments, Mei's in the first row and Lin's in the second.
        idleUntil(() -> list.getChildCount() == 2);
        assertTrue(shows(root, "A simple evening routine"));
        assertTrue(shows(list.getChildAt(0), "Mei") && shows(list.getChildAt(0), "I skip the toner."));
        assertTrue(shows(list.getChildAt(1), "Lin") && shows(list.getChildAt(1), "Short and useful."));

        // nothing typed, then a pasted emoji: refused
        screen.findViewById(R.id.textView_send).performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) screen.findViewById(R.id.editText);
        input.getText().insert(0, "Tried ");
        // The whole inserted text is dropped, not just the surrogate pair at its end, so the field
        // keeps only "Tried ".
        input.getText().insert(input.getSelectionEnd(), "it \uD83D\uDE00");
        assertEquals("不支持表情输入", ShadowToast.getTextOfLatestToast());
        assertEquals("Tried ", input.getText().toString());
        input.setSelection(0, 6);
        // Replacing a selection with plain text must pass the same filter unchanged.
        input.getText().replace(0, 6, "Tried ");   // pasted over the selected words
        assertEquals("Tried ", input.getText().toString());

        input.getText().append("it tonight.");
        screen.findViewById(R.id.textView_send).performClick();
        // A third row appears and the field is cleared only after the post succeeds, and the new
        // comment takes the top row.
        idleUntil(() -> list.getChildCount() == 3);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
        assertTrue(shows(list.getChildAt(0), "Tried it tonight."));

        // The field is empty after posting, so this adds exactly 200 characters: a zero-filled
        // 200-char array with each zero turned into 'a'.
        input.getText().append(new String(new char[200]).replace('\0', 'a'));
        input.setSelection(200);
        input.getText().insert(200, "!");   // one past the limit: cut back to 200
        assertEquals(200, input.length());
    }

    @Test
    public void aCommentWithoutANicknameShowsNoOtherName() throws Exception {
        Activity screen = comments(1, "A simple evening routine");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getChildCount() == 2);
        // Mei's holder is kept so the same row can be rebound below.
        RecyclerView.ViewHolder meisRow = list.findViewHolderForAdapterPosition(0);
        assertEquals("Mei", text(meisRow.itemView, R.id.textView_name));
        ((CommentAdapter) list.getAdapter()).setData(Arrays.asList(new Gson().fromJson("{content:'No name given.'}", Comment.class)));
        list.getAdapter().bindViewHolder(meisRow, 0);      // the row recycled for it
        // Rebinding the same holder to a comment parsed with only content proves the old name is
        // cleared, not left over from the last bind.
        assertEquals("", text(meisRow.itemView, R.id.textView_name));
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPage() throws Exception {
        for (int i = 0; i < 30; i++) {
            // Thirty comments on top of the two already on post 1 make 32, so a first page of 30
            // leaves two for the next.
            TestBackend.post("comment/save", "token", MTApplication.token, "type", "4", "id", "1", "comment", "Note " + i);
        }
        Activity screen = comments(1, "A simple evening routine");
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 30);
        // Scrolling far past the end is what loads the next page.
        list.scrollBy(0, 100000);
        idleUntil(() -> list.getAdapter().getItemCount() == 32);   // page 2: the 2 oldest
    }
}
