/*
 * Holds a specification's images as one comma-separated string, which callers must split into
 * separate addresses.
 */
package com.dorrevik.mt.presenter.model.specifications;

/**
 * 规格
 */
public class Specification {
    /**
     * 图片地址，以逗号分隔
     */
    private String images;

    public String getImages() {
        return images;
    }
}
