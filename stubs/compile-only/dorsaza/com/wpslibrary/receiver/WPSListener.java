// Compile-only stand-in for the WPS plug-in module (not shipped): only the signatures the web shell needs
// to compile; removed from the classes after compile, so WebViewActivity's Class.forName check skips it.
package dorsaza.com.wpslibrary.receiver;

import android.content.Intent;

public interface WPSListener {
    void wpsHome(Intent data);

    void wpsBack(Intent data);

    void wpsClose(Intent data);

    void wpsSave(Intent data);
}
