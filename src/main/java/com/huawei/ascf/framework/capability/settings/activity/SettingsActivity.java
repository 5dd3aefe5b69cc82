/*
 * Shows the settings screen of one app. It lists the app's stored permission records, opens the
 * permission history and the notice manager, and offers a remove button. onCreate reads the launch
 * info and the isShowRemoveButton extra, records the font scale, fills the SettingsUtils maps and
 * builds the views before creating the adapter. Each onResume reloads the permission records and
 * shows or hides the sections. Confirming removal deletes the app's stored records, uninstalls the
 * package on a background thread and, on success, finishes all activities.
 */
package com.huawei.ascf.framework.capability.settings.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.ApplyResult;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.ui.BaseAscfActivity;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.widget.CommonDialog;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.LifecycleManager;
import com.huawei.ascf.framework.app.page.view.AscfRecyclerView;
import com.huawei.ascf.framework.capability.settings.SettingLaunchInfo;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.capability.settings.adapter.SettingPermissionAdapter;
import com.huawei.ascf.framework.capability.settings.entity.PermissionEntity;
import com.huawei.ascf.framework.control.container.ActivityProxyHelper;
import com.huawei.ascf.framework.control.container.BaseAscfActivityProxy;
import com.huawei.ascf.framework.control.domaincontrol.AscfDomainMmkv;
import com.huawei.ascf.framework.control.entry.AscfQuickAppAdapter;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.manager.PkgManager;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;
import com.huawei.uikit.phone.hwimageview.widget.HwImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用设置界面
 */
public class SettingsActivity extends BaseAscfActivityProxy {
    private static final String TAG = "SettingsActivity";
    SettingPermissionAdapter settingPermissionAdapter;

    AscfRecyclerView rvPermission;

    /**
     * Kept so onConfigurationChanged can resize a dialog that is still showing.
     */
    CommonDialog commonDialog;

    LinearLayout llRemove;

    HwButton btnRemoveAscf;

    LinearLayout llPermissionHistory;

    RelativeLayout rlPermission;

    RelativeLayout rlPermissionHistory;

    LinearLayout llNoticeManager;

    private SettingLaunchInfo mSettingLaunchInfo;

    /**
     * Font scale at creation, compared in onConfigurationChanged to decide whether to recreate.
     */
    private float savedFontScale;

    NestedScrollView nestedScrollView;

    RelativeLayout rlNoPermission;

    /**
     * Overwritten from the intent extra in onCreate before initView reads it to show or hide
     * llRemove.
     */
    private boolean isShowRemoveButton = true; // 是否显示删除按钮

    public SettingsActivity(Activity activity) {
        super(activity);
    }

