/*
 * Animatable alpha for a ViewGroup's children: set stores the value as a tag on the group and
 * copies it onto each current child, and get reads that tag back.
 */
package com.huawei.fastapp;

import android.util.Property;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * viewgroup children alpha property
 *
 */
public class ChildrenAlphaProperty extends Property<ViewGroup, Float> {
    public static final Property<ViewGroup, Float> CHILDREN_ALPHA =
        new ChildrenAlphaProperty("childrenAlpha");
    public ChildrenAlphaProperty(String name) {
        super(Float.class, name);
    }
    @NonNull
    @Override
    public Float get(@NonNull ViewGroup object) {
        // There is no tag until the first set, so a fresh group reports fully opaque 1f.
        Float result = (Float)  object.getTag(R.id.tag_children_alpha);
        return result != null ? result : 1f;
    }

    @Override
    public void set(@NonNull ViewGroup object, @NonNull Float value) {
        object.setTag(R.id.tag_children_alpha, value);
        // Only children present at this moment are updated; a child added later keeps its own
        // alpha, though get still returns the stored value.
        int childrenCount = object.getChildCount();
        for (int i = 0; i < childrenCount; i++) {
            object.getChildAt(i).setAlpha(value);
        }
    }
}
