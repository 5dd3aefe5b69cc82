/*
 * Holds transition state as LiveData inside the activity's ViewModelStore, so fragments and views
 * that share an activity see the same values. The static helpers resolve the view model from a
 * Context, compare or read the content animator status and the return flag, and add or remove
 * status observers.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.huawei.appgallery.ui.dialog.util.DialogUtil;
import com.huawei.fastapp.BaseViewModel;
import androidx.lifecycle.LifecycleOwner;

/**
 * Activity-scoped transition state. The static helpers find it through the context's activity and
 * return false or do nothing when that activity is not a ViewModelStoreOwner.
 */
public class TransitionViewModel extends BaseViewModel {
    /**
     * Content animator phases; callers compare against these boxed values with equals.
     */
    public interface ContentAnimatorStatus {
        Integer DEFAULT = 0;
        Integer INIT = 1;
        Integer RUNNING = 2;
        Integer END = 3;
    }

    private final MutableLiveData<Boolean> enterTransitionFinished = new MutableLiveData<>();

    /**
     * Starts as FALSE, so a check before any update reads false.
     */
    private final MutableLiveData<Boolean> returnTransitionFinished = new MutableLiveData<>(
            Boolean.FALSE);

    /**
     * Starts with no value until a caller posts one.
     */
    private final MutableLiveData<Boolean> transitionDataRefresh = new MutableLiveData<>();

    /**
     * Starts at DEFAULT (0), so a comparison against DEFAULT succeeds before any animation is set
     * up.
     */
    private final MutableLiveData<Integer> contentAnimatorStatus = new MutableLiveData<>(
            ContentAnimatorStatus.DEFAULT);

    /**
     * A null compare value or a context with no ViewModelStoreOwner activity returns false;
     * otherwise it compares by equals against the current status.
     */
    public static boolean checkContentAnimatorStatus(Context context, Integer compare) {
        if (compare == null) {
            return false;
        }

        Activity activity = DialogUtil.getActivity(context);
        if (!(activity instanceof ViewModelStoreOwner)) {
            return false;
        }
        // ViewModelProvider hands back the same instance for the same store owner, so every helper
        // call on one activity works on shared state.
        TransitionViewModel viewModel =
                new ViewModelProvider((ViewModelStoreOwner) activity).get(TransitionViewModel.class);

        Integer currentStatus = viewModel.getContentAnimatorStatus().getValue();
        return compare.equals(currentStatus);
    }

    public static boolean checkReturnTransitionStarted(Context context) {
        Activity activity = DialogUtil.getActivity(context);
        if (!(activity instanceof ViewModelStoreOwner)) {
            return false;
        }

        TransitionViewModel viewModel =
                new ViewModelProvider((ViewModelStoreOwner) activity).get(TransitionViewModel.class);
        // Boolean.TRUE.equals makes a null value read as false.
        return Boolean.TRUE.equals(viewModel.getReturnTransitionStarted().getValue());
    }

    public static void registerObserve(Context context,
            LifecycleOwner owner,
            Observer observer) {
        // Null owner or observer returns before any lookup, so nothing is registered.
        if (owner == null || observer == null) {
            return;
        }

        Activity activity = DialogUtil.getActivity(context);
        if (!(activity instanceof ViewModelStoreOwner)) {
            return;
        }

        TransitionViewModel viewModel =
                new ViewModelProvider((ViewModelStoreOwner) activity).get(TransitionViewModel.class);
        // The observer follows the owner's lifecycle, receiving updates only while the owner is
        // active.
        viewModel.getContentAnimatorStatus().observe(owner, observer);
    }

    public static void unregisterObserve(Context context,
            LifecycleOwner owner,
            Observer observer) {
        if (owner == null || observer == null) {
            return;
        }

        Activity activity = DialogUtil.getActivity(context);
        if (!(activity instanceof ViewModelStoreOwner)) {
            return;
        }

        TransitionViewModel viewModel =
                new ViewModelProvider((ViewModelStoreOwner) activity).get(TransitionViewModel.class);
        // Removal is by observer instance, so the same object passed to registerObserve must be
        // passed here.
        viewModel.getContentAnimatorStatus().removeObserver(observer);
    }

    public MutableLiveData<Integer> getContentAnimatorStatus() {
        return contentAnimatorStatus;
    }

    public MutableLiveData<Boolean> getEnterTransitionFinished() {
        return enterTransitionFinished;
    }

    /**
     * Backed by the field that starts as FALSE, so it reads false until a caller sets it.
     */
    public MutableLiveData<Boolean> getReturnTransitionStarted() {
        return returnTransitionFinished;
    }

    public MutableLiveData<Boolean> getTransitionDataRefresh() {
        return transitionDataRefresh;
    }

}
