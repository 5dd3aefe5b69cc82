/*
 * Gives the shared-preferences wrapper one fixed store name, so each instance is opened on the
 * same name.
 */
package com.huawei.quickgame.quickmodule.api.permission;

import android.content.Context;

import com.huawei.qgbase.storage.SharedPreferencesWrapper;

public class CustomPermissionDialogSp extends SharedPreferencesWrapper {

    private static final String CUSTOM_PERMISSION_DIALOG_SP_NAME = "custom_permission_dialog_sp_name";

    public CustomPermissionDialogSp(Context context) {
        super(context, CUSTOM_PERMISSION_DIALOG_SP_NAME);
    }
}
