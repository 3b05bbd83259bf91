/*
 * A static reward-rules screen with the title 奖励办法; tapping the header image closes it.
 */
package com.dorsaza.zjkssp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorsaza.zjksspk.R;

/**
 * 奖励办法说明
 * 
 */
public class SuiShouPaiInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suishoupai_info);
		((TextView) findViewById(R.id.head_title_text)).setText("奖励办法");
		// This is the only interactive element and it simply finishes the activity.
		findViewById(R.id.head_title_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SuiShouPaiInfoActivity.this.finish();
					}
				});
	}

}
