/*
 * Carries one Trial to listeners of the trial detail event; the value is set only through the
 * constructor.
 */
package com.dorrevik.mt.presenter.event.trial;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.trial.Trial;

/**
 * 试用详情事件
 */
public class TrialDetailEvent implements Event {
    private Trial trial;

    public TrialDetailEvent(Trial trial) {
        this.trial = trial;
    }

    public Trial getTrial() {
        return trial;
    }
}
