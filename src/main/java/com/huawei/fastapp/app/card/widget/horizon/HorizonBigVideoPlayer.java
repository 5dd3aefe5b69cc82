/*
 * A WiseVideoView subclass with no added behaviour whose two constructors pass straight through to
 * the parent.
 */
package com.huawei.fastapp.app.card.widget.horizon;

import android.content.Context;
import android.util.AttributeSet;

import com.huawei.appgallery.videokit.api.WiseVideoView;

/**
 * The big view video player.
 */
public class HorizonBigVideoPlayer extends WiseVideoView {

    public HorizonBigVideoPlayer(Context context) {
        super(context);
    }

    public HorizonBigVideoPlayer(Context context, AttributeSet attr) {
        super(context, attr);
    }
}
