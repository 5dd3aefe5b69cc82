/*
 * Serves the service panel of an atomic service by supplying a card view, checking and creating
 * home-screen shortcuts, opening a feedback screen and opening a share dialog. The shortcut
 * methods look up the stored AppInfo2 for the package name. When the database manager or the
 * record is missing, they log a line and give up, so a shortcut can only be checked or added after
 * the package's record has been saved. Feedback builds a NotificationInfo from account and device
 * data and passes it, with the app name and icon, as Intent extras.
 */
package com.huawei.fastapp.commons.adapter.ascf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.huawei.fastapp.ActivityNavigator;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.NotificationInfo;
import com.huawei.fastapp.AccountInfoManager;
import com.huawei.fastapp.DeviceInfo;
import com.huawei.fastapp.ShortcutCallback;
import com.huawei.fastapp.app.databasemanager.FastAppDBManager;
import com.huawei.fastapp.app.feedback.FeedbackDistributionActivity;
import com.huawei.fastapp.app.share.ShareDialogActivity;
import com.huawei.fastapp.app.shortcut.ShortcutHelper;
import com.huawei.fastapp.ascf.AtomicServicePackageInfo;
import com.huawei.fastapp.ascf.IServicePanelAdapter;
import com.huawei.fastapp.utils.FastLogUtils;

public class ServicePanelAdapter implements IServicePanelAdapter {
    private static final String TAG = "ServicePanelAdapter";

    @Override
    public View getCardRecyclerView(Activity activity) {
        return new CardRecyclerView(activity).getCardView();
    }

    /**
     * Returns false when no record exists. Otherwise the shortcut intent built from the record is
     * what ShortcutHelper compares against.
     */
    @Override
    public boolean isExistShortCut(Context context, AtomicServicePackageInfo pkg) {
        FastAppDBManager databaseManager = FastAppDBManager.getInstance(context);
        if (databaseManager == null) {
            FastLogUtils.iF(TAG, "isExistShortCut: databaseManager is null");
            return false;
        }
        AppInfo2 appItem = databaseManager.queryAppInfo(pkg.getPkgName());
        if (appItem == null) {
            FastLogUtils.iF(TAG, "isExistShortCut: appItem is null");
            return false;
        }
        Intent shortcutIntent = ShortcutHelper.createShortcutIntent(context, appItem);
        return ShortcutHelper.isShortcutExist(context, appItem.getPackageName(), shortcutIntent);
    }

    @Override
    public void openAddShortCut(Activity context, AtomicServicePackageInfo pkg) {
        FastAppDBManager databaseManager = FastAppDBManager.getInstance(context);
        if (databaseManager == null) {
            FastLogUtils.iF(TAG, "openAddShortCut: databaseManager is null");
            return;
        }
        AppInfo2 appItem = databaseManager.queryAppInfo(pkg.getPkgName());
        if (appItem == null) {
            FastLogUtils.iF(TAG, "openAddShortCut: appItem is null");
            return;
        }
        // The result is only logged, and the caller gets no success or failure signal.
        ShortcutHelper.addShortcut(context, appItem, true, new ShortcutCallback() {
            @Override
            public void onFailed() {
                FastLogUtils.iF(TAG, "add shortcut failed");
            }

            @Override
            public void onSuccess() {
                FastLogUtils.iF(TAG, "add shortcut success");
            }
        });
    }

    @Override
    public void openFeedback(Context context, AtomicServicePackageInfo pkg) {
        // Nothing is launched for a null context or a null package.
        if (context == null) {
            return;
        }
        if (pkg != null) {
            String pkgName = pkg.getPkgName();
            Intent intent = new Intent(context, FeedbackDistributionActivity.class);
            intent.putExtra("complaint_src", "servicepannel");
            NotificationInfo complaintInfo = new NotificationInfo();
            complaintInfo.setPackageName(pkgName);
            complaintInfo.setAppPackageName(pkgName);

            // The same value from getUserId(true) is stored in both the user id field and its hash
            // field. Each device value likewise fills both its plain field and its hash field.
            String hashedUserId = AccountInfoManager.getInstance().getUserId(true);
            complaintInfo.setUserId(hashedUserId);
            complaintInfo.setUserIdHash(hashedUserId);
            complaintInfo.setDeviceId(DeviceInfo.INSTANCE.getDeviceId());
            complaintInfo.setDeviceIdHash(DeviceInfo.INSTANCE.getDeviceId());
            complaintInfo.setAppVersion(DeviceInfo.INSTANCE.getAppVersion());
            complaintInfo.setAppVersionHash(DeviceInfo.INSTANCE.getAppVersion());
            complaintInfo.setOsVersion(DeviceInfo.INSTANCE.getOsVersion());
            complaintInfo.setOsVersionHash(DeviceInfo.INSTANCE.getOsVersion());
            complaintInfo.setComplaintSrc("servicepannel");
            complaintInfo.setAppName(pkg.getAppName());
            // The short name drops the "com.atomicservice." text, so "com.atomicservice.demo"
            // becomes "demo"; a name without that text is kept unchanged.
            complaintInfo.setAppShortName(pkgName.replace("com.atomicservice.", ""));
            complaintInfo.setAppIcon(pkg.getIcon());
            intent.putExtra("rpk_name", pkg.getAppName());
            intent.putExtra("rpk_icon", pkg.getIcon());
            intent.putExtra("complaint_info", complaintInfo);

            ActivityNavigator.startActivity(context, intent);
        }
    }

    @Override
    public void openShareDialog(Context context, String prePkg) {
        // Only the context and the previous package name vary; the other arguments are fixed.
        ShareDialogActivity.startShareDialog(context, prePkg, 0, null, 2, null, false);
    }
}
