/*
 * Defers a task fragment's completion until the content animator leaves the running state. It
 * holds the fragment weakly and the response strongly; on the first status other than RUNNING it
 * posts to the main thread, calls onCompleted once and drops both references so later changes do
 * nothing.
 */
package com.huawei.appgallery.foundation.ui.framework.uikit.transition;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.huawei.appgallery.foundation.ui.framework.uikit.TransitionViewModel;
import com.huawei.appgallery.taskfragment.api.TaskFragment;
import com.huawei.fastapp.FastAppLogger;

import java.lang.ref.WeakReference;

public class ContentAnimatorStatusObserver implements Observer<Integer> {

    private static final String TAG = "ContentAnimatorStatusObserver";

    private final WeakReference<TaskFragment> taskFragmentWeakReference;

    /**
     * Set to null after delivery or by clear(), which stops further completions.
     */
    private TaskFragment.Response response;

    public ContentAnimatorStatusObserver(TaskFragment taskFragment, TaskFragment.Response response) {
        this.taskFragmentWeakReference = new WeakReference<>(taskFragment);
        this.response = response;
    }

    /**
     * Drops both references so a pending or later status change will not call onCompleted.
     */
    public void clear() {
        taskFragmentWeakReference.clear();
        response = null;
    }

    @Override
    public void onChanged(Integer status) {
        if (status == null) {
            return;
        }

        TaskFragment taskFragment = taskFragmentWeakReference.get();
        // Returns on RUNNING, and on an already used or cleared observer; e.g. DEFAULT, INIT or
        // END with both references alive goes on to post completion.
        if (response == null || taskFragment == null || TransitionViewModel.ContentAnimatorStatus.RUNNING
                .equals(status)) {
            return;
        }

        // Posting to the main looper runs onCompleted on the UI thread, and both references are
        // checked again because they may have been cleared before the task runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                TaskFragment taskFragment = taskFragmentWeakReference.get();
                if (taskFragment != null && response != null) {
                    FastAppLogger.error(TAG, "content animator finish start onCompleted ");
                    taskFragment.onCompleted(taskFragment, response);
                }
                // Cleared even when delivery was skipped, so the observer fires at most once.
                response = null;
                taskFragmentWeakReference.clear();
            }
        });
    }
}
