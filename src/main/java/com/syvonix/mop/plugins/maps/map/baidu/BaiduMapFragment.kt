/*
 * Hosts a Baidu map inside a fragment and drives it from MapParams. create() records privacy
 * consent, initializes the SDK and packs the params and an optional output Surface into the
 * arguments; onCreateView builds the map view and its first status; onViewCreated applies
 * settings, overlays and listeners. Zoom, rotation and skew are translated between the caller's
 * convention and Baidu's: zoom is offset by one, angles pass through invertAngle and skew is
 * negated into overlook, and status reports undo the same steps. Overlays are tracked in lists so
 * a later call with a clear flag can remove them, and clustered markers go through
 * BaiduClusterManager.
 */
package com.syvonix.mop.plugins.maps.map.baidu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.opengl.GLSurfaceView
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BaiduMapOptions
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.Circle
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.LogoPosition
import com.baidu.mapapi.map.MapPoi
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.MyLocationConfiguration
import com.baidu.mapapi.map.MyLocationData
import com.baidu.mapapi.map.Polygon
import com.baidu.mapapi.map.PolygonOptions
import com.baidu.mapapi.map.Polyline
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.map.SupportMapFragment
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLngBounds
import com.baidu.platform.comapi.map.MapTextureView
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.main.host.findHostFromParent
import com.syvonix.lib.applet.modules.imageloader.ImageLoader
import com.syvonix.lib.applet.modules.imageloader.ImageLoaderCallback
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.sdk.map.model.CustomCalloutCoverParams
import com.syvonix.lib.applet.widget.OnDrawListenLayout
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.common.ext.dp2px
import com.syvonix.mop.plugins.maps.location.LocationUtils2
import com.syvonix.mop.plugins.maps.map.MapComponent
import com.syvonix.mop.plugins.maps.map.cluster.BaiduClusterManager
import com.syvonix.mop.plugins.maps.map.cluster.Cluster
import com.syvonix.mop.plugins.maps.map.cluster.ClusterManager
import com.syvonix.mop.plugins.maps.map.event.MapEventReporter
import com.syvonix.mop.plugins.maps.map.marker2.BaiduMarkerUpdater
import com.syvonix.mop.plugins.maps.map.navigation.ColorParser
import com.syvonix.mop.plugins.maps.map.navigation.InitializerUtils
import com.syvonix.mop.plugins.maps.map.navigation.MapProvider
import com.syvonix.mop.plugins.maps.map.navigation.MapUtils as NavMapUtils
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.model.MapParams
import com.syvonix.mop.plugins.maps.map.model.MyClusterItem

import java.util.Locale
import kotlin.math.max
import com.syvonix.lib.applet.modules.imageloader.BitmapCallback
import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface
import kotlin.jvm.internal.Ref

class BaiduMapFragment : SupportMapFragment(), MapComponent {
    companion object Factory {
        /**
         * Privacy flags are set before SDKInitializer.initialize, and each SDK call is wrapped so
         * that a thrown error is swallowed and the fragment is still built. initialize runs before
         * the CoordType lookup in the same try. A coordinate type string that matches no CoordType
         * name makes valueOf throw, and that failure is swallowed too.
         */
        fun create(context: Context, params: MapParams, surface: Surface?): BaiduMapFragment {
            val allowRead = InitializerUtils.isPrivacyAgreed(context)
            val allowLocate = InitializerUtils.isLocationPrivacyAgreed(context)
            //隐私合规
            try {
                SDKInitializer.setAgreePrivacy(context.applicationContext, allowRead)
            } catch (e: Throwable) {
            }
            //隐私合规
            try {
                LocationClient.setAgreePrivacy(allowLocate)
            } catch (e: Throwable) {
            }
            try {
                SDKInitializer.initialize(context.applicationContext)
                SDKInitializer.setCoordType(
                    CoordType.valueOf(
                        InitializerUtils.getCoordType(
                            context
                        )
                    )
                )
            } catch (e: Throwable) {
            }
            // The surface is stored only when given; onCreateView treats its absence as the plain
            // on-screen case.
            return BaiduMapFragment().also {
                it.arguments = Bundle().apply {
                    putParcelable(
                        "params", params
                    )
                    surface?.let {
                        putParcelable(
                            "surface", it
                        )
                    }
                }
            }
        }
    }

    override val logTag: String = "BaiduMapFragment"

    /**
     * Works only for fragments built through create(); without a "params" argument the double-bang
     * throws on first access.
     */
    override val mapParams: MapParams by lazy {
        arguments!!.getParcelable<MapParams>(
            "params"
        )!!
    }

    /**
     * Needs an attached activity at first access, because of the activity double-bang.
     */
    override val mapContext: BaiduMapContext by lazy {
        BaiduMapContext(
            activity!!, mapParams.mapId, this, null, null
        )
    }

    /**
     * Gates the zoom-to-cluster step when a cluster is tapped.
     */
    override var overlayEnabled: Boolean = true

    /**
     * Holds plain markers added through addMarker, so setMarkers with isClear can remove them;
     * markers drawn by the cluster manager are held there instead.
     */
    override val markers: MutableList<Marker> by lazy {
        mutableListOf<Marker>()
    }

    override val polylines: MutableList<Polyline> by lazy {
        mutableListOf<Polyline>()
    }

    override val circles: MutableList<Circle> by lazy {
        mutableListOf<Circle>()
    }

    override val polygons: MutableList<Polygon> by lazy {
        mutableListOf<Polygon>()
    }
    override val waitingAddMarkersFromApi: MutableList<com.syvonix.mop.plugins.maps.map.model.Marker> by lazy {
        mutableListOf<com.syvonix.mop.plugins.maps.map.model.Marker>()
    }
    override val waitingRemoveMarkersFromApi: MutableList<Long> by lazy {
        mutableListOf<Long>()
    }
    /**
     * Kept as a Lazy so release() can check isInitialized and avoid creating a Handler just to
     * clear it.
     */
    private val handlerDelegate = lazy {
        Handler(Looper.getMainLooper())
    }
    override val handler: Handler by handlerDelegate

