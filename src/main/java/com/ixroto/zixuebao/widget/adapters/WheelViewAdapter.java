package com.ixroto.zixuebao.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel items adapter
 */
public interface WheelViewAdapter {
	
	/**
	 * Gets item at specified position
	 * @param index the item index
	 * @param cachedView
	 *            the old view for item reusing
	 * @param parent
	 * @return the item view
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */
	int getItemsCount();
	
	/**
	 * As in getItem, cachedView is an earlier view that may be reused; no index is passed because
	 * this view stands for no item.
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * Registers an observer that is called when changes happen to the data used by this adapter.
	 * @param observer
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * Unregister an observer
	 * @param observer
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
