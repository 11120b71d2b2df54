/*
 * Binds District objects to NameAdapter rows, taking each row's text from the district's name
 * field. A null list gives an empty list view.
 */
package com.ixroto.zixuebao.widget.adapters;

import android.content.Context;

import com.ixroto.zixuebao.model.District;

import java.util.List;

/**
 * One district name per row, in the order of the given list.
 */
public class DistrictAdapter extends NameAdapter<District> {

	public DistrictAdapter(Context context, List<District> list) {
		super(context, list);
	}

	@Override
	String name(District item) {
		return item.name;
	}
}
