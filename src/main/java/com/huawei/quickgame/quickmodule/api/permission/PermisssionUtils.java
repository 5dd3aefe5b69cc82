/*
 * Holds the permission lookup tables and helpers for the quick-game module. A static block fills
 * four maps once, when the class loads. getPermissionsGroup turns permission strings into group
 * names, and getPermissionReason turns those groups into a title and a reason text. Both texts
 * come from string resources, and the app's meta-data can override the reason. Other helpers check
 * a runtime permission, read a stored flag that picks the denial error code, build toast text for
 * refused permissions, and convert between fastApp permission names and cocos permission names.
 */
package com.huawei.quickgame.quickmodule.api.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.fastapp.PermissionUtils2;
import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permission 权限的工具类
 */
public class PermisssionUtils {
    /**
     * 免弹框权限
     */
    public static final String FASTAPP_EXEMPTION_PERMISSION = "FastAppExemptionPermission";

    /**
     * 获取用户信息
     */
    public static final String FASTAPP_EXEMPTION_PERMISSION_USER_INFO = FASTAPP_EXEMPTION_PERMISSION + "_UserInfo";

    private static final String TAG = "PermisssionUtils";

    /**
     * Maps a full Android permission string to its permission group name; getPermissionsGroup
     * reads it, so a permission missing here yields a null group.
     */
    private static final Map<String, String> PERMISSION_GROUP_MAP = new HashMap<String, String>();

    /**
     * Maps a group name to the string resource id of its display name; getPermissionReason only
     * describes groups that have a key here.
     */
    private static final Map<String, Integer> PERMISSION_NAME_MAP = new HashMap<String, Integer>();

    /**
     * Maps a group name to the default string resource id of its reason text; every key in
     * PERMISSION_NAME_MAP must also be here, because getPermissionReason unboxes this lookup to an
     * int and a missing key would throw NullPointerException.
     */
    private static final Map<String, Integer> PERMISSION_REASON_MAP = new HashMap<String, Integer>();

    /**
     * Maps a permission key to the string resource id of a toast tip; a key's presence alone is
     * what isPermissionNeedToast reports.
     */
    private static final Map<String, Integer> PERMISSION_48H_TOAST_MAP = new HashMap<String, Integer>();

    private static final int SYSTEM_PERMISSION_DENIAL = 207;

