/*
 * Implements the system.image module that scripts call to compress, crop, scale and rotate local
 * images, read image size and EXIF tags, pick colors from an image, load images for display and
 * open an image editor. Each entry point parses its JSON parameters and resolves the script-facing
 * uri to a real file path or content URI. It then decodes a Bitmap and writes any output into the
 * app cache directory as image_<millis>.<suffix>, returning that file's internal uri. Several
 * entry points store their callback in mCallback first, because shared helpers such as
 * getRealPath, getBitmap and compressPictureQuality report failures through that field and only
 * signal the caller by returning null or nothing. Network images and color picking go through the
 * Fresco pipeline and answer from its subscriber. The editor result arrives later through
 * onActivityResult under request code 8.
 */
package com.huawei.fastapp.api.module.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.BitmapLoader;
import com.huawei.fastapp.BitmapUtils2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.FastappDirUtils;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.IoUtils5;
import com.huawei.fastapp.JumpBackgroundManager;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.TargetType;
import com.huawei.fastapp.BatchMode;
import com.huawei.fastapp.api.permission.ReadStorageCallback;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hwmusic.colorpicker.HwColorPicker;
import com.huawei.hwmusic.colorpicker.ColorPickerListener;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickapp.framework.utils.PerformanceMenuManager;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * API for ImageModule
 */
@com.huawei.quickapp.annotations.Module(name = "system.image", registerType = BatchMode.BATCH)
public class ImageModule extends QAModule {
    /**
     * The Constant DST_PATH.
     */
    public static final String DST_PATH = "dstpath";

    /**
     * The Constant PACKAGE_NAME.
     */
    public static final String PACKAGE_NAME = "packagename";

    /**
     * The Constant SRC_PATH.
     */
    public static final String SRC_PATH = "srcpath";

    /**
     * The Constant COLOR_MAP.
     */
    public static final String COLOR_MAP = "colorMap";

    /**
     * Version value that requests the full color map.
     */
    public static final int COLOR_MAP_SUPPORT = 1;

    private static final String TAG = "ImageModule";

    /**
     * Result key for the single "#RRGGBB" color that pickColor returns when the color-map version
     * is not requested.
     */
    private static final String COLOR = "color";

    /**
     * Image format JPEG
     */
    private static final String JPEG = "JPEG";

    /**
     * Image format PNG
     */
    private static final String PNG = "PNG";

    /**
     * Image format WEBP
     */
    private static final String WEBP = "WEBP";

    /**
     * Shared key, used both to read crop sizes from an operation object and to write the decoded
     * dimensions in getImageInfo.
     */
    private static final String WIDTH = "width";

    private static final String HEIGHT = "height";

    /**
     * Result key for the byte size reported by getImageInfo.
     */
    private static final String SIZE = "size";

    /**
     * Callback of the most recent call that set it. Helper methods and onActivityResult answer
     * through this field, so a new call that sets it replaces the target of any pending answer,
     * such as an editor result that has not arrived yet.
     */
    private JSCallback mCallback;

