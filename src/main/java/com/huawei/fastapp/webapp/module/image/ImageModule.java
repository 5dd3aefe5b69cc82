package com.huawei.fastapp.webapp.module.image;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.album.Album;
import com.huawei.fastapp.album.AlbumFile;
import com.huawei.fastapp.api.module.media.imgviewer.ImgViewerActivity;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.ResultCallback2;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.FontManager;
import com.huawei.fastapp.DateUtils2;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.IoUtils3;
import com.huawei.fastapp.ClassResolver;
import com.huawei.fastapp.PermissionScopeUtils;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.HttpClientManager;
import com.huawei.fastapp.FilePathResolver;
import com.huawei.fastapp.SearchResultCache;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.QAModule;
import com.huawei.quickapp.framework.common.Result;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Implements DynamicPermissionListener so that DynamicPermission can hand the app-level grant
 * decision back to onRequestDynamicPermissionResult. All fields below are per instance except
 * mImageHandle, which is static.
 */
public class ImageModule extends QAModule implements DynamicPermissionListener {
    private static final String TAG = "ImageModule";
    /**
     * Key of the success result that lists the chosen images' internal URIs. TEMP_FILE holds the
     * same paths in the same order, each paired with its byte size.
     */
    private static final String TEMP_FILE_PATHS = "tempFilePaths";
    private static final String TEMP_FILE = "tempFiles";
    /**
     * Used twice in takePhoto: as the name of the folder that photos go into, and as the literal
     * prefix of each photo's file name.
     */
    private static final String FILE_NAME_IMG = "Img";
    /**
     * Quality used by chooseImage compression and by compressImage when no quality is given.
     * MINI_QUALITY is the lowest quality that compressImage accepts after range checking.
     */
    private static final int DEFAULT_QUALITY = 80;
    private static final int MINI_QUALITY = 30;
    /**
     * Request codes that onActivityResult matches on. PICK_IMAGE_CODE is also the code the album
     * picker is started with.
     */
    private static final int TAKE_IMAGE_CODE = 5;
    private static final int PICK_IMAGE_CODE = 4;

    private static final String TAG_FILEPATH = "filePath";
    private static final String TAG_SIZETYPE = "sizeType";
    private static final String TAG_SOURCETYPE = "sourceType";
    private static final String TAG_COUNT = "count";
    /**
     * Target file of the pending camera shot. takePhoto sets it before it launches the camera, and
     * the camera callback reads it and then clears it back to "". An empty value means no shot is
     * pending.
     */
    private String mCurrImgPath = "";
    /**
     * chooseImage sets this back to true on every call, so it is false only when a sizeType lists
     * "original" without "compressed".
     */
    private Boolean isCompress = true;
    /**
     * handleCallBackFail and handleCallBackSuccess invoke this field, so each JS method assigns it
     * before any early failure. onActivityResult ignores results while it is null.
     */
    private JSCallback mChooseCallBack = null;
    private boolean hasCamera = false;
    private boolean hasAlbum = false;
    /**
     * Upper limit on how many images the picker lets the user select. chooseImage resets it to 9
     * and raises any value below 1 to 1.
     */
    private int imageCount = 9;
    /**
     * True only while a chooseImage call is the latest JS call. Every other JS method sets it to
     * false, which stops a late STORAGE_READ grant from resuming the album flow.
     */
    private boolean isChooseImage = false;
    /**
     * Set by saveImageToPhotosAlbum. onRequestDynamicPermissionResult needs it, together with the
     * WRITE_EXTERNAL_STORAGE group, before it resumes the save.
     */
    private boolean isSaveImage = false;
    /**
     * Permission group most recently requested through requestDynamicPermission. It is set only
     * when mDynamicPermission exists, and the grant callback reads it to pick the flow to resume.
     */
    private String mCurrHandlePermission;
    /**
     * The save request's parameters, kept so that either permission callback can call doSaveImage
     * after the user answers.
     */
    private JSONObject paramsObj;
    /**
     * Created lazily by checkDynamicPermission. requestDynamicPermission does nothing while it is
     * null, so a check must run before any request.
     */
    private DynamicPermission mDynamicPermission;
    /**
     * Shared by every module instance. onChooseImage pushes picker results into it, and a picker
     * cancel clears it.
     */
    private static SearchResultCache mImageHandle = new SearchResultCache();

    /**
     * One result file as reported to JS: its internal path and its size in bytes. Entries are
     * serialized into the TEMP_FILE array.
     */
    public static class TempFileInfo {
        public long size;
        public String path;

        public TempFileInfo() {
        }

        @Override
        @NonNull
        public String toString() {
            return "tempFile data info:|size:" + this.size + "|path:" + this.path;
        }

        public TempFileInfo(long size, String path) {
            this.size = size;
            this.path = path;
        }
    }

