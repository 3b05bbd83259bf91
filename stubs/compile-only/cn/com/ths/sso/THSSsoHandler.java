// Compile-only stand-in for the THS single sign-on SDK of the THS plug-in module (not shipped): only the signatures the web shell needs
// to compile; removed from the classes after compile, so WebViewActivity's Class.forName check skips it.
package cn.com.ths.sso;

import android.app.Activity;

public class THSSsoHandler {
    public THSSsoHandler(Activity activity) {
    }

    public void anthorize(THSAuthListener listener) {
    }
}
