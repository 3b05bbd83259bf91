/*
 * Shows a full-screen splash layout, then after a fixed delay opens the main web screen and closes
 * itself. onCreate posts a delayed message to a handler on the main thread. The handler calls
 * toMain, which builds the web view configuration and starts NewWebViewActivity.
 */
package com.dorsaza.lygssp;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import dorsaza.com.webview.library.pojo.WebViewConfig;

/**
 * 启动页，延时后进入网页主界面
 */
public class MainActivity extends Activity {

    /**
     * Splash delay in milliseconds: 3000 ms, or three seconds.
     */
    private static final int WELCOME_TIME = 3000;
    private static final int HAND_TOMAIN = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HAND_TOMAIN:
                    toMain();
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        handler.sendEmptyMessageDelayed(HAND_TOMAIN, WELCOME_TIME);
    }


    private void toMain(){

        // Sets the start page, a progress bar, hidden system bars, the list of runtime
        // permissions, no camera choice, and picture-only selection limited to nine images.
        WebViewConfig.newBuilder()
                .url("http://203.0.113.10:7290/LianYunGangWuRanYuanApp4Java/ssppage/views/ListInfo/index.html")
                .chooseShowCamera(false)
                .showProgress(true)
                .hideSystemBar(true)
                .perms(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION})
                .isOnlyPic(true)
                .setChoosePicLimit(9)
                .build()
                .startActivity(this,NewWebViewActivity.class);
        // Finishing removes the splash from the back stack, so Back does not return to it.
        finish();
    }
}
