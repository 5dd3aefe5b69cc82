/*
 * Lets a loading prompt intercept the back key. setOnKeyListener keeps its own reference to the
 * listener, and dispatchKeyEvent hands each back-key event to it and consumes the event. Other
 * keys, and the case with no listener, go through normal LinearLayout dispatch.
 */
package com.huawei.fastapp.api.module.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

/**
 * Linear layout that hands the back key to its key listener.
 */
public class PromptLoadingView extends LinearLayout {

    public OnKeyListener keyListener;

    public PromptLoadingView(Context context) {
        super(context);
    }

    public PromptLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromptLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int code = event.getKeyCode();
        // The key action is not checked, so the listener receives both the down and up events of
        // one back press.
        if (code == KeyEvent.KEYCODE_BACK) {
            if (null != keyListener) {
                keyListener.onKey(this, KeyEvent.KEYCODE_BACK, event);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void setOnKeyListener(OnKeyListener l) {
        this.keyListener = l;
        super.setOnKeyListener(l);
    }
}
