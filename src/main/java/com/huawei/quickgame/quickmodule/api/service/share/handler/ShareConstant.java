/*
 * Collects the string keys shared by the JS share message and the share intents, the result and
 * share-type codes, and static helpers for preparing images. The image helpers cap a bitmap's
 * ARGB_8888 memory at one of two limits chosen by a keyword: "wx" in any case selects 512 KiB, and
 * anything else, including null, selects 765 KiB. A file path is reduced during decoding by a
 * power-of-two sample size. An in-memory bitmap is rescaled by an exact square-root factor
 * instead. The other helpers compress bitmaps, check network availability, detect PNG paths and
 * turn a Base64 certificate into a signature string.
 */
package com.huawei.quickgame.quickmodule.api.service.share.handler;

import android.content.Context;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.EmuiVersionUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ShareConstant
 *
 */
public class ShareConstant {
    /**
     * WEIXIN.
     */
    public static final String WEIXIN = "WEIXIN";

    /**
     * WEIXIN_CIRCLE.
     */
    public static final String WEIXIN_CIRCLE = "WEIXIN_CIRCLE";

    /**
     * SYSTEM.
     */
    public static final String SYSTEM = "SYSTEM";

    /**
     * scope.
     */
    public static final String SCOPE = "";

    /**
     * param.
     */
    public static final String PARAM = "param";

    /**
     * platforms.
     */
    public static final String PLATFORMS = "platforms";

    /**
     * platform.
     */
    public static final String PLATFORM = "platform";

    /**
     * mediaUrl.
     */
    public static final String JS_MEDIA_URL = "mediaUrl";

    /**
     * targetUrl.
     */
    public static final String JS_TARGET_URL = "targetUrl";

    /**
     * summary.
     */
    public static final String JS_SUMMARY = "summary";

    /**
     * title.
     */
    public static final String JS_TITLE = "title";

    /**
     * shareType.
     */
    public static final String JS_SHARE_TYPE = "shareType";

    /**
     * imagePath.
     */
    public static final String JS_IMAGE_PATH = "imagePath";

    /**
     * user cancel.
     */
    public static final String USER_REJECT = "__user_reject__";

    /**
     * user cancel Code.
     */
    public static final int USER_REJECT_CODE = -100;


    /**
     * NAME_ERR_STR.
     */
    public static final String NAME_ERR_STR = "__err_str";

    /**
     * NAME_ERR_CODE.
     */
    public static final String NAME_ERR_CODE = "__err_code__";

    /**
     * NAME_CALLBACK_ID.
     */
    public static final String NAME_CALLBACK_ID = "__callback_id__";

    /**
     * NAME_INSTANCE_ID.
     */
    public static final String NAME_INSTANCE_ID = "__instance_id__";

    /**
     * NAME_RET_CODE.
     */
    public static final String NAME_RET_CODE = "__ret_code__";

    /**
     * NAME_FAST_APP_PACKAGE_NAME.
     */
    public static final String NAME_FAST_APP_PACKAGE_NAME = "__fast_app_package_name__";

    /**
     * NAME_TITLE.
     */
    public static final String NAME_TITLE = "__share_title__";

    /**
     * NAME_SUMMARY.
     */
    public static final String NAME_SUMMARY = "__share_summary__";

    /**
     * NAME_TARGET_URL.
     */
    public static final String NAME_TARGET_URL = "__share_target_url__";

    /**
     * NAME_MEDIA_URL.
     */
    public static final String NAME_MEDIA_URL = "__share_media_url__";

    /**
     * NAME_APP_ID.
     */
    public static final String NAME_APP_ID = "__app_id__";

    /**
     * NAME_SHARE_TYPE.
     */
    public static final String NAME_SHARE_TYPE = "__share_type__";

    /**
     * NAME_PLATFORM.
     */
    public static final String NAME_PLATFORM = "__share_platform__";

    /**
     * INVALID_SHARE_TYPE.
     */
    public static final int INVALID_SHARE_TYPE = -1;

    /**
     * NAME_IMAGE_BASE_PATH.
     */
    public static final String NAME_IMAGE_BASE_PATH = "__share_image_base_path__";
    /**
     * NAME_IMAGE_TRANSFORM_PATH.
     */
    public static final String NAME_IMAGE_TRANSFORM_PATH = "__share_image_transform_path__";
    /**
     * RET_SUCCESS.
     */
    public static final int RET_SUCCESS = 0;

    /**
     * RET_FAIL.
     */
    public static final int RET_FAIL = 1;

