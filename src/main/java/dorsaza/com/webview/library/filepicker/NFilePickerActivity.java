package dorsaza.com.webview.library.filepicker;

import com.nononsenseapps.filepicker.FilePickerActivity;

/**
 * 文件选择
 */

public class NFilePickerActivity extends FilePickerActivity {
}
