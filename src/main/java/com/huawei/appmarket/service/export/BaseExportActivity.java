/*
 * Base activity for exported entry points that runs a chain of checks through an
 * ExportComponentExecutor before handing off to a subclass. onCreate builds the executor and
 * restores its state, but the checks start only when a subclass calls runExecutor. State saving,
 * destruction and permission results are forwarded to the executor, which is given this activity
 * as its listener. onFinished forwards to onExportFinished and onError closes the activity.
 * showLoading and hideLoading manage a loading fragment tagged with the subclass's simple name.
 */
package com.huawei.appmarket.service.export;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.foundation.sequentialtask.SequentialTaskExecutorListener;
import com.huawei.appgallery.foundation.service.export.check.ExportComponentExecutor;
import com.huawei.appgallery.foundation.ui.framework.fragment.LoadingFragment;
import com.huawei.appmarket.framework.startevents.protocol.ProtocolChecker;
import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.service.export.check.ExportCheckCallback;
import com.huawei.appmarket.service.export.check.RootChecker;
import com.huawei.appmarket.service.export.check.ui.ExportCallback;
import com.huawei.appmarket.support.emui.permission.PhoneStatePermissionChecker;

/**
 * 对外暴露的activity基类
 **/
public abstract class BaseExportActivity extends FragmentActivity
    implements SequentialTaskExecutorListener, ExportCallback {
    private static final String TAG = "CommonExportedActivity";

    /**
     * Runtime simple name of the concrete subclass, used as the loading fragment's tag so
     * hideLoading finds what showLoading added.
     */
    private final String className = getClass().getSimpleName();

    ExportComponentExecutor executor;
    private ExportCheckCallback exportChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        CutoutUtils.notchOpen(this);

        // Must run before restoreState, which uses the exportChecker set here.
        initExecutor();
        restoreState(savedInstanceState);
    }

    /**
     * Starts the checks; nothing in this class calls it, so each subclass chooses when.
     */
    protected void runExecutor() {
        if (executor != null) {
            executor.execute();
        }
    }
    protected void initExecutor() {
        executor = createExecutor();
        // When a subclass supplies no executor, the default one gets root, phone-state permission
        // and protocol checks, added in that order.
        if (executor == null) {
            executor = new ExportComponentExecutor(this);
            executor.addTask(new RootChecker(this));
            executor.addTask(new PhoneStatePermissionChecker(this));
            executor.addTask(new ProtocolChecker(this));
        }
        exportChecker = executor;
    }

    @Override
    public void onFinished() {
        onExportFinished();
    }

    @Override
    public void onError() {
        finish();
    }

    /**
     * 重建Activity时，执行恢复后续步骤
     *
     * @param savedInstanceState
     */
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            exportChecker.restoreSavedInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // When outState is null, neither the executor nor the superclass saves state.
        if (outState != null) {
            exportChecker.onSaveInstanceState(outState);
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exportChecker.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
        int[] grantResults) {
        exportChecker.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLoading() {
        try {
            LoadingFragment<?> fragment = new LoadingFragment<>();
            fragment.show(getSupportFragmentManager(), android.R.id.content,
                className);
        } catch (Exception e) {
            AppLogger.printErrorWithThrowable(TAG, "showLoading, e: ", e);
        }
    }

    @Override
    public void hideLoading() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(className);
        if (fragment != null) {
            // The fragment is hidden rather than removed, so it stays attached under the same tag.
            getSupportFragmentManager().beginTransaction().hide(fragment).commit();
        }
    }

    protected abstract void onExportFinished();

    /**
     * 创建导出组件流程处理对象
     *
     * @return ExportComponentExecutor
     */
    protected ExportComponentExecutor createExecutor() {
        return null;
    }
}
