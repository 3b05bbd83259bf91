/*
 * Fills in and submits the report form of SuiShouPaiJuBaoActivity as the seed user. The first test
 * attaches one camera picture and one album picture and lets the upload fail three ways before
 * letting it through. It then finds the new report in SuiShouPaiWoDeJuBaoActivity and checks its
 * site, type, state and position, and that both attachments can be fetched. The second test leaves
 * out one of five required inputs at a time and checks that submitting is refused on that input
 * without a progress dialog.
 */
package com.dorsaza.zjkssp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.customphoto.ui.LocalAlbum;
import com.dorsaza.lygssp.TestSupport;
import com.dorsaza.zhangjiakoussp.serivce.LocalService;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zjksspk.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SuiShouPaiJuBaoActivityTest {

    /**
     * Replaced on each setUp call; type and choose act on whichever activity it holds at that
     * moment.
     */
    private SuiShouPaiJuBaoActivity a;

    @Before
    public void setUp() {
        TestSupport.startServer();
        TestSupport.loginSeedUser();
        a = Robolectric.buildActivity(SuiShouPaiJuBaoActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Taps a view that opens a list dialog, picks the item at that index and returns the next
     * started intent, which is null if nothing was started.
     */
    private Intent choose(int view, int item) {
        a.findViewById(view).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void reportWithCameraAndAlbumPhotosShowsInMyReports() throws Exception {
        type(R.id.jcjl_weifashuoming, "化工厂排放刺鼻气体");
        type(R.id.jcjl_gaiyao, "刺鼻气体");
        type(R.id.jcjl_jutiweizhi, "东山路口");
        choose(R.id.jcjl_quxian, 1);
        choose(R.id.jcjl_leixing, 1);
        // Index 1 of each list gives 桥西区 and 大气污染.
        assertEquals("桥西区", ((TextView) a.findViewById(R.id.jcjl_quxian)).getText().toString());
        assertEquals("大气污染", ((TextView) a.findViewById(R.id.jcjl_leixing)).getText().toString());

        // camera: the picture is written where the activity asked (once a try without it has failed, below)
        Intent camera = choose(R.id.imageButton_report, 0);
        // Item 0 of the image chooser asks the camera for a picture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // (file_paths.xml: "external" is the SD card's root; opening the Uri itself needs java.io opened to Robolectric)
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Dropping the /external/ prefix maps the Uri onto external storage; for example,
        // /external/x.jpg becomes x.jpg under that directory.
        File shot = new File(Environment.getExternalStorageDirectory(), out.getPath().replaceFirst("^/external/", ""));
        // The camera result is delivered while no picture exists yet. The file is written only
        // after the first submit has failed.
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);

        // album: one image on the device, checked and confirmed
        ContentValues row = new ContentValues();
        // The inserted MediaStore row supplies a DATA path, and a 60 by 40 JPEG written there
        // gives the album one real image to list.
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_1.jpg");
        Uri image = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor c = a.getContentResolver().query(image, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File picture = new File(c.getString(0));
            picture.getParentFile().mkdirs();
            ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        }
        Intent albumIntent = choose(R.id.imageButton_report, 1);
        LocalAlbum album = Robolectric.buildActivity(LocalAlbum.class, albumIntent).setup().get();
        GridView grid = album.findViewById(R.id.album_grid);
        // Item 0 is checked through performItemClick; finish then returns the selection.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        album.findViewById(R.id.album_finish).performClick();
        assertTrue(album.isFinishing());
        // The two activities are built separately, so the album's result code and intent are
        // handed back by hand.
        shadowOf(a).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // Two images in the grid: the camera picture and the album picture.
        assertEquals(2, ((GridView) a.findViewById(R.id.gridView_report)).getAdapter().getCount());

        // no camera picture yet (decoded to null, as on a device), a dropped connection, a server error: 上传失败
        // each time, nothing sent
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        TestSupport.uploadFails(() -> a.findViewById(R.id.activity_province_water_map).performClick());
        // From here the camera picture decodes, so the next two failures come from the server
        // alone.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        StubServer.reset("fail|Path=/SuiShouPai/Attachment/FileUp.ashx");
        TestSupport.uploadFails(() -> a.findViewById(R.id.activity_province_water_map).performClick());
        StubServer.reset("fail|Path=/SuiShouPai/Attachment/FileUp.ashx|Code=500");
        TestSupport.uploadFails(() -> a.findViewById(R.id.activity_province_water_map).performClick());
        // Three failures leave the form open.
        assertFalse(a.isFinishing());
        StubServer.reset();
        a.findViewById(R.id.activity_province_water_map).performClick();
        // A successful submission finishes the activity.
        TestSupport.waitUntil(a::isFinishing);

        SuiShouPaiWoDeJuBaoActivity mine = Robolectric.buildActivity(SuiShouPaiWoDeJuBaoActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.listview);
        // More than four items: the header and three seed shares, plus at least the new report.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() > 4);
        ShareListResponse r = null;
        // Searches by content and stops at the first match. If the report is missing, r stays
        // null.
        for (int i = 0; i < list.getAdapter().getCount() && r == null; i++) {
            Object o = list.getAdapter().getItem(i);
            r = o instanceof ShareListResponse && "化工厂排放刺鼻气体".equals(((ShareListResponse) o).Content) ? (ShareListResponse) o : null;
        }
        assertEquals("5|大气污染|待审核", r.PollutionSiteID + "|" + r.PollutionType + "|" + r.AuditStateName);
        // The stored position must equal the current LocalService point converted from E6 integers
        // to degrees; for example, 40820000 / 1E6 gives 40.82.
        assertEquals(LocalService.getMyGeoPoint().getLatitudeE6() / 1E6 + "," + LocalService.getMyGeoPoint().getLongitudeE6() / 1E6,
                r.Lat + "," + r.Lon);
        // Each AttachList entry names a file as Attach_Name, a dot and Attach_FileType. A 200
        // answer for both files shows both uploads reached the server.
        JSONArray attach = new JSONArray(r.AttachList);
        assertEquals(2, attach.length());
        for (int i = 0; i < 2; i++) {
            String file = attach.getJSONObject(i).getString("Attach_Name") + "." + attach.getJSONObject(i).getString("Attach_FileType");
            HttpURLConnection c = (HttpURLConnection) new URL("http://203.0.113.10:28082/SuiShouPai/Attachment/" + file).openConnection();
            assertEquals(200, c.getResponseCode());
            c.disconnect();
        }
    }

    @Test
    public void emptyFieldIsRefusedWithoutRequest() {
        int[] fields = {R.id.jcjl_weifashuoming, R.id.jcjl_gaiyao, R.id.jcjl_jutiweizhi};
        // Values 0 to 2 blank one text field, 3 skips the district choice and 4 skips the type
        // choice.
        for (int empty = 0; empty < 5; empty++) {
            // A fresh activity for each case keeps earlier text and choices from carrying over.
            setUp();
            for (int f = 0; f < 3; f++) {
                // Every other text field gets x, so only the chosen input is missing.
                type(fields[f], f == empty ? "" : "x");
            }
            if (empty != 3) {
                choose(R.id.jcjl_quxian, 0);
            }
            if (empty != 4) {
                choose(R.id.jcjl_leixing, 0);
            }
            a.findViewById(R.id.activity_province_water_map).performClick();
            // The error is expected on the input left out: the text field for 0 to 2, jcjl_quxian
            // for 3 and jcjl_leixing for 4.
            TextView refused = a.findViewById(empty < 3 ? fields[empty] : empty == 3 ? R.id.jcjl_quxian : R.id.jcjl_leixing);
            assertTrue(refused.getError() != null);
            assertFalse(a.isFinishing());
            // The latest dialog not being a ProgressDialog shows that no request was started.
            assertFalse(ShadowAlertDialog.getLatestDialog() instanceof ProgressDialog);
        }
    }
}
