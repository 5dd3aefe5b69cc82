/*
 * Shows a selectable grid of apps with an install button and an enter button. It loads the list
 * through a presenter unless the shared data source already holds usable data. Data, presenter and
 * selected-app list all come from the instance returned by EssentialAppDataSourceProvider. Results
 * flow DataLoader → data source → InstallButtonHelper.showAppList, which inflates the grid and
 * binds the adapter, exposure helper and column decoration. Selection changes arrive through the
 * ItemSelector callbacks, with this fragment registered on the adapter as its selection listener.
 * The install button's label and enabled state follow the list size. Column count and spacing come
 * from HwColumnSystem and are recomputed on configuration changes.
 */
package com.huawei.fastapp.app.card.widget.essentialapp;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.fragment.DefaultLoadingController;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.bean.EssentialAppDataBean;
import com.huawei.fastapp.app.bean.EssentialAppDataBean.OneAppInfoBean;
import com.huawei.fastapp.app.utils.ScreenUtils;
import com.huawei.fastapp.app.utils.AppInfoConverter;
import com.huawei.fastapp.FastAppPreferenceManager;
import com.huawei.fastapp.EssentialAppReporter;
import com.huawei.fastapp.FastAppConfigHolder;
import com.huawei.fastapp.EssentialAppPresenter;
import com.huawei.fastapp.EssentialAppDataSource;
import com.huawei.fastapp.ItemSelector;
import com.huawei.fastapp.ExposureIdProvider;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.Logger2;
import com.huawei.fastapp.ExposureHelper;
import com.huawei.hmf.annotation.FragmentDefine;
import com.huawei.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.huawei.uikit.phone.hwbottomnavigationview.widget.HwBottomNavigationView;
import com.huawei.uikit.phone.hwbutton.widget.HwButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@FragmentDefine(alias = "EssentialAppFragment")
public class EssentialAppFragment extends Fragment implements ItemSelector {
    private static final String TAG = "EssentialAppFragment";

    private View rootView;

    private EssentialAppDataAdapter adapter;

    private RecyclerView recyclerView;

    private EssentialAppPresenter essentialAppPresenter;

    private EssentialAppDataSource dataSource;

    private GridLayoutManager layoutManager;

    private ExposureHelper exposureHelper;

    /**
     * Starts empty and is replaced by the data source's list when one exists, so later add/remove
     * calls act on whichever list is held at that moment.
     */
    private List<OneAppInfoBean> selectedApps = new ArrayList<>();

    private DefaultLoadingController loadingController;

    private InstallButtonHelper installButtonHelper = new InstallButtonHelper();

    private DataLoader dataLoader = new DataLoader();

    private ColumnSpacingDecoration itemDecoration;

    /**
     * Set in onDestroy and checked by the load callback, so a result arriving after destruction
     * touches no views or state.
     */
    private boolean isDestroyed = false;

