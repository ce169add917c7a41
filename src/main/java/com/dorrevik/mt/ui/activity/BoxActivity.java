/*
 * Lists boxes in a RecyclerView and sends taps to the detail screen or the share flow. onStart
 * fills the list from the presenter's cache for the GENERAL type, or else requests it; the result
 * then comes in through the BoxGetListEvent handler. Tapping an item first starts that box's
 * detail request and then opens BoxDetailActivity with the id under the "BoxId" extra. Tapping
 * share saves the position and bitmap, shows loading and asks SharePresenter for a URL; the
 * ShareUrlEvent handler later builds the popup from those saved values. The adapter is created in
 * onCreate and must exist before onStart calls setData.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.net.api.box.BoxListNew;
import com.dorrevik.mt.presenter.box.BoxPresenter;
import com.dorrevik.mt.presenter.event.MessageEvent;
import com.dorrevik.mt.presenter.event.box.BoxGetListEvent;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.share.SharePresenter;
import com.dorrevik.mt.presenter.model.box.Box;
import com.dorrevik.mt.ui.adapter.MTBoxAdapter;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;

import java.util.ArrayList;

/**
 * Shows the general box list from cache, else requests it (BoxGetListEvent); shareIndex and
 * shareBitmap hold the item being shared until its ShareUrlEvent arrives.
 */
public class BoxActivity extends MTBaseActivity {

    private RecyclerView recyclerView;
    private ArrayList<Box> boxList;
    private MTBoxAdapter adapter;
    private BoxPresenter presenter;
    private Bitmap shareBitmap;
    /**
     * Position of the item whose share URL was last requested. It stays -1 until the first share
     * click sets it.
     */
    private int shareIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_box);
        ButterKnife.inject(this);
        setupRecyclerView();
        presenter = new BoxPresenter();
    }

    private void setupRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(BoxActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        boxList = new ArrayList<>();
        MTBoxAdapter.BoxItemClick itemClick = new MTBoxAdapter.BoxItemClick() {
            @Override
            public void onItemClick(int position) {
                // This reads the boxList field at tap time. onStart or the list event may have
                // replaced that list after the adapter was built, so the position refers to the
                // most recently set data.
                String boxId = boxList.get(position).getId();
                // Starts the detail request before the detail screen opens. It passes the same
                // empty third argument that BoxDetailActivity passes to getCachedBoxDetail.
                prefetchBoxDetail(boxId);
                Intent intent = new Intent(BoxActivity.this, BoxDetailActivity.class);
                // The key must match the getStringExtra call in BoxDetailActivity.onCreate.
                intent.putExtra("BoxId", boxId);
                startActivity(intent);
            }
        };
        adapter = new MTBoxAdapter(BoxActivity.this, recyclerView, boxList, itemClick);
        adapter.setShareClick(new MTBoxAdapter.ShareClick() {
            @Override
            public void onShareClick(int position,Bitmap itemBitmap) {
                // The URL comes back later as a ShareUrlEvent, so the item's position and bitmap
                // are kept in fields for that handler to use.
                shareIndex = position;
                shareBitmap = itemBitmap;
                SharePresenter sharePresenter = new SharePresenter();
                // Loading is hidden again in onEventMainThread(ShareUrlEvent).
                showLoading();
                sharePresenter.fetchShareUrl(MTApplication.token, "box", boxList.get(position).getId());
            }
        });
        recyclerView.setAdapter(adapter);

    }

    private void prefetchBoxDetail(String boxId) {
        presenter.getBoxDetail(MTApplication.token, boxId, "");
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }

    @Override
    protected void onStart() {
        // 先取缓存，有数据就直接显示
        ArrayList<Box> cachedList = presenter.getCachedBoxList(MTApplication.token, BoxListNew.ListType.GENERAL);
        super.onStart();
        // A null or empty cached list both count as no cache, so an empty list always triggers a
        // new request.
        if (cachedList != null && cachedList.size() != 0) {
            // The field is replaced so that later tap and share positions index the list the
            // adapter now shows.
            boxList = cachedList;
            adapter.setData(boxList);
        } else {
            // The list arrives later in onEventMainThread(BoxGetListEvent).
            presenter.getBoxList(MTApplication.token, BoxListNew.ListType.GENERAL);
        }
    }

    /**
     * Replaces the field, not just the adapter data, so click handlers look up positions in the
     * new list.
     */
    public void onEventMainThread(BoxGetListEvent event) {
        hideLoading();
        boxList = event.getBoxList();
        adapter.setData(boxList);
    }

    /**
     * The empty body overrides the base class handler, so MessageEvents are ignored on this
     * screen.
     */
    @Override
    public void onEventMainThread(MessageEvent messageEvent) {

    }

/**
 * Title and description come from getTitle and getForeword of the item at the saved shareIndex.
 * The popup uses the bitmap captured at the share click and is anchored to the list.
 */
public void onEventMainThread(ShareUrlEvent event) {
    hideLoading();
    String title = boxList.get(shareIndex).getTitle();
    String des = boxList.get(shareIndex).getForeword();
    String url = event.getShareUrl().getUrl();

    SharePopupWindow popupWindow = new SharePopupWindow(this, title, des, url, shareBitmap);
    popupWindow.show(recyclerView);
}
}
