/*
 * Picks storage directories and reports storage sizes. getSDPath walks a chain of fallbacks that
 * ends at the app's private files directory, and getCachePath builds a cache folder beneath the
 * chosen directory. getSDCardPaths reads mount points from /proc/mounts, and optimize trims nested
 * entries from that list. The size methods read StatFs block counts, and the remaining helpers
 * create paths or delete them recursively.
 */
package dorsaza.com.webview.library.utils;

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

/**
 * 目录工具类
 */

public class DirUtils {

    /**
     * The external size methods return this when external storage is not mounted, so callers must
     * check for -1 before using a size.
     */
    private static final int ERROR = -1;

    private static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Tries, in order, the shared external storage root, the first writable mount point, the
     * app-specific external files directory when it is readable and writable, and finally the
     * internal files directory.
     */
    public static File getSDPath(Context context) {
        File sdpath = getSDPathBase();
        if (sdpath != null) {
            return sdpath;
        }
        sdpath = context.getExternalFilesDir(null);
        if (sdpath != null && sdpath.canRead() && sdpath.canWrite()) {
            return sdpath;
        } else {
            sdpath = context.getFilesDir();
            return sdpath;
        }
    }

    private static File getSDPathBase() {

        if (externalMemoryAvailable()) {
            File sdpath = Environment.getExternalStorageDirectory();
            // The root is used only when it is a directory the app can write to.
            if (sdpath.isDirectory() && sdpath.canWrite()) {
                return sdpath;
            }
        }

        List<String> list = getSDCardPaths();
        // Only the first remaining mount point is used.
        if (list.size() > 0)
            return new File(list.get(0));

        return null;
    }

    /**
     * 获取缓存目录
     *
     * @param context
     * @return
     */
    public static File getCachePath(Context context) {
        File cachePath = getSDPath(context);
        // Creates the cache folder along with any missing parents; the result of mkdirs is not
        // checked.
        cachePath = new File(cachePath.getAbsolutePath() + "/cache");
        if (!cachePath.exists()) {
            cachePath.mkdirs();
        }
        // An empty .nomedia file tells the platform media scanner to skip this folder, so cached
        // images stay out of galleries; if creating it fails, the error is only logged.
        File nomediaFile = new File(cachePath.getAbsolutePath() + "/.nomedia");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return cachePath;
    }

    /**
     * 获取可用内存
     *
     * @return
     */
    public static long getAvailableInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // The size in bytes is blocks times block size, computed in long. For example, 1,000,000
        // available blocks of 4096 bytes give 4,096,000,000, which would overflow an int.
        return availableBlocks * blockSize;
    }

    /**
     * 获取总内存
     *
     * @return
     */
    public static long getTotalInternalMemorySize() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 获取可用外存
     *
     * @return
     */
    public static long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    /**
     * 获取外部总内存
     *
     * @return
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    /**
     * 创建目录
     *
     * @param path
     */
    public static void createPath(String path) {
        // mkdir creates only the last path segment, so it fails when a parent is missing; the
        // outcome is only printed.
        File myPath = new File(path);
        if (!myPath.exists()) {
            if (myPath.mkdir()) {
                System.out.println("创建" + path + "成功");
            } else {
                System.out.println("创建" + path + "失败");
            }
        }
    }

    /**
     * 删除文件夹下所有文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Deletes depth-first: a file is deleted directly, a directory's children are deleted
        // before the directory itself, and a path that does not exist is left alone.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                // listFiles can return null, which the loop guard treats as having no children.
                for (int i = 0; files != null && i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Reads /etc/vold.fstab and splits it on single spaces. For each token containing dev_mount,
     * it keeps the token two places later when that path exists. Returns null when the file cannot
     * be read.
     */
    private static ArrayList<String> getDevMountList() {
        String[] toSearch = null;
        try {
            FileReader fr = new FileReader("/etc/vold.fstab");
            CharBuffer buf = CharBuffer.allocate(4096);
            StringBuilder fileData = new StringBuilder();
            while (fr.read(buf) != -1) {
                fileData.append(buf);
            }
            fr.close();
            toSearch = fileData.toString().split(" ");
            ArrayList<String> out = new ArrayList<>();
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
        List<String> paths = new ArrayList<>();
        Runtime runtime = Runtime.getRuntime();
        Process proc;
        try {

            String line;
            // Each line of /proc/mounts has the mount point as its second space-separated field.
            proc = runtime.exec("cat /proc/mounts");
            BufferedInputStream in = new BufferedInputStream(
                    proc.getInputStream());
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(in));
            while ((line = reader.readLine()) != null) {
                String[] arrTmp = TextUtils.split(line, " ");
                String tempPath = arrTmp[1];
                File file = new File(tempPath);
                // Keeps only mount points that are directories the app can both read and write.
                if (file.isDirectory() && file.canRead() && file.canWrite()) {
                    paths.add(tempPath);
                }
            }
            if (proc.waitFor() != 0) {
                proc.exitValue();
            }
            reader.close();
            in.close();
        } catch (Exception e) {
            paths.add(Environment.getExternalStorageDirectory()
                    .getAbsolutePath());
        }
        optimize(paths);
        return paths;
    }

    /**
     * Removes nested entries in place. Empty input returns early because the second pass reads the
     * last element.
     */
    private static void optimize(List<String> paths) {
        if (paths.size() == 0) {
            return;
        }
        // The first pass drops every later entry that contains an earlier one as a substring.
        // After a removal, k steps back so the entry shifted into that slot is still checked. For
        // example, [/storage, /storage/emulated, /mnt/sd] becomes [/storage, /mnt/sd].
        for (int i = 0; i < paths.size() - 1; i++) {
            String tmp = paths.get(i);
            for (int k = i + 1; k < paths.size(); k++) {
                if (paths.get(k).contains(tmp)) {
                    paths.remove(k);
                    k--;
                }
            }
        }
        // The second pass drops earlier entries that contain the last entry; for example,
        // [/mnt/media/x, /mnt/media] becomes [/mnt/media].
        String compare = paths.get(paths.size() - 1);
        for (int i = paths.size() - 2; i >= 0; i--) {
            if (paths.get(i).contains(compare)) {
                paths.remove(i);
            }
        }
    }

}
