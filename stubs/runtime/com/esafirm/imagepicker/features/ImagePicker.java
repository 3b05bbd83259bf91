// Stand-in for the esafirm ImagePicker library (not served): hands on to the system's image picker
// (request code 553), asks it for at most `limit` images, and reads up to that many picked images' paths
// from its result.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    private static final int RC_IMAGE_PICKER = 553;

    private static Context context;
    private static int max = Integer.MAX_VALUE;
    private final Activity activity;
    private int limit = 1;

    private ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker limit(int limit) {
        this.limit = limit;
        return this;
    }

    public void start() {
        context = activity.getApplicationContext();
        max = limit;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, limit);
        activity.startActivityForResult(intent, RC_IMAGE_PICKER);
    }

    public static List<Image> getImages(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount() && i < max; i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<Image> images = new ArrayList<>();
        for (Uri uri : uris) {
            images.add(new Image(path(uri)));
        }
        return images;
    }

    // a content Uri's file through MediaStore where it has one, else the Uri's own path
    private static String path(Uri uri) {
        if ("content".equals(uri.getScheme()) && context != null) {
            Cursor c = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst() && c.getString(0) != null) {
                        return c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }
        }
        return uri.getPath();
    }
}
