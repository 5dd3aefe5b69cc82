/*
 * Lets the user pick a point of interest near the location passed in the intent, then returns it
 * to the caller. onCreate wires the views, an adapter over mSites and a debounced text watcher,
 * then initData starts a nearby search through ChoosePoiService. Each successful result replaces
 * mSites on the UI thread. The first list, while searchType is 0, fixes mCurrent and the city row;
 * once typing begins, results go through filterData instead. A chosen site leaves as JSON under
 * "choosePoiResult" with result code 3.
 */
package com.huawei.ascf.api.location.poi;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ascf.api.location.address.Site;
import com.huawei.ascf.api.location.restapi.RestApiCallBack;
import com.huawei.ascf.api.location.restapi.RestApiResponse;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.ThreadUtil;
import com.huawei.ascf.framework.app.ui.LoadImmersive;
import com.huawei.ascf.framework.control.container.BaseAscfActivityProxy;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.MapsInitializer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity to choose a poi
 */
public class ChoosePoiActivity extends BaseAscfActivityProxy implements View.OnClickListener,
    ChoosePoiAdapter.OnItemClickListener {

    /**
     * 不模糊的poi
     */
    private static final int CHOOSE_POI_TYPE_NO_IMPRECISE = 1;

    /**
     * 精确的poi
     */
    private static final int CHOOSE_POI_TYPE_ACCURATE = 2;

    private static final String TAG = "ChoosePoiActivity";

    /**
     * Shared with the adapter as its data source; it is changed only on the UI thread and is
     * followed by a notify call so the list redraws.
     */
    private final List<Site> mSites = new ArrayList<>();

    private final List<Site> filteredData = new ArrayList<>();

    private ChoosePoiAdapter mSearchResultAdapter;

    private EditText mEtSearch;

    private ImageView mIvBack;

    /**
     * Latest text typed in the search box, read by the debounce runnable and by filterData when
     * results arrive.
     */
    private String queryName;

    /**
     * First site of the initial nearby search; it stays null until results arrive, and the
     * position and city rows do nothing until then.
     */
    private Site mCurrent = null;

    private LinearLayout mLlPosition;

    private LinearLayout mLlCity;

    private TextView mTvAddress;

    private View mDivider;

    private RecyclerView mRvPoiResult;

    private MapView mMapView;

    private ChoosePoiService mChoosePoiService;

    private ImageView mIvClose;

    /**
     * 0 before any typing and 1 once the search text has changed; it decides how
     * refreshSearchResults applies a result list.
     */
    private int searchType;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs 200 ms after the last text change: it shows the clear button only when there is text,
     * then searches with the current text, even when it is empty.
     */
    private final Runnable mDebounceRunnable = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(queryName)) {
                mIvClose.setVisibility(View.VISIBLE);
            } else {
                mIvClose.setVisibility(View.GONE);
            }
            mChoosePoiService.searchByQuery(queryName);
        }
    };

    /**
     * 构造函数
     *
     * @param activity activity
     */
    public ChoosePoiActivity(Activity activity) {
        super(activity);
    }

    /**
     * Builds the result JSON and ends the screen. Type 2 sends the site's own city, name and
     * formatted address. Type 1 sends only the coordinates plus the sub-admin area, which is taken
     * from mCurrent, not from the site passed in. A missing location or address ends with code 3
     * and no data; a JSON failure ends with code 4.
     */
    private void callBackJsonObject(Site selectSite, int type) {
        if (!ActivityUtil.isActivityAlive(getActivity())) {
            return;
        }
        if (selectSite == null || selectSite.getLocation() == null || selectSite.getAddress() == null) {
            getActivity().setResult(3);
            finish();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            String city = type == CHOOSE_POI_TYPE_ACCURATE ? selectSite.getAddress().getCity()
                : getSubAdminArea();
            json.put("city", city);
            json.put("longitude", selectSite.getLocation().getLng());
            json.put("latitude", selectSite.getLocation().getLat());
            if (type == CHOOSE_POI_TYPE_ACCURATE) {
                json.put("name", selectSite.getName());
                json.put("address", selectSite.getFormatAddress());
            }
            Intent intent = new Intent();
            intent.putExtra("choosePoiResult", json.toString());
            if (getActivity() == null) {
                return;
            }
            getActivity().setResult(3, intent);
            finish();
        } catch (JSONException e) {
            getActivity().setResult(4);
            finish();
        }
    }

    /**
     * Case-insensitive substring match of the query against each site name, using Locale.ROOT, so
     * "Park" matches "Central PARK"; sites without a name are skipped. The lower-cased query is
     * handed to the adapter for highlighting.
     */
    private void filterData(String query) {
        filteredData.clear();
        String lowercaseQuery = query.toLowerCase(Locale.ROOT);
        for (Site site : mSites) {
            if (TextUtils.isEmpty(site.getName())) {
                AscfTrace.i(TAG, "Site name is null");
                continue;
            }
            String lowercaseName = site.getName().toLowerCase(Locale.ROOT);
            if (lowercaseName.contains(lowercaseQuery)) {
                filteredData.add(site);
            }
        }
        mSearchResultAdapter.setSearchKeyword(lowercaseQuery);
        mSearchResultAdapter.notifyDataSetChanged();
    }

    /**
     * Requires mCurrent and its address to be non-null, which both callers ensure first; a missing
     * sub-admin area yields an empty string.
     */
    private String getSubAdminArea() {
        String subAdminArea = "";
        if (mCurrent.getAddress().getSubAdminArea() != null) {
            subAdminArea = mCurrent.getAddress().getSubAdminArea();
        }
        return subAdminArea;
    }

    /**
     * Creates the service with the result callback, then searches near the "myCurrentLocation"
     * extra; if that extra is missing, the service only logs, no search runs and the list stays
     * empty.
     */
    private void initData() {
        mChoosePoiService = new ChoosePoiService(new RestApiCallBack() {
            @Override
            public void onSuccess(@NonNull RestApiResponse response) {
                // An empty result leaves the current list untouched rather than clearing it.
                List<Site> sites = response.getSites();
                if (CollectionUtil.isEmpty(sites)) {
                    AscfTrace.i(TAG, "site list is empty.");
                    return;
                }
                // The adapter's list and views are only touched on the UI thread.
                ThreadUtil.runOnUiThread(() -> {
                    mSites.clear();
                    mSites.addAll(sites);
                    refreshSearchResults();
                });
            }

            @Override
            public void onFailure() {
                if (ActivityUtil.isActivityAlive(getActivity())) {
                    getActivity().finish();
                }
            }

            // With searchType 0, the first site becomes mCurrent and drives the city row: the row
            // is hidden along with the divider when the site has no address, otherwise it is shown
            // with the site's sub-admin area.
            private void refreshSearchResults() {
                if (searchType == 0) {
                    if (CollectionUtil.isEmpty(mSites)) {
                        AscfTrace.i(TAG, "mSites is empty when searchType is 0");
                        return;
                    }
                    mCurrent = mSites.get(0);
                    if (mCurrent == null || mCurrent.getAddress() == null) {
                        mLlCity.setVisibility(View.GONE);
                        mDivider.setVisibility(View.GONE);
                    } else {
                        mLlCity.setVisibility(View.VISIBLE);
                        String subAdminArea = getSubAdminArea();
                        mTvAddress.setText(subAdminArea);
                        mDivider.setVisibility(View.VISIBLE);
                    }
                    mSearchResultAdapter.notifyDataSetChanged();
                } else if (searchType == 1) {
                    // Once typing has begun, results are filtered by the current text instead.
                    filterData(queryName);
                }
            }
        });
        Intent intent = getIntent();
        Location currentLocation = intent.getParcelableExtra("myCurrentLocation");
        mChoosePoiService.searchAtLocation(currentLocation);
    }

    @Override
    public void onClick(View view) {
        // Back leaves without setting a result; clear empties the text, which fires the watcher
        // and a new debounced search; the position row returns mCurrent as an accurate POI, and
        // the city row returns it at city level.
        int id = view.getId();
        if (id == R.id.iv_back) {
            getActivity().finish();
        } else if (id == R.id.iv_close) {
            mEtSearch.setText("");
        } else if (id == R.id.ll_position) {
            if (mCurrent != null) {
                callBackJsonObject(mCurrent, CHOOSE_POI_TYPE_ACCURATE);
            }
        } else if (id == R.id.ll_city) {
            if (mCurrent != null) {
                callBackJsonObject(mCurrent, CHOOSE_POI_TYPE_NO_IMPRECISE);
            }
        } else {
            AscfTrace.i(TAG, "mLocationBtnListener,other case");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // The Maps SDK is initialised and a MapView created before the layout is set; this class
        // calls the MapView's onCreate and onDestroy but does not add it to the layout here.
        MapsInitializer.initialize(getActivity());
        mMapView = new MapView(getActivity());
        mMapView.onCreate(null);
        setContentView(R.layout.activity_ll_choose_poi);
        LoadImmersive.setTranslucentStatusBar(getWindow());
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mRvPoiResult = (RecyclerView) findViewById(R.id.rv_poi_result);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mLlPosition = (LinearLayout) findViewById(R.id.ll_position);
        mLlCity = (LinearLayout) findViewById(R.id.ll_city);
        mDivider = findViewById(R.id.divider);
        mRvPoiResult.setLayoutManager(new LinearLayoutManager(mRvPoiResult.getContext()));
        // The adapter holds mSites itself, so later changes to that list show up after a notify
        // call.
        mSearchResultAdapter = new ChoosePoiAdapter(getActivity(), mSites);
        mSearchResultAdapter.setSearchKeyword("");
        mSearchResultAdapter.setOnItemClickListener(this);
        mRvPoiResult.setAdapter(mSearchResultAdapter);
        // Starts in initial-search mode; the text watcher switches it to 1.
        searchType = 0;

        // Mirrors the back arrow for right-to-left layouts.
        if (getActivity().getResources().getConfiguration().getLayoutDirection()
            == View.LAYOUT_DIRECTION_RTL) {
            mIvBack.setRotation(180f);
        }

        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // 去抖
                mHandler.removeCallbacks(mDebounceRunnable);
                queryName = charSequence.toString();
                searchType = 1;
                // Removing the pending run first means only the last change within 200 ms
                // searches: typing a, b and c 100 ms apart cancels two runs and searches once for
                // "abc", 200 ms after the c.
                mHandler.postDelayed(mDebounceRunnable, 200L);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        mIvBack.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mLlPosition.setOnClickListener(this);
        mLlCity.setOnClickListener(this);
        // Called last, so the service and its callback exist only after the views and the adapter
        // are ready.
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending debounce run, which would otherwise call the service after the reference
        // below is cleared.
        mHandler.removeCallbacks(mDebounceRunnable);
        if (mChoosePoiService != null) {
            mChoosePoiService = null;
        }
        mMapView.onDestroy();
    }

    @Override
    public void onItemClick(Site site) {
        callBackJsonObject(site, CHOOSE_POI_TYPE_ACCURATE);
    }
}
