/*
 * Provides constants and static helpers for sharing. The constants are the double-underscore JSON
 * keys, result codes, platform names and byte limits. The helpers shrink images to fit a
 * per-platform byte limit and compress them to PNG or JPEG bytes. They also check network state,
 * test for PNG paths and turn a Base64 signature into its character form. The limit is about 512
 * KiB when the platform string equals "wx" in any case and about 765 KiB otherwise.
 * decodeSampledBitmap handles images on disk by choosing a power-of-two sample size before
 * decoding, and limitBitmapSize handles bitmaps already in memory by scaling them. Failures come
 * back as null, 1 or false rather than as exceptions.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ShareUtils {

    /**
     * Share preview path to transform json,key.
     */

    public static final String SHARE_IMAGE_TRANSFORM_PATH_KEY = "__share_image_transform_path__";

    /**
     * Share preview path to base json,key.
     */

    public static final String SHARE_IMAGE_BASE_PATH_KEY = "__share_image_base_path__";

    public static final String SHARE_MEDIA_URL_KEY = "__share_media_url__";

    public static final String APP_ID_KEY = "__app_id__";

    public static final String FAST_APP_PACKAGE_NAME_KEY = "__fast_app_package_name__";

    public static final String RET_CODE_KEY = "__ret_code__";

    public static final String ERR_CODE_KEY = "__err_code__";

    public static final String ERR_STR_KEY = "__err_str";

    /**
     * Sits beside the 0, 1 and 2 codes below to mark a result that is not yet known.
     */
    public static final int RESULT_UNKNOWN = -1;

    /**
     * Result ok code.
     */
    public static final int RESULT_OK_CODE = 0;

    /**
     * Result canceled code.
     */
    public static final int RESULT_CANCELED_CODE = 1;

    /**
     * Result failed code.
     */
    public static final int RESULT_FAILED_CODE = 2;

    /**
     * Platform weixin.
     */

    public static final String PLATFORM_WEIXIN = "WEIXIN";

    /**
     * Platform weixin circle.
     */

    public static final String PLATFORM_WEIXIN_CIRCLE = "WEIXIN_CIRCLE";

    /**
     * Platform system.
     */

    public static final String PLATFORM_SYSTEM = "SYSTEM";
    public static final String SCHEME_HTTP = "http";

    public static final String USER_REJECT_KEY = "__user_reject__";

    public static final String LISTS_KEY = "lists";

    public static final String PARAM_KEY = "param";

    public static final String EMPTY_STRING = "";

    /**
     * 765 * 1024 = 783,360 bytes, the limit for every platform other than "wx".
     */
    public static final double MAX_BITMAP_BYTES_DEFAULT = 765 * 1024;

    /**
     * 2 * 256 * 1024 = 524,288 bytes, the tighter limit used when the platform is "wx".
     */
    public static final double MAX_BITMAP_BYTES_WEIXIN = 2 * 256 * 1024;
    public static final String LOG_TAG = "ShareConstant";

    public static final String isFromBaiduKey = "isFromBaidu";
    public static final String shareEventAction = "ACTION_SHARE_EVENT_FOR_RESULT";
    public static final String baiduPermissionSuffix = ".permissions.BAIDU_REC_BROADCAST";

    public static final String shareTypeParamKey = "shareType";
    public static final String titleKey = "title";
    public static final String summaryKey = "summary";
    public static final String targetUrlKey = "targetUrl";
    public static final String imagePathKey = "imagePath";
    public static final String mediaUrlKey = "mediaUrl";
    public static final String platformsKey = "platforms";
    public static final String platformKey = "platform";

    public static final int typeNegOne = -1;
    public static final int typeNegHundred = -100;
    public static final int typeZero = 0;
    public static final int typeOne = 1;
    public static final int typeTwo = 2;
    public static final int typeThree = 3;
    public static final int typeFour = 4;

    /**
     * Instance ID Key.
     */

    public static final String INSTANCE_ID_KEY = "__instance_id__";

    /**
     * Callback ID key.
     */

    public static final String CALLBACK_ID_KEY = "__callback_id__";

    /**
     *
     * Share type json key.
     */

    public static final String SHARE_TYPE_KEY = "__share_type__";

    /**
     *
     * Share title json key.
     */

    public static final String SHARE_TITLE_KEY = "__share_title__";

    /**
     *
     * Share summary json key.
     */

    public static final String SHARE_SUMMARY_KEY = "__share_summary__";

    /**
     *
     * Share platform json key.
     */

    public static final String SHARE_PLATFORM_KEY = "__share_platform__";

    /**
     *
     * Share target url json key.
     */

    public static final String SHARE_TARGET_URL_KEY = "__share_target_url__";

    /**
     * Estimates decoded size at 4 bytes per pixel, so a 100 x 50 bitmap counts as 20,000 bytes
     * whatever its actual config. A null bitmap counts as 0.
     */
    public static long getBitmapByteSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }

        return bitmap.getWidth() * bitmap.getHeight() * 4L;
    }

    /**
     * Uses quality 85 for JPEG; Android ignores quality for lossless PNG. Returns null on a null
     * bitmap or on any exception.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean isPng) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            if (isPng) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, os);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
            }
            return os.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                //ignore
            }
        }
    }

    public static int calculateSampleSize(String path, String platform) {

        // An empty path is not sampled
        if (TextUtils.isEmpty(path)) {
            return 1;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the dimensions, so no pixel memory is allocated for this pass.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        try {
            BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            //ignore
        }
        // An unreadable or missing file leaves both sizes at 0, and the image is then decoded
        // unsampled.
        if (options.outWidth == 0 || options.outHeight == 0) {
            return 1;
        }

        int sampleSize = 1;
        double maxBytes =
                !TextUtils.isEmpty(platform) && platform.equalsIgnoreCase("wx") ? MAX_BITMAP_BYTES_WEIXIN
                        : MAX_BITMAP_BYTES_DEFAULT;
        double bitmapBytes = options.outHeight * options.outWidth * 4L;
        // Doubles the sample size until the sampled area fits. Example: 2000 x 1500 is 12,000,000
        // bytes; under the default limit, 1 gives 12M and 2 gives 3M, both too big, and 4 gives
        // 750,000, so the result is 4. Under the "wx" limit, 4 is still too big and 8 gives
        // 187,500.
        while (maxBytes < bitmapBytes / (sampleSize * sampleSize)) {
            sampleSize = sampleSize * 2;
        }
        return sampleSize;
    }

    public static Bitmap limitBitmapSize(Bitmap bitmap, String platform) {
        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        double maxFileSize =
                TextUtils.isEmpty(platform) || !platform.equalsIgnoreCase("wx") ? MAX_BITMAP_BYTES_DEFAULT
                        : MAX_BITMAP_BYTES_WEIXIN;
        double bitmapSize = getBitmapByteSize(bitmap);
        // Bitmaps already within the limit come back unchanged, as the same object.
        if (bitmapSize > maxFileSize) {
            // Dividing each side by the square root of the byte ratio shrinks the area by the full
            // ratio. Example: 1000 x 1000 is 4,000,000 bytes; the ratio to 783,360 is about 5.11,
            // and its root about 2.26, so each side becomes roughly 442 pixels, close to the
            // limit.
            double sample = bitmapSize / maxFileSize;
            bitmap = ShareUtils.scaleBitmap(bitmap, bitmap.getWidth() / Math.sqrt(sample),
                    bitmap.getHeight() / Math.sqrt(sample));
        }
        return bitmap;
    }

    public static Bitmap decodeSampledBitmap(String path, String platform) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Measures the file once to get the sample size, then decodes it again for pixels, so the
        // path is read twice.
        options.inSampleSize = calculateSampleSize(path, platform);
        Bitmap bitmap = null;
        try {
            // Out of memory or an undecodable file leaves the result null.
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            //ignore
        }
        return bitmap;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, double newWidth, double newHeight) {
        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            return null;
        }

        // Non-positive targets return null instead of letting Matrix scale by zero or flip the
        // image.
        if (newWidth <= 0 || newHeight <= 0) {
            return null;
        }

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height scale separately, so the aspect ratio may change. Example: 200 x 100
        // scaled to 100 x 100 gives factors 0.5 and 1.
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // The true flag asks for filtered scaling, which looks smoother than nearest-pixel
        // scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
    }

    public static boolean isEmuiVersion() {
        boolean isEmuiVersion9 = false;
        EmuiVersionUtil.getInstance().isEmui9OrAbove();
        return isEmuiVersion9;
    }

    /**
     * check network
     *
     * @param context context
     * @return true network is ok
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        if (context.getApplicationContext() == null) {
            return false;
        }
        // Uses the application context for the system service. Any missing piece along the way
        // returns false.
        ConnectivityManager connectivityManager = ActivityUtils.castTo(
                context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class, true);
        boolean connectionState = false;
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                connectionState = networkInfo.isAvailable();
            }
        }
        return connectionState;
    }

    public static boolean isPngPath(String key) {
        // Matches ".png" or ".PNG" anywhere in the string, not just at the end; so "a.png.jpg" is
        // true and "a.Png" is false.
        return !TextUtils.isEmpty(key) && (key.contains(".png") || key.contains(".PNG"));
    }

    public static String transformSignature(String signBase64) {
        if (signBase64 == null) {
            return null;
        }

        String signEncodeStr = null;
        try {
            // A malformed Base64 string throws here; the catch then leaves the result null, as a
            // null input also does.
            byte[] sign = Base64.decode(signBase64, Base64.DEFAULT);
            Signature signature = new Signature(sign);
            // toCharsString gives the signature bytes as a hex text string.
            signEncodeStr = signature.toCharsString();
        } catch (Exception e) {
            //ignore
        }
        return signEncodeStr;
    }
}
