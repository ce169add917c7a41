/*
 * Address book operations for a user token. fetchAddresses requests the list, caches the result
 * string under the request's full URL and posts an AddGetListEvent. loadCachedAddresses rebuilds
 * the same key from the token and reads the cache with no network call. Create, delete and edit
 * all call fetchAddresses after a successful reply, so views get a fresh list event rather than a
 * result for each operation. Setting the default address posts a BooleanEvent(true) before that
 * refresh. Failed replies are posted as errors by BasePresenter.isSuccess.
 */
package com.dorrevik.mt.presenter.address;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.dorrevik.mt.net.api.address.AddressCreate;
import com.dorrevik.mt.net.api.address.AddressDelete;
import com.dorrevik.mt.net.api.address.AddressEdit;
import com.dorrevik.mt.net.api.address.AddressList;
import com.dorrevik.mt.net.api.address.AddressSetDefault;
import com.dorrevik.mt.api.response.BaseResponse;
import com.dorrevik.mt.presenter.BasePresenter;
import com.dorrevik.mt.presenter.event.BooleanEvent;
import com.dorrevik.mt.presenter.event.address.AddGetListEvent;
import com.dorrevik.mt.presenter.model.address.Address;
import com.dorrevik.mt.util.StringUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddressPresenter extends BasePresenter {
    public void fetchAddresses(final String token) {
        // The request object also supplies the cache key, which has to match the key that
        // loadCachedAddresses builds from the same token.
        final AddressList addressList = new AddressList(token);
        request(addressList, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (isSuccess(jsonObject)) {
                    BaseResponse response = new BaseResponse(jsonObject);
                    String jsonString = response.getResult();
                    // The expiry value is 60·60·24·30 = 2,592,000. The raw result string is stored
                    // rather than the parsed list, so loadCachedAddresses parses it again.
                    putCache(addressList.getFullUrl(), jsonString, 60 * 60 * 24 * 30);
                    Type type = new TypeToken<List<Address>>() {
                    }.getType();
                    ArrayList addresses = parseJsonList(jsonString, type);
                    AddGetListEvent event = new AddGetListEvent(addresses);
                    postEvent(event);
                }
            }
        });
    }

    /**
     * Returns null when nothing is cached or the entry has expired, because getCache maps an
     * expired entry to null. In that case the list is only available through fetchAddresses.
     */
    public ArrayList<Address> loadCachedAddresses(String token) {
        AddressList addressList = new AddressList(token);
        String jsonString = getCache(addressList.getFullUrl());
        if (StringUtil.isEmpty(jsonString)) return null;
        Type type = new TypeToken<List<Address>>() {
        }.getType();
        return parseJsonList(jsonString, type);
    }

    public void addAddress(final String token, Address address) {
        // Copies each field out of address. Unlike the edit request, no id is sent.
        AddressCreate addressCreate = new AddressCreate(token, address.getName(), address.getMobile(), address.getCountry(),
                address.getProvince(), address.getCity(), address.getZone(), address.getAddress(), address.getZipcode(), address.getTelephone());
        request(addressCreate, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (isSuccess(jsonObject)) {
                    BaseResponse response = new BaseResponse(jsonObject);
                    String jsonString = response.getResult();
                    // The list is refreshed rather than parsed from the create reply, so the new
                    // entry reaches views through AddGetListEvent.
                    fetchAddresses(token);
                }
            }
        });
    }

    public void deleteAddress(final String token, Address address) {
        // Only the id identifies the entry to delete.
        AddressDelete addressDelete = new AddressDelete(token, address.getId());
        request(addressDelete, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (isSuccess(jsonObject)) {
                    fetchAddresses(token);
                }
            }
        });
    }

    public void updateAddress(final String token, Address address) {
        // Sends the same fields as create, plus the id of the entry being changed.
        AddressEdit addressEdit = new AddressEdit(token, address.getId(), address.getName(), address.getMobile(),
                address.getCountry(), address.getProvince(), address.getCity(), address.getZone(), address.getAddress(),
                address.getZipcode(), address.getTelephone());
        request(addressEdit, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (isSuccess(jsonObject)) {
                    fetchAddresses(token);
                }
            }
        });
    }

    public void setDefaultAddress(final String token, Address address) {
        AddressSetDefault setDefault = new AddressSetDefault(token, address.getId());
        request(setDefault, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (isSuccess(jsonObject)) {
                    // The BooleanEvent is posted before the refresh request is queued, so
                    // listeners see it ahead of the new list event.
                    postEvent(new BooleanEvent(true));
                    fetchAddresses(token);
                }
            }
        });
    }
}
