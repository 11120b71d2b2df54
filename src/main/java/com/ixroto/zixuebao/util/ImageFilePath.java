/*
 * Passes image Uri to path conversion on to GetPathFromUri4kitkat.getPath unchanged.
 */
package com.ixroto.zixuebao.util;

import android.content.Context;
import android.net.Uri;

public class ImageFilePath {

    /** 图片 Uri 转文件路径 */
    public static String getPath(Context context, Uri uri) {
        return GetPathFromUri4kitkat.getPath(context, uri);
    }
}
