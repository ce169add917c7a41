/*
 * Carries a list of Address objects to the view; the getter returns the same list reference that
 * was passed to the constructor.
 */
package com.dorrevik.mt.presenter.event.address;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.address.Address;

import java.util.ArrayList;

public class AddGetListEvent implements Event {
    private ArrayList<Address> addressArrayList;

    public AddGetListEvent(ArrayList<Address> addressArrayList) {
        this.addressArrayList = addressArrayList;
    }

    public ArrayList<Address> getAddressArrayList() {
        return addressArrayList;
    }
}
