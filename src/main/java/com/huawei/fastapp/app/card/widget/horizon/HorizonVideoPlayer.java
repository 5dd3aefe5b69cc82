/*
 * VideoPlayer subclass with no added behavior; both constructors, one for code and one for layout
 * inflation, pass straight to the parent.
 */
package com.huawei.fastapp.app.card.widget.horizon;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.appmarket.support.video.VideoPlayer;

public class HorizonVideoPlayer extends VideoPlayer {

    public HorizonVideoPlayer(Context context) {
        super(context);
    }

    public HorizonVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
