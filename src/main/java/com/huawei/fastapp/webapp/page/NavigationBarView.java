/*
 * A Toolbar used as a page's navigation bar, holding a hidden ProgressBar and an optional back
 * button. The back button finishes the host Activity unless the page consumes the back press. The
 * page is held only through a WeakReference, so the bar does not keep a released HostComponent
 * reachable. The background colour is mirrored in a field so callers can read it back.
 */
package com.huawei.fastapp.webapp.page;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;

import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.HostComponent;

import java.lang.ref.WeakReference;

public class NavigationBarView extends Toolbar {
    public ProgressBar progressBar;
    public WeakReference<HostComponent> pageRef;

    /**
     * Changes only through the setBackgroundColor override. It reports transparent if the
     * background was set any other way.
     */
    public int backgroundColor = Color.TRANSPARENT;

    /**
     * Only this constructor builds the progress bar and spacer and sets pageRef. Under the
     * AttributeSet constructors, progressBar and pageRef stay null.
     */
    public NavigationBarView(Context context, HostComponent page) {
        super(context);
        this.pageRef = new WeakReference<>(page);
        int progressIconSize = getResources().getDimensionPixelSize(R.dimen.qb_dp_4);
        int HorizontalSpace = getResources().getDimensionPixelSize(R.dimen.qb_dp_5);
        progressBar = new ProgressBar(context);
        LayoutParams progressLayoutParams = new LayoutParams(progressIconSize, progressIconSize);
        this.addView(progressBar, progressLayoutParams);

        // A fixed-width empty view with END gravity reserves a gap at the end edge of the bar.
        View spaceView = new View(context);
        LayoutParams spaceLayoutParams = new LayoutParams(HorizontalSpace, ViewGroup.LayoutParams.MATCH_PARENT);
        spaceLayoutParams.gravity = Gravity.END;
        this.addView(spaceView, spaceLayoutParams);
        // The spinner stays hidden until showProgress is called.
        progressBar.setVisibility(GONE);
    }

    public NavigationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackButtonVisible(boolean visible) {
        if (visible) {
            setNavigationIcon(R.drawable.webapp_baseline_arrow_back_black_24);
            setNavigationOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The back press goes to the page's lifecycle listener first. The Activity
                    // resolved from the page context is finished only when handleBackPress returns
                    // false. If the page has already been collected, the click is ignored.
                    if (pageRef != null) {
                        HostComponent tmpPage = pageRef.get();
                        if (tmpPage == null) {
                            return;
                        }
                        // the page gets the chance to handle the back button first
                        boolean isHangled =
                            tmpPage.getLifecycleListener().handleBackPress();
                        if (!isHangled) {
                            Activity activity =
                                ActivityUtils.castTo(tmpPage.getContext(), Activity.class, true);
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    }
                }
            });
        } else {
            // Clearing both the icon and the listener removes the back button entirely.
            setNavigationIcon(null);
            setNavigationOnClickListener(null);
        }
    }

    public void hideProgress() {
        progressBar.setVisibility(GONE);
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
    }
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    public void setBackgroundColor(@ColorInt int color) {
        super.setBackgroundColor(color);
        backgroundColor = color;
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        // The navigation icon is tinted with SRC_IN in the title colour, so the back arrow matches
        // the text. An icon set later by setBackButtonVisible stays untinted until this is called
        // again.
        Drawable navIcon = getNavigationIcon();
        if (navIcon != null) {
            navIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

}
