/*
 * Holds shared directory locations as static fields. Defaults are set when the class loads, and
 * initDirConfig, given a Context, resets them, creating the download, offline file and cache
 * folders under the DirUtils storage root.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 
 * 描述	配置文件
 */
public class DirConfig {

    public static File DIR_DOWNLOAD = new File(DirUtils.getSDPath(), "dorsaza");
    /**
     * Stays null until initDirConfig assigns it, as does the next field, so read both only after
     * that call.
     */
    public static File DIR_HBSC;
    public static File DIR_DOWNLOAD_CACHE;
	public static File DIR_APP_CACHE = Environment.getDownloadCacheDirectory();
	public static void initDirConfig(Context context) {

		DIR_DOWNLOAD = new File(DirUtils.getSDPath(context), "dorsaza");
		if (!DIR_DOWNLOAD.exists()) {
			DIR_DOWNLOAD.mkdirs();
		}
        DIR_HBSC = new File(DirUtils.getSDPath(context), "dorsaza/offline/file/");
        if (!DIR_HBSC.exists()) {
            DIR_HBSC.mkdirs();
        }
        DIR_DOWNLOAD_CACHE = new File(DirUtils.getSDPath(context), "dorsaza/cache/");
		if (!DIR_DOWNLOAD_CACHE.exists()) {
			DIR_DOWNLOAD_CACHE.mkdirs();
		}
		DIR_APP_CACHE = context.getCacheDir();
	}
	

}
