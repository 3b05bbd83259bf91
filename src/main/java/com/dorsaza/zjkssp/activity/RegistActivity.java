/*
 * Collects a name, phone number and password, lets the user choose an avatar from the camera or
 * gallery, uploads that image as a multipart form, and submits a registration request through a
 * web service. After onActivityResult, upload shows a progress dialog on the main thread and
 * starts a worker thread that calls uploadAttPhoto2. Its OkHttp callback fills mediaRequestPojo
 * and messages the handler to display the scaled image. register serializes mediaRequestPojo as
 * the head portrait, so the avatar is sent only if an upload finished first. The field path is
 * shared: it is written by savePhoto2 or the gallery result, then read by the upload code and the
 * handler.
 */
package com.dorsaza.zjkssp.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.customphoto.common.StringUtil;
import com.google.gson.Gson;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapStringResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.StringResultInfo;
import com.dorsaza.zhangjiakoussp.report.asynctask.UploadAsyncTask;
import com.dorsaza.zhangjiakoussp.report.jiekou.UploadMedia;
import com.dorsaza.zhangjiakoussp.report.pojo.MediaReposePojo;
import com.dorsaza.zhangjiakoussp.report.pojo.MediaRequestPojo;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.UserRegisterRequest;
import com.dorsaza.zhangjiakoussp.tools.BitmapUtil;
import com.dorsaza.zhangjiakoussp.tools.MeadUtil;
import com.dorsaza.zhangjiakoussp.tools.Validate;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjksspk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.ksoap2.serialization.SoapObject;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements UploadMedia{
	/**
	 * Absolute file path of the current avatar image; set before the camera starts or after a
	 * gallery pick, and read by the upload, its callback and the HAND_changephoto branch.
	 */
	private String path;
	private ImageView circleImg;
	private EditText et_name, et_phone, et_password, et_pwdConfirm;
	private Button btn_regist;
	private static final int HAND_CODER = 2;
	/**
	 * The handler switches on these what codes: HAND_UserRegist for the web service reply,
	 * HAND_changephoto for a successful upload, HAND_uploadfail for any upload error.
	 */
	private static final int HAND_UserRegist = 1;
	private static final int HAND_changephoto = 2;
	private static final int HAND_uploadfail = 3;
	private SharedPreferences sharedPreferences;
	private ProgressDialogView progressDialogView;
	/**
	 * Index of the last chosen avatar source (0 camera, 1 gallery), passed back as the preselected
	 * item when the dialog reopens.
	 */
	private int selected;
	private Bitmap photodata;
	/**
	 * Created without a looper argument, so it binds to the thread that builds the activity;
	 * worker and OkHttp threads route every UI change through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HAND_UserRegist:
					if (progressDialogView != null) {
						progressDialogView.dismiss();
					}
					// For HAND_UserRegist, msg.obj must be the SoapObject reply; its OkFlag
					// decides success.
					StringResultInfo info = ParseSoapStringResultInfo
							.parse((SoapObject) msg.obj);
					if (info.OkFlag) {
						Toast.makeText(RegistActivity.this, "注册成功",
								Toast.LENGTH_LONG).show();
						// The screen closes only on success; on failure the form stays filled so
						// the user can retry.
						finish();
					} else {
						Toast.makeText(RegistActivity.this, "注册失败\n" + info.ErrMsg,
								Toast.LENGTH_LONG).show();
					}
					break;
				case HAND_changephoto:
					// Rescales the file at path, which at this point is the image that was just
					// uploaded.
					photodata=BitmapUtil.getScaleBitmap(RegistActivity.this,path);
					circleImg.setImageBitmap(photodata);
					break;
				case HAND_uploadfail:
					progressDialogView.dismiss();
					Toast.makeText(RegistActivity.this, "上传失败", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}

		}
	};

	private OkHttpClient client = new OkHttpClient.Builder().build();
	/**
	 * Stays null until an upload succeeds; register sets HeadPortrait only when it is non-null, so
	 * registering without an avatar is allowed.
	 */
	private MediaRequestPojo mediaRequestPojo=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPreferences = getSharedPreferences("UserFlatAccount",
				Context.MODE_PRIVATE);
		setContentView(R.layout.activity_regist);
		initView();
		addListeners();
	}

	private void initView() {
		circleImg = findViewById(R.id.circleImg);
		et_name = findViewById(R.id.et_regist_name);
		et_phone = findViewById(R.id.et_regist_phone);
		et_password = findViewById(R.id.et_regist_password);
		et_pwdConfirm = findViewById(R.id.et_regist_passwordconfirm);
		btn_regist = findViewById(R.id.btn_regist_regist);
	}

	private void addListeners() {
		circleImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String[] items = new String[] {"拍照", "从手机相册选择"};


				new AlertDialog.Builder(RegistActivity.this,
						R.style.MyDialog).setTitle("请选择")
						.setSingleChoiceItems(items, selected,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Storing which makes the dialog preselect the same option
										// next time.
										selected = which;
										switch (which) {
											case 0:
												// Recycles the previous avatar bitmap before leaving
												// for the camera so it is not kept alongside the new
												// one.
												destoryBitmap();
												if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
													Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
													// savePhoto2 sets path as a side effect, so on
													// return the captured image is already at path;
													// request code 2 selects the camera branch in
													// onActivityResult.
													intent.putExtra(MediaStore.EXTRA_OUTPUT, savePhoto2());
													startActivityForResult(intent, 2);
												} else {
													Toast.makeText(RegistActivity.this, "SD卡不存在", Toast.LENGTH_LONG).show();
												}
												break;
											case 1:
												destoryBitmap();
												Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
												intent.setType("image/*");
												// Request code 1 selects the gallery branch, which
												// converts the returned Uri into a file path.
												startActivityForResult(intent, 1);
												break;
											default:
												break;
										}
										dialog.dismiss();
									}

								}).create().show();

			}
		});

		btn_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 注册
				register();
			}
		});
	}

	private void destoryBitmap() {
		if (photodata != null && !photodata.isRecycled()) {
			photodata.recycle();
			photodata = null;
		}
	}

	/**
	 * Fields are checked in order: name non-empty, phone passing Validate.IsMobilePhone, password
	 * non-blank after trimming, then confirmation equal. The first failure marks that field and
	 * dismisses the dialog. Otherwise the dialog stays open until HAND_UserRegist arrives.
	 */
	private void register() {
		progressDialogView = new ProgressDialogView(this, "信息提交中");
		progressDialogView.show();
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			et_name.setError("请输入正确的姓名");
			progressDialogView.dismiss();
		} else if (!Validate.IsMobilePhone(et_phone.getText().toString())) {
			et_phone.setError("请输入正确的电话号码");
			progressDialogView.dismiss();
		} else if (et_password.getText().toString().trim().equals("")) {
			et_password.setError("请输入密码");
			progressDialogView.dismiss();
		} else if (!TextUtils.equals(et_password.getText(),
				et_pwdConfirm.getText())) {
			et_password.setError("重复密码与原密码不一致");
			progressDialogView.dismiss();
		} else {
			UserRegisterRequest request = new UserRegisterRequest();
			request.Name = et_name.getText().toString();
			request.Phone = et_phone.getText().toString();
			request.Password = et_password.getText().toString();
			if (mediaRequestPojo!=null){
				request.HeadPortrait=new Gson().toJson(mediaRequestPojo);
			}
			Log.i("info","RegistActivity request.HeadPortrait :"+request.HeadPortrait);
			// Returns at once; the reply is delivered to handler with what HAND_UserRegist.
			WebserviceMethod.SuiShouPai.UserRegister(handler, HAND_UserRegist,
					request);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("info","回到onActivityResult");
		// On Samsung devices with request code 3, only the file at path is checked and resultCode
		// is ignored; if the file is missing, the method returns silently.
		if(Build.BRAND.contains("samsung")&&requestCode==3){
		File f = new File(path);
		if (!f.exists()) {
			return;
		}
		upload();
		return;
		}
		// A cancelled pick or capture leaves path and mediaRequestPojo unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case 1:
				Log.i("info","进入switch 1");
				if (data != null) {
					// MeadUtil turns the content Uri into a filesystem path that uploadAttPhoto2
					// can open as a File.
					path = getpath(data.getData());
					upload();
				} else {
					Toast.makeText(this, "请选择适合的照片", Toast.LENGTH_LONG).show();
				}

				break;

			case 2:
			//-拍照
				try {
					// The camera wrote to the path that savePhoto2 set before the capture started.
					upload();
				} catch (Exception e) {
					Toast.makeText(this, "照片储存失败", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
		}
	}



	//头像上传
	private void upload() {
		// Posting to the main looper creates the dialog on the UI thread; the network work then
		// runs on a new thread. This local handler shadows the field, hence
		// RegistActivity.this.handler below.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			public void run() {
				//更换头像
				progressDialogView = new ProgressDialogView(RegistActivity.this, "正在上传。。。");
				progressDialogView.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							uploadAttPhoto2();
						} catch (IOException e) {
							e.printStackTrace();
							// Only IOExceptions from reading the file land here; network failures
							// arrive in onFailure instead.
							RegistActivity.this.handler.sendEmptyMessage(HAND_uploadfail);
						}

					}
				}).start();
			}});

	}


	private void uploadAttPhoto2() throws IOException {
		final File file = new File(path);

		// getimage loads the file into memory; toByteArray copies the bytes before the stream is
		// closed, so closing it does not affect the request body.
		ByteArrayOutputStream imageByte = UploadAsyncTask.getimage(file);
		RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"),
				imageByte.toByteArray());
		imageByte.flush();
		imageByte.close();
		MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("", file.getName(), requestBody).build();
		final Request request = new Request.Builder()
				.url("http://203.0.113.10:28082/SuiShouPai/Attachment/FileUp.ashx")
				.post(multipartBody)
				.build();
		// enqueue returns immediately; the callbacks run on an OkHttp thread, so UI work is sent
		// through handler.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
			// 失败后提示用户
			handler.sendEmptyMessage(HAND_uploadfail);
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {

				// The dialog is dismissed before the status check, so both outcomes close it.
				progressDialogView.dismiss();
				if (!response.isSuccessful()) {
					response.close();
					handler.sendEmptyMessage(HAND_uploadfail);
					return;
				}
				mediaRequestPojo=new MediaRequestPojo();
				// The body is parsed as JSON into MediaReposePojo; its fileName drives
				// Attach_Name.
				MediaReposePojo pojo=new Gson().fromJson(response.body().string(), MediaReposePojo.class);
				mediaRequestPojo.Attach_FileName=StringUtil.getFileName(path);
				mediaRequestPojo.Attach_FileSize=""+new File(path).length();
				String nameParts[]=pojo.fileName.split("\\.");
				// Keeps the server file name up to its first dot: "abc.def.jpg" gives "abc".
				mediaRequestPojo.Attach_Name=nameParts[0];
				mediaRequestPojo.Attach_Type="0";
				String pathParts[]=path.split("\\.");
				// The extension is the last dot-separated segment of the local path:
				// "/sdcard/images/p.jpg" gives "jpg"; a path with no dot yields the whole path.
				mediaRequestPojo.Attach_FileType=pathParts[pathParts.length-1];
				Message msg = new Message();
				msg.what = HAND_changephoto;
				handler.sendMessage(msg);
			}
		});

	}

	public String getpath(Uri uri) {
		return MeadUtil.getPath(this, uri);
	}

	public Uri savePhoto2() {
		// mkdir creates only this one directory level under the external storage root.
		String dirPath = Environment.getExternalStorageDirectory() + "/images";
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdir();
		}

		// The pattern gives year, month, day, seconds and milliseconds, 13 digits, placed after
		// the AQI prefix.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddssSSS");
		String date = format.format(new Date());
		String fileName = "AQI" + date + ".jpg";
		File file = new File(dir, fileName);
		path = file.getPath();
		// The authority must match a provider declared as packageName plus ".fileprovider"; the
		// content Uri lets the camera app write into this file.
		Uri imageUri = FileProvider.getUriForFile(this, getApplicationInfo().packageName + ".fileprovider", file);
		return imageUri;
	}




	//拍照照片上传回调
	@Override
	public void uploadFinished(String path, MediaReposePojo pojo,int type) {
		// Builds the same metadata as the OkHttp response handler, but takes Attach_Type from
		// type. It sets circleImg directly, so it must be called on the main thread.
		mediaRequestPojo=new MediaRequestPojo();
		mediaRequestPojo.Attach_FileName=StringUtil.getFileName(path);
		mediaRequestPojo.Attach_FileSize=""+new File(path).length();
		String nameParts[]=pojo.fileName.split("\\.");
		mediaRequestPojo.Attach_Name=nameParts[0];
		mediaRequestPojo.Attach_Type=""+type;
		String pathParts[]=path.split("\\.");
		mediaRequestPojo.Attach_FileType=pathParts[pathParts.length-1];

		HashMap<String,String> map=new HashMap<>();
		// Type 0 stores the path under the photo key and type 1 under the video key; any other
		// type leaves the map empty.
		if (type==0){
			map.put("zhaopian",path);
		}else if (type==1){
			map.put("shipin",path);
		}
		circleImg.setImageBitmap(BitmapUtil.getScaleBitmap(this, path));
	}
}
