// Compile-only stand-in for the WPS plug-in module (not shipped): only the signatures the web shell needs
// to compile; removed from the classes after compile, so WebViewActivity's Class.forName check skips it.
package dorsaza.com.wpslibrary.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WPSBroadCastReciver extends BroadcastReceiver {
    public void setOnWPSListener(WPSListener listener) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
