// Stand-in for KJFrame's HTTP callback (not served by any registry); runs on the main looper.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
    public void onSuccess(String t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
