/*
 * Both constructors pass straight to View's, one for creation in code and one for inflation with
 * XML attributes. Nothing else is overridden.
 */
package com.ixroto.zixuebao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The wheel named by the OnWheel*Listener interfaces.
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
