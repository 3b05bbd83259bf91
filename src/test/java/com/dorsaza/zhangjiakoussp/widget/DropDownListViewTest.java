/*
 * Drives the list of SuiShouPaiWoDeJuBaoActivity against StubServer records to check footer paging
 * and pull-down refresh. open starts the server, loads it with records built by shares, logs in
 * the seed user and builds the activity. ids reads back only the share items the adapter holds.
 * toBottom and pull imitate a finger on the list, and settle lets late callbacks run before counts
 * are asserted. Each test waits on the list's contents rather than on fixed delays, so slow
 * replies only slow it down.
 */
package com.dorsaza.zhangjiakoussp.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zjkssp.activity.SuiShouPaiWoDeJuBaoActivity;
import com.dorsaza.zjksspk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The list rules the share lists rest on, through 我的随手拍 (pull-down always on, ten a page). */
@RunWith(RobolectricTestRunner.class)
public class DropDownListViewTest {

    /** Server records: audited shares n..m of phone, newer for higher ids. */
    public static String[] shares(int n, int m, String phone) {
        // Each record is one pipe-separated line of field=value pairs. ShareID and the minute of
        // CreateTime both follow id, so shares(11, 29, ...) gives 19 records at minutes 11 to 29.
        // Ids must stay below 60 for the minute to remain a valid time.
        List<String> l = new ArrayList<>();
        for (int id = n; id <= m; id++) {
            l.add("share|ShareID=" + id + "|Content=分享" + id + "|AttachList=[]|Lon=114.88|Lat=40.82|CreatePhone=" + phone
                    + "|CreateTime=" + String.format("2024-07-01T08:%02d:00", id) + "|PollutionType=大气污染|PollutionSiteID=4|AuditStateName=区县通过");
        }
        return l.toArray(new String[0]);
    }

    /**
     * Collects the ShareID of each adapter item that is a ShareListResponse, in list order, so
     * header and footer entries drop out. An empty page gives an empty list.
     */
    public static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ShareListResponse) {
                ids.add(((ShareListResponse) list.getAdapter().getItem(i)).ShareID);
            }
        }
        return ids;
    }

    /** Scrolls as a finger would until the footer shows; returns the footer's text view. */
    public static TextView toBottom(ListView list) {
        // The adapter's last position is the footer, and this view is compared by identity with
        // the last visible child below.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        int tries = 0;
        do {
            // Selecting the second-to-last row and idling the looper lays the list out near the
            // end before the scroll by one list height. The loop stops once the footer is the last
            // child or after 20 tries, and the text view is returned either way.
            list.setSelection(list.getAdapter().getCount() - 2);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            list.scrollListBy(list.getHeight());
        } while (list.getChildAt(list.getChildCount() - 1) != footer && ++tries < 20);
        // The footer's first child is the text view that the tests read and click.
        return (TextView) ((ViewGroup) footer).getChildAt(0);
    }

    /** A finger drags down from the top of the list and lets go. */
    public static void pull(ListView list) {
        // Every event shares down time t. Twenty moves go from y=30 to y=600 in steps of 30, each
        // stamped t+y. The drag therefore covers 590 pixels below the down point at y=10.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 600; y += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /**
     * Lets 300 ms pass on the system clock, then idles the main looper so work that came due runs
     * before the next assertion.
     */
    static void settle() {
        SystemClock.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Order matters: the records must be on the server and the user logged in before setup,
     * because the first page is fetched once the activity is set up.
     */
    ListView open(String... records) {
        TestSupport.startServer();
        StubServer.reset(records);
        TestSupport.loginSeedUser();
        return (ListView) Robolectric.buildActivity(SuiShouPaiWoDeJuBaoActivity.class).setup().get().findViewById(R.id.listview);
    }

    /** A full page means more; the bottom loads one page at a time, and nothing once a short page came. */
    @Test
    public void hasMoreAndLoadMoreAtTheBottom() {
        ListView list = open(shares(11, 29, "13800000001")); // 22 of the user's
        // The first page holds ten of the 22: the 19 records plus the seed user's three shares.
        TestSupport.waitUntil(() -> ids(list).size() == 10);
        TextView footer = toBottom(list);
        // Reaching the bottom starts the second page by itself, so the footer already shows the
        // loading text.
        assertEquals("正在加载…", footer.getText().toString());
        footer.performClick(); // no second load while one runs
        // Once the footer is back to 加载更多 and things settle, exactly 20 items show the click added
        // no extra page.
        TestSupport.waitUntil(() -> footer.getText().toString().equals("加载更多"));
        settle();
        assertEquals(20, ids(list).size());

        // The third page brings only 2 items, a short page, so the footer switches to 没有更多了.
        toBottom(list);
        TestSupport.waitUntil(() -> ids(list).size() == 22);
        settle();
        assertEquals("没有更多了", footer.getText().toString());
        // The server now holds one more share, but after a short page a footer click loads
        // nothing. The text and the count of 22 both stay.
        StubServer.reset(shares(11, 30, "13800000001"));
        toBottom(list).performClick();
        assertEquals("没有更多了", footer.getText().toString());
        settle();
        assertEquals(22, ids(list).size());
    }

    /** Pull-down refresh shows its header until the reply, then hides it and lets the bottom load again. */
    @Test
    public void refreshCompletes() {
        // 17 records plus three seed shares make exactly two full pages.
        ListView list = open(shares(11, 27, "13800000001")); // 20 of the user's
        TestSupport.waitUntil(() -> ids(list).size() == 10);
        TextView footer = toBottom(list);
        TestSupport.waitUntil(() -> ids(list).size() == 20);
        // Two full pages still leave more possible, so it takes this second trip to the bottom to
        // turn the footer to 没有更多了.
        toBottom(list);
        TestSupport.waitUntil(() -> footer.getText().toString().equals("没有更多了"));

        // Adding share 28 gives the refresh something new to put first.
        StubServer.reset(shares(11, 28, "13800000001"));
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        list.scrollListBy(-list.getHeight());
        // Back at the top, the first child is the refresh header, and its first child is the
        // header text.
        TextView header = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
        pull(list);
        // This is checked right after the release with no waiting, so the header changes while the
        // touch events are dispatched.
        assertEquals("正在刷新…", header.getText().toString());
        TestSupport.waitUntil(() -> header.getText().toString().equals("下拉刷新"));
        // The header is hidden by giving its parent a top padding of minus the header's height.
        assertEquals(-header.getHeight(), ((ViewGroup) header.getParent()).getPaddingTop());
        // The refresh replaces the list with the first page only: newest share 28 first, ten
        // items, and the footer back at 加载更多, clearing the earlier no-more state.
        assertEquals("28", ids(list).get(0));
        assertEquals(10, ids(list).size());
        assertEquals("加载更多", footer.getText().toString());
        // Paging works again after the refresh.
        toBottom(list);
        TestSupport.waitUntil(() -> ids(list).size() == 20);
    }
}
