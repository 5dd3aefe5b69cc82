package com.huawei.fastapp;

import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import androidx.annotation.RestrictTo;
import androidx.databinding.BindingAdapter;

import java.util.List;

/**
 * Binding adapters that work with a AbsSpinner.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class SpinnerBindingAdapters {

    /**
     * Sets the entries in the Spinner from a list.
     *
     * @param view    The view to set the adapter.
     * @param entries The list of entries that should be displayed
     */
    @SuppressWarnings("unchecked")
    @BindingAdapter(value = "android:entries")
    public static <T> void setEntries(AbsSpinner view, List<T> entries) {
        // A null list detaches the adapter, which leaves the spinner with no items.
        if (entries != null) {
            SpinnerAdapter adapter = view.getAdapter();
            // An existing ObservableListAdapter is reused and only its items are replaced, so the
            // spinner keeps the same adapter instance.
            if (adapter instanceof ObservableListAdapter) {
                ((ObservableListAdapter) adapter).setItems(entries);
            } else {
                view.setAdapter(new ObservableListAdapter(view.getContext(), entries,
                        android.R.layout.simple_spinner_item,
                        android.R.layout.simple_spinner_dropdown_item, 0));
            }
        } else {
            view.setAdapter(null);
        }
    }


    /**
     * Sets the entries in the Spinner from an array of CharSequences.
     *
     * @param view    The view to set the adapter.
     * @param entries The entries that should be displayed
     */
    @SuppressWarnings("unchecked")
    @BindingAdapter(value = "android:entries")
    public static <T extends CharSequence> void setEntries(AbsSpinner view, T[] entries) {
        if (entries != null) {
            Adapter adapter = view.getAdapter();
            boolean adapterSet = false;
            // The adapter is left in place when it already holds equal items in the same order, so
            // rebinding the same array creates no new adapter.
            if (adapter != null && adapter.getCount() == entries.length) {
                adapterSet = true;
                for (int i = 0; i < entries.length; i++) {
                    // Each array element must be non-null, because equals is called on it.
                    if (!entries[i].equals(adapter.getItem(i))) {
                        adapterSet = false;
                        break;
                    }
                }
            }
            if (!adapterSet) {
                ArrayAdapter<T> newAdapter =
                        new ArrayAdapter<>(view.getContext(), android.R.layout.simple_spinner_item, entries);
                newAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                view.setAdapter(newAdapter);
            }
        } else {
            view.setAdapter(null);
        }
    }
}
