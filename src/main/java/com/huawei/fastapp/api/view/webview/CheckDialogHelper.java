/*
 * Decides whether a URL may lead to another app, and reports the decision through
 * CheckDialogCallback. Telephone, SMS, mail and WTAI URLs are answered at once. Other URLs are
 * parsed into an Intent and resolved through the PackageManager. A match outside one excluded
 * package goes to JumpToOtherAppUtils, whose confirm or cancel becomes the callback result, while
 * an Intent that resolves to nothing goes to onFallback.
 */
package com.huawei.fastapp.api.view.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.utils.FastLogUtils;

public class CheckDialogHelper {

    public static final String TAG = "CheckDialogHelper";
    public static final String WTAI_PREFIX = "wtai://wp/mc;";
    /**
     * Supplies the PackageManager and is passed to the jump dialog.
     */
    public Context context;

    public CheckDialogHelper(Context context) {
        this.context = context;
    }

    /**
     * check dialog
     *
     * @param url      request url
     * @param callback result callback
     */
    public void checkDialog(String url, final CheckDialogCallback callback) {
        // These schemes are reported as allowed to jump, with no dialog and no package lookup.
        if (isTelephoneUri(url)) {
            callback.onResult(true, false);
            return;
        }
        String realUrl = url;
        //如果是WTAI协议，转为SCHEME_TEL
        if (url.startsWith(WTAI_PREFIX)) {
            realUrl = "tel:" + url.substring(WTAI_PREFIX.length());
        }
        final PackageManager packageManager = context.getPackageManager();
        ResolveInfo info = null;
        Intent intent;
        try {
            // URI_INTENT_SCHEME also accepts intent: URIs; if parsing fails, the method returns
            // without calling either callback method.
            intent = Intent.parseUri(realUrl, Intent.URI_INTENT_SCHEME);
        } catch (Exception e1) {
            return;
        }
        // Requiring BROWSABLE and clearing any component and selector taken from the URI means
        // only activities that accept browser links can match, not a component named in the URI.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        // A null result means no activity handles the intent, which leads to onFallback below.
        info = packageManager.resolveActivity(intent, 0);

        if (info != null) {
            String appName = info.loadLabel(packageManager).toString();
            // When the activity has no label, the label of its application is used instead.
            if (TextUtils.isEmpty(appName)) {
                if (info.activityInfo != null && info.activityInfo.applicationInfo != null) {
                    appName = info.activityInfo.applicationInfo.loadLabel(packageManager).toString();
                }
            }

            String packName = null;
            if (info.activityInfo != null) {
                packName = info.activityInfo.packageName;
            }

            StringBuilder builder = new StringBuilder();
            builder.append(" to app name :: ");
            builder.append(appName);
            builder.append(" package name ");
            builder.append(packName);

            // An activity from this package is allowed at once without the jump dialog; the
            // package name is compared ignoring case.
            if (!TextUtils.isEmpty(packName) && packName.equalsIgnoreCase("com.huawei.android.internal.app")) {
                callback.onResult(true, false);
                return;
            }

            // The dialog gets the URI parsed from the original url, while the intent was built
            // from realUrl.
            final Uri uri = Uri.parse(url);
            JumpToOtherAppUtils.getInstance().showDialogForJump(intent, context, uri, 8, new JumpToOtherAppUtils.JumpCallback() {
                @Override
                public void confirm(Context context, Intent intent, int depth) {
                    try {
                        // The isDialogShown extra on the returned intent sets shouldIgnoreScheme;
                        // an exception while reading it is logged and treated as false.
                        if (intent != null && intent.getBooleanExtra("isDialogShown", false)) {
                            callback.onResult(true, true);
                        } else {
                            callback.onResult(true, false);
                        }
                    } catch (Exception e) {
                        FastLogUtils.eF(TAG, "parse intent exception");
                        callback.onResult(true, false);
                    }
                }

                @Override
                public void cancel(Context context, int depth) {
                    // Cancelling reports no jump, with shouldIgnoreScheme set.
                    callback.onResult(false, true);
                }
            });
        } else {
            callback.onFallback(intent);
        }
    }

    public final boolean isTelephoneUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The prefix checks are case-sensitive, and "sms" has no colon, so "smsto:123" matches
        // while "TEL:123" does not.
        if (url.startsWith(WTAI_PREFIX) || url.startsWith("tel:") || url.startsWith("sms") || url.startsWith("mailto:")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * jump result callback
     *
     */
    public interface CheckDialogCallback {
        /**
         * The pairs sent here are (true,false) for direct cases and a plain confirm, (true,true)
         * for a confirm with the dialog-shown extra, and (false,true) for cancel.
         */
        void onResult(boolean jump, boolean shouldIgnoreScheme);

        /**
         * Receives the parsed intent when no activity resolves for it.
         */
        void onFallback(Intent intent);
    }
}
