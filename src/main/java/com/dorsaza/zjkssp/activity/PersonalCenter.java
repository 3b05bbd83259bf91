/*
 * Lets a logged-in user edit their display name, password and avatar. The form is filled from the
 * profile stored by LoadingUtil, and the avatar can come from the camera or the gallery. The
 * chosen image is uploaded as multipart HTTP, and the profile is then submitted through a SOAP
 * web-service call. Every background result comes back through the shared handler, keyed by the
 * HAND_ codes. A successful save triggers a fresh login, whose reply rewrites the stored user,
 * posts an UpdateUserEvent and closes the screen. The fields path and mediaRequestPojo carry state
 * between steps, so the new avatar is only sent if its upload finished before Save was pressed.
 */
package com.dorsaza.zjkssp.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.customphoto.common.StringUtil;
import com.google.gson.Gson;
import com.dorsaza.zhangjiakoussp.event.OutLogin;
import com.dorsaza.zhangjiakoussp.event.UpdateUserEvent;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapStringResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.StringResultInfo;
import com.dorsaza.zhangjiakoussp.report.asynctask.UploadAsyncTask;
import com.dorsaza.zhangjiakoussp.report.pojo.MediaReposePojo;
import com.dorsaza.zhangjiakoussp.report.pojo.MediaRequestPojo;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UpdateShareReportUserRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserLoginRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserPojo;
import com.dorsaza.zhangjiakoussp.tools.BitmapUtil;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zhangjiakoussp.tools.MeadUtil;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.FormerCircleImageView;
import com.dorsaza.zhangjiakoussp.widget.MyEditText;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjksspk.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.ksoap2.serialization.SoapObject;

