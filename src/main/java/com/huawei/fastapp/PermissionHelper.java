package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;

import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.framework.QASDKInstance;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
* Title: PermissionHelper
* Description: Permission helper
*/
public abstract class PermissionHelper {
    /**
     * GRANTED
     */
    public static final int GRANTED = 0;

    /**
     * DENIED
     */
    public static final int DENIED = -1;
    
    public QASDKInstance instance;

    /**
     * Filled once by the static block below. The map is public and mutable, and its arrays too, so
     * changes made anywhere affect every helper.
     */
    public static final HashMap<String, String[]> PERMISSION_GROUPS = new HashMap<>();

    /**
     * Loads the permission groups before the first request (the static block below fills them).
     */
    public static void init() {
        FastLogUtils.d("PermissionHelper", "permission groups: " + PERMISSION_GROUPS.size());
    }

    static {
        // Keys are group names and values the platform permission strings. A trailing comma in an
        // initializer adds no element.
        PERMISSION_GROUPS.put("ACCESS_FINE_LOCATION", new String[] {
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION"
        });
        PERMISSION_GROUPS.put("CAMERA", new String[] {
                "android.permission.CAMERA"
        });
        PERMISSION_GROUPS.put("RECORD_AUDIO", new String[] {
                "android.permission.RECORD_AUDIO",
        });
        PERMISSION_GROUPS.put("READ_PHONE_STATE", new String[] {
                "android.permission.READ_PHONE_STATE",
        });
        PERMISSION_GROUPS.put("WRITE_CALENDAR", new String[] {
                "android.permission.WRITE_CALENDAR"
        });
        PERMISSION_GROUPS.put("READ_CONTACT", new String[] {
                "android.permission.READ_CONTACTS"
        });
        // From API 33 the group asks for the three READ_MEDIA permissions plus write. Below it, it
        // asks for external read and write. The key stays the same on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSION_GROUPS.put("WRITE_EXTERNAL_STORAGE", new String[]{
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO",
                    "android.permission.READ_MEDIA_AUDIO",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            });
        } else {
            PERMISSION_GROUPS.put("WRITE_EXTERNAL_STORAGE", new String[]{
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            });
        }
    }

    /**
     * PermissionHelper
     *
     * @param instance inst
     */
    public PermissionHelper(@NonNull QASDKInstance instance) {
        this.instance = instance;
    }
    
    /**
     * Request permissions.
     *
     * @param permissions the permissions
     * @param requestCode the request code
     * @param callback    the callback
     */
    public abstract void requestPermissions(String[] permissions, int requestCode,
                                            PermissionCallback callback);

    /**
     * Request permissions with result.
     *
     * @param permissions the permissions
     * @param requestCode the request code
     * @param callback    the callback
     */
    public abstract void requestPermissionsWithResult(String[] permissions, int requestCode,
                                            PermissionCallback callback);
    
    /**
     * Check the permissions is granted.
     *
     * @param permissions the permissions
     * @return true if the permissions is granted, otherwise false.
     */
    public abstract boolean hasPermissions(String[] permissions);
    
    /**
     * Cancel permissions request.
     */
    public abstract void cancelRequest();
    
    /**
    * 获得权限名字
    *
    * @param permissions  权限
    * @return 权限名字
    */
    public String findPermissionGroup(String[] permissions) {
        if (PERMISSION_GROUPS != null) {
            for (Map.Entry<String, String[]> entry : PERMISSION_GROUPS.entrySet()) {
                // Arrays.equals needs the same length and the same order. {COARSE, FINE} or a
                // single FINE entry matches no group and gives null, and so does a null array.
                if (Arrays.equals(entry.getValue(), permissions)) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }
    
    /**
     * getGroupPermissions
     *
     * @param groupName  group name
     * @return permissions
     */
    public String[] getGroupPermissions(String groupName) {
        if (PERMISSION_GROUPS != null) {
            // Returns the stored array itself, so writes by the caller change the group. An
            // unknown or null name gives null.
            return PERMISSION_GROUPS.get(groupName);
        }
        return null;
    }
    
    /**
     * The interface PermissionCallback.
     */
    public interface PermissionCallback {
        /**
         * Result.
         *
         * @param confirm     Grant user confirm action
         * @param requestCode the request code
         * @param text        the action source
         * @param action      the action
         */
        void onResult(boolean confirm, int requestCode, String text, String action);
    }

    /**
     * The interface raw PermissionCallback.
     */
    public interface PermissionResultCallback {
        /**
         * Result.
         *
         * @param requestCode request code
         * @param permissions permissions
         * @param grantResults grant Results
         */
        void resultCallBack(int requestCode, String[] permissions, int[] grantResults);
    }
}
