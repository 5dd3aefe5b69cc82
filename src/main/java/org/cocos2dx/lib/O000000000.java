/*
 * Pairs an activity with LinearLayout parameters; O0000000000 reads both when showing or building
 * the activity's panel.
 */
package org.cocos2dx.lib;

import android.widget.LinearLayout;

public final class O000000000 implements Cocos2dxHelper.O000000 {
    public final Cocos2dxActivity b;
    public final LinearLayout.LayoutParams a;

    public O000000000(Cocos2dxActivity activity, LinearLayout.LayoutParams layoutParams) {
        this.b = activity;
        this.a = layoutParams;
    }
}
