/*
 * Lists boxes in a RecyclerView, and a tap on a row opens BoxDetail3Activity with that box's id as
 * the "BoxId" extra. On each start the list is fetched from BoxPresenter unless boxes are already
 * loaded and MTApplication.paused is false. paused is cleared before the fetch. A BoxGetListEvent
 * replaces the list and hands it to the adapter.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorrevik.mt.R;
import com.dorrevik.mt.net.api.box.BoxListNew;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.box.BoxPresenter;
import com.dorrevik.mt.presenter.event.box.BoxGetListEvent;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.ui.adapter.BoxAdapter;
import com.dorrevik.mt.ui.adapter.RecycleItemClickListener;
import com.dorrevik.mt.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class BoxListActivity extends MTBaseActivity {

    private BoxPresenter presenter;

    private RecyclerView recyclerView;

    private BoxAdapter adapter;

    private List<Box> boxes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box_list);
        initViews();

        presenter = new BoxPresenter();


    }
    private void initViews(){
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //adapter init
        boxes = new ArrayList<Box>();
        // The listener reads the boxes field at the moment of the click. After an event replaces
        // the list, the position therefore indexes into the newest list.
        adapter = new BoxAdapter(this,recyclerView,boxes,new RecycleItemClickListener() {
            @Override
            public void onItemClick(int itemPosition) {
                String boxId = boxes.get(itemPosition).getId();
                Intent intent = new Intent(BoxListActivity.this, BoxDetail3Activity.class);
                intent.putExtra("BoxId", boxId);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.imageView_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtils.log("BoxListActivity onStart");
        // For example, the first start has no boxes and fetches. A return after a like in the
        // detail screen set paused, so it fetches again and clears the flag. A plain return with
        // boxes loaded fetches nothing.
        if (boxes.size() > 0 && !MTApplication.paused)
            return;
        else
            MTApplication.paused = false;
        requestBoxList();
    }

    private void requestBoxList() {
        showLoading();
        // request data
        presenter.getBoxList(MTApplication.token, BoxListNew.ListType.GENERAL);
    }

    private void refreshAdapter() {
        adapter.setData(boxes);
    }

    public void onEventMainThread(BoxGetListEvent event) {
        hideLoading();
        // The field is pointed at the event's list rather than filled from it, so the adapter
        // receives the new list through setData.
        boxes = event.getBoxList();
        refreshAdapter();
    }

}
