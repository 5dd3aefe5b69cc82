/*
 * Gives a FragmentActivity one shared lifecycle registry by keeping a tagged LifecycleFragment in
 * its fragment manager, creating the fragment on first request.
 */
package com.syvonix.lib.applet.lifecycle

import androidx.fragment.app.FragmentActivity

private const val LIFECYCLE_FRAGMENT_TAG = "fin.lifecycle_fragment_tag"

fun FragmentActivity.getLifecycleRegistry(): LifecycleRegistry {
    val fm = supportFragmentManager
    val fragment = fm.findFragmentByTag(LIFECYCLE_FRAGMENT_TAG) as? LifecycleFragment
    if (fragment == null) {
        val newFragment = LifecycleFragment()
        // Returns the new registry without waiting for this commit, which goes ahead even after
        // state is saved.
        fm.beginTransaction()
            .add(newFragment, LIFECYCLE_FRAGMENT_TAG)
            .commitAllowingStateLoss()
        return newFragment.lifecycleRegistry
    }
    return fragment.lifecycleRegistry
}
