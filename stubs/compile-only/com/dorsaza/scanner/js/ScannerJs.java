// Compile-only stand-in for the scanner plug-in module (not shipped): only the signatures the web shell needs
// to compile; removed from the classes after compile, so WebViewActivity's Class.forName check skips it.
package com.dorsaza.scanner.js;

import android.app.Activity;
import android.webkit.WebView;

public class ScannerJs {
    public ScannerJs(Activity activity, WebView webView) {
    }
}
