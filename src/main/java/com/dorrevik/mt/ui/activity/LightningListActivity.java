/*
 * Lists all lightning sale items in a RecyclerView and opens the detail screen for a tapped row.
 * The list is requested in onStart when nothing is loaded yet, or when the global
 * MTApplication.paused flag is set, and the LightningListEvent handler swaps in the new data. The
 * adapter runs per-row countdown timers, which are cancelled when the activity is destroyed.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrevik.mt.R;
import com.dorrevik.mt.api.request.lightning.NewListRequest;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.lightning.LightningListEvent;
import com.dorrevik.mt.presenter.lightning.LightningPresenter;
import com.dorrevik.mt.presenter.model.lightning.Lightning;
import com.dorrevik.mt.ui.adapter.LightningAdapter;
import com.dorrevik.mt.ui.adapter.RecycleItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class LightningListActivity extends MTBaseActivity {

    /**
     * The same list object the adapter shows. The item click handler indexes into this field, so
     * it must always be reassigned together with adapter.setData.
     */
    private List<Lightning> lightningList;
    private LightningAdapter adapter;
    private RecyclerView recyclerView;
    private LightningPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightning_list);
        initViews();
        presenter = new LightningPresenter();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        lightningList = new ArrayList<>();
        adapter = new LightningAdapter(this, recyclerView, lightningList, new RecycleItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String id = lightningList.get(position).getId();
                presenter.loadLightningDetail(MTApplication.token, id, "");
                Intent intent = new Intent(LightningListActivity.this, LightningDetail3Activity.class);
                // The key spelling must match what LightningDetail3Activity reads from the Intent.
                intent.putExtra("lingtningId", id);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);

        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The first branch covers a first start or an empty result. The second covers a refresh
        // requested elsewhere through the application-wide flag, which is cleared here so it acts
        // once.
        if (lightningList == null || lightningList.size() <= 0) {
            requestList();
        }
        if (MTApplication.paused) {
            MTApplication.paused = false;
            requestList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Stops the row timers so they no longer run after the screen is gone.
            adapter.cancelAllCountDownTimer();
        }
    }

    private void requestList() {
        showLoading();
        presenter.loadLightningList(MTApplication.token, NewListRequest.ListType.ALL);
    }

    public void onEventMainThread(LightningListEvent event) {
        hideLoading();
        lightningList = event.getLightningList();
        adapter.setData(lightningList);
    }
}
