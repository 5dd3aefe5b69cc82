/*
 * Maps Android task ids to numeric service types, keeping all state in static fields. recordTask
 * and recordTaskWithExtra store the calling activity's task id in the slot for a type, the latter
 * also saving that type's name and extra; resolveServiceType, getClientName and getClientExtra
 * later match an activity's task id against those slots, and clearTask resets one slot.
 * storeConfig fills per-type name, icon and main URI values that getNameResId, getIconResId and
 * getMainUri return unless a registered IPropertiesConfig exists, which then overrides them. While
 * disabled is true, recording is skipped and resolution returns the default service type.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.application.control.IPropertiesConfig;
import com.huawei.appgallery.foundation.application.control.PropertiesConfigRegister;
import com.huawei.appgallery.presetconfig.api.IPresetConfigProvider;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.hmf.repository.ComponentRepository;

public class ServiceTypeResolver {

    public static final String LOG_TAG = "InnerGameCenter";

    /**
     * Marks an empty task slot; an activity whose getTaskId returns this value is never recorded
     * and resolves to the caller's default.
     */
    public static final int NO_TASK_ID = -1;

    public static int type1TaskId = NO_TASK_ID;

    public static int defaultTaskId = NO_TASK_ID;

    public static int type17TaskId = NO_TASK_ID;

    public static int type18TaskId = NO_TASK_ID;

    public static int type4TaskId = NO_TASK_ID;

    /**
     * Type 1000 has its own task slot but resolves to type 17 and reads and writes type 17's name
     * and extra.
     */
    public static int type1000TaskId = NO_TASK_ID;

    /**
     * Fallback name for getClientName when no type-specific name applies; set by storeConfig for
     * the preset type or by recordTaskWithExtra for unlisted types.
     */
    public static int defaultNameResId;

    public static int type17NameResId;

    public static int type18NameResId;

    public static String type17Extra;

    public static String type18Extra;

    public static int type17IconResId;

    public static int type18IconResId;

    public static String type17MainUri;

    public static String type18MainUri;

    public static int defaultIconResId;

    public static String defaultMainUri;

    public static int type5NameResId;

    public static int type5IconResId;

    public static String type5MainUri;

    /**
     * When true, both record methods do nothing, and resolveServiceType, getServiceType2 and the
     * no-config path of getClientName return defaults.
     */
    public static boolean disabled;

    /**
     * Slots are checked in a fixed order, so if one task id sits in several slots the first match
     * wins: with taskId 42 stored as both defaultTaskId and type17TaskId, the result is the
     * default service type, not 17. An unmatched id returns defaultServiceType.
     */
    public static int resolveServiceType(Activity activity, int defaultServiceType) {
        if (disabled) {
            return AppStoreType.getDefaultServiceType();
        }
        if (activity == null) {
            return defaultServiceType;
        }
        int taskId = activity.getTaskId();
        if (taskId == NO_TASK_ID) {
            return defaultServiceType;
        }

        if (defaultTaskId == taskId) {
            return AppStoreType.getDefaultServiceType();
        }

        if (type1TaskId == taskId) {
            return getType1();
        }

        if (type17TaskId == taskId || type1000TaskId == taskId) {
            return getType17();
        }

        if (type18TaskId == taskId) {
            return getType18();
        }

        if (type4TaskId == taskId) {
            return 4;
        }

        return defaultServiceType;
    }

    public static int getDefaultTaskId() {
        return defaultTaskId;
    }

    /**
     * A registered IPropertiesConfig decides the name outright, ignoring task slots and disabled;
     * a negative resource id or a null activity then gives null.
     */
    public static String getClientName(Activity activity) {
        IPropertiesConfig config = PropertiesConfigRegister.getInstance().getConfig();
        if (config != null) {
            int resId = config.getClientNameResId();
            if (resId >= 0 && activity != null) {
                return activity.getString(resId);
            }
            return null;
        } else {
            if (disabled && activity != null) {
                return activity.getString(defaultNameResId);
            }

            if (activity == null) {
                return null;
            }

            int taskId = activity.getTaskId();
            int resId = 0;
            // A task in the type 1 or type 4 slot, or in no slot, leaves resId at 0 and so also
            // gets the default name.
            if (taskId == NO_TASK_ID || defaultTaskId == taskId) {
                resId = defaultNameResId;
            } else if (type17TaskId == taskId || type1000TaskId == taskId) {
                resId = type17NameResId;
            } else if (type18TaskId == taskId) {
                resId = type18NameResId;
            }
            if (resId == 0) {
                resId = defaultNameResId;
            }
            return activity.getString(resId);
        }
    }

    /**
     * Only tasks in the type 17, type 1000 or type 18 slots have an extra; all others give null.
     */
    public static String getClientExtra(Activity activity) {
        if (activity == null) {
            return null;
        }
        int taskId = activity.getTaskId();
        if (taskId == NO_TASK_ID) {
            return null;
        }
        if (type17TaskId == taskId || type1000TaskId == taskId) {
            return type17Extra;
        }
        if (type18TaskId == taskId) {
            return type18Extra;
        }
        return null;
    }

    /**
     * 获取预置应用的serviceType
     *
     * @return int serviceType
     */
    public static int getPresetServiceType() {
        // Creates the PresetConfig provider through HmfUtils and asks it for the service type
        // registered under appmarket.
        return HmfUtils.create("PresetConfig", IPresetConfigProvider.class).getServiceType("appmarket");
    }

    public static int getType4TaskId() {
        return type4TaskId;
    }

    public static int getType18TaskId() {
        return type18TaskId;
    }

    /**
     * Returns an empty string when the PresetConfig module is absent, which isGameBoxInstalled
     * treats as not installed.
     */
    public static String getGameBoxPackageName() {
        com.huawei.hmf.services.Module module = ComponentRepository.getRepository().lookup("PresetConfig");
        if (module == null) {
            AppLogger.error(LOG_TAG, "module is null");
            return "";
        }
        IPresetConfigProvider provider = module.create(IPresetConfigProvider.class);
        return provider.getGameBoxPkgName();
    }

    public static int getType1TaskId() {
        return type1TaskId;
    }

    /**
     * An activity implementing ServiceTypeProvider reports its own type and skips the task lookup;
     * otherwise the task slots are consulted with the default service type as fallback.
     */
    public static int getServiceType2(Activity activity) {
        if (disabled) {
            return AppStoreType.getDefaultServiceType();
        }
        if (activity instanceof ServiceTypeProvider) {
            return ((ServiceTypeProvider) activity).getServiceType();
        }
        return resolveServiceType(activity, AppStoreType.getDefaultServiceType());
    }

    public static int getType18() {
        return 18;
    }

    public static int getType1() {
        return 1;
    }

    public static int getType17() {
        return 17;
    }

    public static int getType17TaskId() {
        return type17TaskId;
    }

    /**
     * A registered IPropertiesConfig wins for every serviceType; without one, types 5, 17 and 18
     * get their stored value and every other type the default. getMainUri and getNameResId follow
     * the same pattern.
     */
    public static int getIconResId(int serviceType) {
        IPropertiesConfig config = PropertiesConfigRegister.getInstance().getConfig();
        if (config != null) {
            return config.getClientIconResId();
        } else {
            if (serviceType == 5) {
                return type5IconResId;
            } else if (serviceType == 17) {
                return type17IconResId;
            } else if (serviceType == 18) {
                return type18IconResId;
            } else {
                return defaultIconResId;
            }
        }
    }

    public static String getMainUri(int serviceType) {
        IPropertiesConfig config = PropertiesConfigRegister.getInstance().getConfig();
        if (config != null) {
            return config.getClientMainUri();
        } else {
            if (serviceType == 5) {
                return type5MainUri;
            } else if (serviceType == 17) {
                return type17MainUri;
            } else if (serviceType == 18) {
                return type18MainUri;
            } else {
                return defaultMainUri;
            }
        }
    }

    public static int getNameResId(int serviceType) {
        IPropertiesConfig config = PropertiesConfigRegister.getInstance().getConfig();
        if (config != null) {
            return config.getClientNameResId();
        } else {
            if (serviceType == 5) {
                return type5NameResId;
            } else if (serviceType == 17) {
                return type17NameResId;
            } else if (serviceType == 18) {
                return type18NameResId;
            } else {
                return defaultNameResId;
            }
        }
    }

    public static boolean isGameBoxInstalled() {
        String gameBoxPackageName = getGameBoxPackageName();
        if (TextUtils.isEmpty(gameBoxPackageName)) {
            AppLogger.warn(LOG_TAG, "gameBoxPackageName is null");
            return false;
        }
        // A null PackageInfo counts as not installed.
        PackageInfo packageInfo = PackageUtils2.getPackageInfoWithFlags(gameBoxPackageName,
                ApplicationWrapper.d().b(), 0);
        // requires game box version code 2200 or later
        return packageInfo != null && packageInfo.versionCode >= 2200;
    }

    public static boolean hasDefaultTask() {
        return defaultTaskId != NO_TASK_ID;
    }

    public static boolean hasType1Task() {
        return type1TaskId != NO_TASK_ID;
    }

    /**
     * Only types 1, 17 and 18 qualify; 4, 5 and 1000 do not.
     */
    public static boolean isGameCenterType(int serviceType) {
        return serviceType == getType1() || serviceType == getType17() || serviceType == getType18();
    }

    public static boolean isType1(Activity activity) {
        return getServiceType2(activity) == getType1();
    }

    /**
     * Any type other than 1, 17, 18 or 4, including 1000, resets the default slot.
     */
    public static void clearTask(int serviceType) {
        if (serviceType == getType1()) {
            type1TaskId = NO_TASK_ID;
        } else if (serviceType == getType17()) {
            type17TaskId = NO_TASK_ID;
        } else if (serviceType == getType18()) {
            type18TaskId = NO_TASK_ID;
        } else if (serviceType == 4) {
            type4TaskId = NO_TASK_ID;
        } else {
            defaultTaskId = NO_TASK_ID;
        }
    }

    /**
     * Each call overwrites the slot for its type, so the latest task recorded for a type wins;
     * types other than 1, 17, 18, 4 and 1000 go to the default slot.
     */
    public static void recordTask(int serviceType, Activity activity) {
        if (activity == null) {
            return;
        }

        if (disabled) {
            return;
        }

        int taskId = activity.getTaskId();
        if (taskId == NO_TASK_ID) {
            return;
        }

        if (serviceType == 1) {
            type1TaskId = taskId;
        } else if (serviceType == 17) {
            type17TaskId = taskId;
        } else if (serviceType == 18) {
            type18TaskId = taskId;
        } else if (serviceType == 4) {
            type4TaskId = taskId;
        } else if (serviceType == 1000) {
            type1000TaskId = taskId;
        } else {
            defaultTaskId = taskId;
        }
    }

    /**
     * Types 17 and 1000 both write type 17's name and extra, so the later call overwrites the
     * earlier; types 1 and 4 record only the task id, and unlisted types also set
     * defaultNameResId.
     */
    public static void recordTaskWithExtra(int serviceType, Activity activity,
            int nameResId, String aExtra) {
        if (activity == null) {
            return;
        }
        if (disabled) {
            return;
        }
        int taskId = activity.getTaskId();
        if (taskId == NO_TASK_ID) {
            return;
        }
        if (serviceType == 1) {
            type1TaskId = taskId;
        } else if (serviceType == 17) {
            type17TaskId = taskId;
            type17NameResId = nameResId;
            type17Extra = aExtra;
        } else if (serviceType == 18) {
            type18TaskId = taskId;
            type18NameResId = nameResId;
            type18Extra = aExtra;
        } else if (serviceType == 4) {
            type4TaskId = taskId;
        } else if (serviceType == 1000) {
            type1000TaskId = taskId;
            type17NameResId = nameResId;
            type17Extra = aExtra;
        } else {
            defaultTaskId = taskId;
            defaultNameResId = nameResId;
        }
    }

    /**
     * getPresetServiceType is called only for types other than 5, 17 and 18, and a type not
     * matching it is ignored: if the preset type is 7, storeConfig(7, ...) fills the default
     * values and storeConfig(9, ...) changes nothing.
     */
    public static void storeConfig(int serviceType, @StringRes int nameResId,
            @DrawableRes int iconResId, String mainUir) {
        if (serviceType == 5) {
            type5NameResId = nameResId;
            type5IconResId = iconResId;
            type5MainUri = mainUir;
        } else if (serviceType == 17) {
            type17NameResId = nameResId;
            type17IconResId = iconResId;
            type17MainUri = mainUir;
        } else if (serviceType == 18) {
            type18NameResId = nameResId;
            type18IconResId = iconResId;
            type18MainUri = mainUir;
        } else if (serviceType == getPresetServiceType()) {
            defaultNameResId = nameResId;
            defaultIconResId = iconResId;
            defaultMainUri = mainUir;
        }
    }

    /**
     * Takes effect on the next call of any method reading disabled; slots recorded earlier are
     * kept.
     */
    public static void setDisabled(boolean disabled) {
        ServiceTypeResolver.disabled = disabled;
    }
}
