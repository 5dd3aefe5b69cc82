/*
 * Extends a radio group so that radio buttons nested one level inside a RelativeLayout or
 * LinearLayout child act as one exclusive set together with direct radio-button children. When a
 * child is added, addView attaches click listeners to it or to the radio buttons it already holds.
 * Each click routes into uncheckOthers, which walks the direct children and one layer of wrapped
 * children. The listener stored by setOnCheckedChangeListener is called only from clicks on
 * wrapped buttons.
 */
package com.huawei.fastapp.app.management.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

public class MultiLineRadioGroup extends RadioGroup {
    public static final String TAG = "MultiLineRadioGroup";

    /**
     * Set only through setOnCheckedChangeListener and may be null, in which case wrapped-button
     * clicks still update the checks but notify no one.
     */
    public OnCheckedChangeListener listener;

    public MultiLineRadioGroup(Context context) {
        super(context);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scans the wrapper's children only once, when it is added, so the wrapper must already hold
     * its radio buttons at that moment. Setting a click listener replaces any listener a button
     * already had.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Radio buttons wrapped in a layout are not managed by RadioGroup, so handle their clicks here
        if (child instanceof RelativeLayout || child instanceof LinearLayout) {
            ViewGroup viewGroup = (ViewGroup) child;
            int count = viewGroup.getChildCount();
            for (int idx = 0; idx < count; ++idx) {
                View view = viewGroup.getChildAt(idx);
                if (view instanceof RadioButton) {
                    final RadioButton radioButton = (RadioButton) view;
                    radioButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks the clicked button first, then clears the rest, then reports
                            // the button's view id to the listener.
                            radioButton.setChecked(true);
                            uncheckOthers(radioButton);
                            if (listener != null) {
                                listener.onCheckedChanged(MultiLineRadioGroup.this, radioButton.getId());
                            }
                        }
                    });
                }
            }
        } else if (child instanceof RadioButton) {
            // Direct buttons are checked by RadioGroup itself; clear any wrapped button on click
            final RadioButton directButton = (RadioButton) child;
            directButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    uncheckOthers(directButton);
                }
            });
        }
        // The child still goes through RadioGroup, so direct radio buttons keep the base class's
        // own checking behaviour.
        super.addView(child, index, params);
    }

    // Unchecks every radio button, direct or one layout deep, except the given one
    public final void uncheckOthers(RadioButton checkedRadioButton) {
        int count = this.getChildCount();
        for (int index = 0; index < count; ++index) {
            View view = this.getChildAt(index);
            if (view instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) view;
                if (radioButton != checkedRadioButton) {
                    radioButton.setChecked(false);
                }
            } else if ((view instanceof RelativeLayout || view instanceof LinearLayout)) {
                ViewGroup viewGroup = (ViewGroup) view;
                int childCount = viewGroup.getChildCount();
                for (int idx = 0; idx < childCount; ++idx) {
                    View childView = viewGroup.getChildAt(idx);
                    if (childView instanceof RadioButton) {
                        RadioButton radioButton = (RadioButton) childView;
                        if (radioButton != checkedRadioButton) {
                            radioButton.setChecked(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects a button from code; unlike a wrapped-button click it does not call the listener.
     */
    public void setCheckedButton(RadioButton radioButton) {
        radioButton.setChecked(true);
        uncheckOthers(radioButton);
    }

    /**
     * Keeps the listener here instead of handing it to RadioGroup, so the base class's
     * checked-change events for direct buttons are not delivered to it.
     */
    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
