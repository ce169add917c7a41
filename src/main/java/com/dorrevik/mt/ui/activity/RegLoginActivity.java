/*
 * Runs one phone-first screen that becomes either a login form or a registration form. When an
 * 11-character number passes StringUtil.isPhoneNumber, the screen asks UserPresenter whether that
 * number exists. The CheckPhoneExistsEvent handler then sets loginMode and slides in either the
 * password row alone, or the password, repeat-password and code rows. All three submit views call
 * submit, which validates the input for the current mode and calls loginWithPassword or regOrLogin
 * on the presenter; UserInfoEvent, RegOrLoginEvent and ErrorEvent handlers react to the outcome.
 * Any other phone length hides the form again through resetViews, and a 60-second
 * CodeCountdownTimer keeps the get-code button disabled, even across onStop and onStart.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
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
import com.dorrevik.mt.presenter.event.user.CheckPhoneExistsEvent;
import com.dorrevik.mt.presenter.event.user.RegOrLoginEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册，登录界面
 */
public class RegLoginActivity extends MTBaseActivity {
    /**获取验证码**/
    @InjectView(R.id.textView_getcode)
    TextView textView_getcode;
    /**
     * Shown when a registration code fails the format check in submit, or when an ErrorEvent
     * arrives in register mode. resetViews hides it again.
     */
    @InjectView(R.id.textView_codeerror)
    TextView textView_codeerror;
    /**用户手机号**/
    @InjectView(R.id.editText_phone)
    EditText editText_phone;
    /**用户密码**/
    @InjectView(R.id.editText_pwd)
    EditText editText_pwd;
    /**再次输入密码**/
    @InjectView(R.id.editText_repwd)
    EditText editText_repwd;
    /**验证码**/
    @InjectView(R.id.editText_code)
    EditText editText_code;
    /**输入错误提示**/
    @InjectView(R.id.imageView_phonttips)
    ImageView imageView_phonttips;
    /**
     * Error mark for the password field. Both submit and the login-mode ErrorEvent handler turn it
     * into a button that clears the password when tapped.
     */
    @InjectView(R.id.imageView_pwdtips)
    ImageView imageView_pwdtips;
    /**
     * Shown by submit only when the repeated password differs from the first one.
     */
    @InjectView(R.id.imageView_repwdtips)
    ImageView imageView_repwdtips;
    /**是否为登录状态**/
    private boolean loginMode=true;
    /**布局**/
    @InjectView(R.id.linearLayout_pwd)
    LinearLayout linearLayout_pwd;
    @InjectView(R.id.linearLayout_repwd)
    LinearLayout linearLayout_repwd;
    @InjectView(R.id.linearLayout_code)
    LinearLayout linearLayout_code;

    /**
     * Each view_* view is shown and hidden along with its input row. In the reset state only
     * view_phone stays visible.
     */
    @InjectView(R.id.view_phone)
    View view_phone;
    @InjectView(R.id.view_pwd)
    View view_pwd;
    @InjectView(R.id.view_repwd)
    View view_repwd;
    @InjectView(R.id.view_code)
    View view_code;

    /**
     * Made visible only by showLoginMode; register mode hides it.
     */
    @InjectView(R.id.textView_forgetpwd)
    TextView textView_forgetpwd;

    /**登陆或者注册按钮**/
    @InjectView(R.id.textView_login)
    TextView textView_login;
    /**
     * Made visible only by showRegisterMode. Login and register both end in submit.
     */
    @InjectView(R.id.textView_regist)
    TextView textView_regist;
    /**登陆或注册**/
    @InjectView(R.id.textView_titlereglogin)
    TextView textView_titlereglogin;

    /**60s倒计时**/
    private CodeCountdownTimer countdownTimer;
    /**
     * The SystemClock.elapsedRealtime moment at which the current 60-second wait ends. onStart
     * uses it to work out how much time is left when the screen comes back. Elapsed realtime is
     * not affected by wall-clock changes.
     */
    private long countdownEndTime;

