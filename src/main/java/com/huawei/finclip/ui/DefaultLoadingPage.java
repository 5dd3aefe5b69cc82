/*
 * Supplies the loading and failure screens for an applet container. It returns two layout resource
 * IDs, one for each screen, and fills views found inside those layouts. onUpdate writes the applet
 * title into a text view of the loading layout and hands the avatar URL to a progress bar there.
 * The two-argument onLoadingFailure writes a title and a message into two text views of the
 * failure layout. Each write is skipped when its view is missing or its string is empty, so the
 * layout's existing content stays.
 */
package com.huawei.finclip.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvonix.lib.applet.modules.appletloadinglayout.IFinAppletLoadingPage;
import com.huawei.fastapp.app.ui.RpkLoadingProgressBar;

public class DefaultLoadingPage extends IFinAppletLoadingPage {
    private static final String TAG = "CustomLoadingPage";

    public DefaultLoadingPage(Context context) {
        super(context);
    }

    @Override
    public int getLoadingLayoutRes() {
        return 1896678152;
    }

    @Override
    public int getFailureLayoutRes() {
        return 1896678149;
    }

    /**
     * 用于更新小程序Icon和Name。
     */
    @Override
    public void onUpdate(@NonNull String appTitle, @NonNull String appAvatarUrl) {
        // 更新小程序基本信息(Title和LOG)
        StringBuilder update = new StringBuilder();
        update.append("onUpdate, appTitle:").append(appTitle).append(", appAvatarUrl:").append(appAvatarUrl);

        TextView tvAppName = getLoadingLayout().findViewById(
                com.huawei.hiappbase.R.id.tv_app_name);
        // An empty title leaves whatever text the layout already shows, instead of blanking it.
        if ((tvAppName != null) && (!TextUtils.isEmpty(appTitle))) {
            tvAppName.setText(appTitle);
        }
        // 更新小程序Icon
        RpkLoadingProgressBar mProgressBar = getLoadingLayout().findViewById(1896482672);
        // The icon is updated only when an avatar URL is present, so an empty URL keeps the
        // current icon.
        if ((mProgressBar != null) && (!TextUtils.isEmpty(appAvatarUrl))) {
            mProgressBar.setPackageIcon("", appAvatarUrl);
        }
    }

    @Override
    public void onLoadingFailure(@NonNull String errCode) {

    }

    /**
     * Component failed to load
     *
     * @param title Failed title
     * @param msg Failure details
     */
    @Override
    public void onLoadingFailure(@NonNull String title, @NonNull String msg) {
        // 重载小程序加载失败页面
        StringBuilder loadingFail = new StringBuilder();
        loadingFail.append("onLoadingFailure, title:").append(title).append(", msg:").append(msg);
        // These views are looked up in the failure layout, not the loading layout. A view that
        // isn't there is skipped by the null check.
        TextView failTitle = getFailureLayout().findViewById(1896484132);
        if ((failTitle != null) && (!TextUtils.isEmpty(title))) {
            failTitle.setText(title);
        }
        TextView failMsg = getFailureLayout().findViewById(1896484131);
        if ((failMsg != null) && (!TextUtils.isEmpty(msg))) {
            failMsg.setText(msg);
        }
    }
}
