/*
 * One Robolectric test logs in the seed user, opens the user's own share list from the main
 * screen's drawer, and checks how the list reloads. Before each event is posted on the default
 * EventBus, the StubServer share set is replaced. ids() from DropDownListViewTest reads the share
 * ids the list shows.
 */
package com.dorsaza.zjkssp.activity;

import static com.dorsaza.zhangjiakoussp.widget.DropDownListViewTest.ids;
import static com.dorsaza.zhangjiakoussp.widget.DropDownListViewTest.shares;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.lygssp.SuiShouPaiMainActivity;
import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.event.UpdateMyListEvent;
import com.dorsaza.zhangjiakoussp.event.UpdateUserEvent;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserPojo;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zjksspk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SuiShouPaiWoDeJuBaoActivityTest {

    /** 我的随手拍 from the drawer: the user's own shares, reloaded on UpdateMyListEvent and UpdateUserEvent. */
    @Test
    public void myReportsFollowEvents() {
        TestSupport.startServer();
        // The returned user is renamed later and logged in again before the user event is posted.
        UserPojo user = TestSupport.loginSeedUser();
        SuiShouPaiMainActivity main = Robolectric.buildActivity(SuiShouPaiMainActivity.class).setup().get();
        main.findViewById(R.id.menu_1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SuiShouPaiWoDeJuBaoActivity.class.getName(), next.getComponent().getClassName());
        ListView list = (ListView) Robolectric.buildActivity(SuiShouPaiWoDeJuBaoActivity.class, next).setup().get()
                .findViewById(R.id.listview);
        TestSupport.waitUntil(() -> ids(list).size() == 3);
        assertEquals(Arrays.asList("3", "5", "1"), ids(list)); // share 3 still waits for audit
        // The adapter's items are row views; this one is kept so the rename below can be checked
        // on the same view object.
        TextView name = (TextView) ((View) list.getAdapter().getItem(1)).findViewById(R.id.public_flat_adpter_nicheng);
        assertEquals("张三", name.getText().toString());

        StubServer.reset(shares(11, 11, "13800000001"));
        EventBus.getDefault().post(new UpdateMyListEvent());
        // The reload must still put share 11 first, although the list was scrolled down by one
        // screen height.
        list.scrollListBy(list.getHeight()); // the finger scrolls on before the reply
        TestSupport.waitUntil(() -> ids(list).size() == 4);
        assertEquals("11", ids(list).get(0));

        StubServer.reset(shares(11, 12, "13800000001"));
        user.userName = "张小三";
        LoadingUtil.login(RuntimeEnvironment.getApplication(), user);
        EventBus.getDefault().post(new UpdateUserEvent(user));
        // Checked without waiting: the name changes as soon as the event is posted, while the list
        // reload is awaited below.
        assertEquals("张小三", name.getText().toString());
        TestSupport.waitUntil(() -> ids(list).size() == 5);
    }
}