    /**
     * Parses the options and then enters the permission chain. Defaults are both sources,
     * compression on and a count of 9. For example, {sourceType:["camera"], sizeType:["original"],
     * count:"0"} gives camera only, no compression and imageCount 1.
     */
    @JSMethod(uiThread = true)
    public void chooseImage(JSONObject paramsObj, JSCallback callback) {
        isChooseImage = true;
        mChooseCallBack = callback;
        isCompress = true;
        imageCount = 9;
        Set<String> sourcesSet = new HashSet<>();
        sourcesSet.add("album");
        sourcesSet.add("camera");
        if (paramsObj != null && paramsObj.containsKey(TAG_SOURCETYPE)) {
            try {
                JSONArray sources = paramsObj.getJSONArray(TAG_SOURCETYPE);
                // The given list replaces the default set outright. If reading it as an array
                // throws JSONException, both sources stay enabled.
                sourcesSet = new HashSet<>(sources.toJavaList(String.class));
            } catch (JSONException exception) {
            }
        }

        if (paramsObj != null && paramsObj.containsKey(TAG_SIZETYPE)) {
            try {
                JSONArray sizes = paramsObj.getJSONArray(TAG_SIZETYPE);
                Set<String> sizesSet = new HashSet<>(sizes.toJavaList(String.class));
                // Both "original" and "compressed", "compressed" alone, or neither of them keeps
                // compression on. Only "original" on its own turns it off.
                boolean isOriginal = sizesSet.contains("original");
                if (!sizesSet.contains("compressed") && isOriginal) {
                    isCompress = false;
                }
            } catch (JSONException exception) {
            }
        }

        if (paramsObj != null && paramsObj.containsKey(TAG_COUNT)) {
            try {
                Object view = paramsObj.get("count");
                // Only String and Integer values are parsed. A Double such as 2.5 or a boolean
                // falls back to 9. A string such as "3" gives 3, and a string that cannot be
                // parsed lands in the catch, which also gives 9.
                if (!(view instanceof String) && !(view instanceof Integer)) {
                    imageCount = 9;
                } else {
                    int count = paramsObj.getInteger(TAG_COUNT);
                    imageCount = count < 1 ? 1 : count;
                }
            } catch (JSONException | NumberFormatException exception) {
                imageCount = 9;
            }
        }
        // An empty or unrecognized sourceType list leaves both flags false, and doChooseImage then
        // reports the parameter as illegal.
        hasCamera = sourcesSet.contains("camera");
        hasAlbum = sourcesSet.contains("album");
        // When permission is missing, the flow continues in onRequestDynamicPermissionResult,
        // which calls doChooseImage once STORAGE_READ is granted.
        if (!checkDynamicPermission("STORAGE_READ")) {
            requestDynamicPermission("STORAGE_READ");
            return;
        }
        doChooseImage();
    }

    @Override
    @JSMethod(uiThread = true)
    public void onActivityResult(int requestCode, int resultCode, Intent uri) {
        super.onActivityResult(requestCode, resultCode, uri);
        if (mChooseCallBack == null) {
            return;
        }
        if (requestCode == PICK_IMAGE_CODE) {
            chooseImageCallback();
        } else if (requestCode == TAKE_IMAGE_CODE) {
            chooseImageFromCameraCallback(resultCode);
        }
    }

