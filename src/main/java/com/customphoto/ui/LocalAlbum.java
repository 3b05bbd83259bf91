/*
 * Works on a private copy of LocalImageHelper's checked list, so leaving with the back key leaves
 * the shared list unchanged. Selection is tested by path equality through indexOf. Each toggle
 * refreshes the counter on the button and redraws the grid, so the checkboxes follow the copy.
 * LocalImageHelper.init must already have run, because onCreate dereferences getInstance directly.
 */
package com.customphoto.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.customphoto.common.LocalImageHelper;
import com.customphoto.common.LocalImageHelper.LocalFile;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册：网格显示手机里的图片，最多选9张；点"完成"把选中的放入LocalImageHelper的已选列表，
 * 标记结果OK并关闭，返回键则不改动已选列表
 */
public class LocalAlbum extends Activity {
    /**
     * Upper bound on the working selection; a tap that would add a tenth photo only shows a toast.
     */
    private static final int MAX = 9;
    private List<String> paths;
    private List<LocalFile> checked;
    private Button finishButton;
    /**
     * Thumbnails are cached in memory and decoded as RGB_565, which has no alpha and uses two
     * bytes per pixel.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customphoto_local_album);
        LocalImageHelper helper = LocalImageHelper.getInstance();
        paths = helper.getImagePaths();
        // Taken as a copy: toggles edit only this list, and the helper's list changes only in the
        // finish handler.
        checked = new ArrayList<LocalFile>(helper.getCheckedItems());

        finishButton = findViewById(R.id.album_finish);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalImageHelper helper = LocalImageHelper.getInstance();
                // Clears and refills in place, because the helper has no setter for the list and
                // holders of that list object see the new contents.
                helper.getCheckedItems().clear();
                helper.getCheckedItems().addAll(checked);
                helper.setResultOk(true);
                setResult(RESULT_OK);
                finish();
            }
        });
        // Runs after finishButton is assigned, since updateFinish dereferences it.
        updateFinish();

        final GridView grid = findViewById(R.id.album_grid);
        final AlbumAdapter adapter = new AlbumAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Example: with three photos checked, tapping a checked one removes it and the
                // count becomes 2; tapping an unchecked one adds it unless the count already
                // equals MAX.
                int index = indexOf(paths.get(position));
                if (index >= 0) {
                    checked.remove(index);
                } else if (checked.size() >= MAX) {
                    Toast.makeText(LocalAlbum.this, "最多只能选择" + MAX + "张照片", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    LocalFile file = new LocalFile();
                    file.setOriginalFileUri(paths.get(position));
                    checked.add(file);
                }
                updateFinish();
                // Redraws so that every visible checkbox re-reads its state from checked through
                // indexOf.
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Linear search by path string that returns the position in checked, or -1. Because it
     * compares paths rather than LocalFile identity, entries copied from the helper match the
     * grid's paths.
     */
    private int indexOf(String path) {
        for (int i = 0; i < checked.size(); i++) {
            if (path.equals(checked.get(i).getOriginalFileUri())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the count over MAX, so three picks read 完成(3/9).
     */
    private void updateFinish() {
        finishButton.setText("完成(" + checked.size() + "/" + MAX + ")");
    }

    private class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(LocalAlbum.this).inflate(R.layout.customphoto_local_album_item, parent, false);
            }
            ImageView image = convertView.findViewById(R.id.album_item_image);
            CheckBox check = convertView.findViewById(R.id.album_item_check);
            ImageLoader.getInstance().displayImage("file://" + paths.get(position), image, options);
            // Set on every bind, because a recycled convertView would otherwise keep the checked
            // state of an earlier position.
            check.setChecked(indexOf(paths.get(position)) >= 0);
            return convertView;
        }
    }
}
