/*
 * Follows a profile edit for the logged-in seed user, starting from the drawer of
 * SuiShouPaiMainActivity. It opens the list of my reports, then PersonalCenter, lets three avatar
 * uploads fail before one succeeds, and saves a new name and password. It then checks that the
 * stored login data, the drawer and the still-open report list all pick up the changes. Each
 * activity is built from the intent the previous screen started, so every step depends on the
 * click before it.
 */
package com.dorsaza.zjkssp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsaza.lygssp.SuiShouPaiMainActivity;
import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /** New name, password and camera avatar; the drawer and the open list of my reports follow. */
    @Test
    public void editProfile() throws Exception {
        TestSupport.startServer();
        TestSupport.loginSeedUser();

        SuiShouPaiMainActivity main = Robolectric.buildActivity(SuiShouPaiMainActivity.class).setup().get();
        View drawer = main.findViewById(R.id.drawer_layout_menu);
        // The intent started by menu_1 is used to build the report list, keeping the flow as on a
        // device.
        drawer.findViewById(R.id.menu_1).performClick();
        SuiShouPaiWoDeJuBaoActivity mine = Robolectric.buildActivity(SuiShouPaiWoDeJuBaoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Unwrapping the HeaderViewListAdapter gives the rows without the ListView's own header
        // and footer views. Four rows means the header row plus the seed user's three shares.
        ListAdapter rows = ((HeaderViewListAdapter) ((ListView) mine.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
        TestSupport.waitUntil(() -> rows.getCount() == 4);
        // While logged in, the drawer avatar leads to PersonalCenter.
        drawer.findViewById(R.id.public_flat_adpter_user_image).performClick();
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // no camera picture (decoded to null, as on a device), a dropped connection, a server error: 上传失败 each time
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ImageView avatar = (ImageView) center.findViewById(R.id.circleImg);
        // Each failAvatarPhoto runs one camera round and expects it to fail. A failing server
        // state lasts only until the next reset, so the bare reset lets the fourth upload through.
        TestSupport.failAvatarPhoto(center, avatar, 0, 0);
        StubServer.reset("fail|Path=/SuiShouPai/Attachment/FileUp.ashx");
        TestSupport.failAvatarPhoto(center, avatar, 40, 40);
        StubServer.reset("fail|Path=/SuiShouPai/Attachment/FileUp.ashx|Code=500");
        TestSupport.failAvatarPhoto(center, avatar, 40, 40);
        StubServer.reset();
        TestSupport.takeAvatarPhoto(center, avatar, 40, 40);

        ((EditText) center.findViewById(R.id.et_regist_name)).setText("张三丰");
        ((EditText) center.findViewById(R.id.et_regist_password)).setText("abc123");
        ((EditText) center.findViewById(R.id.et_regist_passwordconfirm)).setText("abc123");
        center.findViewById(R.id.btn_regist_regist).performClick();
        // Saving finishes PersonalCenter once the server answers, so isFinishing marks the end of
        // the save.
        TestSupport.waitUntil(center::isFinishing);

        String image = LoadingUtil.getUserImage(main);
        // The stored avatar name must be 32 lowercase hex characters plus .jpg.
        assertTrue(image.matches("[0-9a-f]{32}\\.jpg"));
        assertEquals("abc123", LoadingUtil.getUserPasswd(main));
        assertEquals("张三丰", ((TextView) drawer.findViewById(R.id.public_flat_adpter_nicheng)).getText().toString());
        // the drawer loads the new avatar (its address is on 203.0.113.20, the lists' on .10)
        File drawerImage = ImageLoader.getInstance().getDiskCache().get("http://203.0.113.20:28082/SuiShouPai/Attachment/" + image);
        // A disk-cache file existing under the avatar's URL shows that the drawer's ImageLoader
        // fetched it.
        TestSupport.waitUntil(drawerImage::exists);
        // my reports reload: the header and the three rows show the new name and avatar
        TestSupport.waitUntil(() -> rows.getCount() == 4);
        // The HeadPortrait check skips row 0, the header row. Rows 1 to 3 are the shares and must
        // all carry the new avatar name.
        for (int i = 0; i < 4; i++) {
            View row = rows.getView(i, null, null);
            assertEquals("张三丰", ((TextView) row.findViewById(R.id.public_flat_adpter_nicheng)).getText().toString());
            if (i > 0) {
                assertEquals(image, ((ShareListResponse) rows.getItem(i)).HeadPortrait);
            }
        }
    }
}
