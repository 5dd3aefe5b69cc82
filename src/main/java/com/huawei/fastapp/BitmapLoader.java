package com.huawei.fastapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.quickapp.framework.QASDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class BitmapLoader {
    /**
     * The bound is absolute, and the float difference is widened to double before the test, so
     * near 1.0 only identical floats match: equal(1.0f, 1.0000001f) compares a gap of about
     * 1.19e-7, which is not below 1e-7, and returns false.
     */
    public static boolean equal(float f1, float f2) {
        return Math.abs(f1 - f2) < 1.0E-7d;
    }

    /**
     * Same absolute tolerance for doubles, so equal(1e-8, 5e-8) is true while equal(1e9, 1e9 + 1)
     * is false.
     */
    public static boolean equal(double d1, double d2) {
        return Math.abs(d1 - d2) < 1.0E-7d;
    }

    /**
     * 获取real_path基于quickApp的真实路径
     *
     * @param urlPath  imageUrl
     * @param instance QASDKInstance
     * @return String
     */
    public static String getRealPath(String urlPath, QASDKInstance instance) {
        if (TextUtils.isEmpty(urlPath)) {
            return "";
        }
        // Trimming comes after the empty check, so a string of only spaces passes that check and
        // continues as an empty string.
        urlPath = urlPath.trim();
        String realUrl = "";
        if (FileUtils2.isLocalPath(urlPath)) {
            if (urlPath.startsWith("data:image/")) {
                return urlPath;
            } else {
                realUrl = FileUtils2.resolveUri(instance, urlPath);
            }
        } else if (Patterns.WEB_URL.matcher(urlPath.toLowerCase(Locale.US)).matches()) {
            CacheKey cacheKey = new SimpleCacheKey(urlPath);
            // Only an image already in Fresco's main disk cache resolves. Nothing is downloaded
            // here, so a URL that has not been fetched yields "".
            BinaryResource resource = Fresco.getImagePipelineFactory().
                    getMainFileCache().getResource(cacheKey);
            if (resource instanceof FileBinaryResource) {
                FileBinaryResource binaryResource = (FileBinaryResource) resource;
                File file = binaryResource.getFile();
                try {
                    return file.getCanonicalPath();
                } catch (IOException e) {
                    return "";
                }
            } else {
                return "";
            }
        }
        // Input that is neither local nor a web URL also arrives here with realUrl still "", so it
        // ends here as well.
        if (TextUtils.isEmpty(realUrl)) {
            return "";
        }
        if (instance != null && realUrl.startsWith("content://")) {
            Context context = instance.getContext();
            if (context != null) {
                Uri uri = Uri.parse(realUrl);
                realUrl = FileUtils2.getFilePathFromUri(uri, context);
            }
        }
        return realUrl;
    }

    @NonNull
    public static String getBaseDir() {
        // The folder of the hosted app in front, EMPTY_PATH while there is none. resolveFileUri
        // uses this value both as the path prefix and as the bound for the canonical result.
        return FastApplicationInitUnit.activeAppPath();
    }

    /**
     * Provides constants for paths
     */
    public interface SecurityPaths {
        String EMPTY_PATH = "";
        String USER_DE_ROOT = "/data/user_de/0/";
        /**
         * Read from the platform data directory when the interface is initialised; the *_PATH
         * constants below append their sub-folders to it.
         */
        String DATA_ROOT = Environment.getDataDirectory().getPath() + "/data/";
        String APP_SECURITY_DIR = "/security/app";
        String DATA_SECURITY_DIR = "/security/data";
        String GLOBAL_SECURITY_DIR = "/security/global";
        String CACHE_SECURITY_DIR = "/security/cache";
        String CODE_CACHE_SECURITY_DIR = "/security/code_cache";
        String USER_DE_CACHE_DIR = USER_DE_ROOT + CACHE_SECURITY_DIR;
        String USER_DE_CODE_CACHE_DIR = USER_DE_ROOT + CODE_CACHE_SECURITY_DIR;
        String TEMP_DIR = "/temp";
        String PRIVACY_STATEMENT_PATH = "res/privacystatement.txt";
        String GLOBAL_PATH = DATA_ROOT + GLOBAL_SECURITY_DIR;
        String APP_PATH = DATA_ROOT + APP_SECURITY_DIR;
        String DATA_PATH = DATA_ROOT + DATA_SECURITY_DIR;
        String CACHE_PATH = DATA_ROOT + CACHE_SECURITY_DIR;
        String CODE_CACHE_PATH = DATA_ROOT + CODE_CACHE_SECURITY_DIR;
        String PERMISSION_PATH = DATA_ROOT + "/security/permission/";
        String TEMP_PATH = DATA_ROOT + TEMP_DIR;
        String DATABASES_PATH = DATA_ROOT + "/databases";
    }

    public interface CacheMarkers {
        String CACHE_MARK = "__CACHE__";
        String CRUN_MARK = "__CRun__";
        String FIELD_MARK = "__FIELD__";
    }

    public static Bitmap decodeBitmap(String imgUrl) {
        if (imgUrl != null) {
            try {
                // The Base64 text taken is the part between the first and second comma. A data URL
                // with no comma throws ArrayIndexOutOfBoundsException, which the catch turns into
                // a null result, as it does for bad Base64 and for running out of memory.
                if (imgUrl.startsWith(DATA_IMAGE_PREFIX)) {
                    byte[] bytes = Base64.decode(imgUrl.split(",")[1], Base64.DEFAULT);
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                } else {
                    // Any other non-null string is treated as a file path; BitmapFactory returns
                    // null when the file is missing or cannot be decoded.
                    return BitmapFactory.decodeFile(imgUrl);
                }
            } catch (OutOfMemoryError | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                new StringBuilder().append("decode exception").append(e.getMessage());
            }
        }
        return null;
    }

    public static final String PARAM_WRONG_MSG = " param is wrong";
    public static final String CHANGED_TOUCHES_KEY = "changedTouches";
    public static final String ERR_MSG_KEY = "errMsg";
    public static final String DETAIL_KEY = "detail";

    public static final String CANVAS_ID_PREFIX_MSG = "canvas id ";

    public static final String ID_EXISTS_MSG = " in this page has already existed";

    public static final String CANVAS_ID_UNDEFINED_MSG = "canvas id attribute is undefined";

    public final static String TAG = "CanvasUtil";

    public static final String CANVAS_ID_KEY = "canvasId";
    public static final String DEST_WIDTH_KEY = "destWidth";
    public static final String DEST_HEIGHT_KEY = "destHeight";

    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;
    public static final int STEP_FOUR = 4;
    public static final int STEP_FIVE = 5;
    public static final int STEP_SIX = 6;
    public static final int STEP_SEVEN = 7;

    public static final String X_KEY = "x";
    public static final String Y_KEY = "y";
    public static final String X1_KEY = "x1";
    public static final String Y1_KEY = "y1";
    public static final String R_KEY = "R";
    public static final String R1_KEY = "R1";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";

    public static final String DATA_IMAGE_PREFIX = "data:image/";

    public static final int FORMAT_ONE = 1;
    public static final int FORMAT_TWO = 2;
    public static final int FORMAT_THREE = 3;

    public static final int MAX_PIXEL_COUNT = 2073600;
    public static final String FILE_SCHEME = "file://";

    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    public static final int DEFAULT_CANVAS_WIDTH = 300;
    public static final int DEFAULT_CANVAS_HEIGHT = 225;

    public static final String TOUCH_START = "touchstart";
    public static final String TOUCH_MOVE = "touchmove";
    public static final String TOUCH_END = "touchend";
    public static final String TOUCH_CANCEL = "touchcancel";
    public static final String LONG_TAP = "longtap";
    public static final String ERROR_EVENT = "error";

    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;

    public static final String SHARE_PIC_PREFIX = "/share_pic_";
    public static final String PNG_SUFFIX = ".png";

    public static final String POSITIONS_KEY = "positions";
    public static final String COLORS_KEY = "colors";
    public static final String TYPE_KEY = "type";
    public static final String FILE_TYPE_KEY = "fileType";
    public static final String QUALITY_KEY = "quality";
    public static final String VALUE_KEY = "value";
    public static final String DATA_KEY = "data";
    public static final String RESULT_KEY = "result";
    public static final String COLOR_KEY = "color";
    public static final String IMAGE_URI_KEY = "imageUri";
    public static final String REPETITION_KEY = "repetition";

    public static final String LINEAR_GRADIENT_KEY = "linearGradient";
    public static final String RADIAL_GRADIENT_KEY = "RadialGradient";
    public static final String CANVAS_PATTERN_KEY = "canvasPattern";

    /**
     * 根据布局字符串获取布局方向是否是rtl
     *
     * @param direction layoutDirection
     * @return boolean 是否是rtl
     */
    public static boolean isRtl(String direction) {
        // Exact, case-sensitive match, so "RTL" or " rtl" count as left-to-right.
        return !TextUtils.isEmpty(direction) && direction.equals("rtl");
    }

    /**
     * 判断系统语言方向是否是从右至左
     *
     * @return boolean 是否是rtl
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtlLocale() {
        // The default Locale is read on every call, so a locale change is seen by the next call.
        final int currentLocale = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        return currentLocale == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Resolve file URI into file path
     * @param imageUrl file URI
     * @return file path
     */
    public static String resolveFileUri(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        imageUrl = imageUrl.trim();
        String baseDir = getBaseDir();
        if (imageUrl.toLowerCase(Locale.US).startsWith(FILE_SCHEME) && !TextUtils.isEmpty(baseDir)) {
            String localPath = imageUrl.substring(FILE_SCHEME.length());
            File file = new File(baseDir + File.separator + localPath);
            String canonicalPath = null;
            String basePath = null;
            try {
                canonicalPath = file.getCanonicalPath();
                basePath = new File(baseDir).getCanonicalPath();
            } catch (IOException e) {
                return "";
            }
            // The path is returned only if its canonical form lies below getBaseDir(); otherwise
            // the result is "".
            if (TextUtils.isEmpty(canonicalPath) || canonicalPath.startsWith(basePath + File.separator)) {
                return canonicalPath;
            }
        }
        return "";
    }
}
