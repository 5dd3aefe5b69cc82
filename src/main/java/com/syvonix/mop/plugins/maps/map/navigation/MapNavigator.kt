/*
 * Opens driving directions in an installed third-party map app by building that app's URI scheme
 * and starting an Intent limited to its package. Each navigateWith method checks installation
 * through MapUtils and converts the coordinates when coordType is bd09ll or wgs84. It then formats
 * the URL and returns whether startActivity succeeded, showing a toast on any failure.
 * showNavigationChooser builds a bottom sheet with one item per installed app and wires each item
 * to the matching navigateWith call with no origin. It reports the outcome, or a cancel, through
 * the optional ICallback.
 */
package com.syvonix.mop.plugins.maps.map.navigation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.CoordinateConverter
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.Locale

/**
 * Placeholders in order: origin lat, origin lng and origin name (all %s, so a missing origin
 * becomes an empty string), then destination lat and lng (%f), the encoded destination name, and
 * dev, the coordinate-system flag.
 */
private const val AMAP_URL =
    "amapuri://route/plan?sid=sourceApplication=&slat=%s&slon=%s&sname=%s&did=&dlat=%f&dlon=%f&dname=%s&dev=%d&t=0&rideType="

/**
 * Filled with the prebuilt origin clause, the encoded destination name, destination lat then lng,
 * and coordType passed through unchanged as coord_type. An empty origin leaves origin= blank.
 */
private const val BAIDU_URL =
    "baidumap://map/direction?origin=%s&destination=name:%s|latlng:%f,%f&coord_type=%s&mode=driving"

/**
 * The fromcoord slot receives either "lat,lng" or the literal CurrentLocation when no origin is
 * known. tocoord is lat then lng.
 */
private const val TENCENT_URL =
    "qqmap://map/routeplan?type=drive&from=%s&fromcoord=%s&to=%s&tocoord=%f,%f&referer="


/**
 * An empty origin leaves origin= with no value. The destination is lat then lng.
 */
private const val GOOGLE_URL =
    "https://www.google.com/maps/dir/?api=1&origin=%s&destination=%f,%f&travelmode=driving"

object MapNavigator {

