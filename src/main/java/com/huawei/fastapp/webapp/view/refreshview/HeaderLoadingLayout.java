/*
 * A header for the pull-to-refresh container: it inflates its own layout, finds the container and
 * the progress image inside it, spins the image while refreshing and stops the spin on reset. Its
 * content size sets the pull distance that triggers a refresh.
 */
package com.huawei.fastapp.webapp.view.refreshview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class HeaderLoadingLayout extends LoadingLayout {
    public RelativeLayout headerContainer;
    public ImageView progressImage;

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after LoadingLayout's constructor has inflated and added the loading view, so the
        // ids are found inside it.
        initViews();
    }

    public HeaderLoadingLayout(Context context) {
        super(context);
        initViews();
    }

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        return LayoutInflater.from(context).inflate(R.layout.fastapp_header_loading_layout, null, false);
    }

    @Override
    public int getContentSize() {
        // 40 dp when the container was found, otherwise a fixed 20 px; at density 3 that is 40 × 3
        // + 0.5 = 120.5, truncated to 120 px.
        return (headerContainer != null) ? dipToPx(40) : 20;
    }

    @Override
    public void onPullToRefresh() {

    }

    @Override
    public void onRefreshing() {

        progressImage.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.progressbar_anim_refresh);
        progressImage.startAnimation(anim);
    }

    @Override
    public void onReleaseToRefresh() {

    }

    @Override
    public void onReset() {
        progressImage.clearAnimation();
    }

    public final int dipToPx(float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public final void initViews() {
        headerContainer = (RelativeLayout) findViewById(R.id.header_container);
        progressImage = (ImageView) findViewById(R.id.progressImage);
    }

    @Override
    public void setHeaderBackgroundTextStyle(String style){
        // Only the exact string "light" gives a white tint; any other value gives gray.
        int filterColor = style.equals("light") ? Color.WHITE : Color.GRAY;
        progressImage.setColorFilter(filterColor);
    }
}
