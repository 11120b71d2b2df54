// Stand-in for KJFrame's HTTP settings (not served by any registry); the stand-in client caches nothing.
package org.kymjs.kjframe.http;

public class HttpConfig {
    /** Cache time in minutes (kept only for callers; nothing is cached). */
    public int cacheTime = 5;
}
