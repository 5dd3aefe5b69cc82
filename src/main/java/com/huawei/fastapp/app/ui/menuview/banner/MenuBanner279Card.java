/*
 * Shows a horizontally paged banner of app entries and reports the entry on screen to an exposure
 * manager. initViews inflates the layout, gives the ViewPager an empty BannerPagerAdapter and
 * builds a BannerExposureTask around both. bindData(CardBean2) then keeps the AppInfoBean3 items,
 * sizes the banner for the device and orientation, and hands the items to the adapter. While the
 * ViewPager is attached, a single-thread scheduler runs the task every 995 ms. On detach or
 * release the task makes one final report, its last id is cleared and the schedule is cancelled.
 * createContent must run before bindData, which returns early while the adapter is still null.
 */
package com.huawei.fastapp.app.ui.menuview.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppInfoBean3;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.BannerPagerAdapter;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.ExposureManager3;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.ListUtils2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.UnionMenuExposureManager;
import com.huawei.fastapp.app.ui.menuview.card.MenuBaseCard;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MenuBanner279Card extends MenuBaseCard {
    public static final String TAG = "MenuBanner279Card";

    public static final double DEFAULT_BANNER_RATIO = 0.333;

    public static final float HALF = 0.5F;

    public static final int SCROLL_DURATION = 700;

    /**
     * Periodic job that decides on each tick whether the banner's current entry starts or ends an
     * exposure record. lastExposedId holds the detail id from the previous report, and
     * lastExposeTime holds the time of the last detach or release report. The pager and adapter
     * are read from the view only in the constructor. Both stay null, and every report is skipped,
     * unless the view is a ViewPager that already holds a BannerPagerAdapter.
     */
    public static class BannerExposureTask extends TimerTask {
        public UnionMenuExposureManager exposure;
        public ViewPager viewPager;
        public long lastExposeTime = 0;
        public String lastExposedId = "";
        public BannerPagerAdapter adapter;

        public BannerExposureTask(View view, UnionMenuExposureManager exposure) {
            if (view instanceof ViewPager) {
                viewPager = (ViewPager) view;
                if (viewPager.getAdapter() instanceof BannerPagerAdapter) {
                    adapter = (BannerPagerAdapter) viewPager.getAdapter();
                }

            }
            this.exposure = exposure;
        }

        /**
         * True once at least 995 ms have passed since the last detach or release report. For example, with the last
         * report at 10 000, a check at 10 994 is false and one at 10 995 is true. A scheduled tick
         * soon after a detach or release report is therefore skipped.
         */
        public boolean shouldExpose() {
            return System.currentTimeMillis() - lastExposeTime - 995L >= 0;
        }

        /**
         * Reports only when at least half of the pager is visible. A current entry whose id
         * differs from lastExposedId starts an exposure. Once started, every later report on that
         * same entry takes the end branch, updating its percent and ending it again. On a pad in
         * landscape the following entry is started as well. parentDetach marks the final report
         * from release or detach: it stamps lastExposeTime and, on the end branch, also ends the
         * following entry.
         */
        public synchronized void exposeCurrent(boolean parentDetach) {
            if (viewPager == null || adapter == null || exposure == null) {
                return;
            }
            if (parentDetach) {
                lastExposeTime = System.currentTimeMillis();
            }
            int exposurePercent = ExposureManager3.getVisibleRatio(viewPager);
            FastLogUtils.d(TAG, " exposure percent :" + exposurePercent);
            if (exposurePercent >= 50) {
                // The modulo keeps the index inside the item list; for example, real position 7
                // with 3 items gives index 1.
                int realCurrent = adapter.getRealPosition() % adapter.getItems().size();
                AppInfoBean3 appInfo = (AppInfoBean3) adapter.getItems().get(realCurrent);
                if (appInfo.getDetailId().equals(lastExposedId)) {
                    FastLogUtils.d(TAG, " exposure end :" + adapter.getRealPosition());
                    exposure.updateExposurePercent(lastExposedId, exposurePercent);
                    exposure.endExposure(lastExposedId, false, "unionMenu");
                    FastLogUtils.d(TAG, " exposure detail id :" + lastExposedId);
                    if (parentDetach) {
                        // Wrapped the same way from getRealPosition; for example, real position 2
                        // with 3 items gives index 0.
                        int realPosition = (adapter.getRealPosition() + 1) % adapter.getItems().size();
                        exposure.endExposure(((AppInfoBean3) adapter.getItems().get(realPosition)).getDetailId(),
                                false, "unionMenu");
                    }

                } else {
                    FastLogUtils.d(TAG, " exposure start :" + adapter.getRealPosition());
                    exposure.startExposure(appInfo.getDetailId(), adapter.getRealPosition(),
                            adapter.getLayoutId(), "banner279card");
                    exposure.updateExposurePercent(appInfo.getDetailId(), exposurePercent);
                }
                // The extra entry is started only on scheduled ticks, never on the final
                // parentDetach report.
                if (!parentDetach && DeviceSession.getInstance().isPadDevice() && ScreenUiHelper.isScreenLandscape(adapter.context)) {
                    int nextIndex = realCurrent + 1;
                    // Wraps past the end: with 4 items and current index 3, the next index becomes
                    // 0.
                    if (nextIndex == adapter.getItems().size()) {
                        nextIndex = 0;
                    }
                    String nextDetailId = ((AppInfoBean3) adapter.getItems().get(nextIndex)).getDetailId();
                    exposure.startExposure(nextDetailId, nextIndex,
                            adapter.getLayoutId(), "banner279card");
                    exposure.updateExposurePercent(nextDetailId, exposurePercent);
                }
                // Stored on both branches, so the next report compares against the entry that was
                // current now.
                lastExposedId = appInfo.getDetailId();
            }
        }

        /**
         * A task that throws stops a fixed-rate ScheduledExecutorService from running it again, so
         * exceptions are swallowed and the next tick still runs. A tick within 995 ms of a detach
         * or release report returns without reporting.
         */
        @Override
        public synchronized void run() {
            try {
                if (!shouldExpose()) {
                    return;
                }
                exposeCurrent(false);
            } catch (Exception e) {
            }
        }
    }

    public ViewPager viewPager;

    /**
     * Handle of the fixed-rate schedule; set on attach, then cancelled and cleared on detach or
     * release.
     */
    public ScheduledFuture exposureFuture;
    /**
     * Created once in initViews and shared by the attach listener and release, which both lock it.
     */
    public BannerExposureTask exposureTask;
    public BannerPagerAdapter adapter = null;

    public FastTopBannerIndicator mFastTopBannerIndicator = null;
    public Context context3;

    public RelativeLayout bannerContainer = null;

    public MenuBanner279Card(Context context) {
        super(context);
        this.context3 = context;
    }

    /**
     * The indicator is first bound at position 0; bindData later rebinds it with the item count
     * when the data changes.
     */
    @Override
    public void createContent(ViewGroup root, ViewGroup rightImageView) {
        initViews(root);
        mFastTopBannerIndicator.setViewPager(viewPager, 0);
    }

    /**
     * Sends the final report while holding the task's lock, so it cannot interleave with a tick.
     * It then clears lastExposedId, so the next report starts the current entry afresh.
     * cancel(false) lets a running tick finish. The executor itself is shut down only by the
     * detach callback.
     */
    @Override
    public void release() {
        if (exposureTask != null) {
            synchronized (exposureTask) {
                exposureTask.exposeCurrent(true);
                exposureTask.lastExposedId = "";
            }
        }
        if (exposureFuture != null) {
            exposureFuture.cancel(false);
            exposureFuture = null;
        }
    }

    /**
     * Returns early for a null model or context, before createContent has made the adapter, or for
     * an empty data list. Items that are not AppInfoBean3 are dropped. The ids are set and the
     * layout is resized before the items are bound.
     */
    @Override
    public void bindData(CardBean2 model, ViewGroup imgeFlowView) {
        super.bindData(model, imgeFlowView);
        if (model == null || context3 == null) {
            return;
        }
        if (adapter == null) {
            return;
        }
        if (ListUtils2.isEmpty(model.getDataList())) {
            return;
        }
        List<AppInfoBean3> appInfoBean3List = new ArrayList<AppInfoBean3>();
        for (Object object : model.getDataList()) {
            if (object instanceof AppInfoBean3) {
                appInfoBean3List.add((AppInfoBean3) object);
            }
        }
        adapter.setCardId(model.getCardId());
        adapter.setLayoutId(model.getLayoutId());
        updateLayout(getBannerRatio());
        bindData(appInfoBean3List, adapter);
    }

    /**
     * bHeight is a height-to-width ratio. On a pad in landscape the half-width layout is used and
     * container touches go to the pager. Otherwise the indicator is shown and the banner spans the
     * screen width less the screen paddings.
     */
    public void updateLayout(double bHeight) {
        if (DeviceSession.getInstance().isPadDevice() && ScreenUiHelper.isScreenLandscape(context3)) {
            setupTouchListener();
            applyLandscapeLayout(bHeight);
        } else {
            mFastTopBannerIndicator.setFromFirstPosition(false);
            mFastTopBannerIndicator.setVisibility(View.VISIBLE);
            adapter.setFromFirstPosition(false);
            if (bannerContainer != null) {
                ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
                int realWidth = ScreenUtils2.getRealScreenWidth(context3);
                RelativeLayout.LayoutParams viewPagerParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                int paddingStart = ScreenUiHelper.getScreenPaddingStart(context3);
                int paddingEnd = ScreenUiHelper.getScreenPaddingEnd(context3);
                int imgWidth = (int) (realWidth + 0.5F) - paddingStart - paddingEnd;

                // Example: real width 1080 with paddings of 48 each gives imgWidth 984 and height
                // (int)(984 × 0.333 + 0.5) = 328.
                int bannerHeight = (int) (imgWidth * bHeight + 0.5);
                layoutParams.height = bannerHeight;
                FastLogUtils.d(TAG, "realWidth = " + realWidth + " , imgWidth = " + imgWidth);
                FastLogUtils.d(TAG, "layoutParams = " + layoutParams.width + " , bHeight = " + layoutParams.height);
                // The pager is inset by half of each screen padding, which is 24 px per side for
                // the example paddings.
                viewPagerParams.leftMargin = paddingStart / 2;
                viewPagerParams.rightMargin = paddingEnd / 2;
                bannerContainer.setLayoutParams(layoutParams);
                viewPager.setLayoutParams(viewPagerParams);
            }
        }
    }

    /**
     * Same value as DEFAULT_BANNER_RATIO; bindData passes it to updateLayout as the
     * height-to-width ratio.
     */
    public double getBannerRatio() {
        return 0.333;
    }

    /**
     * The adapter must be set on the pager before the exposure task is built, because the task
     * reads the adapter from the pager only in its constructor.
     */
    public void initViews(ViewGroup root) {
        View mView = LayoutInflater.from(context3).inflate(R.layout.menu_banner287card, null);
        root.addView(mView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        mFastTopBannerIndicator = (FastTopBannerIndicator) mView.findViewById(
                R.id.viewflow_indic_outerlayout_id);
        mFastTopBannerIndicator.setIsNeedChangeViewPagerScrollDuration(true);
        // Same value as SCROLL_DURATION.
        mFastTopBannerIndicator.setScrollDuration(700);
        viewPager = (ViewPager) mView.findViewById(R.id.viewflow_pager_id);
        adapter = new BannerPagerAdapter(context3, new ArrayList());
        viewPager.setAdapter(adapter);
        mFastTopBannerIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected position is passed to the adapter only once it holds items.
                if (adapter != null && !adapter.getItems().isEmpty()) {
                    adapter.setCurrentPosition(position);
                }
                FastLogUtils.d(TAG, "onPageSelected position :" + position
                        + " view: " + ExposureManager3.getVisibleRatio(viewPager));
            }


            @Override
            public void onPageScrollStateChanged(int state) {
                FastLogUtils.d(TAG, "onPageScrollStateChanged state :" + state);
            }
        });
        bannerContainer = (RelativeLayout) mView.findViewById(R.id.viewpager_container_framelayout_id);
        ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
        // Margins are set only when the container sits in a RelativeLayout; the 8 dp value is
        // converted to pixels for the screen density.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) layoutParams;
            frameLayoutParams.topMargin = UiMetricsHelper.dpToPx(context3, 8);
            frameLayoutParams.bottomMargin = UiMetricsHelper.dpToPx(context3, 8);
            bannerContainer.setLayoutParams(layoutParams);
        }
        // The task keeps the exposure reference as it stands at this point.
        exposureTask = new BannerExposureTask(viewPager, exposure);

        View.OnAttachStateChangeListener attachStateChangeListener = new View.OnAttachStateChangeListener() {
            private ScheduledExecutorService service;

            @Override
            public void onViewAttachedToWindow(View v) {
                // A new single-thread scheduler is made on every attach and shut down on detach,
                // so each attached period has its own thread.
                service = new ScheduledThreadPoolExecutor(1);
                // The first tick comes 100 ms after attach and then every 995 ms, which matches
                // the 995 ms gap that shouldExpose requires.
                exposureFuture = service.scheduleAtFixedRate(exposureTask, 100, 995L, TimeUnit.MILLISECONDS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The same teardown as release(), then the scheduler is shut down.
                synchronized (exposureTask) {
                    exposureTask.exposeCurrent(true);
                    exposureTask.lastExposedId = "";
                }
                if (exposureFuture != null) {
                    exposureFuture.cancel(false);
                    exposureFuture = null;
                }
                // shutdown accepts no new work; the field is cleared so the next attach makes a
                // fresh scheduler.
                if (service != null) {
                    service.shutdown();
                    service = null;
                }
            }
        };
        viewPager.removeOnAttachStateChangeListener(attachStateChangeListener);
        viewPager.addOnAttachStateChangeListener(attachStateChangeListener);
    }

    /**
     * @param appInfoBeans app infos
     * @param adapter5 adapter
     */
    public void bindData(List<AppInfoBean3> appInfoBeans, BannerPagerAdapter adapter5) {
        // Outside phone portrait three pages on each side of the current one are kept alive; in
        // phone portrait, two.
        if (!UiMetricsHelper.isPhonePortrait(context3)) {
            viewPager.setOffscreenPageLimit(3);
        } else {
            viewPager.setOffscreenPageLimit(2);
        }

        if (mFastTopBannerIndicator != null) {
            // The adapter is kept as the indicator's tag.
            mFastTopBannerIndicator.setTag(adapter5);
        }
        if (adapter5.getCount() > 0) {
            // Only when updateData returns true is the indicator rebound with the item count and
            // the pager moved, without animation, to the indicator's initial position.
            if (adapter5.updateData(appInfoBeans)) {
                int realPosition = appInfoBeans.size();
                mFastTopBannerIndicator.setViewPager(viewPager, realPosition);
                viewPager.setCurrentItem(mFastTopBannerIndicator.getInitPosition(), false);
            }
        }
        if (mFastTopBannerIndicator != null) {
            // Runs on every call, so the indicator refreshes even when updateData returned false.
            mFastTopBannerIndicator.updateCurrentPage();
        }
    }

    /**
     * In landscape the pager is inset to one half of the width. Forwarding the container's touches
     * lets swipes anywhere in the container move it, and the return value says whether the pager
     * consumed the event.
     */
    public final void setupTouchListener() {
        bannerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Hides the indicator and sets the indicator and the adapter to start from the first position.
     * The pager goes in the right half when FormatUtils reports a tablet, otherwise in the left
     * half. Example: width 2560 and margin 24 give bannerWidth 1256, and a tablet gets left margin
     * 1280 and right margin 24. With a column width of 40, imgWidth is 1216 and the height is
     * (int)(1216 × 0.333 + 0.5) = 405.
     */
    public final void applyLandscapeLayout(double factorBanner) {
        mFastTopBannerIndicator.setVisibility(View.GONE);
        mFastTopBannerIndicator.setFromFirstPosition(true);
        adapter.setFromFirstPosition(true);
        if (viewPager != null && viewPager.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            int realWidth = ScreenUtils2.getRealScreenWidth(context3);
            boolean isPad = FormatUtils.isTablet(ApplicationWrapper.d().b());
            int margin = (int) context3.getResources().getDimension(R.dimen.card_landscape_with_line_margin);
            int bannerWidth = (realWidth - margin * 2) / 2;
            if (isPad) {
                layoutParams.leftMargin = realWidth / 2;
                layoutParams.rightMargin = margin;
            } else {
                layoutParams.leftMargin = margin;
                layoutParams.rightMargin = realWidth / 2;
            }
            FastLogUtils.d(TAG, "bannerWidth = " + bannerWidth);
            if (bannerContainer != null) {
                ViewGroup.LayoutParams containerParams = bannerContainer.getLayoutParams();
                int lineWidth = (int) context3.getResources().getDimension(com.huawei.hmf.md.spec.grid.R.dimen.harmony_col_width_12);
                int imgWidth = bannerWidth - lineWidth;

                int bannerHeight = (int) (imgWidth * factorBanner + 0.5);
                containerParams.height = bannerHeight;
                FastLogUtils.d(TAG, "imgWidth = " + imgWidth + " , bannerHeight = " + bannerHeight);
                FastLogUtils.d(TAG, "layoutParams = " + containerParams.width + " , bHeight = " + containerParams.height);
                bannerContainer.setLayoutParams(containerParams);
            }
            viewPager.setLayoutParams(layoutParams);
        }
    }
}
