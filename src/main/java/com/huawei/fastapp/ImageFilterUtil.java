/*
 * Chooses image-suffix filters from a comma-separated format list, builds timestamped file paths
 * under an app's cache or external directory, and looks up the current process name.
 * createImageFilter lowercases and splits the format string, then hands it to one helper per entry
 * count; each helper returns one of the shared static filter instances or null. buildCacheFilePath
 * and buildExternalFilePath pick a base directory from the instance's context and delegate to
 * buildFilePath, which creates the per-package folder and names the file through createFileName.
 * No mutable state is kept; the filters are stateless constants.
 */
package com.huawei.fastapp;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.quickapp.framework.QASDKInstance;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * The ImageFilterUtil class provides tool methods to process images and paths.
 *
 */
public class ImageFilterUtil {

    public static final String logTag = "ImageFilterUtil";

    /**
     * Each filter checks only the end of the string, case-sensitively and with no dot required, so
     * "a.png" passes pngFilter while "a.PNG" does not; the data tested must already be lowercase
     * to match.
     */
    public static final Filter<String> jpegFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpeg");
        }
    };
    
    public static final Filter<String> pngFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("png");
        }
    };
    
    public static final Filter<String> jpgFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpg");
        }
    };
    
    public static final Filter<String> gifFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("gif");
        }
    };
    
    public static final Filter<String> gifOrPngFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("gif") || data.endsWith("png");
        }
    };
    
    public static final Filter<String> gifOrJpgFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("gif") || data.endsWith("jpg");
        }
    };
    
    public static final Filter<String> gifOrJpegFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("gif") || data.endsWith("jpeg");
        }
    };
    
    public static final Filter<String> jpgOrPngFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpg") || data.endsWith("png");
        }
    };
    
    public static final Filter<String> jpegOrPngFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpeg") || data.endsWith("png");
        }
    };
    
    public static final Filter<String> jpgOrJpegFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpg") || data.endsWith("jpeg");
        }
    };
    
    public static final Filter<String> jpgJpegGifFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpg") || data.endsWith("jpeg") || data.endsWith("gif");
        }
    };
    
    public static final Filter<String> jpgJpegPngFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpg") || data.endsWith("jpeg") || data.endsWith("png");
        }
    };
    
    public static final Filter<String> jpegPngGifFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpeg") || data.endsWith("png") || data.endsWith("gif");
        }
    };
    
    public static final Filter<String> jpgPngGifFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpg") || data.endsWith("png") || data.endsWith("gif");
        }
    };
    
    /**
     * Accepts any of the four supported suffixes; createImageFilter returns it only for a
     * four-entry list naming all of them.
     */
    public static final Filter<String> allImageFilter = new Filter<String>() {
        @Override
        public boolean accept(String data) {
            return data.endsWith("jpg") || data.endsWith("jpeg") || data.endsWith("gif") || data.endsWith("png");
        }
    };

    /**
     * Returns base/Web/<package name>/<childFolderName>/<generated name><extension>, or null when
     * file is null, the instance is not a FastSDKInstance, or the folder is missing and cannot be
     * created. extension is appended verbatim, so it must carry its own dot: base /cache, package
     * com.example.demo, folder photos and extension .jpg give /cache/Web/com.example.demo/photos/
     * followed by the createFileName result and .jpg.
     */
    @Nullable
    public static String buildFilePath(QASDKInstance instance, String childFolderName, String extension, File file) {
        String basePath = file != null ? file.getPath() : null;
        if (basePath == null) {
            return null;
        }

        File rpkFile = null;
        // Only a FastSDKInstance exposes the package name used as the per-app folder; any other
        // instance leaves rpkFile null and the method returns null below.
        if (instance instanceof FastSDKInstance) {
            rpkFile = new File(basePath, "Web" + File.separator +
                    ((FastSDKInstance) instance).getPackageInfo().getPackageName() + File.separator + childFolderName);
        }

        if (rpkFile == null) {
            return null;
        }

        // mkdirs runs only when the folder is absent and also creates the Web and package levels;
        // if creation fails, null is returned instead of a path into a missing directory.
        if (!rpkFile.exists() && !rpkFile.mkdirs()) {
            return null;
        }

        // Only the folder is guaranteed to exist here; the file itself is not created.
        return rpkFile.getPath() + "/" + createFileName(childFolderName) + extension;
    }

    /**
     * Build filepath used in cacheDir directory of Fast application
     *
     * @param instance FastSDKInstance
     * @param childFolderName childFolderName
     * @param extension extension
     * @return filepath of the cache Dir
     */
    public static String buildCacheFilePath(QASDKInstance instance, String childFolderName, String extension) {
        // A null instance returns null before getContext is reached.
        if (instance == null) {
            return null;
        }

        File cacheDir = instance.getContext().getCacheDir();
        return buildFilePath(instance, childFolderName, extension, cacheDir);
    }

    /**
     * build filepath used in externalDir directory of Fast application
     *
     * @param instance FastSDKInstance
     * @param childFolderName childFolderName
     * @param extension extension
     * @return filepath of the external Dir
     */
    public static String buildExternalFilePath(QASDKInstance instance, String childFolderName, String extension) {
        if (instance == null) {
            return null;
        }

        // getExternalFilesDir can return null when external storage is unavailable; buildFilePath
        // then returns null.
        File externalDir = instance.getContext().getExternalFilesDir(null);
        return buildFilePath(instance, childFolderName, extension, externalDir);
    }

    /*
     * Input: four comma-separated formats, example: png,gif,jpg,jpeg.
     */
    public static Filter<String> filterForAllFormats(String format) {
        Filter<String> filter = null;
        // Each name is matched as a substring of the whole string, so order and spacing do not
        // matter; if any of the four names is absent, as in "png,gif,jpg,bmp", the result is null.
        if (format.contains("png") && format.contains("gif") && format.contains("jpg") && format.contains("jpeg")) {
            filter = allImageFilter;
        }
        return filter;
    }

    /*
     * Input: a single format, example: png.
     */
    public static Filter<String> singleTypeFilter(String[] formats) {
        Filter<String> filter = null;
        // Only the first entry is read, trimmed of spaces; "jpeg" does not contain "jpg", so it
        // reaches the jpegFilter branch. An unknown name such as "bmp" gives null.
        String format = formats[0].trim();
        if (format.contains("png")) {
            filter = pngFilter;
        } else if (format.contains("jpg")) {
            filter = jpgFilter;
        } else if (format.contains("jpeg")) {
            filter = jpegFilter;
        } else if (format.contains("gif")) {
            filter = gifFilter;
        }
        return filter;
    }

    /*
     * Input: two comma-separated formats, example: jpg,gif.
     */
    public static Filter<String> twoTypeFilter(String format) {
        Filter<String> filter = null;
        // Pairs are tested against the whole string in this order and the first match wins: for
        // "png,jpeg" the gif tests fail, png plus jpg fails because "jpeg" lacks "jpg", and
        // jpegOrPngFilter is chosen. A repeated name such as "png,png" matches no pair and gives
        // null.
        if (format.contains("gif") && format.contains("png")) {
            filter = gifOrPngFilter;
        } else if (format.contains("gif") && format.contains("jpg")) {
            filter = gifOrJpgFilter;
        } else if (format.contains("gif") && format.contains("jpeg")) {
            filter = gifOrJpegFilter;
        } else if (format.contains("png") && format.contains("jpg")) {
            filter = jpgOrPngFilter;
        } else if (format.contains("png") && format.contains("jpeg")) {
            filter = jpegOrPngFilter;
        } else if (format.contains("jpg") && format.contains("jpeg")) {
            filter = jpgOrJpegFilter;
        }
        return filter;
    }

    /*
     * Input: three comma-separated formats, example: png,jpg,gif.
     */
    public static Filter<String> threeTypeFilter(String format) {
        Filter<String> filter = null;
        // Same substring scheme for triples: "jpg,gif,png" matches the first test and returns
        // jpgPngGifFilter, while a list with repeats such as "gif,gif,png" matches none and gives
        // null.
        if (format.contains("gif") && format.contains("png") && format.contains("jpg")) {
            filter = jpgPngGifFilter;
        } else if (format.contains("gif") && format.contains("png") && format.contains("jpeg")) {
            filter = jpegPngGifFilter;
        } else if (format.contains("gif") && format.contains("jpg") && format.contains("jpeg")) {
            filter = jpgJpegGifFilter;
        } else if (format.contains("png") && format.contains("jpg") && format.contains("jpeg")) {
            filter = jpgJpegPngFilter;
        }
        return filter;
    }

    /**
     * Output the specified filter based on the input format.
     * 
     * @param format format of data
     * @return filter output appropriate filter of data by format
     */
    public static Filter<String> createImageFilter(String format) {
        // Null or empty input yields no filter, so callers must handle a null result.
        if (TextUtils.isEmpty(format)) {
            return null;
        }
        // Locale.ROOT keeps lowercasing independent of the device locale, so "PNG,GIF" selects the
        // same filters as "png,gif"; only the format list is lowercased, not the data tested
        // later.
        format = format.toLowerCase(Locale.ROOT);
        Filter<String> filter = null;
        // split drops trailing empty strings, so "png," counts as one entry; the entry count alone
        // picks the helper, and five or more entries fall through to null.
        String[] formats = format.split(",");
        if (formats.length == 1) {
            filter = singleTypeFilter(formats);
        } else if (formats.length == 2) {
            filter = twoTypeFilter(format);
        } else if (formats.length == 3) {
            filter = threeTypeFilter(format);
        } else if (formats.length == 4) {
            filter = filterForAllFormats(format);
        }
        return filter;
    }

    public static String createFileName(String filterName) {
        // The folder name is wrapped in single quotes so the date pattern treats it as literal
        // text ahead of the date and time fields, e.g. 'photos'_yyyyMMdd_HHmmss.
        return DateUtils2.getCurrentDate("'" + filterName + "'_yyyyMMdd_HHmmss", Locale.ENGLISH);
    }


    /**
     * get current process name
     *
     * @param context context
     * @return current process name
     */
    public static String getCurrentProcessName(Context context) {
        // The current process is found by matching its pid in the running-process list; "" is
        // returned when the activity service is unavailable, the list is null or no entry matches,
        // so callers never receive null.
        final int pid = android.os.Process.myPid();
        Object systemService = context.getSystemService("activity");
        // The instanceof test also rejects a null service.
        if (!(systemService instanceof ActivityManager)) {
            return "";
        }
        List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) systemService).getRunningAppProcesses();
        if (processes == null) {
            return "";
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            // Null entries in the list are skipped rather than dereferenced.
            if (processInfo != null && processInfo.pid == pid) {
                return processInfo.processName;
            }
        }
        return "";
    }
}
