package com.dorrevik.mt.presenter.model.config;

/**
 * 静态资源地址替换规则：把 search 替换为 replace（其中可含 {domain} 占位符）。
 */
public class UrlReplacement {
    private String search;
    private String replace;

    public String getSearch() {
        return search;
    }

    public String getReplace() {
        return replace;
    }
}
