/*
 * Drives a location picker: a center marker stays fixed over the map, a bottom sheet lists nearby
 * points of interest for the map center, and a search mode lists keyword results instead. Camera
 * and map-move callbacks from the BottomSheetController observer feed searchPoiAt, which pages
 * results into nearbyAdapter, while debounced typing in the search field feeds searchKeyword,
 * which pages results into searchAdapter. Both paths share one PoiSearcher, created on first use
 * and chosen by the sdk string, and two SearchState objects hold each list's page, keyword and
 * location so the scroll callback can ask for the next page. Search mode is read from the
 * visibility of the search layout. addObserver has to run before any search, since it creates the
 * marker and the timer and wires the views.
 */
package com.syvonix.mop.plugins.maps.location.chooseopen.handlers

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.adapter.AdapterContext
import com.syvonix.mop.plugins.maps.adapter.FooterAdapter
import com.syvonix.mop.plugins.maps.adapter.LocationCallback
import com.syvonix.mop.plugins.maps.adapter.item.LocationListItem
import com.syvonix.mop.plugins.maps.location.chooseopen.BottomSheetController
import com.syvonix.mop.plugins.maps.location.chooseopen.LocationActivity
import com.syvonix.mop.plugins.maps.location.model.LocationItem
import com.syvonix.mop.plugins.maps.location.model.PoiResult
import com.syvonix.mop.plugins.maps.location.poi.search.AmapPoiSearcher
import com.syvonix.mop.plugins.maps.location.poi.search.BaiduPoiSearcher
import com.syvonix.mop.plugins.maps.location.poi.search.DefaultPoiSearcher
import com.syvonix.mop.plugins.maps.location.poi.search.PoiSearchListener
import com.syvonix.mop.plugins.maps.location.poi.search.PoiSearcher
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.utils.KeyboardUtils
import com.syvonix.mop.plugins.maps.widget.SearchEditText
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.util.Timer
import kotlin.concurrent.timerTask

internal class LocationChooseController(sdk: String) : LocationPresenter(sdk) {

    /**
     * Most recent map center from the map state listener's onMove and onMoveEnd; keyword searches
     * run around it, and showSearchView copies it into currentLocation.
     */
    private var lastLocation: LatLng? = null

    /**
     * Map center saved when search mode opens; closeSearchView moves the map back to it.
     */
    private var currentLocation: LatLng? = null

    /**
     * Created in addObserver; because it is lateinit, a bounce or settle call made before then
     * throws.
     */
    private lateinit var centerMarker: ImageView

    /**
     * At most one bounce and one settle animation exist at a time; starting either one cancels and
     * clears both first.
     */
    private var bounceAnimator: ObjectAnimator? = null
    private var settleAnimator: ObjectAnimator? = null

    /**
     * Shared by nearby and keyword searches; created lazily by the first search and released in
     * onDestroy.
     */
    private var poiSearcher: PoiSearcher? = null

    /**
     * locationState tracks paging for the nearby list and keywordState for the keyword list, so
     * the two lists page independently.
     */
    private val locationState = SearchState()
    private val keywordState = SearchState()

    data class SearchState(
        var page: Int = 0,
        var keyword: String = "",
        var location: LatLng? = null
    ) {
        fun incrementPage() {
            page++
        }

        // Puts page back to 1 and clears location, so the next search sees a null location, counts
        // as a new query and starts again from page 1 with an empty list.
        fun reset() {
            page = 1
            keyword = ""
            location = null
        }
    }

    override fun layoutId() = R.layout.finapplet_maps_activity_location_choose

    override fun onLocationSelected(lng: LatLng) {
        // Returns the list to its top whenever a location is reported as selected.
        withActivity { findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(0) }
    }

    override fun onCreate(activity: LocationActivity, savedInstanceState: Bundle?) {
        super.onCreate(activity, savedInstanceState)
        activity.findViewById<View>(R.id.map_header_complete).setOnClickListener { dispatchHide() }
    }

