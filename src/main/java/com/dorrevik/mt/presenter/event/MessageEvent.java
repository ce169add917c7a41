/*
 * Carries a message and a tag from the code that produced it to whoever handles the event.
 */
package com.dorrevik.mt.presenter.event;

/**
 * 消息事件：消息内容，以及区分来源请求的标签。
 */
public class MessageEvent implements Event {
    private String message;
    private String tag;

    public MessageEvent(String message, String tag) {
        this.message = message;
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }
}
