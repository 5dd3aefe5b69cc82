/*
 * Opens agreement web pages by resolving an activity of the Agreement module through HmfUtils. It
 * starts that activity with the page URL and an OOBE flag as intent extras. The three entry points
 * differ in the target activity, in whether intent flags are added, and in whether the caller
 * picks the OOBE value. Any exception while building or launching is caught and only logged, so
 * callers get no signal that the page did not open.
 */
package com.huawei.appgallery.agreement.api.utils;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.agreement.AgreementLog;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.hmf.services.ui.Launcher;
import com.huawei.hmf.services.ui.UIModule;

public final class ProtocolService {
    private static final String TAG = "ProtocolService";
    /**
     * These are the extra keys under which the target activity receives the URL (KEY_PARAM_URL)
     * and the OOBE boolean (KEY_PARAM_OOBE).
     */
    private static final String KEY_PARAM_URL = "key_param_url";
    private static final String KEY_PARAM_OOBE = "key_param_OOBE";

    public static void openFaDisPatcherProtocol(Context context, String url) {
        AgreementLog.LOG.d(TAG, "openFaDisPatcherProtocol: " + url);
        try {
            UIModule uiModule = HmfUtils.createUIModule("Agreement", "AgreementFaWebViewActivity");
            Intent intent = new Intent();
            // NEW_TASK allows launching from a non-activity context. CLEAR_TOP clears activities
            // stacked above an existing instance of the target in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_PARAM_URL, url);
            // The OOBE value is fixed to false for the dispatcher pages.
            intent.putExtra(KEY_PARAM_OOBE, false);
            Launcher.getLauncher().startActivity(context, uiModule, intent);
            return;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "Exception when calling openFaDisPatcherProtocol.");
        }
    }

    public static void openSubDisPatcherProtocol(Context context, String url) {
        AgreementLog.LOG.d(TAG, "openSubDisPatcherProtocol: " + url);
        try {
            UIModule uiModule = HmfUtils.createUIModule("Agreement", "AgreementSubWebViewActivity");
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(KEY_PARAM_URL, url);
            intent.putExtra(KEY_PARAM_OOBE, false);
            Launcher.getLauncher().startActivity(context, uiModule, intent);
            return;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "Exception when calling openFaDisPatcherProtocol.");
        }
    }

    public static void openUserProtocol(Context context, String url) {
        // Delegates with oobe set to false.
        openUserProtocol(context, url, false);
    }

    public static void openUserProtocol(Context context, String url, boolean oobe) {
        AgreementLog.LOG.d(TAG, "openUserProtocol: " + url);
        try {
            final UIModule assemblyActivity = HmfUtils.createUIModule(
                    "Agreement", "AgreementWebViewActivity");
            Intent intent = new Intent();
            intent.putExtra(KEY_PARAM_URL, url);
            intent.putExtra(KEY_PARAM_OOBE, oobe);
            // Unlike the two dispatcher methods, no intent flags are added before this launch.
            Launcher.getLauncher().startActivity(context, assemblyActivity, intent);
            return;
        } catch (Exception e) {
            AgreementLog.LOG.e(TAG, "Exception when calling openUserProtocol.");
        }
    }
}
