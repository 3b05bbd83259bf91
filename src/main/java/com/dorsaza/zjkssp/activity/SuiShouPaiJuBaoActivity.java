/*
 * A form screen for filing a pollution report: it checks the text fields, the district and the
 * pollution types, uploads each attached photo in turn as an HTTP multipart POST, and then sends
 * the report through a SOAP web-service call whose result comes back through the handler. Photos
 * come from the camera (request 2) or a local album screen (request 5), and the location label is
 * filled by reverse geocoding at start or by a place picker (request 11). Photos wait in list, the
 * static path holds the last camera target file, uploadindex tracks progress, and
 * mediaRequestPojos collects one attachment descriptor per upload. The upload chain must finish
 * before submit runs, because submit serializes mediaRequestPojos into the request.
 */
package com.dorsaza.zjkssp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.customphoto.common.LocalImageHelper;
import com.customphoto.common.LocalImageHelper.LocalFile;
import com.customphoto.common.StringUtil;
import com.customphoto.ui.LocalAlbum;
import com.google.gson.Gson;
import com.dorsaza.zhangjiakoussp.adapter.MediaGridViewAdapter;
import com.dorsaza.zhangjiakoussp.event.UpdateMyListEvent;
import com.dorsaza.zhangjiakoussp.parsesaop.ParseSoapStringResultInfo;
import com.dorsaza.zhangjiakoussp.parsesaop.StringResultInfo;
import com.dorsaza.zhangjiakoussp.report.asynctask.UploadAsyncTask;
import com.dorsaza.zhangjiakoussp.report.jiekou.UploadMedia;
import com.dorsaza.zhangjiakoussp.report.pojo.MediaReposePojo;
import com.dorsaza.zhangjiakoussp.report.pojo.MediaRequestPojo;
import com.dorsaza.zhangjiakoussp.serivce.LocalService;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.AddShareRequest;
import com.dorsaza.zhangjiakoussp.suishoupai.entity.Photoset;
import com.dorsaza.zhangjiakoussp.tools.DataUtils;
import com.dorsaza.zhangjiakoussp.tools.DateHelp;
import com.dorsaza.zhangjiakoussp.tools.LoadingUtil;
import com.dorsaza.zhangjiakoussp.tools.MeadUtil;
import com.dorsaza.zhangjiakoussp.webservice.WebserviceMethod;
import com.dorsaza.zhangjiakoussp.widget.MyEditText;
import com.dorsaza.zhangjiakoussp.widget.MyGridView;
import com.dorsaza.zhangjiakoussp.widget.ProgressDialogView;
import com.dorsaza.zjksspk.R;
import com.fenvalio.android.maps.MapView;
import com.fenvalio.android.maps.TGeoAddress;
import com.fenvalio.android.maps.TGeoDecode;
import com.fenvalio.android.maps.TGeoDecode.OnGeoResultListener;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
 * Implements UploadMedia so UploadAsyncTask can report back through uploadFinished, and
 * OnGeoResultListener to receive the reverse-geocoding result started in geo.
 */
