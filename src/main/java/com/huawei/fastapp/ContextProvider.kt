package com.huawei.fastapp

import android.content.Context
import androidx.activity.contextaware.OnContextAvailableListener

/**
 * Source of a Context that may not exist yet. Callers either peek and handle null, or register a
 * listener to be told when it becomes available.
 */
interface ContextProvider {

    /**
     * 	peekAvailableContext
     *  Get context, return NULL if it is not available.
     *
     * @return The Context, or null if it is not available.
     */
    fun peekAvailableContext(): Context?

    /**
     * addOnContextAvailableListener
     *  @param listener should not be null.
     */
    fun addOnContextAvailableListener(listener: OnContextAvailableListener)

    /**
     * removeOnContextAvailableListener
     * @param listener should not be null.
     */
    fun removeOnContextAvailableListener(listener: OnContextAvailableListener)
}
