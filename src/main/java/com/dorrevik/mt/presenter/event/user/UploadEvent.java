/*
 * Carries the address of an uploaded image, or null on failure, to whoever handles the event.
 */
package com.dorrevik.mt.presenter.event.user;

import com.dorrevik.mt.presenter.event.Event;

/**
 * 上传图片事件；url 为 null 表示上传失败。
 */
public class UploadEvent implements Event {
    private String url;

    public UploadEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
