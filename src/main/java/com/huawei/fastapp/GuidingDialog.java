/*
 * Offers the user a dialog to add a quick app, then reports the choice. showDialogAsync runs a
 * task on the shared executor that loads the app icon, waiting up to three seconds, and posts a
 * runnable to the UI thread that builds and shows the dialog. The cancel button, the confirm
 * button and cancelling the dialog each report the choice, run the add flow with source 21 or 22,
 * and finish the activity; confirm also launches an activity carrying the page info and icon URL.
 * The built dialog is kept in a static field.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.IllegalFormatException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Guiding dialog
 *
 */
public class GuidingDialog {
    public static final String TAG = "OpenGuidingDialog";

    /**
     * Milliseconds loadIconBitmap waits for the icon before falling back to the bundled logo.
     */
    public static final int TIMEOUT_MS = 3000;

    /**
     * Written by DialogRunnable on the UI thread each time a dialog is built, so only the most
     * recent dialog is held.
     */
    public static AlertDialog dialog;

    /**
     * startAddFlow
     *
     * @param activity activity
     * @param pageInfo pageInfo
     * @param src src
     * @param type type
     */
    public static void startAddFlow(final Context activity, RpkPageInfo pageInfo, String src, int type) {
        // Only forwards; the listeners pass src 21 for cancel and 22 for confirm.
        dispatchAddRequest(activity, pageInfo, src, type);
    }

    public static AlertDialog getDialog() {
        return dialog;
    }

    public static AlertDialog setDialog(AlertDialog setDialog) {
        dialog = setDialog;
        return dialog;
    }