public class PersonalCenter extends BaseActivity implements View.OnClickListener {
	private static final int HAND_UserEdit = 0x0001;
	private static final int HAND_UserLogin = 0xEE1;
	private static final int HAND_changephoto = 0x002;
	private static final int HAND_uploadfail = 0x003;
	private FormerCircleImageView userImage;
	private MyEditText registName;
	private MyEditText registPhoe;
	private MyEditText registPw;
	private MyEditText registPwc;
	private Button btn_logout;
	private Button btn_regist_regist;
	private ProgressDialogView progressDialogView;
	private String Attach_Name = "";
	private Bitmap photodata;
	private String path;
	/**
	 * Turns each web-service or upload outcome into UI work on the thread that created the
	 * activity. msg.obj holds a SoapObject for HAND_UserEdit and HAND_UserLogin and is unused for
	 * the other codes.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HAND_UserEdit:
				if (progressDialogView != null && progressDialogView.isShowing()) {
					progressDialogView.dismiss();

				}
				SoapObject result = (SoapObject) msg.obj;
				StringResultInfo info = ParseSoapStringResultInfo.parse(result);
				// A successful save is not applied locally; login() authenticates again with the
				// password just saved, so the stored profile is rebuilt from the server's reply.
				if (info.OkFlag) {
					Toast.makeText(PersonalCenter.this, "保存成功\n" + info.ErrMsg, Toast.LENGTH_SHORT).show();

					login();
				} else {
					Toast.makeText(PersonalCenter.this, "保存失败\n" + info.ErrMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case HAND_UserLogin:
				SoapObject loginResult = (SoapObject) msg.obj;
				StringResultInfo loginInfo = ParseSoapStringResultInfo.parse(loginResult);
				if (loginInfo.OkFlag) {
					// The reply Data must hold at least two semicolon-separated parts, name first
					// and image name second; for example "Li;abc.jpg" gives userName "Li" and
					// userImage "abc.jpg".
					String[] split = loginInfo.Data.toString().split(";");
					UserPojo user = new UserPojo();
					user.userName = split[0];
					user.userImage = split[1];
					// The login reply carries no phone, so it is taken from the stored profile,
					// and the password is taken from the form because that is the value just
					// saved.
					user.userPhone = LoadingUtil.getUserPhone(PersonalCenter.this);
					user.userPassword = registPw.getText().toString();
					LoadingUtil.login(PersonalCenter.this, user);
					PersonalCenter.this.finish();
					EventBus.getDefault().post(new UpdateUserEvent(user));
				} else {
					Toast.makeText(PersonalCenter.this, "登录失败\n" + loginInfo.ErrMsg, Toast.LENGTH_SHORT).show();
				}

				// This runs after both branches, so the screen closes whether or not the login
				// succeeded.
				PersonalCenter.this.finish();
				break;
			case HAND_changephoto:

				// path was set by savePhoto2 or by the gallery branch before the upload. The
				// preview is rebuilt from that local file, and the bitmap is kept so destoryBitmap
				// can recycle it on the next pick.
				photodata = BitmapUtil.getScaleBitmap(PersonalCenter.this, path);
				userImage.setImageBitmap(photodata);

				break;
			// Sent for thread IOExceptions, OkHttp transport failures and unsuccessful HTTP
			// replies alike.
			case HAND_uploadfail:
				progressDialogView.dismiss();
				Toast.makeText(PersonalCenter.this, "上传失败", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_persen_center);
		progressDialogView = new ProgressDialogView(this, "提交中，请稍候...");
		initView();
		initData();
		initLis();
	}

	private void initLis() {
		userImage.setOnClickListener(new View.OnClickListener() {
			// Kept in the listener object, so the option picked last time is pre-checked the next
			// time the dialog opens.
			private int selected;

			@Override
			public void onClick(View v) {
				final String[] items = new String[] { "拍照", "从手机相册选择" };
				AlertDialog dialog = new AlertDialog.Builder(PersonalCenter.this, R.style.MyDialog).setTitle("请选择")
						.setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								selected = which;
								switch (which) {
								case 0:
									// 拍照
									destoryBitmap();
									// The camera writes its picture to a file on external storage,
									// so the capture is only started when that storage is mounted.
									if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
										Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
										// savePhoto2 also stores the target file's path, which the
										// request-code-2 branch of onActivityResult uploads.
										Uri imageUri = savePhoto2();
										openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
										// Request code 2 is matched by the camera case in
										// onActivityResult.
										startActivityForResult(openCameraIntent, 2);
									} else {
										Toast.makeText(PersonalCenter.this, "SD卡不存在", Toast.LENGTH_LONG).show();
									}
									break;
								case 1:
									// 从本地相册选择
									destoryBitmap();
									Intent intent = new Intent();
									/*
									 * 开启Pictures画面Type设定为image
									 */
									intent.setType("image/*");
									/* 使用Intent.ACTION_GET_CONTENT这个Action */
									intent.setAction(Intent.ACTION_GET_CONTENT);
									// Request code 1 is matched by the gallery case, which reads
									// the picked Uri from the returned data.
									startActivityForResult(intent, 1);
									break;

