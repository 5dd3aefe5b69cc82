/*
 * Shows a no-Wi-Fi placeholder inflated from no_wifi_layout. Tapping the placeholder text area
 * calls the registered WifiRetryListener, and the button opens the Wi-Fi settings through
 * NetworkSettingsUtil. Whenever the view itself becomes visible, it shows the button again and
 * resets the tip to the no-Wi-Fi text, without checking connectivity.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.NetworkSettingsUtil;

/**
 * 快应用无wifi自定义组合组件
 *
 */
public class NoWifiView extends FrameLayout {
    public LinearLayout contentLayout;

    public Button settingsButton;

    public TextView tipText;

    public WifiRetryListener retryListener;

    public NoWifiView(Context context) {
        this(context, null);
    }

    public NoWifiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. Padding is applied to content_ll only after inflation, because
     * findViewById needs the inflated children.
     */
    public NoWifiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
        adjustLayoutPadding();
    }

    public final void adjustLayoutPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.content_ll));
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        View view;
        // Inflated with a null parent and then added, so the lookups below run inside that
        // subtree. contentRoot is forced VISIBLE whatever the XML says.
        view = View.inflate(context, R.layout.no_wifi_layout, null);
        addView(view);
        RelativeLayout contentRoot = (RelativeLayout) view.findViewById(R.id.content_ll);
        contentRoot.setVisibility(View.VISIBLE);
        contentLayout = (LinearLayout) view.findViewById(R.id.placeholder_text_layout);
        settingsButton = (Button) view.findViewById(R.id.btn_open_net);
        tipText = (TextView) view.findViewById(R.id.no_wifi_content_text);

        // Relies on mClickListener being assigned by its field initializer, which runs before this
        // constructor body.
        contentLayout.setOnClickListener(mClickListener);
        settingsButton.setOnClickListener(mClickListener);
    }

    public OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks from any other id are ignored.
            switch (view.getId()) {
                case R.id.placeholder_text_layout:
                    notifyRetry();
                    break;
                case R.id.btn_open_net:
                    NetworkSettingsUtil.openWifiSettings(getContext());
                    break;
            }
        }
    };

    public final void notifyRetry() {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }


    /**
     * 视图变为可见时，显示设置按钮并刷新提示文字
     *
     * @param changedView 发生了显示状态变化的view
     * @param visibility view的显示状态
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only a change of this view to VISIBLE resets the button and tip. Visibility changes of
        // ancestors arrive with a different changedView and are skipped.
        if (changedView instanceof NoWifiView && visibility == View.VISIBLE) {
            settingsButton.setVisibility(View.VISIBLE);
            tipText.setText(R.string.no_wifi_tip);
        }
    }

    /**
     * Holds a single listener. A later call replaces it, and null turns retry callbacks off.
     */
    public void setOnWifiRetryListener(WifiRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public interface WifiRetryListener {
        void onRetry();
    }

}
