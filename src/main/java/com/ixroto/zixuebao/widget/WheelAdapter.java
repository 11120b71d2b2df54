package com.ixroto.zixuebao.widget;

/**
 * Items are plain strings, and callers must handle a null getItem result.
 */
public interface WheelAdapter {

    public int getMaximumLength();

    /**
     * Gets items count
     * @return the count of wheel items
     */
    public int getItemsCount();

    /**
     * Gets an item
     * @param index the item index
     * @return the wheel item text or null
     */
    public String getItem(int index);
}
