package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * The dialog an applet's location scope asks through (ChooseLocationHelper.openLocation): the applet's
 * title, what the scope is for, and the three answers - don't allow, allow while using, allow. A tap on an
 * answer goes to the caller's click listener, which tells them apart by the view id.
 */
public final class ScopeDialogs {
    private ScopeDialogs() {
    }

    /**
     * The dialog, not shown yet; null when the context is no activity that is still running.
     */
    public static Dialog create(Context context, String title, String message, View.OnClickListener clickListener,
        DialogInterface.OnDismissListener dismissListener) {
        if (!(context instanceof Activity)) {
            return null;
        }
        Activity activity = (Activity) context;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.start_scope_location_dialog, null);
        TextView messageView = content.findViewById(R.id.scope_location_message);
        messageView.setText(message);
        content.findViewById(R.id.scope_location_reject).setOnClickListener(clickListener);
        content.findViewById(R.id.scope_location_allow_while_using).setOnClickListener(clickListener);
        content.findViewById(R.id.scope_location_allow).setOnClickListener(clickListener);
        Dialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(content).create();
        dialog.setOnDismissListener(dismissListener);
        return dialog;
    }
}
