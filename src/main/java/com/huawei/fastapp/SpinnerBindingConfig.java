/*
 * Tells data binding to map the android:popupBackground attribute on Spinner to
 * setPopupBackgroundDrawable; the empty class only carries this annotation.
 */
package com.huawei.fastapp;

import android.widget.Spinner;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingMethod;
import androidx.databinding.BindingMethods;

/**
 * Spinner中PopupBackground属性的绑定方法映射
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
@BindingMethods({
        @BindingMethod(type = Spinner.class, attribute = "android:popupBackground", method = "setPopupBackgroundDrawable")
})
public class SpinnerBindingConfig {
}
