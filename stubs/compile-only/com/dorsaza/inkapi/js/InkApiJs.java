// Compile-only stand-in for the InkApi plug-in module (not shipped): only the signatures the web shell needs
// to compile; removed from the classes after compile, so WebViewActivity's Class.forName check skips it.
package com.dorsaza.inkapi.js;

import android.app.Activity;
import android.webkit.WebView;

public class InkApiJs {
    public InkApiJs(Activity activity, WebView webView) {
    }
}