    static {
        // 位置
        PERMISSION_GROUP_MAP.put(Manifest.permission.ACCESS_FINE_LOCATION, "android.permission-group.LOCATION");
        PERMISSION_GROUP_MAP.put(Manifest.permission.ACCESS_COARSE_LOCATION, "android.permission-group.LOCATION");
        PERMISSION_GROUP_MAP.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "android.permission-group.LOCATION");
        // 读写设备存储
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API33之后将读外部存储细分为以下权限, 根据不同的权限类型申请权限
            // 读图像
            PERMISSION_GROUP_MAP.put(Manifest.permission.READ_MEDIA_IMAGES, "android.permission-group.STORAGE");
            // 读视频
            PERMISSION_GROUP_MAP.put(Manifest.permission.READ_MEDIA_VIDEO, "android.permission-group.STORAGE");
            // 读音频
            PERMISSION_GROUP_MAP.put(Manifest.permission.READ_MEDIA_AUDIO, "android.permission-group.STORAGE");
        } else {
            // Before API 33 only READ_EXTERNAL_STORAGE stands for reading storage; on API 33 and
            // above it gets no entry, so getPermissionsGroup returns a null group for it.
            PERMISSION_GROUP_MAP.put(Manifest.permission.READ_EXTERNAL_STORAGE, "android.permission-group.STORAGE");
        }
        PERMISSION_GROUP_MAP.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, "android.permission-group.STORAGE");
        // 获取手机状态和身份
        PERMISSION_GROUP_MAP.put(Manifest.permission.READ_PHONE_STATE, "android.permission-group.PHONE");
        // 相机
        PERMISSION_GROUP_MAP.put(Manifest.permission.CAMERA, "android.permission-group.CAMERA");
        // 麦克风
        PERMISSION_GROUP_MAP.put(Manifest.permission.RECORD_AUDIO, "android.permission-group.MICROPHONE");
        // 短信
        PERMISSION_GROUP_MAP.put(Manifest.permission.SEND_SMS, "android.permission-group.SMS");
        // 日历
        PERMISSION_GROUP_MAP.put(Manifest.permission.WRITE_CALENDAR, "android.permission-group.CALENDAR");
        // 运动传感器
        PERMISSION_GROUP_MAP.put(Manifest.permission.ACTIVITY_RECOGNITION, "android.permission-group.ACTIVITY_RECOGNITION");
        // 附近设备权限 minAPI 31
        PERMISSION_GROUP_MAP.put(Manifest.permission.BLUETOOTH_SCAN, "android.permission-group.NEARBY_DEVICES");
        PERMISSION_GROUP_MAP.put(Manifest.permission.BLUETOOTH_ADVERTISE, "android.permission-group.NEARBY_DEVICES");
        PERMISSION_GROUP_MAP.put(Manifest.permission.BLUETOOTH_CONNECT, "android.permission-group.NEARBY_DEVICES");

        // 位置
        PERMISSION_NAME_MAP.put("android.permission-group.LOCATION", 1897006594);
        // 存储
        PERMISSION_NAME_MAP.put("android.permission-group.STORAGE", 1897006602);
        // 电话
        PERMISSION_NAME_MAP.put("android.permission-group.PHONE", 1897006600);
        // 相机
        PERMISSION_NAME_MAP.put("android.permission-group.CAMERA", 1897006589);
        // 麦克风
        PERMISSION_NAME_MAP.put("android.permission-group.MICROPHONE", 1897006598);
        // 短信
        PERMISSION_NAME_MAP.put("android.permission-group.SMS", 1897006596);
        // 日历
        PERMISSION_NAME_MAP.put("android.permission-group.CALENDAR", 1897006587);
        // 活动和锻炼
        PERMISSION_NAME_MAP.put("android.permission-group.ACTIVITY_RECOGNITION", 1897007136);
        // 附近设备
        PERMISSION_NAME_MAP.put("android.permission-group.NEARBY_DEVICES", 1897007139);

        // 位置
        PERMISSION_REASON_MAP.put("android.permission-group.LOCATION", 1897005069);
        // 存储
        PERMISSION_REASON_MAP.put("android.permission-group.STORAGE", 1897005069);
        // 电话
        PERMISSION_REASON_MAP.put("android.permission-group.PHONE", 1897005072);
        // 相机
        PERMISSION_REASON_MAP.put("android.permission-group.CAMERA", 1897005070);
        // 麦克风
        PERMISSION_REASON_MAP.put("android.permission-group.MICROPHONE", 1897005069);
        // 短信
        PERMISSION_REASON_MAP.put("android.permission-group.SMS", 1897005069);
        // 日历
        PERMISSION_REASON_MAP.put("android.permission-group.CALENDAR", 1897005069);
        // 活动和锻炼
        PERMISSION_REASON_MAP.put("android.permission-group.ACTIVITY_RECOGNITION", 1897005069);
        // 附近设备
        PERMISSION_REASON_MAP.put("android.permission-group.NEARBY_DEVICES", 1897005074);

        // These keys are the full Manifest permission strings, so callers may pass either these or
        // the short names added below.
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.ACCESS_FINE_LOCATION, 1897006595);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.ACCESS_COARSE_LOCATION, 1897006595);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, 1897006595);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.READ_EXTERNAL_STORAGE, 1897006603);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1897006603);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.SEND_SMS, 1897006597);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.CAMERA, 1897006590);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.READ_PHONE_STATE, 1897006601);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.RECORD_AUDIO, 1897006599);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.WRITE_CALENDAR, 1897006588);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.BLUETOOTH_SCAN, 1897007140);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.BLUETOOTH_CONNECT, 1897007140);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.BLUETOOTH_ADVERTISE, 1897007140);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.ACTIVITY_RECOGNITION, 1897007137);
        // 存储权限读兼容
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.READ_MEDIA_IMAGES, 1897006603);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.READ_MEDIA_VIDEO, 1897006603);
        PERMISSION_48H_TOAST_MAP.put(Manifest.permission.READ_MEDIA_AUDIO, 1897006603);
        // These keys are short names without the "android.permission." prefix, the same form that
        // fastAppPermission2Cocos and cocosPermission2FastApp use.
        PERMISSION_48H_TOAST_MAP.put("READ_PHONE_STATE", 1897006601);
        PERMISSION_48H_TOAST_MAP.put("CAMERA", 1897006590);
        PERMISSION_48H_TOAST_MAP.put("ACCESS_FINE_LOCATION", 1897006595);
        PERMISSION_48H_TOAST_MAP.put("RECORD_AUDIO", 1897006599);
        PERMISSION_48H_TOAST_MAP.put("WRITE_CALENDAR", 1897006588);
        PERMISSION_48H_TOAST_MAP.put("READ_CONTACT", 1);
        PERMISSION_48H_TOAST_MAP.put("WRITE_EXTERNAL_STORAGE", 1897006603);
        PERMISSION_48H_TOAST_MAP.put("ACTIVITY_RECOGNITION", 1897007137);
        PERMISSION_48H_TOAST_MAP.put("STORAGE_READ", 1897006605);
        PERMISSION_48H_TOAST_MAP.put("NEARBY_DEVICES", 1897007140);
    }

    /**
     * PERMISSION 原因
     */
    public static class PermissionReason {
        /**
         * Holds the finished title text, not a raw permission string; getPermissionReason stores
         * it here.
         */
        private String mPermissionName;

        /**
         * Holds the finished reason text, which may span several lines joined by the system line
         * separator.
         */
        private String mPermissionReason;

        /**
         * 构建函数
         */
        public PermissionReason() {
        }

        /**
         * 获取权限名称
         *
         * @return 权限名称
         */
        public String getPermissionName() {
            return mPermissionName;
        }

        /**
         * 获取权限原因
         *
         * @return 权限原因
         */
        public String getPermissionReason() {
            return mPermissionReason;
        }

        /**
         * 设置权限名称
         *
         * @param permissionName 权限名称
         */
        public void setPermissionName(String permissionName) {
            mPermissionName = permissionName;
        }

        /**
         * 设置权限原因
         *
         * @param permissionReason 权限原因
         */
        public void setPermissionReason(String permissionReason) {
            mPermissionReason = permissionReason;
        }
    }

    /**
     * 判断是否有权限
     *
     * @param ctx ctx
     * @param permission 权限
     * @return 有权限返回true
     */
    public static boolean hasPermission(Context ctx, String permission) {
        // LOLLIPOP_MR1 is API 22; below API 23 Android grants permissions at install time, so the
        // method returns true without asking PermissionUtils2.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        } else {
            return PermissionUtils2.checkPermission(ctx, permission);
        }
    }

    /**
     * 获取拒绝权限的描述信息
     *
     * @param context context
     * @param permissionsGroup 权限组列表
     * @return 权限描述信息，无法生成时返回null
     */
    public static PermissionReason getPermissionReason(Context context, List<String> permissionsGroup) {
        // An empty or missing list, or no context, gives null, the same result as "nothing to
        // describe".
        if (context == null || permissionsGroup == null || permissionsGroup.size() == 0) {
            return null;
        }

        // Stays null if the package lookup fails; the code below then uses the built-in reason ids
        // instead of failing.
        BaseBundle metaData = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            metaData = applicationInfo.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            FastLogUtils.eF(TAG, "getPermissionReason PackageManager.NameNotFoundException");
        } catch (RuntimeException e) {
            FastLogUtils.eF(TAG, "getPermissionReason PackageManager.RuntimeException");
        }
        StringBuilder sb = new StringBuilder();
        String name;
        // With one group the title names that group; with several, a generic title is used and
        // each group gets its own line.
        if (permissionsGroup.size() == 1) {
            String group = permissionsGroup.get(0);
            Integer permissionName = PERMISSION_NAME_MAP.get(group);
            if (permissionName != null) {
                // For example, ["android.permission-group.CAMERA"] formats resource 1897006538
                // with the camera name text. The reason then comes from the meta-data int
                // "permission.reason.android.permission-group.CAMERA" if present, else from
                // PERMISSION_REASON_MAP.
                name = context.getString(1897006538, context.getString(permissionName));
                if (metaData == null) {
                    sb.append(context.getString(PERMISSION_REASON_MAP.get(group)));
                } else {
                    // 优先取 meta-data 中配置的
                    sb.append(context.getString(metaData.getInt("permission.reason." + group,
                            PERMISSION_REASON_MAP.get(group))));
                }
            } else {
                // An unknown single group leaves the title empty, so the check at the end returns
                // null.
                name = "";
            }
        } else {
            // For example, [LOCATION group, CAMERA group] gives two lines, each from resource
            // 1897006585 formatted with that group's name text and reason text. Groups missing
            // from PERMISSION_NAME_MAP are skipped without a line.
            name = context.getString(1897006539);
            for (int index = 0; index < permissionsGroup.size(); index++) {
                String group = permissionsGroup.get(index);
                Integer permissionName = PERMISSION_NAME_MAP.get(group);
                if (permissionName != null) {
                    int permissionReason;
                    if (metaData == null) {
                        // Same unboxing rule as the single-group path: the group must be a key in
                        // PERMISSION_REASON_MAP.
                        permissionReason = PERMISSION_REASON_MAP.get(group);
                    } else {
                        // 优先取 meta-data 中配置的
                        permissionReason = metaData.getInt("permission.reason." + group, PERMISSION_REASON_MAP.get(group));
                    }
                    sb.append(context.getString(1897006585,
                            context.getString(permissionName), context.getString(permissionReason)));
                    // No separator is added after the last index, so two mapped groups give
                    // exactly one line break between them.
                    if (index != permissionsGroup.size() - 1) {
                        sb.append(System.lineSeparator());
                    }
                }
            }
        }
        // A result comes back only when both a title and at least one reason line were made.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(sb.toString())) {
            PermissionReason permissionReason = new PermissionReason();
            permissionReason.setPermissionName(name);
            permissionReason.setPermissionReason(sb.toString());
            return permissionReason;
        }
        return null;
    }

    /**
     * Gets permissions group.
     *
     * @param permissions the permissions
     * @return the permissions group
     */
    public static List<String> getPermissionsGroup(List<String> permissions) {
        // Null or empty input returns null, not an empty list, and getPermissionReason also treats
        // that as "no reason".
        if (permissions == null || permissions.size() == 0) {
            return null;
        }

        // Order of first appearance is kept. For example, [ACCESS_FINE_LOCATION,
        // ACCESS_COARSE_LOCATION, CAMERA] becomes [LOCATION group, CAMERA group].
        List<String> permissionsGroup = new ArrayList<String>(permissions.size());
        for (String permission : permissions) {
            String group = PERMISSION_GROUP_MAP.get(permission);
            // Removes duplicates by group, so several permissions in one group give one entry. An
            // unmapped permission adds null, and contains(null) keeps that to at most one null.
            if (!permissionsGroup.contains(group)) {
                permissionsGroup.add(group);
            }
        }
        return permissionsGroup;
    }

    /**
     * 获取系统权限错误
     *
     * @return 权限错误码
     */
    public static int getSystemPermissionErrorCode() {
        // 防扰期内被拒绝返回207, 否则返回201
        return isPermissionRequestLimited() ? SYSTEM_PERMISSION_DENIAL : 201;
    }

    /**
     * 是否防扰期，是否可以申请权限
     *
     * @return 防扰期，返回true
     */
    public static boolean isPermissionRequestLimited() {
        // Reads the int under key "f_pl_s" from the "white_list" MMKV store, defaulting to 0 when
        // it is absent.
        int permissionRequestLimitState = MMKV.mmkvWithID("white_list", 2)
                .decodeInt("f_pl_s", 0);
        // Only the exact value 1 counts as limited; 0, a missing key or any other value gives
        // false.
        return permissionRequestLimitState == 1;
    }

    /**
     * 权限申请拒绝弹框时，toast的提示语
     *
     * @param context ctx
     * @param permissionStatus 权限
     * @param isRpk 是否rpk
     * @return 最终提示语
     */
    public static String getToastMessage(Context context, String permissionStatus, boolean isRpk) {
        // A key with no entry, null included since HashMap allows a null lookup, gives an empty
        // tip. The result is still wrapped in the outer message rather than returning an empty
        // string.
        String tips = (PERMISSION_48H_TOAST_MAP.get(permissionStatus) != null) ?
                context.getString(PERMISSION_48H_TOAST_MAP.get(permissionStatus)) : "";
        // Which outer message resource wraps the tip depends only on isRpk; both take the tip as
        // their single format argument.
        if (isRpk) {
            return context.getString(1897006523, tips);
        } else {
            return context.getString(1897006478, tips);
        }
    }

    /**
     * 当前权限是否需要弹框
     *
     * @param permissionState 权限状态
     * @return true:该类权限需要弹框
     */
    public static boolean isPermissionNeedToast(String permissionState) {
        // Uses the same keys as getToastMessage, so a true result means getToastMessage will find
        // a non-empty tip.
        return PERMISSION_48H_TOAST_MAP.get(permissionState) != null;
    }

    /**
     * 将 fastApp permission 转 cocos permission
     *
     * @param fastAppPermission fastApp permission
     * @return 对应的 cocos permission
     */
    public static String fastAppPermission2Cocos(String fastAppPermission) {
        // Null or empty input returns "" and never reaches the switch, which would throw
        // NullPointerException on a null string.
        if (TextUtils.isEmpty(fastAppPermission)) {
            return "";
        }
        String cocosPermission = "";
        switch (fastAppPermission) {
            case "CAMERA":
                // camera
                cocosPermission = "camera";
                break;
            case "RECORD_AUDIO":
                // record audio
                cocosPermission = "record";
                break;
            case "ACCESS_FINE_LOCATION":
                // location
                cocosPermission = "location";
                break;
            // Bluetooth is matched by full Manifest strings, unlike the short names in the cases
            // above, so "BLUETOOTH_SCAN" without the prefix falls to default.
            case Manifest.permission.BLUETOOTH:
            case Manifest.permission.BLUETOOTH_ADMIN:
            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.BLUETOOTH_SCAN:
            case Manifest.permission.BLUETOOTH_ADVERTISE:
                // nearby
                cocosPermission = "nearBy";
                break;
            case "WRITE_EXTERNAL_STORAGE":
                // save photos
                cocosPermission = "writePhotosAlbum";
                break;
            case FASTAPP_EXEMPTION_PERMISSION_USER_INFO:
                // userInfo
                cocosPermission = "userInfo";
                break;
            // Any unlisted permission gives "", so callers must treat "" as "no cocos equivalent".
            default:
                break;
        }
        return cocosPermission;
    }

    /**
     * 将 cocos permission 转 fastApp permission
     *
     * @param cocosPermission cocos permission
     * @return 对应的fastapp permission
     */
    public static String cocosPermission2FastApp(String cocosPermission) {
        // Null or empty input returns "" before the switch, the same as an unknown name.
        if (TextUtils.isEmpty(cocosPermission)) {
            return "";
        }
        String fastAppPermission = "";
        switch (cocosPermission) {
            case "userInfo":
                // userInfo
                fastAppPermission = FASTAPP_EXEMPTION_PERMISSION_USER_INFO;
                break;
            case "location":
                // location
                fastAppPermission = "ACCESS_FINE_LOCATION";
                break;
            case "camera":
                // camera
                fastAppPermission = "CAMERA";
                break;
            case "writePhotosAlbum":
                // save photos
                fastAppPermission = "WRITE_EXTERNAL_STORAGE";
                break;
            case "record":
                // record audio
                fastAppPermission = "RECORD_AUDIO";
                break;
            // "nearBy" becomes "NEARBY_DEVICES", a key in PERMISSION_48H_TOAST_MAP.
            // fastAppPermission2Cocos does not map it back, so a round trip through both methods
            // ends in "".
            case "nearBy":
                // nearby
                fastAppPermission =  "NEARBY_DEVICES";
                break;
            // Unknown cocos names give "", the same result as empty input.
            default:
                break;
        }
        return fastAppPermission;
    }
}
