/*
 * Deletes everything inside the app's internal and external cache directories, going depth-first
 * through subdirectories. The two cache directories themselves are kept.
 */
package com.ixroto.zixuebao.util;

import android.content.Context;

import java.io.File;

public class DataCleanManager {

    /** 清空内部与外部缓存目录 */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        // A null directory, as getExternalCacheDir can return, or one that cannot be listed, is
        // skipped.
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                // Subdirectories are emptied first, because File.delete removes only empty
                // directories. Results of delete are not checked.
                deleteContents(f);
            }
            f.delete();
        }
    }
}
