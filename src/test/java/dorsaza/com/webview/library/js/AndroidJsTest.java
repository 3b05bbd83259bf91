/*
 * Tests of AndroidJs, the object the shell registers on its WebView under "androidjs", by calling
 * its methods directly from Java. setUp launches the app's shell, takes the bridge from the
 * WebView and clears the intents started so far, so started() returns only intents from the call
 * under test. ContactsStore backs the contacts calls with an in-memory SQLite database. fix()
 * feeds a GPS location and returns the last script the WebView evaluated. Each test covers one
 * group of calls: app and device info, installed apps, contacts, dialling and capture intents,
 * notifications and badges, location, dialogs and keyboard, and the cache.
 */
package dorsaza.com.webview.library.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorsaza.lygssp.StartApp;
import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zjkssp.activity.PickupPlaceActivityTest.ListGeocoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import dorsaza.com.webview.library.R;
import dorsaza.com.webview.library.activity.ExitActivity;
import dorsaza.com.webview.library.activity.WebViewActivity;

/** The web page's calls on the web shell's "androidjs" bridge, one group at a time. */
@RunWith(RobolectricTestRunner.class)
public class AndroidJsTest {
    private WebViewActivity web;
    private WebView webView;
    private AndroidJs js;

    @Before
    public void setUp() throws Exception {
        web = StartApp.launch();
        webView = web.getWebView();
        js = (AndroidJs) shadowOf(webView).getJavascriptInterface("androidjs");
        shadowOf(web).clearNextStartedActivities();
    }

