/*
 * Shows the list of shared pollution reports that a web service returns. The list is fetched when
 * the screen is created and again each time it comes back to the foreground. request() shows a
 * progress dialog and starts the SOAP call, passing handler and HAND_ShareList. The result comes
 * back to handler, which closes the dialog, parses the SoapObject and then either sets the list
 * adapter or shows the error in a toast. The header buttons either close the screen or open the
 * map view.
 */
package com.dorsaza.zjkssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.zhangjiakoussp.adapter.SuiShouPaiAdapter;
import com.dorsaza.zhangjiakoussp.parsesaop.DataTableResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapDataTableResultInfo;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShareListResponse;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.ShiTiLei;
import com.dorsaza.zhangjiakoussp.tools.DateHelp;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjksspk.R;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 
 * 随手拍主页
 */
public class SuiShouPaiActivity extends BaseActivity {
	private String date = "";
	private Button suishoupai_jubao;
	private ListView listview;
	private ImageView button_intomain;
	private ProgressDialogView progressDialogView;
	private ImageView head_title_image;

	private List<ShiTiLei> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Keeps only the text before the first "T" of the begin-time string; if the call or
			// split throws, date stays as the empty string.
			date = DateHelp.getBeginTime(1).split("T")[0];
		} catch (Exception e) {
		}
		setContentView(R.layout.activity_suishoupai);
		initView();
		// Must come after initView, because the response handler sets its adapter on listview.
		request();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume runs again when a started screen such as the report or map screen closes, so
		// the list is fetched anew on each return.
		request();
	}

	private void initView() {
		((TextView) findViewById(R.id.head_title_text)).setText("环保随手拍");

		button_intomain = findViewById(R.id.button_intomain);
		suishoupai_jubao = findViewById(R.id.suishoupai_jubao);
		listview = findViewById(R.id.listview);
		head_title_image = findViewById(R.id.head_title_image);

		head_title_image.setVisibility(View.VISIBLE);
		head_title_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SuiShouPaiActivity.this.finish();
			}
		});

		button_intomain.setVisibility(View.VISIBLE);
		button_intomain.setBackgroundResource(R.drawable.suishoupaimap);
		button_intomain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SuiShouPaiActivity.this,
						SuiShouPaiMap.class));
			}
		});

		suishoupai_jubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The report screen opens only when LoadingUtil.isLoading returns true; otherwise
				// the tap does nothing here.
				if (LoadingUtil.isLoading(SuiShouPaiActivity.this))
					startActivity(new Intent(SuiShouPaiActivity.this,
							SuiShouPaiWoDeJuBaoActivity.class));
			}
		});
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread, so handleMessage may touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The web call delivers its result under the code passed to ShareList, with msg.obj as
			// the raw SoapObject.
			case HAND_ShareList:
				if (progressDialogView != null && progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				DataTableResultInfo<ShareListResponse> data = ParseSoapDataTableResultInfo
						.parse((SoapObject) msg.obj, ShareListResponse.class);
				if (data.OkFlag) {
					listview.setAdapter(new SuiShouPaiAdapter(
							SuiShouPaiActivity.this, data.Data));
				} else {
					Toast.makeText(SuiShouPaiActivity.this, "获取失败\n" + data.ErrMsg,
							Toast.LENGTH_LONG).show();
				}
				break;

			// Any other message code only closes the progress dialog, so the dialog does not stay
			// up after an unexpected reply.
			default:
				if (progressDialogView != null && progressDialogView.isShowing()) {
					progressDialogView.dismiss();
				}
				break;
			}
		};
	};

	private void request() {
		// The dialog is built once and reused, and show is skipped while it is already visible, so
		// the calls from onCreate and onResume do not stack dialogs.
		if (progressDialogView == null) {
			progressDialogView = new ProgressDialogView(this, "提交中，请稍候...");
		}
		if (!progressDialogView.isShowing()) {
			progressDialogView.show();
		}
		ShareListRequest request = new ShareListRequest();
		request.UserPhone = "-1";
		WebserviceMethod.SuiShouPai.ShareList(handler, HAND_ShareList, request);
	}

	/**
	 * Shared by request() and handleMessage to match a reply to its request.
	 */
	private static final int HAND_ShareList = 1;
}
