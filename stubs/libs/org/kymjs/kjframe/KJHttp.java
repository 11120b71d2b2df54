// Stand-in for KJFrame's HTTP client (not served by any registry): real requests with
// HttpURLConnection on a background thread; the callback runs on the main looper.
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class KJHttp {
    private static final int TIMEOUT = 15000;
    /**
     * Stored only: KJFrame's client reads its HttpConfig, for one thing to cache responses for
     * cacheTime, while this one uses none of it and fixes both timeouts at TIMEOUT milliseconds.
     */
    private final HttpConfig config;

    public KJHttp(HttpConfig config) {
        this.config = config;
    }

    public void get(String url, HttpCallBack callBack) {
        get(url, null, callBack);
    }

    public void get(String url, HttpParams params, HttpCallBack callBack) {
        String query = params == null ? "" : params.toString();
        if (query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        request("GET", url, null, callBack);
    }

    public void post(String url, HttpParams params, HttpCallBack callBack) {
        request("POST", url, params == null ? "" : params.toString(), callBack);
    }

    private void request(final String method, final String url, final String body, final HttpCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Runnable result;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(TIMEOUT);
                c.setReadTimeout(TIMEOUT);
                c.setUseCaches(false);
                c.setRequestMethod(method);
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body.getBytes("UTF-8"));
                    }
                }
                final int code = c.getResponseCode();
                if (code >= 200 && code < 300) {
                    final String text = read(c.getInputStream());
                    result = () -> callBack.onSuccess(text);
                } else {
                    final String msg = c.getResponseMessage() != null ? c.getResponseMessage() : "HTTP " + code;
                    result = () -> callBack.onFailure(null, code, msg);
                }
                c.disconnect();
            } catch (final IOException e) {
                result = () -> callBack.onFailure(e, -1, e.getMessage());
            }
            main.post(result);
        }, "KJHttp").start();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }
}
