/*
 * Data-binding adapters for a RadioGroup's checked button. setCheckedButton pushes a bound id into
 * the group, and the inverse binding reads it back through getCheckedRadioButtonId when the
 * checkedButtonAttrChanged listener fires.
 */
package com.huawei.fastapp;

import android.widget.RadioGroup;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingMethod;
import androidx.databinding.InverseBindingMethods;

@InverseBindingMethods({@InverseBindingMethod(attribute = "android:checkedButton", method = "getCheckedRadioButtonId", type = RadioGroup.class)})
@RestrictTo({RestrictTo.Scope.LIBRARY})
public class RadioGroupBindings {
    @BindingAdapter({"android:checkedButton"})
    public static void setCheckedButton(RadioGroup radioGroup, int id) {
        // Calling check only when the id differs stops a feedback loop: check fires the listener,
        // which triggers onChange, which would push the same value back here.
        if (id != radioGroup.getCheckedRadioButtonId()) {
            radioGroup.check(id);
        }
    }

    @BindingAdapter(requireAll = false, value = {"android:onCheckedChanged", "android:checkedButtonAttrChanged"})
    public static void setOnCheckedChanged(RadioGroup radioGroup, final RadioGroup.OnCheckedChangeListener onCheckedChangeListener, final ChangeListener changeListener) {
        // Since requireAll is false, either listener may be null; with no ChangeListener, the
        // caller's listener, possibly null, is installed directly.
        if (changeListener == null) {
            radioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
        } else {
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override // android.widget.RadioGroup.OnCheckedChangeListener
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    RadioGroup.OnCheckedChangeListener listener = onCheckedChangeListener;
                    // The caller's listener runs first, then onChange tells the binding to read
                    // the new checked id.
                    if (listener != null) {
                        listener.onCheckedChanged(group, checkedId);
                    }
                    changeListener.onChange();
                }
            });
        }
    }
}
