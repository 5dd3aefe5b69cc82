/*
 * Reapplies a skin's color to the track of Switch views. applySkin asks ResFetcherCall for a
 * ColorStateList, and TintCallback sets it as the track tint when it arrives.
 */
package com.huawei.fastapp;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.Switch;

import java.lang.ref.WeakReference;

//开关支持换肤

/**
 * SwitchTintBinder
 *
 */
public class SwitchTintBinder extends ViewAttributeHandler {
    public SwitchTintBinder() {
        this.attrId = 0;
    }

    @Override
    public void applySkin(View view, boolean isBackup) {
        if (view instanceof Switch) {
            Switch switchView = (Switch) view;
            // Only color and color-state-list attributes are handled, and attrValue is set to
            // color_state_list before the fetch in both cases.
            if ("color_state_list".equals(this.attrValueTypeName) || "color".equals(this.attrValueTypeName)) {
                this.attrValue = "color_state_list";
                ResFetcherCall.create(view.getContext(), this, new TintCallback(switchView)).finish3(isBackup);
            }
        }
    }
    
    public static final class TintCallback extends ResultCallback12<ViewAttributeHandler, ColorStateList> {
        /**
         * Held weakly so that a pending fetch does not keep the view alive; if the Switch has been
         * collected, the tint is dropped.
         */
        public WeakReference<Switch> switchRef;

        public TintCallback(Switch switchView) {
            this.switchRef = new WeakReference<>(switchView);
        }

        @Override
        public void onSuccess(ColorStateList tintList) {
            Switch switchView = this.switchRef.get();
            if (switchView != null) {
                SwitchSkinAdapter.setTrackTint(switchView, tintList);
            }
        }
    }
}
