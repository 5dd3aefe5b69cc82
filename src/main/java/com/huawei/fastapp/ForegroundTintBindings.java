/*
 * Tells data binding that the android:foregroundTint attribute on a FrameLayout is set through its
 * setForegroundTintList method.
 */
package com.huawei.fastapp;

import android.widget.FrameLayout;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@BindingMethods({
        @BindingMethod(type = FrameLayout.class, attribute = "android:foregroundTint",
                method = "setForegroundTintList"),
})
public class ForegroundTintBindings {

}
