/*
 * One Robolectric test checks the rankings pages, both as a tab of SuiShouPaiMainActivity and as
 * SuiShouPaiPaiMingActivity. The helpers work together: page() finds the view of a fragment of a
 * given type through nested child fragment managers, rows() waits until that page's list has an
 * adapter, and row() inflates one row and joins its four cells. The steps depend on their order:
 * server start and app init come before any screen, and the bonus page is reloaded by picking a
 * month. The last part holds the StubServer lock so that an activity is destroyed before any reply
 * can arrive.
 */
package com.dorsaza.zjkssp.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.lygssp.SuiShouPaiMainActivity;
import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.suishoupai.fragment.JuBaoFragment;
import com.dorsaza.zhangjiakoussp.suishoupai.fragment.LingJiangFragment;
import com.dorsaza.zjksspk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SuiShouPaiPaiMingActivityTest {

    @Test
    public void rankingsInTheMainScreenTabAndTheirOwnScreen() {
        TestSupport.startServer();
        ((App) RuntimeEnvironment.getApplication()).init();
        ActivityController<SuiShouPaiMainActivity> screen = Robolectric.buildActivity(SuiShouPaiMainActivity.class).setup();
        SuiShouPaiMainActivity main = screen.get();
        View lj = page(main.getSupportFragmentManager(), LingJiangFragment.class);
        // The report ranking is read from the main screen's nested pages without opening another
        // screen.
        assertEquals("1 大气污染 3 05-20 ", row(page(main.getSupportFragmentManager(), JuBaoFragment.class), 0));
        assertEquals(0, rows(lj).getCount()); // this month: no bonus in the seed data

        lj.findViewById(R.id.shj_main_riqi).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so 4 picks May, which the date label then shows as
        // 2024-05.
        dialog.getDatePicker().updateDate(2024, 4, 1);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "确定"
        // rows() only waits for an adapter, so the month's reload is awaited here by its row
        // count.
        TestSupport.waitUntil(() -> rows(lj).getCount() == 3);
        assertEquals("2024-05", ((TextView) lj.findViewById(R.id.shj_main_riqi)).getText().toString());
        assertEquals("1 大气污染 100 张三 ", row(lj, 0));
        assertEquals("3 水污染 20 李四 ", row(lj, 2));

        ViewPager tabs = main.findViewById(R.id.fragment_suishoupai_viewpager);
        tabs.setCurrentItem(1);
        main.findViewById(R.id.activity_main_radio_r).performClick();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.fragment_suishoupai_paiming)).getCurrentItem());
        main.findViewById(R.id.main_aqi_liebiao).performClick();
        // Idling the main looper lets queued main-thread work run before the outer pager's item is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getCurrentItem());

        main.findViewById(R.id.menu_5).performClick();
        FragmentActivity own = Robolectric.buildActivity(SuiShouPaiPaiMingActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        own.findViewById(R.id.activity_main_radio_r).performClick();
        assertEquals(1, ((ViewPager) own.findViewById(R.id.fragment_suishoupai_paiming)).getCurrentItem());
        assertEquals("2 水污染 2 05-10 ", row(page(own.getSupportFragmentManager(), JuBaoFragment.class), 1));

        screen.recreate(); // the main screen turns: its pager shows its pages again, once
        // The recreated activity's manager holds exactly one fragment, which is then found by its
        // tag.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().size());
        Fragment shown = screen.get().getSupportFragmentManager().findFragmentByTag("SuiShouPaiFragment");
        assertEquals("1 大气污染 3 05-20 ", row(page(shown.getChildFragmentManager(), JuBaoFragment.class), 0));

        // back before the rankings come: the replies still fill the pages left behind
        View juBao, lingJiang;
        synchronized (StubServer.class) { // the server stand-in answers holding this lock
            // While the lock is held, the activity is set up and destroyed with its requests still
            // unanswered.
            ActivityController<SuiShouPaiPaiMingActivity> left = Robolectric.buildActivity(SuiShouPaiPaiMingActivity.class).setup();
            juBao = page(left.get().getSupportFragmentManager(), JuBaoFragment.class);
            lingJiang = page(left.get().getSupportFragmentManager(), LingJiangFragment.class);
            left.pause().stop().destroy();
        }
        // row() waits through rows() for an adapter, so this check waits until the released server
        // has answered.
        assertEquals("1 大气污染 3 05-20 ", row(juBao, 0));
        assertEquals(0, rows(lingJiang).getCount());
    }

    /** The page of that type in the manager or in the managers of its fragments. */
    private static View page(FragmentManager fragments, Class<? extends Fragment> type) {
        for (Fragment f : fragments.getFragments()) {
            // Depth-first search: a match whose view is null is passed over and the search goes on
            // with the next fragment; the result is null if no fragment matches.
            View page = type.isInstance(f) ? f.getView() : page(f.getChildFragmentManager(), type);
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private static ListView rows(View page) {
        ListView list = page.findViewById(R.id.listview);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static String row(View page, int position) {
        ListView list = rows(page);
        // A null convertView makes the adapter inflate a fresh row, independent of what the list
        // has laid out.
        View row = list.getAdapter().getView(position, null, list);
        String cells = "";
        for (int id : new int[] {R.id.item_paiming_1, R.id.item_paiming_2, R.id.item_paiming_3, R.id.item_paiming_4}) {
            // Example: cells 1, 大气污染, 3 and 05-20 give "1 大气污染 3 05-20 ", with the trailing space
            // the assertions expect.
            cells += ((TextView) row.findViewById(id)).getText() + " ";
        }
        return cells;
    }
}
