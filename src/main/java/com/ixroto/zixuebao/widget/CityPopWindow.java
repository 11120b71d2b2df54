/*
 * A screen-wide popup with two list columns, provinces then cities, sized and styled like the
 * three-column area picker. The owner sets a ListItemClickListener and answers a province click by
 * passing that province's cities to showCities. It then receives the chosen city. A city click
 * dismisses the popup before the listener is told, while a province click leaves it open.
 */
package com.ixroto.zixuebao.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.model.City;
import com.ixroto.zixuebao.model.Province;
import com.ixroto.zixuebao.util.Utils;
import com.ixroto.zixuebao.widget.adapters.CityAdapter;
import com.ixroto.zixuebao.widget.adapters.ProvinceAdapter;

import java.util.List;

public class CityPopWindow extends PopupWindow {

    private View contentView;
    private ListView province;
    private ListView city;
    private Context mContext;
    private List<Province> provinces;
    /**
     * Null until setClickListener is called. Handlers skip the callback while it is null, though a
     * city click still dismisses.
     */
    private ListItemClickListener clickListener;

    public void setClickListener(ListItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public CityPopWindow(Context context, List<Province> allArea) {
        super(context);
        mContext = context;
        this.provinces = allArea;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_city, null);
        setContentView(contentView);
        initPopwindow(contentView);
        setWidth(Utils.getWidth(context));
        // Height is 0.618 of Utils.getHeight, truncated; 1920 gives 1186.
        setHeight((int) (Utils.getHeight(context) * 0.618));
        setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        this.setBackgroundDrawable(dw);
    }


    /**
     * Each call replaces the city adapter, so the city click handler resolves positions against
     * the latest list.
     */
    public void showCities(List<City> cities) {
        this.city.setAdapter(new CityAdapter(mContext, cities));
        this.city.setVisibility(View.VISIBLE);
    }

    private void initPopwindow(View view) {
        province = (ListView) view.findViewById(R.id.pop_province);
        city = (ListView) view.findViewById(R.id.pop_city);
        province.setAdapter(new ProvinceAdapter(mContext, provinces));
        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null)
                    clickListener.onProvinceItemClick(provinces.get(position));
            }
        });
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissal comes first and regardless of the listener, so a city choice always
                // closes the popup, even when no one is listening.
                dismiss();
                if (clickListener != null) {
                    City city = (City) parent.getAdapter().getItem(position);
                    clickListener.onCityItemClick(city);
                }
            }
        });
    }

    public interface ListItemClickListener {
        void onProvinceItemClick(Province item);

        void onCityItemClick(City item);
    }
}
