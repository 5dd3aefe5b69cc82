/*
 * Holds the state of a location picker screen as LiveData: nearby sites, text search results, a
 * stashed copy of those results, the selected site, the current location, and the loading and mode
 * flags. Each request goes through the SiteManager singleton with a RestApiRequest, and its
 * callbacks post the returned sites into the matching list. getSearchResults exposes one list that
 * switches to the text results while either mode flag is true and to nearby sites otherwise. Each
 * mode keeps its own page counter: loadMore advances it and rolls it back on failure, while the
 * first-page searches reset it to 1. Location updates can be debounced on the main handler, and
 * onCleared cancels any update still pending.
 */
package com.huawei.ascf.api.location.ui;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;

import com.huawei.ascf.api.location.address.Site;
import com.huawei.ascf.api.location.restapi.RestApiCallBack;
import com.huawei.ascf.api.location.restapi.RestApiRequest;
import com.huawei.ascf.api.location.restapi.RestApiResponse;
import com.huawei.ascf.api.location.restapi.SiteManager;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.hms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationActivityViewModel extends ViewModel {
    private static final String TAG = "LocationActivityViewModel";

    /**
     * True while the user is typing a query; setSearchMode is the only method that writes it.
     */
    private MutableLiveData<Boolean> searchMode = new MutableLiveData<>(false);
    private MutableLiveData<String> queryText = new MutableLiveData<>("");
    private MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    /**
     * Set to true by selectSite; loadMore uses it to choose text paging, and searchNearby uses it
     * with searchMode to decide which list receives its results.
     */
    private MutableLiveData<Boolean> textSearchMode = new MutableLiveData<>(false);
    private MutableLiveData<List<Site>> nearbySites = new MutableLiveData<>(new ArrayList<>());
    private MutableLiveData<List<Site>> searchResults = new MutableLiveData<>(new ArrayList<>());
    /**
     * Holds the search results moved out by stashSearchResults until restorePendingSites puts them
     * back.
     */
    private MutableLiveData<List<Site>> pendingSites = new MutableLiveData<>(new ArrayList<>());
    private MutableLiveData<Site> selectedSite = new MutableLiveData<>();
    private MutableLiveData<LatLng> currentLocation = new MutableLiveData<>();
    /**
     * Runs debounced location updates on the main thread, where setValue may be called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable debounceRunnable;
    private LatLng debounceLocation;
    /**
     * Page 1 is always fetched by searchNearby or searchByText, and loadMore pre-increments, so
     * the first extra request asks for page 2.
     */
    private int nearbyPageIndex = 1;
    private int textPageIndex = 1;
    private String searchText = "";
    /**
     * Copied from the last non-null center passed to refreshLocation and used by createRequest
     * when there is no current location.
     */
    private double centerLatitude = 0.0;
    private double centerLongitude = 0.0;
    /**
     * Builds the request around the current location first, then the stored center coordinates,
     * and otherwise uses the no-argument constructor.
     */
    private RestApiRequest createRequest() {
        if (currentLocation.getValue() != null) {
            return new RestApiRequest(currentLocation.getValue().latitude, currentLocation.getValue().longitude);
        } else if (centerLocation != null) {
            return new RestApiRequest(centerLatitude, centerLongitude);
        }
        return new RestApiRequest();
    }
    private boolean loadable = true;
    private LatLng centerLocation;
    private Site currentSite = null;
    private boolean outOfRange = false;

    /**
     * The mediator recomputes the state whenever either flag changes, and the final update.run()
     * gives it a value before either flag changes.
     */
    private LiveData<Boolean> createSearchingState() {
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        Runnable update = () -> updateSearchingState(result);
        result.addSource(searchMode, unused -> update.run());
        result.addSource(textSearchMode, unused -> update.run());
        update.run();
        return result;
    }
    private void updateSearchingState(MediatorLiveData<Boolean> result) {
        // For example, with searchMode false and textSearchMode true this gives true, so the list
        // shows searchResults.
        boolean searching = Boolean.TRUE.equals(searchMode.getValue()) || Boolean.TRUE.equals(textSearchMode.getValue());
        result.setValue(searching);
    }

    public boolean isLoadable() {
        return loadable;
    }

    public boolean isSearchMode() {
        return searchMode.getValue();
    }

    public boolean isOutOfRange() {
        return outOfRange;
    }

    /**
     * The loading flag stops a second page request while one is in flight; both callbacks clear
     * it.
     */
    public void loadMore() {
        if (loading.getValue() != null && loading.getValue()) {
            return;
        }
        loading.setValue(true);
        // The mode is captured when the request is made so the callback appends to that mode's
        // list even if the mode has changed since.
        final boolean isTextMode = Boolean.TRUE.equals(textSearchMode.getValue());
        String sitesUrl = Boolean.TRUE.equals(textSearchMode.getValue()) ? "mapApi/v1/siteService/searchByText" : "mapApi/v1/siteService/nearbySearch";
        int currentPageIndex;
        if (Boolean.TRUE.equals(textSearchMode.getValue())) {
            // For example, after a text search textPageIndex is 1, so this asks for page 2; on
            // failure the counter is rolled back to 1 only if it still equals the page this
            // request asked for.
            currentPageIndex = ++textPageIndex;
        } else {
            currentPageIndex = ++nearbyPageIndex;
        }
        RestApiRequest request = createRequest();
        if (Boolean.TRUE.equals(textSearchMode.getValue())) {
            request.setQuery(searchText);
        }
        request.setPageIndex(currentPageIndex);
        SiteManager.getInstance().addSiteData(request, new RestApiCallBack() {
            @Override
            public void onSuccess(@NonNull RestApiResponse response) {
                List<Site> pageResults = response.getSites();
                List<Site> currentList;
                // The list to append to is chosen by the mode when the request was made. A copy is
                // posted so observers get a new list instance.
                if (isTextMode) {
                    currentList = searchResults.getValue();
                } else {
                    currentList = nearbySites.getValue();
                }
                // If the list is null, the page is dropped, but loading is still cleared below.
                if (currentList != null) {
                    List<Site> updatedList = new ArrayList<>(currentList);
                    updatedList.addAll(pageResults);
                    if (isTextMode) {
                        searchResults.postValue(updatedList);
                    } else {
                        nearbySites.postValue(updatedList);
                    }
                }
                loading.postValue(false);
            }

            @Override
            public void onFailure() {
                AscfTrace.e(TAG, "Failed to load more data");
                if (isTextMode && textPageIndex == currentPageIndex) {
                    textPageIndex--;
                } else if (!isTextMode && nearbyPageIndex == currentPageIndex) {
                    nearbyPageIndex--;
                }
                loading.postValue(false);
            }
        }, sitesUrl);
    }

    /**
     * Empty results leave both lists untouched, so an earlier stash is not overwritten. Because
     * both writes use postValue, getValue still returns the old lists until the main thread
     * applies them.
     */
    public void stashSearchResults() {
        if (searchResults.getValue() != null && !searchResults.getValue().isEmpty()) {
            List<Site> currentResults = new ArrayList<>(searchResults.getValue());
            pendingSites.postValue(currentResults);
            searchResults.postValue(new ArrayList<>());
        }
    }
    /**
     * Mirrors stashSearchResults: non-empty pending sites move back into searchResults and pending
     * is emptied.
     */
    public void restorePendingSites() {
        if (pendingSites.getValue() != null && !pendingSites.getValue().isEmpty()) {
            List<Site> updatedList = new ArrayList<>(pendingSites.getValue());
            searchResults.postValue(updatedList);
            pendingSites.postValue(new ArrayList<>());
        }
    }

    /**
     * Only clears the flag read by isLoadable; onCleared sets it back to true.
     */
    public void stopLoading() {
        loadable = false;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Removing the pending runnable keeps a delayed location update from running after the
        // ViewModel is cleared.
        if (debounceRunnable != null) {
            mainHandler.removeCallbacks(debounceRunnable);
        }
        loadable = true;
    }

    /**
     * The center is stored only when it is non-null, so the coordinates keep their last values
     * otherwise. The search runs as a refresh, so its results replace nearbySites and reset the
     * nearby page counter.
     */
    public void refreshLocation(LatLng location, LatLng centerLocation) {
        this.centerLocation = centerLocation;
        if (centerLocation != null) {
            this.centerLatitude = centerLocation.latitude;
            this.centerLongitude = centerLocation.longitude;
        }
        currentLocation.setValue(location);
        loading.setValue(true);
        searchNearby(location, true);
    }

    public LiveData<Site> getSelectedSite() {
        return selectedSite;
    }

    /**
     * The site moves to the top of searchResults. textSearchMode is switched on before searchMode
     * is switched off, so the searching state stays true and the list keeps showing searchResults.
     */
    public void selectSite(Site site) {
        if (site == null) {
            return;
        }
        selectedSite.setValue(site);
        addToSearchResults(site);
        textSearchMode.setValue(true);
        setSearchMode(false);
    }
    /**
     * A location equal to the current one is ignored. An immediate update posts the location
     * without any search; otherwise only the last location within the delay runs a nearby search.
     */
    public void updateCurrentLocation(LatLng location, boolean immediate) {
        LatLng existing = currentLocation.getValue();
        if (existing != null && existing.equals(location)) {
            return;
        }
        if (immediate) {
            currentLocation.postValue(location);

            return;
        }
        // Debounce: only the last location within 150 ms triggers a nearby search
        if (debounceRunnable != null) {
            mainHandler.removeCallbacks(debounceRunnable);
        }
        debounceLocation = location;
        // The runnable reads debounceLocation when it runs, so it uses the newest location, and
        // clearing both fields marks that no update is pending.
        debounceRunnable = new Runnable() {
            @Override
            public void run() {
                currentLocation.setValue(debounceLocation);
                debounceRunnable = null;
                debounceLocation = null;
                fetchNearby(currentLocation.getValue());
            }
        };
        mainHandler.postDelayed(debounceRunnable, 150);
    }

    private void fetchNearby(LatLng location) {
        searchNearby(location, false);
    }

    /**
     * The site goes first and any equal entries are dropped, e.g. [A, B, C] with B gives [B, A,
     * C].
     */
    public void addToSearchResults(Site site) {
        if (site == null) {
            return;
        }
        List<Site> currentResults = searchResults.getValue();
        List<Site> updatedResults = new ArrayList<>();
        if (currentResults == null || currentResults.isEmpty()) {
            updatedResults.add(site);
        } else {
            updatedResults.add(site);
            for (Site result : currentResults) {
                if (!result.equals(site)) {
                    updatedResults.add(result);
                }
            }
        }
        searchResults.postValue(updatedResults);
    }

    /**
     * Fetches the first page of sites within a radius of 1000 around the location; a null location
     * sends no request.
     */
    public void searchNearby(LatLng location, boolean isRefresh) {
        if (location == null) {
            return;
        }
        RestApiRequest request = new RestApiRequest(location.latitude, location.longitude);
        request.setRadius(1000);
        request.setPageIndex(1);
        SiteManager.getInstance().searchSites(request, new RestApiCallBack() {
            @Override
            public void onSuccess(@NonNull RestApiResponse response) {
                List<Site> siteList = response.getSites();
                // Results go to nearbySites on a refresh, when either flag is null, outside text
                // mode, or while the user is typing. Only a non-refresh search with textSearchMode
                // true and searchMode false replaces searchResults instead.
                if (isRefresh || textSearchMode.getValue() == null || searchMode.getValue() == null ||
                        !textSearchMode.getValue() || searchMode.getValue()) {
                    nearbyPageIndex = 1;
                    nearbySites.postValue(siteList);
                    loading.postValue(false);
                } else {
                    searchResults.postValue(siteList);
                }
            }
            @Override
            public void onFailure() {
                AscfTrace.e(TAG, "nearBySearch failed");
                loading.postValue(false);
            }
        }, "mapApi/v1/siteService/nearbySearch");
    }

    /**
     * Requests are ignored outside search mode, and empty text clears the results without a
     * request. Otherwise the text is kept for loadMore, the text page resets to 1, and the radius
     * is 50000.
     */
    public void searchByText(String text) {
        if (!isSearchMode()) {
            AscfTrace.i(TAG, "searchByText but not search state.");
            return;
        }
        outOfRange = false;
        if (TextUtils.isEmpty(text)) {
            AscfTrace.i(TAG, "searchByText text is empty.");
            searchResults.postValue(new ArrayList<>());
            return;
        }
        searchText = text;
        textPageIndex = 1;
        loading.setValue(true);
        RestApiRequest request = createRequest();
        request.setQuery(text);
        request.setRadius(50000);
        request.setPageIndex(textPageIndex);
        SiteManager.getInstance().searchSites(request, new RestApiCallBack() {
            @Override
            public void onSuccess(@NonNull RestApiResponse response) {
                List<Site> siteList = response.getSites();
                searchResults.postValue(siteList);
                loading.postValue(false);
                // This return code sets outOfRange after the results are posted; the flag is
                // cleared on each new text search and on each change of searchMode.
                if (TextUtils.equals("010004", response.getReturnCode())) {
                    outOfRange = true;
                }

            }
            @Override
            public void onFailure() {
                AscfTrace.e(TAG, "SearchByText failed");
                loading.postValue(false);
            }
        }, "mapApi/v1/siteService/searchByText");
    }

    /**
     * Each call builds a new mediator and switchMap chain, so callers should observe one returned
     * instance rather than calling this repeatedly.
     */
    public LiveData<List<Site>> getSearchResults() {
        return Transformations.switchMap(createSearchingState(), this::selectSourceLiveData);
    }

    private LiveData<List<Site>> selectSourceLiveData(Boolean differentiate) {
        if (Boolean.TRUE.equals(differentiate)) {
            return searchResults;
        } else {
            return nearbySites;
        }
    }

    public Site getCurrentSite() {
        return currentSite;
    }

    public LiveData<Boolean> getSearchModeLiveData() {
        return searchMode;
    }

    public void setCurrentSite(Site currentSite) {
        this.currentSite = currentSite;
    }

    public void setSearchResults(List<Site> results) {
        searchResults.postValue(results);
    }

    public void setSelectedSite(Site site) {
        if (site == null) {
            return;
        }
        selectedSite.setValue(site);
    }

    public void setSearchMode(boolean inSearchMode) {
        // Setting the same mode again returns early, which leaves outOfRange unchanged.
        if (searchMode.getValue() != null && searchMode.getValue() == inSearchMode) {
            return;
        }
        outOfRange = false;
        searchMode.setValue(inSearchMode);
    }
}
