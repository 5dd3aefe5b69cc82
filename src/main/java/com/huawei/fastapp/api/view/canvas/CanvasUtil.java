package com.huawei.fastapp.api.view.canvas;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.huawei.fastapp.FastApplicationInitUnit;
import com.huawei.fastapp.api.utils.FileUtil;
import com.huawei.fastapp.utils.FastAppLog;
import com.taobao.weex.WXSDKInstance;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class CanvasUtil {
    public static final String CANVAS_ID = "canvasId";
    //png
    public static final String SHARE_PIC_PREFIX = "/share_pic_";
    public static final String PNG_EXTENSION = ".png";

    public static final String POSITIONS = "positions";
    public static final String COLORS = "colors";

    //JSON KEY
    public static final String TYPE = "type";
    public static final String FILE_TYPE = "fileType";
    public static final String QUALITY = "quality";
    public static final String VALUE = "value";
    public static final String DATA = "data";
    public static final String RESULT = "result";
    public static final String COLOR = "color";
    public static final String IMAGE_URI = "imageUri";
    public static final String REPETITION = "repetition";

    public static final String LINEAR_GRADIENT = "linearGradient";
    public static final String RADIAL_GRADIENT = "RadialGradient";
    public static final String CANVAS_PATTERN = "canvasPattern";

    public static final String PARAM_WRONG_MSG = " param is wrong";
    public static final String CHANGED_TOUCHES = "changedTouches";
    public static final String ERR_MSG = "errMsg";
    public static final String DETAIL = "detail";
    /**
     * These fragments begin with a space so they can be appended directly after an id, e.g.
     * CANVAS_ID_PREFIX + "c1" + CANVAS_EXISTS_SUFFIX gives "canvas id c1 in this page has already
     * existed".
     */
    public static final String CANVAS_EXISTS_SUFFIX = " in this page has already existed";
    public static final String CANVAS_ID_PREFIX = "canvas id ";
    public static final String CANVAS_ID_UNDEFINED = "canvas id attribute is undefined";
    public static final String TOUCH_START = "touchstart";
    public static final String TOUCH_MOVE = "touchmove";
    public static final int CODE_1 = 1;
    public static final String TOUCH_END = "touchend";
    public static final String TOUCH_CANCEL = "touchcancel";
    public static final String LONG_TAP = "longtap";
    public static final String ERROR_EVENT = "error";
    public static final int DEFAULT_WIDTH = 300;
    public static final int DEFAULT_HEIGHT = 225;
    /**
     * Its seven characters are what resolveFilePath removes with substring(7).
     */
    public static final String FILE_SCHEME = "file://";
    /**
     * Evaluates to 2073600 pixels.
     */
    public static final int MAX_PIXELS = 1920 * 1080;

    private static final String LOG_TAG = "CanvasUtil";
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 1;
    public static final int CODE_5 = 2;
    public static final int CODE_6 = 3;
    public static final int CODE_7 = 1;
    public static final int CODE_8 = 2;
    public static final int CODE_9 = 3;
    public static final int CODE_10 = 1;
    public static final int CODE_11 = 2;
    public static final int CODE_12 = 3;
    public static final int CODE_13 = 4;
    public static final int CODE_14 = 5;
    public static final int CODE_15 = 6;
    public static final int CODE_16 = 7;
    public static final String POS_X_KEY = "x";
    public static final String POS_Y_KEY = "y";
    public static final String X1_KEY = "x1";
    public static final String Y1_KEY = "y1";
    public static final String RADIUS_KEY = "R";
    public static final String RADIUS1_KEY = "R1";
    public static final String WIDTH_KEY = "width";
    public static final String HEIGHT_KEY = "height";
    public static final String DEST_WIDTH_KEY = "destWidth";
    public static final String DEST_HEIGHT_KEY = "destHeight";

    /**
     * Reads the default locale on every call, so a locale change at runtime is picked up.
     * TextUtils.getLayoutDirectionFromLocale needs API 17, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtlLocale() {
        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            return true;
        }
        return false;
    }

    /**
     * The match is exact and case-sensitive, so "RTL", null and empty all give false.
     */
    public static boolean isRtlDirection(String direction) {
        return (!TextUtils.isEmpty(direction) && direction.equals("rtl"));
    }

    public static String resolveFilePath(String uri) {
        String tmpPath;
        File dstFile;
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        tmpPath = uri.trim();
        if (!tmpPath.toLowerCase(Locale.US).startsWith(CanvasUtil.FILE_SCHEME) || TextUtils.isEmpty(getBaseDir())) {
            FastAppLog.warn(LOG_TAG, "parsePath find schema without file:// or appPath is empty");
            return "";
        }
        tmpPath = tmpPath.substring(7);
        dstFile = new File(getBaseDir() + File.separator + tmpPath);
        //use canonical path, prevent outer access e.g. "file://../../../privacy.txt"
        String canonicalPath = "";
        String basePath = "";
        try {
            canonicalPath = dstFile.getCanonicalPath();
            basePath = new File(getBaseDir()).getCanonicalPath();
        } catch (IOException exp) {
            FastAppLog.error(LOG_TAG, "parse path meet appdata storage IOexception!");
            return "";
        }
        if (!TextUtils.isEmpty(canonicalPath) && !canonicalPath.startsWith(basePath + File.separator)) {
            return "";
        }
        return canonicalPath;
    }

    /**
     * The tolerance is an absolute 1e-7, not relative. Near 1e6f the gap between adjacent floats
     * is far larger, so only identical values compare equal there.
     */
    public static boolean floatEquals(float x, float y) {
        return Math.abs(x - y) < 0.0000001;
    }

    /**
     * Uses the same absolute 1e-7 tolerance as floatEquals.
     */
    public static boolean doubleEquals(double x, double y) {
        return Math.abs(x - y) < 0.0000001;
    }

    /**
     * Resolve the path of image
     *
     * @param imgPath the path of the image, which will be resolve
     * @param mAppInstance the instance of WXSDKInstance
     * @return the resolved path
     */
    public static String resolveImagePath(String imgPath, WXSDKInstance mAppInstance) {
        String path = "";
        File dstFile;
        if (TextUtils.isEmpty(imgPath)) {
            FastAppLog.error(LOG_TAG, "path is empty.");
            return path;
        }
        imgPath = imgPath.trim();
        if (FileUtil.isLocalPath(imgPath)) {
            path = FileUtil.instanceUriToPath(mAppInstance, imgPath);
        } else if (Patterns.WEB_URL.matcher(imgPath.toLowerCase(Locale.US)).matches()) {
            // The cache key is the trimmed URL in its original case, although the match above used
            // a lower-cased copy.
            SimpleCacheKey key = new SimpleCacheKey(imgPath);
            BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(key);
            FileBinaryResource fileBinaryResource = null;
            // A null resource also fails this instanceof test, so an uncached URL ends in the
            // early return below.
            if (resource instanceof FileBinaryResource) {
                fileBinaryResource = (FileBinaryResource) resource;
            } else {
                FastAppLog.error(LOG_TAG, "failed to get FileBinaryResource!");
            }
            if (fileBinaryResource == null) {
                return path;
            }
            File targetFile = fileBinaryResource.getFile();
            try {
                dstFile = targetFile;
                return dstFile.getCanonicalPath();
            } catch (IOException exp) {
                FastAppLog.error(LOG_TAG, "failed to get file!");
                return path;
            }
        } else {
            FastAppLog.debug(LOG_TAG, "Other cases.");
        }

        if (TextUtils.isEmpty(path)) {
            FastAppLog.error(LOG_TAG, "path is invalid.");
            return path;
        }
        if ((mAppInstance != null) && (path.startsWith("content://"))) {
            Context mContext = mAppInstance.getContext();
            if (mContext != null) {
                path = FileUtil.getPathFromUri(Uri.parse(path), mContext);
            }
        }
        return path;
    }

    @NonNull
    public static String getBaseDir() {
        // Nothing is cached here: each call asks FastApplicationInitUnit again, so resolveFilePath
        // queries it up to three times.
        return FastApplicationInitUnit.activeAppPath();
    }

    /**
     * security path
     */
    public static interface SecurityPaths {
        // security dirs
        public static final String APP_DIR = "/security/app";
        public static final String DATA_DIR = "/security/data";
        public static final String GLOBAL_DIR = "/security/global";
        public static final String CACHE_DIR = "/security/cache";
        public static final String CODE_CACHE_DIR = "/security/code_cache";
        public static final String TEMP_DIR = "/temp";
        public static final String EMPTY_PATH = "";
        public static final String USER_DE_ROOT = "/data/user_de/0/";
        public static final String USER_DE_CACHE_DIR = "/data/user_de/0/" + CACHE_DIR;
        public static final String USER_DE_CODE_CACHE_DIR = "/data/user_de/0/" + CODE_CACHE_DIR;
        public static final String PRIVACY_STATEMENT_PATH = "res/privacystatement.txt";
        /**
         * Built from Environment.getDataDirectory() when the interface is first initialised. The
         * _FULL constants below prefix it to the relative dirs above.
         */
        public static final String DATA_ROOT = Environment.getDataDirectory().getPath() + "/data/";
        public static final String GLOBAL_DIR_FULL = DATA_ROOT + GLOBAL_DIR;
        public static final String APP_DIR_FULL = DATA_ROOT + APP_DIR;
        public static final String DATA_DIR_FULL = DATA_ROOT + DATA_DIR;
        public static final String CACHE_DIR_FULL = DATA_ROOT + CACHE_DIR;
        public static final String CODE_CACHE_DIR_FULL = DATA_ROOT + CODE_CACHE_DIR;
        public static final String PERMISSION_DIR = DATA_ROOT + "/security/permission/";
        public static final String TEMP_DIR_FULL = DATA_ROOT + TEMP_DIR;
        public static final String DATABASES_DIR = DATA_ROOT + "/databases";
    }

    /**
     * markers
     */
    public static interface MarkerConstants {
        public static final String FIELD_MARKER = "__FIELD__";
        public static final String CACHE_MARKER = "__CACHE__";
        public static final String CRUN_MARKER = "__CRun__";
    }

}
