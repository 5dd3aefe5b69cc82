/*
 * Passes display calls to a single ImageLoader held by a lazily created singleton. Only the first
 * loader given to init is kept; later init calls change nothing.
 */
package com.baidu.poly.image;

import android.widget.ImageView;

import com.baidu.poly.app.PolyAppRunTime;

public class ImageDisplayer {
    private ImageLoader imageLoader;

    public ImageDisplayer(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    private static ImageDisplayer instance;

    public static ImageDisplayer getInstance() {
        // Each call runs init with the default loader, which takes effect only if no instance
        // exists yet, so a loader set earlier through init stays in use.
        ImageDisplayer.init(DefaultImageLoader.getInstance(PolyAppRunTime.getAppContext()));
        return instance;
    }

    public static void init(ImageLoader imageLoader) {
        if (instance == null) {
            synchronized (ImageDisplayer.class) {
                if (instance == null) {
                    instance = new ImageDisplayer(imageLoader);
                }
            }
        }
    }

    public void display(ImageView imageView, String url) {
        if (imageLoader != null) {
            imageLoader.load(imageView, url);
        }
    }


}
