/*
 * Checks the side drawer of SuiShouPaiMainActivity. While logged out, its account entries and the
 * avatar lead to LoginActivity; once logged in, each entry opens its own screen. It also checks
 * the guide opened from menu_6 with its page dots and enter button, and the back button of the
 * info screen. The login state is held in the App through LoadingUtil, so the test logs out at
 * both its start and its end.
 */
package com.dorsaza.lygssp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserPojo;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zjkssp.activity.LoginActivity;
import com.dorsaza.zjkssp.activity.PersonalCenter;
import com.dorsaza.zjkssp.activity.SuiShouPaiInfoActivity;
import com.dorsaza.zjkssp.activity.SuiShouPaiJuBaoActivity;
import com.dorsaza.zjkssp.activity.SuiShouPaiMap;
import com.dorsaza.zjkssp.activity.SuiShouPaiPaiMingActivity;
import com.dorsaza.zjkssp.activity.SuiShouPaiWoDeJuBaoActivity;
import com.dorsaza.zjkssp.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SuiShouPaiMainActivityTest {

    /**
     * Looks the id up inside the drawer menu view and taps it. Returns the class of the activity
     * that was started, or null if none was. getNextStartedActivity also removes the intent from
     * the queue, so each call sees only its own.
     */
    private static String opened(SuiShouPaiMainActivity main, int menu) {
        main.findViewById(R.id.drawer_layout_menu).findViewById(menu).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void drawerMenusGuideAndInfo() {
        TestSupport.startServer();
        App app = (App) RuntimeEnvironment.getApplication();
        app.init();
        // Clears any login left by an earlier test in the same process, which would change where
        // the menus lead.
        LoadingUtil.logout(app);
        SuiShouPaiMainActivity main = Robolectric.buildActivity(SuiShouPaiMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        DrawerLayout drawer = main.findViewById(R.id.activity_main_new_new);
        View menu = main.findViewById(R.id.drawer_layout_menu);
        // This button opens the drawer; the steps below let it finish opening before it is
        // checked.
        main.findViewById(R.id.gerenzhongxin).performClick();
        // the drawer slides in as it is drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Drawing the whole window once onto a 480x800 bitmap, after the clock has advanced, lets
        // the drawer settle open.
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(menu));

        int avatar = R.id.public_flat_adpter_user_image;
        // With no user logged in, menu_1, menu_2 and the avatar all redirect to LoginActivity.
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.menu_1));
        assertEquals(LoginActivity.class.getName(), opened(main, R.id.menu_2));
        assertEquals(LoginActivity.class.getName(), opened(main, avatar));
        UserPojo user = new UserPojo();
        user.userPhone = "13800000001";
        user.userName = "张三";
        // Only a phone number and a name are set before logging in, and that is enough to open the
        // logged-in menus below.
        LoadingUtil.login(app, user);
        assertEquals(SuiShouPaiWoDeJuBaoActivity.class.getName(), opened(main, R.id.menu_1));
        assertEquals(SuiShouPaiJuBaoActivity.class.getName(), opened(main, R.id.menu_2));
        assertEquals(SuiShouPaiMap.class.getName(), opened(main, R.id.menu_3));
        assertEquals(SuiShouPaiInfoActivity.class.getName(), opened(main, R.id.menu_4));
        assertEquals(SuiShouPaiPaiMingActivity.class.getName(), opened(main, R.id.menu_5));
        assertEquals(PersonalCenter.class.getName(), opened(main, avatar));

        main.findViewById(R.id.menu_6).performClick();
        Intent guide = shadowOf(main).getNextStartedActivity();
        // The guide is opened with isShow set to true.
        assertTrue(guide.getBooleanExtra("isShow", false));
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, guide).setup().get();
        ViewGroup dots = welcome.findViewById(R.id.view_group);
        View enter = welcome.findViewById(R.id.lijitiyan);
        // There are seven dots, one per page at indices 0 to 6, and the enter button stays hidden
        // until the last page.
        assertEquals(7, dots.getChildCount());
        assertEquals(View.INVISIBLE, enter.getVisibility());
        assertEquals(R.drawable.wel_on, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        ((ViewPager) welcome.findViewById(R.id.viewPager)).setCurrentItem(6);
        assertEquals(R.drawable.wel_on, shadowOf(dots.getChildAt(6).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.wel_off, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertTrue(welcome.isFinishing());

        SuiShouPaiInfoActivity info = Robolectric.buildActivity(SuiShouPaiInfoActivity.class).setup().get();
        assertEquals("奖励办法", ((TextView) info.findViewById(R.id.head_title_text)).getText().toString());
        info.findViewById(R.id.head_title_image).performClick();
        assertTrue(info.isFinishing());
        // Finishing the activity and logging out keeps this test's login from leaking into later
        // tests.
        main.finish();
        LoadingUtil.logout(app);
    }
}
