/*
 * Shows a no-network placeholder inflated from no_network_layout and routes its two click targets:
 * tapping the placeholder text area calls the registered retry listener, and the button opens the
 * system wireless settings through NetworkSettingsUtil. Each time the view itself becomes visible,
 * it checks connectivity again. It hides the button and shows a retry hint when a network is up,
 * and it picks a day or night status icon when one is set.
 */
package com.huawei.fastapp.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.NetworkSettingsUtil;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * 快应用无网络自定义组合组件
 *
 */
public class NoNetWorkView extends FrameLayout {
    public LinearLayout retryLayout;

    public Button retryButton;

    public TextView tipText;

    public ImageView statusIcon;

    /**
     * Receives onRetry. It may stay null, and then taps on the text area do nothing.
     */
    public NoNetWorkRetryListener retryListener;

    public interface NoNetWorkRetryListener {
        void onRetry();
    }

    public NoNetWorkView(Context context) {
        this(context, null);
    }

    public NoNetWorkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates its layout before padding is
     * applied. adjustLayoutPadding needs the inflated children in order to find
     * placeholder_text_layout.
     */
    public NoNetWorkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
        adjustLayoutPadding();
    }

    public final void adjustLayoutPadding() {
        ScreenUiHelper.setViewLayoutPadding(findViewById(R.id.placeholder_text_layout));
    }

    public final void initView(Context context, AttributeSet attrs, int defStyle) {
        View view;
        // Inflated without a parent and then added as a single child, so the root's XML layout_
        // attributes are not used for the FrameLayout. The lookups below search this inflated
        // subtree.
        view = View.inflate(context, R.layout.no_network_layout, null);
        addView(view);
        RelativeLayout contentRoot = (RelativeLayout) view.findViewById(R.id.content_ll);
        contentRoot.setVisibility(View.VISIBLE);
        retryLayout = (LinearLayout) view.findViewById(R.id.placeholder_text_layout);
        retryButton = (Button) view.findViewById(R.id.btn_open_net);
        tipText = (TextView) view.findViewById(R.id.no_wifi_content_text);

        // mClickListener is already assigned here even though it is declared below, because
        // instance field initializers run right after super() and before the constructor body
        // calls initView.
        retryLayout.setOnClickListener(mClickListener);
        retryButton.setOnClickListener(mClickListener);
    }

    public OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dispatch goes by view id, and any other id has no effect.
            switch (view.getId()) {
                case R.id.placeholder_text_layout:
                    notifyRetry();
                    break;
                case R.id.btn_open_net:
                    openNetworkSettings();
                    break;
            }
        }
    };

    public final void openNetworkSettings() {
        NetworkSettingsUtil.openWirelessSettings(getContext());
    }

    public final void notifyRetry() {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    /**
     * 视图变为可见时，根据网络状态刷新设置按钮、提示文字及状态图标
     *
     * @param changedView 发生了显示状态变化的view
     * @param visibility view的显示状态
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor changes visibility. The instanceof check
        // limits the refresh to this view itself becoming VISIBLE, so hiding it or toggling a
        // parent does nothing here.
        if (changedView instanceof NoNetWorkView && visibility == View.VISIBLE) {
            // With a network present, the settings button has no use, so only the retry hint
            // remains. Without a network, the button is shown along with the no-network tip.
            if (NetworkSettingsUtil.isNetworkAvailable(getContext())) {
                retryButton.setVisibility(View.GONE);
                tipText.setText(R.string.status_retry_click_tip);
            } else {
                retryButton.setVisibility(View.VISIBLE);
                tipText.setText(R.string.no_network_tip);
            }
            // The icon swap is skipped while statusIcon is null. Otherwise IntentUtils.isDarkMode
            // decides whether the night drawable is used.
            if (statusIcon != null) {
                if (IntentUtils.isDarkMode(getContext())) {
                    statusIcon.setImageResource(R.drawable.status_no_network_icon_night);
                } else {
                    statusIcon.setImageResource(R.drawable.status_no_network_icon);
                }
            }
        }
    }

    /**
     * Replaces any earlier listener. Passing null stops retry callbacks.
     */
    public void setOnNetWorkRetryListener(NoNetWorkRetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
