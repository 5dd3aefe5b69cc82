/*
 * Builds the notification-settings screen for the current package. onCreate first checks the
 * network. With no network it shows an error page whose reload button calls onCreate again.
 * Otherwise it reads the package name and version from AppInstanceManager, inflates the layout,
 * fills in the header, and asks NoticeUtil for the package's notice details. The reply's view
 * updates are posted to the UI thread, and they either show the template container or the empty
 * state and set the switch. After that, every change of the switch is sent back through
 * NoticeUtil.updateNotice, and the result is only logged.
 */
package com.huawei.ascf.framework.capability.settings.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.weex.R;
import com.bumptech.glide.Glide;
import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.StringUtils;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.common.utils.network.NetworkUtil;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.app.ui.LoadImmersive;
import com.huawei.ascf.framework.capability.settings.SettingsUtils;
import com.huawei.ascf.framework.capability.settings.model.NoticeAppDetailRes;
import com.huawei.ascf.framework.capability.settings.model.NoticeTemplates;
import com.huawei.ascf.framework.capability.settings.request.NoticeUtil;
import com.huawei.ascf.framework.control.container.BaseAscfActivityProxy;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.uikit.phone.hwswitch.widget.HwSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置 -- 通知管理
 *
 */
@Deprecated
public class NoticeManagerActivity extends BaseAscfActivityProxy {
    private static final String TAG = "NoticeManagerActivity";

    private ImageView ivIcon;

    private TextView tvAppName;

    private TextView tvVersion;

    private LinearLayout llNoticeContainer;

    private RelativeLayout rlNoNootice;

    private HwSwitch swAllowNoticeButton;

    private String mPkgName;

    private String mVersionName;

    private List<NoticeTemplates> mNoticeTemplates;

    /**
     * NoticeManagerActivity
     * 
     * @param activity Activity
     */
    public NoticeManagerActivity(Activity activity) {
        super(activity);
    }

