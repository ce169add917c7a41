/*
 * Holds one category node. Its children are Category objects too, so the tree can be walked
 * recursively to any depth.
 */
package com.dorrevik.mt.presenter.model.category;

import java.util.List;

/**
 * 分类
 */
public class Category {
    private String id;
    private String title;
    private String pic;
    /**
     * 子分类
     */
    private List<Category> children;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPic() {
        return pic;
    }

    /**
     * Returns null if the node came without a children list.
     */
    public List<Category> getChildren() {
        return children;
    }
}