    /**
     * Returns a layout manager that turns off the permission list's own vertical scrolling.
     */
    private LinearLayoutManager getLinearLayoutManager() {
        return new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    /**
     * Converts database records into adapter rows. A null applyResult is set to the DENY value on
     * the input record itself. Each non-location permission gets its own row, and all location
     * scopes share one row. Example: [userFuzzyLocation, P, userLocation] gives a row for P and
     * one combined row holding both location records, represented by userFuzzyLocation. The rows
     * are then ordered by scope code.
     */
    private List<PermissionEntity> getPermissionEntity(List<PermEntity> permEntitySparseBooleanArray) {
        List<PermissionEntity> list = new ArrayList<>();
        List<PermEntity> temp = new ArrayList<>();
        for (PermEntity entity : permEntitySparseBooleanArray) {
            if (entity.applyResult == null) {
                entity.applyResult = ApplyResult.DENY.getValue();
            }
            // NOTE: 和地理位置相关的三个权限合在一起展示
            if ("scope.userLocation".equals(entity.permission)
                || "scope.userFuzzyLocation".equals(entity.permission)
                || "scope.userLocationBackground".equals(entity.permission)) {
                temp.add(entity);
            } else {
                PermissionEntity permissionEntity = new PermissionEntity();
                permissionEntity.setPermEntity(entity);
                list.add(permissionEntity);
            }
        }
        // The combined location row exists only if at least one location record was present. Its
        // first record stands for it when sorting.
        if (!CollectionUtil.isEmpty(temp)) {
            PermissionEntity entity = new PermissionEntity();
            entity.setPermEntities(temp);
            entity.setPermEntity(temp.get(0));
            list.add(entity);
        }

        // Ascending by SettingsUtils.scopeCodes of each row's representative permission. This
        // relies on initMaps having filled scopeCodes in onCreate.
        list.sort((o1, o2) -> SettingsUtils.scopeCodes.get(o1.getPermEntity().permission).intValue()
            - SettingsUtils.scopeCodes.get(o2.getPermEntity().permission).intValue());

        return list;
    }

    private void initView() {
        initTitle();
        nestedScrollView = (NestedScrollView) findViewById(1896548522);
        rlNoPermission = (RelativeLayout) findViewById(1896548814);
        rlPermissionHistory = (RelativeLayout) findViewById(1896548819);
        llRemove = (LinearLayout) findViewById(1896548219);
        // Reads isShowRemoveButton, so initView must run after onCreate has read the intent extra.
        llRemove.setVisibility(isShowRemoveButton ? View.VISIBLE : View.GONE);
        rvPermission = (AscfRecyclerView) findViewById(1896548897);
        llNoticeManager = (LinearLayout) findViewById(1896548209);
        LinearLayoutManager linearLayoutManager = getLinearLayoutManager();
        rvPermission.setLayoutManager(linearLayoutManager);
        llPermissionHistory = (LinearLayout) findViewById(1896548195);
        rlPermission = (RelativeLayout) findViewById(1896548818);
        // Opens the history screen with the same launch info copied into its intent, so it queries
        // the same user and app.
        llPermissionHistory.setOnClickListener(v -> {
            Intent intent =
                ActivityProxyHelper.newIntent(getActivity(), PermissionHistoryActivity.class);
            mSettingLaunchInfo.writeToIntent(intent);
            ActivityUtil.startActivity(getActivity(), intent);
        });
        // Resolved once here and captured by the notice and remove listeners below.
        PkgInfo info = mSettingLaunchInfo.resolvePkgInfo();
        String installationPkgName = mSettingLaunchInfo.getPackageName();
        llNoticeManager.setOnClickListener(v -> AscfQuickAppAdapter.getInstance().openNoticeManager(getActivity(), installationPkgName));
        btnRemoveAscf = (HwButton) findViewById(1896546709);
        // The confirm callback passes the app id as the name argument of removeInstalledPackage.
        // Cancel does nothing.
        btnRemoveAscf.setOnClickListener(v -> {
            String appId = mSettingLaunchInfo.getAppId();
            ThreadUtil
                .runOnUiThread(() -> showRemoveAscfDialog(getActivity(),
                    new CommonDialog.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            removeInstalledPackage(appId, info);
                        }

                        @Override
                        public void cancel() {
                        }
                    }));
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A font scale change rebuilds the whole activity.
        if (newConfig.fontScale != savedFontScale) {
            getActivity().recreate();
        }
        // An open dialog only has its width refreshed.
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.refreshWidth();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        AscfTrace.i(TAG, "onCreate");
        setContentView(1896743056);
        Intent intent = getIntent();
        mSettingLaunchInfo = new SettingLaunchInfo(intent);
        // Defaults to true when the extra is absent.
        isShowRemoveButton = intent.getBooleanExtra("isShowRemoveButton", true);
        savedFontScale = getActivity().getResources().getConfiguration().fontScale;
        initTitle();
        tvTitle.setText(1897005427);
        // Must run before getPermissionEntity sorts by scopeCodes.
        SettingsUtils.initMaps();
        initView();
        // Created after initView, because rvPermission is only found there.
        settingPermissionAdapter =
            new SettingPermissionAdapter(getActivity(), new ArrayList<>(),
                mSettingLaunchInfo.resolveAppInfo(getActivity()),
                mSettingLaunchInfo.getUserId());
        rvPermission.setAdapter(settingPermissionAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after super.onDestroy each time this screen is destroyed.
        SettingsUtils.reopenSettings(getActivity());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made elsewhere show up when the user returns. The
        // result is applied on the UI thread.
        AscfDbServiceManager.getInstance().getPermService()
            .query(mSettingLaunchInfo.getUserId(),
                mSettingLaunchInfo.getAppId(), list ->
                    runOnUiThread(() -> {
                        // The no-permission hint replaces the scroll area only when the remove
                        // button is hidden and there are no records. With the button shown, the
                        // scroll area stays visible even when empty.
                        if (!isShowRemoveButton && CollectionUtil.isEmpty(list)) {
                            // 不显示删除按钮且没有权限时，隐藏整个设置区域，显示无权限提示
                            rlNoPermission.setVisibility(View.VISIBLE);
                            nestedScrollView.setVisibility(View.GONE);
                        } else {
                            rlNoPermission.setVisibility(View.GONE);
                            nestedScrollView.setVisibility(View.VISIBLE);
                        }
                        // With no records, the adapter keeps its previous rows, but the list and
                        // the history entry are hidden.
                        if (!CollectionUtil.isEmpty(list)) {
                            rlPermission.setVisibility(View.VISIBLE);
                            llPermissionHistory.setVisibility(View.VISIBLE);
                            settingPermissionAdapter.setEntities(getPermissionEntity(list));
                            settingPermissionAdapter.notifyDataSetChanged();
                        } else {
                            rlPermission.setVisibility(View.GONE);
                            llPermissionHistory.setVisibility(View.GONE);
                        }
                    }));
    }

    /**
     * 移除安装的包
     *
     * @param pkg pkg info
     */
    private void removeInstalledPackage(String pkgName, PkgInfo pkg) {
        // Deletes protocol, permission and history records for the user and the given name.
        // Between these deletes it notifies the current instance of privacy state "0", then
        // destroys AscfDomainMmkv. Uninstalling and removing the installed app info run on a
        // worker thread. finishAll runs on the UI thread only when the removal callback reports
        // success.
        String userId = mSettingLaunchInfo.getUserId();
        AscfDbServiceManager.getInstance().getProtocolService()
            .delete(userId, pkgName);
        LifecycleManager
            .notifyPrivacyStateChanged(AppInstanceManager.getCurrentInstance(),
                "0");
        AscfDbServiceManager.getInstance().getPermService().delete(userId, pkgName);
        AscfDbServiceManager.getInstance().getHistoryService().delete(
            userId, pkgName);
        AscfDomainMmkv.destroy();
        ThreadUtil.execute(
            () -> {
                PkgManager.uninstallPkg(getActivity(), pkgName,
                    PkgManager.getPkgType(pkg));
                AscfQuickAppAdapter.getInstance()
                    .removeInstalledAppInfo(pkg,
                        succ -> {
                            if (succ) {
                                ThreadUtil.runOnUiThread(() ->
                                    BaseAscfActivity.finishAll());
                            }
                        });
            });
    }

    /**
     * Stores the dialog in commonDialog for onConfigurationChanged. It turns off cancelling by the
     * back key and by outside touches, so only its buttons close it. It loads the app icon into
     * the top icon with Glide.
     */
    public void showRemoveAscfDialog(Context context, CommonDialog.DialogCallback dialogCallback) {
        commonDialog = new CommonDialog(context, dialogCallback);
        commonDialog.setMessageText(context.getString(1897005373,
            mSettingLaunchInfo.getAppName(context)));
        commonDialog.setConfirmText(context.getString(1897005466));
        HwImageView topIcon = commonDialog.getTopIcon();
        topIcon.setVisibility(View.VISIBLE);
        Glide.with(topIcon).load(mSettingLaunchInfo.getIcon(context)).into(topIcon);
        commonDialog.setConfirmTextColor(context.getResources().getColor(1896218955));
        commonDialog.setCancelable(false);
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.show();
    }

}
