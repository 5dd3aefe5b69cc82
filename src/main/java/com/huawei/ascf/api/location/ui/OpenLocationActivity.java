/*
 * Shows a target location on an HMS map and lets the user start navigation to it in an external
 * map app. onMapReady reads the name, the target and an optional current position from the
 * launching intent. It then drops a titled marker, centres the camera, and builds a route button
 * pinned to the bottom with a draggable sheet above it. The sheet is sized only after layout,
 * through posted runnables, and its slides keep the map height in step with the sheet top. A local
 * broadcast reports whether the map opened.
 */
package com.huawei.ascf.api.location.ui;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.huawei.ascf.R;
import com.huawei.ascf.api.location.JumpMapApplicationsUtil;
import com.huawei.ascf.api.location.LocationUtils;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.DensityUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.HuaweiMapEx;
import com.huawei.hms.maps.adv.model.PointAnnotationOptions;
import com.huawei.hms.maps.adv.model.Title;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.huawei.uikit.hwbutton.widget.HwButton;

public class OpenLocationActivity extends BaseLocationActivity {

    /**
     * Assigned twice: first from the inflated panel, then from the sheet inside it, whose post
     * call schedules the sheet sizing.
     */
    private TextView locationName;

    private TextView distanceInfo;

    private HwButton routeButton;

    // Ratio used when there is no address, so the sheet never stops half way
    private static final float HALF_EXPANDED_FULL_RATIO = 0.9999999f;

    /**
     * Stays 0.5 until the posted sizing step computes it; onSlide resizes the map only up to this
     * offset.
     */
    private float sheetHalfExpandedRatio = 0.5f;

    public OpenLocationActivity(Activity activity) {
        super(activity);
    }

    /**
     * An empty name is replaced by a string resource as the title before the chosen app is opened.
     */
    final void clickEventCallJump(String typeName, String name, LatLng location, LatLng myLocation) {
        String locationName = TextUtils.isEmpty(name) ? getActivity().getString(R.string.offline_pack_title)
            : name;
        JumpMapApplicationsUtil.jumpApplicationByUriScheme(typeName, getActivity(), locationName, location, myLocation);
    }

    /**
     * The rounded value is both the plural quantity and the format argument. For 0.4567 km, meters
     * is 456.7, shown as 457 meters; for 2.6 km, meters is 2600, so it shows 3 kilometers. A
     * distance of 0.9996 km still takes the meter branch and shows 1000.
     */
    @NonNull
    private static String getDistance(LatLng location, LatLng myLocation) {
        String distanceText;
        double distance = LocationUtils.calculateDistanceKm(location, myLocation);
        double meters = distance * 1000;
        double kilometers = distance;
        if (meters < 1000) {
            distanceText = AscfFramework.getContext().getResources().getQuantityString(
                R.plurals.location_distance_meter, (int) Math.round(meters), (int) Math.round(meters));
        }
        else {
            distanceText = AscfFramework.getContext().getResources().getQuantityString(
                R.plurals.location_distance_kilometer, (int) Math.round(kilometers), (int) Math.round(kilometers));
        }
        return distanceText;
    }

    @NonNull
    private PointAnnotationOptions getPointAnnotationOptions(Context context, String name, LatLng location) {
        Title title = new Title();
        title.setContent(name);

        PointAnnotationOptions pointAnnotationOptions = new PointAnnotationOptions().position(location);
        pointAnnotationOptions.title(title);
        pointAnnotationOptions.visible(true);
        return pointAnnotationOptions;
    }

    // Height left for the sheet above the route button, or -1 when the window insets are not available
    private static int getSheetFullHeight(View activityView, int buttonHeight) {
        WindowInsetsCompat insetsCompat = ViewCompat.getRootWindowInsets(activityView);
        if (insetsCompat == null) {
            return -1;
        }

        Insets insets = insetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        int bottomInset = insets.bottom;
        // Example: a 2400 px decor height, a 100 px bottom bar and a 200 px button leave 2100 px.
        return activityView.getHeight() - bottomInset - buttonHeight;
    }

