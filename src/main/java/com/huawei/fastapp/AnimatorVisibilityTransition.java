/*
 * Builds the enter or exit animator for an androidx Visibility transition by merging the animators
 * of several providers into one AnimatorSet. onAppear and onDisappear both go to createAnimator
 * with an enter flag. It asks the primary provider first, then the optional secondary, then each
 * additional provider in list order, and drops a missing provider or a null animator. Before
 * returning, it sets this transition's duration and interpolator from the theme through
 * overridable attribute hooks. The provider fields are mutable shared state, so changes made
 * through the setters and list methods apply to every later appear or disappear.
 */
package com.huawei.fastapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.TransitionValues;
import androidx.transition.Visibility;

import java.util.ArrayList;
import java.util.List;

public abstract class AnimatorVisibilityTransition<P extends VisibilityAnimatorProvider2>
    extends Visibility {

    /**
     * Always consulted first when building the set, so its animator heads the list handed to
     * AnimatorSetHelper.
     */
    public final P primaryAnimator;

    @Nullable
    public VisibilityAnimatorProvider2 secondaryAnimator;

    /**
     * Consulted after the primary and secondary providers, in insertion order; a provider added
     * twice contributes two animators per transition.
     */
    public final List<VisibilityAnimatorProvider2> additionalAnimators = new ArrayList<>();

    public AnimatorVisibilityTransition(
        P primaryAnimator, @Nullable VisibilityAnimatorProvider2 secondaryAnimator) {
        this.primaryAnimator = primaryAnimator;
        this.secondaryAnimator = secondaryAnimator;
    }

    /**
     * Direction picks createAppear or createDisappear; a null provider (such as an unset
     * secondary) or a null animator leaves the list unchanged.
     */
    public static void appendAnimator(
        List<Animator> animators,
        @Nullable VisibilityAnimatorProvider2 animatorProvider,
        ViewGroup sceneRoot,
        View view,
        boolean enter) {
        if (animatorProvider == null) {
            return;
        }

        Animator animator =
            enter
                ? animatorProvider.createAppear(sceneRoot, view)
                : animatorProvider.createDisappear(sceneRoot, view);
        if (animator != null) {
            animators.add(animator);
        }
    }

    @Override
    public Animator onAppear(
        ViewGroup sceneRoot,
        View view,
        TransitionValues startValues,
        TransitionValues endValues) {
        // The captured start and end values are not used; the animator depends only on scene root,
        // view and direction.
        return createAnimator(sceneRoot, view, true);
    }

    @Override
    public Animator onDisappear(
        ViewGroup sceneRoot,
        View view,
        TransitionValues startValues,
        TransitionValues endValues) {
        return createAnimator(sceneRoot, view, false);
    }

    @NonNull
    public P getPrimaryAnimatorProvider() {
        return primaryAnimator;
    }

    /**
     * Passed to maybeApplyThemeDuration on every createAnimator call; subclasses override it to
     * supply a theme attribute per direction.
     */
    @AttrRes
    public int getPrimaryAttr(boolean enter) {
        return 0;
    }

    /** Returns the secondary animator provider. */
    @Nullable
    public VisibilityAnimatorProvider2 getSecondaryAnimatorProvider() {
        return secondaryAnimator;
    }

    /**
     * Used only for the interpolator lookup in applyMotionSpec, with getInterpolator as the
     * fallback value passed alongside it.
     */
    @AttrRes
    public int getSecondaryAttr(boolean enter) {
        return 0;
    }

    @NonNull
    public TimeInterpolator getInterpolator(boolean enter) {
        return AnimationInterpolators.DEFAULT_INTERPOLATOR;
    }

    /**
     * Add an additional animator during a visibility change transition.
     *
     * @param animatorProvider The additional animator to add.
     */
    public void addAdditionalAnimatorProvider(@NonNull VisibilityAnimatorProvider2 animatorProvider) {
        additionalAnimators.add(animatorProvider);
    }

    /**
     * Set the secondary animator to run during a visibility change transition.
     *
     * @param secondaryAnimatorProvider The secondary visibility animator to be set.
     * @see #getSecondaryAnimatorProvider()
     */
    public void setSecondaryAnimatorProvider(
        @Nullable VisibilityAnimatorProvider2 secondaryAnimatorProvider) {
        this.secondaryAnimator = secondaryAnimatorProvider;
    }

    /**
     * To clear an additional animator, call this method with the animator that should be cleared.
     */
    public boolean clearAdditionalAnimatorProvider(@NonNull VisibilityAnimatorProvider2 animatorProvider) {
        // List.remove drops only the first equal entry and returns false when the provider is
        // absent, so a provider added twice needs two calls.
        return additionalAnimators.remove(animatorProvider);
    }

    /**
     * Clear all additional animators.
     *
     * @see #addAdditionalAnimatorProvider(VisibilityAnimatorProvider2)
     */
    public void clearAdditionalAnimatorProvider() {
        additionalAnimators.clear();
    }

    public final Animator createAnimator(@NonNull ViewGroup sceneRoot, @NonNull View view, boolean enter) {
        // Example: primary yields an animator, secondary is null, and two additional providers
        // each yield one, giving a list of three; if every provider yields null the list is empty.
        AnimatorSet set = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        appendAnimator(animators, primaryAnimator, sceneRoot, view, enter);
        appendAnimator(animators, secondaryAnimator, sceneRoot, view, enter);
        for (VisibilityAnimatorProvider2 additionalAnimatorProvider : additionalAnimators) {
            appendAnimator(animators, additionalAnimatorProvider, sceneRoot, view, enter);
        }
        // Runs on each call, so the duration and interpolator are taken from the theme of the
        // scene root's context at the moment the transition starts.
        applyMotionSpec(sceneRoot.getContext(), enter);
        AnimatorSetHelper.playTogetherWithLeadIn(set, animators);
        return set;
    }

    /**
     * Applies the theme duration and interpolator for the given visibility change.
     */
    public final void applyMotionSpec(@NonNull Context context, boolean enter) {
        // The primary attribute drives the duration lookup and the secondary attribute the
        // interpolator lookup; both act on this transition object itself, not on the individual
        // child animators.
        com.google.android.material.transition.TransitionUtils
            .maybeApplyThemeDuration(this, context, getPrimaryAttr(enter));
        com.google.android.material.transition.TransitionUtils
            .maybeApplyThemeInterpolator(this, context, getSecondaryAttr(enter), getInterpolator(enter));
    }
}
