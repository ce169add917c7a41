/*
 * Carries the BoxDetail that BoxPresenter.getBoxDetail parses to the view, holding the same
 * reference it was given.
 */
package com.dorrevik.mt.presenter.event.box;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.box.BoxDetail;

public class BoxDetailEvent implements Event {
    private BoxDetail boxDetail;

    public BoxDetailEvent(BoxDetail boxDetail) {
        this.boxDetail = boxDetail;
    }

    public BoxDetail getBoxDetail() {
        return boxDetail;
    }
}
