/*
 * All three constructors pass their arguments unchanged to the matching TextView constructor, so
 * the view acts as a plain TextView, whether built in code or inflated from XML.
 */
package com.ixroto.zixuebao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewPlus extends TextView {

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
