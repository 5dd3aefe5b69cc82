/*
 * Maps Android runtime permissions to permission groups and to string resources, and uses those
 * tables to build the title and body of a permission request dialog. Callers group requested
 * permissions with getPermissionGroups, pass the resulting groups to buildPermissionDialogInfo,
 * and get back a PermissionReason holder or null. getPermissionReason and hasPermissionReason look
 * up text for a single permission. They accept both full Android names and short upper-case keys,
 * such as those returned by convertCocosPermission. A flag in a shared multi-process MMKV store
 * decides whether the exemption is on, and through it which permission version number is reported.
 * All tables are filled once in the static initializer, and the methods here only read them.
 */
package com.huawei.fastapp;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils3 {
    /**
     * Reported by getPermissionVersion when the exemption flag is on; otherwise 201 is reported.
     */
    public static final int PERMISSION_VERSION_NEW = 207;
    /**
     * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000.
     */
    public static final int TWO_DAYS_MILLIS = 172800000;
    public static final String EXEMPTION_PERMISSION = "FastAppExemptionPermission";
    /**
     * Produced by convertCocosPermission for "userInfo" and mapped back by
     * convertToCocosPermission; it has no entry in PERMISSION_REASON_RES, so hasPermissionReason
     * returns false for it.
     */
    public static final String EXEMPTION_USER_INFO_PERMISSION = "FastAppExemptionPermission_UserInfo";
    public static final String EXEMPTION_WRITE_PHOTOS_ALBUM_PERMISSION =
        "FastAppExemptionPermission_writePhotosAlbum";

    public static final String LOG_TAG = "PermisssionUtils";
    /**
     * Full permission name to Android permission group; several permissions share one group, which
     * is what lets getPermissionGroups collapse a request into distinct groups.
     */
    public static final Map<String, String> PERMISSION_TO_GROUP = new HashMap<>();
    /**
     * Group to the resource id of its short title; buildPermissionDialogInfo skips any group
     * without an entry here.
     */
    public static final Map<String, Integer> GROUP_TITLE_RES = new HashMap<>();
    /**
     * Group to the default resource id of its explanation text; it holds the same nine keys as
     * GROUP_TITLE_RES, so the int unboxing in buildPermissionDialogInfo never meets a missing
     * entry for a group that has a title.
     */
    public static final Map<String, Integer> GROUP_REASON_RES = new HashMap<>();
    /**
     * Permission to explanation resource id, keyed both by full Android names and by short
     * upper-case names.
     */
    public static final Map<String, Integer> PERMISSION_REASON_RES = new HashMap<>();

    static {
        PERMISSION_TO_GROUP.put(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission_group.LOCATION);
        PERMISSION_TO_GROUP.put(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission_group.LOCATION);
        PERMISSION_TO_GROUP.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission_group.LOCATION);
        // On API 33 (TIRAMISU) and later the three media-read permissions form the storage group
        // and READ_EXTERNAL_STORAGE gets no group entry; on older releases READ_EXTERNAL_STORAGE
        // is the only read permission mapped to storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSION_TO_GROUP.put(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission_group.STORAGE);
            PERMISSION_TO_GROUP.put(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission_group.STORAGE);
            PERMISSION_TO_GROUP.put(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission_group.STORAGE);
        } else {
            PERMISSION_TO_GROUP.put(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
        }
        PERMISSION_TO_GROUP.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission_group.STORAGE);
        PERMISSION_TO_GROUP.put(Manifest.permission.READ_PHONE_STATE, Manifest.permission_group.PHONE);
        PERMISSION_TO_GROUP.put(Manifest.permission.CAMERA, Manifest.permission_group.CAMERA);
        PERMISSION_TO_GROUP.put(Manifest.permission.RECORD_AUDIO, Manifest.permission_group.MICROPHONE);
        PERMISSION_TO_GROUP.put(Manifest.permission.SEND_SMS, Manifest.permission_group.SMS);
        PERMISSION_TO_GROUP.put(Manifest.permission.WRITE_CALENDAR, Manifest.permission_group.CALENDAR);
        PERMISSION_TO_GROUP.put(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission_group.ACTIVITY_RECOGNITION);
        PERMISSION_TO_GROUP.put(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission_group.NEARBY_DEVICES);
        PERMISSION_TO_GROUP.put(Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission_group.NEARBY_DEVICES);
        PERMISSION_TO_GROUP.put(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission_group.NEARBY_DEVICES);

        GROUP_TITLE_RES.put(Manifest.permission_group.LOCATION, R.string.request_request_permission_location);
        GROUP_TITLE_RES.put(Manifest.permission_group.STORAGE, R.string.request_request_permission_storage);
        GROUP_TITLE_RES.put(Manifest.permission_group.PHONE, R.string.request_request_permission_telephone);
        GROUP_TITLE_RES.put(Manifest.permission_group.CAMERA, R.string.request_request_permission_camera);
        GROUP_TITLE_RES.put(Manifest.permission_group.MICROPHONE, R.string.request_request_permission_microphone);
        GROUP_TITLE_RES.put(Manifest.permission_group.SMS, R.string.request_request_permission_sms);
        GROUP_TITLE_RES.put(Manifest.permission_group.CALENDAR, R.string.request_request_permission_calendar);
        GROUP_TITLE_RES.put(Manifest.permission_group.ACTIVITY_RECOGNITION, R.string.request_request_permission_activity_recognition);
        GROUP_TITLE_RES.put(Manifest.permission_group.NEARBY_DEVICES, R.string.request_request_permission_nearby_devices);

        GROUP_REASON_RES.put(Manifest.permission_group.LOCATION,
                R.string.request_permission_dialog_location_content);
        GROUP_REASON_RES.put(Manifest.permission_group.STORAGE,
                R.string.request_permission_dialog_location_content);
        GROUP_REASON_RES.put(Manifest.permission_group.PHONE,
                R.string.request_permission_dialog_phone_content);
        GROUP_REASON_RES.put(Manifest.permission_group.CAMERA,
                R.string.request_permission_dialog_camera_content);
        GROUP_REASON_RES.put(Manifest.permission_group.MICROPHONE,
                R.string.request_permission_dialog_location_content);
        GROUP_REASON_RES.put(Manifest.permission_group.SMS,
                R.string.request_permission_dialog_location_content);
        GROUP_REASON_RES.put(Manifest.permission_group.CALENDAR,
                R.string.request_permission_dialog_location_content);
        GROUP_REASON_RES.put(Manifest.permission_group.ACTIVITY_RECOGNITION,
            R.string.request_permission_dialog_location_content);
        GROUP_REASON_RES.put(Manifest.permission_group.NEARBY_DEVICES,
            R.string.request_permission_dialog_nearby_devices_content);

        // Reason texts are registered for every full name, media permissions included, on every
        // API level, so these lookups do not depend on the branch above.
        PERMISSION_REASON_RES.put(Manifest.permission.ACCESS_FINE_LOCATION,
                R.string.request_permission_dialog_location);
        PERMISSION_REASON_RES.put(Manifest.permission.ACCESS_COARSE_LOCATION,
                R.string.request_permission_dialog_location);
        PERMISSION_REASON_RES.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                R.string.request_permission_dialog_location);
        PERMISSION_REASON_RES.put(Manifest.permission.READ_EXTERNAL_STORAGE,
                R.string.request_permission_dialog_storage);
        PERMISSION_REASON_RES.put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                R.string.request_permission_dialog_storage);
        PERMISSION_REASON_RES.put(Manifest.permission.SEND_SMS,
                R.string.request_permission_dialog_sms);
        PERMISSION_REASON_RES.put(Manifest.permission.CAMERA,
                R.string.request_permission_dialog_camera);
        PERMISSION_REASON_RES.put(Manifest.permission.READ_PHONE_STATE,
                R.string.request_permission_dialog_phone);
        PERMISSION_REASON_RES.put(Manifest.permission.RECORD_AUDIO,
                R.string.request_permission_dialog_microphone);
        PERMISSION_REASON_RES.put(Manifest.permission.WRITE_CALENDAR,
                R.string.request_permission_dialog_calendar);
        PERMISSION_REASON_RES.put(Manifest.permission.BLUETOOTH_SCAN,
            R.string.request_permission_dialog_nearby_devices);
        PERMISSION_REASON_RES.put(Manifest.permission.BLUETOOTH_CONNECT,
            R.string.request_permission_dialog_nearby_devices);
        PERMISSION_REASON_RES.put(Manifest.permission.ACTIVITY_RECOGNITION,
            R.string.request_permission_dialog_activity_recognition);
        PERMISSION_REASON_RES.put(Manifest.permission.READ_MEDIA_IMAGES,
            R.string.request_permission_dialog_storage);
        PERMISSION_REASON_RES.put(Manifest.permission.READ_MEDIA_VIDEO,
            R.string.request_permission_dialog_storage);
        PERMISSION_REASON_RES.put(Manifest.permission.READ_MEDIA_AUDIO,
            R.string.request_permission_dialog_storage);

        // Short keys without the android.permission prefix; convertCocosPermission returns four of
        // them (RECORD_AUDIO, ACCESS_FINE_LOCATION, CAMERA, WRITE_EXTERNAL_STORAGE), so its
        // results can go straight to getPermissionReason.
        PERMISSION_REASON_RES.put("READ_PHONE_STATE",
                R.string.request_permission_dialog_phone);
        PERMISSION_REASON_RES.put("CAMERA",
                R.string.request_permission_dialog_camera);
        PERMISSION_REASON_RES.put("ACCESS_FINE_LOCATION",
                R.string.request_permission_dialog_location);
        PERMISSION_REASON_RES.put("RECORD_AUDIO",
                R.string.request_permission_dialog_microphone);
        PERMISSION_REASON_RES.put("WRITE_CALENDAR",
                R.string.request_permission_dialog_calendar);
        PERMISSION_REASON_RES.put("READ_CONTACT", 1);
        PERMISSION_REASON_RES.put("WRITE_EXTERNAL_STORAGE",
                R.string.request_permission_dialog_storage);
        PERMISSION_REASON_RES.put("ACTIVITY_RECOGNITION",
                R.string.request_permission_dialog_activity_recognition);
        PERMISSION_REASON_RES.put("STORAGE_READ",
            R.string.request_permission_dialog_storage_read);
        PERMISSION_REASON_RES.put("NEARBY_DEVICES",
            R.string.request_permission_dialog_nearby_devices);
    }

    /**
     * Returns true without any check on API 22 (LOLLIPOP_MR1) and below, where Android grants
     * permissions at install time; from API 23 the answer comes from
     * PermissionUtils2.hasPermission.
     */
    public static boolean isPermissionGranted(Context ctx, String permission) {
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1
                || PermissionUtils2.hasPermission(ctx, permission);
    }

    /**
     * Build permission and reason.
     *
     * @param context Context Instance
     * @param permissionGroupList permission groups not granted
     * @return permission name and reason, or null if none can be built
     */
    public static PermissionReason buildPermissionDialogInfo(Context context, List<String> permissionGroupList) {
        // Missing or empty input yields null, the same result as when nothing printable can be
        // built.
        if (context == null || permissionGroupList == null || permissionGroupList.size() == 0) {
            return null;
        }
        // Stays null if the package lookup fails; both catches only log, and the defaults from
        // GROUP_REASON_RES are then used.
        Bundle metaData = null;
        try {
            PackageManager pm = context.getPackageManager();
            // GET_META_DATA is required for info.metaData to be filled; without it the override
            // lookups below would always see null.
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(LOG_TAG, "getPermissionReason PackageManager.NameNotFoundException");
        } catch (RuntimeException e) {
            FastLogUtils.eF(LOG_TAG, "getPermissionReason PackageManager.RuntimeException");
        }
        StringBuilder reason = new StringBuilder();
        String name = "";
        // One group gives a title naming that group and a body holding only its reason; several
        // groups give a generic title and one formatted line per group.
        if (permissionGroupList.size() == 1) {
            String groupName = permissionGroupList.get(0);
            Integer titleId = GROUP_TITLE_RES.get(groupName);
            if (titleId != null) {
                name = context.getString(R.string.request_dialog_title_content,
                        context.getString(titleId));
                // The titleId check above implies an entry here too, because both maps share the
                // same keys.
                int reasonKey = GROUP_REASON_RES.get(groupName);
                if (metaData != null) {
                    // An app can replace the default text through application meta-data keyed
                    // "permission.reason." plus the group name, e.g.
                    // "permission.reason.android.permission-group.CAMERA"; getInt falls back to
                    // the default when the key is absent.
                    reasonKey = metaData.getInt(
                            "permission.reason." + groupName, reasonKey);
                }
                reason.append(context.getString(reasonKey));
            }
        } else {
            name = context.getString(R.string.request_permission);
            // Groups with no title entry are dropped silently; for input [CAMERA group, an
            // unmapped name] only the camera line is appended and no separator is written.
            for (int i = 0; i < permissionGroupList.size(); i++) {
                String groupName = permissionGroupList.get(i);
                Integer titleId = GROUP_TITLE_RES.get(groupName);
                if (titleId != null) {
                    int reasonKey = GROUP_REASON_RES.get(groupName);
                    if (metaData != null) {
                        reasonKey = metaData.getInt(
                                "permission.reason." + groupName, reasonKey);
                    }
                    // Each line comes from the request_permission_list_item format, filled with
                    // the group title and the possibly overridden reason.
                    String item = context.getString(R.string.request_permission_list_item,
                            context.getString(titleId), context.getString(reasonKey));
                    // A separator goes only between printed items, never after the last one.
                    if (reason.length() > 0) {
                        reason.append(System.lineSeparator());
                    }
                    reason.append(item);
                }
            }
        }
        // Null when the single group had no title entry, or when every group in the list was
        // dropped and the body stayed empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(reason.toString())) {
            return null;
        }
        PermissionReason info = new PermissionReason();
        info.setPermissionName(name);
        info.setPermissionReason(reason.toString());
        return info;
    }

    /**
     * Get the groups of the permission.
     *
     * @param permissions permission list
     * @return permission group list
     */
    public static List<String> getPermissionGroups(List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return null;
        }
        // Order follows the first appearance of each group; e.g. [ACCESS_FINE_LOCATION,
        // ACCESS_COARSE_LOCATION, CAMERA] gives [LOCATION group, CAMERA group]. A permission
        // absent from PERMISSION_TO_GROUP maps to null, and that null is added once like any other
        // group.
        List<String> res = new ArrayList<>(permissions.size());
        for (String permission : permissions) {
            String groupName = PERMISSION_TO_GROUP.get(permission);
            if (!res.contains(groupName)) {
                res.add(groupName);
            }
        }
        return res;
    }

    public static int getPermissionVersion() {
        // Reads the MMKV flag on every call, with no caching here, so each call reflects the value
        // currently stored.
        return isExemptionEnabled() ? PERMISSION_VERSION_NEW : 201;
    }

    public static String getPermissionReason(Context context, String permission, boolean isRpk) {
        Map<String, Integer> permissionReasons = PERMISSION_REASON_RES;
        // Accepts full or short keys; an unknown permission still yields the dialog text, with an
        // empty string in place of the reason, and isRpk only picks which wrapper resource formats
        // it.
        Integer reasonId = permissionReasons.get(permission);
        return context.getString(isRpk
                    ? R.string.request_permission_dialog_content_rpk
                    : R.string.request_permission_dialog_content,
                (reasonId != null) ? context.getString(reasonId) : "");
    }

    /**
     * True only for keys registered in PERMISSION_REASON_RES, in full or short form.
     */
    public static boolean hasPermissionReason(String permission) {
        return PERMISSION_REASON_RES.get(permission) != null;
    }

    public static String convertCocosPermission(String cocosPer) {
        if (TextUtils.isEmpty(cocosPer)) {
            return "";
        }
        String newPermission = "";
        // Five input names are mapped; anything else, including a different letter case such as
        // "Camera", returns an empty string, the same as null or empty input.
        switch (cocosPer) {
            case "record":
                newPermission = "RECORD_AUDIO";
                break;
            case "location":
                newPermission = "ACCESS_FINE_LOCATION";
                break;
            case "camera":
                newPermission = "CAMERA";
                break;
            case "userInfo":
                newPermission = EXEMPTION_USER_INFO_PERMISSION;
                break;
            case "writePhotosAlbum":
                newPermission = "WRITE_EXTERNAL_STORAGE";
                break;
            default:
                // Do nothing.
                break;
        }
        return newPermission;
    }

    public static String convertToCocosPermission(String fastAppPer) {
        if (TextUtils.isEmpty(fastAppPer)) {
            return "";
        }
        String newPermission = "";
        // Reverses convertCocosPermission for the same five pairs, so "record" → "RECORD_AUDIO" →
        // "record" round-trips; full Android names such as android.permission.CAMERA do not match
        // and give an empty string.
        switch (fastAppPer) {
            case "RECORD_AUDIO":
                newPermission = "record";
                break;
            case "ACCESS_FINE_LOCATION":
                newPermission = "location";
                break;
            case "CAMERA":
                newPermission = "camera";
                break;
            case "WRITE_EXTERNAL_STORAGE":
                newPermission = "writePhotosAlbum";
                break;
            case EXEMPTION_USER_INFO_PERMISSION:
                newPermission = "userInfo";
                break;
            default:
                // Do nothing.
                break;
        }
        return newPermission;
    }

    // The exemption is on when the "f_pl_s" flag in the shared white list store is 1.
    public static boolean isExemptionEnabled() {
        // MULTI_PROCESS_MODE opens the store shared across the app's processes; a missing key
        // reads as 0, which leaves the exemption off.
        MMKV mmkv = MMKV.mmkvWithID("white_list", MMKV.MULTI_PROCESS_MODE);
        int byteNumber = mmkv.decodeInt("f_pl_s", 0);
        new StringBuilder().append("f_pl_s: ").append(byteNumber);
        return byteNumber == 1;
    }

    /**
     * Permission Reason data class
     *
     */
    public static class PermissionReason {
        /**
         * Set by buildPermissionDialogInfo to the dialog title; permissionReason holds the body,
         * whose lines are joined with the platform line separator when several groups are listed.
         */
        public String permissionName;
        public String permissionReason;

        public String getPermissionName() {
            return this.permissionName;
        }

        public void setPermissionName(String permissionName) {
            this.permissionName = permissionName;
        }

        public String getPermissionReason() {
            return this.permissionReason;
        }

        public void setPermissionReason(String permissionReason) {
            this.permissionReason = permissionReason;
        }
    }
}
