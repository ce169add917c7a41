/*
 * Shows one trial's details and runs the apply flow: profile, shipping address, questionnaire
 * answers, then an order. onStart reads the trial id and shows either the cached trial or a
 * loading state, and later results arrive through the onEventMainThread overloads. confirm picks
 * one step from two flags. profileEdited sends the profile, and UserInfoEvent continues.
 * needAddress sends the typed address, and AddGetListEvent picks an address and submits.
 * submitOrder gathers answers from three maps of Question to view into JSON. A MessageEvent tagged
 * "Trial" ends the flow with a dialog that closes the screen.
 */
package com.dorrevik.mt.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.util.DateUtils;
import com.dorrevik.mt.util.StringUtil;
import com.dorrevik.mt.presenter.ImageUrlBuilder;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.event.BooleanEvent;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.event.trial.TrialDetailEvent;
import com.dorrevik.mt.presenter.event.user.UserInfoEvent;
import com.dorrevik.mt.presenter.order.OrderPresenter;
import com.dorrevik.mt.presenter.share.SharePresenter;
import com.dorrevik.mt.presenter.trial.TrialPresenter;
import com.dorrevik.mt.presenter.auth.UserPresenter;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.presenter.model.trial.Question;
import com.dorrevik.mt.presenter.model.trial.Trial;
import com.dorrevik.mt.presenter.model.user.User;
import com.dorrevik.mt.ui.view.DoubleChooseView;
import com.dorrevik.mt.ui.view.utils.DensityUtils;
import com.dorrevik.mt.ui.view.popupwindow.DatePickerPopup;
import com.dorrevik.mt.ui.view.popupwindow.PayMethodPopup;
import com.dorrevik.mt.ui.view.popupwindow.ZonePopup;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TrialDetailActivity extends MTBaseActivity {

    /**
     * Set INVISIBLE in onCreate and made visible only by showTrialDetail, so the page stays hidden
     * until some trial data is available.
     */
    @InjectView(R.id.view_detail)
    View view_detail;
    //试用名称
    @InjectView(R.id.imageView_cover)
    ImageView imageView_cover;
    //试用产品
    @InjectView(R.id.textView_name)
    TextView textView_name;
    @InjectView(R.id.textView_price)
    TextView textView_price;
    //试用信息
    @InjectView(R.id.textView_foreword)
    TextView textView_foreword;
    @InjectView(R.id.textView_hasday)
    TextView textView_hasday;
    @InjectView(R.id.textView_count)
    TextView textView_count;
    @InjectView(R.id.textView_hasapplyed)
    TextView textView_hasapplyed;
    //详细说明
    @InjectView(R.id.linearLayout_imgcontainer)
    LinearLayout linearLayout_imgcontainer;
    //问题
    @InjectView(R.id.linearLayout_questions)
    LinearLayout linearLayout_questions;
    /**
     * Its text, enabled state and background change with the trial tag and with the applied check.
     * confirm() is its click handler.
     */
    @InjectView(R.id.textView_confirm)
    TextView textView_confirm;
    //男 女
    @InjectView(R.id.linearLayout_sex)
    LinearLayout linearLayout_sex;
    /**
     * Shows the chosen sex and is read back as the value to submit: 男 becomes 1, and any other
     * non-empty text becomes 2.
     */
    @InjectView(R.id.textView_sex)
    TextView textView_sex;
    //生日
    @InjectView(R.id.linearLayout_birthday)
    LinearLayout linearLayout_birthday;
    /**
     * Holds the birthday exactly as the popup or the stored user gave it. submitApplication sends
     * this text unchanged.
     */
    @InjectView(R.id.textView_birthday)
    TextView textView_birthday;
    //肤质
    @InjectView(R.id.linearLayout_skin)
    LinearLayout linearLayout_skin;
    @InjectView(R.id.textView_skin)
    TextView textView_skin;
    //头发
    @InjectView(R.id.linearLayout_hair)
    LinearLayout linearLayout_hair;
    //这个控件很奇怪，你点击是没用的，外层的layout才能点击
    @InjectView(R.id.textView_hair)
    TextView textView_hair;
    //添加地址
    @InjectView(R.id.textView_chooseadd)
    TextView textView_chooseadd;
    /**
     * Entry form for a new address, shown only when no address is on file.
     */
    @InjectView(R.id.linearLayout_noadd)
    LinearLayout linearLayout_noadd;
    @InjectView(R.id.editText_name)
    EditText editText_name;
    @InjectView(R.id.editText_phone)
    EditText editText_phone;
    @InjectView(R.id.linearLayout_zone)
    LinearLayout linearLayout_zone;
    /**
     * Shows province, city and zone joined without separators. Validation only checks that it is
     * non-empty, while saveAddress sends the separate fields.
     */
    @InjectView(R.id.textView_zone)
    TextView textView_zone;
    @InjectView(R.id.editText_address)
    EditText editText_address;
    //收货人
    @InjectView(R.id.linearLayout_consignee)
    LinearLayout linearLayout_consignee;
    @InjectView(R.id.textView_username)
    TextView textView_username;
    @InjectView(R.id.textView_phone)
    TextView textView_phone;
    @InjectView(R.id.textView_address)
    TextView textView_address;
    /**
     * Made visible only when an address exists.
     */
    @InjectView(R.id.linearLayout_doubleChoose)
    LinearLayout linearLayout_doubleChoose;

    /**
     * The presenters are created in onCreate, before onStart uses them, and live as long as the
     * activity.
     */
    private TrialPresenter trialPresenter;
    private AddressPresenter addressPresenter;
    private UserPresenter userPresenter;
    private OrderPresenter submitPresenter;

    /**
     * Read from the "TrialId" intent extra. It is used to load the trial and to request a share
     * link.
     */
    private String trialId;
    /**
     * Null until a cached or fresh trial is set. Most methods below read it without a null check,
     * so they must run only after it is set.
     */
    private Trial trial;
    private ArrayList<Address> addresses;
    private Address selectedAddress;
    /**
     * The address id the user picked in the chooser, or the id of the current pick.
     * selectDefaultAddress prefers a match on it over the default flag.
     */
    private String selectedAddressId = null;
    /**
     * Set when the cover finishes loading. It stays null until then and is handed to the share
     * popup as is.
     */
    private Bitmap coverBitmap;
    /**
     * Names of the questions that got their own rows. It is filled and cleared in showQuestions
     * only.
     */
    private List<String> questionNames;

    /**
     * ---------------收货地址
     **/
    private ZonePopup zonePopup;
    /**
     * These four hold the parts last reported by the zone popup. They stay empty strings until a
     * region is picked.
     */
    private String province = "";
    private String city = "";
    private String zone = "";
    private String zipcode = "";
    /**
     * True only when showAddressSection finds no address. confirm and UserInfoEvent read it to
     * decide whether to save an address.
     */
    private boolean needAddress = false;
    /**
     * --------------个人信息
     **/
    private PayMethodPopup sexPopup;
    /**
     * Created on first use and reused afterwards.
     */
    private PayMethodPopup skinPopup;
    private DatePickerPopup birthdayPopup;
    /**
     * Loaded from string arrays once in initData. sexOptions and skinOptions feed the two popups.
     */
    private List<String> sexOptions;
    private List<String> skinOptions;
    private List<String> selectedHairTypes;
    private List<String> hairOptions;
    /**
     * Found by findViewById, not injected. It serves both the profile's hair row and a question
     * named hairtype.
     */
    private DoubleChooseView hairChooser;

    /**
     * True once the user touches a profile row, or when the stored profile is blank. It makes
     * confirm send the profile first, and UserInfoEvent resets it.
     */
    private boolean profileEdited = false;
    private User user;
    //这几个东西是用来取ui里面的数据生成json传给server
    private Map<Question, TextView> questionTextViews;
    /**
     * Maps choice questions to their chooser views, including the shared hairChooser for hairtype.
     */
    private Map<Question, DoubleChooseView> doubleChooseViews;
    /**
     * Created only when a text-date question appears.
     */
    private Map<Question, EditText> answerEditTexts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trial);
        // inject must follow setContentView, because every binding is a required lookup in that
        // layout.
        ButterKnife.inject(this);
        trialPresenter = new TrialPresenter();
        addressPresenter = new AddressPresenter();
        userPresenter = new UserPresenter();
        submitPresenter = new OrderPresenter();
        view_detail.setVisibility(View.INVISIBLE);
        // Looked up by hand, because ButterKnife binds no field for this id. initData needs it
        // before it can set the hair options.
        hairChooser = (DoubleChooseView) findViewById(R.id.doubleChooseView);
    }

    @Override
    protected void onStart() {
        // This runs before initData, so the id is read from the intent here first. The cached trial
        // is shown at once, and the fresh one arrives as a TrialDetailEvent.
        trialId = getIntent().getStringExtra("TrialId");
        // When getTrial gives null, the loading branch below runs and the page stays invisible
        // until a TrialDetailEvent arrives.
        trial = trialPresenter.getTrial(trialId);
        super.onStart();
        // initData runs on every start. The cached address list and user are reloaded each time
        // the screen returns to the front.
        initData();
        // needAddress is reset on every start, and showTrialDetail may set it again from the
        // address list. profileEdited keeps the user's edits from before a stop.
        needAddress = false;
        if (trial != null) {
            showTrialDetail();
        } else {
            showLoading();

        }
    }

    private void initData() {
        //拿到试用id
        trialId = getIntent().getStringExtra("TrialId");
        //拿到地址列表
        addresses = addressPresenter.loadCachedAddresses(MTApplication.token);
        // A null cached list leaves selectedAddress as it was, so a pick from an earlier start is
        // kept.
        if (addresses != null) {
            //选好默认地址
            selectedAddress = selectDefaultAddress();
        }
        // The option lists are filled only once. The hairOptions guard also keeps the chooser's
        // data and click listener from being set again on later starts.
        if (sexOptions == null) {
            sexOptions = Arrays.asList(getResources().getStringArray(R.array.sex));
        }
        if (skinOptions == null) {
            skinOptions = Arrays.asList(getResources().getStringArray(R.array.skin));
        }
        if (hairOptions == null) {
            hairOptions = Arrays.asList(getResources().getStringArray(R.array.hair));
            // Hair uses the same false flag that checkbox questions pass in showQuestions. Select
            // questions pass true.
            hairChooser.setData(hairOptions, false);
            hairChooser.setOnItemClick(new DoubleChooseView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, String text) {
                    // Any tap on a hair option marks the profile as edited, so the next confirm
                    // sends the profile first.
                    profileEdited = true;
                }
            });
        }
        user = userPresenter.getCachedUser(MTApplication.token);
    }

    /**
     * Called both for the cached trial and for each TrialDetailEvent. The image strip and the
     * question list guard themselves by child count, so a second call refreshes only the texts,
     * the profile and the address.
     */
    private void showTrialDetail() {
        view_detail.setVisibility(View.VISIBLE);
        showTrialInfo();
        showUserProfile();
        showAddressSection();
        showQuestions();
    }


    private void showTrialInfo() {
        MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(trial.getCover_img()), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {

            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // Scales the cover to screen width and keeps its aspect ratio. It multiplies
                // before dividing to keep integer precision: a 1080 px screen and an 800x600 image
                // give 1080*600/800 = 810 px of height.
                int densityWidth = DensityUtils.getScreenWidth(TrialDetailActivity.this);
                // Kept for the share popup, which gets null if sharing starts before the cover has
                // loaded.
                coverBitmap = loadedImage;
                int densityHeight = densityWidth * loadedImage.getHeight()
                        / loadedImage.getWidth();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        densityWidth, densityHeight);
                imageView_cover.setLayoutParams(params);
                imageView_cover.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView_cover.setImageBitmap(loadedImage);
            }
        });
        textView_name.setText(trial.getTitle());
        // title_price is a whole-number string in hundredths, so "12950" gives 129.5. parseInt
        // throws on an empty or non-numeric value.
        double price = Integer.parseInt(trial.getTitle_price()) / 100.0;
        // A zero price clears the original-price line.
        if (price == 0.0) {
            textView_price.setText("");
        } else {
            // The cast drops the fraction, so 129.5 shows as 原价￥129.
            textView_price.setText("原价￥" + (int) price);
        }
        int day = 0;
        String enddate = trial.getOffline_time();
        Date date = DateUtils.parseDate(enddate);
        long diff = date.getTime() - System.currentTimeMillis();
        // The days left round up. An end time 1.5 days ahead gives 1 full day plus 1 for the
        // remainder, so 2. Exactly 2 days gives 2. An end time now or in the past leaves 0.
        if (diff > 0) {
            // 1000*60*60*24 is 86,400,000 ms, which fits in an int. diff stays a long, so far-off
            // end dates divide correctly.
            day = (int) (diff / (1000 * 60 * 60 * 24));
            if (diff % (1000 * 60 * 60 * 24) != 0)
                day = day + 1;
        }

        textView_foreword.setText(trial.getForeword());
        textView_hasday.setText(day + "天");
        textView_count.setText(trial.getAmount() + "份");
        textView_hasapplyed.setText(trial.getTotal_applied() + "人");
        //detail
        if (linearLayout_imgcontainer.getChildCount() <= 0) {
            // Images are added only while the container is empty, so a refresh does not duplicate
            // them. Each comma-separated entry gets a view, including empty entries between
            // doubled commas.
            String[] images = trial.getImages().split(",");
            //先加载每个url
            for (int i = 0, len = images.length; i < len; i++) {
                String image = images[i];
                // The view is added at once in list order, so the images keep the trial's order
                // whichever load finishes first. Each view stays empty until its bitmap arrives.
                final ImageView imageView = new ImageView(TrialDetailActivity.this);
                MTApplication.imageLoader.loadImage(ImageUrlBuilder.resolveUrl(image), MTApplication.getDisplayImageOptions(), new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // Same width-fit sizing as the cover, worked out separately for each
                        // image.
                        int densityWidth = DensityUtils.getScreenWidth(TrialDetailActivity.this);
                        int densityHeight = densityWidth * loadedImage.getHeight()
                                / loadedImage.getWidth();
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                densityWidth, densityHeight);
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        imageView.setImageBitmap(loadedImage);
                    }
                });
                linearLayout_imgcontainer.addView(imageView);
            }
        }
    }

    /**
     * A profile with sex 0 and no birthday, skin type or hair type counts as edited. This makes
     * the first confirm send the profile before the order. Once edited, the profile shown is the
     * user's, not the stored one.
     */
    private void showUserProfile() {
        // Stored values are applied only while profileEdited is false. After the user edits, a new
        // user object or another showTrialDetail leaves the picked values in place.
        if (user != null && !profileEdited) {
            // Code 1 shows 男 and code 2 shows 女. Any other code leaves the text unchanged.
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
            if (!StringUtil.isEmpty(user.getHairtype())) {
                // Stored hair types are comma-separated, the same format that submitApplication
                // builds, so they turn back into the chooser's selection.
                String[] hairTypes = user.getHairtype().split(",");
                selectedHairTypes = Arrays.asList(hairTypes);
                hairChooser.setSelectedData(selectedHairTypes);
            }

            if (user.getSex() == 0) {
                if (StringUtil.isEmpty(user.getBirthday())
                        && StringUtil.isEmpty(user.getSkintype())
                        && StringUtil.isEmpty(user.getHairtype())) {
                    profileEdited = true;
                }
            }

        }
    }

    public void onEventMainThread(UserInfoEvent event) {
        // Stores the returned user and clears profileEdited, so a later confirm skips the profile
        // step. The flow then continues with the address when none was on file, and with the order
        // otherwise.
        user = event.getUser();
        profileEdited = false;
        if (needAddress) {
            saveAddress();
        } else {
            submitOrder();
        }
    }

    //选好默认地址
    private Address selectDefaultAddress() {
        // Preference order: the address whose id equals selectedAddressId, then the first with
        // is_default 1, then the first in the list. With [A, B(is_default 1)] and no chosen id it
        // picks B, and with id "A" it picks A. selectedAddress is not cleared first, so when
        // nothing matches, an earlier pick is kept instead of the fallback.
        if (addresses == null) {
            addresses = addressPresenter.loadCachedAddresses(MTApplication.token);
        }
        // A null or empty list returns null and leaves the selectedAddress field untouched.
        if (addresses == null || addresses.size() == 0) {
            return null;
        } else {
            if (StringUtil.isEmpty(selectedAddressId)) {
                for (Address address : addresses) {
                    if (address.getIs_default() == 1) {
                        selectedAddress = address;
                        break;
                    }
                }
            } else {
                for (Address address : addresses) {
                    if (address.getId().equals(selectedAddressId)) {
                        selectedAddress = address;
                        break;
                    }
                }
            }
            if (selectedAddress == null) {
                selectedAddress = addresses.get(0);
            }
            return selectedAddress;
        }
    }

    private void showAddressSection() {
        // With no address, the screen switches to the entry form. With an address, it shows the
        // consignee summary instead.
        if (selectedAddress == null) {
            needAddress = true;
            linearLayout_consignee.setVisibility(View.GONE);
            // INVISIBLE keeps the chooser's space but stops it from taking taps. chooseAddress
            // depends on this, because it reads selectedAddress's id.
            textView_chooseadd.setVisibility(View.INVISIBLE);
            linearLayout_noadd.setVisibility(View.VISIBLE);
        } else {
            //这里有一点收货人，手机，地址显示出来，在这种情况下，下面输入地址要隐藏
            linearLayout_noadd.setVisibility(View.GONE);
            linearLayout_doubleChoose.setVisibility(View.VISIBLE);
            linearLayout_consignee.setVisibility(View.VISIBLE);
            textView_username.setText(selectedAddress.getName());
            textView_phone.setText(selectedAddress.getMobile());

            // The parts are joined without separators, so province, city, zone and street run
            // together on one line.
            textView_address.setText(selectedAddress.getProvince()
                    + selectedAddress.getCity() + selectedAddress.getZone()
                    + selectedAddress.getAddress());
        }
    }

    public void onEventMainThread(AddGetListEvent event) {
        // The pick is read for its id right away, so this event depends on a non-empty list. The
        // id recorded here is the one submitOrder sends.
        addresses = event.getAddressArrayList();
        selectedAddress = selectDefaultAddress();
        selectedAddressId = selectedAddress.getId();
        //同时设置了默认地址和选择要哪个，我也不知道什么时候用哪个，我就先默认拿默认啦
        submitOrder();
    }

    private void showQuestions() {
        // The questionnaire is built only into an empty container. Questions named sex, birthday,
        // skintype or hairtype reuse the profile views above instead of getting rows, so their
        // answers come from those views.
        if (linearLayout_questions.getChildCount() <= 0) {
            List<Question> questions = trial.getQuestions();
            //当试用问卷有问题时
            if (questions != null) {
                // questionNames and answerEditTexts are only cleared here and created lazily
                // below. The two maps that every trial uses are created now.
                if (questionNames != null) {
                    questionNames.clear();
                }
                //判断下，要不要new
                if (answerEditTexts != null) {
                    answerEditTexts.clear();
                }
                if (questionTextViews == null) {
                    questionTextViews = new HashMap<Question, TextView>();
                } else {
                    questionTextViews.clear();
                }
                if (doubleChooseViews == null) {
                    doubleChooseViews = new HashMap<Question, DoubleChooseView>();
                } else {
                    doubleChooseViews.clear();
                }
                linearLayout_questions.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                for (Question question : questions) {
                    // getName must be non-null here, since equals is called on it. Later code
                    // treats an empty name as a reason to key the answer by the q text.
                    if (question.getName().equals("sex")) {
                        questionTextViews.put(question, textView_sex);
                        continue;
                    } else if (question.getName().equals("birthday")) {
                        questionTextViews.put(question, textView_birthday);
                        continue;
                    } else if (question.getName().equals("skintype")) {
                        questionTextViews.put(question, textView_skin);
                        continue;
                    } else if (question.getName().equals("hairtype")) {
                        doubleChooseViews.put(question, hairChooser);
                        continue;
                    }
                    View questionView = null;
                    if (questionNames == null) {
                        questionNames = new ArrayList<String>();
                    }
                    questionNames.add(question.getName());
                    // A type other than select, checkbox or text-date gets no view and no answer
                    // entry, although its name was already added to questionNames.
                    if (question.getType().equals("select")) {
                        questionView = getLayoutInflater().inflate(
                                R.layout.question_check, null);
                        TextView textView_question = (TextView) questionView
                                .findViewById(R.id.textView_question);
                        TextView textView_tips = (TextView) questionView
                                .findViewById(R.id.textView_tips);
                        DoubleChooseView doubleChooseView = (DoubleChooseView) questionView
                                .findViewById(R.id.doubleChooseView);
                        textView_question.setText(question.getQ());
                        textView_tips.setVisibility(View.GONE);
                        // select rows pass true and hide the tips text. checkbox rows below pass
                        // false and keep the tips.
                        doubleChooseView.setData(question.getAnswer(), true);


                        doubleChooseViews.put(question, doubleChooseView);

                    } else if (question.getType().equals(
                            "checkbox")) {
                        if (doubleChooseViews == null) {
                            doubleChooseViews = new HashMap<Question, DoubleChooseView>();
                        }
                        questionView = getLayoutInflater().inflate(
                                R.layout.question_check, null);
                        TextView textView_question = (TextView) questionView
                                .findViewById(R.id.textView_question);
                        DoubleChooseView doubleChooseView = (DoubleChooseView) questionView
                                .findViewById(R.id.doubleChooseView);
                        textView_question.setText(question.getQ());
                        doubleChooseView.setData(question.getAnswer(), false);
                        doubleChooseViews.put(question, doubleChooseView);
                    } else if (question.getType().equals("text-date")) {
                        if (answerEditTexts == null) {
                            answerEditTexts = new HashMap<Question, EditText>();
                        }
                        questionView = getLayoutInflater().inflate(
                                R.layout.question_write, null);
                        TextView textView_question = (TextView) questionView
                                .findViewById(R.id.textView_question);
                        EditText editText_answer = (EditText) questionView
                                .findViewById(R.id.editText_answer);
                        textView_question.setText(question.getQ());
                        answerEditTexts.put(question, editText_answer);
                    }
                    if (questionView != null) {
                        // Each row is added with full width and wrapped height, in question order.
                        linearLayout_questions.addView(questionView, params);
                    }
                }
            }
        }
    }

    /**
     * ----省市区选择
     **/

    @OnClick(R.id.linearLayout_zone)
    public void showPopup() {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(textView_zone.getWindowToken(), 0);
        // Closes the soft keyboard, which one of the address text fields may have opened, before
        // the zone popup shows.
        showZonePopup();
    }

    private void showZonePopup() {
        // The popup and its two listeners are made once. Confirm and live change both write the
        // same four fields and the label, so the parts and the label stay consistent whichever
        // callback ran last.
        if (zonePopup == null) {
            zonePopup = new ZonePopup(TrialDetailActivity.this);
            zonePopup
                    .setOnConfirmListener(new ZonePopup.ZoneChangeListener() {

                        @Override
                        public void onZoneChanged(String zipcode,
                                               String province, String city, String zone) {
                            TrialDetailActivity.this.zipcode = zipcode;
                            TrialDetailActivity.this.province = province;
                            TrialDetailActivity.this.city = city;
                            TrialDetailActivity.this.zone = zone;
                            textView_zone.setText(TrialDetailActivity.this.province
                                    + TrialDetailActivity.this.city
                                    + TrialDetailActivity.this.zone);
                        }
                    });
            zonePopup
                    .setOnChangeListener(new ZonePopup.ZoneSelectListener() {

                        @Override
                        public void onZoneSelected(String zipcode,
                                              String province, String city, String zone) {
                            TrialDetailActivity.this.zipcode = zipcode;
                            TrialDetailActivity.this.province = province;
                            TrialDetailActivity.this.city = city;
                            TrialDetailActivity.this.zone = zone;
                            textView_zone.setText(TrialDetailActivity.this.province
                                    + TrialDetailActivity.this.city
                                    + TrialDetailActivity.this.zone);
                        }
                    });
        }
        // Anchored to the address entry form, which is the form that uses the picked region.
        zonePopup.show(linearLayout_noadd);
    }

    /**
     * -------------------------提交申请---------------------------
     */
    private void submitApplication() {
        // -----------sex------------
        String sex = textView_sex.getText().toString();
        // The checks stop at the first failure with a toast, before any request: sex, then
        // birthday, then the address form when needed. Skin and hair may be empty.
        if (StringUtil.isEmpty(sex)) {
            showToast("性别不能为空");
            return;
        }
        // Any non-empty text other than 男 maps to code 2.
        int sexCode = sex.equals("男") ? 1 : 2;

        // -----------birthday------------
        String birthday = textView_birthday.getText().toString();
        if (StringUtil.isEmpty(birthday)) {
            showToast("生日不能为空");
            return;
        }

        // -----------skin------------
        String skin = textView_skin.getText().toString();
        // -----------hair------------

        String hair = "";
        // Joins the chosen hair types with commas, so [a, b] gives "a,b" and no choice gives an
        // empty string. This matches the split in showUserProfile.
        List<String> strings = hairChooser.getChoosedData();
        for (int i = 0, len = strings.size(); i < len; i++) {
            hair += strings.get(i);
            if (i != len - 1)
                hair += ",";
        }
        // -----------address------------
        if (needAddress) {
            String name = editText_name.getText().toString();
            String mobile = editText_phone.getText().toString();
            String zone = textView_zone.getText().toString();
            String address = editText_address.getText().toString();
            // The address form is checked here, so a bad form stops before the profile is saved.
            // saveAddress checks it again when UserInfoEvent leads there.
            if (!validateAddress(name, mobile, zone, address)) {
                return;
            }
        }
        // No hideLoading follows in this method, so a later event callback must end the loading
        // state.
        showLoading();
        userPresenter.updateProfile(MTApplication.token, sexCode, birthday, hair, skin);
    }

    @Override
    public void onEventMainThread(MessageEvent event) {
        // Only the tag "Trial" is handled. Any other tag leaves the loading state as it is.
        if (event.getTag().equals("Trial")) {
            hideLoading();
            showTrialOkDialog();

        }
    }

    private void showTrialOkDialog() {
        // The dialog's button both dismisses the dialog and finishes the activity, which ends the
        // flow.
        final Dialog alertDialog = new Dialog(this, R.style.mt_dialog);
        View contentView = getLayoutInflater().inflate(
                R.layout.dialog_trialok, null);
        TextView textView_ok = (TextView) contentView
                .findViewById(R.id.textView_ok);
        textView_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                finish();

            }
        });
        alertDialog.setContentView(contentView);
        alertDialog.show();
    }

    /**
     * ----------------------------收货地址验证-------------------------------
     */
    private void saveAddress() {

        // Reads the same form as submitApplication. On a failed check it returns after the toast
        // and sends no request.
        String name = editText_name.getText().toString();
        String mobile = editText_phone.getText().toString();
        String zone = textView_zone.getText().toString();
        String address = editText_address.getText().toString();
        if (!validateAddress(name, mobile, zone, address)) {
            return;
        }

        //就两个id没传,is_default和id
        Address addressbean = new Address();
        addressbean.setName(name);
        addressbean.setMobile(mobile);
        // The country is fixed for every address saved here.
        addressbean.setCountry("中国");
        addressbean.setProvince(province);
        addressbean.setCity(city);
        // this.zone is needed because the local zone shadows the field. The local holds the label
        // text, while the field holds the popup's zone part.
        addressbean.setZone(this.zone);
        addressbean.setAddress(address);
        addressbean.setZipcode(zipcode);
        addressPresenter.addAddress(MTApplication.token, addressbean);
    }

    /**
     * Checks name, phone, zone label and street in that order and shows one toast for the first
     * failure. It returns true only when all four pass.
     */
    private boolean validateAddress(String name, String mobile, String zone, String address) {
        if (StringUtil.isEmpty(name)) {
            showToast("收货人姓名不能为空");

        } else if (!StringUtil.isPhoneNumber(mobile)) {
            showToast("手机号码不正确");

        } else if (StringUtil.isEmpty(zone)) {
            showToast("地区不能为空");

        } else if (StringUtil.isEmpty(address)) {
            showToast("详细地址不能为空");

        } else {
            return true;
        }
        return false;
    }

    @OnClick(R.id.linearLayout_sex)
    public void chooseSex() {
        // profileEdited is set when the popup opens, even if nothing is picked, so the next
        // confirm sends the profile.
        profileEdited = true;
        showSexPopup();
    }

    //点击性别出来弹窗
    public void showSexPopup() {
        // Built once. The current text is preselected only at creation, and later openings keep
        // the popup's own state.
        if (sexPopup == null) {
            sexPopup = new PayMethodPopup(TrialDetailActivity.this, sexOptions);
            sexPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String text) {
                    textView_sex.setText(text);
                }

            });
            sexPopup.setOnChangeListener(new PayMethodPopup.OnOptionChangeListener() {
                @Override
                public void onOptionChanged(String text) {
                    textView_sex.setText(text);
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
        profileEdited = true;
        showBirthdayPopup();
    }

    //点亮生日出来弹窗
    public void showBirthdayPopup() {
        if (birthdayPopup == null) {
            birthdayPopup = new DatePickerPopup(TrialDetailActivity.this);
            birthdayPopup.setOnConfirmListener(new DatePickerPopup.OnDateSelectListener() {
                @Override
                public void onDateConfirmed(String year, String month, String day) {
                    // Stored as year-month-day, joined from the popup's strings. submitApplication
                    // sends it unchanged.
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
        // As with sex, opening the popup alone marks the profile as edited.
        profileEdited = true;
        showSkinPopup();
    }

    //点亮肤质出来弹窗
    public void showSkinPopup() {
        if (skinPopup == null) {
            skinPopup = new PayMethodPopup(TrialDetailActivity.this, skinOptions);
            skinPopup.setOnConfirmListener(new PayMethodPopup.OnPayMethodSelectedListener() {
                @Override
                public void onPayMethodSelected(String text) {
                    textView_skin.setText(text);
                }

            });
            skinPopup.setOnChangeListener(new PayMethodPopup.OnOptionChangeListener() {
                @Override
                public void onOptionChanged(String text) {
                    textView_skin.setText(text);
                }
            });
            if (!StringUtil.isEmpty(textView_skin.getText().toString())) {
                skinPopup.setSelected(textView_skin.getText().toString());
            }
        }
        skinPopup.show(linearLayout_skin);
    }

    @OnClick(R.id.textView_chooseadd)
    public void chooseAddress() {
        Intent intent = new Intent(TrialDetailActivity.this,
                AddChooseActivity.class);
        // Passes the current id to the chooser. selectedAddress is set here, because
        // showAddressSection hides this button when there is no address.
        intent.putExtra("chooseId", selectedAddress.getId());
        // Request code 1. onActivityResult checks only the result code.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen id arrives with resultCode 1, whatever the requestCode. Any other result
        // keeps the current pick.
        if (resultCode == 1) {
            selectedAddressId = data.getStringExtra("chooseId");
            // The return value is ignored. selectedAddress changes only on an id match, and the
            // summary views are not redrawn here.
            selectDefaultAddress();
        }
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.imageView_share)
    public void share() {
        // A new presenter is made on each tap, and loading stays on until the ShareUrlEvent.
        SharePresenter shareManager = new SharePresenter();
        showLoading();
        shareManager.fetchShareUrl(MTApplication.token, "trial", trialId);
    }

    /**
     * ------------------------share-----------------------------
     */

    public void onEventMainThread(ShareUrlEvent event) {
        // The popup is built with coverBitmap, which is still null if the cover has not loaded.
        hideLoading();
        SharePopupWindow sharePopupWindow = new SharePopupWindow(
                TrialDetailActivity.this, trial.getName(),
                trial.getForeword(), event.getShareUrl().getUrl(),
                coverBitmap);
        sharePopupWindow.show(view_detail);
    }

    /**
     * -------------------------获取试用详情---------------------
     */
    public void onEventMainThread(TrialDetailEvent event) {
        // Replaces the cached trial and redraws. The tag then sets the state of the confirm
        // button.
        trial = event.getTrial();
        showTrialDetail();
        //0默认，1即将，2申请，3结束
        if (trial.getTag() == 2) {
            // For an open trial, loading stays on until the BooleanEvent answer. Tag 0 and unknown
            // tags leave both the button and the loading state as they are.
            joinTrial();
        } else if (trial.getTag() == 3) {
            hideLoading();
            textView_confirm.setText("已结束");
            textView_confirm.setEnabled(false);
            textView_confirm.setBackgroundResource(R.color.text_hint);
        } else if (trial.getTag() == 1) {
            hideLoading();
            textView_confirm.setText("未开始");
            textView_confirm.setEnabled(false);
            textView_confirm.setBackgroundResource(R.color.text_hint);
        }
    }

    private void joinTrial() {
        trialPresenter.checkApplied(MTApplication.token, trial.getId());
    }

    public void onEventMainThread(BooleanEvent event) {
        hideLoading();
        // A true answer disables confirm as already applied. A false answer leaves it enabled.
        if (event.isSuccess()) {
            textView_confirm.setText("已申请");
            textView_confirm.setEnabled(false);
            textView_confirm.setBackgroundResource(R.color.text_hint);
        }
    }


    //传入的东西要有profileEdited，needAddress，收货地址判断
    @OnClick(R.id.textView_confirm)
    public void confirm() {
        // Each tap runs one step, and the event callbacks chain the rest. With an edited profile
        // and no address: submitApplication, then UserInfoEvent calls saveAddress, then
        // AddGetListEvent calls submitOrder.
        if (profileEdited) {
            submitApplication();
            //可能要走地址验证,这条分支不理会成功与否
        } else if (needAddress) {
            saveAddress();
            //可能要创建订单
        } else {
            submitOrder();
        }
    }


    /**
     * ------------------收集UI上的答案------------------
     */
    private String collectAnswersJson() {
        // Each key is the question name, or its q text when the name is empty. Values are raw text
        // for text-date questions and answer keys otherwise.
        Map<String, Object> answersMap = new HashMap<String, Object>();
        // This map holds the sex, birthday and skintype questions. Their label text goes through
        // findAnswerKey unless the question type is text-date.
        if (questionTextViews != null && questionTextViews.size() != 0) {
            Iterator<Map.Entry<Question, TextView>> iterator = questionTextViews.entrySet().iterator();
            Map.Entry<Question, TextView> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                if (entry.getKey().getType().equals("text-date") ) {
                    //如果键里面没有就存q名字
                    if (StringUtil.isEmpty(entry.getKey().getName())) {
                        answersMap.put(entry.getKey().getQ(), entry.getValue().getText().toString());
                    } else {
                        answersMap.put(entry.getKey().getName(), entry.getValue().getText().toString());
                    }
                } else {
                    if (StringUtil.isEmpty(entry.getKey().getName())) {
                        // 获取答案key
                        answersMap.put(entry.getKey().getQ(), findAnswerKey(entry.getKey(), entry.getValue().getText().toString()));
                    } else {
                        // 获取答案key
                        answersMap.put(entry.getKey().getName(), findAnswerKey(entry.getKey(), entry.getValue().getText().toString()));
                    }
                }
            }
        }
        // select takes only the first chosen text, and checkbox maps every chosen text. A question
        // of any other type adds nothing. With a = {"1":"男","2":"女"}, the label 女 gives "2".
        if (doubleChooseViews != null && doubleChooseViews.size() != 0) {
            Iterator<Map.Entry<Question, DoubleChooseView>> iterator2 = doubleChooseViews.entrySet().iterator();
            Map.Entry<Question, DoubleChooseView> entry2;
            List<String> answers;
            while (iterator2.hasNext()) {
                entry2 = iterator2.next();
                answers = entry2.getValue().getChoosedData();
                if (entry2.getKey().getType().equals("select")) {
                    if (StringUtil.isEmpty(entry2.getKey().getName())) {
                        // 获取答案key
                        answersMap.put(entry2.getKey().getQ(), findAnswerKey(entry2.getKey(), answers.get(0)));
                    } else {
                        // 获取答案key
                        answersMap.put(entry2.getKey().getName(), findAnswerKey(entry2.getKey(), answers.get(0)));
                    }
                } else if (entry2.getKey().getType().equals("checkbox")) {
                    if (StringUtil.isEmpty(entry2.getKey().getName())) {
                        // 获取答案key
                        answersMap.put(entry2.getKey().getQ(), findAnswerKeys(entry2.getKey(), answers));
                    } else {
                        // 获取答案key
                        answersMap.put(entry2.getKey().getName(), findAnswerKeys(entry2.getKey(), answers));
                    }
                }
            }
        }
        // Free-text answers are sent as typed, even when empty.
        if (answerEditTexts != null && answerEditTexts.size() != 0) {
            Iterator<Map.Entry<Question, EditText>> iterator = answerEditTexts.entrySet().iterator();
            Map.Entry<Question, EditText> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                //如果键里面没有就存q名字
                if (StringUtil.isEmpty(entry.getKey().getName())) {
                    answersMap.put(entry.getKey().getQ(), entry.getValue().getText().toString());
                } else {
                    answersMap.put(entry.getKey().getName(), entry.getValue().getText().toString());
                }
            }
        }
        // Gson writes the map as one JSON object, for example {"sex":"2","q7":["a","c"]}. Because
        // it is a HashMap, the key order is not fixed.
        Gson gson = new Gson();
        return gson.toJson(answersMap);
    }

    //用来把ui上的原始答案转换成提交给server的答案key。Question和用户选择的string，拿到答案的key
    private String findAnswerKey(Question question, String answer) {
        // Returns the key of the first entry whose value equals the label. No match, such as an
        // empty label, gives an empty string.
        for (Map.Entry<String, String> entry : question.getA().entrySet()) {
            if (entry.getValue().equals(answer)) {
                return entry.getKey();
            }
        }
        return "";
    }

    private List<String> findAnswerKeys(Question question, List<String> answers) {
        List<String> results = new ArrayList<String>();
        // Loops over the question's entries first, so the result follows getA's order and lists
        // each key at most once. With a = {x:Red, y:Blue} and answers [Blue, Red], both x and y
        // come back in getA's order.
        for (Map.Entry<String, String> entry : question.getA().entrySet()) {
            for (String answer : answers) {
                if (entry.getValue().equals(answer)) {
                    results.add(entry.getKey());
                    break;
                }
            }
        }
        return results;
    }

    /**------------------提交创建订单--------------------------------------------**/
    private void submitOrder() {
        // Loading stays on until a later event callback hides it.
        showLoading();
        String answer = collectAnswersJson();
        if (selectedAddress != null) {
            // When there is a pick, its id is sent. Otherwise the earlier selectedAddressId,
            // possibly null, goes to createOrder.
            selectedAddressId = selectedAddress.getId();
        }
        submitPresenter.createOrder(MTApplication.token, trial.getId(), selectedAddressId, answer);
    }
}
