/*
 * Runs the game's permission flow. authorize asks authCallback about an auth value such as
 * "camera", then either answers at once or asks Android for the matching runtime permissions. The
 * system answer arrives in onRequestPermissionsResult2. A permission denied with no rationale left
 * goes to a requester callback or to a dialog whose buttons lead to the app settings, and
 * onActivityResult2 checks again when the settings screen returns. Results go out through
 * notifyResult, which passes JSON arrays of auth values to JNI.onAuthorize and clears
 * pendingPermissions and authCallback, so authCallback must be set again before each new authorize
 * call.
 */
package com.cocos.game;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;

import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.PermissionHelper2;
import com.huawei.fastapp.ResourceHelper;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;

public final class PermissionHandler2 implements GamePlugin.PermissionObserver {
    public static String LOG_TAG = "f";
    /**
     * Auth values waiting for the settings screen to return; onActivityResult2 reads them and
     * notifyResult sets them to null.
     */
    public String[] pendingPermissions;
    /**
     * These two request codes tell the settings-screen result and the runtime-permission result
     * apart when they come back.
     */
    private final static int APPLICATION_DETAILS_REQUEST = 65002;
    private final static int PERMISSIONS_REQUEST = 65001;
    /**
     * Used by authorize and reportToServer, so it must be non-null when they run; notifyResult
     * sets it to null after each result.
     */
    public RuntimeConfig.PermissionManager authCallback;
    /**
     * When set, a permission denied for good is handed to this requester instead of the built-in
     * dialog.
     */
    public GamePlugin.PermissionRequester requestListener;

