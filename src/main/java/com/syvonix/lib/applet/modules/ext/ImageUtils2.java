package com.syvonix.lib.applet.modules.ext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/** Image helpers of the applet runtime. */
public final class ImageUtils2 {

    private ImageUtils2() {
    }

    /** The image in file, or null when the file is missing or is not an image. */
    public static Bitmap decodeBitmap(File file, BitmapFactory.Options options) {
        if (file == null || !file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
    }
}