    private void dealSwitchButton() {
        // Every change of checked state triggers a save, whether the user makes it or setChecked
        // makes it in code.
        swAllowNoticeButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                saveChecked(isChecked, new IResult<Boolean>() {
            @Override
            public void onResult(final Boolean aBoolean) {
                AscfTrace.i(TAG, "saveChecked result: " + aBoolean);
            }
        }));
    }

    /**
     * 拉取应用的通知详情
     *
     * @param result IResult<NoticeAppDetailRes> callback
     */
    private void haveNotice(IResult<NoticeAppDetailRes> result) {
        // An empty package name returns null at once, and initView shows that as the no-notice
        // state.
        if (StringUtils.isEmpty2(mPkgName)) {
            result.onResult(null);
            return;
        }
        NoticeUtil.fetchAppDetail(this, mPkgName, result);
    }

    private void saveChecked(boolean isChecked, IResult<Boolean> result) {
        // With no package name nothing is sent, and the callback gets false straight away.
        if (StringUtils.isEmpty2(mPkgName)) {
            result.onResult(false);
            return;
        }
        // The template list is passed as a new empty list, so only the enabled flag is sent.
        NoticeUtil.updateNotice(this, mPkgName, isChecked, new ArrayList<>(), result);
    }

    private void showLoading(View noNetworkLayout, View llNoticeManagerContainer, View loadingLayout) {
        noNetworkLayout.setVisibility(View.VISIBLE);
        llNoticeManagerContainer.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void showNetWorkError(View noNetworkLayout, View llNoticeManagerContainer, View loadingLayout) {
        // The last call in initNetworkErrorPage, so this visibility set is what the page shows
        // after setup.
        noNetworkLayout.setVisibility(View.VISIBLE);
        llNoticeManagerContainer.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 初始化网络错误页面
     */
    public void initNetworkErrorPage() {
        // All view work is posted to the UI thread, so this method can be called from any thread.
        ThreadUtil.runOnUiThread(() -> {
            setContentView(R.layout.settings_activity_no_network);

            // These lookups need the layout inflated on the line above.
            final View noNetworkLayout = findViewById(1896548464);
            final View llNoticeManagerContainer = findViewById(1896548245);
            final View loadingLayout = findViewById(1896548476);
            final View reloadButton = findViewById(1896548736);
            final View netWorkSetting = findViewById(1896548971);
            showLoading(noNetworkLayout, llNoticeManagerContainer, loadingLayout);
            // Reload runs onCreate again with no saved state. That checks the network again and
            // either rebuilds this error page or builds the notice screen.
            reloadButton.setOnClickListener(v -> {
                showLoading(noNetworkLayout, llNoticeManagerContainer, loadingLayout);

                // Restores the status bar that setTranslucentStatusBar changed below, before the
                // normal screen is built.
                LoadImmersive.restoreStatusBar(NoticeManagerActivity.this.getWindow());
                NoticeManagerActivity.this.onCreate(null);
            });

            // Opens the system settings page for this app through ActivityUtil.
            netWorkSetting.setOnClickListener(v -> ActivityUtil.gotoAppSettings(NoticeManagerActivity.this
                .getActivity()));

            LoadImmersive.setTranslucentStatusBar(getWindow());
            showNetWorkError(noNetworkLayout, llNoticeManagerContainer, loadingLayout);
        });
    }

    /**
     * 初始化View
     */
    public void initView() {
        ivIcon = this.findViewById(R.id.hp_app_icon);
        tvAppName = this.findViewById(R.id.hp_app_name);
        tvVersion = this.findViewById(R.id.hp_version_name);

        llNoticeContainer = this.findViewById(R.id.ll_notice_sort);
        rlNoNootice = this.findViewById(R.id.ll_no_notice);
        swAllowNoticeButton = this.findViewById(R.id.sw_mini_allow_notice_button);

        // tvTitle is set up by initTitle, so initTitle must run before initView, as onCreate does.
        tvTitle.setText(R.string.hp_notice_manager);
        Glide.with(ivIcon).load(SettingsUtils.getIconPath(getActivity())).into(ivIcon);
        String appName = SettingsUtils.getAppDisplayName(getActivity());
        if (appName != null) {
            tvAppName.setText(appName);
        }
        // Concatenating with "" gives the text "null" when no package info was found.
        tvVersion.setText(getString(R.string.hp_settings_version, "" + mVersionName));

        // The fetch is asynchronous. Views are only touched inside the posted Runnable, once the
        // detail arrives.
        haveNotice(new IResult<NoticeAppDetailRes>() {
            @Override
            public void onResult(NoticeAppDetailRes detail) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null detail, including the empty-package case from haveNotice, hides
                        // the template container and shows the empty state.
                        if (detail == null) {
                            llNoticeContainer.setVisibility(View.GONE);
                            rlNoNootice.setVisibility(View.VISIBLE);
                            return;
                        }

                        llNoticeContainer.setVisibility(View.VISIBLE);
                        rlNoNootice.setVisibility(View.GONE);

                        mNoticeTemplates = detail.getTemplates();
                        // Setting the switch here fires the change listener from dealSwitchButton
                        // if it is already registered.
                        swAllowNoticeButton.setChecked(detail.isEnable());
                    }
                });
            }
        });
    }

    /**
     * onCreate
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an active network the error page is shown, and the package fields and notice
        // views are never set up.
        if (!NetworkUtil.isActiveNetworkAvailable(getActivity().getApplicationContext())) {
            initNetworkErrorPage();
            return;
        }

        PkgInfo pkgInfo = AppInstanceManager.getPkgInfo();
        // With no package info, mPkgName stays null, so haveNotice and saveChecked both return
        // early.
        if (pkgInfo != null) {
            mPkgName = pkgInfo.getPkgName();
            mVersionName = pkgInfo.getVersionName();
        }

        // The order matters: inflate, then initTitle, then initView, then the switch listener.
        setContentView(R.layout.settings_activity_notice_manager);
        initTitle();
        initView();

        dealSwitchButton();
    }

}
