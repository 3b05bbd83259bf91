/*
 * Maps lower-case file extensions, without the dot, to a file type. Only six image extensions are
 * entered, at class load, so other or upper-case extensions get null from the map.
 */
package dorsaza.com.webview.library.filepicker;

import java.util.HashMap;
import java.util.Map;

/**
 * 文件类型工具类：小写后缀名 -> 文件类型
 */

public class FileTypeUtils {

    public enum FileType {
        IMAGE
    }

    public static final Map<String, FileType> fileTypeExtensions = new HashMap<>();

    static {
        for (String extension : new String[]{"jpg", "jpeg", "png", "gif", "bmp", "webp"}) {
            fileTypeExtensions.put(extension, FileType.IMAGE);
        }
    }

}
