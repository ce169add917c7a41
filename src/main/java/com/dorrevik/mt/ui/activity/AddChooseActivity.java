/*
 * Lets the user pick one address from a list and returns its id to the caller. The preselected id
 * comes in the "chooseId" extra. onStart shows the cached addresses at once and asks the presenter
 * for fresh ones, which arrive as an AddGetListEvent and rebuild the adapter. Tapping a row or
 * pressing confirm returns the adapter's chosen id with result code 1; any other exit keeps the
 * RESULT_CANCELED set in onStart.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.address.AddressPresenter;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.ui.adapter.MTAddChooseAdapter;
import com.dorrevik.mt.ui.adapter.RecycleItemClickListener;

import java.util.ArrayList;

public class AddChooseActivity extends MTBaseActivity {

    @InjectView(R.id.linearLayout_addlist)
    LinearLayout linearLayout_addlist;
    @InjectView(R.id.relativeLayout_addadd)
    RelativeLayout relativeLayout_addadd;

    RecyclerView recyclerView;

    private AddressPresenter presenter;

    private ArrayList<Address> addresses;

    private MTAddChooseAdapter adapter;

    private String chooseId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addchoose);
        ButterKnife.inject(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        presenter = new AddressPresenter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Passed unchanged to each adapter built in showList; it is null when the extra is absent.
        chooseId = getIntent().getStringExtra("chooseId");

        hideViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The cache is loaded before showList so the list appears immediately; the fetched list
        // replaces it when its event arrives.
        loadAddresses();
        showList();
        // Default result, replaced only by returnChoice.
        setResult(RESULT_CANCELED);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void hideViews() {
        linearLayout_addlist.setVisibility(View.INVISIBLE);
        relativeLayout_addadd.setVisibility(View.INVISIBLE);
    }

    public void onEventMainThread(AddGetListEvent event) {
        addresses = event.getAddressArrayList();
        showList();
        hideLoading();
    }

    private void loadAddresses() {
        addresses = presenter.loadCachedAddresses(MTApplication.token);
        // A missing cache becomes an empty list, so the adapter always gets a list.
        if (addresses == null) {
            addresses = new ArrayList<>();
        }
        presenter.fetchAddresses(MTApplication.token);
    }

    /**
     * Hides both panels, builds a new adapter over the current list and shows the panels again; it
     * runs on every start and on every list event.
     */
    private void showList() {
        hideViews();
        RecycleItemClickListener listener = new RecycleItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap marks the row as chosen and returns at once, without needing confirm.
                adapter.setChooseId(addresses.get(position).getId());
                returnChoice();
            }
        };
        linearLayout_addlist.setVisibility(View.VISIBLE);
        relativeLayout_addadd.setVisibility(View.VISIBLE);
        adapter = new MTAddChooseAdapter(this, recyclerView, listener, addresses, chooseId);
        recyclerView.setAdapter(adapter);
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @OnClick(R.id.textView_addaddtop)
    public void gotoAddAddress() {
        // Request code 1. The result is only passed to super, but onStart runs again on return and
        // reloads the list.
        startActivityForResult(new Intent(this, AddAddressActivity.class), 1);
    }

    @OnClick(R.id.textView_confirm)
    public void confirm() {
        returnChoice();
    }

    private void returnChoice() {
        Intent intent = new Intent();
        // The adapter's id is either a tapped row's id or the initial chooseId.
        intent.putExtra("chooseId", adapter.getChooseId());
        setResult(1, intent);
        finish();
    }

    @Override
    protected void onActivityResult(
            int requestCode, int resultCode,
            Intent data
    ) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
