package dorsaza.com.webview.library.js.entity;

/**
 * 应用信息
 */

public class AppInfo {
    public String appName;//应用名称
    public String pkgName;//包名
    public String verisonName;//版本名称
    public int versionCode;//版本号
}
