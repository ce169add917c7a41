/*
 * Robolectric tests of applying for a trial on TrialDetailActivity. A logged-in user with one
 * saved address opens trials by id, fills the required profile fields through wheel popups,
 * answers the choice questions and confirms. Checks read the screen, the latest toast or the
 * backend's own replies, so they cover both what is shown and what was stored: the profile fields
 * and the trial's applicant count. The second test checks that a profile edit made on the screen
 * survives a trip to the address chooser.
 */
package com.dorrevik.mt.ui.shop;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.popupWindow;
import static com.dorrevik.mt.Screens.shows;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.TestBackend.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.ui.activity.TrialDetailActivity;
import com.dorrevik.mt.ui.view.DoubleChooseView;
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

/** A trial from the backend, its questions answered, the application sent and acknowledged. */
@RunWith(RobolectricTestRunner.class)
public class TrialJobsTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Before
    public void setUp() throws Exception {
        // Each test logs in again and saves one address, so the application has a consignee; the
        // name Qian is expected on the trial screen.
        TestBackend.login("13800000005");
        TestBackend.saveAddress("Qian", "13800000005", "Hebei", "Baoding", "Lianchi", "6 Road");
    }

    /**
     * The trial to open is passed to TrialDetailActivity as the TrialId extra.
     */
    private static Activity trial(String id) {
        return start(TrialDetailActivity.class, new Intent().putExtra("TrialId", id));
    }

    /** Opens the row's popup, turns its first wheel to position, confirms. */
    private static void pick(Activity activity, int row, int position) throws Exception {
        click(activity.findViewById(row));
        PopupWindow popup = popupWindow();
        View wheel = popup.getContentView().findViewById(R.id.wheelView);
        // Popups that lack R.id.wheelView are expected to have R.id.wheelView_first. Only that
        // first wheel is turned; any second wheel keeps its own position.
        if (wheel == null) wheel = popup.getContentView().findViewById(R.id.wheelView_first);
        ((MTWheelView) wheel).setSeletion(position);
        popup.getContentView().findViewById(R.id.textView_confirm).performClick();
    }

    /**
     * Clicks every cell, in every row of the DoubleChooseView, that shows the answer text. Calling
     * this twice on one question therefore selects two answers there.
     */
    private static void choose(View question, String answer) {
        DoubleChooseView chooser = (DoubleChooseView) question.findViewById(R.id.doubleChooseView);
        for (int r = 0; r < chooser.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) chooser.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (shows(row.getChildAt(i), answer)) row.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void applyForATrial() throws Exception {
        // Trial 2 has ended (已结束), so its confirm button must be disabled.
        Activity ended = trial("2");
        idleUntil(() -> shows(ended.getWindow().getDecorView(), "已结束"));
        assertFalse(ended.findViewById(R.id.textView_confirm).isEnabled());

        Activity open = trial("1");
        View root = open.getWindow().getDecorView();
        idleUntil(() -> shows(root, "Try the night serum"));
        // The screen must show the original price ￥199, 20 places and 3 applicants so far, plus
        // the saved consignee. The applicant count is checked again after applying, when it should
        // read 4.
        assertTrue(shows(root, "原价￥199") && shows(root, "20份") && shows(root, "3人") && shows(root, "Qian"));
        assertTrue(shows(root, "Skin concerns") && shows(root, "Do you use a serum now?"));
        assertTrue(open.findViewById(R.id.textView_confirm).isEnabled());

        // the profile is empty: refused until sex and birthday are chosen
        click(open.findViewById(R.id.textView_confirm));
        // Validation stops at the first empty field: first "sex must not be empty", then, once sex
        // is picked, "birthday must not be empty".
        assertEquals("性别不能为空", ShadowToast.getTextOfLatestToast());
        // Wheel position 1 shows 女 (female) and is expected to be stored as sex 2. Skin position
        // 3, picked below, shows 混合性 (combination).
        pick(open, R.id.linearLayout_sex, 1);
        click(open.findViewById(R.id.textView_confirm));
        assertEquals("生日不能为空", ShadowToast.getTextOfLatestToast());
        pick(open, R.id.linearLayout_birthday, 0);
        pick(open, R.id.linearLayout_skin, 3);
        assertTrue(shows(root, "女") && shows(root, "混合性"));
        // The birthday shown after choosing wheel position 0 is kept, so the stored value can be
        // compared with it.
        String birthday = ((TextView) open.findViewById(R.id.textView_birthday)).getText().toString();
        // Hair type 卷发 (curly) is chosen in the screen's own choice grid, not through a popup.
        choose(open.findViewById(R.id.linearLayout_doubleChoose), "卷发");
        ViewGroup questions = (ViewGroup) open.findViewById(R.id.linearLayout_questions);
        // Question 0 takes two answers and question 1 takes the single answer No.
        choose(questions.getChildAt(0), "Dryness");
        choose(questions.getChildAt(0), "Fine lines");
        choose(questions.getChildAt(1), "No");

        click(open.findViewById(R.id.textView_confirm));
        // A one-slot array is used because the lambda may only capture effectively final locals,
        // though it may write into the array's slot.
        Dialog[] ok = new Dialog[1];
        idleUntil(() -> {
            // Only a showing dialog that has an OK view counts, so any other dialog shown earlier
            // is skipped.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.textView_ok) != null) ok[0] = d;
            return ok[0] != null;
        });
        ok[0].findViewById(R.id.textView_ok).performClick();
        // Tapping OK on the acknowledgement must finish the trial screen.
        assertTrue(open.isFinishing());

        // The profile fields chosen on the screen must have reached the user's record on the
        // backend as part of applying.
        JSONObject user = TestBackend.post("user/getUserInfo", "token", MTApplication.token).getJSONObject("result");
        assertEquals(2, user.getInt("sex"));
        assertEquals(birthday, user.getString("birthday"));
        assertEquals("混合性", user.getString("skintype"));
        assertEquals("卷发", user.getString("hairtype"));
        JSONObject detail = TestBackend.post("trial/detail", "token", MTApplication.token, "id", "1").getJSONObject("result");
        // The trial had 3 applicants before this application and must have 4 after it.
        assertEquals(4, detail.getInt("total_applied"));

        // opened again: already applied
        TextView confirm = (TextView) trial("1").findViewById(R.id.textView_confirm);
        // When reopened, the button reads 已申请 (applied) and is disabled. contentEquals compares
        // the CharSequence from getText without converting it first.
        idleUntil(() -> "已申请".contentEquals(confirm.getText()) && !confirm.isEnabled());
    }

    @Test
    public void aProfileEditOutlastsAVisitToTheAddressChooser() throws Exception {
        // Gives the backend profile a sex, a birthday and dry (干性) skin, so the screen opens with
        // no required field empty.
        TestBackend.post("user/setUserinfo", "token", MTApplication.token, "sex", "1", "birthday", "1990-01-01", "skintype", "干性");
        // Clearing the cached user and waiting for the reload makes the screen start from the
        // values just set on the backend.
        MTApplication.user = null;
        new UserPresenter().loadUserInfo(MTApplication.token);
        idleUntil(() -> MTApplication.user != null);
        Activity open = trial("1");
        View root = open.getWindow().getDecorView();
        idleUntil(() -> shows(root, "Try the night serum") && shows(root, "干性"));
        // This is the edit under test: skin goes from 干性 to 混合性 on the screen.
        pick(open, R.id.linearLayout_skin, 3);
        click(open.findViewById(R.id.textView_chooseadd));
        Screens.sendToBack(open);                       // back from the chooser without choosing
        // The restart and resume mimic coming back from the chooser; the screen must still show
        // the edited skin type, not the 干性 it loaded.
        Screens.controller(open).restart().resume();
        assertTrue(shows(root, "混合性"));
        // The confirm must carry the edited skin type to the backend, which the wait below polls
        // for.
        click(open.findViewById(R.id.textView_confirm));
        idleUntil(() -> "混合性".equals(TestBackend.post("user/getUserInfo", "token", MTApplication.token)
                .getJSONObject("result").getString("skintype")));   // the edit is sent before the application
    }
}
