/*
 * Profile screen where the user picks sex, birthday, skin type and hair types and submits them.
 * onCreate inflates and binds the views, loads the option lists from string-array resources, reads
 * the cached user for the current token and fills the rows from it. Tapping a row highlights the
 * confirm button and opens a lazily built picker popup that writes its choice back into the row's
 * text view. Confirm reads those text views and the hair selection, checks sex and birthday, and
 * passes the values to UserPresenter.updateProfile. A UserInfoEvent then hides the loading view,
 * shows a message and closes the screen.
 */
package com.dorrevik.mt.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.ui.view.DoubleChooseView;
import com.dorrevik.mt.ui.view.popupwindow.DatePickerPopup;
import com.dorrevik.mt.ui.view.popupwindow.PayMethodPopup;
import com.dorrevik.mt.util.ClickThrottle;
import com.dorrevik.mt.util.StringUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 档案背景界面
 */
public class ArchivesActivity extends MTBaseActivity {

    @InjectView(R.id.linearLayout_sex)
    LinearLayout linearLayout_sex;
    @InjectView(R.id.textView_sex)
    TextView textView_sex;
    @InjectView(R.id.linearLayout_birthday)
    LinearLayout linearLayout_birthday;
    @InjectView(R.id.textView_birthday)
    TextView textView_birthday;
    @InjectView(R.id.linearLayout_skin)
    LinearLayout linearLayout_skin;
    @InjectView(R.id.textView_skin)
    TextView textView_skin;
    @InjectView(R.id.linearLayout_hair)
    LinearLayout linearLayout_hair;
    @InjectView(R.id.textView_hair)
    TextView textView_hair;
    @InjectView(R.id.linearLayout_doubleChoose)
    LinearLayout linearLayout_doubleChoose;

    @InjectView(R.id.textView_confirm)
    TextView textView_confirm;

    private DoubleChooseView doubleChooseView;

    private PayMethodPopup sexPopup;
    private List<String> sexOptions;
    private DatePickerPopup birthdayPopup;
    private PayMethodPopup skinPopup;
    private List<String> skinOptions;
    private List<String> hairOptions;
    private List<String> selectedHairs;

    private UserPresenter userPresenter;
    private User user;

