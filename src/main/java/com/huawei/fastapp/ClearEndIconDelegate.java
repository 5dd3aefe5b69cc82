package com.huawei.fastapp;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * End icon delegate that shows the given drawable as end icon and removes its click and
 * long click listeners.
 */
public class ClearEndIconDelegate extends EndIconDelegate {
    public ClearEndIconDelegate(@NonNull TextInputLayout inputLayout, @DrawableRes int endIcon) {
        super(inputLayout, endIcon);
    }

    @Override
    public void setUp() {
        // The listeners are set to null, so tapping or long-pressing the end icon triggers nothing
        // from this delegate.
        inputLayout.setEndIconDrawable(endIconDrawableId);
        inputLayout.setEndIconOnClickListener(null);
        inputLayout.setEndIconOnLongClickListener(null);
    }

}
