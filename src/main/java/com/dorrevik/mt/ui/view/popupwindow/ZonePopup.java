/*
 * Lets the user pick a province, city and district on three linked wheels and reports the choice
 * along with the district's code. The constructor parses the asset province_data.xml with
 * ProvinceXmlHandler into a province-name array and three maps keyed by display name. It then
 * inflates the popup, binds the listeners and fills the wheels. Moving the province wheel refills
 * the city wheel, which in turn refills the district wheel, and the selected* fields follow these
 * steps. Every wheel change is reported to changeListener. Confirm reports the current selection
 * to confirmListener and closes the popup.
 */
package com.dorrevik.mt.ui.view.popupwindow;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrevik.mt.R;
import com.dorrevik.mt.ui.view.wheel.WheelView;
import com.dorrevik.mt.ui.view.wheel.WheelChangedListener;
import com.dorrevik.mt.ui.view.wheel.adapter.ArrayWheelAdapter;
import com.dorrevik.mt.ui.view.wheel.model.City;
import com.dorrevik.mt.ui.view.wheel.model.District;
import com.dorrevik.mt.ui.view.wheel.model.Province;
import com.dorrevik.mt.ui.view.wheel.parser.ProvinceXmlHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ZonePopup implements WheelChangedListener {
    private Context context;

    private PopupWindow popupWindow;
    private TextView confirmButton;
    private TextView cancelButton;

    // 所有省
    private String[] provinces;
    // 所有省市
    private Map<String, String[]> cityMap = new HashMap<String, String[]>();
    // 所有市区
    private Map<String, String[]> districtMap = new HashMap<String, String[]>();
    // 区对应的编码
    private Map<String, String> codeMap = new HashMap<String, String>();

    // 当前省的名称
    private String selectedProvince = "";
    // 当前市的名称
    private String selectedCity = "";
    // 当前区的名称
    private String selectedDistrict = "";
    // 当前区的编码
    private String selectedCode = "";

    private WheelView provinceWheel;
    private WheelView cityWheel;
    private WheelView districtWheel;

    /**
     * Called only from the confirm button, with the selection as it stands at that moment.
     */
    private ZoneChangeListener confirmListener;
    /**
     * Called from onWheelChanged after any of the three wheels moves.
     */
    private ZoneSelectListener changeListener;

    public interface ZoneChangeListener {
        void onZoneChanged(String code, String province, String city,
                             String district);
    }

    public interface ZoneSelectListener {
        void onZoneSelected(String code, String province, String city,
                           String district);
    }

    /**
     * 地区弹出菜单
     */
    public ZonePopup(Context context) {
        this.context = context;
        // loadData must run before initView, because setupWheels reads provinces and cityMap to
        // fill the wheels.
        loadData();
        initView(this.context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.popup_addchoose, null);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);

        cancelButton = (TextView) view.findViewById(R.id.textView_cancel);
        confirmButton = (TextView) view.findViewById(R.id.textView_confirm);

        provinceWheel = (WheelView) view.findViewById(R.id.wheelView_province);
        provinceWheel.setVerticalFadingEdgeEnabled(false);
        provinceWheel.setHorizontalFadingEdgeEnabled(false);

        cityWheel = (WheelView) view.findViewById(R.id.wheelView_city);
        cityWheel.setVerticalFadingEdgeEnabled(false);
        cityWheel.setHorizontalFadingEdgeEnabled(false);

        districtWheel = (WheelView) view.findViewById(R.id.wheelView_district);
        districtWheel.setVerticalFadingEdgeEnabled(false);
        districtWheel.setHorizontalFadingEdgeEnabled(false);

        bindListeners();
        setupWheels();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void dismiss() {
        if (popupWindow.isShowing()) popupWindow.dismiss();
    }

    /**
     * Moves the wheels to the positions whose text equals the given names, comparing against the
     * arguments because each move refills the wheels below it. A name with no match leaves that
     * wheel where it was. The four strings are then stored as given; zipcode goes into selectedCode
     * without a codeMap lookup.
     */
    public void setSelected(String province, String city, String district, String zipcode) {

        int index = 0;
        int step = 0;

        for (String prov : provinces) {
            if (prov.equals(province)) {
                step = index;
                index = 0;
                provinceWheel.setCurrentItem(step);
                break;
            }
            index++;
        }

        // A province not found in cityMap yields null, and then the city wheel is not moved.
        index = 0;
        String[] cities = cityMap.get(province);
        if (cities != null)
            for (String city1 : cities) {
                if (city1.equals(city)) {
                    step = index;
                    index = 0;
                    cityWheel.setCurrentItem(step);
                    break;
                }
                index++;
            }
        index = 0;
        if (districtMap.get(city) != null) {
            String[] dists = districtMap.get(city);

            for (String dist : dists) {
                if (dist.equals(district)) {
                    step = index;
                    districtWheel.setCurrentItem(step);
                    break;
                }
                index++;
            }
        }
        selectedProvince = province;
        selectedCity = city;
        selectedDistrict = district;
        selectedCode = zipcode;
    }

    public void setOnConfirmListener(ZoneChangeListener listener) {
        this.confirmListener = listener;
    }

    public void setOnChangeListener(ZoneSelectListener listener) {
        this.changeListener = listener;
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onZoneChanged(selectedCode, selectedProvince, selectedCity,
                            selectedDistrict);
                }
                popupWindow.dismiss();
            }
        });

        // One listener serves all three wheels, and onWheelChanged tells them apart by reference.
        provinceWheel.addChangingListener(this);
        cityWheel.addChangingListener(this);
        districtWheel.addChangingListener(this);
    }

    private void setupWheels() {
        // Parses the XML a second time. Its map puts replace existing keys with equal values, and
        // provinces is rebuilt from the same list.
        loadData();
        // Only the province adapter is set here. The city and district adapters are created by
        // updateCities and updateDistricts.
        provinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, provinces));

        provinceWheel.setVisibleItems(5);
        cityWheel.setVisibleItems(5);
        districtWheel.setVisibleItems(5);

        // updateCities already ends by calling updateDistricts, so the next line builds the
        // district wheel a second time from the same city.
        updateCities();
        updateDistricts();
    }

    public void show(View container) {
        popupWindow.showAtLocation(container, Gravity.CENTER,0 ,0);
    }

    @Override
    public void onWheelChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == provinceWheel) {
            updateCities();
        } else if (wheel == cityWheel) {
            updateDistricts();
        } else if (wheel == districtWheel) {
            // newValue indexes into the current city's district array. The code is then looked up
            // by district name in the shared codeMap.
            selectedDistrict = districtMap.get(selectedCity)[newValue];
            selectedCode = codeMap.get(selectedDistrict);
        }

        // 任一滚轮被改变时，回调
        if (null != changeListener) {
            changeListener.onZoneSelected(selectedCode, selectedProvince, selectedCity,
                    selectedDistrict);
        }
    }

    private void updateDistricts() {
        int cityIndex = cityWheel.getCurrentItem();
        // The city is taken by index from the current province's array, so selectedProvince must
        // already be set, which updateCities does first.
        selectedCity = cityMap.get(selectedProvince)[cityIndex];

        String[] areas = districtMap.get(selectedCity);

        // A city with no entry, such as the empty placeholder, gets a one-row list holding an
        // empty string so the wheel is never given a null array.
        if (areas == null) {
            areas = new String[]{""};
        }
        districtWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, areas));
        // The district wheel moves to its first row, and the selection follows it there.
        districtWheel.setCurrentItem(0);
        selectedDistrict = areas[0];
        selectedCode = codeMap.get(selectedDistrict);
    }

    private void updateCities() {
        int provinceIndex = provinceWheel.getCurrentItem();
        // Reading the province by wheel index ties provinces' order to the province adapter's
        // rows.
        selectedProvince = provinces[provinceIndex];

        String[] cities = cityMap.get(selectedProvince);

        // Same placeholder rule as for districts: a province with no entry shows one empty row.
        if (cities == null) {
            cities = new String[]{""};
        }
        cityWheel.setViewAdapter(new ArrayWheelAdapter<String>(context, cities));
        cityWheel.setCurrentItem(0);

        // Chained here so any province change also resets the district wheel for the newly chosen
        // first city.
        updateDistricts();
    }

    /**
     * 解析省市区的XML数据
     */
    private void loadData() {
        AssetManager assets = context.getAssets();
        // Any Throwable during opening, parsing or array building is printed and swallowed,
        // leaving the fields as far as they got.
        try {
            InputStream input = assets.open("province_data.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            // 解析xml
            SAXParser parser = spf.newSAXParser();
            ProvinceXmlHandler handler = new ProvinceXmlHandler();
            parser.parse(input, handler);
            input.close();
            // 获取解析出来的数据
            List<Province> provinceList = handler.getProvinces();
            // Defaults the selection to the first province, its first city, and that city's first
            // district and code.
            if (provinceList != null && !provinceList.isEmpty()) {
                selectedProvince = provinceList.get(0).getName();
                List<City> cityList = provinceList.get(0).getCities();
                if (cityList != null && !cityList.isEmpty()) {
                    selectedCity = cityList.get(0).getName();
                    List<District> districtList = cityList.get(0).getDistricts();
                    selectedDistrict = districtList.get(0).getName();
                    selectedCode = districtList.get(0).getCode();
                }
            }
            provinces = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                provinces[i] = provinceList.get(i).getName();
                List<City> cityList = provinceList.get(i).getCities();
                String[] citys = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    citys[j] = cityList.get(j).getName();
                    List<District> districtList = cityList.get(j).getDistricts();
                    String[] dists = new String[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        // 区/县对应的编码，保存到codeMap
                        codeMap.put(districtList.get(k).getName(), districtList.get(k).getCode());

                        dists[k] = districtList.get(k).getName();
                    }
                    // 市-区/县的数据，保存到districtMap
                    districtMap.put(citys[j], dists);
                }
                // 省-市的数据，保存到cityMap
                cityMap.put(provinceList.get(i).getName(), citys);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
