/*
 * Process-wide singleton that merges the app's res-*.json files into one JSON object and answers
 * dotted key lookups from it. On the first getValue, getResourceJSON lists the resources directory
 * under the app path and takes a qualifier from each file name. It ranks each qualifier against
 * the current orientation, night mode, device type, screen density or default, and drops files
 * that match none. The remaining files merge in ascending priority, so keys from higher-priority
 * files overwrite lower ones. The result stays in mResourceJSON until releaseResources or
 * resetResources clears it, and the scan also records whether any orientation-qualified file
 * exists.
 */
package com.huawei.quickapp.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ActivityStackLogger;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.I18nManager2;
import com.huawei.fastapp.core.FastSDKInstance;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class QAResourceHelper {

    private static final String TAG = "QAResourceHelper";

    private static final String RESOURCES = "resources";
    private static final String JSON_SUFFIX = ".json";
    private static final String RES_PREFIX = "res-";
    private static volatile QAResourceHelper sInstance;

    private Context mContext;
    private FastSDKInstance mFastSDKInstance;
    private JSONObject mResourceJSON;
    /**
     * Sticky once true; only releaseResources clears it, while resetResources leaves it set.
     */
    private boolean isRecreateNeededForOrientation = false;

    private QAResourceHelper(FastSDKInstance fastSDKInstance) {
        mContext = fastSDKInstance.getAppContext();
        mFastSDKInstance = fastSDKInstance;
    }

    private QAResourceHelper() {

    }

    /**
     * putAll merges only top-level keys. If two files both define "strings", the later file's
     * whole "strings" object replaces the earlier one.
     */
    private void fillResourceJSON(List<FileInformation> list, JSONObject resourceJSON) {
        if (list != null && list.size() > 0 && resourceJSON != null) {
            for (FileInformation fileInformation : list) {
                JSONObject jsonObject = getFile(fileInformation.getFilePath());
                resourceJSON.putAll(jsonObject);
            }
        }
    }

    private String getDensityName(Context context) {
        // Thresholds are checked from high to low, e.g. density 2.75 gives xhdpi and 0.75 gives
        // ldpi.
        double density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0D) {
            return Resource.Density.XXX_DPI;
        }
        if (density >= 3.0D) {
            return Resource.Density.XX_DPI;
        }
        if (density >= 2.0D) {
            return Resource.Density.X_DPI;
        }
        if (density >= 1.5D) {
            return Resource.Density.H_DPI;
        }
        if (density >= 1.0D) {
            return Resource.Density.M_DPI;
        }
        return Resource.Density.L_DPI;
    }

    /**
     * Returns an empty object when there is no SDK instance, the path is empty, the file is
     * missing or the content is blank. A JSON parse error leaves data as that empty object.
     */
    private JSONObject getFile(String resourceFileUri) {
        JSONObject data = new JSONObject();

        if (mFastSDKInstance == null) {
            return data;
        }

        if (TextUtils.isEmpty(resourceFileUri)) {
            return data;
        }

        if (!new File(resourceFileUri).exists()) {
            return data;
        }

        String content = QAFileUtils.loadFileOrAsset(resourceFileUri, null);

        if (I18nManager2.isBlank(content)) {
            return data;
        }

        try {
            data = JSON.parseObject(content);
        } catch (JSONException e) {
            // to avoid crash
        }

        return data;
    }


    /**
     * Double-checked locking on a volatile field. The argument is used only on the first call;
     * later calls return the instance bound to the first FastSDKInstance.
     */
    public static QAResourceHelper getInstance(FastSDKInstance fastSDKInstance) {
        if (sInstance == null) {
            synchronized (QAResourceHelper.class) {
                if (sInstance == null) {
                    sInstance = new QAResourceHelper(fastSDKInstance);
                }
            }
        }

        return sInstance;
    }

    /**
     * Checks orientation, theme, device, density and default in that order and returns the first
     * match. Anything else yields PRIORITY_MASK (-1), which the caller filters out. For example,
     * in landscape night mode "landscape" gives 10000, "dark" gives 1000, and "portrait" or
     * "light" give -1.
     */
    private int getPriority(String resFileStatus) {
        if (TextUtils.isEmpty(resFileStatus)) {
            return Resource.Priority.PRIORITY_MASK;
        }

        if (mContext == null) {
            return Resource.Priority.PRIORITY_MASK;
        }

        String lowerCaseStatus = resFileStatus.toLowerCase(Locale.getDefault());

        // Orientation status
        if (lowerCaseStatus.equals((ActivityStackLogger.isLandscape(mContext))
                ? Resource.Orientation.LANDSCAPE : Resource.Orientation.PORTRAIT)) {
            return Resource.Priority.ORIENTATION;
        }

        // Theme status
        if (lowerCaseStatus.equals((ActivityUtils.isNightModeActive(mContext))
                ? Resource.Theme.DARK : Resource.Theme.LIGHT)) {
            return Resource.Priority.THEME;
        }

        // Device status
        String deviceType = ActivityUtils.getDeviceCharacteristics().equals(Resource.Type.DEFAULT)
                ? Resource.Device.PHONE : ActivityUtils.getDeviceCharacteristics();

        if (lowerCaseStatus.equals(deviceType)) {
            return Resource.Priority.DEVICE;
        }

        // Density status
        if (lowerCaseStatus.equals(getDensityName(mContext))) {
            return Resource.Priority.DENSITY;
        }

        // Default status
        if (lowerCaseStatus.equals(Resource.Type.DEFAULT)) {
            return Resource.Priority.DEFAULT;
        }

        return Resource.Priority.PRIORITY_MASK;
    }

    private JSONObject getResourceJSON() {

        // mResourceJSON is assigned before any early return, so an empty result is cached and the
        // directory is not rescanned until a reset.
        if (mResourceJSON != null) {
            return mResourceJSON;
        }

        mResourceJSON = new JSONObject();

        String resourcePath = mFastSDKInstance.getPackageInfo().getAppPath()
                + File.separator + RESOURCES;

        if (TextUtils.isEmpty(resourcePath)) {
            return mResourceJSON;
        }

        File resPackage = new File(resourcePath);

        if (!resPackage.isDirectory()) {
            return mResourceJSON;
        }

        File[] files = resPackage.listFiles();

        if (files == null || files.length <= 0) {
            return mResourceJSON;
        }

        List<FileInformation> fileInformationList = new ArrayList<FileInformation>();

        for (File file : files) {
            String fileName = file.getName();
            if (fileName.endsWith(JSON_SUFFIX) && fileName.startsWith(RES_PREFIX)) {
                // "res-dark.json" yields the qualifier "dark".
                String fileStatus = fileName.substring(RES_PREFIX.length(),
                        fileName.length() - JSON_SUFFIX.length());
                // Runs for every res-*.json before the priority filter, so res-landscape.json sets
                // the flag even in portrait. The check is case-sensitive, unlike getPriority.
                setOrientationRecreateStatus(fileStatus);
                int priority = getPriority(fileStatus);

                if (priority > 0) {
                    FileInformation fileInformation = new FileInformation();
                    try {
                        fileInformation.set(file.getCanonicalPath(), priority);
                        fileInformationList.add(fileInformation);
                    } catch (IOException e) {
                        StringBuilder stringBuilder;
                        stringBuilder = new StringBuilder().append("getCanonicalPath exception: ");
                        stringBuilder.append(e.getMessage());
                    }
                }
            }
        }

        // Ascending order puts higher priorities last, so their keys win in fillResourceJSON.
        Collections.sort(fileInformationList, (o1, o2) -> o1.getPriority() - o2.getPriority());
        JSONObject resourceJson = new JSONObject();
        fillResourceJSON(fileInformationList, resourceJson);
        return parse(resourceJson);
    }

    private boolean isOrientationType(String fileName) {
        if (fileName.equals(Resource.Orientation.PORTRAIT)
                || fileName.equals(Resource.Orientation.LANDSCAPE)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the merged keys into the cached mResourceJSON and returns that object.
     */
    private JSONObject parse(JSONObject resJson) {
        if (resJson == null) {
            return new JSONObject();
        }
        for (String key : resJson.keySet()) {
            Object value = resJson.get(key);
            mResourceJSON.put(key, value);
        }

        return mResourceJSON;
    }

    private void setOrientationRecreateStatus(String fileName) {
        if (isRecreateNeededForOrientation) {
            return;
        } else {
            isRecreateNeededForOrientation = isOrientationType(fileName);
        }
    }

    /**
     * An empty key returns a new empty object, not null. With {"strings":{"title":"Hi"}},
     * "strings.title" gives "Hi" and "strings" gives the nested object. "strings.title.x" gives
     * null, because a non-object value is reached before the last segment.
     */
    public Object getValue(String key) {
        JSONObject resource = new JSONObject();
        if (TextUtils.isEmpty(key)) {
            return resource;
        }

        resource = getResourceJSON();
        String[] p = key.split("\\.");
        Object value = null;
        for (int i = 0; i < p.length; ++i) {
            value = resource.get(p[i]);
            if (value instanceof JSONObject) {
                resource = (JSONObject) value;
            } else if (i < p.length - 1) {
                return null;
            }
        }

        return value;
    }

    public boolean isRecreateNeeded() {
        return isRecreateNeededForOrientation;
    }

    /**
     * Drops the cache and the orientation flag; the next getValue rescans the directory.
     */
    public void releaseResources() {
        mResourceJSON = null;
        isRecreateNeededForOrientation = false;
    }

    public void resetResources() {
        mResourceJSON = null;
    }

    /**
     * Pairs a canonical file path with its priority so the list can be sorted before merging.
     */
    public static class FileInformation {
        private String mFilePath;
        private int mPriority;

        public String getFilePath() {
            return mFilePath;
        }

        public int getPriority() {
            return mPriority;
        }

        public void set(String filePath, int priority) {
            mFilePath = filePath;
            mPriority = priority;
        }
    }

    public static class Resource {
        private Resource() {
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Density {
            String XXX_DPI = "xxxhdpi";
            String XX_DPI = "xxhdpi";
            String X_DPI = "xhdpi";
            String H_DPI = "hdpi";
            String M_DPI = "mdpi";
            String L_DPI = "ldpi";
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Priority {
            /**
             * Only the ordering matters for the merge; the negative mask marks files to skip.
             */
            int PRIORITY_MASK = -1;
            int ORIENTATION = 10000;
            int THEME = 1000;
            int DEVICE = 100;
            int DENSITY = 10;
            int DEFAULT = 1;
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Device {
            String PHONE = "phone";
            String DEFAULT = "default";
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Theme {
            String DARK = "dark";
            String LIGHT = "light";
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Orientation {
            String PORTRAIT = "portrait";
            String LANDSCAPE = "landscape";
        }

        @Retention(RetentionPolicy.SOURCE)
        public @interface Type {
            String DEFAULT = "default";
        }
    }
}
