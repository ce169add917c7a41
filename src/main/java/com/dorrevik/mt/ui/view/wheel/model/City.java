/*
 * A city node holding a name and a list of districts; callers add to the returned live list
 * directly, as the XML handler does.
 */
package com.dorrevik.mt.ui.view.wheel.model;

import java.util.ArrayList;
import java.util.List;

/** 市：名称和下属区/县 */
public class City {
    private String name;
    private List<District> districts = new ArrayList<District>();

    public City(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<District> getDistricts() {
        return districts;
    }
}
