/*
 * Hosts the media preview as an activity proxy. start packs the options into the launch intent.
 * onCreate makes the window full screen with a transparent status bar, inflates the layout and
 * passes the options to preview, which puts a new PreviewMediaFragment into the fragment
 * container. The fragment calls back through PreviewMediaHost: onFinishPreview removes the
 * fragment and finishes the activity. The back key goes to the fragment first.
 */
package com.huawei.ascf.common.widget.previewmeida;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.framework.control.container.ActivityProxyHelper;
import com.huawei.ascf.framework.control.container.proxy.ActivityProxy;

public class PreviewMediaActivity extends ActivityProxy implements PreviewMediaHost {

    private static final String TAG = "ImageViewerActivity";

    public static final String KEY_OPTIONS = "options";

    public PreviewMediaActivity(Activity activity) {
        super(activity);
    }

    private PreviewMediaFragment getImageViewer() {
        return (PreviewMediaFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_view);
    }

    /**
     * Called after super.onCreate but before setContentView, because requestWindowFeature must
     * come before content is set. Any exception is only logged, so the preview still opens with
     * the default window.
     */
    private void requestActivityTransparent() {
        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // 状态栏颜色也强制设置为透明
            final Window window = getWindow();
            if (window != null) {
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        } catch (Exception ex) {
            AscfTrace.w(TAG, "requestActivityTransparent failed.");
        }
    }

    /**
     * 启动预览页面
     *
     * @param context Context
     * @param options PreviewOptions
     */
    public static void start(@NonNull Context context, @NonNull PreviewOptions options) {
        Intent intent = ActivityProxyHelper.newIntent(context, PreviewMediaActivity.class);
        // If the proxy helper gives no intent, nothing is started.
        if (intent == null) {
            return;
        }
        intent.putExtra(KEY_OPTIONS,  options);
        ActivityUtil.startActivity(context, intent);
    }

    @Override
    public void onBackPressed() {
        PreviewMediaFragment fragment = getImageViewer();
        // The fragment first closes an open menu or ends the preview. The default back behaviour
        // runs only when the fragment reports that it handled nothing.
        if (fragment != null && fragment.handleBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestActivityTransparent();
        setContentView(1896743052);
        Intent intent = getIntent();
        // Read back under the same key that start wrote.
        PreviewOptions options = (PreviewOptions) intent.getSerializableExtra(KEY_OPTIONS);
        preview(options);
    }

    @Override
    public void onFinishPreview() {
        // 停止预览时，移除 viewer，再执行finish
        PreviewMediaFragment fragment = getImageViewer();
        if (fragment != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }

        finish();
    }

    @Override
    public void preview(PreviewOptions options) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace discards any fragment already in the container, so calling preview again swaps
        // in a fresh viewer instead of stacking a second one.
        transaction.replace(R.id.fragment_container_view, PreviewMediaFragment.newInstance(this, options));
        transaction.commit();
    }
}
