package com.huawei.fastapp;

import android.util.SparseArray;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * <p>The default view tag implementation class.</p>
 *
 */
public class ViewTagHelper {
    public static final SparseArray<WeakHashMap<View, WeakReference<?>>> viewTagStore = new SparseArray<>();

    /**
     * Gets the tag of a view
     *
     * @param tagKey tag key
     * @param view the view to read the tag from
     * @param <T> tag type
     * @return the tag of the view
     */
    public static <T> T getViewTag(View view, int tagKey) {
        // The cast is unchecked, so a tag of another type only fails where the caller uses it.
        // tagKey must be a resource id, or View rejects it.
        return (T) view.getTag(tagKey);
    }

    /**
     * Swaps the <b>tag</b> of the view
     *
     * @param tagKey tag key
     * @param view the view to operate
     * @param newTag the tag to assign
     * @param <T> type of the assigned tag
     * @return the oldtag
     */
    public static <T> T swapViewTag(View view, T newTag, int tagKey) {
        // Returns the previous tag, or null if there was none. Passing a null newTag clears the
        // tag.
        T oldTag = (T) view.getTag(tagKey);
        view.setTag(tagKey, newTag);
        return oldTag;
    }
}
