/*
 * Empties the internal and external cache directories but keeps the directories themselves. It
 * also deletes two WebView database files by name.
 */
package dorsaza.com.webview.library.utils;

import android.content.Context;

import java.io.File;

/**
 * 清除应用缓存
 */

public class ClearData {

    public static void clearData(Context context) {
        clearDir(context.getCacheDir());
        // getExternalCacheDir can return null when external storage is unavailable, and clearDir
        // then returns without doing anything.
        clearDir(context.getExternalCacheDir());
        //WebView 缓存数据库
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
    }

    /**
     * 删除目录下的所有文件，保留目录本身
     */
    private static void clearDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        // Each entry, file or subdirectory, is handed to DirUtils.deleteFile.
        for (File file : dir.listFiles()) {
            DirUtils.deleteFile(file);
        }
    }

}
