/*
 * Builds each cell in code as a square ImageView of 100 dp. On bind it passes the URL to the
 * ImageLoader and options supplied by the caller. The click listener is set again on each bind, so
 * it always carries the URL of the current position. The adapter keeps no state besides its
 * constructor arguments.
 */
package com.dorsaza.zhangjiakoussp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorsaza.zjkssp.activity.FullScreenImageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One image per URL; tapping an image opens it full screen (extra "img").
 * The list is kept by reference: callers refill it and call notifyDataSetChanged.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    private Context context;
    private List<String> list;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public GalleryAdapter(Context context, List<String> list, ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.list = list;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        // Converts 100 dp to pixels, so density 3.0 gives 300 px; the margin is a 25th of that, 12
        // px, on every side.
        int size = (int) (100 * context.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = size / 25;
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final String url = list.get(position);
        imageLoader.displayImage(url, holder.imageView, options);
        // Rebound on every bind because recycled holders would otherwise open the URL of their
        // previous position; url is final so that the listener can capture it.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), FullScreenImageActivity.class);
                intent.putExtra("img", url);
                v.getContext().startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the single ImageView that forms the whole item view.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
