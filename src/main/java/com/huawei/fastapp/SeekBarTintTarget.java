/*
 * Tints an AbsSeekBar from a skin resource. applySkin asks ResFetcherCall for a ColorStateList,
 * and SeekBarTintCallback passes the result to SeekBarSkinAdapter.applyTint.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.AbsSeekBar;

import java.lang.ref.WeakReference;

public class SeekBarTintTarget extends ViewAttributeHandler {

    public SeekBarTintTarget() {
        attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isSystemSkin) {
        if (view instanceof AbsSeekBar) {
            AbsSeekBar seekBar = (AbsSeekBar) view;
            // Other views and other value types are ignored. For "color" values, attrValue is
            // still set to "color_state_list" before the fetch.
            if ("color_state_list".equals(this.attrValueTypeName) ||
                    "color".equals(this.attrValueTypeName)) {
                attrValue = "color_state_list";
                ResultCallback12<ViewAttributeHandler, ColorStateList> targetCallback = new SeekBarTintCallback(seekBar);
                ResFetcherCall.create(view.getContext(), this, targetCallback)
                        .finish3(isSystemSkin);
            }
        }
    }

    public static final class SeekBarTintCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        /**
         * Held weakly so that a pending fetch does not keep the seek bar alive. onSuccess does
         * nothing once the bar has been collected.
         */
        public WeakReference<AbsSeekBar> barRef;

        private SeekBarTintCallback(AbsSeekBar seekBar) {
            barRef = new WeakReference<AbsSeekBar>(seekBar);
        }

        @Override
        public void onSuccess(ColorStateList colorStateList) {
            AbsSeekBar seekBar = barRef.get();
            if (seekBar != null) {
                SeekBarSkinAdapter.applyTint(seekBar, colorStateList);
            }
        }
    }
}
