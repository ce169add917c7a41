/*
 * Robolectric tests walk through registration, password login, the login prompt and the
 * forgotten-password flow by typing into the screens and reading the SMS codes that TestBackend
 * records. Users needed in advance are created by register, which posts straight to the backend
 * and leaves MTApplication.token unset. Lifecycle calls through controller and main-looper idling
 * by a set Duration check that the code button's countdown keeps running while the screen is
 * stopped.
 */
package com.dorrevik.mt.ui.account;

import static com.dorrevik.mt.Screens.click;
import static com.dorrevik.mt.Screens.controller;
import static com.dorrevik.mt.Screens.nextStarted;
import static com.dorrevik.mt.Screens.shown;
import static com.dorrevik.mt.Screens.start;
import static com.dorrevik.mt.Screens.text;
import static com.dorrevik.mt.Screens.type;
import static com.dorrevik.mt.Screens.waitFor;
import static com.dorrevik.mt.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorrevik.mt.R;
import com.dorrevik.mt.Screens;
import com.dorrevik.mt.TestBackend;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.ui.activity.ForgetPwdActivity;
import com.dorrevik.mt.ui.activity.LoginPromptActivity;
import com.dorrevik.mt.ui.activity.RegLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Registering, logging in, the login prompt and a forgotten password, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The Screens rule wraps every test here, and no login runs first, so tests begin logged out
     * unless they log in themselves.
     */
    @Rule
    public final TestRule freshApp = Screens.freshAppEachTest();

    @Test
    public void registerWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
        RegLoginActivity screen = start(RegLoginActivity.class);
        type(screen, R.id.editText_phone, "13800000001");
        // An unknown number switches the screen to registering. The register button and the code
        // row are shown, and the login button is hidden.
        waitFor(() -> shown(screen, R.id.textView_regist) && shown(screen, R.id.linearLayout_code));
        assertFalse(shown(screen, R.id.textView_login));
        click(screen, R.id.textView_getcode);
        waitForToast("验证码已经发出");
        // The code the backend sent is read back from TestBackend so the test can type it.
        String code = TestBackend.smsCode("13800000001");
        type(screen, R.id.editText_pwd, "secret1");
        type(screen, R.id.editText_repwd, "secret1");
        // The wrong code always differs from the real one. If the real code is "123456", "654321"
        // is typed, and otherwise "123456".
        type(screen, R.id.editText_code, code.equals("123456") ? "654321" : "123456");
        click(screen, R.id.textView_regist);
        waitForToast("验证码错误");
        assertTrue(shown(screen, R.id.textView_codeerror));
        // A refused code shows the code error view and leaves no token.
        assertNull(MTApplication.token);

        type(screen, R.id.editText_code, code);
        click(screen, R.id.textView_regist);
        waitForToast("\u6ce8\u518c\u6210\u529f");
        // With the right code, registration finishes the screen and sets a token.
        assertTrue(screen.isFinishing());
        assertNotNull(MTApplication.token);
        // The stored token is posted back to the backend, and its reply's "_" field must be 0.
        assertEquals(0, TestBackend.post("user/getUserInfo", "token", MTApplication.token).getInt("_"));
    }

    @Test
    public void logInWithThePasswordKeepsTheTokenAcrossARestart() throws Exception {
        register("13800000002");
        RegLoginActivity screen = start(RegLoginActivity.class);
        type(screen, R.id.editText_phone, "13800000002");
        // A number the backend knows switches the screen to logging in. The login and
        // forgot-password views are shown, and the code row is hidden.
        waitFor(() -> shown(screen, R.id.textView_login) && shown(screen, R.id.textView_forgetpwd));
        assertFalse(shown(screen, R.id.linearLayout_code));
        type(screen, R.id.editText_pwd, "wrong-password");
        click(screen, R.id.textView_login);
        waitForToast("手机号或密码错误");
        // A wrong password shows the password tip and leaves the app without a token.
        assertTrue(shown(screen, R.id.imageView_pwdtips));
        assertNull(MTApplication.token);

        type(screen, R.id.editText_pwd, "secret1");
        click(screen, R.id.textView_login);
        waitForToast("\u767b\u5f55\u6210\u529f");
        assertTrue(screen.isFinishing());
        // After a successful login, MTApplication.user holds the logged-in mobile number.
        assertEquals("13800000002", MTApplication.user.getMobile());
        String token = MTApplication.token;

        MTApplication.token = null;   // the process ends; the next start reads the stored token
        // Calling the application's onCreate again has to bring back the same token, so it must
        // come from storage rather than from the cleared field.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(token, MTApplication.token);
    }

    @Test
    public void loginPromptOpensLoginAndItsWeChatButtonMeetsNoWeChat() throws Exception {
        LoginPromptActivity prompt = start(LoginPromptActivity.class);
        click(prompt, R.id.imageView_weixin);
        waitForToast("未检测到微信，请先安装");
        // The button finds nothing to open, shows a toast and leaves the prompt open.
        assertFalse(prompt.isFinishing());
        click(prompt, R.id.textView_regandlogin);
        assertEquals(RegLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The register-and-login button opens RegLoginActivity and finishes the prompt.
        assertTrue(prompt.isFinishing());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCodeThenLogsIn() throws Exception {
        register("13800000003");
        ForgetPwdActivity screen = start(ForgetPwdActivity.class);
        // Typing an unregistered number is enough to bring up the toast, and the password row
        // stays hidden.
        type(screen, R.id.editText_phone, "13800000009");
        waitForToast("该手机号码未注册，请先注册");
        assertFalse(shown(screen, R.id.linearLayout_pwd));

        type(screen, R.id.editText_phone, "13800000003");
        waitFor(() -> shown(screen, R.id.linearLayout_code) && shown(screen, R.id.textView_confirm));
        click(screen, R.id.textView_getcode);
        waitForToast("验证码已经发出");
        controller(screen).pause().stop();   // off to read the SMS until the countdown is over
        // Sixty seconds pass on the main looper while the screen is stopped. After it resumes, the
        // button shows R.string.getcode again and can be clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        controller(screen).restart().resume();
        assertEquals(screen.getString(R.string.getcode), text(screen, R.id.textView_getcode));
        assertTrue(screen.findViewById(R.id.textView_getcode).isClickable());
        type(screen, R.id.editText_pwd, "newpass1");
        // A code containing a letter is refused like any wrong code.
        type(screen, R.id.editText_code, "12345a");
        click(screen, R.id.textView_confirm);
        waitForToast("验证码错误");
        type(screen, R.id.editText_code, TestBackend.smsCode("13800000003"));
        click(screen, R.id.textView_confirm);
        waitForToast("密码修改成功");
        assertTrue(screen.isFinishing());

        // After the reset, the old password "secret1" is refused and only "newpass1" logs in.
        RegLoginActivity login = start(RegLoginActivity.class);
        type(login, R.id.editText_phone, "13800000003");
        waitFor(() -> shown(login, R.id.textView_login));
        type(login, R.id.editText_pwd, "secret1");
        click(login, R.id.textView_login);
        waitForToast("手机号或密码错误");
        type(login, R.id.editText_pwd, "newpass1");
        click(login, R.id.textView_login);
        waitForToast("\u767b\u5f55\u6210\u529f");
    }

    @Test
    public void numberPasswordsAndCodeButtonFollowTheScreensRules() throws Exception {
        register("13800000004");
        RegLoginActivity screen = start(RegLoginActivity.class);
        // A number starting with 12 is rejected as soon as it is typed. The phone tip is shown,
        // and the password row stays hidden.
        type(screen, R.id.editText_phone, "12800000004");
        waitForToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
        assertTrue(shown(screen, R.id.imageView_phonttips));
        assertFalse(shown(screen, R.id.linearLayout_pwd));

        type(screen, R.id.editText_phone, "13800000004");
        waitFor(() -> shown(screen, R.id.textView_login));
        // A five-character password is refused before any login happens, so no token is set.
        type(screen, R.id.editText_pwd, "12345");
        click(screen, R.id.textView_login);
        waitForToast("\u5bc6\u7801\u957f\u5ea6\u4e0d\u5f97\u5c0f\u4e8e6\u4f4d\uff01");
        assertNull(MTApplication.token);

        // Switching to an unknown number brings back the register button, and mismatched passwords
        // show the repeat-password tip.
        type(screen, R.id.editText_phone, "13800000005");
        waitFor(() -> shown(screen, R.id.textView_regist));
        type(screen, R.id.editText_pwd, "secret1");
        type(screen, R.id.editText_repwd, "secret2");
        click(screen, R.id.textView_regist);
        waitForToast("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4");
        assertTrue(shown(screen, R.id.imageView_repwdtips));
        click(screen, R.id.textView_getcode);
        // While counting down, the button's label ends with "秒后重新获取" and it cannot be clicked.
        waitFor(() -> text(screen, R.id.textView_getcode).endsWith("秒后重新获取"));
        assertFalse(screen.findViewById(R.id.textView_getcode).isClickable());
        controller(screen).pause().stop();   // off to read the SMS; the countdown goes on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        controller(screen).restart().resume();
        // The two 30-second idles, one while stopped and one after resuming, add up to 60 seconds,
        // after which the label and clickability must be back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));   // the countdown runs out
        assertEquals(screen.getString(R.string.getcode), text(screen, R.id.textView_getcode));
        assertTrue(screen.findViewById(R.id.textView_getcode).isClickable());
    }

    /** A user the backend knows, with the password "secret1"; the app stays logged out. */
    private static void register(String phone) throws Exception {
        TestBackend.post("user/getPhoneSMSCode", "phone", phone);
        // The code is read from the backend right after it is requested, so the user exists
        // without any screen or login state being touched.
        TestBackend.post("user/regPhone", "phone", phone, "passwd", "secret1", "code", TestBackend.smsCode(phone));
    }
}
