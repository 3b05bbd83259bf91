/*
 * Downloads an image URL on a background thread into an "image" folder under DirUtils.getSDPath,
 * registers the file with the media store, and toasts the outcome. doInBackground returns a
 * success or failure message string that onPostExecute shows. savePicInfoToMediaStore is static,
 * so it can be used for any saved picture path.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.internal.Util;

public class SaveImage extends AsyncTask<String, Void, String>{
	
	private Context context;
	
	public SaveImage(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... params) {
		 
		String result;
        // params[0] is the image URL and params[1] the file name inside the image folder, so
        // execute needs both.
        String urlPath = params[0];
        InputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
			File dirFirstFolder = new File(DirUtils.getSDPath(context), "image");//创建文件夹
			if(!dirFirstFolder.exists()){
			dirFirstFolder.mkdirs();
			}
            File file = new File(dirFirstFolder, params[1]);   // sd卡保存路径
 
            @SuppressWarnings("resource")
            HttpURLConnection httpConnection = (HttpURLConnection) (new URL(urlPath).openConnection());
            httpConnection.setRequestMethod("GET");
            httpConnection.setConnectTimeout(20000);
 
            // Any status other than 200 leaves inputStream null, so the read loop below throws and
            // the catch returns the failure message.
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = httpConnection.getInputStream();
            }
            byte[] bytes = new byte[1024 * 4];
            // Append is false, so an existing file with the same name is overwritten.
            outputStream = new FileOutputStream(file, false);
            int count = 0;
            while ((count = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, count);
            }
            outputStream.flush();
            outputStream.close();
            
            SaveImage.savePicInfoToMediaStore(context, file.getAbsolutePath());
            result = "图片已保存至："+file.getAbsolutePath();
        } catch (Exception e) {
            result = "保存失败！" + e.getLocalizedMessage();
 
            e.printStackTrace();
        } finally {
            // Runs after success and failure alike, closing whichever streams were opened.
            Util.closeQuietly(inputStream);
            Util.closeQuietly(outputStream);
        }

        return result;

	}
	@Override
	protected void onPostExecute(String result) {

        Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
    }
	
	public static void savePicInfoToMediaStore(Context context, String picPath){
		   ContentValues values = new ContentValues(6);   
		  File file = new File(picPath);  
		  ContentResolver contentResolver = context.getContentResolver();
		  //设置标题  
		  values.put(MediaStore.Images.ImageColumns.TITLE, file.getName());  
		  //设置文件名称(包含后缀格式)  
		  values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());  
		  values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());  
		  // DATE_MODIFIED is in seconds, hence dividing the millisecond clock by 1000.
		  values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);  
		  values.put(MediaStore.Images.Media.SIZE, file.length());  
		  values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");  
		  // Rows whose DATA column equals the path are updated first; a new row is inserted only
		  // when none matched, so saving to the same path again refreshes its entry instead of
		  // adding one.
		  int update = contentResolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Images.ImageColumns.DATA + " =?", new String[]{ picPath });  
		  if (0 == update) {  
		  contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);  
		  }  
		  //通知媒体扫描器扫描图片  
		  context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));  
	}

}
