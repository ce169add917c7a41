/*
 * Drives the account screens of a user that setUp registers and logs in on a fresh backend, by
 * clicking views, typing text and waiting for toasts. For head images, the test catches the
 * intents the screen starts for a result and answers them through Robolectric's ShadowActivity.
 * The camera path also needs MediaStoreStandIn registered under the "media" authority, so the
 * screen's media store insert and query lead to a file the test wrote. Results are checked on
 * screen and on the backend, through direct posts. Re-opened screens show that saved values
 * persist.
 */
package com.dorrevik.mt.ui.account;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.find;
import static com.dorrevik.mt.Screens.next;
import static com.dorrevik.mt.Screens.nextStarted;
import static com.dorrevik.mt.Screens.popup;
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

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.ui.activity.AccountSettingActivity;
import com.dorrevik.mt.ui.activity.ArchivesActivity;
import com.dorrevik.mt.ui.activity.MyCouponActivity;
import com.dorrevik.mt.ui.activity.NicknameSettingActivity;
import com.dorrevik.mt.ui.activity.PasswordSettingActivity;
import com.dorrevik.mt.ui.activity.RegLoginActivity;
import com.dorrevik.mt.ui.view.DoubleChooseView;
import com.dorrevik.mt.ui.view.blurdialog.ActionSheetDialog;
import com.dorrevik.mt.ui.view.wheel.MTWheelView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Password, head image, nickname and profile of a logged-in user, and the end of a login. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingJobsTest {

    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Before
    public void setUp() throws Exception {
        // Every test starts with this phone registered with password "secret1" and logged in as
        // the app's user.
        TestBackend.login("13900000001");
    }

    @Test
    public void changePasswordWithOldNewAndRepeat() throws Exception {
        Activity account = start(AccountSettingActivity.class);
        click(account, R.id.relativeLayout_passwordsetting);
        PasswordSettingActivity screen = next(account, PasswordSettingActivity.class);
        type(screen, R.id.editText_oldpassword, "secret1");
        type(screen, R.id.editText_password, "newpass1");
        type(screen, R.id.editText_repassword, "newpass2");
        click(screen, R.id.textView_confirm);
        // The new password and its repeat differ, so the screen refuses before the old password is
        // checked.
        waitForToast("两次密码输入不一致");
        type(screen, R.id.editText_oldpassword, "secret9");
        type(screen, R.id.editText_repassword, "newpass1");
        click(screen, R.id.textView_confirm);
        // With matching new passwords, the wrong old password "secret9" is refused, and the tip
        // icon by that field is shown.
        waitForToast("原密码错误");
        assertTrue(shown(screen, R.id.imageView_oldpwdtips));

        type(screen, R.id.editText_oldpassword, "secret1");
        click(screen, R.id.textView_confirm);
        waitForToast("密码修改成功");
        assertTrue(screen.isFinishing());
        // On the backend only the new password now logs in: a "_" of 0 is success and 1 is
        // failure.
        assertEquals(0, TestBackend.post("user/loginPhoneWithPassword", "phone", "13900000001", "passwd", "newpass1").getInt("_"));
        assertEquals(1, TestBackend.post("user/loginPhoneWithPassword", "phone", "13900000001", "passwd", "secret1").getInt("_"));
    }

    @Test
    public void headImageFromGalleryOrCameraIsCroppedUploadedAndShown() throws Exception {
        AccountSettingActivity screen = start(AccountSettingActivity.class);
        // Before a nickname is set, the screen shows the phone number with its middle four digits
        // masked.
        assertEquals("139****0001", text(screen, R.id.textView_nickname));
        ShadowActivity shadow = shadowOf(screen);
        File picked = new File(screen.getCacheDir(), "picked.jpg");
        photo(picked, Color.BLUE);
        Intent pick = chooseSource(screen, "从相册选取");
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A gallery pick answered with the file's URI makes the screen ask for a crop of that same
        // URI.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        // The crop answer carries a 30 by 30 red bitmap under "data"; that bitmap, not the blue
        // file, is what gets uploaded and shown.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square(Color.RED)));
        waitForToast("头像设置成功");
        // The upload runs in the background, so the test waits until the user's image path is one
        // the backend stored under /upload/.
        waitFor(() -> MTApplication.user.getHimg().startsWith("/upload/"));
        JSONObject info = TestBackend.post("user/getUserInfo", "token", MTApplication.token).getJSONObject("result");
        // The app's user and the backend's user info hold the same image path.
        assertEquals(MTApplication.user.getHimg(), info.getString("himg"));
        ImageView head = (ImageView) screen.findViewById(R.id.imageView_head);
        // Pixel (15, 15) lies inside the 30 by 30 square, so red there shows that the cropped
        // image reached the head view.
        waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(15, 15) == Color.RED);

        // Kept so the camera path below can be shown to store a different image.
        String first = info.getString("himg");
        MediaStoreStandIn.photo = new File(screen.getCacheDir(), "camera.jpg");
        // Registers MediaStoreStandIn under the media store's "media" authority, where the
        // screen's insert and query for the camera output go.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Intent camera = chooseSource(screen, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The photo file is written only after the capture intent was sent, as a camera app would
        // write it.
        photo(MediaStoreStandIn.photo, Color.GREEN);
        // The camera answers with no data intent, so the screen must crop the output URI it put
        // into the capture intent.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), crop.getData());
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square(Color.YELLOW)));
        waitFor(() -> !first.equals(MTApplication.user.getHimg()));
        // Yellow replacing the earlier red shows the second upload also reached the view.
        waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(15, 15) == Color.YELLOW);
    }

    @Test
    public void actionSheetShownAgainListsEachItemOnce() throws Exception {
        Activity screen = start(AccountSettingActivity.class);
        // One sheet object gets one item here and is shown twice below.
        ActionSheetDialog sheet = new ActionSheetDialog(screen).builder()
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, which -> { });
        sheet.show();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        sheet.show();
        // After a cancel and a second show, the content layout still holds one child, so showing
        // again adds no copy of the item.
        assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildCount());
    }

    @Test
    public void cameraPhotoIsCroppedWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        AccountSettingActivity screen = start(AccountSettingActivity.class);
        MediaStoreStandIn.photo = new File(screen.getCacheDir(), "camera.jpg");
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Intent camera = chooseSource(screen, "拍照");
        ActivityController<AccountSettingActivity> controller = Screens.controller(screen);
        controller.recreate();   // Android ends and restores the screen while the camera is in front
        ShadowActivity again = shadowOf(controller.get());
        // The result reaches the recreated activity, which must still know the camera output URI,
        // so its crop request uses the same URI.
        again.receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT), again.getNextStartedActivityForResult().intent.getData());
    }

    /**
     * Opens the head-image sheet, taps the named item in the latest dialog and returns the intent
     * the screen then started for a result.
     */
    private static Intent chooseSource(Activity screen, String item) {
        click(screen, R.id.relativeLayout_headimg);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item).performClick();
        return shadowOf(screen).getNextStartedActivityForResult().intent;
    }

    private static void photo(File file, int color) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40 by 30 photo is not square, unlike the 30 by 30 crop result, so the shown image
            // can be told apart from the file.
            Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            photo.eraseColor(color);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static Bitmap square(int color) {
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(color);
        return cropped;
    }

    /** The device's media store: a new image entry whose file is {@link #photo}. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; each test sets the file before
         * registering the provider.
         */
        public static File photo;

        @Override public boolean onCreate() { return true; }
        /**
         * Each insert returns the given URI with id 1 appended, which gives the screen a content
         * URI to pass as the camera output.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row holding the photo's path, placed in the caller's projection; the single
            // value suits a projection of one column.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{photo.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void nicknameRefusesEmojiAndKeepsTwelveCharacters() throws Exception {
        Activity account = start(AccountSettingActivity.class);
        click(account, R.id.relativeLayout_nickname);
        NicknameSettingActivity screen = next(account, NicknameSettingActivity.class);
        android.widget.EditText field = (android.widget.EditText) screen.findViewById(R.id.editText_nickname);
        // The hint shows the current nickname, here still the masked phone number.
        assertEquals("139****0001", field.getHint().toString());
        // Confirming while the field is empty is refused with a toast.
        click(screen, R.id.textView_confirm);
        waitForToast("\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
        type(screen, R.id.editText_nickname, "Rose");
        field.setSelection(4);   // typing goes in at the cursor
        // An emoji is a surrogate pair of two chars; inserting it at the cursor is refused with a
        // toast and the text stays "Rose".
        field.getText().insert(4, "\uD83D\uDE00");
        waitForToast("\u4e0d\u652f\u6301\u8868\u60c5\u8f93\u5165");
        assertEquals("Rose", field.getText().toString());
        field.setSelection(0, 4);
        // Plain text replacing a selection of the same length is let through unchanged.
        field.getText().replace(0, 4, "Lily");   // pasted over the selected name
        assertEquals("Lily", field.getText().toString());
        type(screen, R.id.editText_nickname, "ABCDEFGHIJKLMN");
        waitForToast("\u6635\u79f0\u6700\u591a\u53ea\u80fd\u8f93\u516512\u4e2a\u5b57\u7b26");
        // Fourteen letters are cut back to the first twelve, and a toast says so.
        assertEquals("ABCDEFGHIJKL", field.getText().toString());
        field.setSelection(12);
        field.getText().insert(12, "MN");        // typed on at the end
        // Inserting after the twelfth character leaves the text as it was.
        assertEquals("ABCDEFGHIJKL", field.getText().toString());

        click(screen, R.id.textView_confirm);
        waitForToast("\u6635\u79f0\u8bbe\u7f6e\u6210\u529f");
        assertTrue(screen.isFinishing());
        assertEquals("ABCDEFGHIJKL", MTApplication.user.getNickname());
        Activity again = start(AccountSettingActivity.class);
        // A re-opened account screen shows the saved nickname instead of the masked phone.
        assertEquals("ABCDEFGHIJKL", text(again, R.id.textView_nickname));
    }

    @Test
    public void archivesAreChosenWithThePopupsSavedAndShownAgain() throws Exception {
        ArchivesActivity screen = start(ArchivesActivity.class);
        // This label shows before any profile is saved; the re-opened screen below shows a
        // different one.
        assertEquals("确定", text(screen, R.id.textView_confirm));
        click(screen, R.id.textView_confirm);
        waitForToast("性别不能为空");

        // Each selector opens a popup with a wheel, and its confirm button fills the field from
        // the wheel's current item; index 1 of this wheel gives "女".
        click(screen, R.id.linearLayout_sex);
        ((MTWheelView) popup().findViewById(R.id.wheelView)).setCurrentItem(1);
        popup().findViewById(R.id.textView_confirm).performClick();
        assertEquals("女", text(screen, R.id.textView_sex));
        click(screen, R.id.textView_confirm);
        waitForToast("生日不能为空");

        click(screen, R.id.linearLayout_birthday);
        // Month item 4 and day item 8, counted from 0, give -05-09; the year is left as the wheel
        // starts, so only its four digits are checked.
        View dates = popup();
        ((MTWheelView) dates.findViewById(R.id.wheelView_second)).setCurrentItem(4);
        ((MTWheelView) dates.findViewById(R.id.wheelView_third)).setCurrentItem(8);
        dates.findViewById(R.id.textView_confirm).performClick();
        String birthday = text(screen, R.id.textView_birthday);
        assertTrue(birthday, birthday.matches("\\d{4}-05-09"));

        click(screen, R.id.linearLayout_skin);
        ((MTWheelView) popup().findViewById(R.id.wheelView)).setCurrentItem(2);
        popup().findViewById(R.id.textView_confirm).performClick();
        assertEquals("中性", text(screen, R.id.textView_skin));
        View hair = screen.findViewById(R.id.doubleChooseView);
        // Hair options are chosen by tapping their labels; getChoosedData lists both, in tap
        // order, once the screen is re-opened.
        find(hair, "油性发质").performClick();
        find(hair, "卷发").performClick();
        click(screen, R.id.textView_confirm);
        waitForToast("设置成功");
        assertTrue(screen.isFinishing());

        ArchivesActivity again = start(ArchivesActivity.class);
        assertEquals("女", text(again, R.id.textView_sex));
        assertEquals(birthday, text(again, R.id.textView_birthday));
        assertEquals("中性", text(again, R.id.textView_skin));
        assertEquals("[油性发质, 卷发]", ((DoubleChooseView) again.findViewById(R.id.doubleChooseView)).getChoosedData().toString());
        // Once a profile exists, the confirm button carries a different label.
        assertEquals("保存修改", text(again, R.id.textView_confirm));
    }

    @Test
    public void logoutClearsTheCachedUserAndAnExpiredTokenLeadsToLogin() throws Exception {
        String token = MTApplication.token;
        UserPresenter users = new UserPresenter();
        users.logout(token);
        // Logout answers in the background, so the test waits until the cached user for this token
        // is gone.
        waitFor(() -> users.getCachedUser(token) == null);
        // The backend now refuses the old token.
        assertEquals(1, TestBackend.post("user/getUserInfo", "token", token).getInt("_"));

        // With the dead token still set, opening the coupon screen clears the token, the user and
        // the stored token, and sends the user to RegLoginActivity.
        Activity coupons = start(MyCouponActivity.class);
        waitForToast("请先登录");
        assertNull(MTApplication.token);
        assertNull(MTApplication.user);
        assertNull(MTApplication.storage.get("token"));
        assertEquals(RegLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The coupon screen stays open, and the login screen is started on top of it.
        assertFalse(coupons.isFinishing());
    }
}
