/*
 * Queries the package manager about installed apps. One method checks whether a given package is
 * present; the other builds a list of name, package and version entries for every non-system
 * package.
 */
package dorsaza.com.webview.library.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import dorsaza.com.webview.library.js.entity.AppInfo;

/**
 * apk 工具类
 */

public class ApkUtils {

    /**
     * 判断包是否存在
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // NameNotFoundException is the only signal that the package is absent; it is caught,
        // logged and turned into false.
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 获取应用列表
     *
     * @param context
     * @return
     */
    public static List<AppInfo> getAppList(Context context) {
        List<AppInfo> infos = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (PackageInfo info : packageInfos) {
            // Packages with FLAG_SYSTEM set are skipped, so the list holds only user-installed
            // apps; an empty list is returned when none remain.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                AppInfo appInfo = new AppInfo();
                // Loads the display label through the package manager, so the entry shows the
                // app's visible name rather than its package name.
                appInfo.appName = info.applicationInfo.loadLabel(pm).toString();
                appInfo.pkgName = info.packageName;
                appInfo.verisonName = info.versionName;
                appInfo.versionCode = info.versionCode;
                infos.add(appInfo);
            }
        }
        return infos;
    }

}
