package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
* DialogToastDelegate.
*/
public interface DialogToastDelegate {
    /**
     * make a Toast object
     *
     * @param window window to show toast
     * @param content content
     * @param duration duration
     * @param forceFloat force to float duration
     * @return Toast object
     */
    Toast makeToast(Context window, String content, int duration, boolean forceFloat);

    /**
     * make a Toast
     *
     * @param window window to show toast
     * @param messageRes content res id
     * @param duration duration
     * @param forceFloat forceFloat duration
     * @return Toast object
     */
    Toast makeToastRes(Context window, int messageRes, int duration, boolean forceFloat);

    /**
     * isCompact
     *
     * @return isCompact
     */
    boolean isCompact();

    /**
     * get label status
     *
     * @return label
     */
    String getLabel();

    /**
     * is Ready
     *
     * @return ready status
     */
    boolean isReady();

    /**
     * is enabled
     *
     * @return enabled status
     */
    boolean isEnabled();

    /**
     * show dialog
     *
     * @param dialog dialog
     */
    void showDialog(Dialog dialog);

    /**
     * is visible
     *
     * @return status visible
     */
    boolean isVisible();

    /**
     * is hidden
     *
     * @return status hidden
     */
    boolean isHidden();

    /**
     * is active
     *
     * @return is active
     */
    boolean isActive();

    /**
     * apply window mode
     *
     * @param callback callback for the wrapper
     * @param compact if compat
     */
    void applyWindowMode(Activity callback, boolean compact);

    /**
     * create Dialog Builder
     *
     * @param context context
     * @return dlg builder
     */
    AlertDialog.Builder createDialogBuilder(Context context);

    boolean isOverlayAllowed(Context context);

    boolean isSupported(Context context);

    boolean isLandscape();

    boolean isLocked();

    boolean isDarkMode(Context applicationContext);

    boolean isFullScreen();
}
