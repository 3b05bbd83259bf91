/*
 * Shows the image at the url extra over black, scaled to fit, in an ImageView that fills the
 * content area. It loads through Universal Image Loader and has no tap handler.
 */
package dorsaza.com.webview.library.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 显示图片
 */

public class ShowImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), imageView);
    }

}
