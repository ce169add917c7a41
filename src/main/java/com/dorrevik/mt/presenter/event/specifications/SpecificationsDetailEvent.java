/*
 * Carries one specification's detail, as given, to whoever handles the event.
 */
package com.dorrevik.mt.presenter.event.specifications;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.specifications.Specification;

/**
 * 规格详情事件
 */
public class SpecificationsDetailEvent implements Event {
    private Specification specification;

    public SpecificationsDetailEvent(Specification specification) {
        this.specification = specification;
    }

    public Specification getSpecification() {
        return specification;
    }
}
