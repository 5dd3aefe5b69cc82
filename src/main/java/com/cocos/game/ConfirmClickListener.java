/*
 * Positive button of the settings dialog built in PermissionHandler2. It stores the denied auth
 * values as pendingPermissions. When the first raw name maps to a GamePlugin.Permission, it opens
 * the app settings through onPermissionRejected with denyForever true. With no mapping it only
 * dismisses and reports nothing.
 */
package com.cocos.game;

import android.content.DialogInterface;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    public final PermissionHandler2 owner;
    public final String[] permissions;
    public final String[] requestPermissions;

    public ConfirmClickListener(PermissionHandler2 owner, String[] permissions, String[] requestPermissions) {
        this.owner = owner;
        this.permissions = permissions;
        this.requestPermissions = requestPermissions;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.pendingPermissions = permissions;
        GamePlugin.Permission permission = owner.toPermissionType(requestPermissions[0]);
        if (permission != null) {
            // Opens the application settings so the user can grant the permission there
            owner.onPermissionRejected(permission, true);
        }
        dialog.dismiss();
    }
}
