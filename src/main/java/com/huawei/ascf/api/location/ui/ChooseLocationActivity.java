/*
 * Lets a user pick a place on a map. A pin is held at the centre of the visible map area, a bottom
 * sheet lists nearby sites, and a search bar switches the sheet to a taller search layout.
 * onMapReady reads the chosen and current coordinates from the intent, centres the camera, asks
 * the view model to refresh, then builds the views, the bottom sheet, the listeners and the
 * observers in that order. LiveData from the view model drives the UI: results fill the list, the
 * selected site moves the camera, and the search flag toggles the layouts. Camera callbacks
 * animate the pin and turn its screen point back into a LatLng, and confirming hands the chosen
 * site back as JSON in the host activity's result.
 */
package com.huawei.ascf.api.location.ui;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.ascf.api.location.LocationConstants;
import com.huawei.ascf.api.location.address.Site;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.common.utils.HwWindowMetricUtils;
import com.huawei.ascf.components.map.MapConstant;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.Projection;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLocationActivity extends BaseLocationActivity {
    /**
     * The three sheet heights are set in onCreate as fractions of the real window height: 95% in
     * search mode, 35% for the normal list, and 48% for the empty state.
     */
    private float enterSearchStateBtHeight;

    private float exitSearchStateBtHeight;

    private float noSiteNearByStateHeight;

    /**
     * Pixels added to the map height below the sheet's top edge, so the map reaches under the
     * sheet (see fixMapContainerHeight).
     */
    private final int mapViewBtExtensionVal = 80;

    /**
     * This and the next value are subtracted from the anchor's computed X and Y in
     * positionAnchorToMapVisibleCenter.
     */
    private final int anchorPointWidthFineTuneVal = 5;

    private final int anchorPointHeightFineTuneVal = 25;

    private HwWindowMetricUtils.HwWindowMetric hwWindowMetric;

    private ImageView anchorPoint;

    private LatLng currentLocation;

    /**
     * Screen point of the visible map centre. It is recomputed on each
     * positionAnchorToMapVisibleCenter and converted to a LatLng in updateMapCameraCenterLoc.
     */
    private Point mapVisibleCenterScreenLoc;

    /**
     * True until the first onCameraIdle. While it is true, the camera callbacks skip the pin
     * animation and the location update, so the camera move made in onMapReady is not treated as
     * the user's choice.
     */
    private boolean disableFlag = true;

    /**
     * The lift and the drop are equal and opposite, so a lift followed by a drop returns the pin
     * to its start before pinDrop re-positions it anyway.
     */
    private float pinLiftUpVal = -20;

    private float pinDropVal = 20;

    /**
     * Animation durations in milliseconds: 150 for the lift and 450 for the overshooting drop.
     */
    private int pinAnimateStart = 150;

    private int pinAnimateEnd = 450;

    private float pinAnimateOvershootVal = 4;

    /**
     * Name of the last camera-move reason, looked up in MapConstant.actionNames and defaulting to
     * "update". onCameraIdle compares it with "drag".
     */
    private String updateReason;

    /**
     * The anchor icon size, read from a dimension resource and passed through DensityUtil.px2dip
     * in onCreate.
     */
    private int anchorPointWidth;

    private int anchorPointHeight;

    private LocationActivityViewModel viewModel;

    private RecyclerView showSiteRecyclerView;

    private LocationListAdapter adapter;

    private FrameLayout noSiteNearByIcon;

    private LinearLayout sheetContainer;

    private View footerArea;

    private TextView tvCancel;

    private EditText searchBar;

    private ImageView textClearMark;

    private BottomSheetBehavior<LinearLayout> bottomSheetBehavior;

    /**
     * Set by the results observer when the non-search list comes back empty. exitSearchMode then
     * restores the empty-state layout instead of the list and footer.
     */
    private boolean needPressDownFooter = false;

    public ChooseLocationActivity(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoping the view model to the host activity's ViewModelStoreOwner gives the same
        // instance to the adapter, which receives it, and to every observer here.
        viewModel = new ViewModelProvider((ViewModelStoreOwner) getActivity()).get(LocationActivityViewModel.class);

        anchorPointWidth = DensityUtil.px2dip(getActivity(),
                getActivity().getResources().getDimensionPixelSize(1896284495));

        anchorPointHeight = DensityUtil.px2dip(getActivity(),
                getActivity().getResources().getDimensionPixelSize(1896284471));

        // The heights are computed once. For example, a 2400 px window gives 840 for exit, 2280
        // for search and 1152 for the empty state.
        hwWindowMetric = HwWindowMetricUtils.getRealMetrics(getActivity());
        exitSearchStateBtHeight = (float) (hwWindowMetric.getHeight() * 0.35);
        enterSearchStateBtHeight = (float) (hwWindowMetric.getHeight() * 0.95);
        noSiteNearByStateHeight = (float) (hwWindowMetric.getHeight() * 0.48);
    }

    private void initView() {
        // Builds the footer and the sheet layout and attaches them to the root. It must run after
        // onCreate and onMapReady have set viewModel and currentLocation, because
        // initLocationRecyclerView reads both.
        RelativeLayout root = findViewById(1896548268);

        // very bottom stay area
        footerArea = View.inflate(getActivity(), 1896743063, null);
        RelativeLayout.LayoutParams stayAreaParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stayAreaParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stayAreaParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(footerArea, stayAreaParam);
        // The fresh id is what the ABOVE rule for the sheet layout reads below, so it has to be
        // assigned before that rule is added.
        footerArea.setId(View.generateViewId());

        // initial state choose lay
        View initBt = View.inflate(getActivity(), 1896743064, null);
        RelativeLayout.LayoutParams chooseIcRelParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        chooseIcRelParam.addRule(RelativeLayout.ABOVE, footerArea.getId());
        chooseIcRelParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        root.addView(initBt, chooseIcRelParam);

        searchBar = initBt.findViewById(1896547087);

        tvCancel = initBt.findViewById(1896546928);

        textClearMark = initBt.findViewById(1896549182);

        showSiteRecyclerView = initBt.findViewById(1896546926);

        noSiteNearByIcon = initBt.findViewById(1896548484);

        initLocationRecyclerView(showSiteRecyclerView);

        sheetContainer = initBt.findViewById(1896546925);
    }

    /**
     * Resizes the sheet to a fixed pixel height and sets it to expanded again, so the behavior
     * lays it out at the new size. This needs bottomSheetBehavior, so it only works after
     * initBottomSheetBehavior.
     */
    private void fixSheetContainer(float sheetHeight) {
        ViewGroup.LayoutParams params = sheetContainer.getLayoutParams();
        params.height = (int) sheetHeight;
        sheetContainer.setLayoutParams(params);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    private void initBottomSheetBehavior() {
        // initial state
        bottomSheetBehavior = BottomSheetBehavior.from(sheetContainer);
        // The sheet cannot be dragged or hidden by the user, so only fixSheetContainer changes its
        // height.
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setDraggable(false);
        // Posting waits until the sheet has been laid out, so that getLocationOnScreen in
        // fixMapContainerHeight reads real coordinates rather than zeros.
        sheetContainer.post(() -> {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            setMapLogo();
            fixMapContainerHeight(sheetContainer);
        });
    }

    /**
     * The map height becomes the screen Y of the sheet's top, clamped at zero, plus 80. For
     * example, a sheet top at 1500 gives a 1580 px map.
     */
    private void fixMapContainerHeight(View orientView) {
        int[] orientLoc = new int[2];

        orientView.getLocationOnScreen(orientLoc);
        int orientYCoordinate = orientLoc[1];
        ViewGroup.MarginLayoutParams mapContainerParameter = (ViewGroup.MarginLayoutParams) mapView.getLayoutParams();
        mapContainerParameter.height = Math.max(0, orientYCoordinate) + mapViewBtExtensionVal;
        mapView.setLayoutParams(mapContainerParameter);

        anchorPoint = findViewById(1896546470);
        // Posted so the anchor is placed only after the map has been laid out at its new height,
        // which positionAnchorToMapVisibleCenter reads.
        anchorPoint.post(this::positionAnchorToMapVisibleCenter);
    }

    private void setupScrollListener(RecyclerView recyclerView, LinearLayoutManager layoutManager) {
        // A one-element array so the anonymous classes can change the flag. It allows only one
        // pending load check at a time.
        final boolean[] isLoading = {false};
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable loadMoreRunnable = new Runnable() {
            @Override
            public void run() {
                // More is requested only if the last item is visible when the check runs 200 ms
                // after scrolling stops.
                if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                    viewModel.loadMore();
                }
                isLoading[0] = false;
            }
        };

        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With true, keyBoardHandle only hides the keyboard and keeps the typed text, so
                // any scroll dismisses the keyboard.
                keyBoardHandle(searchBar, true);
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !isLoading[0]) {
                    isLoading[0] = true;
                    handler.postDelayed(loadMoreRunnable, 200);
                }
            }
        };

        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
            }

            // Removes the listener and any pending check when the list leaves the window, so the
            // runnable cannot fire on a detached list.
            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                recyclerView.removeOnScrollListener(onScrollListener);
                handler.removeCallbacks(loadMoreRunnable);
            }
        });
    }

    private void initListener() {
        // initial state
        HwButton confirmAreaBt = footerArea.findViewById(1896546922);
        confirmAreaBt.setOnClickListener(view -> {
            // If no site has been selected, confirm falls back to the view model's current site.
            Site targetSite = viewModel.getSelectedSite().getValue();
            if (targetSite == null) {
                exitChooseLocation(viewModel.getCurrentSite());
            } else {
                exitChooseLocation(targetSite);
            }
        });

        // select state
        tvCancel.setOnClickListener(view -> {
            viewModel.setSearchMode(false);
            viewModel.restorePendingSites();
        });

        // Bound to the looper of the thread that runs initListener. It debounces the text search.
        Handler searchHandler = new Handler();
        Runnable searchRunnable = new Runnable() {
            @Override
            public void run() {
                String query = searchBar.getText().toString();
                viewModel.searchByText(query);
            }
        };

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The watcher debounces: each change cancels the pending search and posts a new
                // one 200 ms later. Typing "cafe" quickly runs one search for "cafe". Setting the
                // text from code, as keyBoardHandle and the clear mark do, also fires it.
                searchHandler.removeCallbacks(searchRunnable);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    textClearMark.setVisibility(View.VISIBLE);
                } else {
                    textClearMark.setVisibility(View.INVISIBLE);
                }
                searchHandler.postDelayed(searchRunnable, 200);
            }
            @Override
            public void afterTextChanged(Editable editable) {}
        };
        searchBar.addTextChangedListener(textWatcher);

        searchBar.setOnTouchListener(new View.OnTouchListener() {
            // A touch counts as a tap only if the finger moved less than the system touch slop on
            // both axes between down and up.
            private final int touchSlop = ViewConfiguration.get(searchBar.getContext()).getScaledTouchSlop();

            private float downX;

            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float upX = event.getX();
                        float upY = event.getY();
                        // A tap on an empty search bar enters search mode and stashes the current
                        // results for restorePendingSites. Returning false lets the EditText still
                        // handle focus and the cursor.
                        if (Math.abs(upX - downX) < touchSlop && Math.abs(upY - downY) < touchSlop
                                && searchBar.getText().toString().isEmpty()) {
                            viewModel.setSearchMode(true);
                            viewModel.stashSearchResults();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        searchBar.setOnEditorActionListener((v, actionId, event) -> {
            // The IME search action searches at once without waiting for the debounce and hides
            // the keyboard. An empty keyword is consumed without a search.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keyword = searchBar.getText().toString();
                if (!keyword.isEmpty()) {
                    viewModel.searchByText(keyword);
                    keyBoardHandle(searchBar, true);
                }
                return true;
            }
            return false;
        });

        searchBar.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                searchBar.removeTextChangedListener(textWatcher);
                searchHandler.removeCallbacks(searchRunnable);
            }
        });

        textClearMark.setOnClickListener(view -> {
            // Clearing empties the text, drops focus and replaces the results with an empty list.
            searchBar.setText(null);
            searchBar.clearFocus();
            viewModel.setSearchResults(new ArrayList<>());
        });
    }

    /**
     * Search layout: the footer and the empty state are hidden, the list and Cancel are shown, and
     * the sheet is set to 95% height. Map scrolling is disabled, so the map cannot be panned while
     * the sheet covers it.
     */
    private void enterSearchMode() {
        if (footerArea != null) {
            footerArea.setVisibility(View.GONE);
        }
        if (showSiteRecyclerView != null) {
            showSiteRecyclerView.setVisibility(View.VISIBLE);
        }
        if (noSiteNearByIcon != null) {
            noSiteNearByIcon.setVisibility(View.GONE);
        }
        tvCancel.setVisibility(View.VISIBLE);
        fixSheetContainer(enterSearchStateBtHeight);
        if (huaweiMap != null) {
            huaweiMap.getUiSettings().setScrollGesturesEnabled(false);
        }
    }

    private void exitSearchMode() {
        tvCancel.setVisibility(View.GONE);
        // With false, keyBoardHandle also clears the text and focus of the search bar.
        keyBoardHandle(searchBar, false);
        // Restores whichever non-search layout the last result set called for: the empty state at
        // 48% or the footer at 35%.
        if (needPressDownFooter) {
            showSiteRecyclerView.setVisibility(View.GONE);
            footerArea.setVisibility(View.GONE);
            noSiteNearByIcon.setVisibility(View.VISIBLE);
            fixSheetContainer(noSiteNearByStateHeight);
        } else {
            footerArea.setVisibility(View.VISIBLE);
            fixSheetContainer(exitSearchStateBtHeight);
        }
        if (huaweiMap != null) {
            huaweiMap.getUiSettings().setScrollGesturesEnabled(true);
        }
    }

    private void setupObservers() {
        // After a load-more page, only the adapter is updated and loading is stopped, so the
        // layout stays as it is.
        viewModel.getSearchResults().observe((LifecycleOwner) getActivity(), sites -> {
            if (adapter != null) {
                adapter.setSites(sites);
            }
            if (viewModel.isLoadable()) {
                viewModel.stopLoading();
                return;
            }
            // Outside search mode, an empty list switches to the empty-state tip at 48% height and
            // sets needPressDownFooter. Otherwise the list and footer are shown at 35%.
            if (!viewModel.isSearchMode()) {
                if (sites.isEmpty()) {
                    showSiteRecyclerView.setVisibility(View.GONE);
                    footerArea.setVisibility(View.GONE);
                    noSiteNearByIcon.setVisibility(View.VISIBLE);
                    TextView tip = noSiteNearByIcon.findViewById(1896549186);
                    tip.setText(1897005413);
                    fixSheetContainer(noSiteNearByStateHeight);
                    needPressDownFooter = true;
                } else {
                    showSiteRecyclerView.setVisibility(View.VISIBLE);
                    footerArea.setVisibility(View.VISIBLE);
                    noSiteNearByIcon.setVisibility(View.GONE);
                    fixSheetContainer(exitSearchStateBtHeight);
                    needPressDownFooter = false;
                }
            } else {
                // In search mode an out-of-range result shows a different tip text in place of the
                // list, and the sheet height stays unchanged.
                if (viewModel.isOutOfRange()) {
                    noSiteNearByIcon.setVisibility(View.VISIBLE);
                    TextView tip = noSiteNearByIcon.findViewById(1896549186);
                    tip.setText(1897005414);
                    showSiteRecyclerView.setVisibility(View.GONE);
                } else {
                    noSiteNearByIcon.setVisibility(View.GONE);
                    showSiteRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });

        viewModel.getSelectedSite().observe((LifecycleOwner) getActivity(), site -> {
            // A selected site with a location moves the camera onto it. The adapter is refreshed
            // so the list redraws its selection.
            if (huaweiMap != null && site != null && site.getLocation() != null) {
                LatLng location = new LatLng(site.getLocation().getLat(), site.getLocation().getLng());
                moveMapCamera(location);
            }
            if (adapter != null) {
                adapter.refresh();
            }
        });

        // If the flag already holds a value, LiveData delivers it when the observer is registered,
        // so the matching layout is applied at once.
        viewModel.getSearchModeLiveData().observe((LifecycleOwner) getActivity(), mode -> {
            AscfTrace.i(tag, "chooseLocation search state change isSearch = " + mode);
            if (mode) {
                enterSearchMode();
            } else {
                exitSearchMode();
            }
        });
    }

    private void initLocationRecyclerView(RecyclerView recyclerView) {
        // In search mode a tap goes through selectSite and scrolls the list back to the top.
        // Otherwise the tap sets the selected site, which the observer turns into a camera move.
        adapter = new LocationListAdapter(new ArrayList<>(), (position, site) -> {
            if (viewModel.isSearchMode()) {
                viewModel.selectSite(site);
                if (recyclerView != null && adapter != null && adapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
            } else {
                viewModel.setSelectedSite(site);
            }
        }, viewModel);

        adapter.setUserLocation(currentLocation);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        setupScrollListener(recyclerView, layoutManager);
    }

    @Override
    public void onMapReady(HuaweiMap map) {
        super.onMapReady(map);
        HashMap<String, LatLng> locationData = extractCsIntentData();
        if (locationData == null) {
            AscfTrace.e(tag, "chooseLocation intent data type error");
            finish();
            return;
        }

        currentLocation = locationData.get("currentLatLng");
        LatLng chooseLatLng = locationData.get("chooseLatLng");
        // This first camera move triggers camera callbacks that disableFlag suppresses.
        moveMapCamera(chooseLatLng);
        viewModel.refreshLocation(chooseLatLng, currentLocation);

        initView();
        initBottomSheetBehavior();
        initListener();
        setupObservers();
    }

    /**
     * handle key back action
     *
     * @param keyCode key code
     * @param event event
     * @return handled state
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back in search mode leaves search and restores the stashed list. Any other key returns
        // false so default handling continues.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewModel.isSearchMode()) {
            viewModel.setSearchMode(false);
            viewModel.restorePendingSites();
            return true;
        }
        return false;
    }

    /**
     * parser intent data
     *
     * @return intent data
     */
    private HashMap<String, LatLng> extractCsIntentData() {
        try {
            if (getIntent() == null || !getIntent().hasExtra("chooseLatLng")
                    || !getIntent().hasExtra("currentLatLng")) {
                AscfTrace.e(tag, "getLatLngChecked Missing required extra: chooseLatLng andcurrentLatLng");
                return null;
            }
            Object chooseLatLngObj = getIntent().getExtras().get("chooseLatLng");
            Object currentLocationObj = getIntent().getExtras().get("currentLatLng");

            boolean chooseLatLngValid = chooseLatLngObj instanceof LatLng;
            boolean currentLocationObjValid = currentLocationObj == null || currentLocationObj instanceof LatLng;
            if (!chooseLatLngValid || !currentLocationObjValid) {
                return null;
            }

            HashMap<String, LatLng> mapResult = new HashMap<>();
            // Only when a current location exists, a choose point that exactly equals
            // LocationConstants.defaultCenter on both coordinates is replaced by the current
            // location. A point matching on latitude only is kept.
            if (currentLocationObj != null) {
                boolean isDefaultLat = ((LatLng) chooseLatLngObj).latitude == LocationConstants.defaultCenter.latitude;
                boolean isDefaultLng = ((LatLng) chooseLatLngObj).longitude == LocationConstants.defaultCenter.longitude;
                if (isDefaultLat && isDefaultLng) {
                    // force to current location
                    mapResult.put("chooseLatLng", (LatLng) currentLocationObj);
                } else {
                    mapResult.put("chooseLatLng", (LatLng) chooseLatLngObj);
                }
            } else {
                mapResult.put("chooseLatLng", (LatLng) chooseLatLngObj);
            }
            mapResult.put("currentLatLng",
                    currentLocationObj != null ? (LatLng) currentLocationObj : null);

            return mapResult;
        } catch (Exception exception) {
            AscfTrace.e(tag, "extractCsIntentData error: " + exception.getMessage());
            return null;
        }
    }

    /**
     * Always hides the soft keyboard. Passing false also clears the text, which fires the text
     * watcher, and clears focus.
     */
    private void keyBoardHandle(EditText editText, boolean isFocus) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (!isFocus) {
            editText.setText(null);
            editText.clearFocus();
        }
    }

    private void updateMapCameraCenterLoc(boolean withoutDirect) {
        // Converts the pin's screen point into map coordinates. The flag is passed on unchanged,
        // and onCameraIdle passes false only after a drag.
        Projection projection = huaweiMap.getProjection();
        LatLng editedLocation = projection.fromScreenLocation(mapVisibleCenterScreenLoc);

        viewModel.updateCurrentLocation(editedLocation, withoutDirect);
    }

    private void moveMapCamera(LatLng location) {
        // Jumps to the location at zoom 15 with no animation.
        huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
    }

    private void pinLiftUp(View locationLayer) {
        if (locationLayer != null) {
            // Cancelling first stops a running drop, so the translations do not stack
            // mid-animation.
            locationLayer.animate().cancel();
            locationLayer.animate().translationYBy(pinLiftUpVal).setDuration(pinAnimateStart).start();
        }
    }

    private void pinDrop(View locationLayer) {
        if (locationLayer != null) {
            locationLayer.animate().cancel();
            // The overshoot tension of 4 makes the pin bounce past its rest point. The end action
            // resets the translation and re-centres the anchor, which clears any drift left by
            // interrupted animations.
            locationLayer.animate().translationYBy(pinDropVal).setDuration(pinAnimateEnd)
                    .setInterpolator(new OvershootInterpolator(pinAnimateOvershootVal))
                    .withEndAction(this::positionAnchorToMapVisibleCenter).start();
        }
    }

    private void exitChooseLocation(Site selectedSite) {
        if (!ActivityUtil.isActivityAlive(getActivity())) {
            return;
        }

        // A site with a location and an address is returned as JSON under chooseLocationResult
        // with result code 1. If building the JSON fails, the code is 2 with no data, and an
        // incomplete site gives code 1 with no data.
        if (selectedSite != null && selectedSite.getLocation() != null && selectedSite.getAddress() != null) {
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("name", selectedSite.getName());
                resultJson.put("longitude", selectedSite.getLocation().getLng());
                resultJson.put("latitude", selectedSite.getLocation().getLat());
                resultJson.put("address", selectedSite.getFormatAddress());
                resultJson.put("countryCode", selectedSite.getAddress().getCountryCode());
                resultJson.put("countryName", selectedSite.getAddress().getCountry());

                Intent intent = new Intent();
                intent.putExtra("chooseLocationResult", resultJson.toString());
                if (getActivity() != null) {
                    getActivity().setResult(1, intent);
                    finish();
                }
            } catch (JSONException jsonException) {
                getActivity().setResult(2);
                finish();
            }
        } else {
            getActivity().setResult(1);
            finish();
        }
    }

    private void positionAnchorToMapVisibleCenter() {
        if (anchorPoint == null) {
            AscfTrace.e(tag, "chooseLocation anchorPoint icon init error");
            return;
        }

        // Translation is reset first so that setX and setY place the icon exactly.
        anchorPoint.setTranslationY(0);
        // The centre is the mapView's position plus half its size. For example, a map at Y 0 with
        // height 1580 gives a centre Y of 790, and with an anchor height of 40 the icon's top goes
        // to 790 - 40 - 25 = 725.
        float mapVisibleCenterAxisX = mapView.getX() + (float) mapView.getWidth() / 2;
        float mapVisibleCenterAxisY = mapView.getY() + (float) mapView.getHeight() / 2;
        mapVisibleCenterScreenLoc = new Point((int) mapVisibleCenterAxisX, (int) mapVisibleCenterAxisY);

        float anchorPointX = mapVisibleCenterAxisX - anchorPointWidth - anchorPointWidthFineTuneVal;
        float anchorPointY = mapVisibleCenterAxisY - anchorPointHeight - anchorPointHeightFineTuneVal;
        anchorPoint.setX(anchorPointX);
        anchorPoint.setY(anchorPointY);
        anchorPoint.setVisibility(View.VISIBLE);
    }

    /**
     * click position button handle
     *
     * @return handled state
     */
    @Override
    public boolean onMyLocationButtonClick() {
        // Sends the known current location to the view model. Returning false lets the map apply
        // its default handling as well.
        if (currentLocation != null) {
            viewModel.updateCurrentLocation(currentLocation, false);
        }
        return false;
    }

    @Override
    public void onCameraMoveStarted(int reason) {
        super.onCameraMoveStarted(reason);
        // The reason is recorded even while disableFlag is set, so the following idle can still
        // compare it.
        updateReason = MapConstant.actionNames.getOrDefault(reason, "update");
        if (disableFlag) {
            return;
        }
        pinLiftUp(anchorPoint);
    }

    @Override
    public void onCameraIdle() {
        super.onCameraIdle();
        // The first idle after setup only clears the flag. Later idles drop the pin and report the
        // new centre, passing false after a drag and true for any other reason.
        if (disableFlag) {
            disableFlag = false;
            return;
        }
        pinDrop(anchorPoint);

        if (TextUtils.equals(updateReason, "drag")) {
            updateMapCameraCenterLoc(false);
        } else {
            updateMapCameraCenterLoc(true);
        }
    }
}
