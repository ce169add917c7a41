/*
 * Holds one display item: an image, text and an address. The method value decides how the item is
 * opened. action names the in-app target, and url is the address to open.
 */
package com.dorrevik.mt.presenter.model.config;

/**
 * 通用展示项
 * method: "internal"、"webview" 或 "image"；action: 内部跳转的目标。
 */
public class GeneralInfo {
    private String method;
    private String action;
    private String img;
    private String text;
    private String url;

    public String getMethod() {
        return method;
    }

    public String getAction() {
        return action;
    }

    public String getImg() {
        return img;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
