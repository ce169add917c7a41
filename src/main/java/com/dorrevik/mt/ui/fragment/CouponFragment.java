/*
 * Shows coupons in a vertical RecyclerView through MTCouponAdapter. setCoupons swaps in a new list
 * and uses the adapter created in onCreateView, so it can only be called once the view exists.
 */
package com.dorrevik.mt.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorrevik.mt.R;
import com.dorrevik.mt.presenter.model.coupon.Coupon;
import com.dorrevik.mt.ui.adapter.MTCouponAdapter;

import java.util.ArrayList;

public class CouponFragment extends Fragment {

    private View rootView;
    private RecyclerView recyclerView;
    private MTCouponAdapter adapter;

    /**
     * Starts empty so the adapter gets a non-null list before any coupons are set.
     */
    private ArrayList<Coupon> coupons = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_coupon, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        initRecyclerView();
        return rootView;
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new MTCouponAdapter(getActivity(), recyclerView, coupons);
        recyclerView.setAdapter(adapter);
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
        adapter.setCouponList(this.coupons);
    }
}
