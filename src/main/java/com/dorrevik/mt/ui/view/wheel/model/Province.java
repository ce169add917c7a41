/*
 * A province node holding a name and a list of cities; callers add to the returned live list
 * directly, as the XML handler does.
 */
package com.dorrevik.mt.ui.view.wheel.model;

import java.util.ArrayList;
import java.util.List;

/** 省：名称和下属市 */
public class Province {
    private String name;
    private List<City> cities = new ArrayList<City>();

    public Province(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<City> getCities() {
        return cities;
    }
}