    /**
     * Attached to the install button only once at least one app is selected.
     */
    private View.OnClickListener installClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onInstallClick(v);
        }
    };

    private ViewStub dataViewStub;

    private LinearLayout buttonLayout;

    /**
     * Resolves the data source, presenter and selection early so they are set before any view
     * exists; initData repeats the same lookup when the view is created.
     */
    public EssentialAppFragment() {
        dataSource = EssentialAppDataSourceProvider.getInstance();
        essentialAppPresenter = (dataSource != null) ? dataSource.getPresenter() : null;
        List<OneAppInfoBean> localSelectedApps = (dataSource != null) ? dataSource.getSelectedApps() : null;
        if (localSelectedApps != null) {
            this.selectedApps = dataSource.getSelectedApps();
        }
    }

    /**
     * Does nothing when the fragment is detached; otherwise sends event code 1 with the current
     * selection and 0 as the third argument.
     */
    private void onInstallClick(View view) {
        if (essentialAppPresenter != null && getActivity() != null) {
            essentialAppPresenter.notifyEvent(1, selectedApps, 0);
        }
    }

    /**
     * Spreads the width left over after the icons across the column offsets. With containerWidth
     * 1000, icon 160 and margin_m 16, singleWidth is 176. With 5 columns the result is (1000 −
     * 880) / (5 × 4) = 6, and ColumnSpacingDecoration then shifts column c by c × 6, so the last
     * column moves 24. One column or fewer yields 0, which also avoids dividing by zero. A
     * container narrower than the icons gives a negative value.
     */
    private int calculateItemSpacing(int spanCount) {
        Resources resource = getResources();
        int space = 0;
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getContext(), 0);
        // Landscape passes explicit window size and density to the column system; portrait uses
        // the context-only overload. calculateSpanCount makes the same choice, so both use one
        // column width.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int windowWidth = ScreenUtils.getWindowWidth(getContext());
            int windowHeight = ScreenUtils.getWindowHeight(getContext());
            float density = IntentUtils.getDensity(getContext());
            hwColumnSystem.updateConfigation(getContext(), windowWidth, windowHeight, density);
        } else {
            hwColumnSystem.updateConfigation(getContext());
        }
        int containerWidth = hwColumnSystem.getMinColumnWidth();
        int singleWidth = (int) resource.getDimension(R.dimen.round_icon_width)
                + (int) getResources().getDimension(R.dimen.margin_m);

        if (spanCount > 1) {
            space = (containerWidth - singleWidth * spanCount) / (spanCount * (spanCount - 1));
        }
        Logger2.debug("EssentialAppFragment", "space=" + space);

        return space;
    }

    /**
     * Adds a bottom navigation view to the loading bar once, with INVISIBLE rather than GONE, so
     * it still takes layout space. The progress area is therefore sized as if a bottom bar were
     * present.
     */
    private void addBottomNavigationView() {
        if (rootView == null) {
            return;
        }
        LinearLayout bottomNavigationLayout = (LinearLayout) rootView.findViewById(R.id.loadingBar_layout);
        if (bottomNavigationLayout == null) {
            return;
        }
        // Guards against a second add when the view is rebuilt or this method runs again.
        for (int i = 0; i < bottomNavigationLayout.getChildCount(); i++) {
            if (bottomNavigationLayout.getChildAt(i) instanceof HwBottomNavigationView) {
                Logger2.warn(TAG, "already added.");
                return;
            }
        }

        // The first child is taken as the progress area. Weight 1 with height 0 makes it fill
        // whatever height the navigation view leaves.
        View progressLayout = bottomNavigationLayout.getChildAt(0);
        if (progressLayout instanceof LinearLayout && rootView.getContext() != null) {
            ((LinearLayout) progressLayout).setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = progressLayout.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) layoutParams).weight = 1.0F;
                ((LinearLayout.LayoutParams) layoutParams).height = 0;
                ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.CENTER;
                progressLayout.setLayoutParams(layoutParams);
            }

            HwBottomNavigationView bottomNavigationView = new HwBottomNavigationView(rootView.getContext());
            LinearLayout.LayoutParams bottomNavigationLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomNavigationLayoutParams.gravity = Gravity.BOTTOM;
            bottomNavigationView.setVisibility(View.INVISIBLE);
            bottomNavigationView.setLayoutParams(bottomNavigationLayoutParams);
            bottomNavigationView.addMenu(R.string.tab_me, getResources().getDrawable(R.drawable.ic_tab_mine));
            bottomNavigationLayout.addView(bottomNavigationView);
        }
    }

    /**
     * Needs layoutManager and recyclerView to be set. The single decoration instance is removed,
     * updated and re-added, so exactly one stays registered instead of offsets stacking.
     */
    private void updateItemDecoration() {
        int columnCount = calculateSpanCount();
        layoutManager.setSpanCount(columnCount);
        int itemSpace = calculateItemSpacing(columnCount);

        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
            itemDecoration.setSpanCount(columnCount);
            itemDecoration.setSpacing(itemSpace);
        } else {
            itemDecoration = new ColumnSpacingDecoration(itemSpace, columnCount);
        }
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * The exposure helper is configured before any showAppList call, because that method binds it
     * to the grid.
     */
    private void initData() {
        exposureHelper = new ExposureHelper();
        exposureHelper.setTag("EssentialAppRecyclerView");
        exposureHelper.setEventName("firsttimeRecommend");
        exposureHelper.setEnabled(true);
        dataSource = EssentialAppDataSourceProvider.getInstance();
        essentialAppPresenter = (dataSource != null) ? dataSource.getPresenter() : null;
        List<OneAppInfoBean> localSelectedApps = (dataSource != null) ? dataSource.getSelectedApps() : null;
        if (localSelectedApps != null) {
            this.selectedApps = dataSource.getSelectedApps();
        }

        // Cached data is reused only when it has top apps and the configured service country
        // equals the manager's current country code. Otherwise the source is cleared and a fresh
        // load starts. The report runs in both cases.
        EssentialAppDataBean bean = (dataSource != null) ? dataSource.getData() : null;
        if (bean != null && !bean.isTopAppsEmpty()
                && FastAppConfigHolder.INSTANCE.getServiceCountry().equals(ServiceCountryManager.getInstance().getCountryCode())) {
            installButtonHelper.showAppList();
        } else {
            if (dataSource != null) {
                dataSource.clear();
            }
            dataLoader.loadData();
        }
        EssentialAppReporter.report();
    }

    /**
     * Floors the column width divided by one slot (icon + margin_l + margin_m). For example, 1000
     * / (160 + 24 + 16) = 5. calculateItemSpacing leaves margin_l out, so the remainder it spreads
     * includes that margin.
     */
    private int calculateSpanCount() {
        int space = (int) getResources().getDimension(R.dimen.margin_l);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(getContext(), 0);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int windowWidth = ScreenUtils.getWindowWidth(getContext());
            int windowHeight = ScreenUtils.getWindowHeight(getContext());
            float density = IntentUtils.getDensity(getContext());
            hwColumnSystem.updateConfigation(getContext(), windowWidth, windowHeight, density);
        } else {
            hwColumnSystem.updateConfigation(getContext());
        }
        int containerWidth = hwColumnSystem.getMinColumnWidth();
        int appViewWidth = (int) getResources().getDimension(R.dimen.round_icon_width);

        int marginM = (int) getResources().getDimension(R.dimen.margin_m);

        // The padding offsets are only logged and do not affect the result.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Logger2.debug(TAG, "containerWidth=" + containerWidth + " appViewWidth="
                    + appViewWidth + " marginM=" + marginM
                    + " rect.left=" + ScreenUiHelper.getLayoutPaddingOffsetStart(activity)
                    + " rect.right=" + ScreenUiHelper.getLayoutPaddingOffsetEnd(activity));
        }

        return containerWidth / (appViewWidth + space + marginM);
    }

    /**
     * The enter button sends event code 2 with no list, the same event handleBackPress sends.
     */
    private void bindEnterButton() {
        HwButton hwButton = (HwButton) rootView.findViewById(R.id.enter_button);
        hwButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (essentialAppPresenter != null) {
                    essentialAppPresenter.notifyEvent(2, null, 0);
                }
            }
        });
    }

    /**
     * The stub and button layout are looked up here because initData, which runs next, may call
     * showAppList, and that method uses both. The first button update shows the count of any
     * selection already restored.
     */
    private void initViews() {
        addBottomNavigationView();
        dataViewStub = (ViewStub) rootView.findViewById(R.id.essentialapp_data_view);
        buttonLayout = (LinearLayout) rootView.findViewById(R.id.ll_button);
        installButtonHelper.updateInstallButton();
        bindEnterButton();
    }

    /**
     * Adds or removes by equals, then refreshes the button label and state. ArrayList.remove drops
     * only the first matching entry.
     */
    @Override
    public void onAppSelectionChanged(OneAppInfoBean appInfo, boolean selected) {
        if (selected) {
            selectedApps.add(appInfo);
        } else {
            selectedApps.remove(appInfo);
        }
        installButtonHelper.updateInstallButton();
    }

    @Override
    public boolean isAppSelected(OneAppInfoBean appInfo) {
        // Membership is decided by OneAppInfoBean.equals, in the list currently held.
        return selectedApps.contains(appInfo);
    }

    /**
     * Back.
     *
     * @return true if event is consumed.
     */
    public boolean handleBackPress() {
        // Always consumes the press, leaving the reaction to the presenter through event code 2.
        essentialAppPresenter.notifyEvent(2, null,
                0);

        return true;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Context context = getContext();
        // If the grid has data, only the columns and spacing are recomputed, and only when the
        // grid was built. With no data and no loading view active (a null loadingController),
        // event code 3 is sent instead. Exposure is refreshed in every case.
        EssentialAppDataBean dataBean = (dataSource != null) ? dataSource.getData() : null;
        List<OneAppInfoBean> dataList = (dataBean != null) ? dataBean.getTopApps() : null;
        if (context != null && dataList != null && !dataList.isEmpty()) {
            if (layoutManager != null && recyclerView != null) {
                updateItemDecoration();
            }
        } else if (essentialAppPresenter != null && loadingController == null) {
            essentialAppPresenter.notifyEvent(3, null, 0);
        }

        if (exposureHelper != null) {
            exposureHelper.refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container.
        rootView = inflater.inflate(R.layout.essentialapp_layout, container, false);
        ScreenUiHelper.setViewLayoutPaddingFindViewById(rootView, R.id.button_layout);
        // Views must be looked up before initData, since initData may build the list right away.
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.info(TAG, "onDestroy");
        // The flag is set first so a pending load result stops acting even while bitmaps are being
        // freed.
        isDestroyed = true;
        if (adapter != null) {
            Collection<WeakReference<Bitmap>> bitmaps = adapter.getRecycledBitmaps();
            // References may already be cleared or their bitmaps already recycled; both are
            // skipped so each live bitmap is recycled at most once.
            for (WeakReference<Bitmap> bitmapWeakReference : bitmaps) {
                Bitmap bitmap = bitmapWeakReference.get();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } else {
            Logger2.warn(TAG, "essentialAppDataAdapter is null");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (essentialAppPresenter != null) {
            // Pause and resume are forwarded to the presenter and exposure helper with the current
            // context.
            essentialAppPresenter.pause(getContext());
        }
        if (exposureHelper != null) {
            exposureHelper.onPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (essentialAppPresenter != null) {
            essentialAppPresenter.resume(getContext());
        }
        if (exposureHelper != null) {
            exposureHelper.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (exposureHelper != null) {
            exposureHelper.onStop();
        }
    }

    /**
     * Loading helpers share the fragment's loadingController field. A null value there means no
     * loading view is active, which onConfigurationChanged relies on.
     */
    private class LoadingHelper {
        private void hideLoading() {
            if (loadingController != null) {
                loadingController.setVisibility(View.GONE);
                // Nulling the controller makes the next showLoading build and attach a fresh one.
                loadingController = null;
            }
        }

        private void showLoading() {
            // The controller is created lazily on the loading pager. Its retry button starts a new
            // load, which creates a new helper but reuses this controller while it is still set.
            if (loadingController == null) {
                loadingController = new DefaultLoadingController();
                loadingController.attach(rootView.findViewById(R.id.essentialapp_loadingPager));
                loadingController.setRetryClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dataLoader.loadData();
                    }
                });
            }

            loadingController.setVisibility(View.VISIBLE);
        }
    }

    private class DataLoader {
        /**
         * Does nothing without a presenter. Otherwise it requests data with a callback, then shows
         * the loading view.
         */
        private void loadData() {
            if (essentialAppPresenter != null) {
                FragmentActivity activity = getActivity();
                LoadingHelper loadingHelper = new LoadingHelper();
                essentialAppPresenter.loadData(activity,
                        new EssentialAppPresenter.LoadCallback() {
                            @Override
                            public void onResult(EssentialAppDataBean data, int rtnCode) {
                                // Results after onDestroy are dropped. Otherwise the loading view
                                // is hidden before the result code is checked, on both the error
                                // path and the success path.
                                if (!isDestroyed) {
                                    loadingHelper.hideLoading();

                                    // A non-zero code is passed on as event code 4 with that code,
                                    // and no data is stored.
                                    if (rtnCode != 0) {
                                        Logger2.info(TAG, "notifyResult EVENT_NET_ERR");
                                        essentialAppPresenter.notifyEvent(4, null, rtnCode);

                                        return;
                                    }
                                    if (dataSource != null) {
                                        dataSource.setData(data);
                                        // The data source becomes the owner of the selection after
                                        // new data is stored, so the fragment switches to its list
                                        // before the grid is shown.
                                        selectedApps = dataSource.getSelectedApps();
                                        installButtonHelper.showAppList();
                                    } else {
                                        essentialAppPresenter.notifyEvent(3, null, 0);
                                    }
                                }
                            }

                            @Override
                            public void onFinish() {
                                // The presenter's finish callback closes the host activity, if the
                                // fragment is still attached.
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.finish();
                                }
                            }
                        });

                loadingHelper.showLoading();
            }
        }
    }

    private class InstallButtonHelper {
        /**
         * Returns quietly when the layout has no install button. The label is formatted with the
         * count; a count of 0 disables clicks and halves the alpha, and any other count restores
         * both and attaches the listener.
         */
        private void updateInstallButton() {
            HwButton installBtn = rootView.findViewById(R.id.install_button);
            if (installBtn == null) {
                return;
            }
            int count = selectedApps.size();
            installBtn.setText(getString(R.string.essentialapp_install_btn, count));
            if (count == 0) {
                installBtn.setClickable(false);
                installBtn.setAlpha(0.5F);
            } else {
                installBtn.setAlpha(1.0F);
                installBtn.setClickable(true);
                installBtn.setOnClickListener(installClickListener);
            }
        }

        private void showAppList() {
            // Builds the grid only when attached and the data source has a non-empty top-app list.
            // An empty list sends event code 3 instead.
            Context context = getContext();
            if (context == null) {
                return;
            }
            EssentialAppDataBean dataBean = (dataSource != null) ? dataSource.getData() : null;
            List<OneAppInfoBean> dataList = (dataBean != null) ? dataBean.getTopApps() : null;
            if (dataList == null || dataList.isEmpty()) {
                if (essentialAppPresenter != null) {
                    essentialAppPresenter.notifyEvent(3, null, 0);
                }
                Logger2.error(TAG, "Data is empty");
                return;
            }
            // A changed service country stops here, before the preference flag is written and
            // before any view is inflated.
            if (ServiceCountryManager.getInstance().isServiceCountryChanged()) {
                Logger2.info(TAG, "is change service country");
                return;
            }
            FastAppPreferenceManager.getInstance(context).putBoolean("key_flag_essential_app", true);

            // ViewStub.inflate throws once the stub has already been replaced, so a repeat call
            // falls back to setting visibility.
            try {
                dataViewStub.inflate();
            } catch (Exception e) {
                dataViewStub.setVisibility(View.VISIBLE);
            }
            buttonLayout.setVisibility(View.VISIBLE);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.essentialapp_app_layout);
            // The layout manager must exist before updateItemDecoration, which sets its span
            // count.
            layoutManager = new GridLayoutManager(getContext(), calculateSpanCount(), GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);

            updateItemDecoration();

            adapter = new EssentialAppDataAdapter(getContext(), Glide.with(EssentialAppFragment.this));
            adapter.setSelectionListener(EssentialAppFragment.this);
            // Each exposure id is derived from the adapter item at the given position by
            // AppInfoConverter.
            exposureHelper.bind(recyclerView, adapter, new ExposureIdProvider() {
                @Override
                public String getExposureId(int position) {
                    return AppInfoConverter.convert((Object) adapter.getItem(position));
                }
            });
            adapter.setPerformanceMonitor(exposureHelper);
            recyclerView.setAdapter(adapter);
            // The adapter is attached before its data is set. The button update at the end
            // reflects the selection adopted from the data source.
            adapter.setData(dataList);
            updateInstallButton();
        }
    }

    /**
     * Shifts each item by its column index times the spacing, mirrored for right-to-left layouts.
     */
    private class ColumnSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        private int spanCount;

        public ColumnSpacingDecoration(int spacing, int spanCount) {
            this.spacing = spacing;
            this.spanCount = spanCount;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        public void setSpacing(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Column is the adapter position modulo spanCount. With 5 columns and spacing 6,
            // position 7 is column 2 and gets a start offset of 12. In RTL that offset goes to the
            // right side instead of the left.
            int column = parent.getChildAdapterPosition(view) % spanCount;
            if (view.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                outRect.right = column * spacing;
                return;
            }
            outRect.left = column * spacing;
        }
    }
}
