/*
 * Inflates the platform simple_list_item_2 layout for rows that are not recycled and fills its two
 * text views from the PoiInfo at that position. getItem returns the PoiInfo itself, so click
 * handlers can cast it back.
 */
package com.dorsaza.zhangjiakoussp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvalio.android.maps.PoiInfo;

import java.util.ArrayList;

/**
 * One row per found place: its name and address. The list is kept by reference: callers refill it
 * and call notifyDataSetChanged.
 */
public class PoiInfoAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PoiInfo> list;

    public PoiInfoAdapter(Context context, ArrayList<PoiInfo> list) {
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
        // Inflates only when no recycled row is passed in; a reused row just has its texts
        // replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // Both texts are set on every bind, so a recycled row never shows a previous place.
        PoiInfo poi = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(poi.mStrName);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(poi.mStrAddr);
        return convertView;
    }
}
