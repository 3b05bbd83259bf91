/*
 * Hosts a web page opened from another page's script and lays a hidden text banner over it. SSPJs
 * is exposed to the page under the name ssp. Place-picking results come back through
 * onActivityResult and are pushed into the page as script.
 */
package com.dorsaza.lygssp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dorsaza.com.webview.library.activity.WebViewActivity;

public class ContentWebViewActivity extends WebViewActivity {

    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void doThings() {
        super.doThings();
        // The cast requires the WebView's parent to be a RelativeLayout. The banner is added to
        // that parent so it overlays the page, centred horizontally, and it stays hidden until
        // SSPJs shows a notification.
        RelativeLayout root= (RelativeLayout) getWebView().getParent();
        textView=new TextView(this);
        RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setTextColor(Color.BLACK);
        textView.setBackgroundColor(Color.WHITE);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);

        root.addView(textView);
        textView.setVisibility(View.GONE);

        getWebView().addJavascriptInterface(new SSPJs(this,textView),"ssp");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SSPJs.REQUEST_CODE_PICKMAP && resultCode == 0x00b) {
            String callback=data.getStringExtra("jsCallBack");
            // Example: weizhi abc and callback done() give var pickLoactionStr = "abc";done(); so
            // the page callback can read the picked location from that variable.
            String sendStr="var pickLoactionStr = \"" + data.getStringExtra("weizhi") + "\";" + callback+";";
            sendJs(getWebView(), sendStr);
            //执行回调方法
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void exit() {
        // Closes only this screen.
        finish();
    }


}
