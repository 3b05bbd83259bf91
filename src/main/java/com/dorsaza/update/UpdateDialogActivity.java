/*
 * Shows a new-version prompt built from the Updateresponse passed in the launching intent under
 * "update". The user can start the download, dismiss the prompt, or skip this version. The skip
 * choice is kept in the private "ingore" preferences and checked in onCreate, so a skipped version
 * closes the activity before any view is bound. Each user action is also reported to the button
 * listener that UpdateManager held when the activity was created.
 */
package com.dorsaza.update;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.dorsaza.update.Interface.UpdateDialogButtonListener;
import com.dorsaza.update.bean.Updateresponse;
import com.dorsaza.update.servive.DownloadingService;

public class UpdateDialogActivity extends Activity {
	private Button cancel, upDate;
	private Updateresponse response;
	private UpdateDialogButtonListener mDialogButtonListener;
	private CheckBox ingore;
	private TextView updateContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dorsaza_update);
		// getData must run before the skip check because that check reads response.new_version.
		getData();
		SharedPreferences s = this.getSharedPreferences("ingore", MODE_PRIVATE);
		 String ingore = s.getString("ingore", "");
		 String versionCode = s.getString("versionCode", "");
		 // Skipping applies to one version only: with "ok" and "13" stored, a reply of "13" closes
		 // at once, while "14" fails the comparison and the dialog shows again.
		 if (ingore.equals("ok")&&versionCode.equals(response.new_version)) {
			 finish();
		}else {
			 initView(); 
		}
		 
	   
		
	}

	private void getData() {
		response = (Updateresponse) getIntent()
				.getSerializableExtra("update");
		// The listener is copied once here, so a later setDialogListener call does not reach a
		// dialog that is already open.
		mDialogButtonListener=UpdateManager.mDialogButtonListener;
	}

	private void initView() {
		updateContent = findViewById(R.id.dorsaza_update_content);
		updateContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		updateContent.setText("新版本：" + response.new_version + "\n更新内容："
				+ response.update_log);

		ingore = findViewById(R.id.dorsaza_update_ingore);
		ingore.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences s = UpdateDialogActivity.this
						.getSharedPreferences("ingore", MODE_PRIVATE);
				Editor edit = s.edit();
				// Checking reports 6 and stores the flag together with the shown version.
				// Unchecking reports 7 and only resets the flag to "no", leaving the stored
				// version in place.
				if (isChecked) {
					if (mDialogButtonListener!=null) {
						mDialogButtonListener.onClick(6);
					}
					edit.putString("ingore", "ok");
					edit.putString("versionCode", response.new_version);
					edit.commit();
				} else {
					if (mDialogButtonListener!=null) {
						mDialogButtonListener.onClick(7);
					}
					edit.putString("ingore", "no");
					edit.commit();
				}

			}
		});
		upDate = findViewById(R.id.dorsaza_update_id_ok);
		upDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDialogButtonListener!=null) {
					mDialogButtonListener.onClick(5);
				}
				// The same response object is forwarded under the same "update" key, so the
				// download service receives what this dialog displayed.
				Intent intent = new Intent(UpdateDialogActivity.this,
						DownloadingService.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("update", response);
				intent.putExtras(bundle);
				startService(intent);
				finish();
			}
		});
		cancel = findViewById(R.id.dorsaza_update_id_cancel);
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel reports 8 and closes without touching the skip preferences.
				if (mDialogButtonListener!=null) {
					mDialogButtonListener.onClick(8);
				}
				finish();
			}
		});

	}

}
