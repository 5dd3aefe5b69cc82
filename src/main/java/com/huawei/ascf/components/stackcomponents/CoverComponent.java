/*
 * Lets a component view leave its own cut box and be shown inside a cover container found through
 * FullScreenManager, then return to the cut box later. enterCover posts moveIntoCover to the
 * view's queue. If a container is found and covered, moveIntoCover detaches the view (saving its
 * FrameLayout params) and attaches it to the container with margins relative to the container's
 * own cut box. It passes restoreFromCover as the restore callback, which re-adds the view to the
 * cut box with the saved params. onLayoutParamsSet keeps the margins in step while the view sits
 * in a covered container.
 */
package com.huawei.ascf.components.stackcomponents;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.widget.fullscreen.FullScreenManager;

/**
 * 可以覆盖自定义 compose 组件
 */

public abstract class CoverComponent<T extends View> extends Component<T> {
    private static final String TAG3 = "CoverComponent";

    /**
     * Params the view had in its cut box, captured by detachView; later cover margins and the
     * restore both start from them.
     */
    private FrameLayout.LayoutParams layoutParams;

    private void moveIntoCover() {
        CoverContainer coverContainer =
                FullScreenManager.getInstance((FragmentActivity) getContext()).findFragment();
        if (coverContainer == null) {
            return;
        }

        if (!coverContainer.isCovered()) {
            return;
        }

        // Arguments are evaluated left to right, so detachView stores layoutParams before
        // computeCoverParams copies it. The margins are taken from the cut box layout's own
        // params, not from the view's.
        coverContainer.attachView(detachView(), computeCoverParams(
                (ViewGroup.MarginLayoutParams) getCutBoxLayout().getLayoutParams(), coverContainer),
                this::restoreFromCover);
    }

    /**
     * Turns the cut box position into a position inside the container by subtracting the container
     * component's cut box margins. Example: a left margin of 300 against a container margin of 100
     * gives 200. Right and bottom margins are set to 0.
     */
    private ViewGroup.MarginLayoutParams computeCoverParams(
            ViewGroup.MarginLayoutParams componentViewMarginLayoutParams, CoverContainer coverContainer) {
        int leftMargin;
        int topMargin;

        // Copies the saved params so width, height and gravity carry over while the margins are
        // replaced.
        ViewGroup.MarginLayoutParams coveredLayoutParams = new FrameLayout.LayoutParams(layoutParams);

        IComponentView componentView = coverContainer.getComponentView();

        ViewGroup.MarginLayoutParams componentGroupMargin = componentView.getCutBoxLayoutParams();

        leftMargin = componentViewMarginLayoutParams.leftMargin - componentGroupMargin.leftMargin;
        topMargin = componentViewMarginLayoutParams.topMargin - componentGroupMargin.topMargin;


        coveredLayoutParams.setMargins(leftMargin, topMargin, 0, 0);

        return coveredLayoutParams;
    }

    /**
     * intoCover
     */
    public void enterCover() {
        if (!(getContext() instanceof FragmentActivity)) {
            AscfTrace.w(TAG3, "onEnterCover failed.Context is not FragmentActivity");
            return;
        }
        // Posting defers the move to the view's message queue, after the current pass, rather than
        // moving the view inside the caller's call.
        getView().post(this::moveIntoCover);
    }

    /**
     * restoreFromCover
     */
    public void restoreFromCover() {
        T componentView = getView();
        ViewGroup viewGroup = (ViewGroup) componentView.getParent();

        // Only a view whose parent is not the cut box is moved back, so repeated calls do nothing
        // once it has been restored.
        if (!isOutOfContent()) {
            return;
        }
        if (viewGroup != null) {
            viewGroup.removeView(componentView);
        }
        // Reuses the params captured by detachView, so the view returns with the size and margins
        // it had before entering the cover.
        getCutBoxLayout().addView(componentView, layoutParams);
    }

    /**
     * Is CoverView
     */
    public boolean isOutOfContent() {
        // A view with no parent also counts as out of content.
        return !(getView().getParent() == getCutBoxLayout());
    }

    /**
     * detachView
     */
    @NonNull
    public T detachView() {
        T componentView = getView();
        // The cast assumes the view sits in a FrameLayout-based parent, which holds while it is a
        // child of the cut box.
        layoutParams = (FrameLayout.LayoutParams) componentView.getLayoutParams();
        getCutBoxLayout().removeView(componentView);
        return componentView;
    }

    /**
     * applies the layout params and re-applies the margins while the view is in a cover container.
     */
    @Override
    protected void onLayoutParamsSet(FrameLayout.LayoutParams layoutParams) {
        super.onLayoutParamsSet(layoutParams);
        if (!(getContext() instanceof FragmentActivity)) {
            return;
        }
        // 1. check is covered
        CoverContainer coverContainer =
                FullScreenManager.getInstance((FragmentActivity) getContext()).findFragment();
        // Margins are re-applied only when the container is covered and holds this view; otherwise
        // the params set by the superclass stand as they are.
        if (coverContainer != null && coverContainer.isCovered()) {
            // 2. check view contain this component
            if (coverContainer.containsView(getView())) {
                // 3. re-set margin to this component
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
                // Copies only the left and top margins from the new params and zeroes right and
                // bottom, as computeCoverParams does.
                marginLayoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, 0, 0);
                getView().setLayoutParams(marginLayoutParams);
            }
        }
    }
}