    /**
     * RET_INVALID.
     */
    public static final int RET_INVALID = -1;

    /**
     * RET_CANCEL.
     */
    public static final int RET_CANCEL = 2;

    /**
     * IMAGE_SHARE_TYPE.
     */
    public static final int IMAGE_SHARE_TYPE = 2;

    /**
     * AUDIO_SHARE_TYPE.
     */
    public static final int AUDIO_SHARE_TYPE = 3;

    /**
     * VIDEO_SHARE_TYPE.
     */
    public static final int VIDEO_SHARE_TYPE = 4;
    /**
     * TEXT_SHARE_TYPE.
     */
    public static final int TEXT_SHARE_TYPE = 1;

    /**
     * SHARE_TYPE_DEFAULT.
     */
    public static final int SHARE_TYPE_DEFAULT = 0;

    /**
     * HTTP.
     */
    public static final String HTTP = "http";

    /**
     * LISTS.
     */
    public static final String LISTS = "lists";

    private static final String TAG = "ShareConstant";

    /**
     * Cap for the "wx" keyword: 512 * 1024 = 524288 bytes, which is 131072 four-byte pixels, or
     * about 362x362.
     */
    private static final double WX_MAX_BMP_MEMORY_SIZE = 512.0D * 1024.0D;

    /**
     * Cap for every other keyword: 765 * 1024 = 783360 bytes, which is 195840 four-byte pixels, or
     * about 442x442.
     */
    private static final double WB_MAX_BMP_MEMORY_SIZE = 765.0D * 1024.0D;

    private ShareConstant() {
    }

