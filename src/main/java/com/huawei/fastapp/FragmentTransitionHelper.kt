/*
 * Wires shared-element callbacks and small transition helpers for fragment swaps. Both transition
 * implementations are created once, when the object is first used. The reflective one becomes null
 * if building it throws, so hasTransitionImpl reports whether either one is available.
 * callSharedElementCallbacks picks a fragment's enterTransitionCallback by pop direction. It then
 * hands that callback matching name and view lists built from one ArrayMap2. The ArrayMap2
 * extensions read or trim a name-to-name map against a map of named views.
 */
package com.huawei.fastapp

import android.view.View
import androidx.fragment.app.Fragment
import androidx.transition.b
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object FragmentTransitionHelper {
    @JvmField
    val FRAMEWORK_IMPL: TransitionImpl? = FrameworkTransitionImpl()
    @JvmField
    val REFLECTIVE_IMPL: TransitionImpl? = createReflectiveImpl()

    @JvmStatic
    fun callSharedElementCallbacks(
        inFragment: Fragment,
        outFragment: Fragment,
        isPop: Boolean,
        sharedElements: ArrayMap2<String, View>,
        isStart: Boolean
    ) {
        // On a pop the outgoing fragment's callback is used; otherwise the incoming fragment's
        // callback is used. With no callback, nothing is called.
        val sharedElementCallback: SharedElementCallback?
        if (isPop) {
            sharedElementCallback = outFragment.enterTransitionCallback
        } else {
            sharedElementCallback = inFragment.enterTransitionCallback
        }
        if (sharedElementCallback != null) {
            // Both lists are read from the same entries in the same order, so names[i] is the
            // transition name of views[i].
            val views = sharedElements.entries.map { it.value }
            val names = sharedElements.entries.map { it.key }
            if (isStart) {
                sharedElementCallback.onSharedElementStart(names, views, null)
            } else {
                sharedElementCallback.onSharedElementEnd(names, views, null)
            }
        }
    }

    @JvmStatic
    fun ArrayMap2<String, String>.findKeyForValue(
        value: String
    ): String? {
        // Returns the key of the first matching entry in iteration order, or null when no entry
        // has that value.
        return this.filter { it.value == value }
            .map { it.key }
            .firstOrNull()
    }

    /**
     * Drops every entry whose value is not a key of namedViews. The doomed indices are collected
     * from the highest down, so each removal leaves the lower indices still to be removed in
     * place. For example, with size 3 and indices 2 and 0 unmatched, 2 is removed and then 0.
     */
    @JvmStatic
    fun ArrayMap2<String, String>.retainNamedViews(namedViews: ArrayMap2<String, View>) {
        (this.size - 1 downTo 0)
            .filterNot { namedViews.containsKey(this.valueAt(it)) }
            .forEach { this.removeAt(it) }
    }

    @JvmStatic
    fun setViewsVisibility(views: List<View>, visibility: Int) {
        views.forEach { it.visibility = visibility }
    }

    @JvmStatic
    fun hasTransitionImpl() = FRAMEWORK_IMPL != null || REFLECTIVE_IMPL != null

    /**
     * Builds an instance through its no-argument constructor and casts it. Any exception, a failed
     * cast included, yields null instead.
     */
    fun createReflectiveImpl(): TransitionImpl? {
        return try {
            val impl = b::class.java
            impl.getDeclaredConstructor().newInstance() as TransitionImpl
        } catch (e: Exception) {
            null
        }
    }
}
