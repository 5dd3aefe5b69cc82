/*
 * Groups four final view lookups: View to TransitionValues2, int id to View, a set of views, and
 * name to View.
 */
package com.huawei.fastapp;

import android.util.SparseArray;
import android.view.View;
import androidx.collection.ArraySet;

public class ViewRegistry {
    public final ArrayMap2<View, TransitionValues2> viewStyles = new ArrayMap2<>();
    public final SparseArray<View> viewsById = new SparseArray<>();
    public final ArraySet<View> viewSet = new ArraySet<>();
    public final ArrayMap2<String, View> viewsByName = new ArrayMap2<>();

}