    /**
     * Compress image
     */
    @JSMethod(target = "system.image", targetType = TargetType.MODULE)
    public void compressImage(String string, JSCallback callback) {
        // Must be set before any helper runs, because getRealPath, getBitmap and
        // compressPictureQuality report through mCallback rather than through the parameter.
        mCallback = callback;
        String uri;
        Integer quality;
        Float ratio;
        String format;
        JSONObject params;
        try {
            params = JSON.parseObject(string);
            uri = params.getString("uri");
            quality = null;
            ratio = null;
            format = params.getString("format");
            // Quality and ratio are read in a separate try so that a bad value is logged and not
            // fatal. Because quality is read first, a quality of "abc" throws before ratio is
            // read, so both stay null: the image is written at quality 100 with no scaling.
            try {
                quality = params.getInteger("quality");
                ratio = params.getFloat("ratio");
            } catch (Exception e) {
                FastLogUtils.print2Ide(Log.ERROR, "quality or ratio is illegal");
            }
        } catch (Exception e) {
            // Reached when the whole parameter string fails to parse, or when reading uri or
            // format throws.
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        Bitmap.CompressFormat compressFormat;
        // A missing format means JPEG. This is the same mapping as getFormat, but an unknown name
        // is rejected here directly instead of through checkParams.
        if (null == format) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (format.equalsIgnoreCase(JPEG)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (format.equalsIgnoreCase(PNG)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (format.equalsIgnoreCase(WEBP)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            mCallback.invoke(Result.builder().fail("input parameter format is illegal", 202));
            return;
        }
        // The quality range 0..100 is not checked here. compressPictureQuality checks it later and
        // fails with 202 when the value is out of range.
        compressImageImpl(uri, quality, ratio, compressFormat);
    }

    /**
     * Asks JumpBackgroundManager whether the editor may be opened in the current state, and only
     * then runs procEditImage. A refusal answers USER_REJECT (201). A null decision is only logged
     * and the callback receives nothing.
     */
    @JSMethod(target = "system.image", targetType = TargetType.MODULE)
    public void editImage(String paramStr, final JSCallback callback) {
        JumpBackgroundManager.judgeExecuteInInstance(mQASDKInstance, 1, "editImage", true, isAllowed -> {
            if (isAllowed == null) {
                FastLogUtils.eF(TAG, "editImage para error.");
                return;
            }
            if (!isAllowed) {
                FastLogUtils.iF(TAG, "editImage background restrict.");
                callback.invoke(Result.builder().fail("USER_REJECT", 201));
                return;
            }
            procEditImage(paramStr, callback);
        });
    }

    /**
     * Validates a script uri and turns it into a real path or a scheme URI. Every failure is
     * reported through mCallback with its own code (202 bad input, 200 no resolver, 301 missing
     * file) and returns null, so callers simply return when the result is null.
     */
    private String getRealPath(String uri) {
        if (TextUtils.isEmpty(uri) || !FastappDirUtils.isValidPath(uri)) {
            mCallback.invoke(Result.builder().fail("input parameter illegal", 202));
            return null;
        }

        FilePathResolver filePathResolver = getAppContext();
        if (filePathResolver == null) {
            mCallback.invoke(Result.builder().fail("get appContext failed", 200));
            return null;
        }

        // The result may be a plain file path or a string that still carries a URI scheme. Only
        // plain paths can be checked for existence on disk.
        String realUri = FileUtils2.resolveUri(mQASDKInstance, uri);
        if (realUri == null) {
            mCallback.invoke(Result.builder().fail("transform to path failed,input parameter illegal", 202));
            return null;
        }

        try {
            // Scheme URIs such as content URIs are passed on unchecked. Opening them later is what
            // reveals whether they exist.
            if (!FileUtils2.hasUriScheme(realUri)) {
                File file = new File(realUri);
                if (!file.exists()) {
                    mCallback.invoke(Result.builder().fail("file not found", 301));
                    return null;
                }
            }
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("file not found,get exception", 301));
            return null;
        }

        return realUri;
    }

    /**
     * Returns false when the format name was not recognised (null from getFormat), or when quality
     * lies outside 0..100. A null quality is accepted and replaced with a default by the caller.
     */
    private boolean checkParams(Bitmap.CompressFormat compressFormat, Integer quality) {
        if (null == compressFormat) {
            return false;
        }
        return (quality == null || (quality >= 0 && quality <= 100));
    }

    /**
     * Returns the native bridge used to resolve cache directories and internal uris. Returns null
     * when the instance is missing or is not a FastSDKInstance.
     */
    private FilePathResolver getAppContext() {
        if (mQASDKInstance != null && mQASDKInstance instanceof FastSDKInstance) {
            return ((FastSDKInstance) mQASDKInstance).getNativeBridge();
        }
        return null;
    }

    /**
     * Decodes the full image from either a scheme URI, through the Activity's ContentResolver, or
     * a plain file path. Decode errors, missing streams and OutOfMemoryError are reported through
     * mCallback and produce null.
     */
    private Bitmap getBitmap(String realUri) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Asks the decoder for purgeable, shareable pixel memory, to ease memory pressure when
        // large images are decoded.
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream = null;
        // Scheme URIs cannot be opened as files, so they are read through the ContentResolver. The
        // stream is always closed in the finally block.
        if (FileUtils2.hasUriScheme(realUri)) {
            Context context = mQASDKInstance.getContext();
            Activity activity = SystemUtils3.castTo(context, Activity.class, false);
            ContentResolver resolver = activity.getContentResolver();
            try {
                Uri imageUri = Uri.parse(realUri);
                inputStream = resolver.openInputStream(imageUri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (FileNotFoundException exception) {
                mCallback.invoke(Result.builder().fail("file not found", 301));
                return null;
            } catch (Exception exception) {
                mCallback.invoke(Result.builder().fail("decode failed", 300));
                return null;
            } catch (OutOfMemoryError error) {
                mCallback.invoke(Result.builder().fail("decodeStream failed", 300));
                return null;
            } finally {
                IoUtils5.closeQuietly(inputStream);
            }
        } else {
            try {
                bitmap = BitmapFactory.decodeFile(realUri, options);
            } catch (OutOfMemoryError error) {
                mCallback.invoke(Result.builder().fail("decodeFile failed", 300));
                return null;
            }
        }

        // BitmapFactory returns null, without throwing, for data it cannot decode, so that case
        // needs its own check.
        if (bitmap == null) {
            mCallback.invoke(Result.builder().fail("decode failed", 300));
            return null;
        }
        return bitmap;
    }

    /**
     * Writes the processed bitmap for applyOperations. The suffix follows the format, with JPEG as
     * the fallback, and the file name comes from the current time in milliseconds. Two calls
     * within the same millisecond map to the same name, so the second createNewFile returns false
     * and fails with 300.
     */
    private void execCompress(Bitmap.CompressFormat compressFormat, FilePathResolver filePathResolver,
                              Integer quality, Bitmap bitmap) {
        String suffix;
        if (compressFormat == Bitmap.CompressFormat.PNG) {
            suffix = "png";
        } else if (compressFormat == Bitmap.CompressFormat.WEBP) {
            suffix = "webp";
        } else {
            suffix = "jpeg";
        }

        long time = System.currentTimeMillis();
        File cacheDir = filePathResolver.getCacheDir();
        File dst = new File(cacheDir, "image_" + time + "." + suffix);
        try {
            // createNewFile returns false when the file already exists, so an existing file is
            // never overwritten.
            if (!dst.createNewFile()) {
                mCallback.invoke(Result.builder().fail("create file failed", 300));
                return;
            }
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "execCompress: ");
            mCallback.invoke(Result.builder().fail("create file failed,get exception", 300));
            return;
        }

        // Writing the file and sending the success or failure answer are both handled by
        // compressPictureQuality.
        compressPictureQuality(bitmap, quality, compressFormat, dst);

    }

    /**
     * Returns 1 when scaleX is absent or JSON null. A non-numeric value makes getFloat throw, and
     * execOperations catches that and falls back to 1.
     */
    private Float getScalePointX(JSONObject contextParam) {
        Float scaleX = 1f;
        if (contextParam.containsKey("scaleX")) {
            Float scaleXTmp = contextParam.getFloat("scaleX");
            if (scaleXTmp != null) {
                scaleX = scaleXTmp;
            }
        }
        return scaleX;
    }

    /**
     * Same rule as getScalePointX, for the vertical factor.
     */
    private Float getScalePointY(JSONObject contextParam) {
        Float scaleY = 1f;
        if (contextParam.containsKey("scaleY")) {
            Float scaleYTmp = contextParam.getFloat("scaleY");
            if (scaleYTmp != null) {
                scaleY = scaleYTmp;
            }
        }
        return scaleY;
    }

    /**
     * Returns 0 when x is absent. A value that cannot be read as an int throws, and the caller
     * replaces it with 0.
     */
    private int getCropPointX(JSONObject contextParam) {
        int cropX = 0;
        if (contextParam.containsKey("x")) {
            cropX = contextParam.getIntValue("x");
        }
        return cropX;
    }

    /**
     * Same rule as getCropPointX, for the vertical offset.
     */
    private int getCropPointY(JSONObject contextParam) {
        int cropY = 0;
        if (contextParam.containsKey("y")) {
            cropY = contextParam.getIntValue("y");
        }
        return cropY;
    }

    /**
     * Applies crop, scale and rotate in array order, each to the output of the previous step. For
     * example, crop 100x100 and then scale by 2 gives a 200x200 bitmap. Any bad step reports
     * through mCallback and returns null, which stops the whole batch.
     */
    private Bitmap execOperations(JSONArray operations, Bitmap bitmap) {
        Bitmap outputBitmap = bitmap;
        for (int i = 0; i < operations.size(); i++) {
            JSONObject contextParam = operations.getJSONObject(i);
            String action = contextParam.getString("action");
            // A missing action fails the batch, and so does an unknown action name (see the last
            // branch below).
            if (action == null) {
                mCallback.invoke(Result.builder().fail("operations action format is illegal", 202));
                return null;
            }

            if (action.equalsIgnoreCase("crop")) {
                int x;
                int y;
                try {
                    // Crop offsets default to 0 when they are missing or unreadable. Width and
                    // height have no default and must both be present.
                    x = getCropPointX(contextParam);
                } catch (Exception e) {
                    x = 0;
                    FastLogUtils.print2Ide(Log.ERROR, "x is illegal, use the default value.");
                }

                try {
                    y = getCropPointY(contextParam);
                } catch (Exception e) {
                    y = 0;
                    FastLogUtils.print2Ide(Log.ERROR, "y is illegal, use the default value.");
                }

                try {
                    Integer width = contextParam.getInteger(WIDTH);
                    Integer height = contextParam.getInteger(HEIGHT);
                    if (null == width || null == height) {
                        mCallback.invoke(Result.builder().fail("applyOperations failed", 202));
                        return null;
                    }
                    // Bitmap.createBitmap throws IllegalArgumentException when the rectangle
                    // reaches outside the current bitmap, for example x 50 plus width 100 on a
                    // 120-pixel-wide image. The catch turns that into applyOperations failed, 202.
                    outputBitmap = Bitmap.createBitmap(outputBitmap, x, y, width, height);
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "execOperations : ");
                    mCallback.invoke(Result.builder().fail("applyOperations failed.", 202));
                    return null;
                }
            } else if (action.equalsIgnoreCase("scale")) {
                float scaleX = 1.0f;
                float scaleY = 1.0f;
                try {
                    scaleX = getScalePointX(contextParam);
                } catch (Exception e) {
                    scaleX = 1.0f;
                    FastLogUtils.print2Ide(Log.ERROR, "scaleX is illegal, use the default value.");
                }

                try {
                    scaleY = getScalePointY(contextParam);
                } catch (Exception e) {
                    scaleY = 1.0f;
                    FastLogUtils.print2Ide(Log.ERROR, "scaleY is illegal, use the default value.");
                }

                // Zero or negative factors are rejected, because they would give an empty or
                // mirrored result.
                if (scaleX <= 0 || scaleY <= 0) {
                    mCallback.invoke(Result.builder().fail("applyOperations failed", 202));
                    return null;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleX, scaleY);
                // The factors multiply the size directly, so scaleX 0.5 on an 800-pixel-wide
                // bitmap gives 400 pixels. The true flag turns on filtering.
                outputBitmap = Bitmap.createBitmap(outputBitmap, 0, 0,
                        outputBitmap.getWidth(), outputBitmap.getHeight(), matrix, true);
            } else if (action.equalsIgnoreCase("rotate")) {
                Float degree = contextParam.getFloat("degree");
                if (degree == null) {
                    mCallback.invoke(Result.builder().fail("applyOperations failed, degree input error", 202));
                    return null;
                }
                Matrix matrix = new Matrix();
                // Rotating through a matrix lets createBitmap size the output to the rotated
                // bounds. A 90-degree turn of 400x300 gives 300x400.
                matrix.postRotate(degree);
                outputBitmap = Bitmap.createBitmap(outputBitmap, 0, 0,
                        outputBitmap.getWidth(), outputBitmap.getHeight(), matrix, true);
            } else {
                // Only crop, scale and rotate are understood, compared without regard to case.
                mCallback.invoke(Result.builder().fail("operations action format is illegal", 202));
                return null;
            }
        }
        return outputBitmap;
    }

    /**
     * Batch process defined operations
     */
    @JSMethod(target = "system.image", targetType = TargetType.MODULE)
    public void applyOperations(String paramStr, JSCallback callback) {
        // Unlike compressImage, the parameter string is parsed outside any try, and a null result
        // is reported as illegal input.
        mCallback = callback;
        JSONObject params = JSON.parseObject(paramStr);
        if (params == null) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        Bitmap.CompressFormat compressFormat;
        Integer quality;
        try {
            // An unreadable quality is treated as missing, which gives the default of 75 below.
            quality = params.getInteger("quality");
        } catch (Exception e) {
            FastLogUtils.print2Ide(Log.ERROR, "quality is illegal");
            quality = null;
        }

        compressFormat = getFormat(params.getString("format"));
        // Rejects an unrecognised format name, or a quality outside 0..100.
        if (!checkParams(compressFormat, quality)) {
            mCallback.invoke(Result.builder().fail("input parameter quality or format is illegal", 202));
            return;
        }

        // The batch path defaults to quality 75, whereas compressImage leaves quality null and
        // compressPictureQuality then uses 100.
        if (quality == null) {
            quality = 75;
        }

        if (mQASDKInstance == null || !(mQASDKInstance instanceof FastSDKInstance)) {
            mCallback.invoke(Result.builder().fail("get appContext error", 200));
            return;
        }
        FilePathResolver filePathResolver = ((FastSDKInstance) mQASDKInstance).getNativeBridge();

        String imagePath = params.getString("uri");
        // getRealPath reports its own failure through mCallback, so a null result only needs a
        // return here.
        String realUri = getRealPath(imagePath);

        if (null == realUri) {
            return;
        }

        InputStream inputStream = null;
        Bitmap bitmap;
        try {
            File src = null;
            // Repeats the existence check for plain paths. Scheme URIs skip it and are opened
            // through the ContentResolver.
            if (!FileUtils2.hasUriScheme(realUri)) {
                src = new File(realUri);
                if (!src.exists()) {
                    mCallback.invoke(Result.builder().fail("file not found", 301));
                    return;
                }
            }

            // The stream is opened here and closed in the finally block, after decoding and all
            // operations have run.
            inputStream = getFileInputStream(realUri);
            try {
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (OutOfMemoryError error) {
                mCallback.invoke(Result.builder().fail("decodeStream failed", 300));
                return;
            }
            if (null == bitmap) {
                mCallback.invoke(Result.builder().fail("decode failed", 300));
                return;
            }
            // A missing operations array is allowed, in which case the image is only re-encoded in
            // the requested format and quality.
            JSONArray operations = params.getJSONArray("operations");
            if (null != operations) {
                bitmap = execOperations(operations, bitmap);
            }

            // execOperations has already reported the reason when it returns null.
            if (null == bitmap) {
                return;
            }
            execCompress(compressFormat, filePathResolver, quality, bitmap);
        } catch (Exception e) {
            // Catches opening errors such as FileNotFoundException, and any runtime error raised
            // while the operations run, with code 200.
            mCallback.invoke(Result.builder().fail("applyOperations failed.", 200));
            return;
        } finally {
            IoUtils5.closeQuietly(inputStream);
        }
    }

    /**
     * Opens scheme URIs through the Activity's ContentResolver and plain paths as files. A missing
     * file surfaces as FileNotFoundException to the caller.
     */
    private InputStream getFileInputStream(String realUri) throws FileNotFoundException {
        if (FileUtils2.hasUriScheme(realUri)) {
            Context context = mQASDKInstance.getContext();
            Activity activity = SystemUtils3.castTo(context, Activity.class, true);
            ContentResolver resolver = activity.getContentResolver();
            Uri imageUri = Uri.parse(realUri);
            return resolver.openInputStream(imageUri);
        }
        return new FileInputStream(realUri);
    }

    /**
     * Maps a case-insensitive format name to a CompressFormat, with JPEG when the name is absent.
     * Unknown names return null, and checkParams rejects that.
     */
    private Bitmap.CompressFormat getFormat(String format) {
        Bitmap.CompressFormat compressFormat;
        if (null == format) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (format.equalsIgnoreCase(JPEG)) {
            compressFormat = Bitmap.CompressFormat.JPEG;
        } else if (format.equalsIgnoreCase(PNG)) {
            compressFormat = Bitmap.CompressFormat.PNG;
        } else if (format.equalsIgnoreCase(WEBP)) {
            compressFormat = Bitmap.CompressFormat.WEBP;
        } else {
            compressFormat = null;
        }
        return compressFormat;
    }

    /**
     * Compress image
     */
    public void compressImageImpl(String uri, Integer quality, Float ratio,
                                  Bitmap.CompressFormat compressFormat) {
        Bitmap bitmap;
        // The steps run in order: resolve, decode, fix the EXIF orientation, scale, create the
        // destination file, then write through compressPictureQuality. Each failing step has
        // already reported through mCallback before it returns.
        String realUri = getRealPath(uri);
        if (null == realUri) {
            return;
        }
        try {
            bitmap = getBitmap(realUri);
            if (bitmap == null) {
                return;
            }
            // The EXIF rotation is applied first, so the saved copy appears upright even though
            // the orientation tag is not carried over. If rotation returns null, the unrotated
            // bitmap is kept.
            int angle = BitmapUtils2.getExifRotation(realUri);
            if (angle > 0) {
                Bitmap rotateBitmap = BitmapUtils2.rotateBitmap(angle, bitmap);
                if (rotateBitmap != null) {
                    bitmap = rotateBitmap;
                }
            }
            if (null != ratio) {
                // The negated comparison also rejects NaN, which fails every comparison, as well
                // as zero and negative ratios.
                if (!(ratio > 0)) {
                    mCallback.invoke(Result.builder().fail("input parameter ratio is illegal", 202));
                    return;
                }
                // The ratio divides the size: ratio 2 turns 1000x800 into 500x400 (see
                // scaleImage).
                bitmap = scaleImage(bitmap, ratio);
            }
        } catch (OutOfMemoryError e) {
            mCallback.invoke(Result.builder().fail("out of memory, decode failed", 200));
            return;
        }

        FilePathResolver filePathResolver = getAppContext();
        if (null == filePathResolver) {
            mCallback.invoke(Result.builder().fail("get appContext failed", 200));
            return;
        }

        String suffix;
        if (compressFormat == Bitmap.CompressFormat.PNG) {
            suffix = "png";
        } else if (compressFormat == Bitmap.CompressFormat.WEBP) {
            suffix = "webp";
        } else {
            suffix = "jpeg";
        }
        // Uses the same naming rule as execCompress: image_<millis>.<suffix> in the app cache
        // directory.
        long time = System.currentTimeMillis();
        File cacheDir = filePathResolver.getCacheDir();
        File dst = new File(cacheDir, "image_" + time + "." + suffix);
        try {
            if (!dst.createNewFile()) {
                mCallback.invoke(Result.builder().fail("create file failed", 300));
                return;
            }
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("create file failed,get exception", 300));
            return;
        }

        compressPictureQuality(bitmap, quality, compressFormat, dst);
    }

    /**
     * Encodes the bitmap into the given file and answers the callback. On success it sends the
     * file's internal uri; on failure it sends a code: 202 for bad quality, 301 when the file
     * cannot be opened, 300 for write errors, 200 when there is no app context.
     */
    public void compressPictureQuality(Bitmap bitmap, Integer quality,
                                       Bitmap.CompressFormat compressFormat, File file) {
        FileOutputStream outputStream = null;
        // Used only when the caller passed no quality, as compressImage does. applyOperations
        // always supplies 75 or a checked value.
        final int DEFAULT_QUALITY = 100;
        try {
            Integer compressQuality;
            if (null == quality) {
                compressQuality = DEFAULT_QUALITY;
            } else {
                if (quality > DEFAULT_QUALITY || quality < 0) {
                    mCallback.invoke(Result.builder().fail("input parameter quality is illegal", 202));
                    return;
                }
                compressQuality = quality;
            }
            outputStream = new FileOutputStream(file);
            // For PNG, which is lossless, the quality value has no effect on the output.
            bitmap.compress(compressFormat, compressQuality, outputStream);
            outputStream.flush();
        } catch (FileNotFoundException exception) {
            mCallback.invoke(Result.builder().fail("compress quality, file not found", 301));
            return;
        } catch (IOException exception) {
            mCallback.invoke(Result.builder().fail("compress quality error", 300));
            return;
        } finally {
            // Closes the stream on every path, including early returns, so the file handle does
            // not leak.
            IoUtils5.closeQuietly(outputStream);
        }

        // The canonical absolute path is turned back into the app-internal uri form that scripts
        // understand.
        String uri = FileUtils2.getCanonicalPathOrNull(file);
        if ((mQASDKInstance == null) || !(mQASDKInstance instanceof FastSDKInstance)) {
            mCallback.invoke(Result.builder().fail("get appContext failed", 200));
        } else {
            FilePathResolver instance = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
            String internalUri = FileUtils2.toInternalUri(instance, uri);
            JSONObject result = new JSONObject();
            result.put("uri", internalUri);
            mCallback.invoke(Result.builder().success(result));
        }
    }

    private boolean isNetworkImage(String sourcePath) {
        if (!TextUtils.isEmpty(sourcePath)) {
            String originUrl = sourcePath.trim();
            if (originUrl.toLowerCase(Locale.US).startsWith("https://") || originUrl.toLowerCase(Locale.US)
                    .startsWith("http://")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets image information
     */
    @JSMethod(target = "system.image", uiThread = true, targetType = TargetType.MODULE)
    public void getImage(JSONObject params, final JSCallback callback) {
        if (params == null || callback == null) {
            return;
        }
        String src = params.getString("src");
        loadImage(src, callback);
    }

    /**
     * Resolves a local or network source and hands the decoded bitmap to pickColorOperator. Local
     * paths go through getRealPath, which reports through mCallback, so pickColor must set that
     * field first.
     */
    private void loadPickColorBitmap(final String src, final JSCallback callback, final int version) {
        if (TextUtils.isEmpty(src)) {
            callback.invoke(Result.builder().fail("uri error", 202));
            return;
        }
        String fixedUri = src;
        String localUri = src.toLowerCase(Locale.US);
        // Network URLs are passed to Fresco unchanged. Everything else is resolved as a local
        // script uri.
        if (!localUri.startsWith("http://") && !localUri.startsWith("https://")) {
            fixedUri = getRealPath(fixedUri);
            if (TextUtils.isEmpty(fixedUri)) {
                return;
            }
            if (fixedUri.startsWith("/")) {
                fixedUri = "file://" + fixedUri;
            }
        }

        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(fixedUri)).build();
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(request, null);

        BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // A missing or recycled bitmap ends this result without a callback, since the
                // pixels cannot be read.
                if (bitmap == null || bitmap.isRecycled()) {
                    return;
                }
                pickColorOperator(bitmap, callback, version);
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                callback.invoke(Result.builder().fail("download img failed", 300));
                FastLogUtils.print2Ide(Log.ERROR, "background load fail");
            }
        };

        // The caller-thread executor delivers results on whichever thread the pipeline completes
        // on, so the color picker is called from that thread.
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Version COLOR_MAP_SUPPORT runs the picker in DEFAULT mode and returns colorMap, an object of
     * 12 role names each mapped to "#RRGGBB". Any other version runs EXTEND mode and returns a
     * single color.
     */
    private void pickColorOperator(Bitmap bitmap, final JSCallback callback, final int version) {
        if (bitmap == null) {
            callback.invoke(Result.builder().fail("decode bitmap failed", 300));
            FastLogUtils.print2Ide(Log.ERROR, "decode bitmap failed");
            return;
        }
        ColorPickerListener listener = new ColorPickerListener() {
            @Override
            public void onColorSelected(HwColorPicker.ColorSelection colors) {
                JSONObject json = new JSONObject();
                // The keys are the enum constant names, for example DOMAIN_DARK_B, so scripts see
                // the picker's role names unchanged.
                if (version == COLOR_MAP_SUPPORT) {
                    JSONObject colorObj = new JSONObject();
                    String defaultColor = getPickedColor(colors, HwColorPicker.ColorRole.DOMAIN);
                    colorObj.put(HwColorPicker.ColorRole.DOMAIN.name(), defaultColor);

                    String defaultColorDark = getPickedColor(colors, HwColorPicker.ColorRole.DOMAIN_DARK);
                    colorObj.put(HwColorPicker.ColorRole.DOMAIN_DARK.name(), defaultColorDark);

                    String colorDarkB = getPickedColor(colors, HwColorPicker.ColorRole.DOMAIN_DARK_B);
                    colorObj.put(HwColorPicker.ColorRole.DOMAIN_DARK_B.name(), colorDarkB);

                    String colorDarkC = getPickedColor(colors, HwColorPicker.ColorRole.DOMAIN_DARK_C);
                    colorObj.put(HwColorPicker.ColorRole.DOMAIN_DARK_C.name(), colorDarkC);

                    String colorLight = getPickedColor(colors, HwColorPicker.ColorRole.DOMAIN_LIGHT);
                    colorObj.put(HwColorPicker.ColorRole.DOMAIN_LIGHT.name(), colorLight);

                    String colorLightB = getPickedColor(colors, HwColorPicker.ColorRole.DOMAIN_LIGHT_B);
                    colorObj.put(HwColorPicker.ColorRole.DOMAIN_LIGHT_B.name(), colorLightB);

                    String colorLightC = getPickedColor(colors, HwColorPicker.ColorRole.DOMAIN_LIGHT_C);
                    colorObj.put(HwColorPicker.ColorRole.DOMAIN_LIGHT_C.name(), colorLightC);

                    String colorSecond = getPickedColor(colors, HwColorPicker.ColorRole.SECOND);
                    colorObj.put(HwColorPicker.ColorRole.SECOND.name(), colorSecond);

                    String colorSecondDark = getPickedColor(colors, HwColorPicker.ColorRole.SECOND_DARK);
                    colorObj.put(HwColorPicker.ColorRole.SECOND_DARK.name(), colorSecondDark);

                    String colorSecondLight = getPickedColor(colors, HwColorPicker.ColorRole.SECOND_LIGHT);
                    colorObj.put(HwColorPicker.ColorRole.SECOND_LIGHT.name(), colorSecondLight);

                    String colorWidget = getPickedColor(colors, HwColorPicker.ColorRole.WIDGET);
                    colorObj.put(HwColorPicker.ColorRole.WIDGET.name(), colorWidget);

                    String colorShadow = getPickedColor(colors, HwColorPicker.ColorRole.SHADOW);
                    colorObj.put(HwColorPicker.ColorRole.SHADOW.name(), colorShadow);

                    json.put(COLOR_MAP, colorObj);
                } else {
                    // The merged color includes alpha. For an opaque value such as 0xFF336699,
                    // toHexString gives "ff336699" and the substring below drops the first two
                    // characters.
                    int color = colors.getColor(HwColorPicker.ColorRole.MERGED_RGB_ONE);
                    String resultStr = Integer.toHexString(color);
                    if (resultStr.length() < 2) {
                        callback.invoke(Result.builder().fail("params is illegal", 300));
                        return;
                    }
                    // Gives "#336699" for the example above.
                    json.put(COLOR, "#" + resultStr.substring(2, resultStr.length()));
                }
                callback.invoke(Result.builder().success(json));
            }
        };
        // Only version 1 selects DEFAULT mode. The legacy single-color path uses EXTEND.
        HwColorPicker.pick(bitmap, version == COLOR_MAP_SUPPORT ? HwColorPicker.PickMode.DEFAULT : HwColorPicker.PickMode.EXTEND,
                listener);
    }

    /**
     * Formats a color as "#" plus exactly six hex digits. Short values are left-padded: 0x00ABCD
     * gives "abcd", which becomes "#00abcd". Longer values keep the last six digits: 0xFF112233
     * gives "#112233", dropping alpha.
     */
    private static String getPickedColor(HwColorPicker.ColorSelection colors, HwColorPicker.ColorRole championIndex) {
        int rgb = colors.getColor(championIndex);
        String colorTmp = Integer.toHexString(rgb);
        // "000000".substring(len) returns exactly the number of zeros still missing: a 4-digit
        // value gets "00".
        if (colorTmp.length() < 6) {
            colorTmp = "000000".substring(colorTmp.length()) + colorTmp;
        } else if (colorTmp.length() > 6) {
            colorTmp = colorTmp.substring(colorTmp.length() - 6);
        }
        return "#" + colorTmp;
    }

    @JSMethod(target = "system.image", targetType = TargetType.MODULE)
    public void pickColor(String paramStr, JSCallback callback) {
        // Without a callback nothing can be reported, so the call ends at once.
        if (callback == null) {
            return;
        }
        this.mCallback = callback;
        JSONObject config = JSON.parseObject(paramStr);
        if (null == config) {
            callback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        String uri = config.getString("uri");
        int supportVersion = 0;
        try {
            String version = config.getString("version");
            // Only the string "1" selects the color map. A JSON number 1 also reads back as "1",
            // while "1.0" or a missing version gives 0.
            supportVersion = "1".equals(version) ? COLOR_MAP_SUPPORT : 0;
        } catch (Exception e) {
            //ignore
        }
        loadPickColorBitmap(uri, callback, supportVersion);
    }

    /**
     * Gets imageInfo information
     */
    @JSMethod(target = "system.image", targetType = TargetType.MODULE)
    public void getImageInfo(String paramStr, JSCallback callback) {
        // getImageInfo answers through mCallback directly. It does not use getRealPath, so it
        // repeats the path checks inline.
        mCallback = callback;
        JSONObject params = JSON.parseObject(paramStr);

        if (params == null) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        String uri = params.getString("uri");
        // Performs the same validity check as getRealPath, reported with this method's own
        // message.
        if (TextUtils.isEmpty(uri) || !FastappDirUtils.isValidPath(uri)) {
            mCallback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }

        String realUri = FileUtils2.resolveUri(mQASDKInstance, uri);
        if (realUri == null) {
            mCallback.invoke(Result.builder().fail("transformToPath failed,input parameter is illegal", 202));
            return;
        }
        InputStream fileInputStream = null;
        try {
            JSONObject imageInfo = new JSONObject();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so even
            // very large images can be measured.
            options.inJustDecodeBounds = true;
            if (!FileUtils2.hasUriScheme(realUri)) {
                File file = new File(realUri);
                if (!file.exists()) {
                    mCallback.invoke(Result.builder().fail("file not found", 301));
                    return;
                }
                // For plain files, size is the file length in bytes on disk.
                imageInfo.put(SIZE, file.length());

                BitmapFactory.decodeFile(realUri, options);
            } else {
                Context context = mQASDKInstance.getContext();
                Activity activity = SystemUtils3.castTo(context, Activity.class, false);
                ContentResolver resolver = activity.getContentResolver();
                Uri imageUri = Uri.parse(realUri);
                fileInputStream = resolver.openInputStream(imageUri);
                // For scheme URIs, size is what available() reports on the freshly opened stream,
                // before the bounds decode.
                int inputFileSize = fileInputStream.available();
                imageInfo.put(SIZE, inputFileSize);
                BitmapFactory.decodeStream(fileInputStream, null, options);
            }
            // The dimensions are whatever the bounds decode left in options, taken without
            // checking.
            int width = options.outWidth;
            int height = options.outHeight;
            // The answer echoes the script's original uri, not the resolved path.
            imageInfo.put("uri", uri);
            imageInfo.put(WIDTH, width);
            imageInfo.put(HEIGHT, height);
            mCallback.invoke(Result.builder().success(imageInfo));
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("decode file error", 300));
            FastLogUtils.iF(TAG, "decode file error");
        } finally {
            IoUtils5.closeQuietly(fileInputStream);
        }
    }

    /**
     * Loads an image for display. Network URLs go through Fresco and the disk cache. Local paths
     * may first need the read-storage permission, and are then decoded directly. Failures carry a
     * load-event object or string from getLoadedImageJSONObject.
     */
    private void loadImage(final String src, final JSCallback callback) {
        if (isNetworkImage(src)) {
            saveImageFromUrl(src, callback);
            return;
        }

        // Resolve the local image path
        String path = BitmapLoader.getRealPath(src, mQASDKInstance);
        if (TextUtils.isEmpty(path)) {
            callback.invoke(Result.builder().fail(getLoadedImageJSONObject(null, src, false), 301));
            FastLogUtils.print2Ide(Log.ERROR, "icon path is error");
            return;
        }

        // Only mass-storage uris need this runtime permission. Other local paths are decoded
        // directly.
        final ReadStorageCallback readStorageCb = mQASDKInstance.getReadStorageDynamicPermission();
        if (FileUtils2.isMassUri(src) && !readStorageCb.hasPermission(mQASDKInstance.getPackageName(), path)) {
            // After a grant, loadImage is called again from the start, so the permission check
            // runs again before decoding. A denial answers with 201.
            readStorageCb.requestPermission(mQASDKInstance, path, isGranted -> {
                if (isGranted) {
                    loadImage(src, callback);
                } else {
                    callback.invoke(Result.builder().fail(getLoadedImageJSONObject(null, src, false), 201));
                }
            });
            return;
        }

        // The bitmap is used only for its width and height in the event object sent back.
        Bitmap bitmap = BitmapLoader.decodeBitmap(path);
        if (bitmap == null) {
            callback.invoke(Result.builder().fail(getLoadedImageJSONObject(null, src, false), 301));
            FastLogUtils.print2Ide(Log.ERROR, "get bitmap descriptor fail");
            return;
        }
        callback.invoke(Result.builder().success(getLoadedImageJSONObject(bitmap, src, true)));
    }

    /**
     * Scales the image down by the given ratio.
     */
    public static Bitmap scaleImage(Bitmap origin, float ratio) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        // The ratio divides: ratio 4 makes each side a quarter, so 1000x800 becomes 250x200. A
        // ratio below 1 enlarges.
        matrix.postScale(1 / ratio, 1 / ratio);
        Bitmap scaledBitmap = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        // Recycle the source when a new bitmap was created
        if (origin != scaledBitmap && !origin.isRecycled()) {
            origin.recycle();
        }
        return scaledBitmap;
    }

    /**
     * Fetches and decodes a network image with Fresco. When the decoded result arrives, it looks
     * up the encoded file in Fresco's main disk cache to record the download size before answering
     * success.
     */
    private void saveImageFromUrl(final String src, final JSCallback callback) {
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(src)).build();

        DataSource<CloseableReference<CloseableImage>> dataSource =
                Fresco.getImagePipeline().fetchDecodedImage(request, null);
        BaseBitmapDataSubscriber subscriber = new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // The encoded cache key is derived from the same request, so it finds the
                // downloaded bytes that the decode used.
                CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
                ImagePipelineFactory imgPipePath = ImagePipelineFactory.getInstance();
                BinaryResource resource = imgPipePath.getMainFileCache().getResource(cacheKey);
                if (resource == null) {
                    // When no cached file is found, the answer is a failure even though a bitmap
                    // was decoded. This failure carries no explicit code.
                    callback.invoke(Result.builder().fail(getLoadedImageJSONObject(bitmap, src, false)));
                    return;
                }
                FileBinaryResource binaryResource = SystemUtils3.castTo(resource, FileBinaryResource.class, false);
                File file = binaryResource.getFile();
                if (file == null) {
                    callback.invoke(Result.builder().fail(getLoadedImageJSONObject(bitmap, src, false)));
                    FastLogUtils.iF(TAG, "saveImageFromUrl fail cause file can not download");
                    return;
                }

                // The cast applies to the length before the division, so the length is first cut
                // to int and the result rounds down: 5000 bytes gives 4 KB.
                int imageSize = (int) file.length() / 1024; // KB
                PerformanceMenuManager.getInstance().onNewImageDownloaded(imageSize);
                callback.invoke(Result.builder().success(getLoadedImageJSONObject(bitmap, src, true)));
                StringBuilder sb = new StringBuilder();
                sb.append("saveImageFromUrl: ").append(FileUtils2.getCanonicalPathOrNull(file));
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                callback.invoke(Result.builder().fail(getLoadedImageJSONObject(null, src, false), 301));
                FastLogUtils.iF(TAG, "saveImageFromUrl: file not found");
            }
        };
        dataSource.subscribe(subscriber, CallerThreadExecutor.getInstance());
    }

    /**
     * Builds the payload for getImage results. For apps whose minimum platform version is below
     * 1103, this is just the string "onResourceReady" or "onLoadFailed". Otherwise it is a load or
     * error event object with a target object holding width, height and src.
     */
    private Object getLoadedImageJSONObject(Bitmap bitmap, String src, boolean success) {
        if (!checkMinPlatformVersion()) {
            return (success ? "onResourceReady" : "onLoadFailed");
        }
        JSONObject target = new JSONObject();
        // Without a bitmap, as on every failure path, both dimensions are reported as 0.
        target.put("width", bitmap != null ? bitmap.getWidth() : 0);
        target.put("height", bitmap != null ? bitmap.getHeight() : 0);
        target.put("src", src);
        JSONObject params = new JSONObject();
        params.put("target", target);
        // 事件类型，可取值：load（元素加载完成），error（元素加载出错）。
        params.put("type", success ? "load" : "error");
        return params;
    }

    /**
     * Returns false when no app info is available, because the version then counts as 0.
     */
    private boolean checkMinPlatformVersion() {
        FastAppInfo3 fastAppInfo = AppContextHolder2.holder.getAppInfo();
        int minPlatformVersion = (fastAppInfo != null) ? fastAppInfo.getMinPlatformVersion() : 0;
        return minPlatformVersion >= 1103;
    }

    /**
     * Writes each entry of attributes as an EXIF tag, saves the file, then reads back every tag
     * the file holds. The answer includes the uri and, when the tag table can be read, the
     * attributes.
     */
    @JSMethod(target = "system.image", targetType = TargetType.MODULE)
    public void setExifAttributes(JSONObject options, JSCallback callback) {
        // callbackResult is used throughout this method, so a null callback is tolerated rather
        // than checked up front.
        if (options == null) {
            callbackResult(callback, Result.builder().fail("input parameter is illegal", 202));
            return;
        }
        String uri;
        JSONObject dstJsonObj;
        try {
            uri = options.getString("uri");
            dstJsonObj = options.getJSONObject("attributes");
        } catch (Exception e) {
            callbackResult(callback, Result.builder().fail("input parameter is illegal", 202));
            return;
        }

        if (TextUtils.isEmpty(uri) || dstJsonObj == null || !FastappDirUtils.isValidPath(uri)) {
            callbackResult(callback, Result.builder().fail("input parameter is illegal", 202));
            return;
        }

        String realUri = FileUtils2.resolveUri(mQASDKInstance, uri);
        // ExifInterface needs a real file, so the check uses File.exists for every resolved value,
        // including scheme URIs.
        if (realUri == null || !new File(realUri).exists()) {
            callbackResult(callback, Result.builder().fail("file not found", 301));
            return;
        }

        ExifInterface oldExif = null;
        try {
            // Construction failures are swallowed. The null check below turns them into "read
            // image error".
            oldExif = new ExifInterface(realUri);
        } catch (Exception e) {
            //Do Nothing.
        }

        if (oldExif == null) {
            callbackResult(callback, Result.builder().fail("read image error", 300));
            return;
        }

        Set<String> keySet = dstJsonObj.keySet();
        // An empty attributes object skips saveAttributes entirely, so the file is left untouched
        // and the current tags are just read back.
        if (!keySet.isEmpty()) {
            for (String key : keySet) {
                // Values are written as strings, so a number 100 becomes "100". ExifInterface then
                // converts the string for the tag's type.
                oldExif.setAttribute(key, dstJsonObj.getString(key));
            }

            try {
                oldExif.saveAttributes();
            } catch (Exception e) {
                callbackResult(callback, Result.builder().fail("save attributes fail", 300));
                FastLogUtils.eF(TAG, "setExifAttributes : ");
                return;
            }
        }

        JSONObject result = new JSONObject();
        JSONObject attributes = new JSONObject();
        // The tag names are taken from ExifInterface's internal tables, reached through
        // getHashMaps.
        HashMap[] mAttributes = getHashMaps(oldExif);

        // When the internal tables cannot be read, the write still counts as success and the
        // answer omits attributes. getExifAttributes fails instead.
        if (null != mAttributes) {
            getExifFromAttributes(oldExif, mAttributes, attributes);
            result.put("attributes", attributes);
        }

        result.put("uri", uri);
        callbackResult(callback, Result.builder().success(result));
        return;
    }

    @JSMethod(target = "system.image", targetType = TargetType.MODULE)
    public void getExifAttributes(JSONObject options, JSCallback callback) {
        if (callback == null) {
            return;
        }
        // A missing callback is checked above, so from here on the callback is invoked directly.
        if (options == null) {
            callback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }

        String uri = options.getString("uri");
        if (TextUtils.isEmpty(uri) || !FastappDirUtils.isValidPath(uri)) {
            callback.invoke(Result.builder().fail("input parameter is illegal", 202));
            return;
        }

        String realUri = FileUtils2.resolveUri(mQASDKInstance, uri);
        if (realUri == null || !new File(realUri).exists()) {
            callback.invoke(Result.builder().fail("file not found", 301));
            return;
        }

        ExifInterface oldExif = null;
        try {
            oldExif = new ExifInterface(realUri);
        } catch (Exception e) {
            //Do Nothing.
        }

        if (oldExif == null) {
            callback.invoke(Result.builder().fail("read image error", 300));
            return;
        }

        // Without the internal tables there is no list of tags to read, so this read fails with
        // 200, unlike setExifAttributes.
        HashMap[] mAttributes = getHashMaps(oldExif);
        if (null == mAttributes) {
            callback.invoke(Result.builder().fail("parse mAttributes error", 200));
            return;
        }
        JSONObject result = new JSONObject();
        JSONObject attributes = new JSONObject();
        getExifFromAttributes(oldExif, mAttributes, attributes);
        result.put("uri", uri);
        result.put("attributes", attributes);
        callback.invoke(Result.builder().success(result));

        return;
    }

    /**
     * Reads ExifInterface's private field named mAttributes by reflection. It is an array of maps
     * whose keys are the tag names present in the file. Any failure, such as the field not
     * existing or its type not matching, returns null.
     */
    @Nullable
    private HashMap[] getHashMaps(ExifInterface oldExif) {
        HashMap[] mAttributes = null;
        try {
            @SuppressLint("PrivateApi") Field field = oldExif.getClass().getDeclaredField("mAttributes");
            AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    // setAccessible runs inside doPrivileged. The value returned by the action is
                    // ignored.
                    field.setAccessible(true);
                    return new HashMap[0];
                }
            });

            // The cast checks that the field really holds a HashMap array before it is used.
            mAttributes = SystemUtils3.castTo(field.get(oldExif), HashMap[].class, true);
        } catch (Exception e) {
            //Do Nothing.
        }

        return mAttributes;
    }

    /**
     * Gathers tag names from every map and reads each value through the public getAttribute, so
     * values arrive as strings. Tags that give null are skipped. A tag name found in several maps
     * is written to the same key.
     */
    private void getExifFromAttributes(ExifInterface exifInterface, HashMap[] mAttributes, JSONObject result) {
        for (int i = 0; i < mAttributes.length; i++) {
            HashMap hashMap = mAttributes[i];
            if (null != hashMap) {
                Set<String> keys = hashMap.keySet();
                for (String key : keys) {
                    String att = exifInterface.getAttribute(key);
                    if (null != att) {
                        result.put(key, att);
                    }
                }
            }
        }
    }

    /**
     * Invokes the callback only when it is present.
     */
    private static void callbackResult(JSCallback callback, Result.Payload result) {
        if (callback != null) {
            callback.invoke(result);
        }
    }

    /**
     * Requires a plain local file, since scheme URIs leave src null and fail with 200. Opens
     * CropImageActivity with the file uri and the app's package name; the result returns to
     * onActivityResult under request code 8.
     */
    private void procEditImage(String paramStr, final JSCallback callback) {
        mCallback = callback;
        JSONObject param = JSON.parseObject(paramStr);
        if (param == null) {
            mCallback.invoke(Result.builder().
                    fail("input parameter is illegal", 202));
            return;
        }

        String uri = param.getString("uri");
        if (null != mQASDKInstance && (mQASDKInstance instanceof FastSDKInstance)) {
            FilePathResolver fastAppContext = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
            String destUri = getRealPath(uri);
            if (destUri == null) {
                return;
            }
            try {
                File src = null;
                // Plain paths are checked on disk here, as getRealPath has already done.
                if (!FileUtils2.hasUriScheme(destUri)) {
                    src = new File(destUri);
                    if (!src.exists()) {
                        mCallback.invoke(Result.builder().fail("file not found", 301));
                        FastLogUtils.iF(TAG, "editImage : file not found");
                        return;
                    }
                }

                if (src == null) {
                    mCallback.invoke(Result.builder().fail("edit image failed", 200));
                    return;
                }

                // The editor receives a file: uri built from the checked File, not the script uri.
                Uri source = Uri.fromFile(src);
                Intent intent = new Intent();
                Context context = mQASDKInstance.getContext();
                Activity activity = SystemUtils3.castTo(context, Activity.class, false);
                intent.putExtra("uri", source);
                intent.putExtra("packageName", fastAppContext.getInstance().getPackageInfo().getPackageName());
                intent.setClass(activity, CropImageActivity.class);
                // Request code 8 must match the check in onActivityResult, or the edited result
                // will never reach the callback.
                ActivityStarter.startActivityForResult(activity, intent, 8);
            } catch (Exception e) {
                mCallback.invoke(Result.builder().fail("edit image failed", 200));
            }
        } else {
            mCallback.invoke(Result.builder().fail("get appContext error", 200));
        }
    }

    /**
     * Wraps the returned intent in SafeIntent before anyone reads its extras, including super.
     * Only request code 8 is handled here, and only while a callback is set.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        Intent safeIntent = null;
        if (data != null) {
            safeIntent = new SafeIntent(data);
        }
        super.onActivityResult(requestCode, resultCode, safeIntent);
        if (mCallback != null && 8 == requestCode) {
            // -1 is Activity.RESULT_OK. The edited image's location comes back as a string extra
            // named uri.
            if (resultCode == -1) {
                // A missing intent, or one that SystemUtils3.hasTestExtra flags, is treated as a
                // failed edit instead of being read.
                if (safeIntent == null || SystemUtils3.hasTestExtra(safeIntent)) {
                    mCallback.invoke(Result.builder().fail("ImageModule editImage fail", 200));
                    return;
                }
                // handleResultOk converts the returned file: uri into the app-internal uri that
                // scripts use.
                handleResultOk(safeIntent.getStringExtra("uri"));

            } else if (resultCode != Activity.RESULT_CANCELED && resultCode != 1) {
                FastLogUtils.eF("edit image fail! Code : " + resultCode);
                FastLogUtils.print2Ide(Log.ERROR, "edit image fail! Code : " + resultCode);
                mCallback.invoke(Result.builder().fail("edit image fail!", 200));

            } else {
                FastLogUtils.iF(TAG + " editImage cancel!");
                mCallback.invoke(Result.builder().cancel("cancel"));
            }
        } else {
            FastLogUtils.iF(TAG + ", no mCallback, or unmatched requestCode");
        }
    }

    /**
     * Parses the returned uri with java.net.URI, because File(URI) accepts only an absolute,
     * hierarchical file: uri. Any other form throws and is reported as "onResult editImage
     * failed".
     */
    private void handleResultOk(String uri) {
        try {
            if (!(mQASDKInstance instanceof FastSDKInstance)) {
                mCallback.invoke(Result
                        .builder().fail("onResult get appContext failed", 200));
                return;
            }
            FilePathResolver appContext = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
            if (null == uri) {
                mCallback.invoke(Result.builder().fail("onResult uri is null", 300));
                return;
            }
            // The canonical path resolves links and dot segments, so toInternalUri can match it
            // against the app's directories.
            File outputFile = new File(new URI(uri));
            String dstUri = outputFile.getCanonicalPath();
            String internalUri = dstUri;
            internalUri = FileUtils2.toInternalUri(appContext, internalUri);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uri", internalUri);
            mCallback.invoke(Result.builder().success(jsonObject));
        } catch (Exception e) {
            mCallback.invoke(Result.builder().fail("onResult editImage failed", 200));
        }
    }
}
