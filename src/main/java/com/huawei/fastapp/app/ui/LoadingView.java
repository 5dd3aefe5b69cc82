/*
 * Shows a loading panel whose tip text can be replaced. The panel is inflated from a layout into
 * this frame and padded by ScreenUiHelper once the content exists.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;

/**
 * a class to show loading view
 *
 */
public class LoadingView extends FrameLayout {

    public TextView loadingText;

    public LoadingView(@NonNull Context context) {
        this(context, null);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);

        // Runs after initView because loading_root can only be found among the inflated children.
        applyPadding();
    }

    public final void applyPadding() {
        View loadingRoot = findViewById(R.id.loading_root);
        ScreenUiHelper.setViewLayoutPadding(loadingRoot);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        //inflate loading
        View rootView = View.inflate(context, R.layout.app_view_loading, null);
        addView(rootView);

        loadingText = findViewById(R.id.loading_tip);
    }

    /**
     * set loading info to view
     *
     * @param info info to add..
     */
    public void setLoadingInfo(String info) {
        // The tip is looked up again on each call rather than relying on the field set in
        // initView.
        loadingText = findViewById(R.id.loading_tip);
        // TextUtils.isEmpty is true for both null and an empty string, so either one falls back to
        // the default loading text.
        if (TextUtils.isEmpty(info)) {
            loadingText.setText(R.string.loading_default_info);
        } else {
            loadingText.setText(info);
        }
    }
}
