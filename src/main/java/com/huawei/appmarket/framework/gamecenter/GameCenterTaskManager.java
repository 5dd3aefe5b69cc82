/*
 * Static registry that links Android task ids to numeric service types, plus per-type title, icon
 * and description resources. setTaskId and setTaskIdWithExtra record the current activity's task
 * under a type slot; getTitle, getExtraText and getServiceType work backwards from an activity's
 * task id to that slot, and clearTaskId resets a slot. The title, icon and description getters
 * look up by service type instead of by task. All state lives in static fields shared by the whole
 * process.
 */
package com.huawei.appmarket.framework.gamecenter;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;

public class GameCenterTaskManager {

    private static final String TAG = "InnerGameCenter";

    /**
     * 游戏中心包名
     */
    public static final String GAMEBOX_PACKAGE = "com.huawei.gamebox";

    /**
     * 无效任务id
     */
    public static final int NO_TASK_ID = -1;

    /**
     * Task id recorded for each service type; NO_TASK_ID means none is recorded. Type 1000 has its
     * own task slot but shares the type-17 title and extra text.
     */
    private static int taskIdType1 = NO_TASK_ID;
    private static int defaultTaskId = NO_TASK_ID;
    private static int taskIdType17 = NO_TASK_ID;
    private static int taskIdType18 = NO_TASK_ID;
    private static int taskIdType4 = NO_TASK_ID;
    private static int taskIdType1000 = NO_TASK_ID;

    /**
     * Title string resources and extra text per type; 0 means no title resource has been set.
     */
    private static int defaultStringRes;
    private static int stringResType17;
    private static int stringResType18;
    private static String extraText17;
    private static String extraText18;

    /**
     * Icons and descriptions are written only by setTitleAndIcon.
     */
    private static int iconResType17;
    private static int iconResType18;
    private static String descriptionType17;
    private static String descriptionType18;
    private static int defaultIconRes;
    private static String defaultDescription;
    private static int stringResType5;
    private static int iconResType5;
    private static String descriptionType5;

    /**
     * Each task-id getter returns NO_TASK_ID until a task is recorded for that type.
     */
    public static int getDefaultTaskId() {
        return defaultTaskId;
    }

    public static int getTaskIdType1() {
        return GameCenterTaskManager.taskIdType1;
    }

    public static int getTaskIdType17() {
        return GameCenterTaskManager.taskIdType17;
    }

    public static int getTaskIdType18() {
        return GameCenterTaskManager.taskIdType18;
    }

    public static int getTaskIdType4() { return GameCenterTaskManager.taskIdType4; }

    public static void setTaskId(int serviceType, Activity activity) {
        // A null activity or the invalid task id is ignored, so a recorded slot is never
        // overwritten with NO_TASK_ID.
        if (activity == null) {
            return;
        }
        int id = activity.getTaskId();
        if (id == NO_TASK_ID) {
            return;
        }
        if (serviceType == 1) {
            taskIdType1 = id;
        } else if (serviceType == 17) {
            taskIdType17 = id;
        } else if (serviceType == 18) {
            taskIdType18 = id;
        } else if (serviceType == 4) {
            taskIdType4 = id;
        } else if (serviceType == 1000) {
            taskIdType1000 = id;
        } else {
            defaultTaskId = id;
        }
    }

    public static void setTaskIdWithExtra(int serviceType, Activity activity, int stringRes,
                                          String extraText) {
        if (activity == null) {
            return;
        }
        int id = activity.getTaskId();
        if (id == NO_TASK_ID) {
            return;
        }
        // Picks the slot the same way as setTaskId. Types 17 and 1000 share stringResType17 and
        // extraText17, so a later call for either replaces the other's values. Types 1 and 4
        // ignore stringRes and extraText, and the default slot keeps stringRes but drops
        // extraText.
        if (serviceType == 1) {
            taskIdType1 = id;
        } else if (serviceType == 17) {
            taskIdType17 = id;
            stringResType17 = stringRes;
            extraText17 = extraText;
        } else if (serviceType == 18) {
            taskIdType18 = id;
            stringResType18 = stringRes;
            extraText18 = extraText;
        } else if (serviceType == 4) {
            taskIdType4 = id;
        } else if (serviceType == 1000) {
            taskIdType1000 = id;
            stringResType17 = stringRes;
            extraText17 = extraText;
        } else {
            defaultTaskId = id;
            defaultStringRes = stringRes;
        }
    }

    public static String getTitle(Activity activity) {
        if (activity != null) {
            int stringRes = 0;
            int taskId = activity.getTaskId();
            // Checks run in order: the invalid id or the default slot, then 17 or 1000, then 18. A
            // type-1 or type-4 task matches nothing and keeps stringRes at 0, so it falls back to
            // defaultStringRes.
            if (taskId == NO_TASK_ID || defaultTaskId == taskId) {
                stringRes = defaultStringRes;
            } else if (taskIdType17 == taskId || taskIdType1000 == taskId) {
                stringRes = stringResType17;
            } else if (taskIdType18 == taskId) {
                stringRes = stringResType18;
            }
            // A matched slot whose title was never set also falls back to the default. For
            // example, task 42 recorded as type 18 with stringResType18 still 0 gets
            // defaultStringRes. defaultStringRes must be set first, because Activity.getString
            // throws for resource id 0.
            return activity.getString(stringRes == 0 ? defaultStringRes : stringRes);
        }
        return null;
    }

