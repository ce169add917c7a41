/*
 * Holds a single share link string, which can be read but not set from outside.
 */
package com.dorrevik.mt.presenter.model.share;

/**
 * 分享链接
 */
public class ShareUrl {
    private String url;

    public String getUrl() {
        return url;
    }
}
