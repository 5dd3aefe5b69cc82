/*
 * Bridges Android runtime permissions and the game's permission scopes. A permission appears in
 * three forms here: the GamePlugin.Permission enum, a RuntimeConfig scope name and an Android
 * permission string. The get methods translate between them, and "userInfo" serves as a pseudo
 * permission that hasPermissions treats as granted. onPermissionResult stores a decision in the
 * PermissionManager and, for a grant the OS has not given, asks Android with code 65003, which
 * handleRequestResult acts on. finish reports the stored state, checked against the OS, to native
 * code as JSON.
 */
package com.cocos.game;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.huawei.fastapp.PermissionChecker2;
import com.huawei.fastapp.PermissionHelper2;
import com.huawei.fastapp.ResourceHelper;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionHandler implements GamePlugin.PermissionResultListener, GamePlugin.PermissionObserver {
    /**
     * notifyStatus sends outcomes here, and does nothing while this is null.
     */
    public GamePlugin.PermissionStatusListener statusListener;
    /**
     * handleRequestResult uses this requester before falling back to its own dialog, and may first
     * replace it with the requester GameHandle holds by reference.
     */
    public GamePlugin.PermissionRequester requester;
    /**
     * Must be set before onPermissionResult, recordPermissionState or finish run, because all
     * three dereference it without a null check.
     */
    public RuntimeConfig.PermissionManager permissionManager;
    public static String TAG = "e";
    @Override
    public final void onPermissionRejected(@NonNull GamePlugin.Permission permission, boolean openSettings) {
        // true opens this app's system details settings with REQUEST_CODE_SETTINGS. If no activity
        // can handle that intent, a denial is reported instead.
        if (openSettings) {
            String tipKey = getPermissionKey(permission);

            try {
                Cocos2dxHelper.getActivity().startActivityForResult(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(
                        Uri.fromParts("package",
                                Cocos2dxHelper.getActivity().getPackageName(),
                                null)),
                        GamePlugin.REQUEST_CODE_SETTINGS);
            } catch (ActivityNotFoundException e) {
                // The enum goes to its Android string and back before notifying. The five mapped
                // values come back unchanged, while NEARBY becomes null.
                notifyStatus(getPermissionFromAndroid(getAndroidPermission(permission)), false);
                e.printStackTrace();
            }
        }  else {
            GamePlugin.Permission permission2 = getPermissionFromAndroid(getAndroidPermission(permission));
            notifyStatus(permission2, false);
        }
    }

    @Override
    public final void onPermissionAccepted(@NonNull GamePlugin.Permission permission, boolean always) {
    }

    @Override
    public final void onPermissionResult(final GamePlugin.Permission permission, boolean result) {
        // The scope key, for example "camera" for CAMERA, is stored under the app ID that
        // GameHandle reports.
        String permissionKey = getPermissionKey(permission);
        String pkgName = GameHandle.getInstance().getAppID();
        RuntimeConfig.PermissionManager permissionManager = this.permissionManager;
        // A grant goes into the on array and a denial into the off array, with null for the side
        // not used.
        if (result) {
            permissionManager.updatePermissions(pkgName, new String[]{permissionKey}, null);
        } else {
            permissionManager.updatePermissions(pkgName, null, new String[]{permissionKey});
        }
        // The decision is stored again under the Android string, for example
        // android.permission.CAMERA. For USER_INFO both keys are "userInfo", so the same entry is
        // written twice.
        final String androidPermission = getAndroidPermission(permission);
        if (result) {
            recordPermissionState(androidPermission, GameRuntime.FLAG_ONE);
            // The OS check tries two contexts in turn, Cocos2dxActivity.o and then
            // Cocos2dxHelper.getActivity(). Only when neither holds the permission is an Android
            // request made.
            if (hasPermissions(Cocos2dxActivity.o, androidPermission)) {
                notifyStatus(permission, true);
            } else if (hasPermissions(Cocos2dxHelper.getActivity(), androidPermission)) {
                notifyStatus(permission, true);
            } else {
                // 65003 equals GamePlugin.REQUEST_CODE_PERMISSION, the one code
                // handleRequestResult acts on, so no status is reported from here.
                PermissionHelper2.requestPermissions(Cocos2dxHelper.getActivity(), new String[]{androidPermission}, 65003);
            }
        } else {
            recordPermissionState(androidPermission, GameRuntime.FLAG_ONE + 1);
            notifyStatus(permission, false);
        }
    }

    @Override
    public final void finish() {
        // The stored map can hold both scope keys and Android strings, since onPermissionResult
        // writes both.
        String pkgName = GameHandle.getInstance().getAppID();
        Map<String, Boolean> map = this.permissionManager.getPermissionStatus(pkgName);
        try {
            JSONObject jsonObject = new JSONObject();
            // A null map still reports code 0, with the empty object {}.
            if(map!=null) {
                for (String key : map.keySet()) {
                    // Example: a stored "camera": true is reported as true only while the OS still
                    // grants android.permission.CAMERA. A key such as android.permission.CAMERA or
                    // "nearBy" converts to no enum, so getAndroidPermission returns null and the
                    // key is reported as false.
                    if (map.get(key)) {
                        GamePlugin.Permission permission = getPermissionFromKey(key);
                        String androidPermission = getAndroidPermission(permission);
                        if (androidPermission != null) {
                            boolean hasPermission = hasPermissions(Cocos2dxActivity.o, androidPermission);
                            jsonObject.put(key, hasPermission);
                            continue;
                        }
                    }
                    // Reached for keys stored as denied and for keys that have no Android mapping.
                    jsonObject.put(key, false);
                }
            }
            // Code 0 carries the JSON text, and code 1 below carries an error message instead.
            JNI.onOpenSetting(0, jsonObject.toString());
        }catch (JSONException e) {
            JNI.onOpenSetting(1,"map convert jsonObject error");
        }

    }
    /**
     * Maps a RuntimeConfig scope name to the enum. NEARBY_SCOPE and any unknown string give null.
     */
    public final GamePlugin.Permission getPermissionFromKey(final String permissionKey) {
        GamePlugin.Permission permission = null;
        switch (permissionKey) {
            case RuntimeConfig.CAMERA_SCOPE:
                permission = GamePlugin.Permission.CAMERA;
                break;
            case RuntimeConfig.RECORD_SCOPE:
                permission = GamePlugin.Permission.RECORD;
                break;
            case RuntimeConfig.WRITE_PHOTOS_ALBUM_SCOPE:
                permission = GamePlugin.Permission.WRITE_PHOTOS_ALBUM;
                break;
            case RuntimeConfig.USER_INFO_SCOPE:
                permission = GamePlugin.Permission.USER_INFO;
                break;
            case RuntimeConfig.LOCATION_SCOPE:
                permission = GamePlugin.Permission.LOCATION;
                break;
            default:
                break;
        }
        return permission;
    }
    /**
     * USER_INFO gives the pseudo string "userInfo", and NEARBY or null gives null.
     */
    public final String getAndroidPermission(GamePlugin.Permission permission) {
        if (permission == null) {
            return null;
        }
        String androidPermission = null;
        switch (permission) {
            case LOCATION:
                androidPermission = "android.permission.ACCESS_FINE_LOCATION";
                break;
            case RECORD:
                androidPermission = "android.permission.RECORD_AUDIO";
                break;
            case USER_INFO:
                androidPermission = "userInfo";
                break;
            case WRITE_PHOTOS_ALBUM:
                androidPermission = "android.permission.WRITE_EXTERNAL_STORAGE";
                break;
            case CAMERA:
                androidPermission = "android.permission.CAMERA";
                break;
            default:
                break;
        }
        return androidPermission;
    }

    public final void handleRequestResult(int requestCode,
                                         @NonNull String[] permissions,
                                         @NonNull int[] grantResults) {
        // Only REQUEST_CODE_PERMISSION is handled, and any other code leaves the method without
        // effect.
        switch (requestCode) {
            case GamePlugin.REQUEST_CODE_PERMISSION: {
                boolean granted = false;
                ArrayList<String> grantedPermissions = new ArrayList<>();
                ArrayList<String> deniedPermissions = new ArrayList<>();
                // grantResults[i] is read as the answer for permissions[i]. An empty reply leaves
                // both lists empty, so nothing is notified.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permission);
                    } else {
                        deniedPermissions.add(permission);

                    }

                }
                // Any denial takes priority over grants, and only the first entry of a list is
                // ever reported.
                if (!deniedPermissions.isEmpty()) {
                    String[] ps = new String[deniedPermissions.size()];
                    deniedPermissions.toArray(ps);
                    boolean needExpandRequest = false;
                    // A single denied permission for which shouldShowRequestPermissionRationale
                    // returns false is enough to take the requester or dialog path.
                    for (String denied : deniedPermissions) {
                        if(!PermissionHelper2.shouldShowRequestPermissionRationale(Cocos2dxHelper.getActivity(), denied)) {
                            needExpandRequest = true;
                            break;
                        }
                    }
                    if (needExpandRequest) {
                        // Refreshes the requester only on the handler GameHandle holds, and only
                        // while its referent still exists. The check below reads this handler's
                        // own field.
                        GameHandle instance = GameHandle.getInstance();
                        if(instance!=null) {
                            Reference<GamePlugin.PermissionRequester> requesterReference = instance.permissionRequesterReference;
                            if(requesterReference!=null) {
                                GamePlugin.PermissionRequester listener = requesterReference.get();
                                if (listener != null && instance.permissionHandler != null) {
                                        instance.permissionHandler.requester = listener;
                                }
                            }
                        }

                        // The requester gets this handler as observer, together with the first
                        // requested permission rather than the first denied one.
                        if (requester != null) {
                            GamePlugin.Permission permission = getPermissionFromAndroid(permissions[0]);
                            requester.requestPermission(this, permission);
                        } else {
                            Integer messageId = PermissionHandler2.getDialogMessageRes(ps);
                            // Without a dialog message the method returns, and no listener hears
                            // about the denial.
                            if(messageId==null){
                                return;
                            }
                            AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.o)
                                    .setIcon(null).setMessage(messageId)
                                    .setCancelable(false);
                            int stringResource = ResourceHelper.getInstance().getStringId("cocos2_to_set_up");
                            String buttonText = Cocos2dxActivity.o.getResources().getString(stringResource);
                            // Button labels are trimmed and upper-cased, and null text stays null.
                            String resultText = (buttonText != null) ? buttonText.trim().toUpperCase() : buttonText;

                            AlertDialog.Builder builder2 = builder.setPositiveButton(resultText, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    GamePlugin.Permission permission = getPermissionFromAndroid(permissions[0]);
                                    // Choosing to set up goes through onPermissionRejected with
                                    // true, which opens the app details settings.
                                    onPermissionRejected(permission, true);
                                    dialog.dismiss();
                                }
                            });
                            int stringResource2 = ResourceHelper.getInstance().getStringId("cocos2_cancel");
                            String buttonText2 = Cocos2dxActivity.o.getResources().getString(stringResource2);
                            String resultText2 = (buttonText2 != null) ? buttonText2.trim().toUpperCase() : buttonText2;
                            AlertDialog dialog = builder2.setNegativeButton(resultText2, new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    GamePlugin.Permission permission = getPermissionFromAndroid(permissions[0]);
                                    // Cancelling reports a denial through onPermissionRejected
                                    // with false.
                                    onPermissionRejected(permission, false);
                                    dialog.dismiss();
                                }
                            }).show();
                            // AlertDialog.getButton returns the buttons only after show(), so
                            // these calls must follow it. Turning off all caps shows each label
                            // exactly as built above.
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setAllCaps(false);
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setAllCaps(false);
                        }
                    } else {
                        // granted is still false at this point, so the first denied permission is
                        // reported as denied.
                        notifyStatus(getPermissionFromAndroid(deniedPermissions.toArray(ps)[0]), granted);
                    }
                } else if (!grantedPermissions.isEmpty()) {
                    String[] ps = new String[grantedPermissions.size()];
                    grantedPermissions.toArray(ps);
                    // Reached only when nothing was denied, and the first granted permission is
                    // reported as granted.
                    GamePlugin.Permission permission = getPermissionFromAndroid(ps[0]);
                    granted = true;
                    notifyStatus(permission, granted);
                }
                break;
            }
            default:
                break;
        }
    }

    public final void notifyStatus(GamePlugin.Permission permission, boolean result) {
        GamePlugin.PermissionStatusListener l = statusListener;
        if (l != null) {
            l.onPermissionStatus(permission, result);
        }
    }
    // 将 Android 权限字符串转换为 Permission
    public final GamePlugin.Permission getPermissionFromAndroid(final String androidStr) {
        if (androidStr == null) {
            return null;
        }
        GamePlugin.Permission permission = null;
        // The inverse of getAndroidPermission: the same five strings, "userInfo" among them, map
        // back, and anything else gives null.
        switch (androidStr) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                permission = GamePlugin.Permission.LOCATION;
                break;
            case Manifest.permission.RECORD_AUDIO:
                permission = GamePlugin.Permission.RECORD;
                break;
            case "userInfo":
                permission = GamePlugin.Permission.USER_INFO;
                break;
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                permission = GamePlugin.Permission.WRITE_PHOTOS_ALBUM;
                break;
            case Manifest.permission.CAMERA:
                permission = GamePlugin.Permission.CAMERA;
                break;
            default:
                break;
        }
        return permission;
    }

    /**
     * Only exactly GameRuntime.FLAG_ONE goes to the on array, and any other state goes to the off
     * array.
     */
    public final void recordPermissionState(@NonNull String androidPermission, int permissionState) {
        String appID = GameHandle.getInstance().getAppID();
        if (permissionState == GameRuntime.FLAG_ONE) {
            permissionManager.updatePermissions(appID, new String[]{ androidPermission }, null);
        } else {
            permissionManager.updatePermissions(appID, null, new String[]{ androidPermission });
        }
    }
    /**
     * 判断是否有权限
     *
     * @param context context
     * @param permissions 权限
     * @return true or false
     */
    public final boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... permissions) {
        // Returns at the first entry that decides the result. "userInfo" returns true at once,
        // leaving later entries unchecked, and the first permission not granted returns false. For
        // example, ("userInfo", android.permission.CAMERA) gives true without checking the camera.
        for (String permission : permissions) {
            if(permission.equals("userInfo")){
                return true;
            }
            if (PermissionChecker2.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
    // 将 Permission 转换为权限 scope 名称
    public final String getPermissionKey(final GamePlugin.Permission permission) {
        // The inverse of getPermissionFromKey, with NEARBY and null giving null.
        if (permission == null) {
            return null;
        }
        String key = null;
        switch (permission) {
            case LOCATION:
                key = RuntimeConfig.LOCATION_SCOPE;
                break;
            case WRITE_PHOTOS_ALBUM:
                key = RuntimeConfig.WRITE_PHOTOS_ALBUM_SCOPE;
                break;
            case USER_INFO:
                key = RuntimeConfig.USER_INFO_SCOPE;
                break;
            case CAMERA:
                key = RuntimeConfig.CAMERA_SCOPE;
                break;
            case RECORD:
                key = RuntimeConfig.RECORD_SCOPE;
                break;
            default:
                break;
        }
        return key;
    }

}
