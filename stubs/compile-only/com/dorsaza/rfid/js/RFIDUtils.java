// Compile-only stand-in for the RFID plug-in module (not shipped): only the signatures the web shell needs
// to compile; removed from the classes after compile, so WebViewActivity's Class.forName check skips it.
package com.dorsaza.rfid.js;

import android.webkit.WebView;

public class RFIDUtils {
    public RFIDUtils(WebView webView) {
    }
}