    /**
     * Set true only when the cached user has no sex, birthday, skin or hair recorded; it picks the
     * confirm label, the final message and whether the confirm button starts highlighted.
     */
    private boolean firstSetup = false;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives);
        // Must follow setContentView, because the injector looks the annotated ids up in the
        // inflated layout.
        ButterKnife.inject(this);

        // The double-choose view has no injected field, so it is looked up by hand.
        doubleChooseView = (DoubleChooseView) findViewById(R.id.doubleChooseView);

        userPresenter = new UserPresenter();

        // Options must be loaded before updateInfoViews, because setupChooseView hands hairOptions
        // to the double-choose view.
        loadOptions();

        // updateInfoViews dereferences user straight away, so this lookup has to yield a user for
        // the token.
        user = userPresenter.getCachedUser(MTApplication.token);
        updateInfoViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each list is read from its string-array resource only while the field is still null, so
     * repeated calls keep the first lists; Arrays.asList returns fixed-size lists backed by the
     * arrays.
     */
    private void loadOptions() {
        if (sexOptions == null) {
            sexOptions = Arrays.asList(getResources().getStringArray(R.array.sex));
        }
        if (skinOptions == null) {
            skinOptions = Arrays.asList(getResources().getStringArray(R.array.skin));
        }

        if (hairOptions == null) {
            hairOptions = Arrays.asList(getResources().getStringArray(R.array.hair));
        }
    }

    private void updateInfoViews() {
        // Sex code 1 shows "男" and 2 shows "女"; any other code, such as 0, leaves the text view as
        // the layout set it.
        if (user.getSex() == 1) {
            textView_sex.setText("男");
        } else if (user.getSex() == 2) {
            textView_sex.setText("女");
        }

        if (!StringUtil.isEmpty(user.getBirthday())) {
            textView_birthday.setText(user.getBirthday());
        }

        if (!StringUtil.isEmpty(user.getSkintype())) {
            textView_skin.setText(user.getSkintype());
        }

        setupChooseView();

        // Example: sex 0 with empty birthday, skin and hair strings marks a first setup, so the
        // button reads "确定" and starts pink; if any one of them is set, firstSetup stays false,
        // the button reads "保存修改" and starts gray.
        if (user.getSex() == 0 && StringUtil.isEmpty(user.getBirthday())
                && StringUtil.isEmpty(user.getSkintype()) && StringUtil.isEmpty(user.getHairtype())) {
            firstSetup = true;
        }

        updateConfirmButton(firstSetup);
    }

    /**
     * The label depends only on firstSetup, while isClickEnable only picks the background color;
     * the color does not gate clicks, since confirm checks only the click throttle.
     */
    private void updateConfirmButton(boolean isClickEnable) {
        if (firstSetup) {
            textView_confirm.setText("确定");
        } else {
            textView_confirm.setText("保存修改");
        }

        if (isClickEnable) {
            textView_confirm.setBackgroundResource(R.color.text_pink);
        } else {
            textView_confirm.setBackgroundResource(R.color.text_gray);
        }
    }

    private void setupChooseView() {
        doubleChooseView.setData(hairOptions, false);
        // A tap on any hair option highlights the confirm button, just as opening one of the
        // pickers does.
        doubleChooseView.setOnItemClick(new DoubleChooseView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, String str) {
                updateConfirmButton(true);
            }
        });

        // Stored hair types are one comma-separated string, so "a,b" becomes the selections ["a",
        // "b"]; with an empty string selectedHairs stays null and nothing is preselected.
        if (!StringUtil.isEmpty(user.getHairtype())) {
            selectedHairs = Arrays.asList(user.getHairtype().split(","));
        }

        if (selectedHairs != null) {
            doubleChooseView.setSelectedData(selectedHairs);
        }
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.textView_confirm)
    public void confirm() {
        // Taps that ClickThrottle reports as rapid are dropped; the others go on to submitInfo.
        if (!ClickThrottle.isRapidClick()) {
            submitInfo();
        }

    }

    private void submitInfo() {
        String sex = textView_sex.getText().toString();
        if (StringUtil.isEmpty(sex)) {
            showToast("性别不能为空");
            return;
        }
        // Text "男" maps to 1 and any other non-empty text to 2, matching the codes updateInfoViews
        // displays.
        int sexCode = sex.equals("男") ? 1 : 2;

        String birthday = textView_birthday.getText().toString();
        if (StringUtil.isEmpty(birthday)) {
            showToast("生日不能为空");
            return;
        }

        // Skin type is not checked, so an empty string is sent when no skin was picked.
        String skintype = textView_skin.getText().toString();

        List<String> list = doubleChooseView.getChoosedData();
        String hairtype = "";
        int itemSize = list.size();
        // Joins the chosen hair types with commas and no trailing separator: ["a", "b", "c"] gives
        // "a,b,c", one item gives just that item, and an empty list gives "".
        for (int i =0; i < itemSize; i++) {
            String item = list.get(i);
            hairtype += item;
            if (i != itemSize - 1) { // not last one
                hairtype += ",";
            }
        }

        // The loading view shown here is hidden only in onEventMainThread, when a UserInfoEvent
        // arrives.
        showLoading();
        userPresenter.updateProfile(MTApplication.token, sexCode, birthday, hairtype, skintype);

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UserInfoEvent event) {
        hideLoading();
        if (firstSetup) {
            showToast("设置成功");
        } else {
            showToast("修改成功");
        }
        finish();
    }

    @OnClick(R.id.linearLayout_sex)
    public void chooseSex() {
        updateConfirmButton(true);
        showSexPicker();
    }

    public void showSexPicker() {
        // The popup is built once per activity, and the current text is preselected only at that
        // point; later opens reuse the popup with its own state.
        if (sexPopup == null) {
            sexPopup = new PayMethodPopup(this, sexOptions);
            sexPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String type) {
                    textView_sex.setText(type);
                }
            });
            // The row text follows the popup while the option changes, not only when it is
            // confirmed.
            sexPopup.setOnChangeListener(new PayMethodPopup.OnOptionChangeListener() {
                @Override
                public void onOptionChanged(String str) {
                    textView_sex.setText(str);
                }
            });

            if (!StringUtil.isEmpty(textView_sex.getText().toString())) {
                sexPopup.setSelected(textView_sex.getText().toString());
            }
        }
        sexPopup.show(linearLayout_sex);
    }

    @OnClick(R.id.linearLayout_birthday)
    public void chooseBirthday() {
        updateConfirmButton(true);
        showBirthdayPicker();
    }

    public void showBirthdayPicker() {
        if (birthdayPopup == null) {
            birthdayPopup = new DatePickerPopup(this);
            birthdayPopup.setOnConfirmListener(new DatePickerPopup.OnDateSelectListener() {
                @Override
                public void onDateConfirmed(String year, String month, String day) {
                    // Joins the picker parts as year-month-day, for example Y, M and D give
                    // "Y-M-D"; this is the same format setDate receives from the row when the
                    // popup is built.
                    textView_birthday.setText(year + "-" + month + "-" + day);
                }
            });

            birthdayPopup.setOnChangeListener(new DatePickerPopup.OnDateChangeListener() {
                @Override
                public void onDateChanged(String year, String month, String day) {
                    textView_birthday.setText(year + "-" + month + "-" + day);
                }
            });

            if (!StringUtil.isEmpty(textView_birthday.getText().toString())) {
                birthdayPopup.setDate(textView_birthday.getText().toString());
            }
        }
        birthdayPopup.show(linearLayout_birthday);

    }

    @OnClick(R.id.linearLayout_skin)
    public void chooseSkin() {
        updateConfirmButton(true);
        showSkinPicker();
    }

    public void showSkinPicker() {
        // Unlike the sex picker, this popup updates the skin row only when a choice is confirmed.
        if (skinPopup == null) {
            skinPopup = new PayMethodPopup(this, skinOptions);
            skinPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String skin) {
                    textView_skin.setText(skin);
                }
            });
            if (!StringUtil.isEmpty(textView_skin.getText().toString())) {
                skinPopup.setSelected(textView_skin.getText().toString());
            }
        }
        skinPopup.show(linearLayout_skin);
    }

}
