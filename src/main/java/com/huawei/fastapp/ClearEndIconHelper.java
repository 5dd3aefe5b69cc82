/*
 * End-icon delegate whose setUp clears the layout's end-icon click listener, drawable and content
 * description, leaving no visible or clickable end icon.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

public class ClearEndIconHelper extends EndIconDelegate {
    public ClearEndIconHelper(@NonNull TextInputLayout textInputLayout) {
        super(textInputLayout, 0);
    }

    @Override
    public void setUp() {
        inputLayout.setEndIconOnClickListener(null);
        inputLayout.setEndIconDrawable(null);
        inputLayout.setEndIconContentDescription(null);
    }
}
