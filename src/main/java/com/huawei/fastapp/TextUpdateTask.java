package com.huawei.fastapp;

import android.widget.TextView;

import org.cocos2dx.lib.O000000000;

/**
 * Sets the given text on the holder's text view, if that view exists.
 */
public final class TextUpdateTask implements Runnable {
    public final O000000000 holder;
    public final String text;

    /**
     * The text is captured now and applied when run executes. A null text shows as empty in a
     * TextView.
     */
    public TextUpdateTask(O000000000 holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    @Override
    public final void run() {
        TextView textView = this.holder.b.n;
        if (textView != null) {
            textView.setText(this.text);
        }
    }
}
