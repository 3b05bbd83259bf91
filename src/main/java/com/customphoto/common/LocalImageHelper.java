/*
 * Keeps one process-wide holder for the photos picked for a report and for a flag saying whether
 * the album closed with OK. It also queries the MediaStore for the path of every external image.
 * getInstance returns whatever the last init stored. A second init replaces the holder together
 * with its checked list.
 */
package com.customphoto.common;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the photos chosen for a report (the checked items) and whether the album returned OK.
 * init must run first (App.init); getInstance returns null before that.
 */
public class LocalImageHelper {
    private static LocalImageHelper instance;
    private Context context;
    /**
     * Mutable list handed out by reference; the album clears and refills this same object instead
     * of replacing it.
     */
    private List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    private boolean resultOk;

    private LocalImageHelper(Context context) {
        // Holds the application context so that the static instance does not keep an Activity
        // alive.
        this.context = context.getApplicationContext();
    }

    public static void init(Context context) {
        instance = new LocalImageHelper(context);
    }

    public static LocalImageHelper getInstance() {
        return instance;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    /** Paths of the device's images, newest first. */
    public List<String> getImagePaths() {
        List<String> paths = new ArrayList<String>();
        // Only the DATA column is requested, so column index 0 in the loop below is the file path.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty list instead of an exception.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        return paths;
    }

    public static class LocalFile {
        // 图片文件的路径
        private String originalFileUri;

        public String getOriginalFileUri() {
            return originalFileUri;
        }

        public void setOriginalFileUri(String originalFileUri) {
            this.originalFileUri = originalFileUri;
        }
    }
}
