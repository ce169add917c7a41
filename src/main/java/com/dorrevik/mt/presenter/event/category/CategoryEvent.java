/*
 * Carries the Category that CategoryPresenter parses from a successful response to the view,
 * unchanged after construction.
 */
package com.dorrevik.mt.presenter.event.category;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.category.Category;

public class CategoryEvent implements Event {
    private Category category;

    public CategoryEvent(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }
}
