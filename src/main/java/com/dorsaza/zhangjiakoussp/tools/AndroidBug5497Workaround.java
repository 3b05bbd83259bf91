/*
 * Watches the activity's content view for layout changes and infers from the visible window height
 * whether the soft keyboard is showing, then tells a listener. assistActivity must run after the
 * activity has set its content view, because the constructor takes the first child of the content
 * frame and registers a global layout listener on it. On each layout pass the visible height is
 * compared with the last seen value. When it has changed, the WebView is sent a JavaScript call or
 * the top margin is reset, and then visible or hidden is called.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 监听软键盘弹出与收起，并通知页面
 */
public class AndroidBug5497Workaround {

    private KeyBoardLister keyBoardLister;
    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private WebView webView;

    private float x, y;

    public interface KeyBoardLister {
        public void visible();

        public void hidden();
    }

    /**
     * Runs in the page and passes the body height and the focused element's top edge to
     * androidjs.hideInputKeyBoard.
     */
    private final static String JS_HIDE_KEY_BOARD =
            "javascript:androidjs."
                    + "hideInputKeyBoard(document.body.clientHeight,"
                    + "document.activeElement.getBoundingClientRect().top);";

    public static void assistActivity(Activity activity, WebView webView, KeyBoardLister lister) {
        // The listener registered in the constructor holds the new instance, so the caller needs
        // no reference to it.
        new AndroidBug5497Workaround(activity, webView, lister);
    }

    private AndroidBug5497Workaround(Activity activity, WebView webView, KeyBoardLister lister) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        this.webView = webView;
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        this.webView = webView;
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
        this.keyBoardLister = lister;
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass always reports a state.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // The keyboard counts as shown when it covers over a quarter of the root height; for
            // example, a root of 1920 and a visible height of 1000 leave 920, which is above 480.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.loadUrl(JS_HIDE_KEY_BOARD);
                }
                if (keyBoardLister != null) {
                    keyBoardLister.visible();
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    frameLayoutParams.topMargin = 0;
                    mChildOfContent.requestLayout();
                }
                if (keyBoardLister != null) {
                    keyBoardLister.hidden();
                }
            }
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // This is the height of the window frame that is currently visible, which shrinks while
        // the keyboard is up.
        return (r.bottom - r.top);
    }

}