    /**
     * When search mode is open, closes it and returns true; when it is closed, changes nothing and
     * returns false.
     */
    override fun isExpanded(): Boolean {
        if (isSearchOpen()) {
            closeSearchView()
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        bounceAnimator?.cancel()
        bounceAnimator = null
        settleAnimator?.cancel()
        settleAnimator = null
        // The timer is lateinit and is set only in bindChooser, so the check avoids an exception
        // when addObserver never ran.
        if (::timer.isInitialized) timer.cancel()
        poiSearcher?.release()
    }

    override fun onResume() {
        super.onResume()
        // Restores search mode after resuming by expanding the sheet again and reopening the
        // keyboard on the search field.
        if (isSearchOpen()) {
            expandBottomSheet()
            withActivity { KeyboardUtils.show(findViewById<SearchEditText>(R.id.searchEdt)) }
        }
    }

    override fun addObserver(observer: BottomSheetController<*>) {
        super.addObserver(observer)
        // bindChooser runs first so that the timer exists before any text change can reach it.
        bindChooser(observer)
        withActivity {
            centerMarker = ImageView(this).apply {
                setImageResource(R.drawable.finapplet_maps_location_marker_icon)
            }

            findViewById<FrameLayout>(R.id.mapLayout).addView(
                centerMarker,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
            )

            findViewById<FrameLayout>(R.id.mapLayout).viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Runs once, after the first layout, when the marker has a real height:
                        // shifting it up by half that height puts its bottom edge on the map
                        // center, e.g. a 48 px marker gets translationY -24. The listener then
                        // removes itself.
                        centerMarker.translationY = centerMarker.height / -2f
                        findViewById<FrameLayout>(R.id.mapLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })

            findViewById<LinearLayout>(R.id.bottomSheet).also {
                val params = it.layoutParams
                val dm = resources.displayMetrics
                // The sheet is the screen height minus 170 dp, e.g. 2400 px at density 3 gives
                // 2400 - 510 = 1890 px.
                params.height = (dm.heightPixels - 170 * dm.density).toInt()
                findViewById<LinearLayout>(R.id.bottomSheet).requestLayout()

                val locationLayout = findViewById<FrameLayout>(R.id.locationLayout)
                // Anchors the location layout to the sheet's end edge, so it moves with the sheet.
                setBehaviorParamsOf(locationLayout, it.id)
            }

            findViewById<RecyclerView>(R.id.searchRv).apply {
                addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
                layoutManager = LinearLayoutManager(context)
                setHasFixedSize(true)
                adapter = nearbyAdapter
                addOnScrollListener(mapCallback)
            }

            // With preset coordinates in the intent, the map opens on them at zoom 16 and nearby
            // results load straight away.
            if (selectModelHasLocationParam) {
                val latitude = intent.getDoubleExtra("latitude", .0)
                val longitude = intent.getDoubleExtra("longitude", .0)
                moveTo(latitude, longitude, 16f, true)
                searchPoiAt(LatLng(latitude, longitude))
            }

            findViewById<LinearLayout>(R.id.searchEntrance).setOnClickListener {
                expandBottomSheet()
                showSearchView()
            }

            // Shifts the map up by half the sheet's peek height, e.g. -150 px for a 300 px peek,
            // so its visible center sits above the collapsed sheet; setMapPadding below uses the
            // same half height.
            findViewById<FrameLayout>(R.id.mapLayout).translationY = bottomSheetBehavior.peekHeight / -2f
        }

        observer.setOnCameraChange { lat, lng ->
            withActivity { findViewById<View>(R.id.locationLayout).visibility = View.VISIBLE }
            // In search mode a camera change neither moves the map nor reloads nearby results.
            if (isSearchOpen()) return@setOnCameraChange
            moveTo(lat, lng, null, true)
            searchPoiAt(LatLng(lat, lng))
        }

        observer.setOnCameraIdle { lat, lng ->
            if (followLocation && !selectModelHasLocationParam) {
                observer.moveCamera(lat, lng, 16f)
            }
            followLocation = false
        }

        observer.setOnMapLoaded {
            withActivity { findViewById<View>(R.id.mapLayout).visibility = View.VISIBLE }
            collapseBottomSheet()
        }

        observer.setMapStateListener(object : BottomSheetController.MapStateListener {
            override fun onMoveStart() {
            }

            override fun onMove(lng: LatLng) {
                lastLocation = lng
            }

            override fun onMoveEnd(lng: LatLng) {
                lastLocation = lng
                // isEnabled comes from the parent; when set, it suppresses exactly one move-end
                // search and is then cleared.
                if (isEnabled) {
                    isEnabled = false
                    return
                }
                if (!isSearchOpen()) {
                    // Resetting first makes searchPoiAt treat the new center as a new query that
                    // starts at page 1.
                    locationState.reset()
                    searchPoiAt(lng)
                }
            }
        })

        observer.setMapPadding(bottomSheetBehavior.peekHeight / 2)

        observer.setOnMapMoveEnd { latLng, needRestore ->
            if (!isSearchOpen() || !needRestore) return@setOnMapMoveEnd
            withView {
                this@LocationChooseController.moveTo(latLng.latitude, latLng.longitude, null, true)
                animateTo(latLng.latitude, latLng.longitude)
            }
            // Finds the keyword result whose coordinates exactly equal the moved-to point and
            // scrolls the list to the index that selectFirst returns.
            val index = searchAdapter.adapter.selectFirst {
                it is LocationListItem && it.item.lat == latLng.latitude && it.item.lng == latLng.longitude
            }
            withActivity { findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(index) }
            notifyListChanged()
        }

        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    // Each time the sheet reaches the collapsed state, DefaultActivityAction is
                    // applied to the activity.
                    withActivity(DefaultActivityAction)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
    }

