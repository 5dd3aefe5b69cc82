/*
 * Base presenter for a location-picking screen: it holds the activity and bottom-sheet controller
 * weakly, wires the back and confirm buttons, and passes confirmed coordinates to subclasses.
 * onCreate must run before addObserver, or the confirm button is never wired; after onDestroy,
 * withView and withActivity do nothing.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.os.Bundle
import android.view.View
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.map.model.LatLng
import java.lang.ref.WeakReference

internal abstract class LocationPresenter(val sdk: String) : LocationPanel {

    /**
     * Weak, so the presenter never keeps the activity alive; null before onCreate and after
     * onDestroy.
     */
    private var activityRef: WeakReference<LocationActivity>? = null

    private var viewRef: WeakReference<BottomSheetController<*>>? = null

    /**
     * Runs f only while the controller is still reachable; otherwise the call is silently skipped.
     */
    fun withView(f: BottomSheetController<*>.() -> Unit) {
        viewRef?.get()?.apply(f)
    }

    override fun onDestroy() {
        activityRef?.clear()
        activityRef = null

        viewRef?.clear()
        viewRef = null
    }

    override fun onResume() = super.onResume()

    override fun onCreate(activity: LocationActivity, savedInstanceState: Bundle?) {
        activityRef = WeakReference(activity)
        activity.findViewById<View>(R.id.location_back).setOnClickListener {
            activity.onBackPressed()
        }
    }

    /**
     * If no activity is held yet, withActivity yields null and no confirm listener is set.
     */
    override fun addObserver(controller: BottomSheetController<*>) {
        viewRef = WeakReference(controller)
        with(controller) {
            d()
            b(true)
            withActivity {
                it.findViewById<View>(R.id.search_confirm).setOnClickListener {
                    b()?.apply {
                        // The controller is called with the chosen coordinates and 16.0f before
                        // subclasses receive that same LatLng.
                        controller.a(latitude, longitude, 16.0f)
                        onLocationSelected(this)
                    }
                }
            }
        }
    }

    abstract fun onLocationSelected(latLng: LatLng)

    /**
     * Returns null when no activity is held, which callers cannot tell apart from a null result of
     * block.
     */
    fun <R> withActivity(block: (LocationActivity) -> R): R? = activityRef?.get()?.let(block)

    fun moveTo(lat: Double, lng: Double, scale: Float?, resetEnabled: Boolean) {
        withView {
            a(lat, lng, scale)
            // The label targets the presenter's enabled, not a controller member; skipped entirely
            // when the view is gone.
            this@LocationPresenter.enabled = resetEnabled
        }
    }

    /**
     * Only moveTo changes it here, and only while the view is still held.
     */
    var enabled : Boolean = false

    override fun isExpanded(): Boolean = super.isExpanded()
}
