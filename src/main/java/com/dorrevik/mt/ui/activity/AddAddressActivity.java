/*
 * Lets the user create a new delivery address, or edit one passed in the "address" intent extra,
 * and sends it to AddressPresenter. onStart picks the mode; in edit mode fillForm loads the fields
 * and region parts and keeps the save button disabled until the user interacts. The region is
 * chosen through a ZonePopup whose listeners write province, city, zone and zipcode. After
 * validate accepts the four texts, submit copies these into an Address. Completion arrives through
 * the onEventMainThread callbacks, which hide the loading indicator, show a toast and close the
 * screen.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.event.address.AddCreateEvent;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.ui.view.popupwindow.ZonePopup;
import com.dorrevik.mt.util.StringUtil;

public class AddAddressActivity extends MTBaseActivity {

    @InjectView(R.id.editText_name)
    EditText editText_name;
    @InjectView(R.id.editText_phone)
    EditText editText_phone;
    @InjectView(R.id.textView_zone)
    TextView textView_zone;
    @InjectView(R.id.editText_address)
    EditText editText_address;
    @InjectView(R.id.linearLayout_root)
    LinearLayout linearLayout_root;
    @InjectView(R.id.textView_submit)
    TextView textView_submit;

    /**
     * The address being edited, or null when adding; read again from the intent on every onStart.
     */
    private Address address;
    private ZonePopup zonePopup;

    private AddressPresenter presenter;

    /**
     * Region parts of the current selection; empty until fillForm or a popup listener sets them,
     * and submit sends them exactly as held.
     */
    private String province = "";
    private String city = "";
    private String zone = "";
    private String zipcode = "";
    /**
     * True when the intent carried an address; makes submit update instead of add.
     */
    private boolean editing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        ButterKnife.inject(this);
        presenter = new AddressPresenter();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Recomputed on every start from the intent's extra.
        editing = false;
        Intent intent = getIntent();
        // Captured before the field is overwritten below, so it tells whether an earlier start had
        // already loaded an address.
        boolean filled = address != null;
        address = (Address) intent.getSerializableExtra("address");
        if (address != null) {
            editing = true;
            // Fills the fields on the first start only, so what was typed before the activity was
            // stopped stays, and so does an enabled save button.
            if (!filled) {
                fillForm();
            }
        }
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        // RESULT_CANCELED tells the caller that nothing was saved.
        setResult(RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.linearLayout_zone)
    public void showPopup() {
        // Opening the region picker counts as an edit, so saving is enabled here just as the
        // listeners in fillForm do.
        if (!textView_submit.isEnabled()) {
            textView_submit.setEnabled(true);
            textView_submit.setBackgroundResource(R.color.main_normal);
        }
        // The soft keyboard is closed before the popup is shown over the layout.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(textView_zone.getWindowToken(), 0);
        showZonePopup();
    }

    /**
     * 确定
     */
    @OnClick(R.id.textView_submit)
    public void submit() {
        // Both branches read and validate the same four texts. Edit mode changes the existing
        // Address object in place and calls updateAddress. Add mode builds a new Address with a
        // fixed country string and calls addAddress.
        if (editing) {
            String name = editText_name.getText().toString();
            String mobile = editText_phone.getText().toString();
            String zone_str = textView_zone.getText().toString();
            String address_str = editText_address.getText().toString();
            if (validate(name, mobile, zone_str, address_str)) {
                showLoading();
                address.setName(name);
                address.setMobile(mobile);
                address.setProvince(province);
                address.setCity(city);
                address.setZone(zone);
                address.setAddress(address_str);
                // zipcode comes from the popup listeners, or from the edited address if the region
                // was never picked.
                address.setZipcode(zipcode);
                presenter.updateAddress(MTApplication.token, address);
            }
        } else {
            String name = editText_name.getText().toString();
            String mobile = editText_phone.getText().toString();
            String zone_str = textView_zone.getText().toString();
            String address_str = editText_address.getText().toString();
            if (validate(name, mobile, zone_str, address_str)) {
                showLoading();
                // This local shadows the field, so the address field stays null in add mode;
                // onEventMainThread(AddGetListEvent) relies on that to choose its toast.
                Address address = new Address();
                address.setName(name);
                address.setMobile(mobile);
                address.setCountry("中国");
                address.setProvince(province);
                address.setCity(city);
                address.setZone(zone);
                address.setAddress(address_str);
                address.setZipcode(zipcode);
                presenter.addAddress(MTApplication.token, address);
            }
        }
    }

    /**
     * Completes both modes: the toast depends on whether an address was being edited, and the
     * screen closes without setting a result.
     */
    public void onEventMainThread(AddGetListEvent event) {
        hideLoading();
        if (address != null) {
            showToast("修改成功");
        } else {
            showToast("添加成功");
        }
        finish();
    }

    public void onEventMainThread(AddCreateEvent event) {
        hideLoading();
        // An id of -1 marks failure; the screen then stays open with the entered data so the user
        // can try again, while success returns result code 1.
        if (event.getId() != -1) {
            showToast("创建成功");
            setResult(1);
            finish();
        } else {
            showToast("创建失败");
        }
    }

    // Fills the form with the address being edited; saving stays disabled until something is touched.
    private void fillForm() {
        editText_name.setText(address.getName());
        // A click on any of the three fields closes an open zone popup and enables saving.
        editText_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                if (!textView_submit.isEnabled()) {
                    textView_submit.setEnabled(true);
                    textView_submit.setBackgroundResource(R.color.main_normal);
                }
            }
        });
        editText_phone.setText(address.getMobile());
        editText_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                if (!textView_submit.isEnabled()) {
                    textView_submit.setEnabled(true);
                    textView_submit.setBackgroundResource(R.color.main_normal);
                }
            }
        });
        // The region label is the three parts joined with no separator, the same format the popup
        // listeners write.
        textView_zone.setText(address.getProvince() + address.getCity() + address.getZone());
        editText_address.setText(address.getAddress());
        editText_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopup();
                if (!textView_submit.isEnabled()) {
                    textView_submit.setEnabled(true);
                    textView_submit.setBackgroundResource(R.color.main_normal);
                }
            }
        });
        // The button is relabelled for edit mode.
        textView_submit.setText("保存");
        // Saving starts disabled and greyed out; the click listeners above, typing in a field and
        // showPopup() enable it on the first interaction.
        textView_submit.setEnabled(false);
        textView_submit.setBackgroundResource(R.color.text_hint);
        // A first tap on an unfocused field only focuses it, with no click, so a typed change
        // enables saving as well.
        TextWatcher changed = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!textView_submit.isEnabled()) {
                    textView_submit.setEnabled(true);
                    textView_submit.setBackgroundResource(R.color.main_normal);
                }
            }
        };
        // The watcher is added only after the setText calls above, so filling the form does not
        // itself enable saving; one watcher serves all three fields.
        editText_name.addTextChangedListener(changed);
        editText_phone.addTextChangedListener(changed);
        editText_address.addTextChangedListener(changed);

        // Copied so the popup can be preselected and so an unchanged region is resubmitted as is.
        province = address.getProvince();
        city = address.getCity();
        zone = address.getZone();
        zipcode = address.getZipcode();
    }

    /**
     * Checks name, phone, region and detailed address in that order, shows a toast for the first
     * failure only and returns false. For example, an empty name together with a bad phone shows
     * only the name message.
     */
    private boolean validate(String name, String mobile, String zone, String address) {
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

    /**
     * Does nothing when the popup was never created or is not showing.
     */
    private void dismissPopup() {
        if (zonePopup != null && zonePopup.isShowing()) {
            zonePopup.dismiss();
        }
    }


    /**
     * The popup is created lazily on the first open and then reused, so its listeners and
     * preselection are set up only once.
     */
    private void showZonePopup() {
        if (zonePopup == null) {
            zonePopup = new ZonePopup(this);
            zonePopup.setOnChangeListener(new ZonePopup.ZoneSelectListener() {
                @Override
                public void onZoneSelected(String _zipcode, String _province, String _city, String _zone) {
                    // Both listeners store the same four values and rewrite the label; they differ
                    // only in which popup event fires them.
                    zipcode = _zipcode;
                    province = _province;
                    city = _city;
                    zone = _zone;
                    textView_zone.setText(province + city + zone);
                }
            });
            zonePopup.setOnConfirmListener(new ZonePopup.ZoneChangeListener() {
                @Override
                public void onZoneChanged(String _zipcode, String _province, String _city, String _zone) {
                    zipcode = _zipcode;
                    province = _province;
                    city = _city;
                    zone = _zone;
                    textView_zone.setText(province + city + zone);
                }
            });
            // Preselection needs all three region parts to be non-empty, as after fillForm; in add
            // mode they start empty, so the popup opens with nothing selected.
            if (!StringUtil.isEmpty(province) && !StringUtil.isEmpty(city) && !StringUtil.isEmpty(zone)) {
                zonePopup.setSelected(province, city, zone, zipcode);
            }
        }
        // Shown anchored to the root layout on every call.
        zonePopup.show(linearLayout_root);
    }


}
