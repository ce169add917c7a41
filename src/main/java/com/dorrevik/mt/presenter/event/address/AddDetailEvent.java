/*
 * Carries one AddressDetail to the view; the object is held as given and cannot be replaced after
 * construction.
 */
package com.dorrevik.mt.presenter.event.address;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.address.AddressDetail;

public class AddDetailEvent implements Event {
    private AddressDetail addressDetail;

    public AddDetailEvent(AddressDetail addressDetail) {
        this.addressDetail = addressDetail;
    }

    public AddressDetail getAddressDetail() {
        return addressDetail;
    }
}
