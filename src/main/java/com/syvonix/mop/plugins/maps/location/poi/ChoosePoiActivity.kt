/*
 * Lets the user pick a place near their current position from two lists: nearby places, or places
 * that match a typed keyword. onCreate builds both lists, passes privacy consent to the chosen map
 * SDK, then asks for location permission. The first location fix is kept in lastLocation and
 * starts paged loading of nearby places; typed keywords start a keyword search around that fix.
 * Each list keeps its own page counter and busy flag, which the scroll listeners and reload
 * buttons check before loading more. Tapping a place returns it as the "poi" extra of a RESULT_OK
 * intent and closes the screen.
 */
package com.syvonix.mop.plugins.maps.location.poi

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.MapsInitializer
import com.syvonix.lib.applet.main.FinAppEnv
import com.syvonix.lib.applet.modules.base.BaseActivity
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.lib.applet.modules.permission.askForPermissions
import com.syvonix.lib.applet.page.view.NavigationBar
import com.syvonix.lib.applet.sdk.location.CoordType
import com.syvonix.lib.applet.sdk.location.ILocationClient
import com.syvonix.lib.applet.sdk.location.LocationCallback
import com.syvonix.lib.applet.sdk.location.model.Location
import com.syvonix.lib.applet.utils.OrientationUtil
import com.syvonix.lib.applet.utils.ThemeModeUtil
import com.syvonix.mop.plugins.maps.R
import com.syvonix.mop.plugins.maps.location.client.impl.AmapLocationClient
import com.syvonix.mop.plugins.maps.location.client.impl.BaiduLocationClient
import com.syvonix.mop.plugins.maps.location.client.impl.DefaultLocationClient
import com.syvonix.mop.plugins.maps.location.model.PoiItem
import com.syvonix.mop.plugins.maps.location.poi.presenter.AmapPoiSearcher
import com.syvonix.mop.plugins.maps.location.poi.presenter.BaiduPoiSearcher
import com.syvonix.mop.plugins.maps.location.poi.presenter.BasePoiPresenter
import com.syvonix.mop.plugins.maps.location.poi.presenter.DefaultPoiSearcher
import com.syvonix.mop.plugins.maps.location.poi.presenter.PoiResultListener
import com.syvonix.mop.plugins.maps.map.model.LatLng
import com.syvonix.mop.plugins.maps.map.provider.InitializerUtils
import com.syvonix.mop.plugins.maps.util.KeyboardUtils
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import java.util.Locale

/**
 * poi搜索列表
 */
internal class ChoosePoiActivity : BaseActivity() {
    companion object {
        /**
         * Extra key holding the map SDK name; createIntent writes it and the sdk property reads
         * it.
         */
        private const val EXTRA_SDK = "sdk"

        /**
         * @param sdk 地图SDK type: tencent, baidu, amap
         * */
        fun createIntent(context: Context, sdk: String, appId: String): Intent {
            return Intent(context, ChoosePoiActivity::class.java).apply {
                putExtra("EXTRA_APP_ID", appId)
                putExtra(EXTRA_SDK, sdk)
            }
        }

        /**
         * Reads back the place that an item click stores under "poi". Returns null when the intent
         * is null or carries no such extra, for example when the screen was closed without a
         * choice.
         */
        fun getPoiFromIntent(intent: Intent?): PoiItem? {
            return intent?.getParcelableExtra("poi")
        }
    }

    /**
     * Null when the extra is missing, and both `when` blocks then fall through to their default
     * branch.
     */
    private val sdk by lazy { intent.getStringExtra(EXTRA_SDK) }
    /**
     * "baidu" and "amap" get their own searcher; any other value, including "tencent" or null,
     * gets the default one.
     */
    private val poiSearcher: BasePoiPresenter by lazy {
        when (sdk) {
            "baidu" -> BaiduPoiSearcher()
            "amap" -> AmapPoiSearcher(this)
            else -> DefaultPoiSearcher(this)
        }
    }
    /**
     * Assigned only after location permission is granted, so it stays null if permission is
     * refused.
     */
    private var locationClient: ILocationClient? = null
    /**
     * Set by each location result. Nearby paging, reload and keyword search all read it with !!,
     * so they depend on a fix having arrived first.
     */
    private var lastLocation: Location? = null
    /**
     * Filled when page 1 of nearby results arrives, and shown in the header row that
     * updateLocationResults builds.
     */
    private var city: String = ""

