/*
 * Describes the call for the children of a category, given by its numeric id.
 */
package com.dorrevik.mt.net.api.category;

import com.dorrevik.mt.api.ApiUrl;

public class CategoryChildren extends ApiUrl {

    public CategoryChildren(int id) {
        super("category", "getChildren");
        putParam("id", "" + id);
    }
}
