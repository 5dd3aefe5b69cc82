/*
 * Gives views elevation behaviour. applyElevation installs a StateListAnimator that animates the
 * elevation property between 0 and a given value by view state. applyBoundsOutline makes the
 * outline follow the view's bounds. applyStateListAnimator installs the animator named by the
 * android:stateListAnimator attribute, if one is set.
 */
package com.huawei.fastapp;

import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.google.android.material.internal.ThemeEnforcement;

/**
 * ViewElevationHelper
 */
@RequiresApi(21)
public class ViewElevationHelper {
    /**
     * Holds a single attribute, so applyStateListAnimator reads it at index 0.
     */
    public static final int[] STATE_LIST_ANIMATOR_ATTRS = {android.R.attr.stateListAnimator};

    /**
     * applyElevation
     *
     * @param view View
     * @param value float
     */
    public static void applyElevation(@NonNull View view, float value) {
        // The animation length comes from an integer resource and is shared by the two animated
        // states.
        int duration = view.getResources().getInteger(R.integer.app_bar_elevation_anim_duration);
        StateListAnimator preElevation = new StateListAnimator();
        // StateListAnimator uses the first added state set that matches, so this more specific set
        // must come before the plain enabled one. A negative entry requires that state to be
        // absent.
        int[] pressState = {android.R.attr.state_enabled, 1896089025, -1896089026};
        preElevation.addState(pressState, ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(duration));

        int[] showState = {android.R.attr.state_enabled};
        // Any other enabled view animates up to value.
        preElevation.addState(showState, ObjectAnimator.ofFloat(view, "elevation", value).setDuration(duration));

        int[] hideState = {};
        // The empty set matches every remaining state, such as disabled, and drops elevation to 0
        // with no animation.
        preElevation.addState(hideState, ObjectAnimator.ofFloat(view, "elevation", 0).setDuration(0));
        view.setStateListAnimator(preElevation);
    }

    /**
     * applyBoundsOutline
     *
     * @param view View
     */
    public static void applyBoundsOutline(@NonNull View view) {
        // The outline, and with it the elevation shadow, follows the view's rectangular bounds.
        view.setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    /**
     * applyStateListAnimator
     *
     * @param view View
     * @param attrs AttributeSet
     * @param defStyleAttr int
     * @param defStyleRes int
     */
    public static void applyStateListAnimator(
        @NonNull View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = view.getContext();
        // Resolves the attribute from the XML attributes, falling back to the given default style
        // attribute and default style resource.
        TypedArray typedArray = ThemeEnforcement.obtainStyledAttributes(
            context,
            attrs,
            STATE_LIST_ANIMATOR_ATTRS,
            defStyleAttr,
            defStyleRes);
        try {
            // Replaces the view's animator only when the attribute is set; otherwise the existing
            // animator is kept.
            if (typedArray.hasValue(0)) {
                int resId = typedArray.getResourceId(0, 0);
                view.setStateListAnimator(AnimatorInflater.loadStateListAnimator(context, resId));
            }
        } finally {
            // Recycled in finally, so the TypedArray is released even if loading the animator
            // throws.
            typedArray.recycle();
        }
    }
}