    /**
     * 推荐
     * */
    private var pageNum = 0
    /**
     * True while a nearby-page request is in flight. It stops the scroll listener and further
     * location results from starting a second request.
     */
    private var searching = false
    /**
     * Both adapters end the screen the same way on a tap. A reload after a failure calls
     * searchLocationPoi, which raises pageNum back to the page that failed.
     */
    private val locationAdapter: PoiListAdapter by lazy {
        PoiListAdapter(onItemClick = { poi ->
            val intent = Intent().apply { putExtra("poi", poi) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, onReload = {
            searchLocationPoi(LatLng(lastLocation!!.latitude, lastLocation!!.longitude))
        })
    }

    /**
     * 搜索
     * */
    private var nearPageNum = 0
    private var nearSearching = false
    /**
     * Reload calls searchNearPoi(true). onError has already lowered nearPageNum, so the increment
     * there requests the failed page again.
     */
    private val searchAdapter: PoiListAdapter by lazy {
        PoiListAdapter(onItemClick = { poi ->
            val intent = Intent().apply { putExtra("poi", poi) }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }, onReload = {
            searchNearPoi(true)
        })
    }
    /**
     * Last non-blank text from the search field. It is blank when the field is empty, and
     * searchNearPoi then does nothing.
     */
    private var keyword: String = ""

    /**
     * While the search panel is open, back returns to the nearby list instead of closing the
     * activity.
     */
    override fun onBackPressed() {
        if (findViewById<LinearLayout>(R.id.searchLayout).visibility == View.VISIBLE) {
            showLocationLayout()
            return
        }
        super.onBackPressed()
    }

    /**
     * The dark-mode setup runs before super.onCreate. Both lists are set up before
     * requestLocation, because the location callback fills locationAdapter and hides views inside
     * this layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeModeUtil.configActivityDarkMode(this, FinAppEnv.finAppConfig.uiConfig)
        super.onCreate(savedInstanceState)
        OrientationUtil.configOrientation(this)
        setContentView(R.layout.fin_activity_choose_poi)
        setupLocationList()
        setupSearchList()
        when (sdk) {
            "tencent" -> {
                // Any Throwable from the SDK privacy calls is swallowed, so the screen still opens
                // if the call fails.
                val privacy = InitializerUtils.getTencentPrivacyAgree(this)
                try {
                    TencentMapInitializer.setAgreePrivacy(privacy)
                } catch (e: Throwable) {
                }
            }
            "amap" -> {
                // The first two entries go to updatePrivacyShow and the third to
                // updatePrivacyAgree, so the array needs at least three entries.
                val privacy = InitializerUtils.getAmapPrivacy(this)
                try {
                    MapsInitializer.updatePrivacyShow(this, privacy[0], privacy[1])
                } catch (e: Throwable) {
                }
                try {
                    MapsInitializer.updatePrivacyAgree(this, privacy[2])
                } catch (e: Throwable) {
                }
            }
            "baidu" -> {
            }
        }
        requestLocation()
    }

    /**
     * Releases the location client only if permission was granted and it was created. Reading
     * poiSearcher here also creates it if it was never used.
     */
    override fun onDestroy() {
        super.onDestroy()
        locationClient?.destroy()
        poiSearcher.bindView()
    }

    private fun setupLocationList() {
        findViewById<NavigationBar>(R.id.navigationBar).also {
            it.setTitle(getString(R.string.fin_maps_title_choose_poi))
            it.setRightButtonIcon(R.drawable.fin_maps_icon_search)
            // The search icon in the navigation bar is the only way in this file to open the
            // search panel.
            it.setOnRightButtonClickListener {
                showSearchLayout()
            }
        }

        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@ChoosePoiActivity, R.drawable.fin_maps_divider)!!)
        }.also { findViewById<RecyclerView>(R.id.locationRv).addItemDecoration(it) }

