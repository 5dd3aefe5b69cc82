package com.huawei.fastapp;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.transition.Transition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a view and the values captured for it by a {@link Transition}.
 *
 */
public class TransitionValues2 {

    /**
     * The view that these values are associated with.
     */
    public View view;

    /**
     * The set of values stored for the view.
     */
    public final Map<String, Object> values = new HashMap<String, Object>();

    /**
     * The list of Transitions that target this view.
     */
    public final ArrayList<Transition> transitions = new ArrayList<Transition>();

    public TransitionValues2(@NonNull View view) {
        this.view = view;
    }

    /**
     * Constructor that does not take a view.
     *
     * @deprecated Use the constructor with the view parameter.
     */
    @Deprecated
    public TransitionValues2() {
    }

    /**
     * Two TransitionValues objects are equal if they have the same view
     * and identical values.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof TransitionValues2)) return false;
        TransitionValues2 that = (TransitionValues2) other;
        return view == that.view &&
                values.equals(that.values);
    }

    @Override
    public int hashCode() {
        int result = view.hashCode();
        result = 31 * result + values.hashCode();
        return result;
    }

    @Override
    public String toString() {
        String returnValue = "TransitionValues@" + Integer.toHexString(hashCode()) + ":\n";
        returnValue += "    view = " + view + "\n";
        returnValue += "    values:";
        for (String s : values.keySet()) {
            returnValue += "    " + s + ": " + values.get(s) + "\n";
        }
        return returnValue;
    }
}
