/*
 * Contract for anything that puts the image at a URL into an ImageView.
 */
package com.baidu.poly.image;

import android.widget.ImageView;

public interface ImageLoader {

    void load(ImageView view, String url);
}
