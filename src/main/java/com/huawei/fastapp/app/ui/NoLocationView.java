/*
 * Shows a panel for when location is unavailable, with a tappable container that asks the owner to
 * retry and a button that leads to the location settings. Content is inflated from a layout and
 * padded once it exists, and both clickable views share one click listener that dispatches on view
 * id. Each time this view itself becomes visible, it checks whether location is enabled and, if
 * not, reveals the settings button and sets the no-location tip. Retries reach the owner only
 * through the NoLocationRetryListener set with setOnLocationRetryListener.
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
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.api.utils.permissionguide.location.LocationGuideHelper;
import com.huawei.fastapp.api.utils.permissionguide.PermissionsGuideHelper;

/**
 * view to show when location is disabled
 *
 */
public class NoLocationView extends FrameLayout {
    public static final String TAG = "NoLocationView";

    public LinearLayout container;

    public Button settingsButton;

    public NoLocationRetryListener retryListener;

    public TextView tipText;

    /**
     * a listener to notify when need retry
     *
     */
    public interface NoLocationRetryListener {
        void onRetry();
    }

    public NoLocationView(@NonNull Context context) {
        this(context, null);
    }

    public NoLocationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoLocationView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);

        applyPadding();
    }

    public final void applyPadding() {
        View leftContent = findViewById(R.id.location_root);
        ScreenUiHelper.setViewLayoutPadding(leftContent);
    }

    public final void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        View view = View.inflate(context, R.layout.app_view_no_location, null);
        addView(view);

        RelativeLayout location = view.findViewById(R.id.location_root);
        location.setVisibility(View.VISIBLE);

        container = view.findViewById(R.id.location_container);
        settingsButton = view.findViewById(R.id.location_btn);
        tipText = view.findViewById(R.id.location_content);

        // clickListener is already set here even though it is declared further down, because field
        // initializers run right after the superclass constructor and before initView.
        container.setOnClickListener(clickListener);
        settingsButton.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.location_container:
                    // 重试
                    retry(NoLocationView.this);
                    break;
                case R.id.location_btn:
                    // Only the context is passed on; this branch does not notify the retry
                    // listener.
                    PermissionsGuideHelper.gotoLocationSettings(getContext());
                    break;
                default:
                    break;
            }
        }
    };

    public final void notifyRetry() {
        NoLocationRetryListener listener = this.retryListener;
        if (listener != null) {
            listener.onRetry();
        }
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Visibility changes of ancestors also arrive here, so only changes to this view itself
        // trigger the check.
        if (changedView instanceof NoLocationView) {
            if (visibility == VISIBLE) {
                LocationGuideHelper locationGuideHelper = new LocationGuideHelper();
                // When location is enabled nothing is changed, so the button and tip keep whatever
                // state they had before.
                if (!locationGuideHelper.isLocationEnabled(getContext())) {
                    settingsButton.setVisibility(View.VISIBLE);
                    tipText.setText(R.string.no_location_tip);
                }
            }
        }
    }

    /**
     * set retry listener for view, do real retry when need..
     *
     * @param retryListener listener to notify when need retry..
     */
    public void setOnLocationRetryListener(NoLocationRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    /**
     * Static entry point used by the click listener; it only forwards to notifyRetry, which
     * ignores a missing listener.
     */
    public static void retry(NoLocationView view) {
        view.notifyRetry();
    }
}
