/*
 * Shows the detail screen for a single location passed to the activity in its intent. onCreate
 * pads the bottom bar by the system window inset. addObserver then fills the name and address
 * views, drops a marker and moves the camera to the point. It also wires the route button to a
 * navigation chooser. After the first layout, the map is lifted by half the bottom bar's height so
 * the marker stays visible above the bar.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.chooseopen.controllers.SdkMapController
import com.syvonix.mop.plugins.maps.location.model.LocationItem
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.syvonix.mop.plugins.maps.map.navigation.MapNavigator
import com.huawei.fastapp.OnApplyWindowInsetsListener
import java.util.Locale

class LocationDetailPage(sdk: String) : LocationPresenter(sdk) {

    override val state: Int
        get() = 1896677813

    /**
     * Read once, on first access, from the "location_info" extra; the !! throws if the extra is
     * missing or the lookup yields null.
     */
    private val locationInfo: LocationItem by lazy {
        withActivity { it.intent.getParcelableExtra<LocationItem>("location_info") }!!
    }

    override fun onCreate(activity: LocationActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        activity.findViewById<View>(R.id.bottomBar).apply {
            // The padding is read here, before any insets apply, so each later inset is added to
            // the original value rather than stacking on earlier ones.
            ViewCompat.setOnApplyWindowInsetsListener(
                this,
                BottomInsetsListener(paddingBottom)
            )
        }
    }

    override fun addObserver(controller: BottomSheetController<*>) {
        super.addObserver(controller)

        val locationItem = locationInfo

        withActivity { activity ->
            activity.findViewById<FrameLayout>(R.id.mapLayout).run {
                // The bar's height is only known after layout, so the shift waits for the first
                // global layout pass.
                viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // A bar of height 200 gives translationY of -100f and a bottom offset of
                        // 100.
                        activity.findViewById<FrameLayout>(R.id.mapLayout).translationY =
                            activity.findViewById<LinearLayout>(R.id.bottomBar).height / -2f
                        // The listener removes itself so the shift happens once, not on every
                        // later layout.
                        activity.findViewById<FrameLayout>(R.id.mapLayout).viewTreeObserver.removeOnGlobalLayoutListener(
                            this
                        )

                        controller.setBottomOffset(activity.findViewById<LinearLayout>(R.id.bottomBar).height / 2)
                    }
                })
            }

            if (!locationItem.name.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.nameTv).text = locationItem.name
            } else {
                activity.findViewById<TextView>(R.id.nameTv).setText(R.string.apps_location_no_name)
            }

            if (!locationItem.address.isNullOrEmpty()) {
                activity.findViewById<TextView>(R.id.addressTv).text = locationItem.address
            } else {
                // With no address the view is hidden entirely instead of showing an empty line.
                activity.findViewById<TextView>(R.id.addressTv).visibility = View.GONE
            }

            controller.addMarker(locationItem.latitude, locationItem.longitude)

            var coordType = ""
            try {
                // The coordinate type is only looked up for the SDK-backed controller; other
                // controllers keep the initial value.
                if (controller is SdkMapController) {
                    coordType =
                        InitializerUtils.getCoordType(activity).lowercase(Locale.getDefault())
                }
            } catch (e: NoClassDefFoundError) {
            }
            activity.findViewById<ImageView>(R.id.ivGoPath).setOnClickListener {
                // Longitude is passed before latitude here. The label is the name when it is
                // non-empty, else the address, else an empty string.
                MapNavigator.showNavigationChooser(
                    activity,
                    coordType,
                    locationItem.longitude,
                    locationItem.latitude,
                    if (locationItem.name.isNullOrEmpty()) locationItem.address ?: "" else locationItem.name
                        ?: ""
                )
            }
            controller.moveCamera(
                locationItem.latitude,
                locationItem.longitude,
                locationItem.scale ?: 16f
            )
        }
    }


    override fun onLocationSelected(lng: LatLng) {
        //no-op
    }

    private class BottomInsetsListener(private val bottomPadding: Int) :
        OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(
            v: View,
            insets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // The bottom padding is the base plus the current inset, for example 24 + 48 = 72, and
            // the insets are returned unconsumed.
            v.setPadding(v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                bottomPadding + insets.systemWindowInsetBottom)
            return insets
        }
    }
}
