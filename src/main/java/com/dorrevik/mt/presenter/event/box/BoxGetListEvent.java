/*
 * Carries the Box list that BoxPresenter parses from a non-empty result to the view; the getter
 * returns that same list.
 */
package com.dorrevik.mt.presenter.event.box;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.box.Box;

import java.util.ArrayList;

public class BoxGetListEvent implements Event {
    private ArrayList<Box> boxList;

    public BoxGetListEvent(ArrayList<Box> boxList) {
        this.boxList = boxList;
    }

    public ArrayList<Box> getBoxList() {
        return boxList;
    }
}
