package com.huawei.fastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * DeepLink Checker
 *
 */
public class DeepLinkChecker {
    public static final String TAG = "ThirdAppJumpUtils";
    public static final String SCHEME_HWFASTAPP = "hwfastapp";
    public static final String SCHEME_HAP = "hap";
    public static final String SCHEME_HTTP = "http";
    public static final String SCHEME_HTTPS = "https";

    /**
     * Listener for third app jump callback
     */
    public interface ThirdAppJumpListener {
        void onJumpConfirmed(Activity activity, Intent intent);

        void onJumpCancelled(Activity activity);

        void onJumpError(String message);
    }

    /**
     * Check whether uri scheme is jump to third party app
     *
     * @param uri jump target uri
     * @return true uri is jump to third party app, false uri is jump to fastapp, h5 or invalid
     */
    public static boolean isThirdPartyScheme(Uri uri) {
        // A null uri or a missing scheme does not count as third-party.
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }

        // not third app
        boolean isIllegalScheme = scheme.equalsIgnoreCase(SCHEME_HWFASTAPP)
            || scheme.equalsIgnoreCase(SCHEME_HAP)
            || scheme.equalsIgnoreCase(SCHEME_HTTP)
            || scheme.equalsIgnoreCase(SCHEME_HTTPS);
        // The match ignores case, so "HTTPS" or "Hap" are not third-party. Every other scheme
        // counts as third-party, including unknown ones.
        return !isIllegalScheme;
    }

    /**
     * show jump dialog, if user agree, jump to third party app, else do nothing
     *
     * @param context Android activity context
     * @param intent jump intent
     * @param thirdPackage target package name
     * @param listener jump listener
     */
    public static void showJumpDialog(Context context, Intent intent, String thirdPackage,
                                      ThirdAppJumpListener listener) {
        // An Activity is needed to host the dialog. Any other context reports an error and shows
        // nothing.
        if (!(context instanceof Activity)) {
            listener.onJumpError("context is not Activity");
            return;
        }
        final Activity parentActivity = (Activity) context;
        AlertDialog.Builder builder = DialogFactory.createDialogBuilder(parentActivity);
        builder.setMessage(parentActivity.getResources().getString(
            R.string.third_app_jump_msg_info, thirdPackage));
        builder.setPositiveButton(parentActivity.getResources().getString(R.string.fastapp_dialog_button_continue),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.onJumpConfirmed(parentActivity, intent);
                }
            });
        builder.setNegativeButton(parentActivity.getResources().getString(R.string.fastapp_quick_service_keep_face_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onJumpCancelled(parentActivity);
                    }
                });
        Dialog dlg = builder.create();
        // Outside taps do not dismiss the dialog, but the back key can. No cancel listener is set,
        // so that dismissal calls no listener method.
        dlg.setCanceledOnTouchOutside(false);
        dlg.setCancelable(true);
        dlg.show();
    }
}