    public static String getExtraText(Activity activity) {
        if (activity != null) {
            int taskId = activity.getTaskId();
            if (taskId == NO_TASK_ID) {
                return null;
            }
            // Only tasks recorded as type 17, 1000 or 18 carry extra text; every other case
            // returns null.
            if (taskIdType17 == taskId || taskIdType1000 == taskId) {
                return extraText17;
            } else if (taskIdType18 == taskId) {
                return extraText18;
            }
        }
        return null;
    }

    public static int getServiceType(Activity activity) {
        if (activity != null) {
            int taskId = activity.getTaskId();
            // The order of checks decides the result when one task sits in several slots: the
            // default slot wins first. For example, task 7 recorded as both type 1 and type 17
            // returns 1.
            if (taskId == NO_TASK_ID || defaultTaskId == taskId) {
                return AppStoreType.getDefaultServiceType();
            } else if (taskIdType1 == taskId) {
                return 1;
            } else if (taskIdType17 == taskId || taskIdType1000 == taskId) {
                return 17;
            } else if (taskIdType18 == taskId) {
                return 18;
            } else if (taskIdType4 == taskId) {
                return 4;
            }
        }
        return AppStoreType.getDefaultServiceType();
    }

    /**
     * Only the task id is reset; titles, icons and extra text stay in place.
     */
    public static void clearTaskId(int serviceType) {
        if (serviceType == 1) {
            taskIdType1 = NO_TASK_ID;
        } else if (serviceType == 17) {
            taskIdType17 = NO_TASK_ID;
        } else if (serviceType == 18) {
            taskIdType18 = NO_TASK_ID;
        } else if (serviceType == 4) {
            taskIdType4 = NO_TASK_ID;
        } else {
            defaultTaskId = NO_TASK_ID;
        }
    }

    public static boolean hasDefaultTask() {
        return defaultTaskId != NO_TASK_ID;
    }

    public static boolean hasTaskIdType1() {
        return taskIdType1 != NO_TASK_ID;
    }

    /**
     * True only when the activity's task matches the type-1 slot and not the default slot, because
     * getServiceType checks the default slot first.
     */
    public static boolean isType1Activity(Activity activity) {
        return GameCenterTaskManager.getServiceType(activity) == 1;
    }

    /**
     * 判断游戏中心是否已安装且版本号不低于2200
     */
    public static boolean isGameBoxInstalled() {
        // Falls to false when the package is absent, because NameNotFoundException is swallowed,
        // or when its versionCode is below the threshold.
        boolean gameCenterSupported = false;
        try {
            // The lookup uses the same package string as GAMEBOX_PACKAGE, with no flags.
            PackageInfo info = ConnectivityHelper.getInstance().getContext().getPackageManager()
                    .getPackageInfo("com.huawei.gamebox", 0);
            if (info != null && info.versionCode >= 2200) {
                gameCenterSupported = true;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return gameCenterSupported;
    }

    public static void setTitleAndIcon(int serviceType, @StringRes int titleResId,
                                        @DrawableRes int iconRes, String description) {
        // Only types 5, 17, 18 and 0 are stored, and other types are ignored. This writes the same
        // title fields as setTaskIdWithExtra, so whichever call runs last decides the title that
        // getTitle returns.
        if (serviceType == 5) {
            stringResType5 = titleResId;
            iconResType5 = iconRes;
            descriptionType5 = description;
        } else if (serviceType == 17) {
            stringResType17 = titleResId;
            iconResType17 = iconRes;
            descriptionType17 = description;
        } else if (serviceType == 18) {
            stringResType18 = titleResId;
            iconResType18 = iconRes;
            descriptionType18 = description;
        } else if (serviceType == 0) {
            defaultStringRes = titleResId;
            defaultIconRes = iconRes;
            defaultDescription = description;
        }
    }
    /**
     * Any type other than 5, 17 or 18 reads the default. For example, type 1000 gets
     * defaultStringRes here, even though getTitle gives a type-1000 task stringResType17.
     */
    public static int getTitleRes(int serviceType) {
        if (serviceType == 5) {
            return stringResType5;
        }
        if (serviceType == 17) {
            return stringResType17;
        }
        if (serviceType == 18) {
            return stringResType18;
        }
        return defaultStringRes;
    }

    /**
     * Same type mapping as getTitleRes; unset icons are 0.
     */
    public static int getIconRes(int serviceType) {
        if (serviceType == 5) {
            return iconResType5;
        }
        if (serviceType == 17) {
            return iconResType17;
        }
        if (serviceType == 18) {
            return iconResType18;
        }
        return defaultIconRes;
    }

    /**
     * Same type mapping as getTitleRes; unset descriptions are null.
     */
    public static String getDescription(int serviceType) {
        if (serviceType == 5) {
            return descriptionType5;
        }
        if (serviceType == 17) {
            return descriptionType17;
        }
        if (serviceType == 18) {
            return descriptionType18;
        }
        return defaultDescription;
    }

    /**
     * Only 1, 17 and 18 pass, so 4, 5 and 1000 return false even though they have slots elsewhere.
     */
    public static boolean isSupportedType(int serviceType) {
        return (serviceType == 1)
                || (serviceType == 17)
                || (serviceType == 18);
    }
}
