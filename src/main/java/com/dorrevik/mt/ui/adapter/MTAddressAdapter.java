/*
 * Lists saved addresses for the address-management screen and routes each row's actions back to
 * that screen. A row tap opens AddAddressActivity with the row's Address in the "address" extra.
 * The delete icon calls the screen's deleteAddress, and the label on a non-default address calls
 * setDefaultAddress. The adapter never edits the list itself, so the screen must change the list
 * and notify the adapter. The constructor takes AddManagerActivity rather than a plain Context
 * because those two methods live on it.
 */
package com.dorrevik.mt.ui.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.ui.activity.AddAddressActivity;
import com.dorrevik.mt.ui.activity.AddManagerActivity;

import java.util.ArrayList;

public class MTAddressAdapter extends RecyclerView.Adapter<MTAddressAdapter.SimpleViewHolder> {

    private AddManagerActivity mContext;
    private RecyclerView mRecyclerView;

    // 列表
    private ArrayList<Address> addressArrayList;

    public MTAddressAdapter(AddManagerActivity context, RecyclerView recyclerView, ArrayList<Address> addressList) {
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.addressArrayList = addressList;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_address, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

        // Captured as final so each listener acts on the address bound now, not on whatever this
        // recycled row shows later.
        final Address address = addressArrayList.get(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, AddAddressActivity.class);
                // This compiles only because Address is Serializable or Parcelable, which is what
                // lets it travel in an Intent extra.
                intent.putExtra("address", address);
                mContext.startActivity(intent);
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal and refresh are left to the screen; nothing here touches
                // addressArrayList.
                mContext.deleteAddress(address);
            }
        });

        holder.name.setText(address.getName());

        holder.phone.setText(address.getMobile());

        // Joined without separators, the same way as in the choose list.
        String addressStr = address.getProvince() + address.getCity() + address.getZone() + address.getAddress();
        holder.address.setText(addressStr);

        // An is_default of 1 marks the default address. Any other value, 0 included, shows the
        // pink "set default" prompt and makes it tappable.
        if(addressArrayList.get(position).getIs_default()==1){
            holder.isDefault.setText(mContext.getResources().getString(R.string.defaultadd));
            holder.isDefault.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            // 复用的列表项可能残留其他地址的点击事件
            holder.isDefault.setOnClickListener(null);
        }else{
            holder.isDefault.setText(mContext.getResources().getString(R.string.setdefaultaddress));
            holder.isDefault.setTextColor(mContext.getResources().getColor(R.color.text_pink));
            // A new listener is made on each bind so that it refers to the address of this row,
            // not to an address the recycled row showed before.
            holder.isDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.setDefaultAddress(address);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return addressArrayList.size();
    }


    public static class SimpleViewHolder extends RecyclerView.ViewHolder {

        public ImageView delete;

        public TextView name;

        public TextView phone;

        public TextView address;

        public TextView isDefault;

        public SimpleViewHolder(View view) {
            super(view);
            delete = (ImageView) view.findViewById(R.id.imageView_delete);
            name = (TextView) view.findViewById(R.id.textView_name);
            phone = (TextView) view.findViewById(R.id.textView_phone);
            address = (TextView) view.findViewById(R.id.textView_address);
            isDefault = (TextView) view.findViewById(R.id.textView_isdefault);
        }
    }

}
