/*
 * Walks a new user through the whole account cycle against StubServer. From a logged-out
 * SuiShouPaiMainActivity the drawer avatar leads to LoginActivity and then RegistActivity. There
 * an avatar is set by picker and by camera, bad forms are refused without a request, and
 * registration succeeds. The test then logs in with a wrong and a right password, checks the
 * drawer and the uploaded avatar's size, and logs out from PersonalCenter. Later steps reuse
 * activities built earlier, so the order of steps matters.
 */
package com.dorsaza.zjkssp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsaza.lygssp.SuiShouPaiMainActivity;
import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.app.App;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zjksspk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegistActivityTest {

    @Before
    public void setUp() {
        // Each test starts with a running server, an initialised App and no saved login, so the
        // main screen opens logged out.
        TestSupport.startServer();
        ((App) RuntimeEnvironment.getApplication()).init();
        LoadingUtil.logout(RuntimeEnvironment.getApplication());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps register and checks the field's error and that no request is under way. */
    static void refused(Activity a, int errorField) {
        // A dialog must already have been shown earlier, since getLatestDialog is dereferenced.
        // The latest dialog not showing is taken to mean no request is in progress.
        a.findViewById(R.id.btn_regist_regist).performClick();
        assertNotNull(((EditText) a.findViewById(errorField)).getError());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerLoginLogout() throws Exception {
        // logged out: the drawer's avatar opens LoginActivity, which leads to RegistActivity
        SuiShouPaiMainActivity main = Robolectric.buildActivity(SuiShouPaiMainActivity.class).setup().get();
        View drawer = main.findViewById(R.id.drawer_layout_menu);
        drawer.findViewById(R.id.public_flat_adpter_user_image).performClick();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        // While logged out, the avatar's intent names LoginActivity.
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        login.findViewById(R.id.tv_login_regist).performClick();
        RegistActivity regist = Robolectric.buildActivity(RegistActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        // avatar through the picker path, uploaded to FileUp.ashx
        File photo = new File(Environment.getExternalStorageDirectory(), "head.jpg");
        // A 40 by 40 JPEG on external storage gives the picker a real file to return.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageView avatar = (ImageView) regist.findViewById(R.id.circleImg);
        // The first drawable is kept so that an identity check later detects any replacement.
        Drawable before = avatar.getDrawable();
        // a dropped connection, then a server error: 上传失败, the avatar stays
        StubServer.reset("fail|Path=/SuiShouPai/Attachment/FileUp.ashx");
        // Both failures go through the camera path. The bare reset afterwards restores normal
        // answers for the picker upload.
        TestSupport.failAvatarPhoto(regist, avatar, 40, 40);
        StubServer.reset("fail|Path=/SuiShouPai/Attachment/FileUp.ashx|Code=500");
        TestSupport.failAvatarPhoto(regist, avatar, 40, 40);
        StubServer.reset();
        avatar.performClick();
        // Item 1 of the avatar chooser is the picker path, as the ACTION_GET_CONTENT check
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(regist).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(regist).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A new drawable object on the avatar shows the picked file was taken up.
        TestSupport.waitUntil(() -> avatar.getDrawable() != before);

        // then the camera: this upload is the avatar
        TestSupport.takeAvatarPhoto(regist, avatar, 60, 30);

        // empty name, a number that is not a mobile number, passwords that differ: no request
        type(regist, R.id.et_regist_phone, "13912345678");
        type(regist, R.id.et_regist_password, "pw1");
        type(regist, R.id.et_regist_passwordconfirm, "pw1");
        // With the phone and matching passwords set, the empty name is the only fault, so the
        // error must land on et_regist_name.
        refused(regist, R.id.et_regist_name);
        type(regist, R.id.et_regist_name, "王五");
        type(regist, R.id.et_regist_phone, "12345678901");
        // 12345678901 starts with 12, which IsMobilePhone rejects, as its own test shows.
        refused(regist, R.id.et_regist_phone);
        type(regist, R.id.et_regist_phone, "13912345678");
        type(regist, R.id.et_regist_passwordconfirm, "pw2");
        // A mismatched confirmation puts its error on the password field, not on the confirm
        // field.
        refused(regist, R.id.et_regist_password);

        type(regist, R.id.et_regist_passwordconfirm, "pw1");
        regist.findViewById(R.id.btn_regist_regist).performClick();
        // Registration ends by finishing RegistActivity and showing the 注册成功 toast. LoginActivity
        // is still alive underneath and is reused.
        TestSupport.waitUntil(regist::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // a wrong password shows the server's message
        type(login, R.id.et_login_phone, "13912345678");
        type(login, R.id.et_login_password, "bad");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        // Waiting on the prefix first and then comparing the whole text shows the toast joins 登录失败
        // and the server's message with a newline.
        assertEquals("登录失败\n手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        type(login, R.id.et_login_password, "pw1");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        // The drawer of the main activity built earlier updates after login without being rebuilt.
        assertEquals("王五", ((TextView) drawer.findViewById(R.id.public_flat_adpter_nicheng)).getText().toString());
        assertTrue(LoadingUtil.getUserImage(main).matches("[0-9a-f]{32}\\.jpg"));
        BufferedImage uploaded = ImageIO.read(new URL("http://203.0.113.10:28082/SuiShouPai/Attachment/" + LoadingUtil.getUserImage(main)));
        // The avatar is fetched straight from the server. 60x30 proves the last upload, the camera
        // one, replaced the 40 by 40 picker image.
        assertEquals("60x30", uploaded.getWidth() + "x" + uploaded.getHeight());

        // log out in PersonalCenter
        drawer.findViewById(R.id.public_flat_adpter_user_image).performClick();
        PersonalCenter center = Robolectric.buildActivity(PersonalCenter.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // PersonalCenter fills the phone field from the logged-in user.
        assertEquals("13912345678", ((EditText) center.findViewById(R.id.et_regist_phone)).getText().toString());
        center.findViewById(R.id.btn_regist_logout).performClick();
        // Logout is checked without waiting: it finishes the screen, empties the drawer name and
        // leaves isLoading false.
        assertTrue(center.isFinishing());
        assertEquals("", ((TextView) drawer.findViewById(R.id.public_flat_adpter_nicheng)).getText().toString());
        assertFalse(LoadingUtil.isLoading(main));
    }
}
