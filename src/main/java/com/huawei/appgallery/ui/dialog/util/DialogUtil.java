/*
 * Static helpers for building alert dialogs, sizing their padding, styling their buttons and
 * checking whether the host activity can still show them. getActivity unwraps a context to its
 * Activity, and isActivityDestroyed and Utils.show build on it. getDialogBuilder and both
 * button-styling paths fetch a fresh IDialogConfig from DialogConfigFactory on each call, and
 * settings from that config take priority over the built-in defaults. The Dialog overload of
 * setButtonTextColor fans out to the Button overload for each button present.
 */
package com.huawei.appgallery.ui.dialog.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources.Theme;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.ui.dialog.AGDialogLog;
import com.huawei.appgallery.ui.dialog.api.IDialogConfig;
import com.huawei.appgallery.ui.dialog.impl.DialogConfigFactory;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DialogUtil {
    private static final String TAG = "DialogUtil";

    private DialogUtil() {
    }

    /**
     * Follows getBaseContext links until an Activity turns up; Activity is itself a
     * ContextWrapper, so the check must sit inside the loop. Returns null when the chain ends at a
     * non-wrapper context, such as an application context.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }


    /**
     * get base alert dialog builder, you can recode the style here.
     */
    public static AlertDialog.Builder getDialogBuilder(Context context) {
        IDialogConfig dialogConfig = DialogConfigFactory.createDialogConfig();
        // A non-zero theme id from the config overrides every other rule below.
        if (dialogConfig.getThemeId() != 0) {
            return new AlertDialog.Builder(context, dialogConfig.getThemeId());
        }
        AlertDialog.Builder builder;
        // On EMUI, or at Magic API level 33 or higher, the builder uses the context's own theme.
        // Otherwise the device default alert theme is chosen by night mode: for example, SDK 29 in
        // night mode gets the dark variant, while SDK 28 always gets the light one.
        if (EMUISupportUtil.getInstance().getEmuiVersion() > 0 || EMUISupportUtil.getInstance().getMagicApiLevel()
                >= 33) {
            builder = new AlertDialog.Builder(context);
        } else {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                    && ((context.getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Dialog_Alert);
            } else {
                builder = new AlertDialog.Builder(context, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
            }
        }
        return builder;
    }

    public static int getDilaogPadding(@NonNull Activity activity) {
        // Starts from a fixed dimension resource, which is also the fallback whenever the theme
        // lookup below is skipped or fails.
        int dilaogPadding = activity.getResources()
                .getDimensionPixelOffset(1896284258);
        // Only EMUI devices, or those at Magic API level 33 or higher, try to replace the resource
        // value with the theme's dialogPreferredPadding.
        if ((EMUISupportUtil.getInstance().getEmuiVersion() <= 0) && (EMUISupportUtil.getInstance().getMagicApiLevel()
                < 33)) {
            return dilaogPadding;
        }

        try {
            // get dialogPreferredPadding
            int apiVersion = Build.VERSION.SDK_INT;
            if (apiVersion >= 22) {
                TypedValue typedValue = new TypedValue();
                DisplayMetrics metrics = new DisplayMetrics();
                Theme theme = activity.getTheme();
                // Passing true resolves references, so typedValue.data holds the dimension itself
                // for the conversion below.
                theme.resolveAttribute(android.R.attr.dialogPreferredPadding, typedValue, true);
                Display display = ((WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
                // With no display, or on API levels below 22, the resource value from the first
                // step is kept.
                if (display != null) {
                    display.getMetrics(metrics);
                    dilaogPadding =
                            TypedValue.complexToDimensionPixelSize(typedValue.data, metrics);
                }
            }
        } catch (Exception e) {
            AGDialogLog.LOG.e(TAG, e.toString());
        }

        return dilaogPadding;
    }

    public static boolean isActivityDestroyed(Context ctx) {
        // A null context counts as destroyed, but a context with no Activity in its chain counts
        // as alive.
        if (ctx == null) {
            return true;
        }
        Activity act = DialogUtil.getActivity(ctx);
        if (act != null && (act.isFinishing() || act.isDestroyed())) {
            AGDialogLog.LOG.w(TAG, "activity has bean finished, cannot instance:" + act);
            return true;
        }

        return false;
    }

    /**
     * only single activity in the task, and named the dest activity.
     */
    @SuppressLint("NewApi")
    public static boolean isSingleInTask(Activity activity) {
        if (activity == null) {
            AGDialogLog.LOG.e(TAG, "isSingleInTask, activity is null");
            return false;
        }

        ActivityManager taskManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            // Asks only for the top task. The result is true only when that task holds exactly one
            // activity whose class name equals this activity's runtime class; a missing
            // topActivity becomes "", which never matches.
            List<ActivityManager.RunningTaskInfo> task_list = taskManager.getRunningTasks(1);
            if (task_list != null && task_list.size() > 0) {
                ActivityManager.RunningTaskInfo task = task_list.get(0);
                if (task.numActivities == 1) {
                    String currentActivity = task.topActivity == null ? "" : task.topActivity.getClassName();
                    if (activity.getClass().getName().equals(currentActivity)) {
                        return true;
                    }
                }
            }
        } catch (SecurityException expt) {
            // Without permission to read tasks, the method reports false instead of throwing.
            AGDialogLog.LOG.e(TAG, "SecurityException " + expt.toString());
        }
        return false;
    }


    /**
     * 设置按钮颜色
     *
     * @param context 上下文
     * @param button  按钮
     */
    public static void setButtonTextColor(Context context, Button button) {
        // The configured colour and background are applied first; the map may then override the
        // text colour. The first entry whose string resource matches the button text wins: for
        // example, an entry mapping the OK string to a red colour turns an "OK" button red.
        setCustomButtonColor(context, button);
        final Map<Integer, Integer> specialTextMap =
                DialogConfigFactory.createDialogConfig().getBtnSpecialTextMap();
        if (specialTextMap != null && !specialTextMap.isEmpty()) {
            Set<Map.Entry<Integer, Integer>> entrySet = specialTextMap.entrySet();
            for (Map.Entry<Integer, Integer> entry : entrySet) {
                if (TextUtils.equals(context.getString(entry.getKey()), button.getText())) {
                    button.setTextColor(context.getResources().getColor(entry.getValue()));
                    break;
                }
            }
        }
    }

    /**
     * 设置按钮颜色
     *
     * @param context 上下文
     * @param button  按钮
     */
    private static void setCustomButtonColor(Context context, Button button) {
        IDialogConfig dialogConfig = DialogConfigFactory.createDialogConfig();
        // A resource id of zero means "not configured" and leaves that property of the button
        // untouched.
        if (dialogConfig.getBtnTextColorResId() != 0) {
            button.setTextColor(context.getResources().getColor(dialogConfig.getBtnTextColorResId()));
        }
        if (dialogConfig.getBtnBackgroundResource() != 0) {
            button.setBackgroundResource(dialogConfig.getBtnBackgroundResource());
        }
    }


    public static void setButtonTextColor(Context context, Dialog dialog) {
        AlertDialog alertDialog = null;
        // Anything other than an AlertDialog, including null, is ignored.
        if (dialog instanceof AlertDialog) {
            alertDialog = (AlertDialog) dialog;
        }

        if (alertDialog == null) {
            return;
        }

        // getButton yields null for buttons that were never set, or before the dialog is created,
        // so each button is checked on its own.
        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positiveButton != null) {
            DialogUtil.setButtonTextColor(context, positiveButton);
        }
        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (negativeButton != null) {
            DialogUtil.setButtonTextColor(context, negativeButton);
        }
        Button neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            DialogUtil.setButtonTextColor(context, neutralButton);
        }
    }

}
