/*
 * Supplies a do-nothing DialogToastDelegate. The window-mode and dialog calls ignore their
 * arguments, every state query answers false except isCompact, getLabel gives an empty string, and
 * both toast factories return a blank Toast built only from the context.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 窗口、对话框和 Toast 相关 UI 操作的默认实现，
 * 大多数方法返回默认的失败状态或基本的空对象
 */
public class DefaultUiHelper implements DialogToastDelegate {

    @Override
    public void applyWindowMode(Activity context, boolean noActionBar) {
        // 默认不处理
    }

    @Override
    public boolean isSupported(Context context) {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isActive() {
        return false;
    }


    @Override
    public Toast makeToast(Context context, String text, int duration, boolean checked) {
        // Text, duration and checked are ignored; the Toast has no text set, so a caller must
        // configure it before it shows anything.
        return new Toast(context);
    }


    @Override
    public Toast makeToastRes(Context context, int resId, int duration, boolean checked) {
        return new Toast(context);
    }

    @Override
    public void showDialog(Dialog dialog) {
        // 默认不处理
    }

    @Override
    public boolean isDarkMode(Context context) {
        return false;
    }

    @Override
    public boolean isLandscape() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isReady() { return false; }

    @Override
    public boolean isOverlayAllowed(Context context) {
        return false;
    }

    @Override
    public boolean isCompact() {
        // The only query that answers true, so callers branching on this take the compact path by
        // default.
        return true;
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public AlertDialog.Builder createDialogBuilder(Context context) {
        // Returns null, so every caller must null-check before building a dialog.
        return null;
    }
}
