/*
 * When run, sets the text "GL Opt: Disabled" on the TextView reached through the owner's fields,
 * and does nothing if that view is null.
 */
package com.huawei.fastapp;

import android.widget.TextView;

import org.cocos2dx.lib.O000000000;

public final class GlOptStatusUpdater implements Runnable {
    public final O000000000 owner;

    public GlOptStatusUpdater(O000000000 owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public final void run() {
        TextView textView = this.owner.b.k;
        if (textView != null) {
            textView.setText("GL Opt: Disabled");
        }
    }
}