    private static long getBitmapSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        } else {
            // Counts 4 bytes per pixel whatever the bitmap's real config. A null bitmap counts as
            // 0, so it never exceeds a cap.
            return bitmap.getWidth() * bitmap.getHeight() * 4L;
        }
    }

    /**
     * getBmpBytes.
     *
     * @param bitmap :bitmap
     * @param isPng : isPng
     * @return byte[]
     */
    public static byte[] getBmpBytes(Bitmap bitmap, boolean isPng) {
        // A null bitmap yields null rather than an empty array.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream byteArrayOutputStream = null;
        byte[] bytesBitmap = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            if (isPng) {
                // Quality 85 affects JPEG only, because PNG compression is lossless and ignores
                // the quality value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 85, byteArrayOutputStream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
            }
            // If compress throws, bytesBitmap stays null, so callers get null instead of an
            // exception.
            bytesBitmap = byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            // conversion failed, null is returned
        } finally {
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    // closing failure is ignored
                }
            }
        }
        return bytesBitmap;
    }

    private static int getInSampleSize(String path, String keyWord) {
        int inSampleSize = 1;
        if (TextUtils.isEmpty(path)) {
            return inSampleSize;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, allocating no pixels, so the size can be read before the real
        // decode.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file leaves the bounds at 0. Sample size 1 is then returned, and
        // the full decode in getSuitableBmp produces its own null.
        if (options.outWidth == 0 || options.outHeight == 0) {
            return inSampleSize;
        }
        double bitmapSize = options.outWidth * options.outHeight * 4L;
        double suitableMemorySize;
        if (TextUtils.isEmpty(keyWord) || !keyWord.equalsIgnoreCase("wx")) {
            suitableMemorySize = WB_MAX_BMP_MEMORY_SIZE;
        } else {
            suitableMemorySize = WX_MAX_BMP_MEMORY_SIZE;
        }
        // Doubles the sample size until the subsampled size fits, and each doubling divides the
        // pixel count by four. For example, a 1000x1000 image is 4,000,000 bytes. With the "wx"
        // cap, size 2 gives 1,000,000 bytes, still too big, and size 4 gives 250,000, so 4 is
        // returned.
        while (suitableMemorySize < bitmapSize / (inSampleSize * inSampleSize)) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * getSuitableBmp.
     *
     * @param path :bitmap path
     * @param keyWord :keyWord
     * @return Bitmap
     */
    public static Bitmap getSuitableBmp(String path, String keyWord) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // The file is read twice: once for bounds inside getInSampleSize, then fully here with the
        // computed sample size.
        options.inSampleSize = getInSampleSize(path, keyWord);
        Bitmap bitmap = null;
        try {
            // An OutOfMemoryError is caught and yields null. decodeFile also returns null for a
            // file it cannot decode.
            bitmap = BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            // decoding ran out of memory, null is returned
        }
        return bitmap;
    }

    private static Bitmap getZoomImage(Bitmap source, double newWidth, double newHeight) {
        if (source == null) {
            return null;
        } else if (source.isRecycled()) {
            return null;
        } else if (newWidth <= 0 || newHeight <= 0) {
            return null;
        } else {
            float scaleWidth = 0f;
            float scaleHeight = 0f;
            float oldWidth = source.getWidth();
            float oldHeight = source.getHeight();
            Matrix matrix = new Matrix();
            // Each scale factor is the target size over the source size, e.g. 362 over 1000 gives
            // 0.362. createBitmap applies them with filtering over the whole source area.
            scaleWidth = ((float)newWidth) / oldWidth;
            scaleHeight = ((float)newHeight) / oldHeight;
            matrix.postScale(scaleWidth, scaleHeight);
            Bitmap dstBmp = Bitmap.createBitmap(source, 0, 0, (int) oldWidth, (int) oldHeight, matrix, true);
            return dstBmp;
        }
    }

    /**
     * isEmUIVersionSupportForShare.
     *
     * @return always false.
     */
    public static boolean isEmUIVersionSupportForShare() {
        StringBuilder errorMsg = new StringBuilder();
        errorMsg.append(" EmUIVersion code ： ").append(EmuiVersionUtil.getInstance().isEmui9OrAbove());
        return false;
    }

    /**
     * is Network Available.
     *
     * @param context :context
     * @return isNetworkAvailable
     */
    public static boolean isNetworkAvailable(Context context) {
        // A null context, no connectivity service or no active network all count as unavailable.
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = ActivityUtils
                .castTo(context.getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class, true);
        if (cm != null) {
            NetworkInfo activityNetwork = cm.getActiveNetworkInfo();
            return activityNetwork == null ? false : activityNetwork.isAvailable();
        }
        return false;
    }

    /**
     * image is png.
     *
     * @param imagePath:image path
     * @return true, image is png
     */
    public static boolean isPng(String imagePath) {
        // This is a substring test, so ".png" anywhere in the path matches, not only at the end.
        // Mixed case such as ".Png" does not match.
        return (!TextUtils.isEmpty(imagePath) && (imagePath.contains(".png") || imagePath.contains(".PNG")));
    }

    /**
     * transformSignature.
     *
     * @param shortCertificate : shortCertificate
     * @return the decoded signature as chars string, or null on failure
     */
    public static String transformSignature(String shortCertificate) {
        String signature = null;
        if (shortCertificate == null) {
            return null;
        }
        // Null input returns null. A Base64 or Signature failure is swallowed, and null is
        // returned then as well.
        try {
            byte[] byteSignature = Base64.decode(shortCertificate, Base64.DEFAULT);
            Signature mSignature = new Signature(byteSignature);
            // toCharsString renders the signature bytes as a hex string.
            signature = mSignature.toCharsString();
        } catch (Exception exception) {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("transformSignature Failed:").append(exception.getLocalizedMessage());
        }
        return signature;
    }

    /**
     * getSuitableBmp.
     *
     * @param bitmap :bitmap
     * @param keyWord :keyWord
     * @return Bitmap
     */
    public static Bitmap getSuitableBmp(Bitmap bitmap, String keyWord) {
        // A null or recycled bitmap yields null.
        if (bitmap == null) {
            return null;
        } else if (bitmap.isRecycled()) {
            return null;
        }
        double suitableMemorySize;
        if (TextUtils.isEmpty(keyWord) || !keyWord.equalsIgnoreCase("wx")) {
            suitableMemorySize = WB_MAX_BMP_MEMORY_SIZE;
        } else {
            suitableMemorySize = WX_MAX_BMP_MEMORY_SIZE;
        }
        double bitmapSize = getBitmapSize(bitmap);
        // Bitmaps within the cap are returned as they are. Dividing each side by the square root
        // of the size ratio shrinks the area by exactly that ratio. For example, 1000x1000 is
        // 4,000,000 bytes; against the "wx" cap the ratio is about 7.63 and its root about 2.76,
        // giving about 362x362, right at 524288 bytes.
        if (bitmapSize > suitableMemorySize) {
            double fraction = (bitmapSize) / (suitableMemorySize);
            double fractionSqRt = Math.sqrt(fraction);
            double newWidth = bitmap.getWidth() / fractionSqRt;
            double newHeight = bitmap.getHeight() / fractionSqRt;
            bitmap = getZoomImage(bitmap, newWidth, newHeight);
        }
        return bitmap;
    }
}
