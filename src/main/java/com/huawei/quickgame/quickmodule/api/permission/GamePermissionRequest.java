/*
 * Asks the user to grant a quick game a runtime permission through an in-app dialog and records
 * the answer. requestGamePermission checks the instance, listener and context, and answers true at
 * once if DynamicPermission already grants the permission; otherwise showPermissionDialog builds a
 * dialog. The short name ACCESS_FINE_LOCATION gets a three-choice dialog whose clicks go through
 * callbackDynamicLocationPerResult, and every other permission gets an OK/Cancel dialog handled by
 * callbackDynamicPermissionResult. Both callbacks store the choice in DynamicPermission before
 * they notify the listener. On HarmonyOS the dialog body is an inflated layout; elsewhere it is a
 * plain AlertDialog title and message, with text taken from the app's declared reason or a
 * description of the permission's group.
 */
package com.huawei.quickgame.quickmodule.api.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.DynamicPermissionListener;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.I18nManager2;
import com.huawei.fastapp.PermissionDialogFactory;
import com.huawei.fastapp.PermissionReasonHelper;
import com.huawei.fastapp.RomInfoUtil;
import com.huawei.fastapp.api.permission.DynamicPermission;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.custom.ResourceManager;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickgame.quickmodule.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class GamePermissionRequest {
    /**
     * Group names that getPermissionGroup returns and getPermissionDes switches on; both methods
     * compare against literals with these same values, so a change here must be made in both
     * switches too.
     */
    private static final String PERMISSION_GROUP_ACTIVITY_RECOGNITION = "ACTIVITY_RECOGNITION";

    private static final String PERMISSION_GROUP_CALENDAR = "CALENDAR";

    private static final String PERMISSION_GROUP_CAMERA = "CAMERA";

    private static final String PERMISSION_GROUP_LOCATION = "LOCATION";

    private static final String PERMISSION_GROUP_MICROPHONE = "MICROPHONE";

    private static final String PERMISSION_GROUP_NEARBY = "NEARBY_DEVICES";

    private static final String PERMISSION_GROUP_PHONE = "PHONE";

    private static final String PERMISSION_GROUP_SMS = "SMS";

    private static final String PERMISSION_GROUP_STORAGE = "STORAGE";

    private static final String TAG = "GamePermissionRequest";

    /**
     * Context used to build dialogs, read strings and create DynamicPermission;
     * requestGamePermission only goes on when it is an Activity that is neither finishing nor
     * destroyed.
     */
    private Context mContext;

    /**
     * Location dialog currently on screen, set by showPermissionDialog (possibly to null) and
     * cleared by callbackDynamicLocationPerResult once the user picks an option.
     */
    private Dialog mLocationDialog;

    /**
     * Per-package permission store: it answers checkPermission and receives each recorded choice
     * through handlePermissionResult.
     */
    private DynamicPermission mDynamicPermission;

    public GamePermissionRequest(Context context) {
        this.mContext = new WeakReference<>(context).get();
        this.mDynamicPermission = new DynamicPermission(this.mContext);
    }

    /**
     * Records a location choice as a level: 1 from the accept or allow button, 2 from
     * reject-and-do-not-ask-again, 3 from the plain reject button or ask-every-time.
     */
    private void callbackDynamicLocationPerResult(String packageName, int permissionLevel, DynamicPermissionListener dynamicPermissionListener) {
        StringBuilder sb = new StringBuilder();
        sb.append("updateUserSelect(),");
        sb.append(packageName);
        sb.append("|");
        sb.append("ACCESS_FINE_LOCATION");
        sb.append("|");
        sb.append(permissionLevel);
        this.mDynamicPermission.handlePermissionResult(packageName, "ACCESS_FINE_LOCATION", permissionLevel);
        // Only level 2 counts as refusal, so level 3 (reject or ask every time) is still reported
        // to the listener as true.
        if (permissionLevel == 2) {
            dynamicPermissionListener.onRequestDynamicPermissionResult(false);
        } else {
            dynamicPermissionListener.onRequestDynamicPermissionResult(true);
        }
        // On HarmonyOS the buttons are plain views in a custom layout and do not close the dialog
        // themselves, so it is dismissed here and the field reset to avoid holding it.
        Dialog dialog = this.mLocationDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.mLocationDialog = null;
        }
    }

    /**
     * Maps the OK/Cancel answer to level 1 or 2, stores it first and then tells the listener, so
     * the store is already updated when the listener runs.
     */
    private void callbackDynamicPermissionResult(String permission, String packageName, DynamicPermissionListener dynamicPermissionListener, boolean isAgree) {
        StringBuilder sb = new StringBuilder();
        sb.append("updateUserSelect(),");
        sb.append(packageName);
        sb.append("|");
        sb.append(permission);
        sb.append("|");
        sb.append(isAgree);
        if (isAgree) {
            this.mDynamicPermission.handlePermissionResult(packageName, permission, 1);
        } else {
            this.mDynamicPermission.handlePermissionResult(packageName, permission, 2);
        }
        dynamicPermissionListener.onRequestDynamicPermissionResult(isAgree);
    }

    /**
     * True when no dialog title can be built for this app and permission; both dialog builders
     * then return null instead of a dialog.
     */
    private boolean checkParamInvalid(Context context, String appName, String permission) {
        if (TextUtils.isEmpty(PermissionDialogFactory.getPermissionTitle(context, appName, permission))) {
            return true;
        }
        return false;
    }

    /**
     * Closes any permission-reason dialog for these permissions through the PermissionReasonHelper
     * singleton; does nothing when no instance exists.
     */
    public static void dismissPermissionReasonDialog(Context context, String[] permissions) {
        if (PermissionReasonHelper.getInstance() == null) {
            return;
        }
        PermissionReasonHelper.getInstance().dismiss(permissions);
    }

    /**
     * Non-HarmonyOS dialog body: the title from PermissionDialogFactory and a message only when
     * one is found, so no empty message area is shown.
     */
    private AlertDialog.Builder getCustomDialog(String appName, String permission) {
        StringBuilder sb = new StringBuilder();
        sb.append("getCustomDialog permission = ");
        sb.append(permission);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
        builder.setTitle(PermissionDialogFactory.getPermissionTitle(this.mContext, appName, permission));
        String customDialogMessage = getCustomDialogMessage(permission);
        if (!TextUtils.isEmpty(customDialogMessage)) {
            builder.setMessage(customDialogMessage);
        }
        return builder;
    }

    /**
     * Message precedence: the app's declared reason, then the group description, then an empty
     * string. For example, "android.permission.CAMERA" with no declared reason maps to CAMERA and
     * returns the camera description string.
     */
    private String getCustomDialogMessage(String permission) {
        String permissionReason = getPermissionReason(permission);
        StringBuilder sb = new StringBuilder();
        sb.append("getCustomDialogMessage reason = ");
        sb.append(permissionReason);
        if (!TextUtils.isEmpty(permissionReason)) {
            return permissionReason;
        }
        if (TextUtils.isEmpty(getPermissionGroup(permission))) {
            return "";
        }
        return getPermissionDes(this.mContext, getPermissionGroup(permission));
    }

    /**
     * Builds the three-choice location dialog for ACCESS_FINE_LOCATION, or returns null when no
     * title is available.
     */
    private AlertDialog getGameLocationPerDialog(FastAppInfo3 fastAppInfo, DialogInterface.OnDismissListener onDismissListener, DynamicPermissionListener dynamicPermissionListener) {
        AlertDialog.Builder builder;
        if (checkParamInvalid(this.mContext, fastAppInfo.getName(), "ACCESS_FINE_LOCATION")) {
            return null;
        }
        // HarmonyOS inflates a layout whose three buttons share one click listener; other systems
        // use AlertDialog positive, negative and neutral buttons set by setCustomDialogButton.
        if (RomInfoUtil.isHarmonyOs()) {
            builder = DialogFactory.createBuilder(this.mContext);
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.game_permission_position_dialog, null);
            ((TextView) view.findViewById(R.id.title)).setText(PermissionDialogFactory.getPermissionTitle(this.mContext, fastAppInfo.getName(), "ACCESS_FINE_LOCATION"));
            initLocationDialog(view, getLocationDialogListener(fastAppInfo.getPackageName(), dynamicPermissionListener));
            setPermissionReason("ACCESS_FINE_LOCATION", view, R.id.custom_message);
            builder.setView(view);
        } else {
            builder = getCustomDialog(fastAppInfo.getName(), "ACCESS_FINE_LOCATION");
            setCustomDialogButton(this.mContext, fastAppInfo.getPackageName(), builder, dynamicPermissionListener);
        }
        AlertDialog dialog = builder.create();
        // A dialog from a non-Activity context has no Activity window to attach to, so it gets an
        // explicit window type chosen by whether the API level is at least M.
        if (!(this.mContext instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dialog.getWindow().setType(2038);
            } else {
                dialog.getWindow().setType(2003);
            }
        }
        // Touching outside does not close the dialog, key events go to the shared
        // DialogKeyListener, and the caller's dismiss listener is attached last.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new PermissionDialogFactory.DialogKeyListener());
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /**
     * Builds the OK/Cancel dialog for every permission other than the location case, returning
     * null when no title is available.
     */
    private AlertDialog getGamePermissionDialog(FastAppInfo3 fastAppInfo, String permission, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder;
        if (checkParamInvalid(this.mContext, fastAppInfo.getName(), permission)) {
            return null;
        }
        if (RomInfoUtil.isHarmonyOs()) {
            // The layout id is passed through ResourceManager.getResource before inflation, and
            // the title view is null-checked because the resolved layout may lack it.
            View view = LayoutInflater.from(this.mContext).inflate(ResourceManager.getResource(1, R.layout.game_permission_normal_dialog), null);
            TextView textView = (TextView) view.findViewById(R.id.title);
            if (textView != null) {
                textView.setText(PermissionDialogFactory.getPermissionTitle(this.mContext, fastAppInfo.getName(), permission));
            }
            setPermissionReason(permission, view, R.id.custom_message);
            builder = DialogFactory.createBuilder(this.mContext);
            builder.setView(view);
        } else {
            builder = getCustomDialog(fastAppInfo.getName(), permission);
        }
        // OK and Cancel are added in both branches, so the caller's listeners fire whichever body
        // was built.
        initPermissionDialogListener(builder, positiveClickListener, negativeClickListener);
        AlertDialog dialog = builder.create();
        if (!(this.mContext instanceof Activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                dialog.getWindow().setType(2038);
            } else {
                dialog.getWindow().setType(2003);
            }
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new PermissionDialogFactory.DialogKeyListener());
        dialog.setOnDismissListener(onDismissListener);
        return dialog;
    }

    /**
     * Click handler for the HarmonyOS location layout: btn_reject gives level 3, btn_accept level
     * 1, btn_reject_not_prompt level 2; clicks from any other id are ignored.
     */
    private View.OnClickListener getLocationDialogListener(final String packageName, final DynamicPermissionListener dynamicPermissionListener) {
        return new View.OnClickListener() {
            public void onClick(View view) {
                int id = view.getId();
                if (id != R.id.btn_reject) {
                    if (id != R.id.btn_accept) {
                        if (id == R.id.btn_reject_not_prompt) {
                            GamePermissionRequest.this.callbackDynamicLocationPerResult(packageName, 2, dynamicPermissionListener);
                        }
                    } else {
                        GamePermissionRequest.this.callbackDynamicLocationPerResult(packageName, 1, dynamicPermissionListener);
                    }
                } else {
                    GamePermissionRequest.this.callbackDynamicLocationPerResult(packageName, 3, dynamicPermissionListener);
                }
            }
        };
    }

    /**
     * Turns a group name into a description string; LOCATION, SMS, ACTIVITY_RECOGNITION, CALENDAR,
     * NEARBY_DEVICES and MICROPHONE all share the location-related string, and an unknown or empty
     * group gives "".
     */
    private static String getPermissionDes(Context context, String permissionGroup) {
        switch (permissionGroup) {
            case "LOCATION":
            case "SMS":
            case "ACTIVITY_RECOGNITION":
            case "CALENDAR":
            case "NEARBY_DEVICES":
            case "MICROPHONE":
                return context.getString(R.string.related_function_location);
            case "STORAGE":
                return context.getString(R.string.related_function_storage);
            case "PHONE":
                return context.getString(R.string.related_function_phone);
            case "CAMERA":
                return context.getString(R.string.related_function_camera);
            default:
                return "";
        }
    }

    /**
     * Maps a permission name to its group, accepting full android names and only some short names:
     * "CAMERA" and "android.permission.CAMERA" both give CAMERA, but the short "READ_CALENDAR" is
     * not listed and gives "". NEARBY_DEVICES matches only its own group name.
     */
    private static String getPermissionGroup(String permission) {
        StringBuilder sb = new StringBuilder();
        sb.append("request permission: ");
        sb.append(permission);
        switch (permission) {
            case "android.permission.READ_SMS":
            case "android.permission.RECEIVE_WAP_PUSH":
            case "android.permission.RECEIVE_MMS":
            case "android.permission.RECEIVE_SMS":
            case "android.permission.SEND_SMS":
                return "SMS";
            case "android.permission.READ_CALENDAR":
            case "android.permission.WRITE_CALENDAR":
            case "WRITE_CALENDAR":
                return "CALENDAR";
            case "android.permission.ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_COARSE_LOCATION":
            case "ACCESS_FINE_LOCATION":
            case "android.permission.ACCESS_BACKGROUND_LOCATION":
                return "LOCATION";
            case "READ_PHONE_STATE":
            case "android.permission.ANSWER_PHONE_CALLS":
            case "android.permission.READ_PHONE_NUMBERS":
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.CALL_PHONE":
            case "android.permission.ACCEPT_HANDOVER":
            case "android.permission.USE_SIP":
            case "com.android.voicemail.permission.ADD_VOICEMAIL":
                return "PHONE";
            case "android.permission.READ_EXTERNAL_STORAGE":
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "WRITE_EXTERNAL_STORAGE":
            case "android.permission.ACCESS_MEDIA_LOCATION":
                return "STORAGE";
            case "ACTIVITY_RECOGNITION":
            case "android.permission.ACTIVITY_RECOGNITION":
                return "ACTIVITY_RECOGNITION";
            case "android.permission.CAMERA":
            case "CAMERA":
                return "CAMERA";
            case "RECORD_AUDIO":
            case "android.permission.RECORD_AUDIO":
                return "MICROPHONE";
            case "NEARBY_DEVICES":
                return "NEARBY_DEVICES";
            default:
                return "";
        }
    }

    /**
     * Reads the reason from the package info held by AppContextHolder2, not from the FastAppInfo3
     * passed to the dialog builders. The result is "" when there is no package info, the reason
     * map is null or empty, or translate returns null.
     */
    private String getPermissionReason(String permission) {
        FastAppInfo3 packageInfo = AppContextHolder2.INSTANCE.getPackageInfo();
        String reason = "";
        if (packageInfo == null) {
            return reason;
        }
        Map<String, String> permissionReasons = packageInfo.getPermissionReasons();
        if (permissionReasons != null && !permissionReasons.isEmpty()) {
            String translate = I18nManager2.translate(permissionReasons.get(permission), true);
            if (translate != null) {
                reason = translate;
            }
        }
        return reason;
    }

    /**
     * The layout must contain all three button ids, since each lookup result is used directly.
     */
    private void initLocationDialog(View view, View.OnClickListener onClickListener) {
        view.findViewById(R.id.btn_reject).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_accept).setOnClickListener(onClickListener);
        view.findViewById(R.id.btn_reject_not_prompt).setOnClickListener(onClickListener);
    }

    /**
     * A null builder is skipped; both current callers always pass one.
     */
    private void initPermissionDialogListener(AlertDialog.Builder builder, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener) {
        if (builder != null) {
            builder.setPositiveButton(this.mContext.getString(R.string.action_ok), positiveClickListener);
            builder.setNegativeButton(this.mContext.getString(R.string.action_cancel), negativeClickListener);
        }
    }

    /**
     * Non-HarmonyOS location buttons: positive records level 1, negative level 2, neutral (ask
     * every time) level 3, mirroring the HarmonyOS view ids.
     */
    private void setCustomDialogButton(Context context, final String packageName, AlertDialog.Builder builder, final DynamicPermissionListener dynamicPermissionListener) {
        builder.setPositiveButton(context.getString(R.string.permission_dialog_always_allowed_all_the_time), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                GamePermissionRequest.this.callbackDynamicLocationPerResult(packageName, 1, dynamicPermissionListener);
            }
        });
        builder.setNegativeButton(context.getString(R.string.permission_dialog_reject_no_longer_asked), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                GamePermissionRequest.this.callbackDynamicLocationPerResult(packageName, 2, dynamicPermissionListener);
            }
        });
        builder.setNeutralButton(context.getString(R.string.permission_location_dialog_ask_every_time), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                GamePermissionRequest.this.callbackDynamicLocationPerResult(packageName, 3, dynamicPermissionListener);
            }
        });
    }

    /**
     * Fills the given text view with the declared reason, or else the group description; when the
     * permission has no known group the view is hidden, and the following call also leaves it
     * empty because getPermissionDes returns "" for an empty group.
     */
    private void setPermissionReason(String permission, View view, int textViewId) {
        String permissionReason = getPermissionReason(permission);
        StringBuilder sb = new StringBuilder();
        sb.append("setPermissionReason reason = ");
        sb.append(permissionReason);
        TextView textView = (TextView) view.findViewById(textViewId);
        if (textView == null) {
            return;
        }
        if (TextUtils.isEmpty(permissionReason)) {
            if (TextUtils.isEmpty(getPermissionGroup(permission))) {
                textView.setText("");
                textView.setVisibility(View.GONE);
            }
            textView.setText(getPermissionDes(this.mContext, getPermissionGroup(permission)));
            return;
        }
        textView.setText(permissionReason);
    }

    /**
     * Wires the OK and Cancel results to callbackDynamicPermissionResult; the dismiss listener
     * does nothing, so closing the dialog without a button reports no result.
     */
    private void showPermissionDialog(final String permission, final FastAppInfo3 fastAppInfo, final DynamicPermissionListener dynamicPermissionListener) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                GamePermissionRequest.this.callbackDynamicPermissionResult(permission, fastAppInfo.getPackageName(), dynamicPermissionListener, true);
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                GamePermissionRequest.this.callbackDynamicPermissionResult(permission, fastAppInfo.getPackageName(), dynamicPermissionListener, false);
            }
        };
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialogInterface) {
            }
        };
        Dialog gamePermissionDialog;
        // Only the exact string "ACCESS_FINE_LOCATION" takes the location path;
        // "android.permission.ACCESS_FINE_LOCATION" goes to the OK/Cancel dialog.
        if ("ACCESS_FINE_LOCATION".equals(permission)) {
            gamePermissionDialog = getGameLocationPerDialog(fastAppInfo, dismissListener, dynamicPermissionListener);
            this.mLocationDialog = gamePermissionDialog;
        } else {
            gamePermissionDialog = getGamePermissionDialog(fastAppInfo, permission, positiveListener, negativeListener, dismissListener);
        }
        // No dialog could be built (empty title), so the request is refused at once rather than
        // waiting on a click that cannot come.
        if (gamePermissionDialog == null) {
            dynamicPermissionListener.onRequestDynamicPermissionResult(false);
            return;
        }
        gamePermissionDialog.show();
    }

    /**
     * Shows the permission-reason dialog through the PermissionReasonHelper singleton; does
     * nothing when no instance exists.
     */
    public static void showPermissionReasonDialog(Context context, String[] permissions) {
        if (PermissionReasonHelper.getInstance() == null) {
            return;
        }
        PermissionReasonHelper.getInstance().show(context, permissions);
    }

    /**
     * Entry point: with a null instance or listener, or an empty permission, it returns without
     * calling the listener at all. Each other failed check reports false once, and a pending
     * dialog reports later from its button.
     */
    public void requestGamePermission(QASDKInstance qasdkInstance, DynamicPermissionListener dynamicPermissionListener, String permission) {
        if (qasdkInstance != null && dynamicPermissionListener != null && !TextUtils.isEmpty(permission)) {
            // Package info is only available from a FastSDKInstance, so any other instance type is
            // refused.
            if (!(qasdkInstance instanceof FastSDKInstance)) {
                StringBuilder sb = new StringBuilder();
                sb.append("instance invalid :");
                sb.append(qasdkInstance);
                dynamicPermissionListener.onRequestDynamicPermissionResult(false);
                return;
            }
            FastAppInfo3 packageInfo = ((FastSDKInstance) qasdkInstance).getPackageInfo();
            // A missing app name or package name would leave the dialog title and the stored
            // result without a key, so the request is refused.
            if (TextUtils.isEmpty(packageInfo.getName()) || TextUtils.isEmpty(packageInfo.getPackageName())) {
                dynamicPermissionListener.onRequestDynamicPermissionResult(false);
            } else if (this.mContext == null || this.mDynamicPermission == null) {
                dynamicPermissionListener.onRequestDynamicPermissionResult(false);
            } else if (!(this.mContext instanceof Activity) || ((Activity) this.mContext).isFinishing() || ((Activity) this.mContext).isDestroyed()) {
                dynamicPermissionListener.onRequestDynamicPermissionResult(false);
            } else {
                // An already granted permission is answered true without showing anything;
                // otherwise the answer arrives from the dialog's click handlers.
                if (this.mDynamicPermission.checkPermission(packageInfo.getPackageName(), permission)) {
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("has permission:");
                    sb2.append(packageInfo.getPackageName());
                    sb2.append("|");
                    sb2.append(permission);
                    dynamicPermissionListener.onRequestDynamicPermissionResult(true);
                    return;
                }
                showPermissionDialog(permission, packageInfo, dynamicPermissionListener);
            }
        }
    }
}