    private fun startCenterBounce() {
        // A height of 0 means the marker has not been laid out yet, so no animation starts.
        if (centerMarker.height == 0) return
        bounceAnimator?.cancel()
        bounceAnimator = null
        settleAnimator?.cancel()
        settleAnimator = null
        // Swings the marker from its current offset to a quarter of its height above center and
        // back, repeating until cancelled, e.g. between -24 and -12 for a 48 px marker. Duration
        // falls back to 0 ms when withActivity yields null.
        bounceAnimator = ObjectAnimator.ofFloat(centerMarker, "translationY",
            centerMarker.translationY,
            centerMarker.height / -4f).apply {
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.REVERSE
            duration = withActivity {
                resources.getInteger(android.R.integer.config_mediumAnimTime).toLong()
            } ?: 0L
            start()
        }
    }

    private fun animateCenterMarkerDown() {
        if (centerMarker.height == 0) return
        // Acts only while a bounce is running; it then animates the marker back to half its height
        // above center, -24 for a 48 px marker, over the platform's short animation time.
        val animator = bounceAnimator ?: return
        animator.cancel()
        bounceAnimator = null
        settleAnimator?.cancel()
        settleAnimator = null
        settleAnimator = ObjectAnimator.ofFloat(centerMarker, "translationY",
            centerMarker.translationY,
            centerMarker.height / -2f).apply {
            duration = withActivity {
                resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            } ?: 0L
            start()
        }
    }

    /**
     * Run once after the next keyword result is shown, then cleared.
     */
    private var pendingAction: (() -> Unit)? = null

    // Loads the next page of the list that is currently shown.
    private val mapCallback = object : LocationCallback() {
        override fun onMapIdle() {
            withActivity {
                // Fetches the next page only after a first search has stored a location and while
                // the visible list is not empty; because location and keyword stay the same, the
                // search keeps the bumped page number instead of resetting it.
                if (isSearchOpen()) {
                    keywordState.location?.let { latLng ->
                        if (!searchAdapter.isEmpty()) {
                            keywordState.incrementPage()
                            searchKeyword(keywordState.keyword, latLng)
                        }
                    }
                } else {
                    locationState.location?.let { latLng ->
                        if (!nearbyAdapter.isEmpty()) {
                            locationState.incrementPage()
                            searchPoiAt(latLng)
                        }
                    }
                }
            }
        }
    }