    /**
     * Returns true only if the app is installed and startActivity does not throw. Every false path
     * shows the same toast. Origin arguments are optional; destination arguments are required.
     */
    @JvmStatic
    fun navigateWithAmap(
        activity: Activity,
        coordType: String,
        originLng: Double?,
        originLat: Double?,
        originName: String?,
        destLng: Double,
        destLat: Double,
        destName: String
    ): Boolean {
        // The same message is shown both when the package check fails and when the launch throws.
        val mapName = activity.getString(R.string.mop_plugin_amap_not_installed)
        val pm: PackageManager = activity.packageManager
        if (MapUtils.isAmapInstalled(pm)) {
            var originLatVal = originLat
            var originLngVal = originLng
            var destLatVal = destLat
            var destLngVal = destLng
            var dev = 0
            // bd09ll input is converted with fromBd09 and then sent with dev=0. wgs84 is sent
            // unconverted with dev=1. Any other coordType is sent as given with dev=0. The
            // comparison is case-sensitive, so callers other than the chooser must pass lowercase.
            if (coordType == "bd09ll") {
                // The origin is converted only when both parts are present; a half-given origin is
                // left as is and later treated as absent for the name.
                if (originLatVal != null && originLngVal != null) {
                    CoordinateConverter().fromBd09(originLatVal, originLngVal).apply {
                        originLatVal = latitude
                        originLngVal = longitude
                    }
                }
                CoordinateConverter().fromBd09(destLatVal, destLngVal).apply {
                    destLatVal = latitude
                    destLngVal = longitude
                }
            } else if (coordType == "wgs84") {
                dev = 1
            }

            //（latlng）用来标识起点和终点的经纬度坐标；
            //（name）用来标识起点和终点的名称，若无名称，也可设置为空；dev表示起终点坐标系，wgs84坐标时dev=1，其余为0；
            val url = String.format(
                Locale.US,
                AMAP_URL,
                originLatVal ?: "",
                originLngVal ?: "",
                if (originLatVal != null && originLngVal != null && originName != null) originName else "",
                destLatVal,
                destLngVal,
                Uri.encode(destName),
                dev
            )
            // Example: destination 39.9042, 116.4074 formats as dlat=39.904200&dlon=116.407400,
            // because %f uses six decimals and Locale.US keeps the dot separator. A null origin
            // leaves slat, slon and sname empty. startActivity throws if no activity matches, and
            // the catch turns that into a toast and false.
            return try {
                val uri = Uri.parse(url)
                // The explicit package, together with the VIEW action and DEFAULT category, limits
                // resolution to that one app.
                val intent = Intent(Intent.ACTION_VIEW).setPackage("com.autonavi.minimap")
                    .addCategory("android.intent.category.DEFAULT").setData(uri)
                activity.startActivity(intent)
                true
            } catch (e: Exception) {
                Toast.makeText(activity, mapName, Toast.LENGTH_SHORT).show()
                false
            }
        }
        // Reached only when the package check fails, since the installed branch returns from both
        // of its outcomes.
        Toast.makeText(activity, mapName, Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * Unlike the other launchers, this one never converts coordinates; it declares their system to
     * the app through coord_type instead.
     */
    @JvmStatic
    fun navigateWithBaidu(
        activity: Activity,
        coordType: String,
        originLng: Double?,
        originLat: Double?,
        originName: String?,
        destLng: Double,
        destLat: Double,
        destName: String
    ): Boolean {
        val mapName = activity.getString(R.string.mop_plugin_baidu_map_not_installed)
        val pm: PackageManager = activity.packageManager
        if (MapUtils.isBaiduMapInstalled(pm)) {
            // The origin clause is built only when both coordinates exist. For example, lat 31.23,
            // lng 121.47 and no name give name:|latlng:31.23,121.47; otherwise origin is empty.
            val origin =
                if (originLng != null && originLat != null) "name:${originName ?: ""}|latlng:${originLat},${originLng}" else ""
            //（latlng）用来标识起点和终点的经纬度坐标，若无坐标，也可设置为空；（name）用来标识起点和终点的名称，若无名称，也可设置为空；
            // coord_type用于声明起点和终点的坐标类型。
            val url = String.format(
                Locale.US,
                BAIDU_URL,
                origin,
                Uri.encode(destName),
                destLat,
                destLng,
                coordType
            )
            return try {
                // No action is set here; the package and the data URI alone select the target
                // activity.
                val intent = Intent().setPackage("com.baidu.BaiduMap").setData(Uri.parse(url))
                activity.startActivity(intent)
                true
            } catch (e: Exception) {
                Toast.makeText(activity, mapName, Toast.LENGTH_SHORT).show()
                false
            }
        }
        Toast.makeText(activity, mapName, Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * Returns true only after a successful launch. Both bd09ll and wgs84 inputs are converted
     * before use.
     */
    @JvmStatic
    fun navigateWithTencent(
        activity: Activity,
        coordType: String,
        originLng: Double?,
        originLat: Double?,
        originName: String?,
        destLng: Double,
        destLat: Double,
        destName: String
    ): Boolean {
        val mapName = activity.getString(R.string.mop_plugin_tencent_map_not_installed)
        val pm: PackageManager = activity.packageManager
        if (MapUtils.isTencentMapInstalled(pm)) {
            // bd09ll goes through fromBd09 and wgs84 through fromWgs84, origin only when both
            // parts exist. Any other coordType is used as given.
            var originLatVal = originLat
            var originLngVal = originLng
            var destLatVal = destLat
            var destLngVal = destLng
            // 无起点坐标时使用CurrentLocation（当前位置）。
            //（from）用来标识起点的名称，若无名称，也可设置为空；（fromcoord）用来标识起点的经纬度坐标；
            //（to）用来标识终点的名称；（tocoord）用来标识终点的经纬度坐标，其中type代表路线算路方式，type=drive时代表驾车
            if (coordType == "bd09ll") {
                if (originLatVal != null && originLngVal != null) {
                    CoordinateConverter().fromBd09(originLatVal, originLngVal).apply {
                        originLatVal = latitude
                        originLngVal = longitude
                    }
                }
                CoordinateConverter().fromBd09(destLatVal, destLngVal).apply {
                    destLatVal = latitude
                    destLngVal = longitude
                }
            } else if (coordType == "wgs84") {
                if (originLatVal != null && originLngVal != null) {
                    CoordinateConverter().fromWgs84(originLatVal, originLngVal).apply {
                        originLatVal = latitude
                        originLngVal = longitude
                    }
                }
                CoordinateConverter().fromWgs84(destLatVal, destLngVal).apply {
                    destLatVal = latitude
                    destLngVal = longitude
                }
            }
            // originCoord is built with Double.toString, so it keeps the input's digits, while the
            // destination is %f-formatted to six decimals.
            val originCoord = if (originLatVal != null && originLngVal != null) {
                "$originLatVal,$originLngVal"
            } else ""
            // An empty originCoord is replaced by CurrentLocation. originName is inserted as
            // given, while destName goes through Uri.encode.
            val url = String.format(
                Locale.US,
                TENCENT_URL,
                originName ?: "",
                if (originCoord?.isNotEmpty() == true) originCoord else "CurrentLocation",
                Uri.encode(destName),
                destLatVal,
                destLngVal
            )
            return try {
                val intent = Intent()
                    .setPackage("com.tencent.map")
                    .setData(Uri.parse(url))
                activity.startActivity(intent)
                true
            } catch (e: Exception) {
                Toast.makeText(activity, mapName, Toast.LENGTH_SHORT).show()
                false
            }
        }
        Toast.makeText(activity, mapName, Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * Takes no place names, since this URL carries only coordinates. Conversion follows the same
     * bd09ll and wgs84 rules as the Tencent method.
     */
    @JvmStatic
    fun navigateWithGoogle(
        activity: Activity,
        coordType: String,
        originLng: Double?,
        originLat: Double?,
        destLng: Double,
        destLat: Double
    ): Boolean {
        val mapName = activity.getString(R.string.mop_plugin_google_map_not_installed)
        val pm: PackageManager = activity.packageManager
        if (MapUtils.isGoogleMapInstalled(pm)) {
            var originLatVal = originLat
            var originLngVal = originLng
            var destLatVal = destLat
            var destLngVal = destLng
            if (coordType == "bd09ll") {
                if (originLatVal != null && originLngVal != null) {
                    CoordinateConverter().fromBd09(originLatVal, originLngVal).apply {
                        originLatVal = latitude
                        originLngVal = longitude
                    }
                }
                CoordinateConverter().fromBd09(destLatVal, destLngVal).apply {
                    destLatVal = latitude
                    destLngVal = longitude
                }
            } else if (coordType == "wgs84") {
                if (originLatVal != null && originLngVal != null) {
                    CoordinateConverter().fromWgs84(originLatVal, originLngVal).apply {
                        originLatVal = latitude
                        originLngVal = longitude
                    }
                }
                CoordinateConverter().fromWgs84(destLatVal, destLngVal).apply {
                    destLatVal = latitude
                    destLngVal = longitude
                }
            }
            // Without an origin, origin= is left empty in the URL.
            val originCoord = if (originLatVal != null && originLngVal != null) {
                "$originLatVal,$originLngVal"
            } else ""
            val url = String.format(
                Locale.US,
                GOOGLE_URL,
                originCoord,
                destLatVal,
                destLngVal
            )
            return try {
                val intent = Intent(Intent.ACTION_VIEW)
                    .setPackage("com.google.android.apps.maps")
                    .setData(Uri.parse(url))
                activity.startActivity(intent)
                true
            } catch (e: Exception) {
                Toast.makeText(activity, mapName, Toast.LENGTH_SHORT).show()
                false
            }
        }
        Toast.makeText(activity, mapName, Toast.LENGTH_SHORT).show()
        return false
    }

    /**
     * All four navigate calls pass null origins, so each app starts from its own default, and
     * Tencent explicitly from CurrentLocation. callback receives onSuccess(null) after a launch,
     * or fail with a message after a failed launch or a cancel tap.
     */
    @JvmStatic
    fun showNavigationChooser(
        activity: FragmentActivity,
        coordType: String,
        destLng: Double,
        destLat: Double,
        destName: String,
        callback: ICallback? = null
    ) {
        val bottomSheetDialog = BottomSheetDialog(activity)
        bottomSheetDialog.setContentView(R.layout.mop_navigate_map)
        bottomSheetDialog.show()
        // Lowercased here so that, for example, BD09LL matches the bd09ll and wgs84 checks in the
        // navigate methods.
        val coordType = coordType.lowercase(Locale.getDefault())


        val bgPopup = bottomSheetDialog.findViewById<View>(R.id.bg_popup)
        bgPopup?.background = null

        // Runs the install check once, hides the item when the app is absent, and attaches a click
        // handler that launches, reports to callback and dismisses the sheet. The returned flag
        // feeds hasLocal.
        fun bindItemVisibility(
            v: View?,
            dialog: Dialog,
            onCheck: () -> Boolean,
            navigate: () -> Boolean
        ): Boolean {
            val isInstalled = onCheck()
            v?.visibility = if (isInstalled) View.VISIBLE else View.GONE
            v?.setOnClickListener {
                // navigate() checks installation again at click time, so an app removed after the
                // sheet opened yields fail rather than an uncaught exception.
                if (navigate()) callback?.onSuccess(null) else callback?.fail("map app may not be installed")
                dialog.dismiss()
            }

            return isInstalled
        }

        // Kotlin's infix or on Booleans does not short-circuit, so all four items get bound even
        // after one returns true. Using || would leave later items unconfigured and visible.
        val hasLocal = bindItemVisibility(
            bottomSheetDialog.findViewById(R.id.tv_select_with_amap),
            bottomSheetDialog,
            {
                val pm: PackageManager = activity.packageManager
                MapUtils.isAmapInstalled(pm)
            },
            {
                navigateWithAmap(activity, coordType, null, null, null, destLng, destLat, destName)
            }
        ) or bindItemVisibility(
            bottomSheetDialog.findViewById(R.id.tv_select_with_baidu),
            bottomSheetDialog,
            {
                val pm: PackageManager = activity.packageManager
                MapUtils.isBaiduMapInstalled(pm)
            },
            {
                navigateWithBaidu(
                    activity,
                    coordType,
                    null,
                    null,
                    null,
                    destLng,
                    destLat,
                    destName
                )
            }
        ) or bindItemVisibility(
            bottomSheetDialog.findViewById(R.id.tv_select_with_tencent),
            bottomSheetDialog,
            {
                val pm: PackageManager = activity.packageManager
                MapUtils.isTencentMapInstalled(pm)
            },
            {
                navigateWithTencent(
                    activity,
                    coordType,
                    null,
                    null,
                    null,
                    destLng,
                    destLat,
                    destName
                )
            }
        ) or bindItemVisibility(
            bottomSheetDialog.findViewById(R.id.tv_select_with_google),
            bottomSheetDialog,
            {
                val pm: PackageManager = activity.packageManager
                MapUtils.isGoogleMapInstalled(pm)
            },
            {
                navigateWithGoogle(
                    activity,
                    coordType,
                    null,
                    null,
                    destLng,
                    destLat
                )
            }
        )

        // The no-app message appears only when every install check returned false.
        bottomSheetDialog.findViewById<View>(R.id.tv_no_installed)?.visibility =
            if (hasLocal) View.GONE else View.VISIBLE


        // 第一个可见的菜单项加上背景
        bottomSheetDialog.findViewById<ViewGroup>(R.id.itemsLayout)!!.let { parent ->
            for (i in 0 until parent.childCount) {
                // Children are scanned in layout order, and only the first visible one gets
                // bg_select_top. The !! above throws if the layout lacks itemsLayout.
                val itemView = parent.getChildAt(i)
                if (itemView.visibility == View.VISIBLE) {
                    itemView.setBackgroundResource(R.drawable.bg_select_top)
                    break
                }
            }
        }

        // Cancel dismisses first and then reports fail("cancel"), whereas the item handlers report
        // before dismissing.
        bottomSheetDialog.findViewById<View>(R.id.tv_select_cancel)?.setOnClickListener {
            bottomSheetDialog.dismiss()
            callback?.fail("cancel")
        }
    }
}
