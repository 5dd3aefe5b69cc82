// Stand-in for the swan SDK's album helper (outside code): the image file is added to the device's media store.
package com.baidu.swan.apps.util;

import android.content.Context;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public final class SwanAppSaveImageToAlbumUtils {
    private SwanAppSaveImageToAlbumUtils() {
    }

    public static boolean saveToAlbum(Context context, File file) {
        try {
            return MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getPath(), file.getName(),
                    null) != null;
        } catch (FileNotFoundException e) {
            return false;
        }
    }
}