    private fun expandBottomSheet() {
        // Changes the state only from collapsed; a sheet that is dragging or settling is left
        // alone.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun collapseBottomSheet() {
        // Changes the state only from expanded, mirroring expandBottomSheet.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    private fun dispatchHide() {
        withActivity { finish() }
    }

    private fun createPoiSearcher(): PoiSearcher {
        return withActivity {
            // "amap" and "baidu" pick their own searchers and any other value picks the default
            // one. The !! throws if withActivity yields null.
            when (sdk) {
                "amap" -> AmapPoiSearcher(this)
                "baidu" -> BaiduPoiSearcher()
                else -> DefaultPoiSearcher(this)
            }
        }!!
    }

    /**
     * A tap on a nearby result removes that row from the list and moves the map to its
     * coordinates.
     */
    private val nearbyAdapter = FooterAdapter().apply {
        register(LocationListItem::class.java, object :
            AdapterContext.ItemBinder<LocationListItem> {
            override fun bind(
                context: AdapterContext,
                view: View,
                item: LocationListItem,
                position: Int
            ) {
                context.adapter.remove(item)
                val location = item.item
                moveTo(location.lat, location.lng, null, true)
                notifyListChanged()
            }
        })
    }

    private val searchAdapter = FooterAdapter().apply {
        register(LocationListItem::class.java, object :
            AdapterContext.ItemBinder<LocationListItem> {
            override fun bind(
                context: AdapterContext,
                view: View,
                data: LocationListItem,
                position: Int
            ) {
                val item = data.item
                context.adapter.remove(data)
                notifyListChanged()
                moveTo(item.lat, item.lng, null, true)
                withView { animateTo(item.lat, item.lng) }
                // The sheet collapses only on the first pick, because poiItems is checked before
                // the tapped item is added to it.
                if (poiItems.isEmpty()) {
                    collapseBottomSheet()
                }
                withActivity(DefaultActivityAction)
                // Each picked item is recorded at most once.
                if (poiItems.contains(item).not()) {
                    poiItems.add(item)
                }
            }
        })
    }

    /**
     * Locations picked from keyword results; emptied when the keyword changes or search mode
     * closes.
     */
    private val poiItems = ArrayList<LocationItem>()

    /**
     * Keyword of the last keyword search, passed to every LocationListItem built from keyword
     * results.
     */
    private var keyword = ""

