/*
 * An immutable pair of a district's name and code; the parser fills the code from the zipcode
 * attribute.
 */
package com.dorrevik.mt.ui.view.wheel.model;

/** 区/县：名称和邮编 */
public class District {
    private String name;
    private String code;

    public District(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
