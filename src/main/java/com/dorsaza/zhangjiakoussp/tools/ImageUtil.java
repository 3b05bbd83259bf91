package com.dorsaza.zhangjiakoussp.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片工具类
 * 
 * 
 */
public class ImageUtil {

	/**
	 * Decodes only the bounds first, then decodes again with a whole-number sample size before
	 * quality compression. The second argument becomes the output file and the third the folder to
	 * create, because compressImage takes them in that order.
	 */
	public static Bitmap getimage(String srcPath,String outPath,String folderPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// 开始读入图片，此时把options.inJustDecodeBounds 设回true了
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		// 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
		float ww = 480f;// 这里设置宽度为480f
		float hh = 800f;// 这里设置高度为800f
		// 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
		int be = 1;// 默认不缩放
		// Only the longer side sets the ratio; a square image goes by its width. A 1920x1080
		// photo gives 1920 / 480 = 4, so it decodes at 480x270.
		if (w >= h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		newOpts.inSampleSize = be;// 设置缩放比例
		// 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap,outPath,folderPath);// 压缩好比例大小后再进行质量压缩
	}

	/**
	 * 质量压缩
	 * 
	 * @param image 待压缩的图片
	 * @param outPath 压缩后图片的保存路径
	 * @param folderPath 保存图片的文件夹
	 * @return 压缩后的图片
	 */
	private static Bitmap compressImage(Bitmap image,String outPath,String folderPath) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 60, baos);// 质量压缩方法，这里先以60的质量压缩，把压缩后的数据存放到baos中

		int options = 60;
		// Integer division means the loop goes on only from 101 * 1024 bytes up. Each pass
		// re-encodes the original bitmap 10 quality points lower.
		while (baos.toByteArray().length / 1024 > 100 && options > 0) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos
			options -= 10;// 每次都减少10
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		
		try {
			File dirFirstFolder = new File(folderPath);//创建文件夹
			if(!dirFirstFolder.exists()){
				dirFirstFolder.mkdirs();
				}			
			FileOutputStream out = new FileOutputStream(outPath);
			
			// 保存质量压缩后的JPEG数据
			out.write(baos.toByteArray());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		
		
		return bitmap;
	}

}
