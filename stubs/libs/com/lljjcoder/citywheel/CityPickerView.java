// Stand-in for the city picker (not served by any registry): an AlertDialog with three
// NumberPickers over RegionTable, preset from the config; OK reports the pick, cancel onCancel().
package com.lljjcoder.citywheel;

import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

import java.util.Arrays;

public class CityPickerView {
    private final CityConfig config;
    private OnCityItemClickListener listener;

    public CityPickerView(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        final NumberPicker pro = new NumberPicker(config.context);
        final NumberPicker city = new NumberPicker(config.context);
        final NumberPicker dis = new NumberPicker(config.context);
        LinearLayout row = new LinearLayout(config.context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (NumberPicker p : new NumberPicker[]{pro, city, dis}) {
            row.addView(p, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        fill(pro, RegionTable.provinces(), config.province);
        fill(city, RegionTable.cities(value(pro)), config.city);
        fill(dis, RegionTable.districts(value(pro), value(city)), config.district);
        pro.setOnValueChangedListener((p, o, n) -> {
            fill(city, RegionTable.cities(value(pro)), null);
            fill(dis, RegionTable.districts(value(pro), value(city)), null);
        });
        city.setOnValueChangedListener((p, o, n) -> fill(dis, RegionTable.districts(value(pro), value(city)), null));
        new AlertDialog.Builder(config.context)
                .setTitle(config.title)
                .setView(row)
                .setPositiveButton("确定", (d, w) -> {
                    if (listener != null) {
                        listener.onSelected(new ProvinceBean(value(pro)), new CityBean(value(city)),
                                new DistrictBean(value(dis)));
                    }
                })
                .setNegativeButton("取消", (d, w) -> {
                    if (listener != null) listener.onCancel();
                })
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onCancel();
                })
                .show();
    }

    private static void fill(NumberPicker p, String[] values, String selected) {
        p.setDisplayedValues(null);
        p.setMinValue(0);
        p.setMaxValue(values.length - 1);
        p.setDisplayedValues(values);
        p.setValue(Math.max(0, Arrays.asList(values).indexOf(selected)));
    }

    private static String value(NumberPicker p) {
        return p.getDisplayedValues()[p.getValue()];
    }
}
