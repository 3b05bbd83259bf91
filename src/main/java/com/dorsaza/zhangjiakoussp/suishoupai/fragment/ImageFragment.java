/*
 * Shows one image full view: the fragment reads a Config.Note passed in its arguments under the
 * key "data", decodes the drawable resource whose id is in note.image into a Bitmap, and puts it
 * in the div_main ImageView. The bitmap is kept in a field so that onDestroy can recycle it.
 */
package com.dorsaza.zhangjiakoussp.suishoupai.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.customphoto.Config;
import com.dorsaza.zjksspk.R;

public class ImageFragment extends Fragment {
	
	private ImageView imageView;
	private Bitmap decodeResource;
	private View root;
	private Config.Note note;
	
	
	/* overrides */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root =inflater.inflate(R.layout.fragmentimage, null);
		doThings();
		return root;
	}
	
	/* private methods */
	private void doThings() {
		getData();
		initView();
		setView();
	}



	private void getData() {
		note = (Config.Note) getArguments().getSerializable("data");
	}
	
	private void initView() {
		imageView = root.findViewById(R.id.div_main);
	}
	
	private void setView() {
		decodeResource = BitmapFactory.decodeResource(getResources(), note.image);
		imageView.setImageBitmap(decodeResource);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(decodeResource!=null){
			decodeResource.recycle();
			decodeResource = null;
			System.gc();
		}
	}
}
