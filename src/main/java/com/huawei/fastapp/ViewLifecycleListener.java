package com.huawei.fastapp;

import android.content.Context;
import android.view.View;

/**
 * Listener that receives the {@link Context}, the root {@link View}
 * and window events of a component.
 *
 */
public interface ViewLifecycleListener {
    /**
     * Set the Context
     *
     * @param context the Context of the component
     */
    void setContext(Context context);

    /**
     * Set the root View of the component
     *
     * @param root the root View of the component
     */
    void setRootView(View root);

    /**
     * Notifies the listener about a visibility change
     *
     * @param visible the visibility of the component
     */
    public void onVisibilityChanged(boolean visible);


    /**
     * Does something when the root view is attached.
     */
    void onAttachedToWindow();

    /**
     * Does something when the root view is detached.
     */
    void onDetachedFromWindow();

    /**
     * Called when the window containing this view gains or loses focus.
     *
     * @param hasWindowFocus the boolean variable which represents the current focus state of the view
     */
    void onWindowFocusChanged(boolean hasWindowFocus);
}