        findViewById<RecyclerView>(R.id.locationRv).also {
            it.layoutManager = LinearLayoutManager(this)
            it.setHasFixedSize(true)
            it.adapter = locationAdapter
            // Loads the next page once the last adapter row is visible. This runs only when no
            // request is in flight and the adapter still reports more, which updateLocationResults
            // sets when a page holds at least 20 items.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    if (!searching && manager.findLastVisibleItemPosition() == locationAdapter.itemCount - 1 && locationAdapter.hasMore()) {
                        searchLocationPoi(LatLng(lastLocation!!.latitude, lastLocation!!.longitude))
                    }
                }
            })
        }
    }

    private fun setupSearchList() {
        findViewById<TextView>(R.id.tvCancel).also {
            // Clearing the text fires afterTextChanged with empty input, which cancels the search
            // and empties the result list.
            it.setOnClickListener {
                showLocationLayout()
                findViewById<EditText>(R.id.searchEdt).setText("")
            }
        }

        findViewById<EditText>(R.id.searchEdt).also {
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Every non-blank edit starts a fresh page-1 search, and searchNearPoi cancels the
                // previous one first, so only the latest keyword's results reach the list.
                override fun afterTextChanged(s: Editable?) {
                    if (TextUtils.isEmpty(s)) {
                        findViewById<ImageView>(R.id.clearIv).visibility = View.GONE
                    } else {
                        findViewById<ImageView>(R.id.clearIv).visibility = View.VISIBLE
                    }

                    if (!s.isNullOrBlank()) {
                        keyword = s.toString()
                        searchNearPoi(false)
                    } else {
                        // Blank input resets the keyword, stops any running search and frees the
                        // busy flag, so a later keyword can page again.
                        keyword = ""
                        poiSearcher.cancel()
                        nearSearching = false
                        searchAdapter.setData(null, false)
                    }
                }
            })
        }

        findViewById<EditText>(R.id.searchEdt).also {
            // The search key re-runs page 1 for the current keyword. Returning true consumes every
            // editor action, including non-search ones.
            it.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchNearPoi(false)
                }
                true
            }
        }

        findViewById<ImageView>(R.id.clearIv).also {
            it.setOnClickListener { findViewById<EditText>(R.id.searchEdt).setText("") }
        }

        DividerItemDecoration(this, DividerItemDecoration.VERTICAL).apply {
            setDrawable(ContextCompat.getDrawable(this@ChoosePoiActivity, R.drawable.fin_maps_divider)!!)
        }.also { findViewById<RecyclerView>(R.id.searchRv).addItemDecoration(it) }

        findViewById<RecyclerView>(R.id.searchRv).also {
            it.layoutManager = LinearLayoutManager(this)
            it.setHasFixedSize(true)
            it.adapter = searchAdapter
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager
                    if (!nearSearching && manager.findLastVisibleItemPosition() == searchAdapter.itemCount - 1 && searchAdapter.hasMore()) {
                        searchNearPoi(true)
                    }
                }

                // Hides the keyboard as soon as the user starts dragging the result list.
                override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        KeyboardUtils.hideKeyboard(this@ChoosePoiActivity)
                    }
                }
            })
        }
    }

    /**
     * Shows the nearby list again, hides the search panel, and brings the action bar back.
     */
    private fun showLocationLayout() {
        KeyboardUtils.hideKeyboard(this)
        findViewById<LinearLayout>(R.id.locationLayout).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.searchLayout).visibility = View.GONE
        supportActionBar?.show()
    }

    /**
     * Hides the action bar, resets the nearby list to its top, and focuses the search field with
     * the keyboard open.
     */
    private fun showSearchLayout() {
        findViewById<LinearLayout>(R.id.locationLayout).visibility = View.GONE
        findViewById<LinearLayout>(R.id.searchLayout).visibility = View.VISIBLE
        supportActionBar?.hide()
        findViewById<RecyclerView>(R.id.locationRv).scrollToPosition(0)

        val etKeyword: EditText = findViewById(R.id.searchEdt)
        KeyboardUtils.showKeyboard(etKeyword)
    }

    private fun requestLocation() {
        // Every outcome other than a location result hides the progress bar and shows a toast,
        // because no list data will follow.
        askForPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).onGranted {
            locationClient = createLocationClient(object : LocationCallback {
                override fun onStartLocation() {
                }

                override fun onFailure(p0: String?) {
                    findViewById<ProgressBar>(R.id.locationPb).visibility = View.GONE
                    Toast.makeText(this@ChoosePoiActivity, R.string.fin_maps_get_location_error, Toast.LENGTH_SHORT).show()
                }

                // Each further result replaces lastLocation and calls searchLocationPoi again,
                // which asks for the next page number rather than page 1, unless a request is
                // still in flight.
                override fun onLocationResult(location: Location) {
                    lastLocation = location
                    searchLocationPoi(LatLng(location.latitude, location.longitude))
                }
            })
            locationClient!!.startLocation()
        }.onDenied {
            findViewById<ProgressBar>(R.id.locationPb).visibility = View.GONE
            Toast.makeText(this, R.string.fin_maps_error_no_permission, Toast.LENGTH_SHORT).show()
        }.onDisallowByApplet {
            findViewById<ProgressBar>(R.id.locationPb).visibility = View.GONE
            Toast.makeText(this, R.string.fin_maps_permission_disallow, Toast.LENGTH_LONG).show()
        }.go()
    }

    /**
     * Baidu takes its coordinate type from InitializerUtils, upper-cased for CoordType.valueOf,
     * which throws IllegalArgumentException if the text matches no constant. The other clients
     * always use GCJ02.
     */
    private fun createLocationClient(callback: LocationCallback): ILocationClient {
        return when (sdk) {
            "baidu" -> BaiduLocationClient(this, true, false, false, CoordType.valueOf(InitializerUtils.getCoordType(this).uppercase(Locale.getDefault())), callback)
            "amap" -> AmapLocationClient(this, true, false, false, CoordType.GCJ02, callback)
            else -> DefaultLocationClient(this, true, false, false, CoordType.GCJ02, callback)
        }
    }

    /**
     * The first call moves pageNum from 0 to 1 and replaces the list. A later scroll moves it to 2
     * and appends. If page 2 fails, pageNum drops back to 1 and a reload asks for page 2 again.
     */
    private fun searchLocationPoi(location: LatLng) {
        if (searching) {
            return
        }
        searching = true
        pageNum++
        if (poiSearcher.getCallback() == null) {
            poiSearcher.setCallback(object : PoiResultListener {
                override fun onPoiResult(list: MutableList<PoiItem>?, city: String?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    FLog.d("ChoosePoiActivity", "getLocationPoi size=${list?.size}")
                    if (pageNum == 1) {
                        // The city comes from the callback argument, else from the first item's
                        // city, else it is set to an empty string.
                        this@ChoosePoiActivity.city = city ?: list?.firstOrNull()?.city ?: ""
                    }
                    updateLocationResults(list, pageNum != 1)
                    findViewById<ProgressBar>(R.id.locationPb).visibility = View.GONE
                    searching = false
                }

                override fun onError(error: String?) {
                    if (isFinishing || isDestroyed) {
                        return
                    }
                    FLog.d("ChoosePoiActivity", "getLocationPoi failed error $error")
                    pageNum--
                    locationAdapter.showLoadFailed()
                    findViewById<ProgressBar>(R.id.locationPb).visibility = View.GONE
                    searching = false
                }
            })
        }
        FLog.d("ChoosePoiActivity", "getLocationPoi location=$location, pageNum=$pageNum")
        poiSearcher.getLocationPoi(location, pageNum)
    }

    /**
     * A page counts as possibly having more when it holds at least 20 items. Example: 20 items
     * show as 22 rows with more to load, and 7 items show as 9 rows with none.
     */
    private fun updateLocationResults(list: MutableList<PoiItem>?, append: Boolean) {
        val size = list?.size ?: 0
        if (append) {
            locationAdapter.appendData(list, size >= 20)
        } else {
            // An empty first page leaves the adapter untouched, so the header rows appear only
            // alongside real results.
            if (size > 0) {
                val newList = arrayListOf<PoiItem>().apply {
                    add(0, PoiItem(type = 0))
                    add(1, PoiItem(city = this@ChoosePoiActivity.city, type = 1))
                    addAll(list!!)
                }
                locationAdapter.setData(newList, size >= 20)
            }
        }
    }

    /**
     * A fresh search replaces the list even when the result is null or empty, then scrolls back to
     * the top so the new first match is visible.
     */
    private fun updateSearchResults(list: MutableList<PoiItem>?, append: Boolean) {
        val size = list?.size ?: 0
        if (append) {
            searchAdapter.appendData(list, size >= 20)
        } else {
            searchAdapter.setData(list, size >= 20)
            findViewById<RecyclerView>(R.id.searchRv).scrollToPosition(0)
        }
    }

    /**
     * Returns without searching if no keyword is set or no location fix has arrived, so typing
     * before the first fix does nothing.
     */
    private fun searchNearPoi(append: Boolean) {
        if (keyword.isBlank()) {
            return
        }

        if (lastLocation == null) {
            return
        }
        poiSearcher.cancel()
        // Any running search, fresh or paging, marks the search list busy so no paging load
        // starts meanwhile.
        nearSearching = true
        // A fresh search resets nearPageNum to 0, so the increment below requests page 1. Paging
        // from page 3 requests page 4.
        if (append.not()) {
            nearPageNum = 0
        }
        nearPageNum++
        poiSearcher.setListener(object : PoiResultListener {
            override fun onPoiResult(list: MutableList<PoiItem>?, cityName: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                FLog.d("ChoosePoiActivity", "searchNearPoi size=${list?.size}")
                updateSearchResults(list, append)
                nearSearching = false
            }

            override fun onError(error: String?) {
                if (isFinishing || isDestroyed) {
                    return
                }
                FLog.d("ChoosePoiActivity", "searchNearPoi failed error $error")
                // Lowers the page number so the next reload or scroll request asks for the failed
                // page again.
                nearPageNum--
                searchAdapter.showLoadFailed()
                nearSearching = false
            }
        })
        val location = LatLng(lastLocation!!.latitude, lastLocation!!.longitude)
        FLog.d("ChoosePoiActivity", "searchNearPoi keyword=$keyword, location=$location, city=$city, pageNum=$nearPageNum")
        poiSearcher.searchNearPoi(keyword, location, nearPageNum)
    }
}