								default:
									break;
								}
								dialog.dismiss();
							}
						}).create();
				dialog.show();
			}
		});
	}

	/**
	 * Releases the current preview bitmap before a new picture replaces it. Nulling the field
	 * makes a second call do nothing.
	 */
	private void destoryBitmap() {
		if (photodata != null && !photodata.isRecycled()) {
			photodata.recycle(); // 回收图片所占的内存
			photodata = null;
		}
	}

	private void initView() {
		TextView view = findViewById(R.id.head_title_text);
		view.setText("个人中心");
		ImageView iv_back = findViewById(R.id.head_title_image);
		iv_back.setVisibility(View.VISIBLE);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PersonalCenter.this.finish();
			}
		});

		btn_regist_regist = findViewById(R.id.btn_regist_regist);
		btn_logout = findViewById(R.id.btn_regist_logout);
		btn_logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LoadingUtil.logout(PersonalCenter.this);
				EventBus.getDefault().post(new OutLogin());
				EventBus.getDefault().post(new UpdateUserEvent(null));
				finish();
				setResult(RESULT_CANCELED);
			}
		});
		userImage = findViewById(R.id.circleImg);
		registName = findViewById(R.id.et_regist_name);
		registPhoe = findViewById(R.id.et_regist_phone);
		registPw = findViewById(R.id.et_regist_password);
		registPwc = findViewById(R.id.et_regist_passwordconfirm);

		// The avatar is loaded by appending the stored image name to the server's attachment
		// folder URL.
		ImageLoader.getInstance().displayImage("http://203.0.113.10:28082/SuiShouPai/Attachment/" + LoadingUtil.getUserImage(PersonalCenter.this),
				userImage);
		System.out.println("img:http://203.0.113.10:28082/SuiShouPai/Attachment/" + LoadingUtil.getUserImage(PersonalCenter.this));
		btn_regist_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is shown before validation, so the mismatch branch must dismiss it
				// itself before returning.
				progressDialogView.show();
				if (!registPw.getText().toString().equals(registPwc.getText().toString())) {
					Toast.makeText(getApplicationContext(), "密码不一致！", Toast.LENGTH_LONG).show();
					if (progressDialogView != null && progressDialogView.isShowing()) {
						progressDialogView.dismiss();
					}
					return;
				}

				UpdateShareReportUserRequest reportUser = new UpdateShareReportUserRequest();
				// The phone is read from the stored profile, not from the phone field, so edits to
				// that field are never sent.
				reportUser.Phone = LoadingUtil.getUserPhone(PersonalCenter.this);
				reportUser.Password = registPw.getText().toString();

				reportUser.Name = registName.getText().toString();

				// HeadPortrait stays unset unless an upload finished in this session; otherwise it
				// carries the uploaded attachment's metadata as JSON.
				if (mediaRequestPojo != null) {

					reportUser.HeadPortrait = new Gson().toJson(mediaRequestPojo);
				}

				// The reply arrives in the handler as HAND_UserEdit.
				WebserviceMethod.SuiShouPai.UpdateShareReportUser(handler, HAND_UserEdit, reportUser);
			}
		});
	}

	/**
	 * Both password fields get the stored password, so Save passes the match check when the user
	 * leaves them untouched.
	 */
	private void initData() {
		registName.setText(LoadingUtil.getUsername(this));
		registPhoe.setText(LoadingUtil.getUserPhone(this));
		registPw.setText(LoadingUtil.getUserPasswd(this));
		registPwc.setText(LoadingUtil.getUserPasswd(this));
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * 照片存储
	 */

	public Uri savePhoto2() {
		// Creates a file name under an images folder at the external storage root and returns a
		// content Uri for it that the camera app can write to. The name is "AQI" plus a timestamp
		// pattern with year, month, day, seconds and milliseconds but no hour or minute, ending in
		// ".jpg".
		File dirFile = new File(Environment.getExternalStorageDirectory() + "/images");
		String saveFileName;
		if (!dirFile.exists()) {
			// mkdir creates only this last folder level.
			dirFile.mkdir();
		}

		File captureFile;

		saveFileName = "AQI" + new SimpleDateFormat("yyyyMMddssSSS").format(new Date()) + ".jpg";

		captureFile = new File(dirFile, saveFileName);

		// The plain file path is kept in the field because the upload and the preview read the
		// file directly, not through the Uri.
		path = captureFile.getPath();
		// FileProvider.getUriForFile needs a provider registered under this authority, the package
		// name followed by ".fileprovider".
		return FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider",
				captureFile);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("info", "回到onActivityResult");
		// Request code 3 is never started in this class. When the device brand contains "samsung"
		// and the code is 3, the upload runs whatever the resultCode is, as long as the file at
		// path exists.
		if (Build.BRAND.contains("samsung") && requestCode == 3) {
			File file = new File(path);
			if (!file.exists()) {
				return;
			}
			upload();
		} else if (resultCode == RESULT_OK)
			switch (requestCode) {

			case 2:// 表示照相机拍照
				try {
					upload();
				} catch (Exception e) {
					Toast.makeText(PersonalCenter.this, "照片储存失败", Toast.LENGTH_LONG).show();
				}
				break;
			case 1:// 得到是相册返回的值
				Log.i("info", "进入switch 1");
				if (data != null) {// 判断取得内容是否为空
					Uri uri;// 得到选中图片的uri
					uri = data.getData();
					// The gallery returns a content Uri; MeadUtil turns it into a file path,
					// because uploadAttPhoto2 opens the image as a File.
					path = getpath(uri);
					upload();
				} else {
					Toast.makeText(PersonalCenter.this, "请选择适合的照片", Toast.LENGTH_LONG).show();
				}

				break;
			default:
				break;
			}
	}

	/**
	 * Posts to the main looper so the progress dialog is created on the UI thread. It replaces
	 * progressDialogView with an upload dialog, which later dismiss calls then act on. Reading and
	 * compressing the file runs on a new thread.
	 */
	private void upload() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				progressDialogView = new ProgressDialogView(PersonalCenter.this, "正在上传。。。");
				progressDialogView.show();
				Runnable task = new Runnable() {
					@Override
					public void run() {
						try {
							uploadAttPhoto2();
						} catch (IOException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(HAND_uploadfail);
						}
					}
				};
				Thread thread = new Thread(task);
				thread.start();
			}
		});
	}

	public String getpath(Uri uri) {
		return MeadUtil.getPath(PersonalCenter.this, uri);
	}

	private void exc(Thread task) {
		Executors.newCachedThreadPool().execute(task);
	}

	/**
	 * Sends the password from the form rather than the stored one, because the stored one may be
	 * the old value.
	 */
	private void login() {
		UserLoginRequest userRequest = new UserLoginRequest();
		userRequest.Phone = LoadingUtil.getUserPhone(this);
		userRequest.Password = registPw.getText().toString();
		WebserviceMethod.SuiShouPai.UserLogin(handler, HAND_UserLogin, userRequest);
	}

	/**
	 * 上传图片
	 *
	 * @throws IOException
	 */
	private OkHttpClient client = new OkHttpClient.Builder().build();
	/**
	 * Stays null until an upload succeeds; the Save button reads it to decide whether to send
	 * HeadPortrait.
	 */
	private MediaRequestPojo mediaRequestPojo = null;

	/**
	 * Runs on the worker thread started by upload(). The file at path is compressed by
	 * UploadAsyncTask.getimage and posted as one multipart part with an empty field name. The call
	 * is enqueued, so this method returns before the server replies.
	 */
	private void uploadAttPhoto2() throws IOException {
		File f = new File(path);
		ByteArrayOutputStream os = UploadAsyncTask.getimage(f);
		RequestBody image = RequestBody.create(MediaType.parse("image/*"), os.toByteArray());
		os.flush();
		os.close();
		MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("", f.getName(), image).build();
		Request request = new Request.Builder().url("http://203.0.113.10:28082/SuiShouPai/Attachment/FileUp.ashx").post(requestBody).build();

		client.newCall(request).enqueue(new okhttp3.Callback() {

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// OkHttp calls this callback on one of its own threads, not on the UI thread.
				progressDialogView.dismiss();
				if (!response.isSuccessful()) {
					response.close();
					handler.sendEmptyMessage(HAND_uploadfail);
					return;
				}
				mediaRequestPojo = new MediaRequestPojo();
				Gson gson = new Gson();
				MediaReposePojo reply = gson.fromJson(response.body().string(), MediaReposePojo.class);
				mediaRequestPojo.Attach_FileName = StringUtil.getFileName(path);
				// This size is taken from the original local file, not from the compressed bytes
				// that were sent.
				mediaRequestPojo.Attach_FileSize = new File(path).length() + "";
				// Only the server-assigned name before its first dot is kept, so "abc.jpg" gives
				// Attach_Name "abc".
				String[] split = reply.fileName.split("\\.");
				mediaRequestPojo.Attach_Name = split[0];
				mediaRequestPojo.Attach_Type = "0";

				// The file type is the text after the last dot of the local path, for example
				// "jpg" for ".../AQI123.jpg".
				String[] type = path.split("\\.");
				mediaRequestPojo.Attach_FileType = type[type.length - 1];

				Message message = new Message();
				message.what = HAND_changephoto;
				// The preview update is posted to the handler because this callback is not on the
				// UI thread.
				handler.sendMessage(message);
			}

			@Override
			public void onFailure(Call call, IOException e) {
				handler.sendEmptyMessage(HAND_uploadfail);
			}
		});

	}

}
