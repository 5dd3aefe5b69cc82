/*
 * Puts a localized line about opening a quick app into a dialog message or a text view, and reads
 * the class name of the foreground task's top activity. showDialog and showText pick an error line
 * on the caller's thread, then resolve the app name on a background executor. That background step
 * posts a fallback with the error line to the main looper after one second, and posts the line
 * with the app name as soon as the name is known. Both posted runnables share a one-element
 * boolean array, so whichever runs first wins and the other returns at once. getOpenAppMessage and
 * its two setters set the open-app question directly, with no such race.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

public class MessageDialogUtils {
    public static final String TAG = "QueryMessageUtils";

    /**
     * Asks ActivityManager for at most one running task and returns the class name of that task's
     * top activity; a null service, a null or empty task list or a missing first entry each give
     * an empty string.
     */
    public static String getTopActivityName(Context context) {
        ActivityManager activityManager = ActivityUtils.castTo(
                context.getSystemService(Context.ACTIVITY_SERVICE), ActivityManager.class, true);
        if (activityManager == null) {
            return "";
        }
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        ActivityManager.RunningTaskInfo currentRunningTaskInfo = null;
        if (runningTaskInfos == null || runningTaskInfos.isEmpty()) {
            return "";
        }
        try {
            currentRunningTaskInfo = runningTaskInfos.get(0);
        } catch (IndexOutOfBoundsException e) {
            FastLogUtils.eF(TAG, "runningTaskInfos IndexOutOfBoundsException occur");
        }
        if (currentRunningTaskInfo == null) {
            return "";
        }
        String topActivityName = currentRunningTaskInfo.topActivity.getClassName();
        return topActivityName;
    }

    /**
     * The one-second fallback, run on the main looper; the flag is set before the activity check,
     * so a destroyed or finishing activity still uses up the single turn and the other runnable
     * then does nothing.
     */
    public static void setDialogMessageOnce(final boolean[] finishTag, AlertDialog dialog,
                                             Context context, String text) {
        if (finishTag[0]) {
            return;
        }
        finishTag[0] = true;
        if (dialog != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                dialog.setMessage(text);
            } else {
                dialog.setMessage(text);
            }
        }
    }

    /**
     * Same one-shot rule, used for the named line posted as soon as the app name is known.
     */
    public static void setDialogMessageIfAlive(final boolean[] finishTag, AlertDialog dialog,
                                                Context context, String text) {
        if (finishTag[0]) {
            return;
        }
        finishTag[0] = true;
        if (dialog != null) {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                dialog.setMessage(text);
            } else {
                dialog.setMessage(text);
            }
        }
    }

    /**
     * Runs on the background executor. Example: if the name lookup takes 300 ms, the immediate
     * post runs first and sets the flag, so the fallback at 1000 ms finds it set and the named
     * line stays; if the lookup takes two seconds, the error line shows at one second and the
     * named line is dropped.
     */
    public static void showDialogWithMessage(Handler handler, AlertDialog dialog,
                                              Context context,String errorMessage,
                                              String messageTag, String defaultMessage) {
        final boolean[] finishTag = {false};
        handler.postDelayed(() -> setDialogMessageOnce(finishTag, dialog, context, errorMessage),
                1000);
        String appName = AppUtils3.getAppName(context, messageTag);
        // With no app name nothing more is posted, so only the delayed error line can appear.
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        String text = null;
        // An empty defaultMessage selects the resource formatted with the app name alone;
        // otherwise the resource is formatted with defaultMessage and then appName.
        if (TextUtils.isEmpty(defaultMessage)) {
            text = context.getString(1897007892,
                    appName);
        } else {
            text = context.getString(1897007895, defaultMessage, appName);
        }
        // text is assigned in two branches, so the lambda captures this single-assignment copy.
        String finalText = text;
        handler.post(() -> setDialogMessageIfAlive(finishTag, dialog, context, finalText));
    }

    /**
     * Text-view fallback: it logs that the default line was used, and unlike the dialog version it
     * makes no activity-state check.
     */
    public static void setTextOnceDefault(final boolean[] finishTag, TextView dialog, String text) {
        if (finishTag[0]) {
            return;
        }
        finishTag[0] = true;
        if (dialog != null) {
            FastLogUtils.iF(TAG, "quick default");
            dialog.setText(text);
        }
    }

    public static void setTextOnce(final boolean[] finishTag, TextView dialog, String text) {
        if (finishTag[0]) {
            return;
        }
        finishTag[0] = true;
        if (dialog != null) {
            dialog.setText(text);
        }
    }

    /**
     * Same race as showDialogWithMessage, but for a TextView; in this signature errorMessage comes
     * before context.
     */
    public static void showTextWithMessage(Handler handler, TextView dialog,
                                              String errorMessage,Context context,
                                              String messageTag, String defaultMessage) {
        final boolean[] finishTag = {false};
        handler.postDelayed(() -> setTextOnceDefault(finishTag, dialog, errorMessage),1000);
        String appName = AppUtils3.getAppName(context, messageTag);
        if (TextUtils.isEmpty(appName)) {
            return;
        }
        String text = null;
        if (TextUtils.isEmpty(defaultMessage)) {
            text = context.getString(1897007892,
                    appName);
        } else {
            text = context.getString(1897007895, defaultMessage, appName);
        }
        String finalText = text;
        handler.post(() -> setTextOnce(finishTag, dialog, finalText));
    }


    /**
     * The error line is chosen on the calling thread; the main-looper handler makes both later
     * posts touch the dialog on the UI thread, while the slow app-name lookup runs on the task
     * executor.
     */
    public static void showDialog(Context context, AlertDialog dialog,
                                  String messageTag, String defaultMessage) {
        String errorMessage = null;
        if (TextUtils.isEmpty(defaultMessage)) {
            errorMessage = context.getString(1897007893);
        } else {
            errorMessage = context.getString(1897007894,
                    defaultMessage);
        }
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        String finalErrorMessage = errorMessage;
        BackgroundExecutor.getTaskExecutor().execute(() -> showDialogWithMessage(handler, dialog, context,
                finalErrorMessage, messageTag, defaultMessage));
    }

    public static void showText(Context context, TextView dialog,
                                String messageTag, String defaultMessage) {
        // A null context returns before any string lookup or posting.
        if (context == null){
            return;
        }
        String errorMessage = null;
        if (TextUtils.isEmpty(defaultMessage)) {
            errorMessage = context.getString(1897007893);
        } else {
            errorMessage = context.getString(1897007894,
                    defaultMessage);
        }
        Looper mainLooper = Looper.getMainLooper();
        Handler handler = new Handler(mainLooper);
        String finalErrorMessage = errorMessage;
        BackgroundExecutor.getTaskExecutor().execute(() -> showTextWithMessage(handler, dialog, finalErrorMessage,context,
                messageTag, defaultMessage));
    }

    /**
     * The question a jump dialog asks before a quick app opens ("Open the app <name>?"); the package name stands in
     * when the app name is unknown.
     */
    public static String getOpenAppMessage(Context context, String packageName, String appName) {
        // Example: an empty appName with packageName "com.example.app" shows the package name; if
        // both are null, an empty string is passed, so the format never gets null.
        String name = TextUtils.isEmpty(appName) ? packageName : appName;
        return context.getString(R.string.third_app_jump_msg_info, name == null ? "" : name);
    }

    /**
     * Puts the open-app question into the title view of a jump dialog with its own layout.
     */
    public static void setTitleMessage(Context context, TextView titleView, String packageName, String appName) {
        if (context == null || titleView == null) {
            return;
        }
        titleView.setText(getOpenAppMessage(context, packageName, appName));
    }

    /**
     * Puts the open-app question into the message of a shown jump dialog (nothing when the activity is gone).
     */
    public static void setDialogMessage(Context context, AlertDialog dialog, String packageName, String appName) {
        if (context == null || dialog == null) {
            return;
        }
        // A destroyed or finishing activity gets no update; a context that is not an activity
        // always goes ahead.
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }
        dialog.setMessage(getOpenAppMessage(context, packageName, appName));
    }
}
