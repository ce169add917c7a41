package com.dorrevik.mt.presenter.model.articles;

/**
 * 每日推荐
 */
public class Daily {
}
