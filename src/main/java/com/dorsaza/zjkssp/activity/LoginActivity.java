/*
 * Login screen. It checks that phone and password are filled in, shows a progress dialog and sends
 * a UserLogin web service call. The reply comes back to a Handler as a SOAP object. On success,
 * the reply's Data gives the name and avatar of a UserPojo that also holds the typed phone and
 * password. That object goes to LoadingUtil.login, an UpdateUserEvent is posted on EventBus, and
 * the screen closes. Every other outcome shows a toast.
 */
package com.dorsaza.zjkssp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsaza.zhangjiakoussp.event.UpdateUserEvent;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapStringResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.StringResultInfo;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserLoginRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserPojo;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zjksspk.R;

import de.greenrobot.event.EventBus;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;

import org.ksoap2.serialization.SoapObject;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {
	/**
	 * The what value for the login reply; any other what means the call did not produce a reply.
	 */
	private static final int HAND_UserLogin = 1;
	private EditText et_phone, et_password;
	private ProgressDialogView progressDialogView;
	/**
	 * Created while the activity is constructed on the main thread, so replies are handled there
	 * and can touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before branching, so success and failure both end the waiting state.
			if (progressDialogView != null && progressDialogView.isShowing()) {
				progressDialogView.dismiss();
			}
			switch (msg.what) {
			case HAND_UserLogin:
				// Only a HAND_UserLogin message carries a SOAP reply in obj.
				StringResultInfo info = ParseSoapStringResultInfo.parse((SoapObject) msg.obj);
				if (info.OkFlag) {
					// Data：姓名;头像
					String[] split = info.Data.split(";", -1);
					UserPojo user = new UserPojo();
					user.userName = split[0];
					// Split with limit -1 keeps empty trailing fields. So Data "A;" gives ["A",
					// ""], and "A" alone gives one element, in which case the avatar falls back to
					// an empty string.
					user.userImage = split.length > 1 ? split[1] : "";
					// Phone is trimmed as it was in the request, and the password is kept exactly
					// as typed.
					user.userPhone = et_phone.getText().toString().trim();
					user.userPassword = et_password.getText().toString();
					LoadingUtil.login(LoginActivity.this, user);
					EventBus.getDefault().post(new UpdateUserEvent(user));
					finish();
				} else {
					Toast.makeText(LoginActivity.this, "登录失败\n" + info.ErrMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				// Any other what ends here, such as a failure code that WebService_Start put in
				// place of the request code.
				Toast.makeText(LoginActivity.this, "登录失败，请检查网络", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		((TextView) findViewById(R.id.head_title_text)).setText("登录");
		findViewById(R.id.head_title_image).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		et_phone = findViewById(R.id.et_login_phone);
		et_password = findViewById(R.id.et_login_password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		findViewById(R.id.tv_login_regist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegistActivity.class));
			}
		});
	}

	private void login() {
		// The phone is checked trimmed but the password as typed, so a password of spaces passes.
		if (TextUtils.isEmpty(et_phone.getText().toString().trim())) {
			et_phone.setError("请输入手机号");
			return;
		}
		if (TextUtils.isEmpty(et_password.getText().toString())) {
			et_password.setError("请输入密码");
			return;
		}
		UserLoginRequest request = new UserLoginRequest();
		request.Phone = et_phone.getText().toString().trim();
		request.Password = et_password.getText().toString();
		// A new dialog on every attempt; the handler dismisses whichever one is current.
		progressDialogView = new ProgressDialogView(this, "登录中，请稍候...");
		progressDialogView.show();
		// The reply arrives later on handler under HAND_UserLogin.
		WebserviceMethod.SuiShouPai.UserLogin(handler, HAND_UserLogin, request);
	}
}
