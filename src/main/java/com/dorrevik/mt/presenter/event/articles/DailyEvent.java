/*
 * Carries one Daily object to the view, held as given and fixed once the event is built.
 */
package com.dorrevik.mt.presenter.event.articles;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.articles.Daily;

public class DailyEvent implements Event {
    private Daily daily;

    public DailyEvent(Daily daily) {
        this.daily = daily;
    }

    public Daily getDaily() {
        return daily;
    }
}
