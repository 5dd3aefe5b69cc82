/*
 * Data binding adapters for SeekBar. One writes a bound progress value, calling setProgress only
 * when the value differs from the bar's current progress. The other installs one
 * OnSeekBarChangeListener that passes each event to whichever of four optional listeners were
 * bound. The inverse binding on android:progress depends on progressAttrChanged being called on
 * every progress change, so that two-way binding can read the new value back.
 */
package com.huawei.fastapp;

import android.widget.SeekBar;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;
import androidx.databinding.InverseBindingMethod;
import androidx.databinding.InverseBindingMethods;

@RestrictTo(RestrictTo.Scope.LIBRARY)
@InverseBindingMethods(
        @InverseBindingMethod(type = SeekBar.class, attribute = "android:progress")
)
public class SeekBarBindingAdapter {

    @BindingAdapter("android:progress")
    public static void setProgress(SeekBar seekBar, int progress) {
        if (progress != seekBar.getProgress()) {
            seekBar.setProgress(progress);
        }
    }

    /**
     * requireAll false lets any subset of the four attributes be bound; the unbound ones arrive as
     * null.
     */
    @BindingAdapter(
            requireAll = false, value = {
            "android:onStartTrackingTouch", "android:onStopTrackingTouch",
            "android:onProgressChanged", "android:progressAttrChanged"
    }
    )
    public static void setSeekBarListeners(
            SeekBar seekBar,
            final OnStartTrackingListener start,
            final OnStopTrackingListener stop,
            final OnProgressChangedListener progressChanged,
            final ChangeListener progressAttrChanged) {
        // With no listener bound, the bar's listener is cleared, which drops any listener set
        // earlier.
        if (start == null && stop == null && progressChanged == null && progressAttrChanged == null) {
            seekBar.setOnSeekBarChangeListener(null);
        } else {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    // The user callback runs before the attribute-change notice, so it sees each
                    // event first.
                    if (progressChanged != null) {
                        progressChanged.onProgressChanged(seekBar, progress, fromUser);
                    }
                    if (progressAttrChanged != null) {
                        progressAttrChanged.onChange();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (start != null) {
                        start.onStartTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (stop != null) {
                        stop.onStopTrackingTouch(seekBar);
                    }
                }
            });
        }
    }

    /**
     * Single-method interfaces, so each attribute can be bound to a lambda or a method reference.
     */
    public interface OnStartTrackingListener {
        void onStartTrackingTouch(SeekBar seekBar);
    }

    public interface OnStopTrackingListener {
        void onStopTrackingTouch(SeekBar seekBar);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }
}
