/*
 * Describes one page of the newer article list for a category, sent together with the user's
 * token.
 */
package com.dorrevik.mt.net.api.articles;

import com.dorrevik.mt.api.ApiUrl;

public class ArticleNewList extends ApiUrl {

    public ArticleNewList(String token, String categoryId, int page, int pageSize) {
        super("articles", "getListNew");
        putParam("token", token);
        putParam("category_id", categoryId);
        // The ints are sent as decimal text, so page 2 becomes "2".
        putParam("page", "" + page);
        putParam("pagesize", "" + pageSize);
    }
}
