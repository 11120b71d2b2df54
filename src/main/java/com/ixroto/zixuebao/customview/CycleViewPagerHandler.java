/*
 * A Handler bound to the creating thread's looper that only stores a Context and handles no
 * messages itself.
 */
package com.ixroto.zixuebao.customview;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

	Context context;
	public CycleViewPagerHandler(Context context) {
		this.context = context;
	}

}
