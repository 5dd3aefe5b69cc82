/*
 * Lets the user search for places by keyword within one city and returns the chosen place to the
 * activity that started it. Each change to the query text runs a city search through the map SDK's
 * PoiSearch, whose results listener reports back through this activity's callbacks. Results
 * arriving in onPoiResults replace the list in a ChooseLocationAdapter. A row click sends that
 * LocationBean back as the result and closes the screen. The city comes from the "cityInfo" extra,
 * and without it typing never triggers a search.
 */
package com.huawei.fastapp.api.module.location;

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
import androidx.constraintlayout.widget.R;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;
import com.huawei.fastapp.FullScreenUtils;
import com.huawei.fastapp.api.module.geolocation.location.LocationUtils;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.uikit.phone.hwsearchview.widget.HwSearchView;

import java.util.List;

public class SearchActivity extends Activity
    implements
        LocationResultListener.LocationCallback2,
        ChooseLocationAdapter.OnLocationClickListener {
    public EditText searchEditText;
    public PoiSearch poiSearch;
    public ChooseLocationAdapter adapter;
    public String cityName;

    @Override
    public void onPoiResults(List<LocationBean> beans) {

        // Each batch of results replaces the whole list and moves the selection back to the first
        // row.
        adapter.setData(beans);
    }

    @Override
    public void onLocationReceived(LocationBean bean) {

    }

    @Override
    public void onItemClick(LocationBean bean, int position) {
        final Intent intent = new Intent();
        // The bean goes under the "data" key with RESULT_OK, which are the key and code
        // LocationActivity.onActivityResult reads.
        intent.putExtra("data", bean);
        setResult(Activity.RESULT_OK, intent);
        // The keyboard is hidden before finish, while the search field still has a window token.
        hideKeyboard(searchEditText);
        finish();
    }

    public final void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // The field is focused first; if it cannot take focus, the keyboard is left as it is.
        if (editText.requestFocus()) {
            final InputMethodManager imm = SystemUtils3.castTo(getSystemService(Context.INPUT_METHOD_SERVICE),
                InputMethodManager.class,false);
            if(imm != null){
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public final void setupBackButton(ImageView backButton) {
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    public final void initSearchView() {
        HwSearchView searchView = findViewById(1896483367);
        // Takes the editable text field from inside the search widget by the library's search-text
        // id, so the keyboard helpers can focus it.
        searchEditText = searchView.findViewById(R.id.search_src_text);
        showKeyboard(searchEditText);
        searchView.onActionViewExpanded();
        // The query listener is attached right after the view is expanded, so every later text
        // change drives a search.
        searchView.setOnQueryTextListener(queryListener);
        ImageView backButton = searchView.findViewById(1896482112);
        setupBackButton(backButton);

    }

    public SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextChange(String s) {
            // An empty query clears the results instead of searching, and a non-empty query
            // searches only when a city was given.
            if (TextUtils.isEmpty(s)) {
                adapter.clear();
            } else if (cityName != null) {
                if (!TextUtils.isEmpty(s)) {
                    doSearch(s, cityName);
                }
            }
            return true;
        }

        @Override
        public boolean onQueryTextSubmit(String s) {

            // Submitting adds nothing, because searches already run on every text change;
            // returning true marks the event as handled.
            return true;
        }
    };

    public final void initRecyclerView() {
        RecyclerView view = findViewById(1896483141);
        view.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built without a map view and uses this activity as its click listener.
        adapter = new ChooseLocationAdapter(this);
        adapter.setOnLocationClickListener(this);
        view.setAdapter(adapter);
    }

    public final void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        if (editText.requestFocus()) {
            final InputMethodManager imm = SystemUtils3.castTo(getSystemService(Context.INPUT_METHOD_SERVICE),
                InputMethodManager.class, false);
            if(imm != null){
                // Shows the keyboard for whichever view holds focus after requestFocus, which is
                // the search field when focusing succeeded.
                imm.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
            }
        }
    }

    public final void doSearch(String keyword, String cityName) {
        // Returns quietly until onCreate has created the PoiSearch, and also when setup stopped
        // early.
        if (poiSearch == null) {
            return;
        }
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.keyword(keyword);
        option.city(cityName);
        // Asks for up to 60 results in one page, so only the first page of matches reaches the
        // list.
        option.pageCapacity(60);
        poiSearch.searchInCity(option);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int emuiStyle = Resources.getSystem()
                .getIdentifier("androidhwext:style/Theme.Emui", null, null);
        if (emuiStyle != 0) {
            setTheme(emuiStyle);
        }
        setContentView(1896677452);
        Intent intent = getIntent();
        // A missing intent or the test extra stops setup once the layout is set, leaving the
        // search unwired.
        if (intent == null || SystemUtils3.hasTestExtra(intent)) {
            return;
        }
        // Any failure during setup, including one from the map SDK, closes the screen without
        // logging.
        try {
            cityName = intent.getStringExtra("cityInfo");
            FullScreenUtils.setTransparentStatusBar(this);
            LocationResultListener listener = new LocationResultListener();
            listener.setCallback(this);
            initSearchView();
            initRecyclerView();
            // PoiSearch is created after the views exist; text changes that come earlier find
            // poiSearch null and do nothing.
            poiSearch = PoiSearch.newInstance();
            poiSearch.setOnGetPoiSearchResultListener(listener);
        } catch (Throwable e) {
            //not log
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (poiSearch != null) {
            // Releases the search object created in onCreate; it is null when setup ended early.
            poiSearch.destroy();
        }
    }
}
