/*
 * A screen-wide popup with three list columns for picking a province, then a city, then a
 * district. The constructor binds the province column from the list it is given and sizes the
 * window. The owner listens through ListItemClickListener, fills the next column with showCities
 * or showAreas, and collapses both lower columns with hideCityArea. No list data is fetched here,
 * so the owner decides what each column holds after each click.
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
import com.ixroto.zixuebao.model.District;
import com.ixroto.zixuebao.model.Province;
import com.ixroto.zixuebao.util.Utils;
import com.ixroto.zixuebao.widget.adapters.CityAdapter;
import com.ixroto.zixuebao.widget.adapters.DistrictAdapter;
import com.ixroto.zixuebao.widget.adapters.ProvinceAdapter;

import java.util.List;

public class AreaPopWindow extends PopupWindow {

    private View contentView;
    private ListView province;
    private ListView city;
    private ListView area;
    private Context mContext;
    private List<Province> provinces;
    /**
     * Stays null until setClickListener is called. Every item handler checks it, so clicks made
     * before then are ignored.
     */
    private ListItemClickListener clickListener;

    public void setClickListener(ListItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public AreaPopWindow(Context context, List<Province> allArea) {
        super(context);
        mContext = context;
        // provinces and mContext must be set before initPopwindow runs, because it builds the
        // province adapter from both.
        this.provinces = allArea;
        contentView = LayoutInflater.from(context).inflate(
                R.layout.popwindow_area, null);
        setContentView(contentView);
        initPopwindow(contentView);
        setWidth(Utils.getWidth(context));
        // Height is 0.618 of Utils.getHeight, truncated by the int cast; a value of 1920 gives
        // 1186.
        setHeight((int) (Utils.getHeight(context) * 0.618));
        setFocusable(true);
        setOutsideTouchable(true);
         this.update();
        // A plain white background. On older platform versions, PopupWindow needs a background
        // drawable before outside touches can dismiss it.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));
        this.setBackgroundDrawable(dw);
    }

    /**
     * Uses GONE, not INVISIBLE, so the columns give up their space and only the province column
     * remains; showCities and showAreas make them visible again.
     */
    public void hideCityArea() {
        this.city.setVisibility(View.GONE);
        this.area.setVisibility(View.GONE);
    }

    public void showCities(List<City> cities) {
        this.city.setAdapter(new CityAdapter(mContext, cities));
        this.city.setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces the adapter.
     */
    public void showAreas(List<District> districts) {
        this.area.setAdapter(new DistrictAdapter(mContext, districts));
        this.area.setVisibility(View.VISIBLE);
    }

    private void initPopwindow(View view) {
        province = (ListView) view.findViewById(R.id.pop_province);
        city = (ListView) view.findViewById(R.id.pop_city);
        area = (ListView) view.findViewById(R.id.pop_area);
        province.setAdapter(new ProvinceAdapter(mContext, provinces));
        province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The province handler reads from the provinces field by position. The city and
                // district handlers read from whichever adapter is currently set, so they follow
                // the last list passed to showCities or showAreas.
                if (clickListener != null)
                    clickListener.onProvinceItemClick(provinces.get(position));
            }
        });
        city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    City city = (City) parent.getAdapter().getItem(position);
                    clickListener.onCityItemClick(city);
                }
            }
        });
        area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    District district = (District) parent.getAdapter().getItem(position);
                    clickListener.onAreaItemClick(district);
                }
            }
        });
    }

    /**
     * Reports each column's selection. None of the handlers here dismisses the popup, so the
     * listener is where the next column is filled or the popup is closed.
     */
    public interface ListItemClickListener {
        void onProvinceItemClick(Province item);

        void onCityItemClick(City item);

        void onAreaItemClick(District item);
    }
}
