/*
 * Negative button of that dialog. It maps the first raw permission name to a GamePlugin.Permission
 * and passes it to onPermissionRejected without the settings page, so the value is reported as
 * denied. Unmapped names only dismiss the dialog.
 */
package com.cocos.game;

import android.content.DialogInterface;

public final class DenyClickListener implements DialogInterface.OnClickListener {
    public final PermissionHandler2 owner;
    public final String[] permissions;

    public DenyClickListener(PermissionHandler2 owner, String[] permissions) {
        this.owner = owner;
        this.permissions = permissions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GamePlugin.Permission permission = owner.toPermissionType(permissions[0]);
        if (permission != null) {
            owner.onPermissionRejected(permission, false);
        }
        dialog.dismiss();
    }
}
