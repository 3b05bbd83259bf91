/*
 * ListView with a pull-to-refresh header and a load-more footer. A drag that starts with the list
 * at its top pushes the header down by the finger's travel divided by headerPaddingTopRate.
 * Releasing past the header's own height sets REFRESHING and calls the drop-down listener, and the
 * header stays open until onDropDownComplete. The footer starts a load when tapped, or when it
 * scrolls into view if autoLoadOnBottom is on. Its text and visibility are always recomputed from
 * bottomLoading, hasMore and showFooterWhenNoMore.
 */
package com.dorsaza.zhangjiakoussp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (header) and load-more at the bottom (footer).
 * A load at the bottom runs from onBottomBegin until onBottomComplete, or until a refresh ends
 * with onDropDownComplete; no other bottom load starts meanwhile.
 */
public class DropDownListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnDropDownListener {
        void onDropDown();
    }

    public interface OnBottomUpListener {
        void onBottomUp();
    }

    /**
     * NORMAL means hidden, PULL means dragged less than the header height, RELEASE means dragged
     * at least that far, and REFRESHING holds the header open.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private OnDropDownListener onDropDownListener;
    private OnBottomUpListener onBottomUpListener;
    private LinearLayout header;
    private TextView headerText;
    /**
     * Natural header height; a top padding of minus this value hides the header.
     */
    private int headerHeight;
    private TextView footerText;
    private boolean dropDownStyle = true;
    private boolean autoLoadOnBottom = false;
    private boolean showFooterWhenNoMore = false;
    private boolean hasMore = true;
    private boolean bottomLoading = false;
    private float headerPaddingTopRate = 1.5f;
    private int state = STATE_NORMAL;
    /**
     * Y of the touch where the tracked drag began, or -1 when no drag is tracked.
     */
    private float downY = -1;

    public DropDownListView(Context context) {
        super(context);
        init(context);
    }

    public DropDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // 15 dp of vertical padding in pixels, for example 45 px at density 3.
        int pad = (int) (15 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setPadding(0, pad, 0, pad);
        headerText.setText("下拉刷新");
        header.addView(headerText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Measured unconstrained before attachment because the header has no laid-out height yet;
        // the result is how far it must be pushed up to stay hidden.
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        header.setPadding(0, -headerHeight, 0, 0);
        // Not selectable, so the header never acts as a list item.
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setPadding(0, pad, 0, pad);
        footerText.setText("加载更多");
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while a load runs or when nothing more exists.
                if (hasMore && !bottomLoading) {
                    onBottom();
                }
            }
        });
        footer.addView(footerText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addFooterView(footer, null, false);

        // AbsListView holds one scroll listener, so a later setOnScrollListener call from outside
        // replaces this one and stops auto-load.
        super.setOnScrollListener(this);
    }

    public void setOnDropDownListener(OnDropDownListener listener) {
        onDropDownListener = listener;
    }

    public void setOnBottomUpListener(OnBottomUpListener listener) {
        onBottomUpListener = listener;
    }

    /** Turns pull-down refresh on or off; off also hides the header. */
    public void setDropDownStyle(boolean dropDownStyle) {
        this.dropDownStyle = dropDownStyle;
        if (!dropDownStyle) {
            // Also drops any PULL, RELEASE or REFRESHING state.
            resetHeader();
        }
    }

    /** The header moves by the finger's travel divided by this rate. */
    public void setHeaderPaddingTopRate(float rate) {
        headerPaddingTopRate = rate;
    }

    /** Loads more as soon as the footer scrolls into view, not only when it is tapped. */
    public void setAutoLoadOnBottom(boolean autoLoadOnBottom) {
        this.autoLoadOnBottom = autoLoadOnBottom;
    }

    public void setShowFooterWhenNoMore(boolean showFooterWhenNoMore) {
        this.showFooterWhenNoMore = showFooterWhenNoMore;
        updateFooter();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /** Shows the footer as loading; no bottom load starts until this load completes. */
    public void onBottomBegin() {
        bottomLoading = true;
        updateFooter();
    }

    public void onBottomComplete() {
        bottomLoading = false;
        updateFooter();
    }

    /** Ends a refresh: hides the header and releases the footer. */
    public void onDropDownComplete() {
        resetHeader();
        // Ending a refresh also clears a pending bottom load, so the footer can be used again.
        onBottomComplete();
    }

    private void onBottom() {
        // The flag is set before the listener runs, so a listener that calls onBottomComplete
        // synchronously leaves the footer idle.
        onBottomBegin();
        if (onBottomUpListener != null) {
            onBottomUpListener.onBottomUp();
        }
    }

    private void updateFooter() {
        if (bottomLoading) {
            footerText.setText("正在加载…");
        } else if (hasMore) {
            footerText.setText("加载更多");
        } else {
            footerText.setText("没有更多了");
        }
        // Shown while loading or when more exists; with nothing more, 没有更多了 appears only if
        // showFooterWhenNoMore is set.
        footerText.setVisibility(bottomLoading || hasMore || showFooterWhenNoMore ? VISIBLE : GONE);
    }

    private void resetHeader() {
        state = STATE_NORMAL;
        // Forgetting the drag origin means the next drag must begin again at the top.
        downY = -1;
        headerText.setText("下拉刷新");
        header.setPadding(0, -headerHeight, 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While refreshing, touches skip the header logic, so a second refresh cannot start.
        if (dropDownStyle && state != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Position 0 is the header, so only a press with the header row on screen
                    // starts tracking.
                    downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A drag that began lower in the list starts tracking once it scrolls the
                    // header into view.
                    if (downY < 0 && getFirstVisiblePosition() == 0) {
                        downY = ev.getY();
                    }
                    if (downY >= 0) {
                        // Example: with the finger 300 px below downY and rate 1.5, pull is 200.
                        // With headerHeight 150 that gives RELEASE and a top padding of 50.
                        int pull = (int) ((ev.getY() - downY) / headerPaddingTopRate);
                        if (pull > 0) {
                            state = pull >= headerHeight ? STATE_RELEASE : STATE_PULL;
                            headerText.setText(state == STATE_RELEASE ? "松开刷新" : "下拉刷新");
                            // Padding of pull minus headerHeight grows the header from hidden to
                            // fully shown when pull equals headerHeight.
                            header.setPadding(0, pull - headerHeight, 0, 0);
                        } else if (state != STATE_NORMAL) {
                            // Moving back to or above the starting point hides the header again.
                            resetHeader();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only an UP in RELEASE starts a refresh; a CANCEL, or an UP short of the
                    // threshold, resets the header.
                    if (state == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                        state = STATE_REFRESHING;
                        downY = -1;
                        headerText.setText("正在刷新…");
                        // Zero padding keeps the header fully open during the refresh, and
                        // setSelection(0) scrolls it to the top.
                        header.setPadding(0, 0, 0, 0);
                        setSelection(0);
                        if (onDropDownListener != null) {
                            onDropDownListener.onDropDown();
                        }
                    } else {
                        resetHeader();
                    }
                    break;
            }
        }
        // Every event still reaches ListView, so the list scrolls normally during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Needs at least one real item besides the header and footer, and the last visible
        // position must reach the end, where the footer sits.
        if (autoLoadOnBottom && hasMore && !bottomLoading
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            onBottom();
        }
    }
}
