/*
 * Copies five plain fields out of a PackageInfo into an object with only public String and number
 * fields, so Gson can turn it into JSON.
 */
package dorsaza.com.webview.library.js.entity;

import android.content.pm.PackageInfo;

/**
 * 包信息（PackageInfo 不能直接用 Gson 序列化）
 */

public class GsonPackageInfo {
    public String packageName;//包名
    public String versionName;//版本名称
    public int versionCode;//版本号
    /**
     * Install and update times are milliseconds since the epoch, as PackageInfo reports them.
     */
    public long firstInstallTime;//首次安装时间
    public long lastUpdateTime;//最后更新时间

    public GsonPackageInfo(PackageInfo packageInfo) {
        packageName = packageInfo.packageName;
        versionName = packageInfo.versionName;
        versionCode = packageInfo.versionCode;
        firstInstallTime = packageInfo.firstInstallTime;
        lastUpdateTime = packageInfo.lastUpdateTime;
    }
}