    private Intent started() {
        // Each call takes one intent off the queue of started intents.
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void appPackageAndBuildInfo() {
        assertTrue(js.getAppInfo().contains("\"packageName\":\"com.dorsaza.lygssp\""));
        assertTrue(js.getPackageInfo().contains("\"versionName\":\"1.7\",\"versionCode\":7"));
        // Only fragments of the JSON are matched, so other fields and their order do not matter.
        assertTrue(js.getBuildInfo().contains("\"SDK_INT\":35"));
    }

    @Test
    public void phoneInfo() {
        // Without READ_PHONE_STATE the call fails with a message. After granting it and giving the
        // shadow two IMEI slots and a MEID, the whole JSON is compared, key order included.
        assertEquals("{\"success\":false,\"errMessage\":\"没有READ_PHONE_STATE权限\",\"data\":\"0001\"}", js.getTelInfo());
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = web.getSystemService(TelephonyManager.class);
        shadowOf(tm).setImei("861234567890123");
        shadowOf(tm).setImei(1, "861234567890124");
        shadowOf(tm).setMeid("A1000012345678");
        assertEquals("{\"success\":true,\"data\":{\"imei2\":\"861234567890124\",\"meid\":\"A1000012345678\",\"imei1\":\"861234567890123\"}}",
                js.getTelInfo());
    }

    @Test
    public void installedApps() {
        assertTrue(js.isApkInstall("com.dorsaza.lygssp"));
        assertFalse(js.isApkInstall("com.example.none"));
        assertTrue(js.getApkList().contains("\"pkgName\":\"com.dorsaza.lygssp\",\"verisonName\":\"1.7\",\"versionCode\":7"));
    }

    /** The system's contacts store: raw contacts and their data rows, read back as contacts and phones. */
    public static class ContactsStore extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database that lives as long as this provider.
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY)");
            db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype, data1, data2)");
            // The views reshape name rows into contacts (raw contact id as _id, data2 as
            // display_name) and phone rows into phones (data1 is the number).
            db.execSQL("CREATE VIEW contacts AS SELECT raw_contact_id _id, data2 display_name FROM data WHERE mimetype = '"
                    + StructuredName.CONTENT_ITEM_TYPE + "'");
            db.execSQL("CREATE VIEW phones AS SELECT raw_contact_id contact_id, data1 FROM data WHERE mimetype = '"
                    + Phone.CONTENT_ITEM_TYPE + "'");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The URI's last segment names the table, so a URI ending in raw_contacts inserts into
            // raw_contacts; the new row id is appended to the returned URI.
            return ContentUris.withAppendedId(uri, db.insert(uri.getLastPathSegment(), "_id", values));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Queries go to the table or view of the same name, with no grouping.
            return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void contacts() {
        // Installed under the contacts authority, so the bridge's contacts calls reach this store.
        Robolectric.setupContentProvider(ContactsStore.class, "com.android.contacts");
        long id = js.insertContacts("王五", "13900000003");
        // Ids come from the INTEGER PRIMARY KEY, so in an empty store the second contact gets the
        // first one's id plus 1.
        assertEquals(id + 1, js.insertContacts("赵六", "13900000004"));
        String zhao = "{\"id\":" + (id + 1) + ",\"displayName\":\"赵六\",\"phoneNumbers\":[\"13900000004\"]}";
        assertEquals("[{\"id\":" + id + ",\"displayName\":\"王五\",\"phoneNumbers\":[\"13900000003\"]}," + zhao + "]",
                js.getContacts());
        // The query text matches only the second contact's name.
        assertEquals("[" + zhao + "]", js.queryContacts("赵"));
    }

    @Test
    public void callSmsVideoPhotoSound() {
        js.callPhone("12345");
        Intent call = started();
        // The bridge opens the dialler with a tel: URI and does not place the call itself.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:12345", call.getDataString());
        js.sendSMS("12345", "你好");
        Intent sms = started();
        assertEquals("smsto:12345", sms.getDataString());
        assertEquals("你好", sms.getStringExtra("sms_body"));
        js.openVideo();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, started().getAction());
        js.openCAPTURE();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().getAction());
        js.openSOUND();
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, started().getAction());
    }

    @Test
    public void notificationsAndBadges() {
        // The returned id is the one passed in, and the notification is posted under it.
        assertEquals(7, js.createNotification(7, "标题", "内容"));
        Notification n = shadowOf(web.getSystemService(NotificationManager.class)).getNotification(7);
        assertEquals("标题", n.extras.getString(Notification.EXTRA_TITLE));

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        // A launcher that resolves the badge action is registered. The applied count of 3, and
        // then 0 on removal, go out as broadcasts in that order.
        shadowOf(web.getPackageManager()).addResolveInfoForIntent(new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);
        js.badgerApplyCount(3);
        Intent badge = shadowOf(web.getApplication()).getBroadcastIntents().get(0);
        assertEquals(3, badge.getIntExtra("badge_count", -1));
        js.badgerRemove();
        assertEquals(0, shadowOf(web.getApplication()).getBroadcastIntents().get(1).getIntExtra("badge_count", -1));
    }

    private String fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf(web.getSystemService(LocationManager.class)).simulateLocation(l);
        // Idling lets the location listener run on the main thread before the script is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    @Config(shadows = ListGeocoder.class)
    public void location() {
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String key = js.startLocation("showLoc(lat,lon)");
        // The lat and lon in the template are replaced by the fix, so showLoc(lat,lon) becomes
        // showLoc(40.8,114.9).
        assertEquals("javascript:showLoc(40.8,114.9);", fix(40.8, 114.9));
        js.reMoveLocation(key);
        // After reMoveLocation the new fix at 40.7, 114.8 triggers no script, so the last one is
        // unchanged.
        assertEquals("javascript:showLoc(40.8,114.9);", fix(40.7, 114.8));

        Address a = new Address(Locale.CHINA);
        a.setCountryName("中国");
        a.setAdminArea("河北省");
        a.setLocality("张家口市");
        a.setSubLocality("桥东区");
        a.setFeatureName("胜利北路");
        ListGeocoder.places.clear();
        // ListGeocoder.places is cleared and given one address for this run.
        ListGeocoder.places.add(a);
        js.startLocationInfo("showInfo()");
        TestSupport.waitUntil(() -> shadowOf(webView).getLastEvaluatedJavascript().contains("jsLocationData"));
        String data = "{'latitude':40.7,'longitude':114.8,'name':'胜利北路','nation':'中国','province':'河北省','city':'张家口市','district':'桥东区'}";
        // The address data is embedded as a string with escaped double quotes, and its coordinates
        // are the last fix, 40.7 and 114.8.
        assertEquals("javascript:var jsLocationData = \"" + data.replace("'", "\\\"") + "\";showInfo();",
                shadowOf(webView).getLastEvaluatedJavascript());
        js.stopLocation();
        assertTrue(shadowOf(web.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void toastProgressExitDialogAndKeyboard() {
        js.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        js.showProgress();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        js.dissMissProgress();
        assertFalse(progress.isShowing());

        js.showExitDialog();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message joins a fixed prefix with the app's name from resources.
        assertEquals("是否退出：" + web.getString(R.string.app_name),
                ((TextView) exit.findViewById(android.R.id.message)).getText().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The negative button only closes the dialog; the exit is tested separately through
        // exitAPP.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        js.exitAPP();
        Intent exitApp = started();
        assertEquals(ExitActivity.class.getName(), exitApp.getComponent().getClassName());
        assertTrue(exitApp.getBooleanExtra("EXIT", false));

        webView.setBottom(470); // Robolectric's WebView keeps no frame of its own
        js.hideInputKeyBoard(1000, 800);
        FrameLayout content = web.findViewById(android.R.id.content);
        // Worked number: with the WebView's bottom at 470, the content's first child gets
        // topMargin -(376 - 470 / 3); integer division gives -(376 - 156) = -220.
        assertEquals(-(376 - 470 / 3), ((FrameLayout.LayoutParams) content.getChildAt(0).getLayoutParams()).topMargin);
    }

    @Test
    public void clearCache() throws Exception {
        // A file in a subfolder shows that clearCache removes nested content while the cache
        // directory itself stays.
        File old = new File(web.getCacheDir(), "old/page.tmp");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1});
        js.clearCache();
        assertFalse(old.exists());
        assertTrue(web.getCacheDir().isDirectory());
    }
}
