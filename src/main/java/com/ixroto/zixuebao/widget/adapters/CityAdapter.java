/*
 * Binds City objects to NameAdapter rows, and each row's text is the city's name field. A null
 * list shows no rows.
 */
package com.ixroto.zixuebao.widget.adapters;

import android.content.Context;

import com.ixroto.zixuebao.model.City;

import java.util.List;

/**
 * One city name per row, in the order of the given list.
 */
public class CityAdapter extends NameAdapter<City> {

	public CityAdapter(Context context, List<City> list) {
		super(context, list);
	}

	@Override
	String name(City item) {
		return item.name;
	}
}