    private fun showSearchView() {
        if (isSearchOpen()) return
        withActivity {
            // Clears nearby paging, so the nearby list starts again from page 1 after search mode
            // closes.
            locationState.reset()
            centerMarker.visibility = View.GONE
            val searchText = findViewById<SearchEditText>(R.id.searchEdt)
            KeyboardUtils.show(searchText)
            findViewById<LinearLayout>(R.id.searchEntrance).visibility = View.GONE
            findViewById<LinearLayout>(R.id.searchLayout).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.searchRv).adapter = searchAdapter
            searchAdapter.reset()
            // With empty text the close button leaves search mode; with text it only collapses the
            // sheet and hides the keyboard, keeping the query and its results.
            findViewById<ImageView>(R.id.search_close).setOnClickListener {
                val text = findViewById<SearchEditText>(R.id.searchEdt).text
                if (text == null || text.isEmpty()) {
                    closeSearchView()
                } else {
                    collapseBottomSheet()
                    KeyboardUtils.hide(this)
                }
            }
            notifyListChanged()
            // Saves the map center so that closing search can return to it.
            currentLocation = lastLocation
        }
    }

    private fun closeSearchView() {
        if (!isSearchOpen()) return
        withActivity {
            KeyboardUtils.hide(this)
            collapseBottomSheet()
            val searchText = findViewById<SearchEditText>(R.id.searchEdt)
            searchText.setText(null)
            centerMarker.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.searchEntrance).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.searchLayout).visibility = View.GONE
            findViewById<RecyclerView>(R.id.searchRv).adapter = nearbyAdapter
            searchAdapter.reset()
            notifyListChanged()
            withView { releaseMarkers() }
            // If preset coordinates were given and the nearby list is empty, the map returns to
            // them and the nearby search runs again.
            if (selectModelHasLocationParam && nearbyAdapter.dataCount() == 0) {
                val latitude = intent.getDoubleExtra("latitude", .0)
                val longitude = intent.getDoubleExtra("longitude", .0)
                moveTo(latitude, longitude, 16f, true)
                searchPoiAt(LatLng(latitude, longitude))
            }
            // Then the map moves back to the center saved when search mode opened, if one was
            // saved.
            currentLocation?.let { moveTo(it.latitude, it.longitude, null, true) }
            poiItems.clear()
            keyword = ""
            // Clearing keywordState makes the next keyword search start fresh at page 1.
            keywordState.reset()
        }
    }

    private fun searchKeyword(keyword: String, location: LatLng, block: (() -> Unit)? = null) {
        // A pending request is cancelled and the listener is replaced on every call, so results
        // always go to this call's handlers.
        poiSearcher?.cancel()
        if (poiSearcher == null) {
            poiSearcher = createPoiSearcher()
        }
        poiSearcher!!.also { poiSearcher ->
            poiSearcher.setSearchListener(object : PoiSearchListener {
                override fun onSearchResult(poiResults: List<PoiResult>?, query: String?) {
                    val items = poiResults?.map {
                        return@map LocationItem(
                            it.name,
                            it.address,
                            null,
                            it.distance,
                            it.location
                        )
                    }
                    searchAdapter.setItems(
                        items ?: emptyList(),
                        object : AdapterContext.ItemCreator<LocationItem> {
                            override fun create(item: LocationItem): LocationListItem {
                                return LocationListItem(item, this@LocationChooseController.keyword)
                            }
                        })
                    searchAdapter.notifyLoaded()
                    // Only a first page scrolls the list to its top; later pages append below the
                    // current scroll position.
                    if (keywordState.page == 1) {
                        withActivity { findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(0) }
                    }
                    // The caller's block runs before pendingAction, and pendingAction is cleared
                    // so it runs only once.
                    block?.invoke()
                    pendingAction?.invoke()
                    pendingAction = null
                }

                override fun onSearchFailed(errorMessage: String?) {
                    searchAdapter.showError()
                }
            })
            // A different keyword drops the items picked under the old one.
            if (keyword != this.keyword) {
                poiItems.clear()
            }
            // A new keyword or location starts over at page 1 with an empty list. Otherwise the
            // stored page, raised by onMapIdle, is kept: e.g. "cafe" at page 2 continues to page
            // 3, but typing "cafes" goes back to page 1.
            if (keywordState.location == null || location != keywordState.location || keyword != keywordState.keyword) {
                keywordState.location = location
                keywordState.page = 1
                keywordState.keyword = keyword
                searchAdapter.clear()
                withView { dismiss() }
            }
            // The location is never null here, because the check above has just set it.
            poiSearcher.searchByKeyword(keywordState.keyword, keywordState.location!!, keywordState.page)
            searchAdapter.notifyChanged()
            this.keyword = keyword
        }
    }

    private fun searchPoiAt(location: LatLng) {
        poiSearcher?.stop()
        if (poiSearcher == null) {
            poiSearcher = createPoiSearcher()
        }
        poiSearcher!!.also { poiSearcher ->
            if (poiSearcher.listener == null || !isSearchOpen()) {
                poiSearcher.listener = object : PoiSearchListener {
                    override fun onSearchResult(poiResults: List<PoiResult>?, query: String?) {
                        // Both result and failure settle the marker, ending the bounce that the
                        // search started.
                        animateCenterMarkerDown()
                        val items = poiResults?.map {
                            return@map LocationItem(
                                it.name,
                                it.address,
                                null,
                                it.distance,
                                it.location
                            )
                        }
                        nearbyAdapter.setItems(
                            items ?: emptyList(),
                            object : AdapterContext.ItemCreator<LocationItem> {
                                override fun create(item: LocationItem): LocationListItem {
                                    return LocationListItem(item, "")
                                }
                            })
                        nearbyAdapter.notifyLoaded()
                        // A first page scrolls to the top and selects the first result.
                        if (locationState.page == 1) {
                            withActivity { findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(0) }
                            nearbyAdapter.adapter.selectAt(0)
                        }
                        notifyListChanged()
                    }

                    override fun onSearchFailed(errorMessage: String?) {
                        animateCenterMarkerDown()
                        nearbyAdapter.showError()
                        FLog.d(TAG, "getLocationPoi failed error $errorMessage")
                    }
                }
            }
            // A new center restarts paging at 1; the same center keeps the current page, so after
            // onMapIdle raises it from 1 to 2 the request asks for page 2.
            if (locationState.location == null || location != locationState.location) {
                locationState.location = location
                locationState.page = 1
            }
            // Only a first-page request clears the list; later pages add to it.
            if (locationState.page == 1) {
                nearbyAdapter.clear()
            }
            poiSearcher.searchNearby(locationState.location!!, locationState.page)
            nearbyAdapter.notifyChanged()
            // The marker bounces until onSearchResult or onSearchFailed settles it.
            startCenterBounce()
        }
    }

    /**
     * Resolved on first use; the !! throws if withActivity yields null at that moment.
     */
    private val bottomSheetBehavior: BottomSheetBehavior<LinearLayout> by lazy {
        withActivity {
            BottomSheetBehavior.from(findViewById<LinearLayout>(R.id.bottomSheet))
        }!!
    }

    /**
     * True only when the intent carries both latitude and longitude, which is why the 0.0 defaults
     * read elsewhere are not used.
     */
    private val selectModelHasLocationParam by lazy {
        withActivity {
            intent.hasExtra("latitude") && intent.hasExtra("longitude")
        } ?: false
    }

    /**
     * Search mode is defined only by the search layout being visible; without an activity the
     * answer is false.
     */
    private fun isSearchOpen(): Boolean = withActivity {
        findViewById<LinearLayout>(R.id.searchLayout).visibility == View.VISIBLE
    } ?: false

    private fun notifyListChanged() {
        // Refreshes whichever adapter is attached at the moment, nearby or search.
        withActivity { findViewById<RecyclerView>(R.id.searchRv).adapter?.notifyDataSetChanged() }
    }

    /**
     * Replaced on every text change; only the newest timer can fire a search.
     */
    private lateinit var timer: Timer

    // Runs a keyword search once typing has paused.
    @SuppressLint("CheckResult")
    private fun bindChooser(observer: BottomSheetController<*>) {
        timer = Timer()

        // Empty text clears the map markers. Other text runs a keyword search around lastLocation,
        // and nothing happens if no map move has been reported yet.
        val search = { text: String ->
            if (text.isEmpty()) {
                observer.releaseMarkers()
            } else {
                lastLocation?.let { searchKeyword(text, it) }
            }
        }

        withActivity {
            findViewById<SearchEditText>(R.id.searchEdt).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val text = s?.toString().orEmpty()
                    // A cancelled Timer cannot be scheduled again, so each edit creates a new one.
                    // Typing "ab" quickly cancels the pending search for "a" and searches "ab"
                    // once, 500 ms after the last edit. runOnUiThread hands the search from the
                    // timer thread to the UI thread.
                    timer.cancel()
                    timer = Timer()
                    timer.schedule(timerTask { runOnUiThread { search(text) } }, 500L)
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * True until the first camera-idle event, which may move the camera to the current location.
     */
    private var followLocation = true

    private fun setBehaviorParamsOf(group: ViewGroup, anchorId: Int) {
        // The cast requires the view to sit directly in a CoordinatorLayout; any other parent's
        // layout params make it throw.
        val params = group.layoutParams as CoordinatorLayout.LayoutParams
        params.anchorId = anchorId
        params.anchorGravity = Gravity.END
        group.layoutParams = params
    }

    companion object {
        private const val TAG = "ChooseController"
    }
}
