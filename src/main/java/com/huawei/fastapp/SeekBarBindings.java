/*
 * Tells data binding to set android:thumbTint on any AbsSeekBar through setThumbTintList; the
 * class itself has no members.
 */
package com.huawei.fastapp;

import android.widget.AbsSeekBar;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@BindingMethods({@BindingMethod(attribute = "android:thumbTint", method = "setThumbTintList",
        type = AbsSeekBar.class)})
public class SeekBarBindings {
}
