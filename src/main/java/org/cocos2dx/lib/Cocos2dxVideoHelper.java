package org.cocos2dx.lib;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * Holds the game's video views, which sit in the game layout.
 */
public class Cocos2dxVideoHelper {
    public final Activity activity;
    public final RelativeLayout layout;

    public Cocos2dxVideoHelper(Activity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }
}
