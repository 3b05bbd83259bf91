/*
 * Lists the guide pages as Note objects, each holding one drawable resource id; ssp is a shared
 * static array of seven such pages, and Note is Serializable.
 */
package com.customphoto;

import com.dorsaza.zjksspk.R;

import java.io.Serializable;

public class Config {

    /** 引导页的一页：图片资源id */
    public static class Note implements Serializable {
        public int image;

        public Note(int image) {
            this.image = image;
        }
    }

    /** 随手拍引导页 */
    public static Note[] ssp = {new Note(R.drawable.ssp1), new Note(R.drawable.ssp2),
            new Note(R.drawable.ssp3), new Note(R.drawable.ssp4), new Note(R.drawable.ssp5),
            new Note(R.drawable.ssp6), new Note(R.drawable.ssp7)};
}
