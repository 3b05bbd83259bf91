/*
 * Picks a writable storage root, makes a cache folder under it, reports storage sizes, and creates
 * or deletes folders. getSDPathBase prefers mounted, writable external storage; otherwise it takes
 * the first usable mount point that getSDCardPaths reads from /proc/mounts and thins out with
 * optimize. The two getSDPath overloads differ only in the fallback used when that search yields
 * null, and getCachePath builds on the no-argument one. All members are static and share no
 * mutable state.
 */
package com.dorsaza.zhangjiakoussp.tools;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

public class DirUtils {
	/**
	 * Sentinel that the external-storage size methods return when media is not mounted, so callers
	 * must check for -1 before treating the result as a byte count.
	 */
	private final static int ERROR = -1;

	//检测SD卡是否挂载
	private static boolean externalMemoryAvailable() {
		// True only for the MEDIA_MOUNTED state; read-only or removed media count as unavailable.
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	//获取SD目录
	public static File getSDPath() {
		File sdDir = getSDPathBase();
		if (sdDir != null) {
			return sdDir;
		}
		// Reached only when neither external storage nor any mount point was found.
		return Environment.getDownloadCacheDirectory();
	}

	//获取有效的sd目录
	public static File getSDPath(final Context context) {
		File sdDir = getSDPathBase();
		if (sdDir != null) {
			return sdDir;
		}
		// Same search as the overload above, but falls back to the app's private files directory.
		return context.getFilesDir();
	}

	/**
	 * Returns null only when media is unmounted and the mount-point list is empty.
	 */
	private static File getSDPathBase() {
		File sdDir = null;
		if (externalMemoryAvailable()) {
			sdDir = Environment.getExternalStorageDirectory();
			if (sdDir.isDirectory() && sdDir.canWrite()) {
				return sdDir;
			}
		}
		// If media is mounted but the root is not writable and this list comes back empty, sdDir
		// still holds that external root and it is returned anyway.
		List<String> sdList = getSDCardPaths();
		if (sdList.size() > 0) {
			sdDir = new File(sdList.get(0));
		}
		return sdDir;
	}

	//获取缓存目录
	public static File getCachePath() {
		File cacheFile = new File(getSDPath().getAbsolutePath() + "/cache");
		if (!cacheFile.exists()) {
			// mkdirs also creates missing parents; its result is not checked, so the returned
			// folder may not exist.
			cacheFile.mkdirs();
		}
		// An empty .nomedia file tells the media scanner to skip this folder.
		File noMedia = new File(cacheFile.getAbsolutePath() + "/.nomedia");
		if (!noMedia.exists()) {
			try {
				noMedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return cacheFile;
	}


	//获得系统内部存储可用空间
	public static long getAvailableInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are long, so the product does not overflow int, e.g. 1,000,000 blocks ×
		// 4096 bytes = 4,096,000,000 bytes.
		return (availableBlocks * blockSize);
	}


	//获得系统内部存储总的空间
	public static long getTotalInternalMemorySize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return (totalBlocks * blockSize);
	}

	//获得SD卡可用空间
	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return (availableBlocks * blockSize);
		} else {
			return ERROR;
		}
	}

	//获得SD卡总的空间
	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			return (totalBlocks * blockSize);
		} else {
			return ERROR;
		}
	}

	//创建文件夹
	public static void createPath(String path) {
		File mFolder = new File(path);
		if (!mFolder.exists()) {
			// mkdir creates only the last path element, so it reports failure when the parent is
			// missing.
			if (mFolder.mkdir()) {
				System.out.println("创建" + path + "成功");
			} else {
				System.out.println("创建" + path + "失败");
			}
		}
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				// Children are removed depth-first so that each directory is empty when it is
				// deleted below.
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			// Removes the directory once it has been emptied; for a plain file this runs after the
			// earlier delete.
			file.delete();
		}
	}

	/**
	 * Scans space-separated tokens for one containing "dev_mount" and keeps the token two places
	 * later if that path exists, e.g. "dev_mount sdcard /mnt/sdcard auto" yields "/mnt/sdcard".
	 * Returns null on any read error.
	 */
	private static ArrayList<String> getDevMountList() {
		try {
			FileReader fis = new FileReader("/etc/vold.fstab");
			CharBuffer buffer = CharBuffer.allocate(4096);
			StringBuilder builder = new StringBuilder();
			while (fis.read(buffer) != -1) {
				builder.append(buffer);
			}
			fis.close();
			String[] toSearch = builder.toString().split(" ");
			ArrayList<String> out = new ArrayList<String>();
			for (int i = 0; i < toSearch.length; i++) {
				if (toSearch[i].contains("dev_mount")) {
					if (new File(toSearch[i + 2]).exists()) {
						out.add(toSearch[i + 2]);
					}
				}
			}
			return out;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static List<String> getSDCardPaths() {
		final List<String> mountPoints = new ArrayList<String>();

		final Runtime runtime = Runtime.getRuntime();
		Process proc = null;
		BufferedInputStream bis = null;
		BufferedReader br = null;
		try {
			// Each /proc/mounts line is "device mountpoint type options ...", so fields[1] below
			// is the mount point.
			proc = runtime.exec("cat /proc/mounts");
			bis = new BufferedInputStream(proc.getInputStream());
			br = new BufferedReader(new InputStreamReader(bis));
			String line;
			while ((line = br.readLine()) != null) {
				final String[] fields = TextUtils.split(line, " ");
				File file = new File(fields[1]);
				if (file.isDirectory() && file.canRead() && file.canWrite()) {
					mountPoints.add(fields[1]);
				}
				if (proc.waitFor() != 0) {
					proc.exitValue();
				}
			}
			br.close();
			bis.close();
		} catch (final Exception e) {
			// On any failure the list holds just the external storage root, so it is not empty in
			// that case.
			mountPoints.add(Environment.getExternalStorageDirectory()
					.getAbsolutePath());
		}
		optimize(mountPoints);
		return mountPoints;
	}

	/**
	 * 优化路径
	 *
	 */
	private static void optimize(List<String> paths) {
		// Guard needed because the tail step below reads the last element.
		if (paths.size() == 0) {
			return;
		}

		// Drops later entries that contain an earlier one as a substring, e.g. ["/mnt/sdcard",
		// "/mnt/sdcard/ext", "/data"] becomes ["/mnt/sdcard", "/data"]; j-- rechecks the index
		// after a removal.
		for (int i = 0; i < paths.size() - 1; i++) {
			final String path = paths.get(i);
			for (int j = i + 1; j < paths.size(); j++) {
				final String laterPath = paths.get(j);
				if (laterPath.contains(path)) {
					paths.remove(j);
					j--;
				}
			}
		}

		// Second pass: removes earlier entries that contain the last one, e.g.
		// ["/storage/emulated/0", "/storage"] becomes ["/storage"].
		String path = paths.get(paths.size() - 1);
		for (int i = paths.size() - 2; i >= 0; i--) {
			if (paths.get(i).contains(path)) {
				paths.remove(i);
			}
		}
	}
}