    /**
     * Created in onCreate. Every server request made by this screen goes through it.
     */
    private UserPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reglogin);
        // Injection must run before watchPhoneInput and resetViews, which use the injected views;
        // calling them earlier would hit null fields.
        ButterKnife.inject(this);
        presenter = new UserPresenter();
        watchPhoneInput();
        resetViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 自动弹出输入框
        Timer timer = new Timer();
        // The keyboard request is scheduled 200 ms after onStart on a java.util.Timer, so run
        // executes on that Timer's own background thread, not on the main thread.
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) editText_phone.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText_phone, 0);
            }
        }, 200);
        // A countdown cancelled in onStop runs on for the time it has left, or ends at once.
        if (countdownTimer != null) {
            // Example: getcode at elapsed time 100000 ms sets the end to 160000 ms. If the screen
            // returns at 125000 ms, a new timer starts with 35000 ms, so the label shows 35 at its
            // first tick. The new timer replaces the cancelled one in the field.
            countdownTimer = new CodeCountdownTimer(countdownEndTime - SystemClock.elapsedRealtime(), 1000);
            countdownTimer.start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping the countdown avoids onTick writing to textView_getcode while the screen is not
        // visible; onStart starts it again for the time left.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * 监听手机号输入
     */
    private void watchPhoneInput() {
        editText_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an exact length of 11 triggers validation. Any other length, shorter or
                // longer, clears the running animations and hides the form, so deleting one digit
                // from a valid number collapses it.
                if (s.toString().length() == 11){
                    //正确格式的手机号码
                    if (StringUtil.isPhoneNumber(s.toString())) {
                        //重置其他View
                        resetViews();
                        // resetViews also hides the phone tip, so the tick icon is set and made
                        // visible only after it has run.
                        imageView_phonttips.setImageResource(R.mipmap.edit_right);
                        imageView_phonttips.setOnClickListener(null);
                        imageView_phonttips.setVisibility(View.VISIBLE);
                        //判断当前手机号是否被注册
                        checkPhone(s.toString());
                    } else {
                        // An 11-character entry that fails isPhoneNumber does not reset the other
                        // rows. It only shows the error mark and a toast.
                        imageView_phonttips.setImageResource(R.mipmap.edit_error);
                        // This click listener is attached only on the invalid path; a later valid
                        // number removes it along with showing the tick icon.
                        imageView_phonttips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                editText_phone.setText("");
                                imageView_phonttips.setVisibility(View.INVISIBLE);
                            }
                        });
                        imageView_phonttips.setVisibility(View.VISIBLE);
                        //非法手机号
                        showToast("\u8bf7\u8f93\u5165\u624b\u673a\u53f7\u7801");
                    }
                }else {
                    //清空动画
                    linearLayout_repwd.clearAnimation();
                    linearLayout_code.clearAnimation();
                    view_code.clearAnimation();
                    view_pwd.clearAnimation();
                    linearLayout_pwd.clearAnimation();
                    // After the slide-ins are stopped, every row is hidden again. The
                    // onAnimationEnd callbacks also check that the length is 11, so a callback
                    // that still fires later reveals nothing.
                    resetViews();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 重置其他View
     */
    private void resetViews() {
        // Returns the screen to its phone-only state. It changes visibility only: typed passwords
        // and codes, and loginMode, keep their values.
        textView_titlereglogin.setVisibility(View.INVISIBLE);
        textView_codeerror.setVisibility(View.INVISIBLE);
        textView_login.setVisibility(View.INVISIBLE);
        textView_forgetpwd.setVisibility(View.INVISIBLE);
        textView_regist.setVisibility(View.INVISIBLE);


        linearLayout_pwd.setVisibility(View.INVISIBLE);
        linearLayout_repwd.setVisibility(View.INVISIBLE);
        linearLayout_code.setVisibility(View.INVISIBLE);

        view_phone.setVisibility(View.VISIBLE);
        view_pwd.setVisibility(View.INVISIBLE);
        view_repwd.setVisibility(View.INVISIBLE);
        view_code.setVisibility(View.INVISIBLE);

        imageView_phonttips.setVisibility(View.INVISIBLE);
        imageView_pwdtips.setVisibility(View.INVISIBLE);
        imageView_repwdtips.setVisibility(View.INVISIBLE);


    }

    /**
     * 判断当前手机号是否被注册
     */
    private void checkPhone(String phone) {
        // No mode is chosen until the CheckPhoneExistsEvent handler below receives the answer.
        // Until then, only the tick icon is visible after the phone field.
        presenter.checkPhoneExists(phone);

    }

    /**
     * 是否存在手机号的事件
     */
    public void onEventMainThread(CheckPhoneExistsEvent event) {
        //已经存在
        if (event.isExist()) {
            // A number that already exists leads to login; an unknown number turns the same screen
            // into registration.
            showLoginMode();
        } else {
            showRegisterMode();
        }
    }

    /**
     * 登陆模式
     */
    private void showLoginMode() {
        // loginMode is set before the animation starts, so a submit during the slide-in already
        // takes the login path. resetViews ran just before checkPhone, so any register rows are
        // already hidden and only the password row is added here.
        loginMode=true;
        /**密码动画**/
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.rightin);
        loadAnimation.setInterpolator(new AccelerateInterpolator());
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                /**设置可见**/
                if (editText_phone.getText().toString().length()==11){
                    textView_titlereglogin.setText(getResources().getString(R.string.login));
                    textView_titlereglogin.setVisibility(View.VISIBLE);
                    textView_login.setVisibility(View.VISIBLE);
                    textView_forgetpwd.setVisibility(View.VISIBLE);
                    linearLayout_pwd.setVisibility(View.VISIBLE);

                    view_phone.setVisibility(View.VISIBLE);
                    view_pwd.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view_pwd.startAnimation(loadAnimation);
        linearLayout_pwd.startAnimation(loadAnimation);
    }

    /**
     * 注册模式
     */
    private void showRegisterMode() {
        // The three rows slide in with start offsets of 0, 80 and 160 ms, so they arrive one after
        // another. Each listener reveals its rows only if the phone still has 11 characters.
        loginMode=false;
        /**密码动画**/
        Animation loadAnimation = AnimationUtils.loadAnimation(this, R.anim.rightin);
        loadAnimation.setInterpolator(new DecelerateInterpolator());
        loadAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                /*设置可见**/
                if (editText_phone.getText().toString().length()==11) {
                    textView_titlereglogin.setText(getResources().getString(R.string.regist));
                    textView_titlereglogin.setVisibility(View.VISIBLE);
                    // The login button and the forget-password link are hidden explicitly, because
                    // in register mode textView_regist takes their place.
                    textView_login.setVisibility(View.INVISIBLE);
                    textView_regist.setVisibility(View.VISIBLE);
                    textView_forgetpwd.setVisibility(View.INVISIBLE);
                    linearLayout_pwd.setVisibility(View.VISIBLE);

                    view_phone.setVisibility(View.VISIBLE);
                    view_pwd.setVisibility(View.VISIBLE);
                    // The repeat-password and code rows are already made visible here, when the
                    // first animation ends. Their own delayed listeners below set the same
                    // visibility again.
                    linearLayout_repwd.setVisibility(View.VISIBLE);
                    linearLayout_code.setVisibility(View.VISIBLE);

                    view_repwd.setVisibility(View.VISIBLE);
                    view_code.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        linearLayout_pwd.startAnimation(loadAnimation);
        view_pwd.startAnimation(loadAnimation);

        /**再次输入密码动画**/
        Animation loadAnimation2 = AnimationUtils.loadAnimation(this, R.anim.rightin);
        loadAnimation2.setInterpolator(new DecelerateInterpolator());
        //设置动画延时时间
        loadAnimation2.setStartOffset(80);
        loadAnimation2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                /*设置可见**/
                if (editText_phone.getText().toString().length()==11) {
                    linearLayout_repwd.setVisibility(View.VISIBLE);
                    view_repwd.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        linearLayout_repwd.startAnimation(loadAnimation2);
        view_repwd.startAnimation(loadAnimation2);

        /**验证码动画**/
        Animation loadAnimation3 = AnimationUtils.loadAnimation(this, R.anim.rightin);
        loadAnimation3.setInterpolator(new DecelerateInterpolator());
        //设置动画延时时间
        loadAnimation3.setStartOffset(160);
        loadAnimation3.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                /*设置可见**/
                if (editText_phone.getText().toString().length()==11) {
                    linearLayout_code.setVisibility(View.VISIBLE);
                    view_code.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        linearLayout_code.startAnimation(loadAnimation3);
        view_code.startAnimation(loadAnimation3);
    }

    /**
     * 登陆或注册标题
     */
    @OnClick(R.id.textView_titlereglogin)
    public void titlereglogin() {
        submit();
    }

    /**
     * 登录
     */
    @OnClick(R.id.textView_login)
    public void login() {
        submit();
    }

    /**
     * 注册
     */
    @OnClick(R.id.textView_regist)
    public void reg() {
        submit();
    }

    /**
     * 获取验证码
     */
    @OnClick(R.id.textView_getcode)
    public void getcode() {
        // The button is made unclickable before the request, so a second tap cannot send another
        // SMS. onTick keeps it unclickable, and onFinish re-enables it after 60 seconds.
        textView_getcode.setClickable(false);
        showLoading();
        String phone=editText_phone.getText().toString();
        presenter.sendSmsCode(phone);
        countdownTimer = new CodeCountdownTimer(60000, 1000);
        countdownTimer.start();
        // The end time is recorded just after start, so it falls a few milliseconds after the
        // timer's own end. It is read only when onStart restarts a stopped countdown.
        countdownEndTime = SystemClock.elapsedRealtime() + 60000;
    }

    /**
     * 忘记密码
     */
    @OnClick(R.id.textView_forgetpwd)
    public void forgetPwd() {
        startActivity(new Intent(RegLoginActivity.this,ForgetPwdActivity.class));
    }

    /**
     * 返回
     */
    @OnClick(R.id.imageView_back)
    public void back() {
        // Closes the screen without making any request.
        finish();
    }

    /**
     *注册或登录
     */
    private void submit() {
        // Checks run in order: password length in both modes, then, in register mode only, a
        // matching repeat password and the code format. The first check that fails shows its mark
        // and stops, and nothing is sent.
        String phone = editText_phone.getText().toString();  //获取手机号
        String password = editText_pwd.getText().toString();//密码
        // isPasswordValid accepts 6 to 20 characters: "abc12" (5) is rejected and "abc123" (6)
        // passes.
        if (!isPasswordValid(password)){
            showToast("\u5bc6\u7801\u957f\u5ea6\u4e0d\u5f97\u5c0f\u4e8e6\u4f4d\uff01");
            imageView_pwdtips.setImageResource(R.mipmap.edit_error);
            imageView_pwdtips.setVisibility(View.VISIBLE);
            imageView_pwdtips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText_pwd.setText("");
                    imageView_pwdtips.setVisibility(View.INVISIBLE);
                }
            });
        }else {
            // The path depends on loginMode, which was set by the last CheckPhoneExistsEvent, not
            // on which of the three views was tapped.
            if (loginMode) {
                showLoading();
                presenter.loginWithPassword(phone, password);
            } else {
                String repassword = editText_repwd.getText().toString();  //获取第二次输入的密码
                String code = editText_code.getText().toString();//验证码
                //判断两次密码是否一致
                if (!password.equals(repassword)) {
                    // The two passwords are compared exactly with equals, so they must match in
                    // case and in every character.
                    showToast("\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4");
                    imageView_repwdtips.setImageResource(R.mipmap.edit_error);
                    imageView_repwdtips.setVisibility(View.VISIBLE);
                    imageView_repwdtips.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            editText_repwd.setText("");
                            imageView_repwdtips.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    //判断验证码是否有效
                    if (!StringUtil.isPostalCode(code)) {
                        // A code that fails StringUtil.isPostalCode is rejected before any request
                        // is sent. Only textView_codeerror marks it, and it has no tap-to-clear
                        // action.
                        showToast("\u9a8c\u8bc1\u7801\u9519\u8bef");
                        textView_codeerror.setVisibility(View.VISIBLE);
                    } else {
                        showLoading();
                        presenter.regOrLogin(phone, password, code);
                    }
                }
            }

        }

    }

    /**
     * 获取用户信息
     */
    public void onEventMainThread(UserInfoEvent event) {
        // A null user leaves MTApplication.user unchanged, but the screen still shows its toast
        // and closes.
        if (event.getUser() != null) {
            MTApplication.user = event.getUser();
        }
        hideLoading();
        showToast("\u767b\u5f55\u6210\u529f");
        finish();
    }

    /**
     * 处理token
     */
    public void onEventMainThread(RegOrLoginEvent event) {
        // An empty token leaves everything as it is. In login mode the token is stored but the
        // screen stays open; only the UserInfoEvent handler closes it in that case.
        if (!StringUtil.isEmpty(event.getToken())) {
            MTApplication.setToken(event.getToken());
            if (!loginMode){
                hideLoading();
                showToast("\u6ce8\u518c\u6210\u529f");
                finish();
            }
        }
    }

    @Override
    public void onEventMainThread(ErrorEvent event) {
        // The base handler runs first. This handler then adds a mark that depends on the mode: the
        // password tip with tap-to-clear in login mode, or the code error text in register mode.
        super.onEventMainThread(event);
        if (loginMode){
            imageView_pwdtips.setImageResource(R.mipmap.edit_error);
            imageView_pwdtips.setVisibility(View.VISIBLE);
            imageView_pwdtips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editText_pwd.setText("");
                    imageView_pwdtips.setVisibility(View.INVISIBLE);
                }
            });
        }else {
            textView_codeerror.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 判断密码长度
     */
    private boolean isPasswordValid(String password) {
        // Both limits are inclusive: lengths 6 and 20 pass, while 5 and 21 fail.
        return password.length() >= 6 && password.length() <= 20;
    }

    /**
     * 验证码1分钟计时器
     */
    private class CodeCountdownTimer extends CountDownTimer {

        /**
         * Created only in getcode and onStart, both of which run on the main thread. Its callbacks
         * write to textView_getcode.
         */
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // Restores the label from resources and makes the button clickable again.
            textView_getcode.setText(getResources().getString(R.string.getcode));
            textView_getcode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            textView_getcode.setClickable(false);
            // Integer division truncates the time left, so 59800 ms shows 59.
            textView_getcode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
}
