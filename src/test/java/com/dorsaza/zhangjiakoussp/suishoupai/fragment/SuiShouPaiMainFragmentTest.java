/*
 * Checks the public share list shown by SuiShouPaiMainActivity against data seeded through
 * DropDownListViewTest.shares. It covers the first page of ten rows, a pull-down refresh that
 * still lands after the list has been scrolled, loading the next page at the bottom, and
 * SuiShouPaiActivity showing the same first page. ids reads the share ids that the list shows, and
 * every check waits because replies arrive from other threads.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.fragment;

import static com.dorsaza.zhangjiakoussp.widget.DropDownListViewTest.ids;
import static com.dorsaza.zhangjiakoussp.widget.DropDownListViewTest.shares;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dorsaza.lygssp.SuiShouPaiMainActivity;
import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.widget.DropDownListViewTest;
import com.dorsaza.zjkssp.activity.SuiShouPaiActivity;
import com.dorsaza.zjksspk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SuiShouPaiMainFragmentTest {

    /** The public share list: newest first, ten a page, the next at the bottom, pull-down refresh; SuiShouPaiActivity shows the same rows. */
    @Test
    public void shareListPagesAndRefreshes() {
        TestSupport.startServer();
        StubServer.reset(shares(11, 18, "13800000002")); // 12 public shares, one more waits for audit
        ((App) RuntimeEnvironment.getApplication()).init();
        SuiShouPaiMainActivity main = Robolectric.buildActivity(SuiShouPaiMainActivity.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> ids(list).size() == 10);
        // Ten of the twelve public shares show, because a page holds at most ten rows.
        assertEquals(Arrays.asList("18", "17", "16", "15", "14", "13", "12", "11", "5", "2"), ids(list));

        // Reseeding up to 19 adds one public share, which the refresh should bring in.
        StubServer.reset(shares(11, 19, "13800000002"));
        DropDownListViewTest.pull(list);
        list.scrollListBy(list.getHeight()); // the finger scrolls on before the reply
        // The refresh replaces the rows instead of appending, so there are still ten, with 19 on
        // top.
        TestSupport.waitUntil(() -> ids(list).size() == 10 && ids(list).get(0).equals("19"));

        DropDownListViewTest.toBottom(list);
        // Reaching the bottom appends the remaining three shares after the first ten, making 13
        // rows.
        TestSupport.waitUntil(() -> ids(list).size() == 13);
        // The tenth row of the first page is followed by the three rows of page two.
        assertEquals(Arrays.asList("5", "2", "1", "4"), ids(list).subList(9, 13));

        SuiShouPaiActivity other = Robolectric.buildActivity(SuiShouPaiActivity.class).setup().get();
        ListView otherList = (ListView) other.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> ids(otherList).size() == 10);
        // The other activity's first page matches the first ten rows of the main list.
        assertEquals(ids(list).subList(0, 10), ids(otherList));
    }
}
