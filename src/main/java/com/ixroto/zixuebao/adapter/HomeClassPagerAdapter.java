/*
 * Shows a fixed list of views as pager pages, adding each view to the container when its page is
 * created and removing it when the page is destroyed. Because getItemPosition always answers
 * POSITION_NONE, notifyDataSetChanged rebuilds every page from the current list.
 */
package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages over the given views. The list is kept by reference: callers change mViews and then call
 * notifyDataSetChanged.
 */
public class HomeClassPagerAdapter extends PagerAdapter {

	public List<View> mViews;

	public HomeClassPagerAdapter(Context context, List<View> views) {
		this.mViews = views;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = mViews.get(position);
		// A View can have only one parent, so a view still attached elsewhere is detached first;
		// otherwise addView would throw IllegalStateException.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager drop and re-create all pages on
		// notifyDataSetChanged, so edits to mViews always show.
		return POSITION_NONE;
	}
}
