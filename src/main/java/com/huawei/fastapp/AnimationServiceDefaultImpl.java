package com.huawei.fastapp;

import android.content.Context;
import android.provider.Settings;

import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Reads the system's animator duration scale: a scale of 0 (developer option "Animator duration
 * scale: off", or the accessibility "Remove animations") means animations are disabled.
 */
public class AnimationServiceDefaultImpl implements AnimationService {
    @Override
    public boolean isAnimationDisabled() {
        Context context = ApplicationWrapper.getInstance().getContext();
        float scale = Settings.Global.getFloat(context.getContentResolver(),
            Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f);
        return scale == 0.0f;
    }
}
