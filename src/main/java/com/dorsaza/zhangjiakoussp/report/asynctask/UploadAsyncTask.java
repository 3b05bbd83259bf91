/*
 * Decides the upload kind once in the constructor from the file extension. On the background
 * thread it posts the file as one multipart form part and parses the JSON reply into
 * MediaReposePojo. On the UI thread, a null result shows a failure toast; otherwise the callback
 * receives the file path, the reply and the type. Each run builds its own OkHttpClient.
 */
package com.dorsaza.zhangjiakoussp.report.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorsaza.zhangjiakoussp.report.jiekou.UploadMedia;
import com.dorsaza.zhangjiakoussp.report.pojo.MediaReposePojo;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 附件上传：照片压缩后上传(type 0)，其它文件(视频)原样上传(type 1)
 */
public class UploadAsyncTask extends AsyncTask<Void, Void, MediaReposePojo> {
	private static final int MAX_SIDE = 1280;
	private Context context;
	private String url;
	private File file;
	private UploadMedia uploadMedia;
	private int type;

	public UploadAsyncTask(Context context, String url, File file, UploadMedia uploadMedia) {
		this.context = context;
		this.url = url;
		this.file = file;
		this.uploadMedia = uploadMedia;
		String name = file.getName().toLowerCase();
		// The check ignores case: "IMG.JPG" gives 0, while "clip.mp4" or a name without an
		// extension gives 1.
		type = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") ? 0 : 1;
	}

	@Override
	protected MediaReposePojo doInBackground(Void... params) {
		try {
			RequestBody body;
			if (type == 0) {
				// Photos go through getimage, so the uploaded bytes are JPEG even when the source
				// is a .png.
				body = RequestBody.create(MediaType.parse("image/*"), getimage(file).toByteArray());
			} else {
				body = RequestBody.create(MediaType.parse("video/*"), file);
			}
			// The form field name is empty, and the part carries the file's name as its filename.
			MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
					.addFormDataPart("", file.getName(), body).build();
			Request request = new Request.Builder().url(url).post(requestBody).build();
			Response response = new OkHttpClient.Builder().build().newCall(request).execute();
			// The response is closed on every path, including the return for an unsuccessful
			// status.
			try {
				if (!response.isSuccessful()) {
					return null;
				}
				return new Gson().fromJson(response.body().string(), MediaReposePojo.class);
			} finally {
				response.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(MediaReposePojo pojo) {
		if (pojo == null) {
			Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
			return;
		}
		uploadMedia.uploadFinished(file.getPath(), pojo, type);
	}

	/**
	 * 照片按比例缩小(最长边不超过1280)，压缩为JPEG
	 */
	public static ByteArrayOutputStream getimage(File file) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int sample = 1;
		// Example: for a 4000x3000 photo, 4000 and 2000 exceed 1280 but 4000/4=1000 does not, so
		// sample is 4 and about 1000x750 is decoded.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		if (bitmap == null) {
			throw new IOException("无法读取图片：" + file.getPath());
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Compresses to JPEG at quality 80, then recycles the bitmap because only the bytes are
		// used.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		bitmap.recycle();
		return baos;
	}
}
