/*
 * Watches the activity's content view for layout changes to tell whether the soft keyboard has
 * opened or closed, then reacts on the WebView and notifies an optional listener. assistActivity
 * registers a global layout listener on the first child of android.R.id.content. Each layout pass
 * recomputes the visible window height and acts only when that height differs from the last one
 * seen. It must be called after the content view is set, and that child's layout params must be
 * FrameLayout.LayoutParams, or the cast fails.
 */
package dorsaza.com.webview.library.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always runs the keyboard check.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;


    private WebView webView;

    private float x;
    private float y;


    /**
     * Calls androidjs.hideInputKeyBoard in the page with the body height and the focused element's
     * top, so the page must provide that object.
     */
    private static final String JS_HIDE_KEY_BOARD = "javascript:androidjs.hideInputKeyBoard(document.body.clientHeight,document.activeElement.getBoundingClientRect().top);";


    /**
     * The new instance stays reachable only through the layout listener it registers.
     */
    public static void assistActivity(Activity activity, WebView wv, KeyBoardLister lister) {
        new AndroidBug5497Workaround(activity, wv, lister);
    }

    public interface KeyBoardLister {
        void visible();

        void hidden();
    }

    private KeyBoardLister keyBoardLister;


    private AndroidBug5497Workaround(Activity activity, WebView wv, KeyBoardLister keyBoardLister) {
        this.webView = wv;
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        webView = wv;
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent
                .getLayoutParams();
        this.keyBoardLister = keyBoardLister;
    }

    private void possiblyResizeChildOfContent() {

        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView()
                    .getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A drop of more than a quarter of the root height counts as the keyboard showing. For
            // example, a 1920 px root with 1000 px visible gives 920 > 480, so visible() fires; a
            // 60 px drop is treated as hidden.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                    webView.loadUrl(JS_HIDE_KEY_BOARD);

                }
                if (keyBoardLister != null) {
                    keyBoardLister.visible();
                }
            } else {
                // keyboard probably just became hidden
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // Clears any top margin on the content child and lays it out again once the
                    // keyboard is gone.
                    frameLayoutParams.topMargin = 0;
                    mChildOfContent.requestLayout();
                }
                if (keyBoardLister != null) {
                    keyBoardLister.hidden();
                }
            }
            // Remembering the height stops the same state from triggering the callbacks again on
            // later layout passes.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The visible frame height leaves out areas covered by the keyboard or system bars.
        return (r.bottom - r.top);
    }

}
