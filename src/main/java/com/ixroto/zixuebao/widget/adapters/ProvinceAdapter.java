package com.ixroto.zixuebao.widget.adapters;

import android.content.Context;

import com.ixroto.zixuebao.model.Province;

import java.util.List;

/**
 * One province name per row, in the order of the given list.
 */
public class ProvinceAdapter extends NameAdapter<Province> {

	public ProvinceAdapter(Context context, List<Province> list) {
		super(context, list);
	}

	@Override
	String name(Province item) {
		return item.name;
	}
}
