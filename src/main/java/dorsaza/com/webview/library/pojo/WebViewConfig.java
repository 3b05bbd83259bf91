/*
 * Holds the settings for one web page screen as a Serializable value. A Builder collects the URL,
 * zoom, progress, system bar, picture-choosing and permission options. build() copies them into a
 * new config, whose public fields the receiving screen reads. startActivity stores the config in
 * the Intent extras under the key "config", launches the screen and finishes the calling activity.
 */
package dorsaza.com.webview.library.pojo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.Serializable;

import dorsaza.com.webview.library.activity.WebViewActivity;

public class WebViewConfig implements Serializable {

    public String url;

    public boolean isZoom;//是否允许缩放

    public boolean isExtra;

    public boolean showProgress;//显示进度

    public boolean hideSystemBar;//隐藏系统顶部

    public boolean chooseShowCamera;//选择图片是否显示相机

    public int choosePicLimit;//选择图片限制数量


    public boolean isOnlyPic;//是否只上传照片，不再选择一个input了

    /**
     * Holds the same array reference the builder received, and is null when perms() was never
     * called.
     */
    public String [] perms;//权限数组


    /**
     * Copies every builder field, so later builder calls do not change a config that is already
     * built; only the perms array is shared by reference.
     */
    private WebViewConfig(Builder builder) {

        url = builder.url;
        isZoom = builder.isZoom;
        isExtra = builder.isExtra;
        showProgress = builder.showProgress;
        hideSystemBar = builder.hideSystemBar;
        chooseShowCamera = builder.chooseShowCamera;
        isOnlyPic = builder.isOnlyPic;
        choosePicLimit = builder.choosePicLimit;
        perms = builder.perms;

    }

    /**
     * Serializes this config into the extras under "config", starts the default web view screen,
     * then finishes the caller, which removes it from the back stack.
     */
    public void startActivity(Activity activity) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", this);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Works like the one-argument form but targets the given activity class, which must read the
     * same "config" key.
     */
    public void startActivity(Activity activity, Class activityClass) {
        Intent intent = new Intent(activity, activityClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable("config", this);
        intent.putExtras(bundle);
        activity.startActivity(intent);
        activity.finish();
    }


    public static Builder newBuilder() {
        return new Builder();
    }


    public static final class Builder {
        private String url;
        private boolean isZoom;
        private boolean isExtra;
        private boolean showProgress;
        private boolean hideSystemBar;
        /**
         * These are the defaults when the setter is not called: the camera entry is shown and up
         * to 9 pictures may be picked, while the other booleans are false and url and perms are
         * null.
         */
        private boolean chooseShowCamera=true;
        private int choosePicLimit=9;

        private boolean isOnlyPic;

        private String[] perms;


        private Builder() {
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder isZoom(boolean val) {
            isZoom = val;
            return this;
        }

        public Builder isExtra(boolean val) {
            isExtra = val;
            return this;
        }

        public Builder showProgress(boolean val) {
            showProgress = val;
            return this;
        }

        public Builder hideSystemBar(boolean val) {
            hideSystemBar = val;
            return this;
        }

        public Builder chooseShowCamera(boolean val) {
            chooseShowCamera = val;
            return this;
        }

        public Builder setChoosePicLimit(int val) {
            choosePicLimit = val;
            return this;
        }


        public Builder isOnlyPic(boolean isOnlyPic){
            this.isOnlyPic = isOnlyPic;
            return this;
        }

        /**
         * 申请的权限
         * @param perms
         * @return
         */
        public Builder perms(String[] perms){
            this.perms = perms;
            return this;
        }


        /**
         * Each call creates a separate config from the builder's current values, so one builder
         * can produce several configs.
         */
        public WebViewConfig build() {
            return new WebViewConfig(this);
        }
    }
}
