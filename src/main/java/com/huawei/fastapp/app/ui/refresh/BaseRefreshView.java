/*
 * Base pull indicator that inflates a layout holding a progress bar and, as the container reports
 * each pull, scales the bar and slides it down into view. The other state callbacks do nothing
 * here.
 */
package com.huawei.fastapp.app.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.R;

public abstract class BaseRefreshView extends FrameLayout implements RefreshIndicator {

    private Context mContext;
    private ProgressBar mProgressBar;


    public BaseRefreshView(@NonNull Context context) {
        this(context, null);
    }

    public BaseRefreshView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRefreshView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    /**
     * Threshold of 62 dp rounded to pixels, e.g. 186 px at density 3; 190 px is returned when no
     * context is stored.
     */
    @Override
    public int getRefreshDistance() {
        if (mContext != null) {
            return dpToPx(mContext, 62);
        }
        return 190;
    }

    @Override
    public void onPullStart() {
    }

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 62 dp at density
     * 2.75 is 170.5, plus 0.5, giving 171.
     */
    public int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPull(float offset, float percent) {
        // Scale follows the pull relative to the threshold, clamped to 0.3 through 1; e.g. offset
        // 93 of 186 gives 0.5, and any pull past 186 gives 1.
        float visualProgressOffset = offset / getRefreshDistance();
        if (visualProgressOffset < 0.3f) {
            visualProgressOffset = 0.3f;
        }
        if (visualProgressOffset > 1) {
            visualProgressOffset = 1;
        }
        mProgressBar.setScaleX(visualProgressOffset);
        mProgressBar.setScaleY(visualProgressOffset);

        // The bar starts one threshold above its place and slides down as percent grows, with no
        // shift at 1 or more; e.g. percent 0.5 with 186 gives -93.
        mProgressBar.setTranslationY(-Math.max(0, (1 - Math.abs(percent))) * getRefreshDistance());
    }

    /**
     * Inflates into this frame; onPull depends on the progress bar found here.
     */
    protected void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_pull_to_refresh, this);
        mProgressBar = (ProgressBar) view.findViewById(R.id.vLoading);
    }

    @Override
    public void onPullReady() {

    }

    @Override
    public void onReturnToStart() {
    }

    @Override
    public void onRefreshing() {
    }

    @Override
    public void reset() {
    }

}
