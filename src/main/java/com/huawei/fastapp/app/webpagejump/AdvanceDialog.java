/*
 * Gates a jump from an origin app into a sub-app behind a consent prompt, held as a lazily created
 * singleton. showDialog first asks shouldSkipDialog, and a skip calls onAllow for missing data,
 * shell apps and listed packages. Otherwise shouldShowDialog compares the stored dialog and toast
 * times: a recent dialog yields at most a throttled toast and then onCancel, while an older one
 * leads to the allow/reject alert. The alert lives in the inherited dialog field, which prepare
 * resets before each build.
 */
package com.huawei.fastapp.app.webpagejump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.fastapp.AppNameUtils;
import com.huawei.fastapp.CalendarUtils;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.PolicyBuilder;
import com.huawei.fastapp.ProtocolStorage;
import com.huawei.fastapp.RpkPageInfo;
import com.huawei.fastapp.ShellApkUtils;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class AdvanceDialog extends BaseDialog {
    public static final String TAG = "AdvanceDialog";
    /**
     * Ten minutes in milliseconds (600,000), the least spacing between two toasts.
     */
    public static final long DIALOG_INTERVAL = 10 * 60 * 1000;
    /**
     * Number of days after the last stored dialog time during which no new dialog is shown.
     */
    public static final int DAY_GAP = 15;
    /**
     * Origin packages that skip the prompt, matched against getOriginSourcePackage.
     */
    public static final List<String> whitePackages = Arrays.asList(
        "com.huawei.appmarket",
        "com.huawei.intelligent",
        "com.petal.litegames",
        "com.huawei.harmonyupdater");
    /**
     * Sub-app packages that skip the prompt, matched against getPackageName rather than the
     * origin.
     */
    public static final List<String> whiteMapPackages = Arrays.asList(
        "com.hw.map.petaltravels",
        "com.huawei.maptaxi");

    public static volatile AdvanceDialog instance;

    /**
     * Double-checked locking; the volatile field keeps a second thread from seeing a partly built
     * instance.
     */
    public static AdvanceDialog getInstance() {
        if (instance == null) {
            synchronized (AdvanceDialog.class) {
                if (instance == null) {
                    instance = new AdvanceDialog();
                }
            }
        }
        return instance;
    }

    public static void onNegativeClick(BaseDialog.DialogListener listener, DialogInterface dialog, int which) {
        listener.onReject();
    }

    public static void onPositiveClick(BaseDialog.DialogListener listener, DialogInterface dialog, int which) {
        listener.onAllow();
    }

    /**
     * Returns true when the jump should go ahead without asking; a null page info or an empty
     * origin or sub-app name also counts as a skip, so showDialog then calls onAllow.
     */
    public final boolean shouldSkipDialog(RpkPageInfo pageInfo2) {
        if (pageInfo2 == null) {
            FastLogUtils.iF(TAG, "RpkPageInfo is null");
            return true;
        }

        String packageName = pageInfo2.getOriginSourcePackage();
        String subApp = pageInfo2.getPackageName();
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(subApp)) {
            FastLogUtils.iF(TAG, "packageName is empty");
            return true;
        }

        // 轻量应用直接跳转
        if (ShellApkUtils.isShellApk(packageName)) {
            FastLogUtils.iF(TAG, "is ShellQuickApp");
            return true;
        }

        if (whitePackages.contains(packageName) || whiteMapPackages.contains(subApp)) {
            FastLogUtils.iF(TAG, "is in white");
            return true;
        }
        return false;
    }

    /**
     * Returns true only when CalendarUtils does not place the stored dialog time within DAY_GAP
     * days of now; this method reads the dialog time but writes only the toast time.
     */
    public final boolean shouldShowDialog(Context context) {
        long lastDialogTime = ProtocolStorage.getDialogPromptsTime();
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder debugInfo = new StringBuilder();
        debugInfo.append("lastDialogTime: ").append(lastDialogTime)
                .append(" currentTimeMillis: ").append(currentTimeMillis);
        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTimeInMillis(lastDialogTime);
        Calendar nowCalendar = Calendar.getInstance();
        nowCalendar.setTimeInMillis(currentTimeMillis);

        // Inside the window the dialog is suppressed; e.g. a last toast at 1,000,000 ms and now
        // 1,500,000 ms gives a gap of 500,000, below 600,000, so nothing is shown, while at
        // 1,600,000 ms the toast appears and that time is stored.
        if (CalendarUtils.isWithinDays(lastCalendar, nowCalendar, DAY_GAP)) {
            long lastShowToastTime = ProtocolStorage.getToastPromptsTime();
            // Math.abs also counts a stored toast time at least ten minutes in the future as
            // elapsed.
            if (Math.abs(currentTimeMillis - lastShowToastTime) >= DIALOG_INTERVAL) {
                Toast.makeText(context, R.string.advance_dialog_show_toast,
                    Toast.LENGTH_SHORT).show();
                FastLogUtils.iF(TAG, "show toast");
                ProtocolStorage.setToastPromptsTime(currentTimeMillis);
            } else {
                FastLogUtils.iF(TAG, "show nothing");
            }
            return false;
        }

        FastLogUtils.iF(TAG, "show dialog");
        return true;
    }

    public void showDialog(Context context, PolicyBuilder request, DialogListener dialogListener) {
        if (context == null || request == null) {
            FastLogUtils.wF(TAG, "context is null");
            return;
        }
        // A skip grants the jump at once without reading or writing any stored times.
        if (shouldSkipDialog(request.getRouteInfo())) {
            dialogListener.onAllow();
            return;
        }

        if (shouldShowDialog(context)) {
            showAlertDialog(context, request, dialogListener);
            return;
        }

        // A suppressed prompt ends in onCancel, not onReject.
        dialogListener.onCancel();
    }

    /**
     * A new dialog is built each time. prepare() may release one that is still showing. A dialog built
     * for a non-Activity context is kept but not shown.
     */
    public final void showAlertDialog(Context context, final PolicyBuilder request, final DialogListener dialogListener) {
        // prepare always sets dialog to null, so the build branch below runs on every call.
        prepare(context);
        if (dialog == null) {
            // When called from showDialog the route info is non-null with a non-empty origin
            // package, since shouldSkipDialog returned false.
            String appName = AppNameUtils.getAppName(context, request.getRouteInfo().getOriginSourcePackage());
            AlertDialog.Builder builder = DialogFactory.createDialogBuilder(context);
            String message = context.getString(R.string.advance_dialog_message);
            // If formatting throws, message keeps the generic text assigned just above.
            try {
                message = TextUtils.isEmpty(appName) ? context.getString(R.string.advance_dialog_message) :
                        String.format(context.getString(R.string.advance_dialog_message_with_appname), appName);
            } catch (Exception e) {
                FastLogUtils.eF(TAG, "advance_dialog_message format throw exception");
            }
            builder.setMessage(message);
            builder.setNegativeButton(context.getString(1897007342), (dialog, which) -> onNegativeClick(dialogListener, dialog, which));
            builder.setPositiveButton(context.getString(R.string.allow), (dialog, which) -> onPositiveClick(dialogListener, dialog, which));

            dialog = builder.create();
            // Not cancelable, so back presses and outside taps cannot close it; only the two
            // buttons reach the listener.
            dialog.setCancelable(false);
        }

        // These early returns give the listener no callback at all.
        if (!(context instanceof Activity)) {
            FastLogUtils.wF(TAG, "context is not activity");
            return;
        }

        if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
            FastLogUtils.wF(TAG, "activity is destroyed");
            return;
        }

        FastLogUtils.iF(TAG, "show in " + context);
        dialog.show();
    }
}
