/*
 * Immutable AutoValue holder for a non-null list of ListItem2; of() returns a SurfaceEdge built
 * from the given list.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import com.google.auto.value.AutoValue;

import java.util.List;

/**
 * Container for a list of items.
 */
@AutoValue
public abstract class ItemList2
{

    @NonNull
    public abstract List<ListItem2> getItems();

    @NonNull
    public static ItemList2 of(@NonNull List<ListItem2> items)
    {
        return new SurfaceEdge(items);
    }
}