public class SuiShouPaiJuBaoActivity extends BaseActivity implements UploadMedia,
		OnGeoResultListener {
	private ImageView head_title_image;
	private Button activity_province_water_map, submit;
	private TextView tianjiaweizhi, leixing, quxian;
	private String reportType;
	private int select = 0;
	private MyEditText jcjl_weifashuoming, jcjl_gaiyao, jcjl_jutiweizhi;

	// 拍照或视频文件的保存路径
	private static String path = null;
	private Map<String, String> map;

	private String reportID;
	/**
	 * Message codes for handler: HAND_duometi uploads the file at path, HAND_AddShare carries the
	 * SOAP reply, and HAND_uploadfail is sent from upload threads and OkHttp callbacks.
	 */
	private static final int HAND_duometi = 1;
	private static final int HAND_AddShare = 2;
	private static final int HAND_uploadfail = 3;




	/**
	 * Dialog labels for pollution type; their indices line up with typesChose, and getValues joins
	 * the checked ones.
	 */
	private static final String[] types = new String[] { "水污染", "大气污染",
			"固废污染", "辐射污染", "其他类型" };
	/**
	 * Passed to the multi-choice dialog as its initial checked state and changed in place by each
	 * tap, so choices persist between openings.
	 */
	private boolean[] typesChose = new boolean[types.length];

	private static final String[] citys = DataUtils.getCitys();
	/**
	 * Index into citys of the chosen district; -1 means none yet, so the dialog opens with nothing
	 * preselected.
	 */
	private int quxianchose = -1;



	// 发送网络请求进度条
	private ProgressDialogView progressDialogView;

	/**
	 * Read and then incremented on the worker thread in upload; reset to 0 each time a submission
	 * with photos starts.
	 */
	private int uploadindex = 0; // 当前上传的图片序号
	// 多图片
	private MediaGridViewAdapter adapter; // 图片网格适配器
	private MyGridView gridView; // 图片网格
	private ImageButton add;
	/**
	 * Each Photoset keeps its file path in its map under the key "zhaopian", which is the key
	 * upload reads.
	 */
	private List<Photoset> list; // 放置手动添加的图片
	/**
	 * Last option picked in the photo-source dialog, reused as its preselected item next time.
	 */
	private int selected; // 选择图片方式标记
	private int selected1;
	private Bitmap photodata;

	private int length;

	/**
	 * Created during field initialization on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and dialogs.
	 */
	@SuppressLint("NewApi")
	private Handler handler = new Handler() {
		public void handleMessage(final Message msg) {

			switch (msg.what) {
			case HAND_duometi:
				uploadAtt(path);

				break;
			case HAND_AddShare:
				if (progressDialogView != null)
					progressDialogView.dismiss();

				// msg.obj is the SoapObject returned by the AddShare call; OkFlag decides between
				// success and showing ErrMsg.
				StringResultInfo info = ParseSoapStringResultInfo
						.parse((SoapObject) msg.obj);
				if (info.OkFlag) {
					Toast.makeText(SuiShouPaiJuBaoActivity.this,
							"提交成功，待管理员审核通过后即可显示。", Toast.LENGTH_LONG).show();
					// Notifies EventBus subscribers of UpdateMyListEvent before closing this
					// screen.
					EventBus.getDefault().post(new UpdateMyListEvent());
					SuiShouPaiJuBaoActivity.this.finish();
				} else {
					Toast.makeText(SuiShouPaiJuBaoActivity.this,
							"失败\n" + info.ErrMsg, Toast.LENGTH_SHORT).show();
				}



				break;
			case HAND_uploadfail:
				if (progressDialogView != null)
					progressDialogView.dismiss();
				Toast.makeText(SuiShouPaiJuBaoActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			// Any other message code only closes the progress dialog.
			default:
				if (progressDialogView != null)
					progressDialogView.dismiss();
				break;

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suishoupai_jubao);

		// initView must run first because addListeners and the geocoding callback use views it
		// looks up.
		initView();
		addListeners();
		geo();

	}

	private void initView() {
		((TextView) findViewById(R.id.head_title_text)).setText("添加随手拍");
		MapView mMap = new MapView(this, "");
		head_title_image = findViewById(R.id.head_title_image);
		activity_province_water_map = findViewById(R.id.activity_province_water_map);
		tianjiaweizhi = findViewById(R.id.tianjiaweizhi);
		jcjl_weifashuoming = findViewById(R.id.jcjl_weifashuoming);
		jcjl_gaiyao = findViewById(R.id.jcjl_gaiyao);
		jcjl_jutiweizhi = findViewById(R.id.jcjl_jutiweizhi);

		add = findViewById(R.id.imageButton_report);
		submit = findViewById(R.id.btn_report_submit);
		gridView = findViewById(R.id.gridView_report);
		list = new ArrayList<Photoset>();

		head_title_image.setVisibility(View.VISIBLE);
		head_title_image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SuiShouPaiJuBaoActivity.this.finish();
			}
		});
		activity_province_water_map.setVisibility(View.VISIBLE);
		activity_province_water_map.setText("  提交  ");
		// The header button acts as submit; fields are checked in order, and the first empty one
		// gets an error mark and stops the submission.
		activity_province_water_map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(jcjl_weifashuoming.getText())) {
					jcjl_weifashuoming.setError("描述不能为空！");
					return;
				}
				// Clears an error mark left by an earlier failed attempt.
				jcjl_weifashuoming.setError(null);

				if (TextUtils.isEmpty(jcjl_gaiyao.getText())) {
					jcjl_gaiyao.setError("概要不能为空！");
					return;
				}
				jcjl_gaiyao.setError(null);

				if (TextUtils.isEmpty(jcjl_jutiweizhi.getText())) {
					jcjl_jutiweizhi.setError("具体不能为空！");
					return;
				}
				jcjl_jutiweizhi.setError(null);

				// District and type labels are filled only by their dialogs, so a toast is shown
				// as well as the error mark.
				if (TextUtils.isEmpty(quxian.getText())) {
					quxian.setError("区县不能为空！");
					Toast.makeText(SuiShouPaiJuBaoActivity.this, "区县不能为空！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				quxian.setError(null);

				if (TextUtils.isEmpty(leixing.getText())) {
					leixing.setError("类型不能为空！");
					Toast.makeText(SuiShouPaiJuBaoActivity.this, "类型不能为空！", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				leixing.setError(null);

				// With photos, earlier descriptors are discarded and the index restarted so a
				// repeated press does not duplicate attachments; the upload chain calls submit
				// itself when done. Without photos, submit runs at once with an empty AttachList.
				if (list.size() > 0) {
					mediaRequestPojos.clear();
					uploadindex = 0;
					upload();
				} else {
					submit();
				}

			}


		});

		leixing = findViewById(R.id.jcjl_leixing);
		leixing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap updates typesChose, rewrites the label and closes the dialog, so one
				// opening toggles one type.
				new AlertDialog.Builder(SuiShouPaiJuBaoActivity.this)
						.setTitle("请选择污染类型")
						.setMultiChoiceItems(types, typesChose,
								new OnMultiChoiceClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which, boolean isChecked) {
										typesChose[which] = isChecked;
										// For example, checking indices 0 and 2 sets the label to
										// the first and third type names joined by a comma.
										leixing.setText(getValues(typesChose));
										dialog.dismiss();
									}
								}).create().show();
			}
		});


		quxian = findViewById(R.id.jcjl_quxian);
		quxian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Single-choice dialog preselecting the current district; a pick stores its index
				// and shows its name.
				new AlertDialog.Builder(SuiShouPaiJuBaoActivity.this).setTitle("请选择所在区县")
						.setSingleChoiceItems(citys, quxianchose, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								quxianchose = which;
								quxian.setText(citys[quxianchose]);
								dialog.dismiss();
							}
						}).create().show();


			}
		});

	}

	@SuppressLint("NewApi")
	private void addListeners() {


		tianjiaweizhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The picked place returns under request code 11 in the "weizhi" extra, handled at
				// the end of onActivityResult.
				Intent intent = new Intent(SuiShouPaiJuBaoActivity.this,
						PickupPlaceActivity.class);

				startActivityForResult(intent, 11);

			}
		});
		add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Caps the photo list at nine entries.
				if (list.size() == 9) {
					Toast.makeText(SuiShouPaiJuBaoActivity.this,
							"最多只能上传9张照片。", Toast.LENGTH_SHORT).show();
				} else {
					// 如果上传不到9张
					String[] isuploadpic = { "拍照", "从手机相册选择" };
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SuiShouPaiJuBaoActivity.this, R.style.MyDialog);

					builder.setTitle("请选择").setSingleChoiceItems(isuploadpic,
							selected, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									selected = which;

									if (which == 999) {
										// 拍视频
										Intent intent = new Intent();
										intent.setAction("android.media.action.VIDEO_CAPTURE");
										intent.addCategory(Intent.CATEGORY_DEFAULT);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												saveVideo());
										startActivityForResult(intent, 3);
									} else {
										switch (which) {
										case 0:
											// Frees any held bitmap before opening the camera.
											destoryBitmap();
											// 拍照
											if (Environment
													.getExternalStorageState()
													.equals(Environment.MEDIA_MOUNTED)) {
												// 拍照
												Intent intentcamera = new Intent(
														MediaStore.ACTION_IMAGE_CAPTURE);
												// savePhoto2 also stores the target file in path,
												// which request code 2 reads when the camera
												// returns.
												intentcamera.putExtra(
														MediaStore.EXTRA_OUTPUT,
														savePhoto2());

												startActivityForResult(
														intentcamera, 2);
											} else {
												Toast.makeText(
														SuiShouPaiJuBaoActivity.this,
														"SD卡不存在", Toast.LENGTH_LONG).show();
											}
											break;
										case 1:
											// 从相册选取照片
											Intent imageIntent = new Intent(
													SuiShouPaiJuBaoActivity.this,
													LocalAlbum.class);
											// The album screen reports its selection through the
											// LocalImageHelper singleton rather than through the
											// result Intent.
											startActivityForResult(imageIntent,
													5);
											break;
										default:
											break;
										}
									}
									dialog.dismiss();
								}
							});
					builder.create().show();

				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);



		// The Samsung video branch is tested first and ignores resultCode, uploading only if the
		// recorded file exists at path.
		if (Build.BRAND.contains("samsung") && requestCode == 3) {

			File file = new File(path);
			if (file.exists()) {
				uploadAtt(path);
			} else {
				return;
			}
		} else if (requestCode == 5) {
			// Request 5 checks the helper's own result flag instead of resultCode; the flag is
			// cleared so a later return does not reprocess the same selection.
			if (LocalImageHelper.getInstance().isResultOk()) {
				LocalImageHelper.getInstance().setResultOk(false);
				// 获取选中的图片
				List<LocalFile> files = LocalImageHelper.getInstance()
						.getCheckedItems();
				// list is rebuilt from the helper's checked items, the same collection camera
				// shots are appended to under request 2.
				list.clear();
				gridView.setVisibility(View.VISIBLE);
				for (int i = 0; i < files.size(); i++) {
					LocalFile currentPhoto = files.get(i);
					Photoset phot = new Photoset();
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("zhaopian",
							currentPhoto.getOriginalFileUri());

					phot.setmHashMap(mHashMap);
					phot.setIndex(i);
					list.add(phot);
				}
				adapter = new MediaGridViewAdapter(this, list,
						files);
				gridView.setAdapter(adapter);
				if (gridView.getVisibility() == View.GONE
						|| gridView.getVisibility() == View.INVISIBLE) {
					gridView.setVisibility(View.VISIBLE);
				}

			}
		} else if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// A camera shot at path is appended to list and to the helper's checked items so the
			// grid adapter sees both.
			case 2:
				Photoset p = new Photoset();
				HashMap<String, String> mHashMap1 = new HashMap<String, String>();
				mHashMap1.put("zhaopian", path);
				p.setmHashMap(mHashMap1);
				p.setIndex(0);
				list.add(p);
				LocalFile currentPhoto = new LocalFile();
				currentPhoto.setOriginalFileUri(path);
				LocalImageHelper.getInstance().getCheckedItems()
						.add(currentPhoto);

				List<LocalFile> files = LocalImageHelper.getInstance()
						.getCheckedItems();
				adapter = new MediaGridViewAdapter(
						SuiShouPaiJuBaoActivity.this, list,
						files);
				gridView.setAdapter(adapter);
				if (gridView.getVisibility() == View.GONE
						|| gridView.getVisibility() == View.INVISIBLE) {
					gridView.setVisibility(View.VISIBLE);
				}

				break;
			case 3:
				uploadAtt(path);
				break;
			// Resolves the returned URI to a file path, replaces list with that single photo and
			// starts uploading it at once.
			case 1:

				gridView.setVisibility(View.VISIBLE);
				// 该照片的绝对路径
				if (data != null) {
					String filePath1 = getpath(data.getData());
					list.clear();
					Photoset p1 = new Photoset();
					HashMap<String, String> mHashMap = new HashMap<String, String>();
					mHashMap.put("zhaopian", filePath1);
					p1.setmHashMap(mHashMap);
					p1.setIndex(0);
					list.add(p1);
					uploadindex = 0;
					upload();

				} else {
					Toast.makeText(this, "请选择适合的照片", Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;

			}
		}


		// Checked outside the resultCode chain, so it runs for any result; an empty "weizhi"
		// clears the label, otherwise it is shown with a prefix.
		if (requestCode == 11) {// 选择位置
			if (data != null) {
				if (data.hasExtra("weizhi")) {
					if (data.getStringExtra("weizhi").equals("")) {
						tianjiaweizhi.setText("");
					} else {
						tianjiaweizhi.setText("位置："
								+ data.getStringExtra("weizhi"));
					}

				}
			}
		}

	}

	// 批量上传多媒体
	private void upload() {
		// Posted to the main looper because it is also called from OkHttp callback threads and
		// must touch the dialog on the UI thread. Each pass either finishes or uploads
		// list[uploadindex] and advances; with two photos, pass one uploads photo 1 (index 1), its
		// response starts pass two for photo 2 (index 2), and the next pass sees index equal to
		// size and submits.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (uploadindex == list.size()) {
					//上传完成
					progressDialogView.dismiss();
					submit();
					uploadindex = 0;
				} else {
					if (progressDialogView == null) {
						progressDialogView = new ProgressDialogView(
								SuiShouPaiJuBaoActivity.this,
								"正在上传第" + (uploadindex + 1) + "张照片，请稍后。。。");
						progressDialogView.show();
					} else if (!progressDialogView.isShowing()) {
						progressDialogView.setMessage("正在上传第"
								+ (uploadindex + 1) + "张照片，请稍后。。。");
						progressDialogView.show();
					} else {
						progressDialogView.setMessage("正在上传第"
								+ (uploadindex + 1) + "张照片，请稍后。。。");
					}
					// File compression and the request are started off the UI thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								uploadAttPhoto2(list.get(uploadindex++).getmHashMap().get("zhaopian"));
							} catch (IOException e) {
								e.printStackTrace();
								handler.sendEmptyMessage(HAND_uploadfail);
							}
						}
					}).start();
				}
			}
		});
	}

	/**
	 * One client shared by all photo uploads.
	 */
	private OkHttpClient client = new OkHttpClient.Builder().build();



	/**
	 * Filled by both uploadAttPhoto2 and uploadFinished and serialized as AttachList in submit.
	 */
	List<MediaRequestPojo> mediaRequestPojos = new ArrayList<>();

	private void uploadAttPhoto2(final String path) throws IOException {

		File file = new File(path);
		// UploadAsyncTask.getimage supplies the image bytes; toByteArray copies them, so the
		// stream can be flushed and closed afterwards.
		ByteArrayOutputStream baos = UploadAsyncTask.getimage(file);
		RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), baos.toByteArray());
		baos.flush();
		baos.close();
		// A single form part with an empty field name, carrying the file name and bytes.
		RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
				.addFormDataPart("", file.getName(), fileBody)
				.build();
		final Request request = new Request.Builder().url("http://203.0.113.10:28082/SuiShouPai/Attachment/FileUp.ashx")
				.post(requestBody)
				.build();
		// Enqueued asynchronously; the chain advances only from onResponse.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				if (!response.isSuccessful()) {
					response.close();
					handler.sendEmptyMessage(HAND_uploadfail);
					return;
				}
				MediaReposePojo mediaReposePojo = new Gson().fromJson(response.body().string(), MediaReposePojo.class);
				MediaRequestPojo pojo = new MediaRequestPojo();
				pojo.Attach_FileName = StringUtil.getFileName(path);
				pojo.Attach_FileSize = new File(path).length() + "";
				// Server file name without extension, taken before the first dot: "abc.jpg" gives
				// "abc".
				pojo.Attach_Name = mediaReposePojo.fileName.split("\\.")[0];
				// Fixed at "0" here, whereas uploadFinished takes the type from the task.
				pojo.Attach_Type = "0";
				// Extension after the last dot of the local path: "/x/images/AQI1.jpg" gives
				// "jpg"; a path without a dot yields the whole path.
				String[] split = path.split("\\.");
				pojo.Attach_FileType = split[split.length - 1];
				mediaRequestPojos.add(pojo);
				// Starts the next pass of the chain, which submits once every photo is done.
				upload();
			}

			@Override
			public void onFailure(Call call, IOException e) {
				// A failure ends the chain; the handler closes the dialog and shows a toast, and
				// the next submit press restarts from index 0.
				handler.sendEmptyMessage(HAND_uploadfail);
			}
		});

	}



	public String getpath(Uri uri) {
		return MeadUtil.getPath(this, uri);
	}

	private void destoryBitmap() {
		if (photodata != null && !photodata.isRecycled()) {
			photodata.recycle();
			photodata = null;
		}
	}

	// 获取拍照地址
	public Uri savePhoto2() {
		// Builds a file under external storage /images named "AQI" plus a time stamp and ".jpg",
		// stores its path in the static path, and returns a FileProvider content URI with
		// authority packageName + ".fileprovider" for the camera to write to.
		Uri imageUri = null;
		String AQItime = new SimpleDateFormat("yyyyMMddssSSS")
				.format(new Date());
		String realpath = Environment.getExternalStorageDirectory()
				+ "/images";
		File f = new File(realpath);
		// mkdir creates only the last directory level.
		if (!f.exists()) {
			f.mkdir();
		}

		String fileName = "AQI" + AQItime + ".jpg";// 照片命名
		File pictureFile = new File(f, fileName);
		path = pictureFile.getPath();
		Log.e("savePhoto2视频或拍照地址:", path != null ? path : "null");
		imageUri = FileProvider.getUriForFile(SuiShouPaiJuBaoActivity.this,
				getApplicationInfo().packageName + ".fileprovider",
				pictureFile);
		return imageUri;
	}

	// 获取拍照视频地址
	public Uri saveVideo() {
		// Same scheme as savePhoto2 but under /videos with an .mp4 name.
		Uri imageUri = null;
		String AQItime = new SimpleDateFormat("yyyyMMddssSSS")
				.format(new Date());
		String realpath = Environment.getExternalStorageDirectory()
				+ "/videos";
		File f = new File(realpath);
		if (!f.exists()) {
			f.mkdir();
		}

		String fileName = "AQI" + AQItime + ".mp4";// 视频命名
		File pictureFile = new File(f, fileName);
		path = pictureFile.getPath();
		imageUri = FileProvider.getUriForFile(SuiShouPaiJuBaoActivity.this,
				getApplicationInfo().packageName + ".fileprovider",
				pictureFile);
		return imageUri;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	private void submit() {
		// A new dialog is shown here; the HAND_AddShare handler dismisses it.
		progressDialogView = new ProgressDialogView(this, "正在提交,请稍候...");
		progressDialogView.show();

		AddShareRequest request = new AddShareRequest();
		request.Content = jcjl_weifashuoming.getText().toString().trim();
		request.CreatePhone = LoadingUtil.getUserPhone(this);
		// The space in the current time text is replaced by "T" to give a date-time form with a T
		// separator.
		request.CreateTime = DateHelp.getCurrentTime().replace(" ", "T");
		request.Title = "";
		// Microdegree integers divided by 1E6: 39123456 becomes 39.123456.
		request.Lat = LocalService.getMyGeoPoint().getLatitudeE6() / 1E6 + "";
		request.Lon = LocalService.getMyGeoPoint().getLongitudeE6() / 1E6 + "";
		request.ShareAddress = tianjiaweizhi.getText().toString();
		request.ReportContent = jcjl_gaiyao.getText().toString();
		request.PollutionAddress = jcjl_jutiweizhi.getText().toString();
		// JSON array of attachment descriptors; "[]" when no photo was uploaded.
		request.AttachList = new Gson().toJson(mediaRequestPojos);
		request.PollutionType = getValues(typesChose);
		// Looks up the code of the chosen district; validation requires the district label, which
		// the dialog fills while setting quxianchose.
		request.PollutionSiteID = DataUtils.getCode(citys[quxianchose]);
		// Asynchronous SOAP call whose reply reaches handler with code HAND_AddShare.
		WebserviceMethod.SuiShouPai.AddShare(handler, HAND_AddShare, request);

	}

	@Override
	public void uploadFinished(String uploadFileName, MediaReposePojo reponse, int type) {
		// Callback from UploadAsyncTask started in uploadAtt; adds a descriptor with the task's
		// type but neither advances the photo chain nor submits.
		MediaRequestPojo pojo = new MediaRequestPojo();
		pojo.Attach_FileName = StringUtil.getFileName(uploadFileName);
		pojo.Attach_FileSize = new File(uploadFileName).length() + "";
		pojo.Attach_Name = reponse.fileName.split("\\.")[0];
		pojo.Attach_Type = type + "";

		String[] split = uploadFileName.split("\\.");
		pojo.Attach_FileType = split[split.length - 1];
		mediaRequestPojos.add(pojo);
	}

	/**
	 * 附件上传
	 */
	private void uploadAtt(String path) {
		// This activity is passed as the UploadMedia listener, so results arrive in
		// uploadFinished.
		UploadAsyncTask task = new UploadAsyncTask(this,
				"http://203.0.113.10:28082/SuiShouPai/Attachment/FileUp.ashx", new File(path), this);
		task.execute();
	}

	private void geo() {
		// Reverse-geocodes the current position from LocalService; the answer arrives in
		// onGeoDecodeResult.
		TGeoDecode geoDecode = new TGeoDecode(this);

		System.out.println("定位信息：" + LocalService.getMyGeoPoint());
		geoDecode.search(LocalService.getMyGeoPoint());
	}
	@Override
	public void onGeoDecodeResult(TGeoAddress address, int error) {
		// A nonzero error leaves the location label unchanged.
		if (error != 0) {
			Log.e("", "获取地址失败！");
			return;
		}

		// Shows only the city part of the decoded address.
		tianjiaweizhi.setText(address.getCity());

	}

	@Override
	protected void onDestroy() {
		// Empties the shared selection so the next opening of this screen starts without the old
		// photos.
		super.onDestroy();
		//清除上一步拍照缓存，防止重复上传
		LocalImageHelper.getInstance().getCheckedItems().clear();
	}

	/**
	 * Joins the labels of checked types with commas in types order; no checks gives "". With
	 * checks at 1 and 4, the result is the second and fifth names joined by a comma.
	 */
	private static String getValues(boolean[] chosen) {
		boolean first = true;
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < types.length; i++) {
			if (chosen[i]) {
				if (first) {
					first = false;
				} else {
					b.append(",");
				}
				b.append(types[i]);
			}

		}
		return b.toString();
	}
}
