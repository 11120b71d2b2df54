/*
 * Shows a white popup list of EnumData names and reports which one was tapped by its id. The
 * constructor copies each entry's name and id into two parallel arrays at the same index. It then
 * inflates the layout, binds the names to the ListView and sets the popup's size, focus and
 * background. A row tap maps the row position back to the id in sortV. The listener is read at
 * click time, so it may be set before or after construction.
 */
package com.ixroto.zixuebao.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.model.EnumData;

import java.util.List;

public class SortPopWindow extends PopupWindow{
    private View                    contentView;
    private Context                 mContext;
    private ListView sort;
    /**
     * Empty defaults give the adapter a non-null array when phaseList is null or empty, so the
     * popup opens with no rows.
     */
    private String[] sorts = new String[0];
    private int[] sortV = new int[0];

    public void setClickListener(SortItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private SortItemClickListener clickListener;

    public SortPopWindow(Context context, List<EnumData> phaseList){
        super(context);
        mContext = context;
        contentView = LayoutInflater.from(mContext).inflate(R.layout.popwindow_sort, null);
        // Index i in sorts and sortV refers to the same EnumData, which keeps row position and id
        // in step.
        if(null != phaseList && phaseList.size() >0){
            sorts = new String[phaseList.size()];
            sortV = new int[phaseList.size()];
            for(int i=0;i<phaseList.size();i++){
                EnumData enumData = phaseList.get(i);
                sorts[i] = enumData.getName();
                sortV[i] = enumData.getId();
            }

        }
        // This must follow the copy loop, because the ArrayAdapter is built from the sorts array
        // as filled at this moment.
        initPopwindow(contentView);
        setContentView(contentView);

        setFocusable(true);

        setOutsideTouchable(true);
        setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        update();

        ColorDrawable dw = new ColorDrawable(Color.parseColor("#ffffff"));  
        this.setBackgroundDrawable(dw);
    }

    private void initPopwindow(View view){
        sort = (ListView) view.findViewById(R.id.pop_sort);
        sort.setAdapter(new ArrayAdapter<String>
                (mContext,android.R.layout.simple_list_item_1,sorts));
        sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener!=null){
                    // For example, tapping the third row passes sortV[2], the id of
                    // phaseList.get(2), together with position 2.
                    clickListener.onSortItemClick(sortV[position], position);
                }
            }
        });
    }

    public interface SortItemClickListener {
        public void onSortItemClick(int itemId,int position);
    }

}