    /**
     * Sent in-process only: 1 when the intent has no target, 0 once the map and panels are set up.
     */
    private static void sendBroadcast(int resultCode) {
        Intent intent = new Intent("mapOpened");
        intent.putExtra("result_code", resultCode);
        LocalBroadcastManager.getInstance(AscfFramework.getContext()).sendBroadcast(intent);
    }

    /**
     * Makes the panel's sheet a non-hideable bottom sheet. Peek height and half-expanded ratio
     * need measured heights, so they are set in a runnable posted to the name view; the initial
     * state and map size follow in a second posted runnable.
     */
    private void setupBottomSheetBehavior(Context context, View bottomView, int sheetHeight, boolean hasAddress) {
        View bottomSheet = bottomView.findViewById(R.id.bottom_sheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
        // Without this, the sheet has no half-expanded state and setHalfExpandedRatio has no
        // effect.
        behavior.setFitToContents(false);
        behavior.setHideable(false);
        int cornerRadius = DensityUtil.dip2px(context, 0);
        behavior.setPeekHeight(cornerRadius);
        locationName = bottomSheet.findViewById(R.id.location_name);
        View mDivider = bottomSheet.findViewById(R.id.rl_divider);
        // Read now, outside the posted runnable, so it holds whatever height the divider has at
        // this point.
        final int locationNameHeight = mDivider.getHeight();
        final BottomSheetBehavior<View> finalBehavior = behavior;
        locationName.post(() -> {
            int titleHeight = findViewById(R.id.title_layout).getHeight();
            finalBehavior.setPeekHeight(titleHeight);
            // Divider plus title height over the sheet height: 100 + 200 over 1500 gives 0.2.
            float halfExpandedRatio = (float) (locationNameHeight + titleHeight) / sheetHeight;
            sheetHalfExpandedRatio = halfExpandedRatio;
            finalBehavior.setHalfExpandedRatio(halfExpandedRatio);
            // With no address, the panel shrinks to the title, the divider is hidden, and the
            // half-expanded state sits at almost full expansion.
            if (!hasAddress) {
                ViewGroup.LayoutParams bottomLayoutParams = bottomView.getLayoutParams();
                bottomLayoutParams.height = titleHeight;
                bottomView.setLayoutParams(bottomLayoutParams);
                mDivider.setVisibility(View.GONE);
                finalBehavior.setHalfExpandedRatio((float) HALF_EXPANDED_FULL_RATIO);
            }
        });
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // slideOffset runs from 0 when collapsed to 1 when expanded, so above the
                // half-expanded point the map keeps its last height.
                if (slideOffset <= sheetHalfExpandedRatio) {
                    updateMapContainerHeight(bottomSheet);
                }
            }
        });
        // Runs after layout: opens the sheet half way, fits the map to it, places the logo and
        // adds a 24 px bottom map padding.
        bottomSheet.post(() -> {
            behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
            updateMapContainerHeight(bottomSheet);
            setMapLogo();
            huaweiMap.setPadding(0, 0, 0, 24);
        });
    }

    /**
     * Adds the route view at the bottom of the container and the info panel above it; the panel's
     * height and sheet setup wait until the route view is measured.
     */
    private void setupOpenLocationBottomSheetPanel(String name, LatLng myLocation, LatLng location) {
        View bottomRouteView = View.inflate(getActivity(), R.layout.open_location_bottom_route, null);
        routeButton = bottomRouteView.findViewById(R.id.activity_route_btn);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) routeButton.getLayoutParams();
        layoutParams.width = LocationUtils.getDialogWidth();
        routeButton.setLayoutParams(layoutParams);
        setupRouteButtonClickListeners(name, myLocation, location);
        RelativeLayout.LayoutParams routeButtonParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        routeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        routeButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        RelativeLayout containerLayout = (RelativeLayout) findViewById(R.id.open_location_container);
        containerLayout.addView(bottomRouteView, routeButtonParams);
        // Must be set before the ABOVE rule below reads getId().
        bottomRouteView.setId(View.generateViewId());
        View bottomPanelView = View.inflate(getActivity(), R.layout.open_location_bottom_panel, null);
        locationName = bottomPanelView.findViewById(R.id.location_name);
        locationName.setText(name);
        TextView locationAddr = bottomPanelView.findViewById(R.id.location_addr);
        String address = getIntent().getStringExtra("address");
        locationAddr.setText(address);
        // By the time this runs the panel has been added, so its layout params exist; if insets
        // are unavailable, the panel stays wrap-content and gets no sheet behaviour.
        bottomRouteView.post(() -> {
            Activity activity = getActivity();
            View activityView = activity.getWindow().getDecorView();
            int sheetHeight = getSheetFullHeight(activityView, bottomRouteView.getHeight());
            if (sheetHeight == -1) {
                return;
            }

            ViewGroup.LayoutParams bottomLayoutParams = bottomPanelView.getLayoutParams();
            bottomLayoutParams.height = sheetHeight;
            bottomPanelView.setLayoutParams(bottomLayoutParams);
            setupBottomSheetBehavior(getActivity(), bottomPanelView, sheetHeight, !TextUtils.isEmpty(address));
        });
        distanceInfo = bottomPanelView.findViewById(R.id.distance_info);
        if (myLocation == null) {
            distanceInfo.setVisibility(View.GONE);
        }
        else {
            distanceInfo.setVisibility(View.VISIBLE);
            distanceInfo.setText(getDistance(myLocation, location));
        }
        RelativeLayout.LayoutParams bottomPanelParams = new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomPanelParams.addRule(RelativeLayout.ABOVE, bottomRouteView.getId());
        bottomPanelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        containerLayout.addView(bottomPanelView, bottomPanelParams);
    }

    /**
     * Each popup choice forwards its app's package string, the name and both coordinates; the
     * options to hide come from JumpMapApplicationsUtil.
     */
    private void setupRouteButtonClickListeners(String name, LatLng location, LatLng myLocation) {
        routeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupWindowHandleLayout.showNavigationPopup(JumpMapApplicationsUtil.getHiddenViewIds(getActivity()),
                    getActivity(), view, new PopupWindowHandleLayout.OnNavigationSelectedListener() {
                        @Override
                        public void onHuaweiMapSelected() {
                            clickEventCallJump("com.huawei.maps.app", name, location, myLocation);
                        }

                        @Override
                        public void onBaiduMapSelected() {
                            clickEventCallJump("com.baidu.BaiduMap", name, location, myLocation);
                        }

                        @Override
                        public void onAmapSelected() {
                            clickEventCallJump("com.autonavi.minimap", name, location, myLocation);
                        }
                    });
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMapReady(HuaweiMap map) {
        super.onMapReady(map);
        SafeIntent intent = getIntent();


        String name = intent.getStringExtra("name");
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        LatLng location = getIntentLocationLatLng();
        // Without a target, failure code 1 is broadcast and the screen closes before any panel is
        // built.
        if (location == null) {
            sendBroadcast(1);
            finish();
            return;
        }

        // Optional: when absent, the distance line is hidden and navigation gets a null
        // coordinate.
        Location myLocationNullable = intent.getParcelableExtra("myLocation");
        LatLng myLocation = null;
        if (myLocationNullable != null) {
            myLocation = new LatLng(myLocationNullable.getLatitude(), myLocationNullable.getLongitude());
        }
        else {
            AscfTrace.w(tag, "onMapReady myLocation is null.");
        }

        ((HuaweiMapEx) huaweiMap).addPointAnnotation(getPointAnnotationOptions(getActivity(), name, location));


        huaweiMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 15));

        setupOpenLocationBottomSheetPanel(name, myLocation, location);
        sendBroadcast(0);
    }

    // Resizes the map so that it ends just below the top of the bottom sheet
    public void updateMapContainerHeight(View view) {
        // Only y, the sheet's top on screen, is used: the height is y clamped at 0 plus 80 px, so
        // a top at 1200 gives 1280 px and a negative top gives 80.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int sheetTop = location[1];
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
            mapView.getLayoutParams();
        layoutParams.height = Math.max(0, sheetTop) + 80;
        mapView.setLayoutParams(layoutParams);
    }
}