    /**
     * Searched for in the view's parents on each read until found, then cached in the backing
     * field; stays null while there is no view or no host above it.
     */
    override var host: Host? = null
        get() {
            if (field == null) {
                view?.findHostFromParent()?.let {
                    host = it
                    return it
                }
            }
            return field
        }

    /**
     * Null until initClustering runs; release() destroys it.
     */
    override var clusterManager: ClusterManager<MyClusterItem, Marker, MarkerOptions>? = null

    // 定位服务客户端
    private var mClient: LocationClient? = null

    /**
     * Latest accepted fix from the location listener; cleared when location is disabled and read
     * by the my-location click handler.
     */
    var lastLocation: LatLng? = null

    override var customCalloutParams: List<CustomCalloutCoverParams>? = null

    override var mapLoaded: Boolean = false

    /**
     * 地图加载完成前缓存的地图状态更新，地图加载完成后执行并清空
     */
    override var pendingCallouts: List<MapComponent.PendingCallout>? = null

    override var timeout: Long = 0L

    private var interactive = false

    override var isInteractive: Boolean
        //百度地图没有此属性， 忽略
        get() = interactive
        set(value) {
            interactive = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = context!!
        val mapParams = mapParams
        val mapOption = createMapOptions(context, mapParams)

        val mapView = TextureMapView(getContext(), mapOption)
        // 通过反射把父类中的地图控件替换为当前创建的控件
        val parent = BaiduMapFragment::class.java.superclass!!
        // Only the first superclass field of type TextureMapView is replaced, so the superclass
        // holds this view; if no field matches, the superclass keeps its own.
        for (field in parent.declaredFields) {
            if (field.type == TextureMapView::class.java) {
                field.isAccessible = true
                field.set(this, mapView)
                field.isAccessible = false
                break
            }
        }

        val setting = mapParams.setting
        // invert angle
        val rotate = NavMapUtils.invertAngle(setting?.rotate ?: mapParams.rotate ?: 0f)
        // Skew becomes negative overlook for Baidu, so a skew of 30 is sent as overlook -30.
        val skew = setting?.skew ?: mapParams.skew ?: 0f
        // The first zoom adds one to the caller's scale without the 3..20 clamp used elsewhere, so
        // the default 16 becomes Baidu zoom 17. Latitude and longitude must both be present, or
        // the double-bang throws.
        val builder = MapStatus.Builder()
            .target(com.baidu.mapapi.model.LatLng(mapParams.latitude!!, mapParams.longitude!!))
            .zoom((mapParams.scale ?: 16f) + 1)
            .rotate(rotate)
            .overlook(-skew)
        mapView.map.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()))
        // Without an output surface, the map view is returned as is and draws on screen.
        val parentSurface = arguments!!.getParcelable<Surface>("surface") ?: return mapView
        val factory = createWindowSurfaceFactory(parentSurface)

        // With a surface, each MapTextureView child gets the custom EGL window surface factory
        // written into the first field of that type on its superclass, so GL frames go to the
        // given surface.
        for (index in 0 until mapView.childCount) {
            val view = mapView.getChildAt(index) ?: continue
            (view as? MapTextureView)?.apply {
                val parentView = javaClass.superclass!!
                for (field in parentView.declaredFields) {
                    if (field.type == GLSurfaceView.EGLWindowSurfaceFactory::class.java) {
                        field.isAccessible = true
                        field.set(this, factory)
                        field.isAccessible = false
                        break
                    }
                }
            }
        }

        // The wrapper keeps the map view invisible (transparent background, alpha 0) while its
        // frames are drawn to the external surface.
        return object : OnDrawListenLayout(getContext()!!) {
            init {
                mapView.setBackgroundColor(Color.TRANSPARENT)
                mapView.alpha = 0f
                addView(
                    mapView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                )
            }

            /**
             * Returns false without calling super, so no touch reaches the map view in this mode.
             */
            override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
                return false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the location client when the view is torn down; setLocationEnabled returns early
        // if there is no context.
        setLocationEnabled(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // onMapViewCreated runs before applyMapSettings adds overlays and listeners.
        onMapViewCreated()
        applyMapSettings()
    }

    override val mapLoadProvider: MapProvider
        get() = MapProvider.BAIDU

    override fun release() {
        if (handlerDelegate.isInitialized()) {
            handler.removeCallbacksAndMessages(null)
        }
        // Pending main-thread callbacks are dropped and the cluster manager is destroyed before
        // the superclass releases the map.
        clusterManager?.destroy()
        super.release()
    }

    override fun applyMapSettings() {
        super.applyMapSettings()

        val baiduMap = baiduMap
        //缩放级别限制在3到20之间
        val minScale = Math.max(mapParams.minScale ?: 3f, 3f).coerceAtMost(20F) + 1

        val maxScale = Math.max(mapParams.maxScale ?: 20f, 3f).coerceAtMost(20F) + 1
        // Baidu takes the maximum first, then the minimum.
        baiduMap.setMaxAndMinZoomLevel(
            maxScale, minScale
        )
        // For traffic, zoom and location, a value in setting wins over the top-level field, with
        // false, true and false as the defaults.
        baiduMap.isTrafficEnabled =
            if (mapParams.setting?.enableTraffic != null) mapParams.setting?.enableTraffic!!
            else mapParams.enableTraffic ?: false
        baiduMap.isBuildingsEnabled = mapParams.enable3D ?: false
        setZoomEnabled(
            if (mapParams.setting?.enableZoom != null)
                mapParams.setting?.enableZoom!!
            else
                mapParams.enableZoom ?: true
        )
        setShowLocation(
            if (mapParams.setting?.showLocation != null)
                mapParams.setting?.showLocation!!
            else
                mapParams.showLocation ?: false
        )

        // Initial overlays are added with the clear flag, replacing anything already tracked.
        mapParams.circles?.apply { setCircles(this, true) }
        mapParams.polygons?.apply { setPolygons(this, true) }
        mapParams.polyline?.apply { setPolylines(this, true) }
        // markers is set to null before adding, so the initial marker list is applied once even if
        // applyMapSettings runs again; circles, polygons and polylines are not nulled.
        mapParams.markers?.let {
            mapParams.markers = null
            setMarkers(it, true)
        }

        //仅在明确关闭poi时隐藏
        if (mapParams.enablePoi == false) {
            baiduMap.showMapPoi(false)
        }

        // Steps that need a loaded map wait for this callback: the compass, includePoints, and the
        // queued status updates in pendingCallouts. Each queued update is applied in order, then
        // the queue is discarded before the load event is reported.
        baiduMap.setOnMapLoadedCallback {
            mapLoaded = true
            //是否显示指南针
            baiduMap.uiSettings.isCompassEnabled =
                if (mapParams.setting?.showCompass != null) mapParams.setting?.showCompass
                    ?: false else
                        mapParams.showCompass ?: false
            mapParams.includePoints?.let {
                mapContext.includePoints(it)
            }

            // Each queued entry goes through updateMapStatus, so it gets the same zoom, angle and
            // skew conversions as a direct call.
            pendingCallouts?.forEach { pending ->
                updateMapStatus(
                    pending.longitude,
                    pending.latitude,
                    pending.scale,
                    pending.rotate,
                    pending.skew
                )
                pending.includePoints?.apply {
                    mapContext.includePoints(this)
                }
            }
            pendingCallouts = null
            val mapId = mapParams.mapId

            MapEventReporter.reportMapLoaded(host, mapId)
        }

        //设置各种监听器
        baiduMap.setOnMapClickListener(object : BaiduMap.OnMapClickListener {
            override fun onMapClick(latLng: com.baidu.mapapi.model.LatLng) {
                MapEventReporter.reportMapTap(
                    host, mapParams.mapId,
                    latLng.longitude, latLng.latitude
                )
            }

            override fun onMapPoiClick(poi: MapPoi) {
                val pt = poi.position
                MapEventReporter.reportPoiTap(
                    host, mapParams.mapId, poi.name,
                    pt.longitude, pt.latitude
                )
            }
        })

        baiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(p0: MapStatus?) {
            }

            override fun onMapStatusChange(p0: MapStatus?) {
            }

            override fun onMapStatusChangeStart(mapStatus: MapStatus, reason: Int) {
                // A reason of 1 is reported as a gesture; any other reason is reported as an
                // update.
                val cause = if (reason == 1) "gesture" else "update"
                MapEventReporter.reportRegionChange(host, mapParams.mapId, true, cause)
            }

            override fun onMapStatusChangeFinish(mapStatus: MapStatus) {
                // Converts back to the caller's convention: the angle through invertAngle,
                // overlook negated, and zoom minus one, so Baidu zoom 17 is reported as 16.
                val rotate = NavMapUtils.invertAngle(mapStatus.rotate)
                val skew = -mapStatus.overlook
                val zoom = mapStatus.zoom - 1
                val center = mapStatus.target
                val bound = mapStatus.bound
                val sw = bound.southwest
                val ne = bound.northeast
                MapEventReporter.reportRegionChange(
                    host, mapParams.mapId, false, null,
                    rotate, skew, zoom,
                    center.longitude, center.latitude,
                    sw.longitude, sw.latitude,
                    ne.longitude, ne.latitude
                )
                //地图状态改变后更新聚合
                clusterManager?.onMapStatusChanged()
            }
        })

        baiduMap.setOnMyLocationClickListener(object : BaiduMap.OnMyLocationClickListener {
            // Returns true so the tap counts as handled; with no fix yet, nothing is reported.
            override fun onMyLocationClick(): Boolean {
                val ll = lastLocation
                if (ll != null) {
                    MapEventReporter.reportLocationTap(host, mapParams.mapId, ll.longitude, ll.latitude)
                }
                return true
            }
        })
    }

    override val isMapCreated: Boolean
        get() = baiduMap != null

    /**
     * 地图当前旋转角度
     */
    override val rotation: Float
        get() {
            // Reports 0 until the map exists, otherwise the Baidu rotation converted back through
            // invertAngle.
            return if (!isMapCreated) 0f else NavMapUtils.invertAngle(
                baiduMap.mapStatus.rotate)
        }

    override fun setScrollEnabled(value: Boolean) {
        // Like most setters here, this writes to the SDK only when the value differs from the
        // current setting.
        if (baiduMap.uiSettings.isScrollGesturesEnabled != value) {
            baiduMap.uiSettings.isScrollGesturesEnabled = value
        }
    }

    override fun setCompassEnabled(value: Boolean) {
        if (baiduMap.uiSettings.isCompassEnabled != value) {
            baiduMap.uiSettings.isCompassEnabled = value
        }
    }

    override fun setLogoPosition(value: Int) {
        // Only 0, 1 and 2 map to bottom-left, bottom-center and bottom-right; any other value
        // leaves the logo where it is.
        val position = when (value) {
            0 -> LogoPosition.logoPostionleftBottom
            1 -> LogoPosition.logoPostionCenterBottom
            2 -> LogoPosition.logoPostionRightBottom
            else -> null
        }
        if (position != null) {
            mapView.setLogoPosition(position)
        }
    }

    override fun setScaleControlVisible(value: Boolean) {
        mapView.showScaleControl(value)
    }

    override fun setPoiVisible(value: Boolean) {
        baiduMap.showMapPoi(value)
    }

    override fun setZoomEnabled(value: Boolean) {
        if (baiduMap.uiSettings.isZoomGesturesEnabled != value) {
            baiduMap.uiSettings.isZoomGesturesEnabled = value
        }
        // Double-tap and two-finger-tap zoom follow the same flag and are written on every call,
        // changed or not.
        baiduMap.uiSettings.setDoubleClickZoomEnabled(value)
        baiduMap.uiSettings.setTwoTouchClickZoomEnabled(value)
    }

    override fun setMaxZoom(value: Float) {
        // Clamped to 3..20 and offset by one as in applyMapSettings, then compared in Baidu units,
        // so setMaxZoom(18) sets 19 and keeps the current minimum.
        val maxZoom = Math.max(value, 3f).coerceAtMost(20F) + 1
        if (baiduMap.maxZoomLevel != maxZoom) {
            baiduMap.setMaxAndMinZoomLevel(maxZoom, baiduMap.minZoomLevel)
        }
    }

    override fun setMinZoom(value: Float) {
        // Same conversion as setMaxZoom, so setMinZoom(2) sets 4; the current maximum is kept.
        val minZoom = Math.max(value, 3f).coerceAtMost(20F) + 1
        if (baiduMap.minZoomLevel != minZoom) {
            baiduMap.setMaxAndMinZoomLevel(baiduMap.maxZoomLevel, minZoom)
        }
    }

    override fun setSatelliteMode(value: Boolean) {
        val mapType = if (value) BaiduMap.MAP_TYPE_SATELLITE else BaiduMap.MAP_TYPE_NORMAL
        if (baiduMap.mapType != mapType) {
            baiduMap.mapType = mapType
        }
    }

    override fun setOverlookEnabled(value: Boolean) {
        if (baiduMap.uiSettings.isOverlookingGesturesEnabled != value) {
            baiduMap.uiSettings.isOverlookingGesturesEnabled = value
        }
    }

    override fun setTrafficEnabled(value: Boolean) {
        if (baiduMap.isTrafficEnabled != value) {
            baiduMap.isTrafficEnabled = value
        }
    }

    override fun setRotateEnabled(value: Boolean) {
        if (baiduMap.uiSettings.isRotateGesturesEnabled != value) {
            baiduMap.uiSettings.isRotateGesturesEnabled = value
        }
    }

    override fun setBuildings(value: Boolean) {
        if (baiduMap.isBuildingsEnabled != value) {
            baiduMap.isBuildingsEnabled = value
            // Reapplies the current status after toggling buildings so the map redraws.
            baiduMap.mapStatus?.let {
                // force update map
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(it))
            }
        }
    }

    /**
     * Each option prefers setting, then the top-level params field, then a fixed default; zoom
     * controls are turned off in every case.
     */
    fun createMapOptions(context: Context, params: MapParams): BaiduMapOptions {
        val options = BaiduMapOptions()
        val setting = params.setting
        val overlookEnabled = setting?.enableOverlooking ?: params.enableOverlooking ?: false
        val zoomEnabled = setting?.enableZoom ?: params.enableZoom ?: true
        val scrollEnabled = setting?.enableScroll ?: params.enableScroll ?: true
        val rotateEnabled = setting?.enableRotate ?: params.enableRotate ?: false
        val showScale = setting?.showScale ?: params.showScale ?: false
        val satellite = setting?.enableSatellite ?: params.enableSatellite ?: false
        options.overlookingGesturesEnabled(overlookEnabled)
            .zoomGesturesEnabled(zoomEnabled)
            .zoomControlsEnabled(false)
            .scrollGesturesEnabled(scrollEnabled)
            .rotateGesturesEnabled(rotateEnabled)
            .scaleControlEnabled(showScale)
            .mapType(if (satellite) BaiduMap.MAP_TYPE_SATELLITE else BaiduMap.MAP_TYPE_NORMAL)
        return options
    }

    override fun setMarkers(value: List<com.syvonix.mop.plugins.maps.map.model.Marker?>, isClear: Boolean) {
        // With isClear, tracked markers lose their info windows and are removed. The cluster
        // manager is emptied and re-clustered only if it held items.
        if (isClear) {

            markers.forEach {
                it.hideInfoWindow()
                it.remove()
            }
            markers.clear()
            //如果存在聚合点，则清空并重新聚合
            clusterManager?.apply {
                if (algorithm.items.isNotEmpty()) {
                    clearItems()
                    cluster()
                }
            }
        }
        // An empty list only clears.
        if (value.isEmpty()) return
        val clusterMarkers = mutableListOf<com.syvonix.mop.plugins.maps.map.model.Marker>()
        // Markers with joinCluster are handed to the cluster manager; the rest, minus nulls,
        // become plain markers through addMarker.
        value.forEach {
            if (it != null && it.joinCluster) {
                clusterMarkers.add(it)
            }
        }
        val normalMarkers = value.toMutableList()
        // removeAll compares by equality, dropping the entries collected above from the plain
        // list.
        normalMarkers.removeAll(clusterMarkers)
        normalMarkers.forEach {
            if (it == null) return@forEach
            addMarker(it)
        }
        if (clusterMarkers.isNotEmpty()) {
            addClusterMarkers(clusterMarkers)
        }
    }

    override fun setCircles(
        value: List<com.syvonix.mop.plugins.maps.map.model.Circle?>,
        isClear: Boolean
    ) {
        if (isClear) {
            circles.forEach {
                it.remove()
            }
            circles.clear()
        }
        value.forEach {
            if (it == null) return@forEach
            // Negative widths are raised to 0 before conversion to pixels; a width of 0 is drawn
            // as a transparent 1-pixel stroke.
            val width = getContext()!!.dp2px(
                max(it.strokeWidth ?: 3f, 0f)
            )
            // The stroke color defaults to 0xFF333333 and the fill to 0, fully transparent. The
            // radius is truncated to an Int, and the overlay is kept in circles.
            val circleColor = ColorParser.parseColor(it.color, 0xFF333333)
            circles += baiduMap.addOverlay(
                CircleOptions()
                    .center(com.baidu.mapapi.model.LatLng(it.latitude, it.longitude))
                    .fillColor(ColorParser.parseColor(it.fillColor, 0L))
                    .radius(it.radius.toInt())
                    .zIndex(it.zIndex?.toInt() ?: 0)
                    .stroke(
                        if (width == 0) Stroke(1, 0x00000000) else {
                            Stroke(
                                width, circleColor
                            )
                        }
                    )
            ) as Circle
        }
    }

    override fun setPolygons(value: List<com.syvonix.mop.plugins.maps.map.model.Polygon?>, clear: Boolean) {
        if (clear) {
            polygons.forEach {
                it.remove()
            }
            polygons.clear()
        }
        value.forEach {
            if (it == null) return@forEach
            // Polygons with no points, or fewer than three, are skipped silently.
            val points = it.points
            // need three points to build polygon
            if (points == null || points.size < 3) return@forEach
            val options = PolygonOptions()
            options.points(points.map { point -> com.baidu.mapapi.model.LatLng(point.latitude, point.longitude) })
            // 默认线宽为3
            val width = getContext()!!.dp2px(
                it.strokeWidth ?: 3f
            )
            // Unlike circles, the stroke width is not clamped here and defaults to 3 dp; the same
            // default colors apply.
            val color = ColorParser.parseColor(it.strokeColor, 0xFF333333)
            options.stroke(
                Stroke(
                    width, color
                )
            ).fillColor(ColorParser.parseColor(it.fillColor, 0L))
                .zIndex(it.zIndex?.toInt() ?: 0)
            polygons += baiduMap.addOverlay(
                options
            ) as Polygon
        }
    }


    override fun setPolylines(
        paramsPolylines: List<com.syvonix.mop.plugins.maps.map.model.Polyline?>,
        isClear: Boolean
    ) {
        if (isClear) {
            polylines.forEach {
                it.remove()
            }
            polylines.clear()
        }
        // Every entry, null included, goes to addPolyline, which skips invalid ones.
        paramsPolylines.forEach {
            addPolyline(it)
        }
    }

    override fun updateCallouts(paramsCallouts: List<CustomCalloutCoverParams>) {
        super.updateCallouts(paramsCallouts)

        // Covers both plain markers and those currently drawn by the cluster manager.
        val allMarkers = markers
            .plus(clusterManager?.markerCollection?.markers ?: listOf())
        allMarkers.forEach { marker ->
            val modelMarker = NavMapUtils.toModelMarker(
                MapProvider.BAIDU,
                marker
            )
            if (modelMarker != null) {
                // When shouldShowCallout is false, an open info window with a custom callout is
                // closed and rebuilt through updateWithCallout; in that case updateMarker is
                // skipped whether or not a rebuild happened.
                if (!NavMapUtils.shouldShowCallout(modelMarker)) {
                    if (marker.infoWindow != null && modelMarker.customCallout != null) {
                        marker.hideInfoWindow()
                        BaiduMarkerUpdater.updateWithCallout(
                            this, mapParams.mapId, modelMarker, marker
                        )
                    }
                    return@forEach
                }
                BaiduMarkerUpdater.updateMarker(
                    this, modelMarker, marker
                )
            }
        }
    }

    // 开始定位
    private fun startLocation() {
        // Any previous client is stopped and dropped first, so only one client delivers fixes.
        mClient?.stop()
        mClient = null
        // 定位初始化
        try {
            // If construction throws, mClient stays null and location is not started.
            mClient = LocationClient(getContext())
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("BaiduMapFragment", e.toString())
        }

        if (mClient != null) {
            // 注册定位监听接口
            mClient!!.registerLocationListener(object : BDAbstractLocationListener() {
                override fun onLocDiagnosticMessage(i: Int, i1: Int, s: String?) {
                    // Diagnostic type 161 is not logged; every other value is.
                    if (i != 161) {
                        FLog.d(
                            "BaiduMapFragment",
                            "located, baidu locType:$i diagnosticType:$i1 diagnosticMessage:$s"
                        )
                    }
                }

                override fun onReceiveLocation(bdLocation: BDLocation?) {
                    // Only GPS, network and offline fixes update lastLocation and the map's
                    // location layer; any other type, or a null location, is only logged.
                    when (bdLocation?.locType) {
                        BDLocation.TypeGpsLocation, BDLocation.TypeNetWorkLocation, BDLocation.TypeOffLineLocation -> {
                            val location = bdLocation!!
                            lastLocation = LatLng(
                                location.latitude,
                                location.longitude
                            )
                            val locData: MyLocationData = MyLocationData.Builder()
                                .accuracy(location.radius)
                                .direction(location.direction).latitude(location.latitude)
                                .longitude(location.longitude).build()
                            baiduMap.setMyLocationData(locData)
                        }
                        else -> {
                            FLog.d(
                                "BaiduMapFragment",
                                "located failure! baidu locType:" + bdLocation?.locType
                            )
                        }
                    }
                }
            })
            //配置定位SDK各配置参数，比如定位模式、定位时间间隔、坐标系类型等
            val mOption = LocationClientOption()

            //是否打开GPS
            mOption.setOpenGps(true)

            //设置返回的定位结果坐标系
            val coordType = InitializerUtils.getCoordType(context)
            // The coordinate type from InitializerUtils is lowercased for the location SDK.
            mOption.setCoorType(coordType.lowercase(Locale.getDefault()))

            //设置发起定位请求的间隔，单位ms
            mOption.setScanSpan(2000)

            // Asks for a fix every 2000 ms in high-accuracy mode with device direction, which
            // supplies the direction value written in the listener.
            mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)

            mOption.setNeedDeviceDirect(true)
            mClient!!.setLocOption(mOption)
            // 启动定位服务
            mClient!!.start()
        }
    }

    override fun setLocationEnabled(locationEnabled: Boolean) {
        // Without a context the fragment is not attached, so the call does nothing.
        if (context == null) {
            return
        }
        // Without the Baidu location SDK, enabling shows a long toast and disabling does nothing.
        if (!LocationUtils2.isBaiduSdkAvailable()) {
            if (locationEnabled) {
                Log.e("BaiduMapFragment", "显示当前定位点请先集成百度定位SDK！")
                Toast.makeText(
                    getContext(),
                    "显示当前定位点请先集成百度定位SDK！",
                    Toast.LENGTH_LONG
                )
                    .show()
            }
            return
        }
        if (locationEnabled) {
            baiduMap.setMyLocationEnabled(true)

            // A default configuration is installed only when none is set, so an icon given earlier
            // through setLocationIcon is kept.
            if (baiduMap.locationConfiguration == null) {
                setLocationIcon(null)
            }
            startLocation()
        } else {
            // Disabling stops the client, forgets the last fix and hides the location layer.
            mClient?.stop()
            mClient = null
            lastLocation = null
            baiduMap.setMyLocationEnabled(false)
        }
    }


    /**
     * 设置定位图标
     */
    fun setLocationIcon(bitmap: Bitmap?) {
        // A given bitmap is scaled to 85 percent, so 100×60 becomes 85×51, and the original is
        // recycled, so callers must not use it afterwards. A null bitmap passes no custom marker.
        var descriptor: BitmapDescriptor? = null
        if (bitmap != null) {
            val scaleBitmap = Bitmap.createScaledBitmap(
                bitmap,
                (bitmap.width * 0.85f).toInt(), (bitmap.height * 0.85f).toInt(), true
            )

            bitmap.recycle()
            descriptor = BitmapDescriptorFactory.fromBitmap(scaleBitmap)
        }
        // Passes no location mode, direction enabled, the descriptor, the window_background color,
        // and 0 for the last color argument.
        val locationConfiguration = MyLocationConfiguration(
            null,
            true,
            descriptor,
            ContextCompat.getColor(getContext()!!, R.color.window_background),
            0
        )
        baiduMap.setMyLocationConfiguration(locationConfiguration)
    }


    /**
     * 更新地图中心点、缩放、旋转和倾斜
     */
    override fun updateMapStatus(
        longitude: Double?,
        latitude: Double?,
        zoom: Float?,
        rotate: Float?,
        skew: Float?
    ) {
        // A center counts as present when either coordinate is given; the missing one is filled
        // from the current target, which is read lazily only in that case.
        val hasCenter = !(latitude == null && longitude == null)
        val hasZoom = zoom != null
        val hasRotate = rotate != null
        val hasSkew = skew != null
        // With all four values null, nothing happens.
        if (!hasCenter && !hasZoom && !hasRotate && !hasSkew) return

        val invertRotate = if (rotate != null) {
            NavMapUtils.invertAngle(
                rotate
            )
        } else {
            null
        }
        // Zoom gets the usual 3..20 clamp plus one, so 25 becomes 21; rotate goes through
        // invertAngle and skew is negated into overlook.
        val newZoom =
            if (zoom != null) Math.max(zoom, 3f).coerceAtMost(20F) + 1 else null
        val overlook = if (skew != null) {
            -skew
        } else {
            null
        }
        // 中心点是否都合法
        if (latitude != null && longitude == null || latitude == null && longitude != null) {
            // A half-given center is logged, but the update still runs, using the current target
            // for the missing coordinate.
            Log.e("BaiduMapFragment", "trySetSync latitude/longitude should not be null! latitude:$latitude longitude:$longitude")
        }

        // 只设置中心点时不使用动画
        val isUpdate = !(hasCenter && !hasZoom && !hasRotate && !hasSkew)
        // Only a center-only change is applied at once with setMapStatus; any zoom, rotate or skew
        // makes it a 400 ms animation. The same flag is passed to runAfterUpdate.
        runAfterUpdate(isUpdate) {
            val builder = MapStatus.Builder()
            if (hasCenter) {
                // 缺少的经纬度取当前中心点
                val target by lazy {
                    baiduMap.mapStatus.target
                }
                builder.target(
                    com.baidu.mapapi.model.LatLng(
                        latitude ?: target.latitude,
                        longitude ?: target.longitude
                    )
                )
            }
            if (hasZoom) {
                builder.zoom(newZoom!!)
            }
            if (hasSkew) {
                builder.overlook(overlook!!)
            }
            if (hasRotate) {
                builder.rotate(invertRotate!!)
            }
            val mapStatus = MapStatusUpdateFactory.newMapStatus(builder.build())
            if (isUpdate) {
                baiduMap.animateMapStatus(mapStatus, 400)
            } else {
                baiduMap.setMapStatus(mapStatus)
            }
        }
    }

    /**
     * 为折线线路应用箭头纹理
     */
    private fun applyArrowTextures(
        paramsPolyLine: com.syvonix.mop.plugins.maps.map.model.Polyline,
        options: PolylineOptions,
        polyline: Polyline? = null,
        localPath: String? = null,
        bitmap: Bitmap? = null,
        hasLoad: Boolean = true
    ) {
        //最少要有两个点，否则不需要用箭头
        if (options.points.size < 2) return

        // One texture and one index are built per point, index i for point i, so each segment gets
        // its own colored strip.
        val textureList = mutableListOf<BitmapDescriptor>()
        val indexes = mutableListOf<Int>()
        options.points.forEachIndexed { i, _ ->
            val layout = FrameLayout(getContext())
            val colorList = paramsPolyLine.colorList
            // The color for point i is colorList[i], else the last colorList entry, else the
            // polyline color, else #333333; a null entry in colorList also falls back to the
            // polyline color.
            val colorStr = if (colorList != null) {
                (if (colorList.size > i) colorList[i] else colorList.lastOrNull()) ?: paramsPolyLine.color
            } else {
                paramsPolyLine.color
            } ?: "#333333"
            layout.setBackgroundColor(ColorParser.parseColor(colorStr, 0xFF333333))
            val imageView = ImageView(getContext())
            // The strip is 16 px wide for line widths above 4 and 8 px otherwise, always 128 px
            // tall.
            val width = if ((paramsPolyLine.width ?: 3f) > 4) 16 else 8
            layout.addView(
                imageView, width, 128
            )
            // With hasLoad false, only the colored strip is drawn, as a placeholder while a
            // network arrow loads. Otherwise the arrow comes from localPath, then the given
            // bitmap, then the bundled icon, rotated by 180 degrees.
            if (hasLoad) {
                imageView.setPadding(-1, 0, -1, 0)
                imageView.rotation = 180f
                imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                if (localPath != null) {
                    val arrowBitmap = BitmapDescriptorFactory.fromPath(localPath)
                    imageView.setImageBitmap(arrowBitmap.bitmap)
                } else if (bitmap != null) {
                    imageView.setImageBitmap(bitmap)
                } else {
                    imageView.setImageResource(R.mipmap.icon_navigate)
                }
            }
            val bitmapDescriptor = BitmapDescriptorFactory.fromView(layout)
            textureList.add(bitmapDescriptor)
            indexes.add(i)
        }
        // The options are always updated, so an overlay added from them afterwards carries these
        // textures.
        options.customTextureList(textureList).textureIndex(indexes)

        // When an existing overlay is passed, its textures and indexes are replaced and its own
        // points reassigned so it is redrawn.
        polyline?.apply {
            setTextureList(textureList)
            setIndexs(indexes.toIntArray())
            setPoints(points)
        }
    }


    private fun addPolyline(paramsPolyLine: com.syvonix.mop.plugins.maps.map.model.Polyline?) {
        val points = paramsPolyLine?.points
        // Null polylines and those with fewer than two points are skipped.
        if (paramsPolyLine == null || points == null || points.size < 2) {
            return
        }
        var newPolyline: Polyline? = null
        // Negative widths are raised to 0 before conversion to pixels.
        val jwidth = max(paramsPolyLine.width ?: 3f, 0f)
        val options =
            PolylineOptions()
        options.points(points.map { com.baidu.mapapi.model.LatLng(it.latitude, it.longitude) })
            //设置为连续样式
            .lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            .lineCapType(PolylineOptions.LineCapType.LineCapRound)
            //设置颜色
            .color(ColorParser.parseColor(paramsPolyLine.color, 0xFF333333))
            //宽度
            .width(getContext()!!.dp2px(jwidth)).dottedLine(paramsPolyLine.dottedLine)
            .zIndex(paramsPolyLine.zIndex?.toInt() ?: 0)
        // Arrows are drawn only on solid lines with arrowLine set; otherwise colorList, if given,
        // sets per-point colors.
        val showArrow = !(paramsPolyLine.dottedLine) && paramsPolyLine.arrowLine
        if (!showArrow) {
            paramsPolyLine.colorList?.let {
                val colors = it.map { c ->
                    ColorParser.parseColor(c, 0xFF333333)
                }
                // use color list
                options.colorsValues(colors)
            }
        } else {
            val arrowIconPath = paramsPolyLine.arrowIconPath
            // Network arrows start with placeholder textures. On success, the textures are rebuilt
            // and applied to whatever newPolyline holds when the callback runs; a failed load
            // keeps the placeholders.
            if (URLUtil.isNetworkUrl(arrowIconPath)) {
                applyArrowTextures(
                    paramsPolyLine,
                    options,
                    hasLoad = false
                )
                // 网络箭头图片加载完成后再更新纹理
                ImageLoader.get(getContext()!!)
                    .load(arrowIconPath, object : ImageLoaderCallback<Bitmap> {
                        override fun onLoadSuccess(r: Bitmap) {
                            applyArrowTextures(paramsPolyLine, options, newPolyline, bitmap = r)
                        }

                        override fun onLoadFailure() {
                        }
                    })
            } else {
                // A local arrow path is resolved through the host's app config; an empty or
                // missing result falls back to the bundled arrow icon.
                val localPath = if (arrowIconPath.isNullOrEmpty()) {
                    null
                } else {
                    host?.appConfig?.getLocalFileAbsolutePath(
                        getContext(), arrowIconPath
                    )
                }
                if (localPath.isNullOrEmpty()) {
                    applyArrowTextures(paramsPolyLine, options)
                } else {
                    applyArrowTextures(
                        paramsPolyLine,
                        options,
                        localPath = localPath
                    )
                }
            }
        }
        // newPolyline is assigned here, after the image request above has been started, and the
        // overlay is tracked for later clearing.
        val overlay = baiduMap.addOverlay(options) as Polyline
        newPolyline = overlay
        polylines += overlay
    }


    /**
     * The new manager is assigned to clusterManager before super.initClustering runs.
     */
    override fun initClustering() {
        // 创建聚合管理器
        val newClusterManager = BaiduClusterManager(this)
        clusterManager = newClusterManager
        super.initClustering()
        // 单点不参与聚合
        newClusterManager.setOnMarkerClickListener(object :
            ClusterManager.OnMarkerClickListener<Marker> {
            // Taps on markers outside clusters and on single clustered markers both go to
            // handleMarkerClick and are consumed.
            override fun onMarkerClick(m: Marker): Boolean {
                FLog.d("BaiduMapFragment", "点击不参与聚合的marker")
                handleMarkerClick(m)
                return true
            }
        })
        // 单点参与聚合
        newClusterManager.setOnSingleMarkerClickListener(object :
            ClusterManager.OnSingleMarkerClickListener<Marker> {
            override fun onSingleMarkerClick(m: Marker): Boolean {
                FLog.d("BaiduMapFragment", "点击参与聚合的单个marker")
                handleMarkerClick(m)
                return true
            }
        })
        // 聚合点的解散
        newClusterManager.setOnClusterClickListener(object :
            ClusterManager.OnClusterClickListener<Marker, MyClusterItem> {
            //可以收敛聚合点
            override fun onClusterClick(m: Marker, c: Cluster<MyClusterItem>): Boolean {
                FLog.d("BaiduMapFragment", "点击聚合族marker")
                // Cluster taps zoom to the cluster only when overlayEnabled. They are always
                // reported, using the marker's hashCode as its id and the ids of the cluster's
                // items.
                if (overlayEnabled) {
                    includeCluster(c)
                }
                MapEventReporter.reportClusterTap(
                    host, mapParams.mapId, m.hashCode().toLong(), c.position, c.items.map {
                        it.model.id
                    })
                return true
            }
        })
    }

    override fun includeCluster(c: Cluster<MyClusterItem>) {
        runAfterUpdate {
            FLog.d("BaiduMapFragment", "聚合族marker散开")
            // The camera is fitted to the bounds of all items with 20 dp padding on each side,
            // animated over 400 ms.
            val builder = LatLngBounds.Builder()
            for (item in c.items) {
                builder.include(
                    com.baidu.mapapi.model.LatLng(
                        item.position.latitude,
                        item.position.longitude
                    )
                )
            }
            val bounds = builder.build()
            val padding = getContext()!!.dp2px(20)
            baiduMap.animateMapStatus(
                MapStatusUpdateFactory.newLatLngBounds(
                    bounds,
                    padding,
                    padding,
                    padding,
                    padding
                ),
                400
            )
        }

    }

    private fun addMarker(params: com.syvonix.mop.plugins.maps.map.model.Marker): Marker {
        // addMarkers receives the model first; then the Baidu marker is created and tracked for
        // later clearing.
        addMarkers(listOf(params))
        val marker = BaiduMarkerUpdater.createMarker(
            this, params
        )
        markers += marker
        return marker
    }

    private fun handleMarkerClick(marker: Marker) {
        val modelMarker = NavMapUtils.toModelMarker(
            MapProvider.BAIDU,
            marker
        )
        modelMarker ?: return
        if (!NavMapUtils.shouldShowCallout(modelMarker)) {
            val infoWindow = marker.infoWindow
            // ALWAYS is read from customCallout first, then from callout; with neither display
            // value set, the window simply toggles.
            val showAlwayys = when {
                modelMarker.customCallout?.display != null -> modelMarker.customCallout?.display == "ALWAYS"
                modelMarker.callout?.display != null -> modelMarker.callout?.display == "ALWAYS"
                else -> false
            }
            when {
                // An open window closes unless it is ALWAYS; a closed one opens only when the
                // marker has a callout, a custom callout or a title.
                infoWindow != null && !showAlwayys -> marker.hideInfoWindow()
                infoWindow == null && (modelMarker.customCallout != null || modelMarker.callout != null || modelMarker.title != null) -> {
                    BaiduMarkerUpdater.updateWithCallout(
                        this, mapParams.mapId, modelMarker, marker
                    )
                }
                else -> {
                }
            }
        }
        // The tap is reported in every case once the model marker resolves.
        MapEventReporter.reportMarkerInfoTap(
            host, mapParams.mapId, NavMapUtils.markerIdOf(
                MapProvider.BAIDU, marker
            )
        )
    }

    /**
     * 线段纹理图片加载完成后，在主线程绘制线段
     */
    private fun createTextureCallback(
        polyline: com.syvonix.mop.plugins.maps.map.model.Polyline,
        options: PolylineOptions,
        mapPolyline: Ref.ObjectRef<Polyline?>
    ): BitmapCallback {
        // Both outcomes are posted to the UI thread; if the fragment has no activity, nothing is
        // drawn.
        return object : BitmapCallback {
            override fun onLoadSuccess(bitmap: Bitmap) {
                activity?.runOnUiThread {
                    drawPolyline(polyline, options, mapPolyline.element, texture = bitmap)
                }
            }

            override fun onLoadFailure() {
                activity?.runOnUiThread {
                    drawPolyline(polyline, options, mapPolyline.element)
                }
            }
        }
    }

    private fun drawPolyline(
        polyline: com.syvonix.mop.plugins.maps.map.model.Polyline,
        options: PolylineOptions,
        mapPolyline: Polyline?,
        texture: Bitmap? = null
    ) {
        // Any existing overlay is removed before the options are added again, and the new overlay
        // is tracked in polylines.
        if (texture != null) {
            options.customTexture(BitmapDescriptorFactory.fromBitmap(texture))
        }
        mapPolyline?.remove()
        polylines.add(baiduMap.addOverlay(options) as Polyline)
    }

    /**
     * 在指定的Surface上创建EGL窗口
     */
    private fun createWindowSurfaceFactory(outputSurface: Surface): GLSurfaceView.EGLWindowSurfaceFactory {
        return object : GLSurfaceView.EGLWindowSurfaceFactory {
            override fun createWindowSurface(
                egl: EGL10,
                display: EGLDisplay?,
                config: EGLConfig?,
                nativeWindow: Any?
            ): EGLSurface? {
                // The nativeWindow argument from GLSurfaceView is ignored; the EGL surface wraps
                // outputSurface instead.
                var eglSurface: EGLSurface? = null
                try {
                    eglSurface = egl.eglCreateWindowSurface(display, config, outputSurface, null)
                } catch (e: IllegalArgumentException) {
                    // 创建失败时返回null
                }
                return eglSurface
            }

            override fun destroySurface(egl: EGL10?, display: EGLDisplay?, surface: EGLSurface?) {
                egl?.eglDestroySurface(display, surface)
            }
        }
    }
}
