/*
 * Carries the list of trial applications to event listeners; the constructor stores the given list
 * reference, which the getter returns unchanged.
 */
package com.dorrevik.mt.presenter.event.trial;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.trial.Trial;

import java.util.List;

/**
 * 试用申请列表
 */
public class TrialGetListEvent implements Event {
    private List<Trial> trialList;

    /**
     * 构造方法
     *
     * @param trialList 申请列表
     */
    public TrialGetListEvent(List<Trial> trialList) {
        this.trialList = trialList;
    }

    public List<Trial> getTrialList() {
        return trialList;
    }
}
