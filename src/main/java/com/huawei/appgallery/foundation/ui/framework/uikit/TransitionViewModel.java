package com.huawei.appgallery.foundation.ui.framework.uikit;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.fastapp.ActivityHelper;
import com.huawei.fastapp.BaseViewModel;
import androidx.lifecycle.LifecycleOwner;
import com.huawei.fastapp.ObservableData;
import com.huawei.fastapp.ValueObserver;
import com.huawei.fastapp.ViewModelOwner;

/**
 * Activity-scoped transition state. The static helpers find it through the context's activity and
 * return false or do nothing when that activity is not a ViewModelOwner.
 */
public class TransitionViewModel extends BaseViewModel {
    /**
     * The constants are boxed Integers, so compare them with equals rather than ==.
     */
    public interface ContentAnimatorStatus {
        Integer DEFAULT = 0;
        Integer INIT = 1;
        Integer RUNNING = 2;
        Integer END = 3;
    }

    private final ObservableData<Boolean> enterTransitionFinished = new ObservableData<>();

    /**
     * Starts as FALSE, so checkReturnTransitionStarted reports false until a value is set.
     */
    private final ObservableData<Boolean> returnTransitionFinished = new ObservableData<>(
            Boolean.FALSE);

    private final ObservableData<Boolean> transitionDataRefresh = new ObservableData<>();

    /**
     * Starts at DEFAULT (0).
     */
    private final ObservableData<Integer> contentAnimatorStatus = new ObservableData<>(
            ContentAnimatorStatus.DEFAULT);

    public static boolean checkContentAnimatorStatus(Context context, Integer compare) {
        // A null compare never matches, even when the current status is also null.
        if (compare == null) {
            return false;
        }

        Activity activity = ActivityHelper.getActivity(context);
        if (!(activity instanceof ViewModelOwner)) {
            return false;
        }
        // ViewModelProvider returns the same instance for the same activity, so all helpers share
        // one state.
        TransitionViewModel viewModel =
                new ViewModelProvider((ViewModelOwner) activity).get(TransitionViewModel.class);

        Integer currentStatus = viewModel.getContentAnimatorStatus().getValue();
        return compare.equals(currentStatus);
    }

    public static boolean checkReturnTransitionStarted(Context context) {
        Activity activity = ActivityHelper.getActivity(context);
        if (!(activity instanceof ViewModelOwner)) {
            return false;
        }

        TransitionViewModel viewModel =
                new ViewModelProvider((ViewModelOwner) activity).get(TransitionViewModel.class);
        // A null value reads as not started.
        return Boolean.TRUE.equals(viewModel.getReturnTransitionStarted().getValue());
    }

    public static void registerObserve(Context context,
            LifecycleOwner owner,
            ValueObserver observer) {
        // A null owner or observer is ignored silently.
        if (owner == null || observer == null) {
            return;
        }

        Activity activity = ActivityHelper.getActivity(context);
        if (!(activity instanceof ViewModelOwner)) {
            return;
        }

        TransitionViewModel viewModel =
                new ViewModelProvider((ViewModelOwner) activity).get(TransitionViewModel.class);
        viewModel.getContentAnimatorStatus().observe(owner, observer);
    }

    public static void unregisterObserve(Context context,
            LifecycleOwner owner,
            ValueObserver observer) {
        if (owner == null || observer == null) {
            return;
        }

        Activity activity = ActivityHelper.getActivity(context);
        if (!(activity instanceof ViewModelOwner)) {
            return;
        }

        TransitionViewModel viewModel =
                new ViewModelProvider((ViewModelOwner) activity).get(TransitionViewModel.class);
        viewModel.getTransitionDataRefresh().removeObserver(observer);
    }

    public ObservableData<Integer> getContentAnimatorStatus() {
        return contentAnimatorStatus;
    }

    public ObservableData<Boolean> getEnterTransitionFinished() {
        return enterTransitionFinished;
    }

    public ObservableData<Boolean> getReturnTransitionStarted() {
        return returnTransitionFinished;
    }

    public ObservableData<Boolean> getTransitionDataRefresh() {
        return transitionDataRefresh;
    }

}
