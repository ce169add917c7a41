/*
 * Shows a list of addresses and highlights the one whose id equals a stored chosen id. A row tap
 * only reports the tapped position to the supplied listener. The owner is expected to pass the
 * matching id back through setChooseId, which stores it and redraws every row so the old highlight
 * clears and the new one appears. The list is the caller's own instance, read again on each bind
 * and on each item count.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.presenter.model.address.Address;

import java.util.ArrayList;

public class MTAddChooseAdapter extends RecyclerView.Adapter<MTAddChooseAdapter.SimpleViewHolder> {

    private Context mContext;
    private RecyclerView mRecyclerView;

    // 监听函数
    private RecycleItemClickListener recycleItemClickListener;

    // 列表
    private ArrayList<Address> addressArrayList;

    // 选中的列表项
    private String choosedId;

    public MTAddChooseAdapter(Context context, RecyclerView recyclerView, RecycleItemClickListener itemClickListener, ArrayList<Address> addressList, String choosedId) {
        this.mContext = context;
        this.recycleItemClickListener = itemClickListener;
        this.mRecyclerView = recyclerView;
        this.addressArrayList = addressList;
        this.choosedId = choosedId;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chooseaddress, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {
        final Address address = addressArrayList.get(position);

        holder.name.setText(address.getName());

        holder.phone.setText(address.getMobile());

        // The parts are joined with no separator, so province, city, zone and street run together
        // as one string.
        String addressStr = address.getProvince() + address.getCity() + address.getZone() + address.getAddress();
        holder.address.setText(addressStr);

        // 设置默认的背景（当前列表未选中）
        holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        // INVISIBLE rather than GONE keeps the check mark's space, so chosen and unchosen rows lay
        // out alike. Resetting both looks before the match test clears a highlight left on a
        // recycled row.
        holder.choose.setVisibility(View.INVISIBLE);

        // Every address needs a non-null id here, because equals is called on the result of
        // getId().
        if(addressArrayList.get(position).getId().equals(choosedId)){
            holder.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.add_bg_choosed));
            holder.choose.setVisibility(View.VISIBLE);
        }

        // 点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recycleItemClickListener != null) {
                    // Only the position is reported; the adapter's chosen id stays unchanged until
                    // setChooseId is called.
                    recycleItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return addressArrayList.size();
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linearLayout_item;

        public ImageView choose;

        public TextView name;

        public TextView phone;

        public TextView address;


        public SimpleViewHolder(View view) {
            super(view);
            linearLayout_item = (LinearLayout) view.findViewById(R.id.linearLayout_item);
            choose = (ImageView) view.findViewById(R.id.imageView_choosed);
            name = (TextView) view.findViewById(R.id.textView_name);
            phone = (TextView) view.findViewById(R.id.textView_phone);
            address = (TextView) view.findViewById(R.id.textView_address);
        }
    }

    public String getChooseId() {
        return choosedId;
    }

    public void setChooseId(String choosedId) {
        this.choosedId = choosedId;
        // Redraws all rows because both the newly chosen row and the previously chosen row must
        // change, and the old row's position is not tracked.
        notifyDataSetChanged();
    }
}
