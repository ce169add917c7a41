/*
 * A SAX handler that builds a province, city and district tree as elements start. Each province or
 * city becomes the current parent for the elements after it, so the nesting comes from document
 * order, not from end tags. getProvinces returns the list filled during parsing.
 */
package com.dorrevik.mt.ui.view.wheel.parser;

import com.dorrevik.mt.ui.view.wheel.model.City;
import com.dorrevik.mt.ui.view.wheel.model.District;
import com.dorrevik.mt.ui.view.wheel.model.Province;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/province_data.xml：
 * &lt;province name&gt; 包含 &lt;city name&gt;，city 包含 &lt;district name zipcode&gt;
 */
public class ProvinceXmlHandler extends DefaultHandler {

    private List<Province> provinces = new ArrayList<Province>();
    private Province province;
    /**
     * The most recently started city; every district that follows is added to it.
     */
    private City city;

    public List<Province> getProvinces() {
        return provinces;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Matches on qName, so element names must be unprefixed; any other element is ignored.
        if (qName.equals("province")) {
            province = new Province(attributes.getValue("name"));
            provinces.add(province);
        } else if (qName.equals("city")) {
            city = new City(attributes.getValue("name"));
            // A city before any province, or a district before any city, finds a null parent and
            // throws NullPointerException.
            province.getCities().add(city);
        } else if (qName.equals("district")) {
            city.getDistricts().add(new District(attributes.getValue("name"),
                    attributes.getValue("zipcode")));
        }
    }
}
