/*
 * Lists lightning items in a RecyclerView and sends taps to the detail screen or the share flow.
 * ButterKnife.inject must run before setupRecyclerView, because that method uses the injected
 * recyclerView. onStart shows the cached ALL list, or else requests it, and the LightningListEvent
 * handler sets the result. Tapping an item starts loading its detail and opens
 * LightningDetailActivity; tapping share saves the position and bitmap until the ShareUrlEvent
 * handler shows the popup. onDestroy asks the adapter to cancel its countdown timers.
 */
package com.dorrevik.mt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.dorrevik.mt.R;
import com.dorrevik.mt.api.request.lightning.NewListRequest;
import com.dorrevik.mt.application.MTApplication;
import com.dorrevik.mt.presenter.event.lightning.LightningListEvent;
import com.dorrevik.mt.presenter.event.share.ShareUrlEvent;
import com.dorrevik.mt.presenter.lightning.LightningPresenter;
import com.dorrevik.mt.presenter.share.SharePresenter;
import com.dorrevik.mt.presenter.model.lightning.Lightning;
import com.dorrevik.mt.ui.adapter.MTLightAdapter;
import com.dorrevik.mt.ui.view.popupwindow.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class LightningActivity extends MTBaseActivity {

    @InjectView(R.id.recyclerView)
    RecyclerView recyclerView;

    private LightningPresenter presenter;
    private List<Lightning> lightningList;
    private MTLightAdapter adapter;
    private Bitmap shareBitmap;
    /**
     * Position of the item whose share URL was last requested. It stays -1 until the first share
     * click sets it.
     */
    private int shareIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quacksale);
        ButterKnife.inject(this);
        setupRecyclerView();
        presenter = new LightningPresenter();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(LightningActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        lightningList = new ArrayList<>();
        MTLightAdapter.LightningItemClick itemClick = new MTLightAdapter.LightningItemClick() {
            @Override
            public void onItemClick(int position) {
                // Indexes the lightningList field at tap time, which onStart or the list event may
                // have replaced.
                String id = lightningList.get(position).getId();
                presenter.loadLightningDetail(MTApplication.token, id, "");
                Intent intent = new Intent(LightningActivity.this, LightningDetailActivity.class);
                // The key is used exactly as spelled here, and the receiving screen must read the
                // same string.
                intent.putExtra("lingtningId", id);
                startActivity(intent);
            }
        };
        adapter = new MTLightAdapter(LightningActivity.this, recyclerView, lightningList, itemClick);
        adapter.setShareClick(new MTLightAdapter.ShareClick() {
            @Override
            public void onShareClick(int position,Bitmap bitmap) {
                // Kept in fields because the URL comes back later in a ShareUrlEvent.
                shareIndex = position;
                shareBitmap = bitmap;
                SharePresenter sharePresenter = new SharePresenter();
                showLoading();
                // "lightning" is the share type here, and loading is hidden again in the
                // ShareUrlEvent handler.
                sharePresenter.fetchShareUrl(MTApplication.token, "lightning", lightningList.get(position).getId());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        // 先取缓存，有数据就直接显示
        List<Lightning> cachedList = presenter.getCachedLightningList(MTApplication.token, NewListRequest.ListType.ALL);
        super.onStart();
        // A null or empty cache both lead to a network request.
        if (cachedList != null && cachedList.size() != 0) {
            lightningList = cachedList;
            adapter.setData(lightningList);
        } else {
            presenter.loadLightningList(MTApplication.token, NewListRequest.ListType.ALL);
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that ended before setupRecyclerView assigned adapter.
        // The timers are cancelled before super.onDestroy runs.
        if (adapter != null) {
            adapter.cancelAllCountDownTimer();
        }
        super.onDestroy();
    }

    /**
     * Replaces the field as well as the adapter data, so tap and share positions index the new
     * list.
     */
    public void onEventMainThread(LightningListEvent event) {
        lightningList = event.getLightningList();
        hideLoading();
        adapter.setData(lightningList);
    }

    /**
     * Item titles here come from getName, not getTitle, and the popup is anchored to the list with
     * the bitmap saved at the share click.
     */
    public void onEventMainThread(ShareUrlEvent event) {
        hideLoading();
        String title = lightningList.get(shareIndex).getName();
        String des = lightningList.get(shareIndex).getForeword();
        String url = event.getShareUrl().getUrl();

        SharePopupWindow popupWindow = new SharePopupWindow(this, title, des, url, shareBitmap);
        popupWindow.show(recyclerView);
    }

    @OnClick(R.id.imageView_back)
    public void back() {
        finish();
    }
}