    @Override
    public final void onPermissionRejected(@NonNull GamePlugin.Permission permission, boolean denyForever) {
        String authVal = toAuthValue(permission);
        // With denyForever, the user is sent to this app's details settings page and the answer
        // waits for onActivityResult2. If no activity can show that page, or denyForever is false,
        // the value is reported denied at once.
        if (denyForever) {
            pendingPermissions = new String[]{authVal};
            try {
                Cocos2dxHelper.getActivity().startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.fromParts("package", Cocos2dxHelper.getActivity().getPackageName(),
                                null)),
                        APPLICATION_DETAILS_REQUEST);
            } catch (ActivityNotFoundException exception) {
                notifyResult(null, null, new String[]{authVal});
                exception.printStackTrace();
            }
        } else {
            notifyResult(null, null, new String[]{authVal});
        }
    }

    @Override
    public final void onPermissionAccepted(@NonNull GamePlugin.Permission permission, boolean always) {
        String authVal = toAuthValue(permission);
        // reportToServer must run before notifyResult, because notifyResult sets authCallback to
        // null. With always, the value is recorded with grant type 1 and then goes through
        // authorize; otherwise it is recorded with type 2 and reported denied.
        if (always) {
            reportToServer(new String[]{authVal}, 1);
            authorize(authVal);
        } else {
            reportToServer(new String[]{authVal}, 2);
            notifyResult(null, null, new String[]{authVal});
        }
    }

    public final void authorize(final String authVal) {
        new StringBuilder().append("_authorizePermission(),authVal = ").append(authVal);
        try {
            String appID = GameHandle.getInstance().getAppID();
            // The answer arrives through onIndex, so the result may be reported after this method
            // has returned.
            authCallback.requestPermission(appID, authVal, new RuntimeConfig.PermissionManager.IndexListener() {
                @Override
                public final void onIndex(int authVal2) {
                    // asyn is false only for "userInfo", which needs no Android permission and is
                    // granted as soon as index 1 arrives.
                    boolean asyn = !"userInfo".equals(authVal);
                    // Index 2 reports the value denied and index 1 goes on to grant it; any other
                    // index reports nothing from this callback.
                    if (2 == authVal2) {
                        notifyResult(null, null, new String[]{authVal});
                        return;
                    }
                    if (1 == authVal2) {
                        if (!asyn) {
                            notifyResult(null, new String[]{authVal}, null);
                            return;
                        }
                        // Already held on the device, so the value is granted without a system
                        // prompt.
                        if (hasPermission(Cocos2dxActivity.o, authVal)) {
                            notifyResult(null, new String[]{authVal}, null);
                            return;
                        }
                        String[] permissions;
                        // nearBy expands to the Bluetooth set for this SDK level, and other values
                        // map to a single Android name; the system answer comes back through
                        // onRequestPermissionsResult2 with PERMISSIONS_REQUEST.
                        if (authVal.equals("nearBy")) {
                            permissions = getBluetoothPermissions();
                        } else {
                            permissions = new String[]{toPermission(authVal)};
                        }
                        PermissionHelper2.requestPermissions(Cocos2dxHelper.getGameActivity(), permissions,
                                PERMISSIONS_REQUEST);
                    }
                }
            });
            new StringBuilder().append("authVal = ").append(0);
        } catch (IllegalStateException ignored) {
            // An IllegalStateException from the app ID lookup or the request is reported as an
            // error string with both lists empty.
            notifyResult("invalid permission string", null, null);
        }
    }

    /**
     * toJsonArray turns null lists into "[]". Clearing both fields ends the current flow, so
     * nothing that depends on authCallback can run until it is set again.
     */
    public final void notifyResult(String error, String[] granted, String[] denied) {
        JNI.onAuthorize(toJsonArray(granted), toJsonArray(denied), error);
        pendingPermissions = null;
        authCallback = null;
    }

    /**
     * grantType == 1 records the values in the first list of updatePermissions; any other value records
     * them in the second.
     */
    public final void reportToServer(String[] authValues, int grantType) {
        String appID = GameHandle.getInstance().getAppID();
        if (grantType == 1) {
            authCallback.updatePermissions(appID, authValues, null);
        } else {
            authCallback.updatePermissions(appID, null, authValues);
        }
    }

    public final void onActivityResult2(int requestCode) {
        // Only APPLICATION_DETAILS_REQUEST is handled here; other codes, and a null or empty
        // pendingPermissions, do nothing.
        switch (requestCode) {
            case APPLICATION_DETAILS_REQUEST:
                if (pendingPermissions == null || pendingPermissions.length == 0) {
                    return;
                }
                // If the first pending value is held, every pending value is reported granted.
                // Otherwise each entry is checked on its own with PermissionChecker2 and sorted
                // into granted and denied lists.
                if (hasPermission(Cocos2dxActivity.o, pendingPermissions[0])) {
                    notifyResult(null, pendingPermissions, null);
                } else {
                    ArrayList<String> granted = new ArrayList<>();
                    ArrayList<String> denied = new ArrayList<>();
                    for (String string : pendingPermissions) {
                        if (PermissionChecker2.checkSelfPermission(Cocos2dxActivity.o, string) == PERMISSION_GRANTED) {
                            granted.add(string);
                        } else {
                            denied.add(string);
                        }
                    }
                    String[] authVals = denied.toArray(new String[denied.size()]);
                    notifyResult(null, granted.toArray(new String[granted.size()]), authVals);
                }
                break;
            default:
        }
    }

    public final void onRequestPermissionsResult2(final int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST:
                final ArrayList<String> grantedPermissions = new ArrayList<>();
                ArrayList<String> deniedPermissions = new ArrayList<>();
                // permissions and grantResults are parallel arrays, so each index is sorted by the
                // result at the same index.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PERMISSION_GRANTED) {
                        grantedPermissions.add(permission);
                    } else {
                        deniedPermissions.add(permission);
                    }
                }
                // Android names become auth values here. Several Bluetooth names each yield
                // "nearBy", so BLUETOOTH_SCAN and BLUETOOTH_CONNECT both granted give
                // ["nearBy","nearBy"].
                String[] accepted = toAuthValues(grantedPermissions.toArray(new String[grantedPermissions.size()]));
                if (!deniedPermissions.isEmpty()) {
                    String[] denied = deniedPermissions.toArray(new String[deniedPermissions.size()]);
                    String[] authVals = toAuthValues(denied);
                    // Only the first denied name with no rationale left is acted on, and the
                    // method returns there without calling notifyResult; the result then comes
                    // from the requester or a dialog button.
                    for (String deniedPermission : deniedPermissions) {
                        // A permission that may no longer be requested leads the user to the settings
                        boolean forever = !PermissionHelper2.shouldShowRequestPermissionRationale(
                                Cocos2dxHelper.getActivity(), deniedPermission);
                        if (forever) {
                            // A requester held by GameHandle is copied onto GameHandle's
                            // authorizationHandler; the check below sees it only when that handler
                            // is this same object.
                            GameHandle gameHandle = GameHandle.getInstance();
                            if (gameHandle != null && gameHandle.permissionRequesterReference != null) {
                                GamePlugin.PermissionRequester viewListener = gameHandle.permissionRequesterReference.get
                                        ();
                                if (viewListener != null) {
                                    PermissionHandler2 activityBridge = gameHandle.authorizationHandler;
                                    if (activityBridge != null) {
                                        activityBridge.requestListener = viewListener;
                                    }
                                }
                            }
                            if (requestListener != null) {
                                // The requester gets the type of permissions[0], the first name in
                                // the system result.
                                GamePlugin.Permission permission = toPermissionType(permissions[0]);
                                requestListener.requestPermission(this, permission);
                                return;
                            }
                            // The message depends only on the first denied name; with no message
                            // for it, no dialog is shown and no result is reported.
                            Integer resId = getDialogMessageRes(denied);
                            if (resId == null) {
                                return;
                            }
                            // setCancelable(false) leaves the two buttons as the way to close the
                            // dialog, so it closes through one of the two listeners.
                            AlertDialog.Builder msgBuilder = new AlertDialog.Builder(Cocos2dxActivity.o)
                                    .setIcon(null)
                                    .setCancelable(false)
                                    .setMessage(resId);
                            int defaultConfirmBtnTextId = ResourceHelper.getInstance().getStringId("cocos2_to_set_up");
                            String toSetup = Cocos2dxActivity.o.getResources().getString(defaultConfirmBtnTextId);
                            // The labels are trimmed and upper-cased here; setAllCaps(false) below
                            // stops the button from applying its own caps transform on top.
                            if (toSetup != null) {
                                toSetup = toSetup.trim().toUpperCase();
                            }
                            // The confirm listener gets the denied auth values for
                            // pendingPermissions and the raw names for the type lookup; the deny
                            // listener gets only the raw names.
                            msgBuilder = msgBuilder.setPositiveButton(toSetup, new ConfirmClickListener
                                    (this, authVals, permissions));
                            int defaultCancelBtnTextId = ResourceHelper.getInstance().getStringId("cocos2_cancel");
                            String cancelText = Cocos2dxActivity.o.getResources().getString(defaultCancelBtnTextId);
                            if (cancelText != null) {
                                cancelText = cancelText.trim().toUpperCase();
                            }
                            final AlertDialog msgDialog = msgBuilder.setNegativeButton(cancelText, new
                                    DenyClickListener(this, permissions))
                                    .show();
                            // getButton is called after show, since AlertDialog buttons exist only
                            // once the dialog has been created.
                            msgDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                            msgDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                            return;
                        }
                    }
                    // No denied name was final, so granted and denied go out together; CAMERA
                    // granted and RECORD_AUDIO denied give ["camera"] and ["record"].
                    notifyResult(null, accepted, authVals);
                    break;
                } else {
                    notifyResult(null, accepted, null);
                }
                break;
            default:
        }
    }

    /** @noinspection SameParameterValue */
    public static Integer getDialogMessageRes(String[] permissions) {
        // Null or empty input gives null. Only the first name picks the message, and all five
        // Bluetooth names share the nearby message.
        if (permissions == null || permissions.length < 1) {
            return null;
        }
        switch (permissions[0]) {
            case Manifest.permission.RECORD_AUDIO:
                return ResourceHelper.getInstance().getStringId("cocos2_record_audio_v_out");
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return ResourceHelper.getInstance().getStringId("cocos2_location_v_out");
            case Manifest.permission.CAMERA:
                return ResourceHelper.getInstance().getStringId("cocos2_camera_v_out");
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return ResourceHelper.getInstance().getStringId("cocos2_write_external_storage_v_out");
            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.BLUETOOTH_ADVERTISE:
            case Manifest.permission.BLUETOOTH_SCAN:
            case Manifest.permission.BLUETOOTH:
            case Manifest.permission.BLUETOOTH_ADMIN:
                return ResourceHelper.getInstance().getStringId("cocos2_nearby_permission");
            default:
                return null;
        }
    }

    public final boolean hasPermission(@NonNull Context context, @NonNull String authVal) {
        // "userInfo" always counts as held, and "nearBy" needs every Bluetooth name for this SDK
        // level. Other values are checked through toPermission, and a value with no Android name
        // counts as not held.
        if (authVal.equals("userInfo")) {
            return true;
        }
        if (authVal.equals("nearBy")) {
            for (String permission : getBluetoothPermissions()) {
                if (PermissionChecker2.checkSelfPermission(context, permission) != PERMISSION_GRANTED) {
                    FastLogUtils.iF(LOG_TAG, "permission denied: " + permission);
                    return false;
                }
            }
            return true;
        }
        String permission = toPermission(authVal);
        //noinspection RedundantIfStatement
        if (permission == null || PermissionChecker2.checkSelfPermission(context, permission) != PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    @NonNull
    public final String[] getBluetoothPermissions() {
        // From Android 12 (S) the runtime Bluetooth names are used; from Android 6 (M) fine
        // location is added to the older pair; below that, only the older pair is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION
            };
        } else {
            return new String[]{
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN
            };
        }
    }

    public final String[] toAuthValues(String[] permissions) {
        ArrayList<String> list = new ArrayList<>();
        // Names with no auth value are dropped, so the output can be shorter than the input.
        for (String permission : permissions) {
            String data = null;
            switch (permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    data = "location";
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    data = "writePhotosAlbum";
                    break;
                case Manifest.permission.CAMERA:
                    data = "camera";
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    data = "record";
                    break;
                case Manifest.permission.BLUETOOTH_SCAN:
                case Manifest.permission.BLUETOOTH_CONNECT:
                case Manifest.permission.BLUETOOTH_ADVERTISE:
                case Manifest.permission.BLUETOOTH:
                case Manifest.permission.BLUETOOTH_ADMIN:
                    data = "nearBy";
                    break;
                default:
                    data = null;
                    break;
            }
            if (data != null) {
                list.add(data);
            }
        }
        return list.toArray(new String[list.size()]);
    }

    public final GamePlugin.Permission toPermissionType(String permission) {
        // Takes raw Android names plus "userInfo". An auth value such as "location" gives null,
        // and a null argument throws NullPointerException from the string switch.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return GamePlugin.Permission.LOCATION;
            case "userInfo":
                return GamePlugin.Permission.USER_INFO;
            case Manifest.permission.CAMERA:
                return GamePlugin.Permission.CAMERA;
            case Manifest.permission.RECORD_AUDIO:
                return GamePlugin.Permission.RECORD;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return GamePlugin.Permission.WRITE_PHOTOS_ALBUM;
            case Manifest.permission.BLUETOOTH_SCAN:
            case Manifest.permission.BLUETOOTH_CONNECT:
            case Manifest.permission.BLUETOOTH_ADVERTISE:
            case Manifest.permission.BLUETOOTH:
            case Manifest.permission.BLUETOOTH_ADMIN:
                return GamePlugin.Permission.NEARBY;
            default:
                return null;
        }
    }

    public final String toJsonArray(String[] permissions) {
        JSONArray array = new JSONArray();
        // Only the six known auth values are kept, so ["camera","android.permission.CAMERA"]
        // becomes ["camera"]; null or empty input gives "[]".
        if (permissions != null && permissions.length > 0) {
            for (String auth : permissions) {
                switch (auth) {
                    case "location":
                    case "userInfo":
                    case "writePhotosAlbum":
                    case "record":
                    case "camera":
                    case "nearBy":
                        array.put(auth);
                        break;
                    default:
                        break;
                }
            }
        }
        return array.toString();
    }

    public final String toAuthValue(GamePlugin.Permission permission) {
        String authVal = null;
        // A constant not listed leaves authVal null, and a null permission throws
        // NullPointerException in the enum switch.
        switch (permission) {
            case LOCATION:
                authVal = "location";
                break;
            case USER_INFO:
                authVal = "userInfo";
                break;
            case CAMERA:
                authVal = "camera";
                break;
            case RECORD:
                authVal = "record";
                break;
            case WRITE_PHOTOS_ALBUM:
                authVal = "writePhotosAlbum";
                break;
            case NEARBY:
                authVal = "nearBy";
                break;
        }
        return authVal;
    }

    public final String toPermission(String authVal) {
        String permission = null;
        // "userInfo", "nearBy" and any unknown value return null, because only four values have a
        // single Android name.
        switch (authVal) {
            case "location":
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case "writePhotosAlbum":
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                break;
            case "camera":
                permission = Manifest.permission.CAMERA;
                break;
            case "record":
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            default:
                break;
        }
        return permission;
    }
}
