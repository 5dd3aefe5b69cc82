package com.huawei.fastapp;

import androidx.annotation.Nullable;

/**
 * Callback notified about changes to list items.
 */
public
interface ListChangeCallback{
    /** Called when changed. */
     void onChanged(int position, int count, @Nullable Object payload);

    /** Called when inserted. */
     void onInserted(int position, int count);


    /** Called when removed. */
    void onRemoved(int position, int count);

    /** Called when moved from homePosition to toPosition. */
    void onMoved(int homePosition, int toPosition);

}
