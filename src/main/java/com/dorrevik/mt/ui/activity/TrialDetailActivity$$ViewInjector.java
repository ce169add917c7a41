/*
 * Binds TrialDetailActivity's layout views to its fields and sends taps on eight of them to its
 * handler methods, acting as the ButterKnife.Injector for that activity. inject looks up each id
 * through the Finder in the given source, casts the result to the field's type and stores it on
 * the target. Rows that also have a handler get a DebouncingOnClickListener that calls a
 * no-argument method on the target. reset clears the 31 fields that inject assigns. inject needs
 * the layout already set, because every lookup here is required.
 */
package com.dorrevik.mt.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dorrevik.mt.R;

/**
 * T is bounded by TrialDetailActivity, so every field and handler named below must stay present on
 * that class and reachable from this package. Renaming one of them there means this class no
 * longer matches.
 */
public class TrialDetailActivity$$ViewInjector<T extends com.dorrevik.mt.ui.activity.TrialDetailActivity>
        implements ButterKnife.Injector<T> {
    /**
     * source is the object the Finder searches: the activity itself when the activity calls
     * ButterKnife.inject(this) after setContentView. The quoted text passed with each id only
     * describes the binding in the error raised when that view is absent.
     */
    @Override
    public void inject(final ButterKnife.Finder finder,
                       final T target,
                       Object source) {
        // view_detail is declared as a plain View, so it is stored without the castView step that
        // the typed fields go through.
        target.view_detail = finder.findRequiredView(source, R.id.view_detail,
                "field 'view_detail'");
        // Each typed field takes the same two steps. findRequiredView locates the view, then
        // castView converts it to the field's declared type, here ImageView. A layout that puts
        // another widget type under this id fails at this point, not later inside the activity.
        target.imageView_cover = finder
                .castView(
                        finder.findRequiredView(source, R.id.imageView_cover, "field 'imageView_cover'"),
                        R.id.imageView_cover,
                        "field 'imageView_cover'");
        target.textView_name = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_name, "field 'textView_name'"),
                        R.id.textView_name, "field 'textView_name'");
        target.textView_price = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_price, "field 'textView_price'"),
                        R.id.textView_price, "field 'textView_price'");
        target.textView_foreword = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_foreword, "field 'textView_foreword'"),
                        R.id.textView_foreword, "field 'textView_foreword'");
        target.textView_hasday = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_hasday, "field 'textView_hasday'"),
                        R.id.textView_hasday, "field 'textView_hasday'");
        target.textView_count = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_count, "field 'textView_count'"),
                        R.id.textView_count, "field 'textView_count'");
        target.textView_hasapplyed = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_hasapplyed, "field 'textView_hasapplyed'"),
                        R.id.textView_hasapplyed, "field 'textView_hasapplyed'");
        target.linearLayout_imgcontainer = finder
                .castView(
                        finder.findRequiredView(source, R.id.linearLayout_imgcontainer,
                                "field 'linearLayout_imgcontainer'"),
                        R.id.linearLayout_imgcontainer, "field 'linearLayout_imgcontainer'");
        target.linearLayout_questions = finder
                .castView(
                        finder.findRequiredView(source, R.id.linearLayout_questions,
                                "field 'linearLayout_questions'"),
                        R.id.linearLayout_questions, "field 'linearLayout_questions'");
        // view is reused for every id that has both a field and a handler. The one found instance
        // is stored on the target and also receives the listener.
        View view;
        // The description names both the field and the method, so a missing textView_confirm
        // reports both bindings that depend on it.
        view = finder.findRequiredView(source, R.id.textView_confirm, "field 'textView_confirm' and method 'confirm'");
        target.textView_confirm = finder.castView(view, R.id.textView_confirm, "field 'textView_confirm'");
        // The debouncing listener ignores a click that arrives while the previous one is still
        // being handled on the main thread. This keeps one burst of taps from starting the apply
        // step twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                // The clicked view p0 is not passed on, because confirm takes no arguments and
                // reads all of its input from the target's fields.
                target.confirm();
            }
        });
        // The sex, birthday and skin rows below share one pattern. The whole LinearLayout takes
        // the tap, while the TextView inside it is bound separately and only shows the chosen
        // value.
        view = finder.findRequiredView(source, R.id.linearLayout_sex, "field 'linearLayout_sex' and method 'chooseSex'");
        target.linearLayout_sex = finder.castView(view, R.id.linearLayout_sex, "field 'linearLayout_sex'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.chooseSex();
            }
        });
        target.textView_sex = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_sex, "field 'textView_sex'"),
                        R.id.textView_sex, "field 'textView_sex'");
        view = finder.findRequiredView(source, R.id.linearLayout_birthday, "field 'linearLayout_birthday' and method 'chooseBirthday'");
        target.linearLayout_birthday = finder.castView(view, R.id.linearLayout_birthday, "field 'linearLayout_birthday'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.chooseBirthday();
            }
        });
        target.textView_birthday = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_birthday, "field 'textView_birthday'"),
                        R.id.textView_birthday,
                        "field 'textView_birthday'");
        view = finder.findRequiredView(source, R.id.linearLayout_skin, "field 'linearLayout_skin' and method 'chooseSkin'");
        target.linearLayout_skin = finder.castView(view, R.id.linearLayout_skin, "field 'linearLayout_skin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.chooseSkin();
            }
        });
        target.textView_skin = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_skin, "field 'textView_skin'"),
                        R.id.textView_skin, "field 'textView_skin'");
        // The hair row is bound only as a field and gets no click handler here. Hair values are
        // picked in a chooser view that the activity looks up itself.
        target.linearLayout_hair = finder
                .castView(
                        finder.findRequiredView(source, R.id.linearLayout_hair, "field 'linearLayout_hair'"),
                        R.id.linearLayout_hair, "field 'linearLayout_hair'");
        target.textView_hair = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_hair, "field 'textView_hair'"),
                        R.id.textView_hair, "field 'textView_hair'");
        // For choosing an address, the tap target is the TextView itself, not an enclosing layout.
        view = finder.findRequiredView(source, R.id.textView_chooseadd, "field 'textView_chooseadd' and method 'chooseAddress'");
        target.textView_chooseadd = finder.castView(view, R.id.textView_chooseadd, "field 'textView_chooseadd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.chooseAddress();
            }
        });
        target.linearLayout_noadd = finder
                .castView(
                        finder.findRequiredView(source, R.id.linearLayout_noadd, "field 'linearLayout_noadd'"),
                        R.id.linearLayout_noadd, "field 'linearLayout_noadd'");
        target.editText_name = finder
                .castView(
                        finder.findRequiredView(source, R.id.editText_name, "field 'editText_name'"),
                        R.id.editText_name, "field 'editText_name'");
        target.editText_phone = finder
                .castView(
                        finder.findRequiredView(source, R.id.editText_phone, "field 'editText_phone'"),
                        R.id.editText_phone, "field 'editText_phone'");
        // A tap on the zone row calls showPopup. textView_zone, bound just below, shows the region
        // that was picked.
        view = finder.findRequiredView(source, R.id.linearLayout_zone, "field 'linearLayout_zone' and method 'showPopup'");
        target.linearLayout_zone = finder.castView(view, R.id.linearLayout_zone, "field 'linearLayout_zone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.showPopup();
            }
        });
        target.textView_zone = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_zone, "field 'textView_zone'"),
                        R.id.textView_zone, "field 'textView_zone'");
        target.editText_address = finder
                .castView(
                        finder.findRequiredView(source, R.id.editText_address, "field 'editText_address'"),
                        R.id.editText_address, "field 'editText_address'");
        target.linearLayout_consignee = finder
                .castView(
                        finder.findRequiredView(source, R.id.linearLayout_consignee, "field 'linearLayout_consignee'"),
                        R.id.linearLayout_consignee, "field 'linearLayout_consignee'");
        target.textView_username = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_username, "field 'textView_username'"),
                        R.id.textView_username, "field 'textView_username'");
        target.textView_phone = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_phone, "field 'textView_phone'"),
                        R.id.textView_phone, "field 'textView_phone'");
        target.textView_address = finder
                .castView(
                        finder.findRequiredView(source, R.id.textView_address, "field 'textView_address'"),
                        R.id.textView_address, "field 'textView_address'");
        target.linearLayout_doubleChoose = finder
                .castView(
                        finder.findRequiredView(source, R.id.linearLayout_doubleChoose, "field 'linearLayout_doubleChoose'"),
                        R.id.linearLayout_doubleChoose, "field 'linearLayout_doubleChoose'");
        // Back and share have handlers but no fields, so the view is looked up only to attach the
        // listener. The explicit View type argument lets setOnClickListener be called without a
        // cast.
        finder.<View>findRequiredView(source, R.id.imageView_back, "method 'back'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0) {
                        target.back();
                    }
                });
        finder.<View>findRequiredView(source, R.id.imageView_share, "method 'share'").setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0) {
                        target.share();
                    }
                });
    }

    /**
     * reset nulls exactly the fields that inject assigned, in the same order, so the target stops
     * holding view references. The click listeners set in inject stay on the views and are not
     * removed here.
     */
    @Override
    public void reset(T target) {
        target.view_detail = null;
        target.imageView_cover = null;
        target.textView_name = null;
        target.textView_price = null;
        target.textView_foreword = null;
        target.textView_hasday = null;
        target.textView_count = null;
        target.textView_hasapplyed = null;
        target.linearLayout_imgcontainer = null;
        target.linearLayout_questions = null;
        target.textView_confirm = null;
        target.linearLayout_sex = null;
        target.textView_sex = null;
        target.linearLayout_birthday = null;
        target.textView_birthday = null;
        target.linearLayout_skin = null;
        target.textView_skin = null;
        target.linearLayout_hair = null;
        target.textView_hair = null;
        target.textView_chooseadd = null;
        target.linearLayout_noadd = null;
        target.editText_name = null;
        target.editText_phone = null;
        target.linearLayout_zone = null;
        target.textView_zone = null;
        target.editText_address = null;
        target.linearLayout_consignee = null;
        target.textView_username = null;
        target.textView_phone = null;
        target.textView_address = null;
        target.linearLayout_doubleChoose = null;
    }
}