    /**
     * Reads the static result list that the album picker filled in onChooseImage; a null list is
     * treated as a cancel. With compression on, each picked file is re-encoded at quality 80 into
     * a new cache file and that copy is reported, so the picked file is left as it is. The
     * reported size is the one the picker recorded before that compression.
     */
    private void chooseImageCallback() {
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleCallBackFail("mQASDKInstance can not cast to FastSDKInstance");
            return;
        }
        List<String> allAlbums = new ArrayList<>();
        ArrayList<TempFileInfo> tempImageArray = new ArrayList<>();
        if (SearchResultCache.resultList != null) {
            for (int i = 0; i < SearchResultCache.resultList.size(); i++) {
                HashMap<String, String> imageInfo = SearchResultCache.resultList.get(i);
                TempFileInfo tempFileInfo = new TempFileInfo();
                String path = SystemUtils3.castTo(imageInfo.get("path"), String.class,
                        true);
                // The copy replaces the reported path only when compression returns non-null. If
                // the source is missing or compression fails, the original picked file is reported
                // instead.
                if (isCompress) {
                    File file = new File(path);
                    FilePathResolver appContext = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
                    if (file.exists() && appContext != null) {
                        // The index i keeps the names distinct when several images are compressed
                        // within the same millisecond.
                        File saveFile = new File(appContext.getCacheDir() + "/",
                                "image_" + System.currentTimeMillis() + "_" + i + ".jpeg");
                        if (compressImageImpl(path, DEFAULT_QUALITY, saveFile) != null) {
                            path = saveFile.getPath();
                        }
                    }
                }
                String internalPath = FileUtils2.toInternalUri(((FastSDKInstance) mQASDKInstance).getNativeBridge(),
                        path);
                allAlbums.add(internalPath);
                tempFileInfo.path = internalPath;
                String size = SystemUtils3.castTo(imageInfo.get("size"), String.class, true);
                // onChooseImage always stores the size as a decimal string, with "0" when it
                // cannot be found. A missing entry is reported as 0.
                if (size != null) {
                    tempFileInfo.size = Long.parseLong(size);
                } else {
                    tempFileInfo.size = 0L;
                }
                tempImageArray.add(tempFileInfo);
            }
            JSONObject result = new JSONObject();
            result.put(TEMP_FILE_PATHS, allAlbums);
            JSONArray tempFileArray = new JSONArray();
            for (TempFileInfo tempFileInfo : tempImageArray) {
                JSONObject tempFileObj = new JSONObject();
                tempFileObj.put("path", tempFileInfo.path);
                tempFileObj.put("size", tempFileInfo.size);
                tempFileArray.add(tempFileObj);
            }
            result.put(TEMP_FILE, tempFileArray);
            mChooseCallBack.invoke(Result.builder().success(result));
        } else {
            handleCallBackFail("User cancel");
        }
    }

    /**
     * Reports the one photo at mCurrImgPath. Unlike the album flow, compression here writes over
     * the camera file itself, so size is read again afterwards. A photo whose file is missing is
     * still reported, with size 0.
     */
    private void chooseImageFromCameraCallback(int resultCode) {
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleCallBackFail("mQASDKInstance can not cast to FastSDKInstance");
            return;
        }
        List<String> allPhotos = new ArrayList<>();
        List<TempFileInfo> tempImageArray = new ArrayList<>();
        if (Activity.RESULT_OK == resultCode && !TextUtils.isEmpty(mCurrImgPath)) {
            File file = new File(mCurrImgPath);
            long size;
            if (file.exists()) {
                size = file.length();
                if (isCompress) {
                    // Both source and destination are the same file. getBitmap fully decodes the
                    // image before the output stream opens and truncates it, and the return value
                    // is ignored.
                    compressImageImpl(mCurrImgPath, DEFAULT_QUALITY, file);
                    size = file.length();
                }
                try {
                    // Also adds the photo to the device's media store. Any exception is swallowed
                    // so the JS result still goes out.
                    MediaStore.Images.Media.insertImage(mQASDKInstance.getContext().getContentResolver(),
                            file.getCanonicalPath(), file.getName(), null);
                } catch (Exception exception) {
                }
            } else {
                size = 0L;
            }
            String internalPath = FileUtils2.toInternalUri(((FastSDKInstance) mQASDKInstance).getNativeBridge(),
                    mCurrImgPath);
            allPhotos.add(internalPath);
            tempImageArray.add(new TempFileInfo(size, internalPath));
            JSONObject result = new JSONObject();
            result.put(TEMP_FILE_PATHS, allPhotos);
            JSONArray tempFileArray = new JSONArray();
            for (TempFileInfo tempFileInfo : tempImageArray) {
                JSONObject tempFileObj = new JSONObject();
                tempFileObj.put("path", tempFileInfo.path);
                tempFileObj.put("size", tempFileInfo.size);
                tempFileArray.add(tempFileObj);
            }
            result.put(TEMP_FILE, tempFileArray);
            mChooseCallBack.invoke(Result.builder().success(result));
            // Cleared after reporting, so a later camera result cannot pick up this path again.
            mCurrImgPath = "";
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCurrImgPath = "";
            handleCallBackFail("User cancel");
        }
    }

    /**
     * When both sources are allowed, the album picker is shown, and hasCamera tells it to offer
     * its own camera entry. Camera only adds the CAMERA app-level check before takePhoto, and that
     * grant resumes in onRequestDynamicPermissionResult.
     */
    private void doChooseImage() {
        if (hasCamera && hasAlbum) {
            pickImage();
        } else if (hasCamera) {
            if (!checkDynamicPermission("CAMERA")) {
                requestDynamicPermission("CAMERA");
                return;
            }
            takePhoto();
        } else if (hasAlbum) {
            pickImage();
        } else {
            handleCallBackFail("chooseImage fail, input parameter sourceType is illegal");
        }
    }

    /**
     * Builds the target <external files dir>/fastappEngine/<package>/Img/Img_<date-time>.jpg and
     * starts the system camera with that file as its output. The early returns for a missing
     * external directory, a non-FastSDKInstance or a failed mkdirs invoke no callback.
     */
    private void takePhoto() {
        // System CAMERA permission, plus storage below Android R. A request made here comes back
        // in onRequestPermissionsResult with code 501, which calls takePhoto again.
        if (!checkCameraPermission()) {
            requestCameraPermission();
            return;
        }
        Context context = mQASDKInstance.getContext();
        File dirPath = context.getExternalFilesDir(null);
        String compliPath = null;
        if (dirPath != null) {
            compliPath = dirPath.getPath() + File.separator + "fastappEngine";
        }
        if (compliPath == null) {
            return;
        }

        File imgFilePath = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance fastSdkInstance = (FastSDKInstance) mQASDKInstance;
            imgFilePath = new File(compliPath, fastSdkInstance.getPackageInfo().getPackageName()
                    + File.separator + FILE_NAME_IMG);
        }
        if (imgFilePath == null) {
            return;
        }
        if (!imgFilePath.exists()) {
            boolean result = imgFilePath.mkdirs();
            if (!result) {
                return;
            }
        }
        // Stored before the camera starts because the result intent is not read.
        // chooseImageFromCameraCallback finds the photo only through this field.
        mCurrImgPath = imgFilePath.getPath() + "/"
                + getPhotoFileName(FILE_NAME_IMG) + ".jpg";
        File imageFile = new File(mCurrImgPath);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = getUriToSysMedia(context, imageFile, intent);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        try {
            // The camera is launched only from an Activity context, and TAKE_IMAGE_CODE routes its
            // result to chooseImageFromCameraCallback.
            if (mQASDKInstance.getContext() instanceof Activity) {
                ActivityStarter.startActivityForResult(SystemUtils3
                        .castTo(mQASDKInstance.getContext(), Activity.class, false), intent,
                        "webappTakePhoto", "", TAKE_IMAGE_CODE);
            }
        } catch (Exception exception) {
            handleCallBackFail("chooseImage fail, can not start camera");
        }
    }

    /**
     * The single quotes make the name a literal inside the date pattern, so "Img" becomes "Img_"
     * followed by yyyyMMdd_HHmmss. Two shots within the same second get the same name.
     */
    private String getPhotoFileName(String fileName) {
        return DateUtils2.getCurrentDate("'" + fileName
                + "'_yyyyMMdd_HHmmss", Locale.getDefault());
    }

    /**
     * Returns the text after the last dot. For example, "a.b.png" gives "png", while "photo." (dot
     * equals length) and "photo" (lastIndexOf -1, dot 0) both give "".
     */
    public String getImageFileExt(String filePath) {
        String extension = "";
        if (filePath != null) {
            int dot = filePath.lastIndexOf(".") + 1;
            if ((dot > 0) && (dot < filePath.length())) {
                extension = filePath.substring(dot);
            }
        }
        return extension;
    }

    /**
     * Maps EXIF orientation tag values 2 to 8 to names. "1" and any unrecognized string give "up".
     * A null argument cannot be switched on, so callers replace null with "1" first.
     */
    private String getImageOrientation(String orientation) {
        switch (orientation) {
            case "2":
                orientation = "up-mirrored";
                break;
            case "3":
                orientation = "down";
                break;
            case "4":
                orientation = "down-mirrored";
                break;
            case "5":
                orientation = "left-mirrored";
                break;
            case "6":
                orientation = "right";
                break;
            case "7":
                orientation = "right-mirrored";
                break;
            case "8":
                orientation = "left";
                break;
            default:
                orientation = "up";
                break;
        }
        return orientation;
    }

    /**
     * Used for network images. Width, height and MIME type come from the bounds decode in
     * downloadImage, and orientation is always "up" because EXIF is not read for downloads.
     * "image/png" is reported as type "png".
     */
    private void handleInternetImageCallback(String realPath, JSCallback callback,
                                             BitmapFactory.Options opts) {
        JSONObject result = new JSONObject();
        result.put("path", realPath);
        result.put("width", opts.outWidth);
        result.put("height", opts.outHeight);
        String temp = opts.outMimeType;
        result.put("type", temp == null ? "" : temp.substring("image/".length()));
        result.put("orientation", getImageOrientation("1"));
        callback.invoke(Result.builder().success(result));
    }

    /**
     * Returns null for a missing or unsuccessful response and closes the unsuccessful one. A
     * successful body stream is returned open, and the caller closes it.
     */
    private InputStream getInputStreamFromResponse(Response response) {
        if (response == null || !response.isSuccessful()) {
            if (response != null) {
                response.close();
            }
            return null;
        }
        ResponseBody body = response.body();
        if (body != null) {
            return body.byteStream();
        }
        return null;
    }

    /**
     * http and https sources (case-sensitive test, unlike changeRealPath) are fetched
     * asynchronously with the shared OkHttp client, and the callback fires from the HTTP callback
     * rather than before this method returns. Other sources are resolved through
     * FileUtils2.resolveUri and then read either as a plain file path or through the content
     * resolver.
     */
    @JSMethod(uiThread = true)
    public void getImageInfo(JSONObject paramsObj, JSCallback callback) {
        isChooseImage = false;
        mChooseCallBack = callback;
        String srcPath;
        boolean isNetPath = false;
        if (paramsObj != null && paramsObj.containsKey("src")) {
            srcPath = paramsObj.getString("src");
            if (TextUtils.isEmpty(srcPath)) {
                handleCallBackFail("getImageInfo fail, input parameter is illegal");
                return;
            }
            if (srcPath.startsWith("http://") || srcPath.startsWith("https://")) {
                isNetPath = true;
            } else {
                srcPath = FileUtils2.resolveUri(mQASDKInstance, srcPath);
            }
        } else {
            handleCallBackFail("getImageInfo fail, get image information " +
                    "must have src value");
            return;
        }
        if (srcPath == null) {
            handleCallBackFail("getImageInfo fail, input parameter is illegal");
            return;
        }
        InputStream inputStream = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the header is decoded, which fills outWidth, outHeight and outMimeType without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            if (isNetPath) {
                String originalUrl = srcPath;
                Request.Builder builder = new Request.Builder();
                Request request = builder.url(originalUrl).build();
                OkHttpClient httpClient = HttpClientManager.getInstance().getClient();
                // This method returns before the download finishes. The finally block below closes
                // only the outer inputStream, which is still null on this branch.
                httpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        JSONObject failResult = new JSONObject();
                        failResult.put("errMsg", "download internet image fail, msg: "
                                + e.getMessage());
                        callback.invoke(Result.builder().fail(failResult));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) {
                        try {
                            InputStream inputStream = getInputStreamFromResponse(response);
                            // The downloaded copy's internal URI is reported when available. A
                            // null return falls back to the original URL.
                            String realPath = downloadImage(inputStream, opts);
                            if (realPath == null) {
                                realPath = originalUrl;
                            }
                            handleInternetImageCallback(realPath, callback, opts);
                            IoUtils3.closeQuietly(inputStream);
                        } catch (Throwable throwable) {
                            handleCallBackFail("get image info fail: " + throwable.getMessage());
                        }
                    }
                });
            } else {
                // A plain path must exist before decoding. A URI with a scheme goes through the
                // content resolver, which requires the context to be an Activity.
                if (!FileUtils2.hasUriScheme(srcPath)) {
                    File pictureFile = new File(srcPath);
                    if (!pictureFile.exists()) {
                        handleCallBackFail("getImageInfo fail, file not found");
                        return;
                    }
                    BitmapFactory.decodeFile(srcPath, opts);
                } else {
                    ContentResolver resolver = SystemUtils3
                            .castTo(mQASDKInstance.getContext(), Activity.class, true)
                            .getContentResolver();
                    inputStream = resolver.openInputStream(Uri.parse(srcPath));
                    BitmapFactory.decodeStream(inputStream, null, opts);
                }
                JSONObject result = new JSONObject();
                result.put("path", srcPath);
                result.put("width", opts.outWidth);
                result.put("height", opts.outHeight);
                String type = opts.outMimeType;
                result.put("type", type == null ? "" : type.substring("image/".length()));
                try {
                    // ExifInterface here reads from a file path. If construction or reading
                    // throws, the orientation key is left out of the result. A file without the
                    // tag reports "up".
                    ExifInterface exifInterface = new ExifInterface(srcPath);
                    String exifOrientation = exifInterface.getAttribute(ExifInterface
                            .TAG_ORIENTATION);
                    exifOrientation = exifOrientation == null ? "1" : exifOrientation;
                    result.put("orientation", getImageOrientation(exifOrientation));
                } catch (Exception exception) {
                }
                callback.invoke(Result.builder().success(result));
            }
        } catch (Exception exception) {
            // Covers opening the stream and the decode on the local branch. Download errors are
            // reported from the HTTP callbacks instead.
            handleCallBackFail("getImageInfo fail, decode file error");
        } finally {
            IoUtils3.closeQuietly(inputStream);
        }
    }

    /**
     * save image
     */
    @JSMethod(uiThread = true)
    public void saveImageToPhotosAlbum(JSONObject paramsObj, JSCallback callback) {
        // Two permission gates run in order: the app-level WRITE_EXTERNAL_STORAGE group with the
        // writePhotosAlbum scope reason, then, below Android R, the system storage permission.
        // Each deferred path resumes at doSaveImage.
        isChooseImage = false;
        isSaveImage = true;
        mChooseCallBack = callback;
        if (paramsObj == null || !paramsObj.containsKey(TAG_FILEPATH)) {
            handleCallBackFail("saveImageToPhotoAlbum fail, save image must contain filePath value");
            return;
        }
        // Saved before either request so the asynchronous grant callbacks can pass it to
        // doSaveImage.
        this.paramsObj = paramsObj;
        if (!checkDynamicPermission("WRITE_EXTERNAL_STORAGE")) {
            requestDynamicPermission("WRITE_EXTERNAL_STORAGE",
                    PermissionScopeUtils.getScopeReason("scope.writePhotosAlbum"));
            return;
        }
        if (!checkStoragePermission()) {
            requestStoragePermission();
            return;
        }
        doSaveImage(paramsObj);
    }

    /**
     * Resolves filePath to a local file, copies it into the public Pictures/<package>/ folder
     * under the name from getImagePath, and then asks the media scanner to index the copy so
     * gallery apps see it. A null path, a missing source, an empty target name or a copy
     * IOException each report failure.
     */
    private void doSaveImage(JSONObject paramsObj) {
        String filePath = paramsObj.getString(TAG_FILEPATH);
        String destPath = FileUtils2.resolveUri(mQASDKInstance, filePath);
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleCallBackFail("mQASDKInstance can not cast to FastSDKInstance");
            return;
        }
        if (destPath != null) {
            File src = new File(destPath);
            if (src.exists()) {
                String destImagePath = getImagePath(src);
                if (TextUtils.isEmpty(destImagePath)) {
                    handleCallBackFail("saveImgToAlbum fail");
                    return;
                }
                try {
                    FileUtils2.copyFile(destPath, destImagePath);
                    mQASDKInstance.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destImagePath)));
                    handleCallBackSuccess("saveImageToPhotoAlbum: ok");
                } catch (IOException exception) {
                    handleCallBackFail("saveImgToAlbum fail");
                }
            } else {
                handleCallBackFail("saveImgToAlbum fail, no image exist");
            }
        } else {
            handleCallBackFail("saveImgToAlbum fail, filePath is null.");
        }
    }

    /**
     * Names the copy with FontManager.hashSha256 of the source file name plus its extension, or
     * ".jpg" when there is none. For example, "cat.png" becomes <hash>.png, or <hash>_<millis>.png
     * when that name is already taken. Returns null when the instance is not a FastSDKInstance.
     */
    private String getImagePath(File src) {
        String ext = getImageFileExt(src.getName());
        FastSDKInstance sdkInstance = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            sdkInstance = (FastSDKInstance) mQASDKInstance;
        }
        if (sdkInstance != null) {
            String destImageName = FontManager.hashSha256(src.getName())
                    + (TextUtils.isEmpty(ext) ? ".jpg" : "." + ext);
            String destImagePath = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getPath()
                    + "/" + sdkInstance.getPackageInfo().getPackageName() + "/";
            File file = new File(destImagePath, destImageName);
            String imageNameAppend = "";
            // The hash depends only on the file name, so different files with the same name map to
            // the same base name. The millisecond suffix separates them.
            if (file.exists()) {
                imageNameAppend = "_" + System.currentTimeMillis();
            }
            String finalImagePath = destImagePath + destImageName;
            if (!TextUtils.isEmpty(imageNameAppend)) {
                finalImagePath = destImagePath + FontManager.hashSha256(src.getName())
                        + imageNameAppend + (!TextUtils.isEmpty(ext) ? "." + ext : ".jpg");
            }
            return finalImagePath;
        }
        return null;
    }

    /**
     * Requires a non-empty urls array. Each entry goes through changeRealPath, and null results
     * are dropped. "current" defaults to the first url and is not checked against the list.
     * Success is reported as soon as the viewer activity's start call returns.
     */
    @JSMethod(promise = false, uiThread = true)
    public void previewImage(JSONObject paramsObj, JSCallback callback) {
        isChooseImage = false;
        this.mChooseCallBack = callback;
        List<String> images = null;
        if (paramsObj != null && paramsObj.containsKey("urls")) {
            try {
                JSONArray array = paramsObj.getJSONArray("urls");
                images = array.toJavaList(String.class);
            } catch (Exception e) {
            }
            if (images == null || images.isEmpty()) {
                handleCallBackFail("previewImage fail, no pictures to preview");
                return;
            }
            if (mQASDKInstance != null && mQASDKInstance.getUIContext() != null) {
                String firstImage;
                if (paramsObj.containsKey("current")) {
                    firstImage = paramsObj.getString("current");
                } else {
                    firstImage = images.get(0);
                }
                firstImage = changeRealPath(firstImage);
                ArrayList<String> imageList = new ArrayList<String>();
                for (int i = 0; i < images.size(); i++) {
                    String image = images.get(i);
                    if (image == null) {
                        continue;
                    }
                    image = changeRealPath(image);
                    if (image == null) {
                        continue;
                    }
                    imageList.add(image);
                }

                Context context = mQASDKInstance.getUIContext();
                Intent intent = new Intent(context, ImgViewerActivity.class);
                if (!(mQASDKInstance instanceof FastSDKInstance)) {
                    handleCallBackFail("mQASDKInstance can not cast to FastSDKInstance");
                    return;
                }
                intent.putExtra("package_name", ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName());
                intent.putExtra("current_item_key", firstImage);
                intent.putStringArrayListExtra("image_array_key", imageList);

                try {
                    ActivityStarter.startActivity(context, intent, "webappPreviewImage", "");
                    handleCallBackSuccess("previewImage: ok");
                } catch (ActivityNotFoundException ex) {
                    handleCallBackFail("previewImage fail, no image viewer activity");
                }
            } else {
                handleCallBackFail("previewImage fail, context is not ok");
            }
        } else {
            handleCallBackFail("previewImage fail, preview image must have urls value");
        }
    }

    /**
     * compress image
     */
    @JSMethod(uiThread = true)
    public void compressImage(JSONObject paramsObj, JSCallback callback) {
        // Re-encodes src as JPEG into a new cache file named image_<millis>.jpeg and returns its
        // internal URI as tempFilePath. quality must be a JSON number, so a string such as "50"
        // fails.
        isChooseImage = false;
        mChooseCallBack = callback;
        if (paramsObj == null || !paramsObj.containsKey("src")) {
            handleCallBackFail("compressImage fail, compress image infomation must have src value");
            return;
        }
        String src = paramsObj.getString("src");
        src = changeRealPath(src);
        if (src == null) {
            handleCallBackFail("compressImage fail, src not exist.");
            return;
        }
        int quality = DEFAULT_QUALITY;
        if (paramsObj.containsKey("quality")) {
            Object view = paramsObj.get("quality");
            if (view instanceof Number) {
                try {
                    quality = paramsObj.getInteger("quality");
                } catch (JSONException exception) {
                    handleCallBackFail("compressImage fail, input parameter quality is illegal.");
                    return;
                }
            } else {
                handleCallBackFail("compressImage fail, input parameter quality is illegal.");
                return;
            }
        }
        // The range check runs before the floor. For example, 150 or -5 becomes 80, 10 becomes 30,
        // and 55 stays 55.
        if (quality < 0 || quality > 100) {
            quality = DEFAULT_QUALITY;
        }
        if (quality < MINI_QUALITY) {
            quality = MINI_QUALITY;
        }

        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleCallBackFail("mQASDKInstance can not cast to FastSDKInstance");
            return;
        }
        FilePathResolver appContext = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
        if (appContext == null) {
            handleCallBackFail("compressImage fail, get appContext failed.");
            return;
        }
        String imageFileName = "image" + "_" + System.currentTimeMillis() + ".jpeg";
        String savePath = appContext.getCacheDir() + "/";
        File saveFile = new File(savePath, imageFileName);
        try {
            // createNewFile returns false if a file with that name already exists, for example
            // when two calls land in the same millisecond.
            if (!saveFile.createNewFile()) {
                handleCallBackFail("compressImage fail, create file failed.");
                return;
            }
        } catch (Exception exception) {
            handleCallBackFail("compressImage fail, create file failed.");
            return;
        }
        String compressImagePath = compressImageImpl(src, quality, saveFile);
        JSONObject result = new JSONObject();
        if (compressImagePath != null) {
            result.put("tempFilePath", compressImagePath);
            callback.invoke(Result.builder().success(result));
        } else {
            handleCallBackFail("compressImage fail, fail to compress image.");
        }
    }

    /**
     * Decodes the full bitmap, writes it as JPEG into saveFile, runs a media scan on the result
     * and returns its internal URI. The result is null when decoding, opening or writing fails.
     * saveFile may be the source file itself, as in the camera flow.
     */
    private String compressImageImpl(String sourceImgPath, int quality, File saveFile) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap bitmap;
        String destPath;
        try {
            bitmap = getBitmap(sourceImgPath, opts);
            if (bitmap == null) {
                return null;
            }
        } catch (OutOfMemoryError error) {
            return null;
        }
        // getBitmap's decode has filled opts.outMimeType. Only JPEG sources get the requested
        // quality, while others such as PNG are encoded at 100.
        if (!("image/jpeg".equals(opts.outMimeType))) {
            quality = 100;
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(saveFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException exception) {
            return null;
        } catch (IOException exception) {
            return null;
        } finally {
            IoUtils3.closeQuietly(fileOutputStream);
            // Recycled in the finally block because the bitmap is not used after encoding, whether
            // or not the write succeeded.
            bitmap.recycle();
        }
        try {
            destPath = saveFile.getCanonicalPath();
        } catch (IOException exception) {
            exception.toString();
            destPath = null;
        }
        mQASDKInstance.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + destPath)));

        // Without a FastSDKInstance, a null resolver is passed to the URI conversion.
        return FileUtils2.toInternalUri(mQASDKInstance instanceof FastSDKInstance
                ? ((FastSDKInstance) mQASDKInstance).getNativeBridge() : null, destPath);
    }

    /**
     * Decodes full pixels, so the caller's options end up with both the bitmap and its MIME type.
     * Paths without a scheme use decodeFile. URIs with a scheme are opened through the content
     * resolver, but only when the context is an Activity, otherwise the result is null. Stream
     * errors and OutOfMemoryError also give null.
     */
    private Bitmap getBitmap(String sourceImgPath, BitmapFactory.Options options) {
        Bitmap bitmap = null;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        try {
            if (!(FileUtils2.hasUriScheme(sourceImgPath))) {
                bitmap = BitmapFactory.decodeFile(sourceImgPath, options);
            } else {
                if (mQASDKInstance.getContext() instanceof Activity) {
                    ContentResolver resolver = SystemUtils3.castTo(mQASDKInstance.getContext(),
                            Activity.class, true).getContentResolver();
                    InputStream in = null;
                    try {
                        in = resolver.openInputStream(Uri.parse(sourceImgPath));
                        bitmap = BitmapFactory.decodeStream(in, null, options);
                    } catch (FileNotFoundException e) {
                        return null;
                    } catch (Exception e) {
                        return null;
                    } finally {
                        IoUtils3.closeQuietly(in);
                    }
                }
            }
        } catch (OutOfMemoryError error) {
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }


    /**
     * Sends a fail result whose errMsg is the given text to whichever callback the latest JS call
     * stored.
     */
    private void handleCallBackFail(String errMsg) {
        JSONObject result = new JSONObject();
        result.put("errMsg", errMsg);
        mChooseCallBack.invoke(Result.builder().fail(result));
    }

    /**
     * The success message also goes under the errMsg key, for example "previewImage: ok".
     */
    private void handleCallBackSuccess(String errMsg) {
        JSONObject result = new JSONObject();
        result.put("errMsg", errMsg);
        mChooseCallBack.invoke(Result.builder().success(result));
    }

    private String changeRealPath(String srcPath) {
        if (srcPath == null) {
            return null;
        }
        String path = srcPath.toLowerCase(Locale.US);
        if (!path.startsWith("http://") && !path.startsWith("https://")) {
            srcPath = FileUtils2.resolveUri(mQASDKInstance, srcPath);
        }
        if (srcPath == null) {
            return null;
        } else if (srcPath.startsWith("/")) {
            srcPath = "file://" + srcPath;
        }
        return srcPath;
    }

    /**
     * Passes the count and camera flag to onChooseImage in a Bundle. Nothing happens without an
     * Activity context, and any exception is swallowed without a JS callback.
     */
    private void pickImage() {
        Bundle options = new Bundle();
        options.putInt("count", imageCount);
        options.putBoolean("hasCamera", hasCamera);
        try {
            if (mQASDKInstance.getContext() instanceof Activity) {
                onChooseImage(SystemUtils3.castTo(mQASDKInstance.getContext(), Activity.class, false), options);
            }
        } catch (Exception exception) {
        }

    }

    /**
     * Copies the response into cache/image_<millis>.jpg while keeping a second, in-memory copy of
     * all the bytes. It then decodes the caller's opts from memory, which gives bounds only since
     * getImageInfo set inJustDecodeBounds. Returns the file's internal URI, or null on
     * IOException, OutOfMemoryError or a missing resolver. The .jpg extension is used whatever the
     * real format is.
     */
    private String downloadImage(InputStream in, BitmapFactory.Options opts) {
        if (!(mQASDKInstance instanceof FastSDKInstance)) {
            handleCallBackFail("mQASDKInstance can not cast to FastSDKInstance");
            return null;
        }
        FilePathResolver appContext = ((FastSDKInstance) mQASDKInstance).getNativeBridge();
        if (appContext != null) {
            String savePath = appContext.getCacheDir() + "/image_" + System.currentTimeMillis() + ".jpg";
            BufferedInputStream inStream = null;
            FileOutputStream fos = null;
            ByteArrayOutputStream baos = null;
            try {
                inStream = new BufferedInputStream(in);
                fos = new FileOutputStream(savePath);
                baos = new ByteArrayOutputStream();
                byte[] buf = new byte[1024 * 10];
                while (true) {
                    int size = inStream.read(buf);
                    if (size == -1) {
                        break;
                    }
                    fos.write(buf, 0, size);
                    baos.write(buf, 0, size);
                }
                fos.flush();
                baos.flush();
                InputStream bInputStream = new ByteArrayInputStream(baos.toByteArray());
                BitmapFactory.decodeStream(bInputStream, null, opts);
                fos.close();
                baos.close();
                inStream.close();
                return FileUtils2.toInternalUri(appContext, savePath);
            } catch (IOException e) {
                return null;
            } catch (OutOfMemoryError e) {
                return null;
            } finally {
                IoUtils3.closeQuietly(fos);
                IoUtils3.closeQuietly(baos);
                IoUtils3.closeQuietly(inStream);
            }
        }
        return null;
    }

    /**
     * Looks up this process's name by matching its pid among the running processes. Returns ""
     * when the service or the list is unavailable or nothing matches.
     */
    private String getProcessName(Activity context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        if (context.getSystemService(Context.ACTIVITY_SERVICE) instanceof ActivityManager) {
            ActivityManager manager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
            if (infos == null) {
                return "";
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
                if (appProcess != null && appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
        }
        return processName;
    }

    /**
     * Opens the album picker in multiple-choice mode with three columns, a limit of count images
     * and an optional camera entry. PICK_IMAGE_CODE routes the activity result to
     * chooseImageCallback. The result callback turns each AlbumFile with a path into a map of path
     * and size string. A recorded size of 0 falls back to the file's length, or "0" when the file
     * is missing.
     */
    private void onChooseImage(Activity activity, @NonNull Bundle options) {
        if (mImageHandle == null) {
            return;
        }
        if (activity == null) {
            return;
        }
        ClassResolver.setProcessName(getProcessName(activity));
        int count = options.getInt("count");
        ResultCallback2<String> canceledResult = new ResultCallback2<String>() {
            @Override
            public void onResult(@NonNull String result) {
                mImageHandle.clear();
            }
        };
        Album.ChoiceWrapper<ArrayList<AlbumFile>> imageMultipleWrapper = Album.image(activity).multipleChoice()
                .camera(options.getBoolean("hasCamera"))
                .columnCount(3)
                .selectCount(count)
                .afterFilterVisibility(true)
                .onResult(new ResultCallback2<ArrayList<AlbumFile>>() {
                    @Override
                    public void onResult(@NonNull ArrayList<AlbumFile> result) {
                        ArrayList<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
                        for (int i = 0; i < result.size(); i++) {
                            AlbumFile albumFile = result.get(i);
                            if (albumFile.getPath() != null) {
                                HashMap<String, String> imageInfo = new HashMap<String, String>();
                                imageInfo.put("path", albumFile.getPath());
                                if (albumFile.getSize() != 0) {
                                    imageInfo.put("size", Long.toString(albumFile.getSize()));
                                } else {
                                    File fd = new File(albumFile.getPath());
                                    if (fd.exists()) {
                                        imageInfo.put("size", Long.toString(fd.length()));
                                    } else {
                                        imageInfo.put("size", "0");
                                    }
                                }
                                imageList.add(imageInfo);
                            }
                        }
                        // Puts the results into the shared static cache that chooseImageCallback
                        // reads, instead of returning them directly.
                        mImageHandle.updateResultList(imageList);
                    }
                }).onCancel(canceledResult);
        imageMultipleWrapper.start(PICK_IMAGE_CODE);
    }

    /**
     * The package name stays null when the instance is not a FastSDKInstance. This is where
     * mDynamicPermission gets created, which requestDynamicPermission depends on.
     */
    private boolean checkDynamicPermission(String permission) {
        String packageName = null;
        if (mQASDKInstance instanceof FastSDKInstance) {
            packageName = ((FastSDKInstance) mQASDKInstance).getPackageInfo().getPackageName();
        }
        if (mDynamicPermission == null) {
            mDynamicPermission = new DynamicPermission(mQASDKInstance.getContext());
        }
        return mDynamicPermission.checkPermission(packageName, permission);
    }

    /**
     * Resumes the flow that asked for an app-level permission. mCurrHandlePermission names the
     * last requested group, and the flags say which JS method started it. A STORAGE_READ grant
     * resumes doChooseImage. A WRITE_EXTERNAL_STORAGE grant still needs
     * the system storage permission below Android R. Every other case, including a grant that
     * matches no branch, reports failure.
     */
    @Override
    public void onRequestDynamicPermissionResult(boolean isAgree) {
        if (isAgree && "CAMERA".equals(mCurrHandlePermission)) {
            takePhoto();
        } else if (isAgree && (isChooseImage) && "STORAGE_READ"
                .equals(mCurrHandlePermission)) {
            doChooseImage();
        } else if (isAgree && (isSaveImage) && "WRITE_EXTERNAL_STORAGE"
                .equals(mCurrHandlePermission)) {
            if (!checkStoragePermission()) {
                requestStoragePermission();
            } else {
                doSaveImage(paramsObj);
            }
        } else {
            handleCallBackFail("user denied and no permission!");
        }
    }

    /**
     * True only when CAMERA is granted and, below Android R, WRITE_EXTERNAL_STORAGE is granted
     * too. From R on, storage counts as granted.
     */
    private boolean checkCameraPermission() {
        boolean cameraPermission = false;
        boolean storagePermission = true;
        cameraPermission = PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // storage permission is only needed below Android 11
            storagePermission = PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.
                    WRITE_EXTERNAL_STORAGE);
        }
        return cameraPermission && storagePermission;
    }

    private boolean checkStoragePermission() {
        boolean storagePermission = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // storage permission is only needed below Android 11
            storagePermission = PermissionUtils2.hasPermission(mQASDKInstance.getContext(), Manifest.permission.
                    WRITE_EXTERNAL_STORAGE);
        }
        return storagePermission;
    }

    private void requestDynamicPermission(String permissionGroup) {
        requestDynamicPermission(permissionGroup, null);
    }

    /**
     * mCurrHandlePermission is set before the request so the listener callback knows which group
     * it is answering. The scope may be null, as it is for every request that comes through the
     * one-argument overload.
     */
    private void requestDynamicPermission(String permissionGroup, String permissionScope) {
        if (mDynamicPermission != null) {
            mCurrHandlePermission = permissionGroup;
            mDynamicPermission.requestDynamicPermissionWithReason(mQASDKInstance,
                    this, permissionGroup, permissionScope);
        }
    }

    /**
     * 501 is the code onRequestPermissionsResult matches to resume takePhoto. Below Android R,
     * storage is requested together with CAMERA, and each callback forwards straight to
     * onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        final int REQUEST_CODE = 501;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            PermissionUtils2.requestPermissions(mQASDKInstance,
                    new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE, new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions,
                                                         int[] grantResults) {
                            onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    });
        } else {
            PermissionUtils2.requestPermissions(mQASDKInstance,
                    new String[]{
                        Manifest.permission.CAMERA},
                    REQUEST_CODE, new PermissionUtils2.PermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions,
                                                         int[] grantResults) {
                            onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    });
        }
    }

    /**
     * 41 is the code onRequestPermissionsResult matches to resume doSaveImage with the saved
     * paramsObj.
     */
    private void requestStoragePermission() {
        final int REQUEST_CODE = 41;
        PermissionUtils2.requestPermissions(mQASDKInstance,
                new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_CODE, new PermissionUtils2.PermissionCallback() {
                    @Override
                    public void onPermissionCallback(int requestCode, String[] permissions,
                                                     int[] grantResults) {
                        onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                });
    }

    /**
     * Only the first grant result decides. For the camera request below Android R that entry is
     * CAMERA, so both permissions are checked again before takePhoto runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        boolean permission = false;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permission = true;
        }
        if (permission) {
            if (501 == requestCode) {
                if (checkCameraPermission()) {
                    takePhoto();
                } else {
                    handleCallBackFail("user denied and no permission!");
                }
            } else if (41 == requestCode) {
                doSaveImage(paramsObj);
            }
        } else {
            handleCallBackFail("user denied and no permission!");
        }
        // Runs after the module's own handling, whether or not permission was granted.
        PermissionUtils2.handlePermissionResult(mQASDKInstance, permissions, grantResults);
    }

    /**
     * From Android N, the camera app gets a FileProvider content URI under the authority
     * "<package>.fileprovider" plus a read grant flag, because file URIs cannot be shared with
     * other apps there. That authority must match a provider declared for the app. setFlags
     * replaces any flags already on the intent. Older versions use a plain file URI.
     */
    private Uri getUriToSysMedia(Context mContext, File file, Intent intent) {
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            imageUri = androidx.core.content.FileProvider.getUriForFile(
                    mContext, mContext.
                            getPackageName() + ".fileprovider", file);
        } else {
            imageUri = Uri.fromFile(file);
        }
        return imageUri;

    }
}
