/*
 * Static front for image work. It loads images into views asynchronously, loads circular images,
 * loads an image file synchronously, and finds cached files on disk. A URL becomes a cache key
 * through CustomInternalCacheDiskCacheFactory, and that key becomes a cache File. Loading is
 * passed to the loader classes in the fastapp package.
 */
package com.huawei.appgallery.foundation.image;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.support.imagecache.glide.CustomInternalCacheDiskCacheFactory;
import com.huawei.fastapp.CircleImageLoader;
import com.huawei.fastapp.FastAppLogger;

import java.io.File;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    /**
     * load圆形图像的方法
     *
     * @param imageView     显示图片的ImageView
     * @param imageUrl      图片的URL地址
     * @param defaultColor  图片填充颜色
     */
    public static void asynLoadCircleImage(ImageView imageView, String imageUrl, String defaultColor) {
        CircleImageLoader.loadCircle(imageView, imageUrl, defaultColor);
    }

    /**
     * 异步加载图片
     */
    public static void asyncLoad(ImageView imageView, String imageurl) {
        // With no default image given, the base right-angle placeholder drawable is used.
        com.huawei.fastapp.ImageLoader.asyncLoad(imageView, imageurl, R.drawable.placeholder_base_right_angle);
    }

    /**
     * 使用指定默认图片异步加载图片
     */
    public static void asyncLoad(ImageView imageView, String imageurl, @DrawableRes int defaultImage) {
        com.huawei.fastapp.ImageLoader.asyncLoad(imageView, imageurl, defaultImage);
    }

    /**
     * 同步加载图片
     */
    public static File load(Context context, String imageurl) {
        return com.huawei.fastapp.ImageLoader.loadFile(context, imageurl);
    }

    /**
     * 通过URL获得图片cache文件的key
     */
    public static String getCacheFileKey(String imageUrl) {
        // The key maps a URL to its disk-cache entry. getCacheFileByToken accepts this key as its
        // token.
        return CustomInternalCacheDiskCacheFactory.getCacheKey(imageUrl);
    }

    /**
     * 通过key获得图片cache文件
     */
    public static File getCacheFileByToken(String iconToken) {
        // A null token means no lookup is possible. The method logs a warning and returns null
        // instead of passing null to the cache factory.
        if(iconToken == null) {
            FastAppLogger.warn(TAG, "iconToken is null");
            return null;
        }
        return CustomInternalCacheDiskCacheFactory.getCacheFile(iconToken);
    }

    /**
     * 通过URL获得图片cache文件
     */
    public static File getCacheFileByUrl(String imageUrl) {
        // Chains the two lookups: URL to key, then key to file. If the key comes back null, the
        // result is null.
        return getCacheFileByToken(getCacheFileKey(imageUrl));
    }

    /**
     * String names for the kinds of default image. A caller picks one by name rather than by
     * drawable id.
     */
    public interface DefaultImageType {
        String APPICON_DEFAULT = "app_default_icon";
        String HEADICON_DEFAULT = "head_default_icon";
        String CIRCLE_ICON_DEFAULT = "circle_default_icon";

        String IMAGE_DEFAULT = "image_default_icon";
        String BANNER_CARD = "bannercard";
        String BANNER_V9_CARD = "bannerv9card";
        String BANNER_CARD_HORIZENTAL = "bannercard_horizental";
        String ICON_FLAG = "iconflag";
    }
}
