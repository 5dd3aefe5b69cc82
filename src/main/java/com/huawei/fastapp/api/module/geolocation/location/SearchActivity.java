/*
 * Lets the user type a place name and pick one of the matching places found within a city given in
 * the "cityInfo" extra. Each text change starts a city-scoped place search; its results come back
 * through PoiSearchListener into onSearchResults, which refills a ChooseLocationAdapter. Tapping a
 * result returns it to the caller as a LocationBean under "data" with result code -1 and closes
 * the page, while the back button closes it without a result. The search object created in
 * onCreate is released in onDestroy.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapcom.search.poi.PoiCitySearchOption;
import com.baidu.mapcom.search.poi.PoiSearch;
import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.util.List;

public class SearchActivity extends Activity implements PoiSearchListener.SearchResultCallback,
    ChooseLocationAdapter.OnLocationSelectListener {
    private static final String TAG = "LocationModule";

    private EditText searchEditText;
    private ChooseLocationAdapter adapter;
    private PoiSearch poiSearch;
    private String cityName;

    /**
     * Search is driven by text changes, not by submit; a submit is consumed and does nothing.
     */
    private SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Clearing the field empties the list and resets the selection to the first row.
            if (TextUtils.isEmpty(newText)) {
                adapter.clearLocations();
            } else {
                // Without a city name no search is started, so typing has no effect.
                if (cityName == null || TextUtils.isEmpty(newText)) {
                    return true;
                }

                startPoiSearch(newText, cityName);
            }
            return true;
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The optional system theme is applied before the layout is set, and only when the system
        // defines it.
        int baiduStyleId = Resources.getSystem().getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (0 != baiduStyleId) {
            setTheme(baiduStyleId);
        }
        setContentView(R.layout.activity_search_location);
        Intent intent = getIntent();
        // With no usable intent the page stays open, but its search view, list and search object
        // are never set up.
        if (intent == null || IntentUtils.isInvalid(intent)) {
            Logger2.error("SearchActivity", "null == intent ");
            return;
        }
        // Any failure in setup is logged and closes the page.
        try {
            cityName = intent.getStringExtra("cityInfo");
            LocationUtils.initStatusBar(this);
            PoiSearchListener poiSearchListener = new PoiSearchListener();
            // The result callback is wired onto the listener before the listener is attached to
            // the search, so results always have a receiver.
            poiSearchListener.setSearchResultCallback(this);
            initSearchView();
            initRecyclerView();
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(poiSearchListener);
        } catch (Exception e) {
            Logger2.error(TAG, "Exception");
            finish();
        }
    }

    private void initSearchView() {
        HwSearchView searchView = findViewById(R.id.svHwSearchView);
        searchEditText = searchView.findViewById(R.id.search_src_text);
        showKeyboard(searchEditText);
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(queryListener);
        ImageView returnButton = searchView.findViewById(R.id.hwsearchview_back_button);
        setBackListener(returnButton);
    }

    /**
     * Hide keyboard.
     *
     * @param input input edit.
     */
    private void hideKeyboard(EditText input) {
        if (null == input) {
            return;
        }
        // The keyboard is only hidden if the field can take focus.
        if (input.requestFocus()) {
            InputMethodManager imm = IntentUtils.safeCast(getSystemService(Context.INPUT_METHOD_SERVICE),
                    InputMethodManager.class, false);
            if (null != imm) {
                imm.hideSoftInputFromWindow(input.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void setBackListener(ImageView backBtn) {
        if (backBtn != null) {
            backBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void startPoiSearch(String locationName, String cityName) {
        Logger2.debug(TAG, "Function: startPoiSearch.");
        if (null == poiSearch) {
            Logger2.error(TAG, "PoiSearch instance is null.");
            return;
        }
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.keyword(locationName);
        option.city(cityName);
        // Asks for up to 60 results in a single page; no further pages are requested.
        option.pageCapacity(60);
        poiSearch.searchInCity(option);
    }

    private void initRecyclerView() {
        RecyclerView rv = findViewById(R.id.rv_search_list);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChooseLocationAdapter(this);
        adapter.setOnLocationSelectListener(this);
        rv.setAdapter(adapter);
    }

    private void showKeyboard(EditText input) {
        if (null == input) {
            return;
        }
        if (input.requestFocus()) {
            InputMethodManager imm = IntentUtils.safeCast(getSystemService(Context.INPUT_METHOD_SERVICE),
                    InputMethodManager.class, false);
            if (null != imm) {
                // Shows the keyboard for whichever view holds focus, which after requestFocus is
                // the search field.
                imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        }
    }

    @Override
    public void onPoiDetail(LocationBean bean) {
    }

    @Override
    public void onLocationSelected(LocationBean l, int i) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("data", l);
        // -1 is the value of Activity.RESULT_OK, so the caller treats this as a successful pick
        // and reads the "data" extra.
        setResult(-1, resultIntent);
        // The keyboard is hidden before finishing so it does not stay open over the page being
        // returned to.
        hideKeyboard(searchEditText);
        finish();
    }

    @Override
    public void onSearchResults(List<LocationBean> results) {
        adapter.setLocations(results);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // poiSearch is still null when setup failed before it was created.
        if (poiSearch != null) {
            poiSearch.destroy();
        }
    }
}
