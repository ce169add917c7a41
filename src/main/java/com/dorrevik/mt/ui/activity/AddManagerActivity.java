/*
 * Shows the user's saved addresses for management, with an empty-state panel when there are none.
 * onStart shows cached addresses and requests fresh ones, which arrive as an AddGetListEvent that
 * rebuilds the list. Both add buttons open AddAddressActivity, and coming back triggers onStart
 * and a reload. setDefaultAddress and deleteAddress are public and pass an Address with the token
 * to the presenter; a set-default result comes back as a BooleanEvent.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.event.BooleanEvent;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.ui.adapter.MTAddressAdapter;

import java.util.ArrayList;

public class AddManagerActivity extends MTBaseActivity {

    @InjectView(R.id.linearLayout_noadd)
    LinearLayout linearLayout_noadd;
    @InjectView(R.id.linearLayout_addlist)
    LinearLayout linearLayout_addlist;
    @InjectView(R.id.relativeLayout_addadd)
    RelativeLayout relativeLayout_addadd;
    @InjectView(R.id.textView_addadd)
    TextView textView_addadd;
    @InjectView(R.id.textView_addaddtop)
    TextView textView_addaddtop;

    RecyclerView recyclerView;

    private AddressPresenter presenter;

    private ArrayList<Address> addresses;

    private MTAddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmanager);
        ButterKnife.inject(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        presenter = new AddressPresenter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Called before any data so the RecyclerView already has an adapter and every panel starts
        // hidden.
        resetViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadAddresses();
        refreshList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void resetViews() {
        linearLayout_noadd.setVisibility(View.INVISIBLE);
        linearLayout_addlist.setVisibility(View.INVISIBLE);
        relativeLayout_addadd.setVisibility(View.INVISIBLE);
        // Replaces a null list with an empty one, so by the time refreshList checks, a missing
        // list and an empty list look the same.
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        adapter = new MTAddressAdapter(this, recyclerView, addresses);
        recyclerView.setAdapter(adapter);
    }

    public void onEventMainThread(AddGetListEvent event) {
        addresses = event.getAddressArrayList();
        refreshList();
        hideLoading();
    }

    private void loadAddresses() {
        // Unlike AddChooseActivity, a null cache is stored as is; resetViews later turns it into
        // an empty list.
        addresses = presenter.loadCachedAddresses(MTApplication.token);
        presenter.fetchAddresses(MTApplication.token);
    }

    private void refreshList() {
        // Every panel is hidden first, so afterwards either the empty panel alone, or the list
        // together with the add bar, is visible. With zero addresses, only linearLayout_noadd
        // shows.
        resetViews();
        if (addresses == null || addresses.size() == 0) {
            linearLayout_noadd.setVisibility(View.VISIBLE);
        } else {
            linearLayout_addlist.setVisibility(View.VISIBLE);
            relativeLayout_addadd.setVisibility(View.VISIBLE);
            // A second adapter replaces the empty one from resetViews, now built over the loaded
            // list.
            adapter = new MTAddressAdapter(this, recyclerView, addresses);
            recyclerView.setAdapter(adapter);
        }
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.textView_addadd)
    public void gotoAddAddressFromEmpty() {
        openAddAddress();
    }

    @OnClick(R.id.textView_addaddtop)
    public void gotoAddAddressFromTop() {
        openAddAddress();
    }

    private void openAddAddress() {
        // Request code 1; onActivityResult only forwards to super.
        startActivityForResult(new Intent(this, AddAddressActivity.class), 1);
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setDefaultAddress(Address addr) {
        // The loading indicator is shown before the request.
        showLoading();
        presenter.setDefaultAddress(MTApplication.token, addr);
    }

    public void onEventMainThread(BooleanEvent event) {
        // Only success shows a toast; a failed event leaves no message.
        if (event.isSuccess()) {
            showToast("设置成功");
        }
    }

    public void deleteAddress(Address addr) {
        // No loading indicator is shown here, unlike setDefaultAddress.
        presenter.deleteAddress(MTApplication.token, addr);
    }

}
