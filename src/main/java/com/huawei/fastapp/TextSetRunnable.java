/*
 * When run, writes the stored text into the TextView reached through the owner's b.l field, and
 * does nothing if that field is null; owner and text are fixed at construction.
 */
package com.huawei.fastapp;

import android.widget.TextView;

import org.cocos2dx.lib.O000000000;

public final class TextSetRunnable implements Runnable {
    public final O000000000 owner;
    public final String text;

    public TextSetRunnable(O000000000 owner, String text) {
        this.owner = owner;
        this.text = text;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TextView textView = this.owner.b.l;
        if (textView != null) {
            textView.setText(this.text);
        }
    }
}