    /**
     * Start Async Thread Load Icon Bitmap
     *
     * @param context  context
     * @param iconUrl iconUrl
     *
     * @return Bitmap of Icon
     */
    public static Bitmap loadIconBitmap(Context context, String iconUrl) {
        // Glide's submit().get() blocks, so the load runs in a task on the executor; any failure
        // inside is logged and yields null instead of throwing.
        Callable<Bitmap> task = new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap icon = null;
                try {
                    Bitmap bitmap = Glide.with(context).asBitmap().load(iconUrl).submit().get();
                    if (bitmap != null) {
                        icon = bitmap;
                    }
                } catch (Exception e) {
                    FastLogUtils.eF(TAG, "getBitmap Exception");
                }
                return icon;
            }
        };
        FutureTask<Bitmap> future = new FutureTask<>(task);
        ExecutorHolder.getExecutor().execute(future);
        Bitmap bitmap = null;
        try {
            // Waits at most TIMEOUT_MS; on timeout, interrupt or failure the bitmap stays null and
            // the default logo is used below.
            bitmap = future.get(TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            FastLogUtils.eF(TAG, "InterruptedException");
        } catch (ExecutionException e) {
            FastLogUtils.eF(TAG, "ExecutionException");
        } catch (TimeoutException e) {
            FastLogUtils.eF(TAG, "TimeoutException");
        } catch (Exception e) {
            FastLogUtils.eF(TAG, "get icon throw Exception");
        }

        // Falls back to the bundled launcher logo; if decoding it runs out of memory the method
        // returns null without scaling.
        if (bitmap == null) {
            try {
                FastLogUtils.iF(TAG, "the RPK icon bitmap is null, and use the default engine launcher icon");
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.emui_app_rpk_logo);
            } catch (OutOfMemoryError e) {
                return null;
            }
        }
        // Scales to the platform launcher icon size as a square, whatever the source aspect ratio,
        // then passes the result through the three helpers below in order.
        int appIconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
        bitmap = Bitmap.createScaledBitmap(bitmap, appIconSize, appIconSize, true);
        bitmap = BitmapUtils3.adjustIcon(context, bitmap);
        bitmap = BitmapUtils3.decorateIcon(context, bitmap);
        return BitmapUtil2.createRoundBitmap(context, bitmap, -1, -1, 101);
    }

    /**
     * Builds a launch record from the page's package name, the rpk path configured for it and its
     * origin source package, and the web jump status setting (default "open"); tags it with src
     * and reports it asynchronously after setting the report suffix.
     */
    public static void dispatchAddRequest(Context context, RpkPageInfo pageInfo, String src, int type) {
        AppOperationReporter.getInstance().setSrcSuffix("openGuidingDialog");
        String rpkName = pageInfo.getPackageName();
        String sourcePackage = pageInfo.getOriginSourcePackage();
        JumpConfigManager configManager = new JumpConfigManager(context, rpkName, sourcePackage);
        String rpkPath = configManager.getRpkPath();
        String status = SettingsStore.getInstance(context).getStringByProvider("key_web_jump_status", "open");
        String appType = String.valueOf(type);
        // Type 2 also parses an open source made of the page's source package plus "_url", e.g.
        // com.example.app_url.
        if (type == 2) {
            String launchSrc = pageInfo.getSourcePackage() + "_url";
            AppOperationReporter.getInstance().parseOpenSource(launchSrc);
        }
        RpkLaunchBean bean = new RpkLaunchBean(status, rpkPath, appType, rpkName);
        bean.setDialog(src);
        AppOperationReporter.getInstance().reportRpkLaunchAsync(context, bean);
    }

    /**
     * Runs on the executor: loads the icon off the UI thread, then hands it to DialogRunnable on
     * the UI thread; its fields carry the request through to the listeners.
     */
    private static class GuidingDialogTask implements Runnable {
        private final boolean fromH5Component;

        private final Activity activity;

        private final String iconUrl;

        private final RpkPageInfo pageInfo;

        private final int type;

        GuidingDialogTask(Activity activity, String iconUrl, RpkPageInfo pageInfo, int type,
                          boolean fromH5Component) {
            this.activity = activity;
            this.iconUrl = iconUrl;
            this.pageInfo = pageInfo;
            this.type = type;
            this.fromH5Component = fromH5Component;
        }

        @Override
        public void run() {
            if (activity == null) {
                FastLogUtils.eF(TAG, "activity is null");
                return;
            }
            Bitmap bitmap = loadIconBitmap(activity, iconUrl);
            // The dialog has to be built on the UI thread, so the bitmap, possibly null, is posted
            // there.
            activity.runOnUiThread(new DialogRunnable(this, bitmap));
        }
    }

    /**
     * Builds and shows the dialog; the three listeners hold this runnable to reach the task's
     * activity, page info, icon URL and type.
     */
    private static class DialogRunnable implements Runnable {
        private final GuidingDialogTask task;

        private final Bitmap icon;

        DialogRunnable(GuidingDialogTask task, Bitmap icon) {
            this.task = task;
            this.icon = icon;
        }

        @Override
        public void run() {
            // The activity may have closed while the icon was loading, so no dialog is built for
            // it.
            if (task.activity.isFinishing() || task.activity.isDestroyed()) {
                FastLogUtils.eF(TAG, "activity is finishing or destroyed");
                return;
            }
            String content = task.activity.getString(R.string.no_card_dialog_content);
            try {
                // The string is a format pattern taking the app name; if formatting fails the
                // unformatted string is shown.
                content = String.format(content, task.pageInfo.getAppName());
            } catch (IllegalFormatException e) {
                FastLogUtils.eF(TAG, "IllegalFormatException");
            }
            String cancel = task.activity.getString(R.string.app_cancel_text);
            String ok = task.activity.getString(R.string.app_add_text);

            LayoutInflater inflater = LayoutInflater.from(task.activity);
            View view = inflater.inflate(R.layout.no_card_dialog, null);
            ImageView imageView = view.findViewById(R.id.no_card_icon);
            imageView.setImageBitmap(icon);
            TextView textView = view.findViewById(R.id.no_card_dialog_content);
            textView.setText(content);
            AlertDialog.Builder builder = DialogFactory.createBuilder(task.activity);
            // Devices that fail the check, or run below Android O, get a builder with an explicit
            // theme id instead of the factory's builder.
            if (!DeviceInfoUtil2.isHuaweiOrHonor() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder = new AlertDialog.Builder(task.activity, 1896939560);
            }
            builder.setView(view);
            builder.setNegativeButton(cancel, new CancelClickListener(this));
            builder.setPositiveButton(ok, new ConfirmClickListener(this));
            builder.setOnCancelListener(new DismissListener(this));

            // Stored in the static field first, so getDialog returns this dialog for the button
            // color and show calls.
            setDialog(builder.create());
            DialogFactory.setButtonTextColor(GuidingDialog.getDialog(),
                    task.activity.getResources().getColor(R.color.app_add_text_color));
            // Touches outside do not close it; a back press still cancels it and reaches
            // DismissListener.
            GuidingDialog.getDialog().setCanceledOnTouchOutside(false);
            GuidingDialog.getDialog().show();
        }
    }

    /**
     * Negative button: reports cancelBtn, runs the add flow with src 21 and finishes the activity,
     * the same steps as DismissListener.
     */
    private static class CancelClickListener implements DialogInterface.OnClickListener {
        private final DialogRunnable runnable;

        CancelClickListener(DialogRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            FastLogUtils.iF(TAG, "user choose cancel");
            AppOperationReporter.getInstance().reportSingleJSAwakeDialog(runnable.task.activity, "cancelBtn",
                    "openGuidingDialog");
            startAddFlow(runnable.task.activity, runnable.task.pageInfo, "21", runnable.task.type);
            runnable.task.activity.finish();
        }
    }

    /**
     * Positive button: reports confirmBtn, launches an activity with the request's extras, runs
     * the add flow with src 22 and finishes the activity.
     */
    private static class ConfirmClickListener implements DialogInterface.OnClickListener {
        private final DialogRunnable runnable;

        ConfirmClickListener(DialogRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // add flow
            FastLogUtils.iF(TAG, "user choose add");
            AppOperationReporter.getInstance().reportSingleJSAwakeDialog(runnable.task.activity, "confirmBtn",
                    "openGuidingDialog");

            // No component or action is set here; the intent and its extras go to
            // AppContext.launchActivity together with the application context.
            Intent intent = new Intent();
            intent.putExtra("rpk_load_page", runnable.task.pageInfo);
            intent.putExtra("rpk_load_icon_url", runnable.task.iconUrl);
            intent.putExtra("web_jump_guiding", "openGuidingDialog");
            intent.putExtra("key_from_h5_component", runnable.task.fromH5Component);
            intent.putExtra("caller_package", runnable.task.pageInfo.getOriginSourcePackage());
            intent.putExtra("sub_channel", runnable.task.pageInfo.getSubChannel());
            AppContext.getInstance().launchActivity(runnable.task.activity.getApplicationContext(), intent, null);
            startAddFlow(runnable.task.activity, runnable.task.pageInfo, "22", runnable.task.type);
            runnable.task.activity.finish();
        }
    }

    /**
     * Runs when the dialog is cancelled instead of a button being pressed, and reports it exactly
     * as the cancel button does.
     */
    private static class DismissListener implements DialogInterface.OnCancelListener {
        private final DialogRunnable runnable;

        DismissListener(DialogRunnable runnable) {
            this.runnable = runnable;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            FastLogUtils.iF(TAG, "user cancel");
            AppOperationReporter.getInstance().reportSingleJSAwakeDialog(runnable.task.activity, "cancelBtn",
                    "openGuidingDialog");
            startAddFlow(runnable.task.activity, runnable.task.pageInfo, "21", runnable.task.type);
            runnable.task.activity.finish();
        }
    }

    /**
     * Show dialog async
     *
     * @param activity       activity
     * @param pageInfo       pageInfo
     * @param iconUrl        icon url
     * @param fromH5Component if from h5 component
     * @param type           jump type
     */
    public static void showDialogAsync(@NonNull Activity activity, RpkPageInfo pageInfo, String iconUrl,
                                       boolean fromH5Component, int type) {
        // Returns at once; the icon loads on the executor and the dialog appears later on the UI
        // thread, or not at all if the activity is finishing or destroyed by then.
        GuidingDialogTask task = new GuidingDialogTask(activity, iconUrl, pageInfo, type, fromH5Component);
        ExecutorHolder.getExecutor().execute(task);
    }
}
