/*
 * Drives a password-reset screen in steps: the phone field is checked as the user types, and once
 * exactly 11 characters form a valid number the presenter is asked whether that number is
 * registered. A positive answer reveals the password and code rows with a slide-in animation, and
 * requesting a code sends an SMS through the presenter while a 60-second countdown runs on the
 * get-code label. Submitting checks password length and code format before calling
 * resetPasswordByCode; results come back through the onEventMainThread overloads, which hide the
 * loading each request showed.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.event.ErrorEvent;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.user.CheckPhoneExistsEvent;
import com.dorrevik.mt.util.StringUtil;

import java.util.TimerTask;

public class ForgetPwdActivity extends MTBaseActivity {
    private UserPresenter presenter;

    /**
     * Stays null until the code is first requested. onStop cancels it so the countdown stops
     * updating the label once the screen is hidden; onStart runs it on until codeEndTime.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * End of the current countdown on the SystemClock.elapsedRealtime clock, which keeps counting
     * while the screen is stopped or the device sleeps; onStart subtracts the current time from it
     * to get the remaining duration.
     */
    private long codeEndTime;


    @InjectView(R.id.textView_titleconfirm)
    TextView textView_titleconfirm;

    @InjectView(R.id.textView_getcode)
    TextView textView_getcode;

    @InjectView(R.id.textView_codeerror)
    TextView textView_codeerror;

    @InjectView(R.id.textView_confirm)
    TextView textView_confirm;


    @InjectView(R.id.editText_phone)
    EditText editText_phone;

    @InjectView(R.id.editText_pwd)
    EditText editText_pwd;

    @InjectView(R.id.editText_code)
    EditText editText_code;

    @InjectView(R.id.imageView_phonttips)
    ImageView imageView_phonttips;

    @InjectView(R.id.imageView_pwdtips)
    ImageView imageView_pwdtips;


    @InjectView(R.id.linearLayout_pwd)
    LinearLayout linearLayout_pwd;

    @InjectView(R.id.linearLayout_code)
    LinearLayout linearLayout_code;

    //第一个输入手机号分割线
    @InjectView(R.id.view_phone)
    View view_phone;

    //第二个输入密码的分割线
    @InjectView(R.id.view_pwd)
    View view_pwd;

    //第三个输入验证码的分割线
    @InjectView(R.id.view_code)
    View view_code;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        // Injection must come before watchPhoneInput, which attaches a listener to editText_phone
        // and would otherwise find it null.
        ButterKnife.inject(this);
        presenter = new UserPresenter();
        watchPhoneInput();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each start returns the layout to the phone-only step and hides both tip icons; typed
        // text is left as it was.
        resetViews();
        java.util.Timer timer = new java.util.Timer();
        // After a 200 ms delay, asks the input method to show the keyboard for the phone field.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText_phone
                        .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText_phone, 0);
            }

        }, 200);
        // A countdown cancelled in onStop runs on for the time it has left, or ends at once.
        if (codeTimer != null) {
            codeTimer = new CodeCountDownTimer(codeEndTime - SystemClock.elapsedRealtime(), 1000);
            codeTimer.start();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (codeTimer != null) {
            // Cancelling leaves codeEndTime untouched so onStart can resume from it.
            codeTimer.cancel();
        }
    }

    private void watchPhoneInput() {
        editText_phone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Only an input of exactly 11 characters is judged; shorter or longer text leaves
                // the tip icon as it was, and each edit that brings the length back to 11 runs the
                // check, and any server lookup, again.
                if (s.toString().length() == 11) {
                    if (StringUtil.isPhoneNumber(s.toString())) {
                        imageView_phonttips.setImageResource(R.mipmap.edit_right);
                        // Removes any clear-on-tap handler left from an earlier invalid number.
                        imageView_phonttips.setOnClickListener(null);
                        imageView_phonttips.setVisibility(View.VISIBLE);
                        verifyPhone(s.toString());
                    } else {
                        imageView_phonttips.setImageResource(R.mipmap.edit_error);
                        imageView_phonttips.setVisibility(View.VISIBLE);
                        // Tapping the error icon empties the field and hides the icon; the
                        // emptying edit fires onTextChanged with length 0, which does nothing.
                        imageView_phonttips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editText_phone.setText("");
                                imageView_phonttips.setVisibility(View.INVISIBLE);
                            }
                        });

                        showToast("请输入手机号码");
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    //控件还原
    private void resetViews() {
        // Only the phone divider stays visible; the password and code rows, their dividers and
        // both confirm buttons are hidden until showPasswordLayout reveals them again.
        textView_titleconfirm.setVisibility(View.INVISIBLE);
        textView_confirm.setVisibility(View.INVISIBLE);
        textView_codeerror.setVisibility(View.INVISIBLE);
        linearLayout_pwd.setVisibility(View.INVISIBLE);
        linearLayout_code.setVisibility(View.INVISIBLE);
        view_phone.setVisibility(View.VISIBLE);
        view_pwd.setVisibility(View.INVISIBLE);
        view_code.setVisibility(View.INVISIBLE);
        imageView_phonttips.setVisibility(View.INVISIBLE);
        imageView_pwdtips.setVisibility(View.INVISIBLE);
    }

    private void verifyPhone(String phone) {
        // The loading shown here is hidden in the CheckPhoneExistsEvent handler.
        showLoading();
        presenter.checkPhoneExists(phone);
    }

    public void onEventMainThread(CheckPhoneExistsEvent event) {
        hideLoading();
        // An unregistered number sends the screen back to the phone-only step; a registered one
        // moves it forward.
        if (!event.isExist()) {
            resetViews();
            showToast("该手机号码未注册，请先注册");
        } else {
            showPasswordLayout();
        }

    }

    private void showPasswordLayout() {
        // One Animation instance is started on all four views, and the rows and buttons are made
        // visible only in its onAnimationEnd, after the slide-in; the visibility changes there are
        // the same on every call, so repeated end callbacks have no further effect.
        Animation trans2right1 = AnimationUtils.loadAnimation(this, R.anim.rightin);
        trans2right1.setInterpolator(new AccelerateInterpolator());
        trans2right1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linearLayout_pwd.setVisibility(View.VISIBLE);
                view_phone.setVisibility(View.VISIBLE);
                view_pwd.setVisibility(View.VISIBLE);
                linearLayout_code.setVisibility(View.VISIBLE);
                view_code.setVisibility(View.VISIBLE);
                textView_titleconfirm.setVisibility(View.VISIBLE);
                textView_confirm.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        linearLayout_pwd.startAnimation(trans2right1);
        linearLayout_code.startAnimation(trans2right1);
        view_pwd.startAnimation(trans2right1);
        view_code.startAnimation(trans2right1);

    }

    @OnClick(R.id.textView_titleconfirm)
    public void titleConfirm() {//重置密码
        // The title-bar confirm and the bottom confirm both go through the same submitReset
        // checks.
        submitReset();
    }

    @OnClick(R.id.textView_confirm)
    public void confirm() {
        submitReset();
    }


    @OnClick(R.id.textView_getcode)
    public void getcode() {
        // The label stays unclickable until the countdown's onFinish re-enables it, so no second
        // SMS can be requested while the 60 seconds run.
        textView_getcode.setClickable(false);
        showLoading();
        //获取验证码
        String phone = editText_phone.getText().toString();
        presenter.sendSmsCode(phone);
        // 1000 * 60 ms gives a 60 s countdown with one-second ticks; the matching end time is
        // stored for onStart to resume from.
        codeTimer = new CodeCountDownTimer(1000 * 60, 1000);
        codeTimer.start();
        codeEndTime = SystemClock.elapsedRealtime() + 1000 * 60;
    }


    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    private void submitReset() {
        String phone = editText_phone.getText().toString();

        String password = editText_pwd.getText().toString();

        // Password length is checked first, and a failing password returns before the code is
        // looked at; for example "abc" shows the error icon, which empties the password field when
        // tapped.
        if (!isPasswordValid(password)) {
            showToast("密码长度不得小于6位！");
            imageView_pwdtips.setImageResource(R.mipmap.edit_error);
            imageView_pwdtips.setVisibility(View.VISIBLE);
            imageView_pwdtips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText_pwd.setText("");
                    imageView_pwdtips.setVisibility(View.INVISIBLE);
                }
            });
            return;
        }

        String code = editText_code.getText().toString();
        // The code is submitted only if StringUtil.isPostalCode accepts it; otherwise no request
        // is made and the code error label is shown.
        if (StringUtil.isPostalCode(code)) {
            showLoading();
            presenter.resetPasswordByCode(phone, password, code);
        } else {
            showToast("验证码错误");
            textView_codeerror.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onEventMainThread(MessageEvent event) {
        hideLoading();
        // Only the two tags this screen sends are acted on: a successful reset clears the stored
        // login and closes the screen, and the SMS result is passed to the base handler; any other
        // tag just hides the loading.
        if (event.getTag().equals("resetUserPasswordByCode")) {
            showToast("密码修改成功");
            MTApplication.clearLogin();
            finish();
        } else if (event.getTag().equals("getSMSCode")) {
            super.onEventMainThread(event);
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent event) {
        // Every error, whichever request caused it, also shows the code error label after the base
        // handling.
        super.onEventMainThread(event);
        textView_codeerror.setVisibility(View.VISIBLE);
    }

    /**
     * 密码长度6-20
     *
     * @param password
     * @return
     */
    private boolean isPasswordValid(String password) {
        // Both bounds are inclusive: 6 and 20 characters pass, 5 and 21 fail.
        return password.length() >= 6 && password.length() <= 20;
    }

    /**
     * Inner, non-static timer so its callbacks can update the activity's get-code label directly.
     */
    private class CodeCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {

            // Restores the original label text and lets the user request a new code.
            textView_getcode.setText(getResources().getString(R.string.getcode));
            textView_getcode.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Disabled again on every tick so the label stays unclickable for a countdown resumed
            // in onStart too; integer division floors the seconds, so 42700 ms left shows 42.
            textView_getcode.setClickable(false);
            textView_getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");

        }
    }
}
