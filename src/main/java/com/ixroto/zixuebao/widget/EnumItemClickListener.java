/*
 * Gives popup-list click handlers a public list of the options being shown, for onItemClick
 * implementations to read.
 */
package com.ixroto.zixuebao.widget;

import android.widget.AdapterView;

import com.ixroto.zixuebao.model.EnumData;

import java.util.List;

/**
 * Click listener of a popup list; ViewFactory.showPopList sets enumList to the list it shows.
 */
public abstract class EnumItemClickListener implements AdapterView.OnItemClickListener {

    public List<EnumData> enumList;
}
