/*
 * Bridge object that web pages call through the name ssp. It opens native screens and launches the
 * place picker, whose result the hosting activity returns to the page. It also queues banner
 * notifications: showNotification appends messages to a shared static queue, and a handler shows
 * them one at a time in the banner, waiting the configured seconds between each. The handler hides
 * the banner when the queue is empty.
 */
package com.dorsaza.lygssp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dorsaza.zjkssp.activity.PickupPlaceActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SSPJs {
    public static final int REQUEST_CODE_PICKMAP = 0x90;//地图
    private static final int SHOW_NOTIFICATION=1;
    /**
     * Static, so every SSPJs instance shares one queue. It is synchronized because script calls
     * and the handler run on different threads.
     */
    private static List<String> notificationList=Collections.synchronizedList(new ArrayList<String>());
    private static double NOTIFICATION_TIME=5.0;
    private boolean firstOpen=true;
    private Activity activity;
    private TextView textView;
    public SSPJs(Activity activity,TextView textView){
        this.activity=activity;
        this.textView=textView;
    }

    /**
     * Handler() binds to the looper of the thread that constructs this SSPJs, and the view updates
     * below need that to be the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==SHOW_NOTIFICATION){
                             if(notificationList.size()>0){
                                 if(textView.getVisibility()!= View.VISIBLE){
                                     textView.setVisibility(View.VISIBLE);
                                 }
                                 textView.setText(notificationList.get(0));
                                 notificationList.remove(0);
                                 // Example: time 2.5 schedules the next message after 2500 ms.
                                 handler.sendEmptyMessageDelayed(SHOW_NOTIFICATION,(long)(1000*NOTIFICATION_TIME));
                             }else {
                                 textView.setVisibility(View.GONE);
                               }
            }
        }
    };

    @JavascriptInterface
    public void openSSP() {
        Intent intent=new Intent(activity,SuiShouPaiMainActivity.class);
        activity.startActivity(intent);
    }


    @JavascriptInterface
    public void pickPlace(String jsCallBack) {
        Intent intent = new Intent(activity, PickupPlaceActivity.class);
        intent.putExtra("jsCallBack",jsCallBack);
        activity.startActivityForResult(intent, REQUEST_CODE_PICKMAP);
    }

    @JavascriptInterface
    public void showNotification(String json){
        final NotificationJson notificationJson=new Gson().fromJson(json,NotificationJson.class);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textView.setAlpha((float) (notificationJson.alpha*255));
                textView.getBackground().setAlpha((int) (notificationJson.alpha*255));
                RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) textView.getLayoutParams();
                // width is a percentage of the root view's width: 50 on a 1080-pixel root gives
                // 540 pixels.
                layoutParams.width= (int) (notificationJson.width/100*textView.getRootView().getWidth());
                layoutParams.topMargin=notificationJson.top;
                textView.setLayoutParams(layoutParams);
            }
        });
        notificationList.addAll(notificationJson.data);
        NOTIFICATION_TIME=notificationJson.time;

        // The sizes match only when the queue was empty before this call, so a new display loop
        // starts only then. Otherwise the running loop will reach the new messages.
        if(notificationList.size()==notificationJson.data.size()){
            handler.sendEmptyMessage(SHOW_NOTIFICATION);
        }
    }

    @JavascriptInterface
    public boolean isFirstOpen(){
        if(firstOpen){
            firstOpen=false;
            return true;
        }
        return false;
    }

    @JavascriptInterface
    public void openUrl(String url){
        Intent intent=new Intent(activity,ContentWebViewActivity.class);
        intent.putExtra("url",url);
        intent.putExtra("showProgress",true);
        intent.putExtra("hideSystemBar",true);
        intent.putExtra("perms",new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.WRITE_CONTACTS,Manifest.permission.CAMERA,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION});
        activity.startActivity(intent);
    }
}
