/*
 * Shows an array of image URLs as grid cells built from the adapter_suishoupaiwode_gridview
 * layout, loading each through the global ImageLoader. Tapping a cell opens
 * FullScreenImageActivity with that cell's URL as the "img" extra.
 */
package com.dorsaza.zhangjiakoussp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorsaza.zjkssp.activity.FullScreenImageActivity;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SuiShouPaiWoDeGridViewAdapter extends BaseAdapter {
    private Context context;
    private String[] img;


    public SuiShouPaiWoDeGridViewAdapter(Context context, String[] img) {
        this.context = context;
        this.img = img;
    }


    @Override
    public int getCount() {
        // The array length is the cell count, and the array is kept as given, not copied.
        return img.length;
    }

    @Override
    public Object getItem(int position) {
        return img[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_suishoupaiwode_gridview, null);
            viewHolder = new ViewHolder();
            // Looked up only when the cell is first inflated; later binds read it from the tag.
            viewHolder.image_gridview = convertView.findViewById(R.id.image_gridview);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(img[position], viewHolder.image_gridview);
        // Reassigned on each bind because the listener captures position, which changes when the
        // cell view is recycled.
        viewHolder.image_gridview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,FullScreenImageActivity.class);
                intent.putExtra("img",img[position]);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder{
        public ImageView image_gridview;
    }

}
