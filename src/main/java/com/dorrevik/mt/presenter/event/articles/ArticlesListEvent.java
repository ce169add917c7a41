/*
 * Carries a loaded list of articles to whoever handles the event. The list is held as given, not
 * copied.
 */
package com.dorrevik.mt.presenter.event.articles;

import com.dorrevik.mt.presenter.event.Event;
import com.dorrevik.mt.presenter.model.articles.Article;

import java.util.List;

/**
 * 文章列表事件
 */
public class ArticlesListEvent implements Event {
    private List<Article> articleList;

    public ArticlesListEvent(List<Article> articleList) {
        this.articleList = articleList;
    }

    public List<Article> getArticleList() {
        return articleList;
    }
}
