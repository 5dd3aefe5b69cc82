/*
 * Headless platform Fragment that holds one PermissionRequest at a time and passes it onCreate,
 * onDestroy and permission results. obtain reuses the fragment tagged TAG on the activity or adds
 * a new one, then attaches the request, replacing any earlier one. The reference is dropped in
 * onDestroy.
 */
package com.syvonix.lib.applet.modules.permission

import android.app.Activity
import android.app.Fragment
import android.os.Bundle
import com.syvonix.lib.applet.modules.permission.request.PermissionRequest

class PermissionsFragment : Fragment() {

    private var request: PermissionRequest? = null

    private fun setPermissionRequest(request: PermissionRequest) {
        request.attachTo(this)
        this.request = request
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For a new fragment obtain sets the request before the asynchronous commit creates it, so
        // this call finds it.
        request?.onFragmentCreated()
    }

    override fun onDestroy() {
        super.onDestroy()

        request?.onFragmentDestroy()
        request = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        request?.onPermissionResult(requestCode, arrayOf(*permissions), grantResults)
    }


    companion object {
        const val TAG = "PermissionsFragment"

        fun obtain(activity: Activity, request: PermissionRequest): PermissionsFragment {
            // Always obtain the fragment from the Activity's FragmentManager.
            val fragmentManager = activity.fragmentManager
            val fragment = (fragmentManager.findFragmentByTag(TAG) as PermissionsFragment?)
                ?: PermissionsFragment().apply {
                    // commitAllowingStateLoss lets the add go through even after the activity has
                    // saved its state.
                    fragmentManager.beginTransaction().add(this, TAG).commitAllowingStateLoss()
                }
            fragment.setPermissionRequest(request)
            return fragment
        }
    }
}
