package com.huawei.fastapp;

import android.content.Context;
import android.widget.Toast;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastsdk.IFastAppWhiteList;

public class ToastUtils {
    private static Toast lastToast;

    /**
     * Returns false when no whitelist is available, so reading storage without a dialog is allowed
     * only when the whitelist grants it.
     */
    public static boolean isReadStorageNoDialogAllowed() {
        IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        if (whiteList != null) {
            return whiteList.getSupportReadStorageNoDialog();
        }
        return false;
    }

    /**
     * Each method below formats one string resource with s as its argument and shows it as a short
     * toast.
     */
    public static void showToastFirst(Context ctx, String s) {
        Toast.makeText(ctx, ctx.getString(R.string.quick_app_drawer_intent_execution, s), Toast.LENGTH_SHORT).show();
    }
    /**
     * Uses the same resource as showToastFifth.
     */
    public static void showToastSecond(Context ctx, String s) {
        Toast.makeText(ctx, ctx.getString(R.string.quick_app_updating_tips, s), Toast.LENGTH_SHORT).show();
    }
    public static void showToastThird(Context ctx, String s) {
        // Refers to the resource by a numeric id rather than an R constant.
        Toast.makeText(ctx, ctx.getString(1897006581, s), Toast.LENGTH_SHORT).show();
    }
    public static void showToastFourth(Context ctx, String s) {
        Toast.makeText(ctx, ctx.getString(R.string.quick_app_drawer_intent_failed, s), Toast.LENGTH_SHORT).show();
    }
    public static void showToastFifth(Context ctx, String s) {
        Toast.makeText(ctx, ctx.getString(R.string.quick_app_updating_tips, s), Toast.LENGTH_SHORT).show();
    }
    public static void showToastSixth(Context ctx, String s) {
        Toast.makeText(ctx, ctx.getString(R.string.quick_app_updating_failure, s), Toast.LENGTH_SHORT).show();
    }
    public static void showToastSeventh(Context ctx, String s) {
        Toast.makeText(ctx, ctx.getString(R.string.quick_app_updating_success, s), Toast.LENGTH_SHORT).show();
    }
    public static void showToastEighth(Context ctx, String s) {
        Toast.makeText(ctx, ctx.getString(R.string.quick_app_bad_package_errmsg, s), Toast.LENGTH_SHORT).show();
    }

    /**
     * A short toast of the text, shown with the app's context.
     */
    public static void show(String text) {
        Toast.makeText(ApplicationWrapper.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast of the text with the app's context; it is remembered until the next one, so that
     * cancel() can withdraw it.
     */
    public static Toast makeText(String text, int duration) {
        Toast toast = Toast.makeText(ApplicationWrapper.getInstance().getContext(), text, duration);
        lastToast = toast;
        return toast;
    }

    /**
     * Withdraws the last toast made by makeText, if any.
     */
    public static void cancel() {
        Toast toast = lastToast;
        if (toast != null) {
            toast.cancel();
            lastToast = null;
        }
    }

    /**
     * A toast of the string resource; with cancelLast the toast before it is withdrawn first.
     */
    public static Toast makeText(Context context, int resId, int duration, boolean cancelLast) {
        if (cancelLast) {
            cancel();
        }
        Toast toast = Toast.makeText(context, resId, duration);
        lastToast = toast;
        return toast;
    }

    /**
     * Tells the user where a saved video went (the app's folder under Movies).
     */
    public static void showVideoSavedTip(Context context, String appName) {
        Toast.makeText(context, context.getString(R.string.webapp_media_video_saved_tip, appName), Toast.LENGTH_SHORT)
            .show();
    }

    /**
     * Tells the user where a saved picture went (the app's folder under Pictures).
     */
    public static void showImageSavedTip(Context context, String appName) {
        Toast.makeText(context, context.getString(R.string.webapp_media_image_saved_tip, appName), Toast.LENGTH_SHORT)
            .show();
    }
}
