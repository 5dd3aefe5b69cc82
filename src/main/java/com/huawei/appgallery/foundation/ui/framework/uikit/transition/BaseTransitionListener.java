package com.huawei.appgallery.foundation.ui.framework.uikit.transition;

import android.transition.Transition;

/**
 * A transition listener that does nothing on each event; subclasses override the events they need.
 */
public abstract class BaseTransitionListener implements Transition.TransitionListener {
    @Override
    public void onTransitionStart(Transition transition) {
    }

    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
