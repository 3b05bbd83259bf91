// Compile-only stand-in for the JPush plug-in module (not shipped): only the signatures the web shell needs
// to compile; removed from the classes after compile, so WebViewActivity's Class.forName check skips it.
package com.dorsaza.webview.jpush;

import android.webkit.WebView;

public class JpushJs {
    public JpushJs(WebView webView) {
    }
}
