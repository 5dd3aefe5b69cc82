/*
 * Supplies the default header: it inflates a layout with a container and two arrow images, loads a
 * drawable into each with Glide, and shows the current image while pulling or refreshing and hides
 * it on reset. setHeaderBackgroundTextStyle selects the light image for "light" and the dark one
 * for anything else, keeping the visibility through arrowVisible. It reports a pull threshold of
 * 40 dp and measures itself 400 dp tall whatever its content.
 */
package com.huawei.ascf.framework.app.page.view.refreshview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.huawei.ascf.common.trace.AscfTrace;

/**
 * this is give to header layout
 */
public class HeaderLoadingLayout extends LoadingLayout {
    private RelativeLayout container;

    private ImageView lightImage; // 黑色下的白色图

    private ImageView darkImage; // 白色下的黑色图

    private ImageView currentImage;

    /**
     * Kept so that switching images carries over whether the arrow is showing.
     */
    private boolean arrowVisible;

    public HeaderLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public View createLoadingView(Context context, AttributeSet attrs) {
        RelativeLayout headerLoadingView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ascf_app_page_view_refresh_header, null);
        container = headerLoadingView.findViewById(R.id.ascf_header_loading_view_container);
        lightImage = headerLoadingView.findViewById(R.id.ascf_header_loading_view_arrow_white);
        darkImage = headerLoadingView.findViewById(R.id.ascf_header_loading_view_arrow_black);
        try {
            // A Glide failure is only logged, so the header is still built without its images.
            Glide.with(darkImage).load(R.drawable.ascf_header_view_balloon_black).into(darkImage);
            Glide.with(lightImage).load(R.drawable.ascf_header_view_balloon_white).into(lightImage);
        } catch (Exception e) {
            AscfTrace.e("HeaderLoadingLayout", "glide load img fail, maybe activity has beed destory");
        }
        // The dark image is shown until a "light" style is set.
        currentImage = darkImage;
        return headerLoadingView;
    }

    @Override
    public void onPullToRefresh() {
        currentImage.setVisibility(VISIBLE);
        arrowVisible = true;
    }

    @Override
    public void onReleaseToRefresh() {
    }

    @Override
    public void onReset() {
        currentImage.setVisibility(GONE);
        arrowVisible = false;
    }

    @Override
    public int getContentSize() {
        // Example: at density 3, 40 dp gives (int)(120 + 0.5) = 120 px; if the container is not
        // found the value is 20.
        return container != null ? dpToPx(40) : 20;
    }

    @Override
    public void onRefreshing() {
        onPullToRefresh();
    }

    private int dpToPx(float dp) {
        DisplayMetrics displaymetrics = getContext().getResources().getDisplayMetrics();
        return (int) (dp * displaymetrics.density + 0.5F);
    }

    private void switchImage() {
        currentImage.setVisibility(GONE);
        // Hides the old image, swaps to the other one and shows it only if the arrow was visible.
        currentImage = currentImage == lightImage ? darkImage : lightImage;
        currentImage.setVisibility(arrowVisible ? VISIBLE : GONE);
    }

    @Override
    public void setHeaderBackgroundTextStyle(String style) {
        ImageView newImage = TextUtils.equals("light",
                style) ? lightImage : darkImage;
        if (currentImage != newImage) {
            switchImage();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The forced 400 dp height is what BasePullToRefresh hides with its negative top padding.
        setMeasuredDimension(getMeasuredWidth(), dpToPx(400));
    }
}
