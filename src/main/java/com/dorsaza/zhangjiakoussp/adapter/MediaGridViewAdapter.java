/*
 * Builds each cell in code as a full-width ImageView 90 dp tall. It loads the local file whose
 * path is stored under "zhaopian" in that Photoset's map, and shows the no_img drawable when
 * loading fails. The Photoset list is held by reference, so the count and contents follow the
 * caller's list.
 */
package com.dorsaza.zhangjiakoussp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.customphoto.common.LocalImageHelper.LocalFile;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.Photoset;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 上报时已选的照片：每个Photoset一格，显示键"zhaopian"对应的本地文件
 */
public class MediaGridViewAdapter extends BaseAdapter {
    private Context context;
    private List<Photoset> list;
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnFail(R.drawable.no_img)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public MediaGridViewAdapter(Context context, List<Photoset> list, List<LocalFile> files) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView can be cast directly, because every cell this adapter creates is a bare
        // ImageView.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            // At density 2.0 the cell is 180 px tall.
            int size = (int) (90 * context.getResources().getDisplayMetrics().density);
            imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Object path = list.get(position).getmHashMap().get("zhaopian");
        ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
        return imageView;
    }
}
