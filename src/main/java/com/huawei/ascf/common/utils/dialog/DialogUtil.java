/*
 * Shows Android alert dialogs and DialogFragments without crashing on bad thread or activity
 * state. createDialogBuilder makes the builder that each AlertDialog helper fills in. It uses a
 * system alert theme when the device has one. showPositiveDialog and showDialog post their work to
 * the UI thread through ThreadUtil.runOnUiThread, while showConfirmDialog builds and shows on the
 * calling thread. showFragment moves itself to the main thread by way of showFragmentInternal,
 * then checks isActivityAvailable and the fragment manager's tag before calling show. Problems are
 * logged through AscfTrace instead of being thrown, and the class keeps no state beyond its log
 * tag.
 */
package com.huawei.ascf.common.utils.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ThreadUtil;

/**
 * Dialog展示的工具类
 *
 */
public class DialogUtil {
    private static final String TAG = "DialogUtil";

    /**
     * 创建builder
     *
     * @param renderContext renderContext
     * @return AlertDialog.Builder
     */
    public static AlertDialog.Builder createDialogBuilder(Context renderContext) {
        AlertDialog.Builder builder;
        // The style is looked up by its fully qualified "package:type/name" form in the system
        // Resources, so the type and package arguments can stay null. getIdentifier returns 0 when
        // the device has no such style.
        int resId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                null, null);
        // A non-zero id wraps the context in that dialog theme; on devices without the style the
        // builder falls back to the context's own theme.
        if (resId != 0) {
            builder = new AlertDialog.Builder(renderContext, resId);
        } else {
            builder = new AlertDialog.Builder(renderContext);
        }
        return builder;
    }

    /**
     * 展示Fragment，若Fragment的UI展示线程不是主线程，会切派任务到主线程中执行
     *
     * @param dialogFragment fragment
     * @param activity       activity
     * @param tag            tag
     */
    public static void showFragment(@NonNull DialogFragment dialogFragment,
                                    @NonNull FragmentActivity activity, String tag) {
        // A worker thread without a Looper gets null from myLooper(), which also differs from the
        // main looper, so it takes the posting branch too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 非主线程时切换到主线程执行该方法
            ThreadUtil.runOnUiThread(() -> showFragmentInternal(dialogFragment, activity, tag));
            // Returning here keeps the fragment transaction off the worker thread. The posted call
            // re-enters showFragment on the main thread, where this check passes.
            return;
        }
        // Showing after the activity is finishing, destroyed or has saved its state would make the
        // transaction throw, so those cases are only logged.
        if (isActivityAvailable(activity)) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // 判断是否已经存在相同tag的DialogFragment
            if (fragmentManager.findFragmentByTag(tag) != null || dialogFragment.isAdded()) {
                // Both a different fragment already registered under this tag and this same
                // instance already being added count as duplicates, so a second call with the same
                // tag shows nothing.
                AscfTrace.w(TAG, "Fragment with tag " + tag + " already exists");
            } else {
                // 捕获展示时可能抛出的IllegalStateException
                try {
                    dialogFragment.show(fragmentManager, tag);
                } catch (IllegalStateException e) {
                    AscfTrace.w(TAG, "show dialogFragment fail: " + e.getMessage());
                }
            }
        } else {
            AscfTrace.w(TAG, "show dialogFragment invalid");
        }
    }

    /**
     * 展示单按钮对话框
     *
     * @param context         上下文
     * @param message         消息
     * @param positiveMsg     正向按钮信息
     * @param positiveBtnOnCl 正向按钮回调 onclik
     */
    public static void showPositiveDialog(Context context, String message, String positiveMsg,
                                          DialogInterface.OnClickListener positiveBtnOnCl) {
        // The builder is created and shown later on the UI thread, so this method returns before
        // the dialog appears and can be called from any thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = DialogUtil.createDialogBuilder(context);
                builder.setMessage(message);
                builder.setPositiveButton(positiveMsg, positiveBtnOnCl);
                // Back press and outside taps do not close the dialog, so the positive button is
                // the only way to dismiss it.
                builder.setCancelable(false);
                builder.create().show();
            }
        });
    }

    /**
     * Shows a dialog with a title, a message and an OK button; may be called from any thread.
     */
    public static void showDialog(Context context, String title, String message,
                                  DialogInterface.OnClickListener okBtnOnCl) {
        // Unlike showPositiveDialog, the dialog stays cancelable, so the user can dismiss it
        // without okBtnOnCl ever being called.
        ThreadUtil.runOnUiThread(() -> {
            AlertDialog.Builder builder = DialogUtil.createDialogBuilder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            // The system's own OK string resource is used, so the button label follows the
            // platform locale rather than a caller string.
            builder.setPositiveButton(android.R.string.ok, okBtnOnCl);
            builder.create().show();
        });
    }

    /**
     * 展示双按钮对话框
     *
     * @param context         上下文
     * @param message         消息
     * @param positiveMsg     正向按钮信息
     * @param positiveBtnOnCl 正向按钮回调 onclik
     * @param negativeMag     负向按钮信息
     * @param negativeBtnOnCl 负向按钮回调 onclik
     */
    public static void showConfirmDialog(Context context, String message,
                                         String positiveMsg, DialogInterface.OnClickListener positiveBtnOnCl,
                                         String negativeMag, DialogInterface.OnClickListener negativeBtnOnCl) {
        // There is no thread switch here, unlike the other two AlertDialog helpers, so callers
        // must already be on the UI thread.
        AlertDialog.Builder builder = createDialogBuilder(context);
        builder.setMessage(message);
        builder.setPositiveButton(positiveMsg, positiveBtnOnCl);
        builder.setNegativeButton(negativeMag, negativeBtnOnCl);
        // The dialog can only be closed by one of its two buttons, so exactly one of the two
        // callbacks is the exit path.
        builder.setCancelable(false);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 在UI线程中利用FragmentManager展示Fragment
     *
     * @param dialogFragment fragment
     * @param activity       activity
     * @param tag            tag
     */
    private static void showFragmentInternal(DialogFragment dialogFragment,
                                             FragmentActivity activity, String tag) {
        // Re-entering the public method on the UI thread runs the availability and duplicate-tag
        // checks there instead of on the original thread.
        showFragment(dialogFragment, activity, tag);
    }

    /**
     * 判断当前页面是否可用
     *
     * @param activity activity
     * @return true：可用状态
     */
    public static boolean isActivityAvailable(FragmentActivity activity) {
        // A null activity is treated as unavailable rather than causing a NullPointerException.
        if (activity == null) {
            return false;
        } else if (activity.isFinishing() || activity.isDestroyed()) {
            return false;
        } else {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            // Once onSaveInstanceState has run, isStateSaved() is true and committing a fragment
            // would throw IllegalStateException, so the activity counts as unavailable.
            return !fragmentManager.isStateSaved();
        }
    }
}
