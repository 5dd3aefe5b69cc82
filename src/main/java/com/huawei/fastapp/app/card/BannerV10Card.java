/*
 * Shows a paged banner carousel inside a dist card and records how long and how visibly each
 * banner page was seen. bindCard finds the views and attaches an empty BannerPagerAdapter. setData
 * then sizes the layout through applyLayout with the ratio from getRatio, and fills the adapter
 * through bindData. Exposure is tracked in shared state: currentDetailId, the exposure begin time
 * and the area percent. The page-change listener, onViewAttachedToWindow and
 * onViewDetachedFromWindow read and reset this state, and the setters copy it into the bean.
 * Clicks come back through BannerCardListener, and cardVersion chooses which view tags are read
 * and which card object is sent to the event listener.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RelativeLayout;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseDetailResponse;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.cardkit.card.AbsCard;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.ApiLevel;
import com.huawei.fastapp.AccessibilityHelper;
import com.huawei.fastapp.ActionCallbacks;
import com.huawei.fastapp.ActivityUtils;
import com.huawei.fastapp.AnalyticStepTracker;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.DeviceSession;
import com.huawei.fastapp.BannerPagerAdapter;
import com.huawei.fastapp.BooleanParser;
import com.huawei.fastapp.CardCache;
import com.huawei.fastapp.CardExposureHelper;
import com.huawei.fastapp.FormatUtils;
import com.huawei.fastapp.ListUtils3;
import com.huawei.fastapp.NewDotsPageChangeListener;
import com.huawei.fastapp.R;
import com.huawei.fastapp.StringUtils2;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.fastapp.ViewUtils3;
import com.huawei.fastapp.app.card.bean.BannerV10CardBean;
import com.huawei.fastapp.app.card.bean.BannerV10ListCardBean;
import com.huawei.fastapp.app.card.widget.topbanner.NewDotsViewPager;
import com.huawei.fastapp.app.ui.menuview.banner.FastTopBannerIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

public class BannerV10Card extends BaseDistCard {
    public static final String TAG = "BannerV10Card";

    /**
     * Handed to the indicator in initViews as its page-change scroll duration.
     */
    public static final int SCROLL_DURATION = 700;

    /**
     * Carousel interval that is restored when accessibility focus leaves the pager; while the
     * pager is focused the interval is set to 0.
     */
    public static final int CAROUSEL_INTERVAL = 5000;

    public static final int START_POSITION = 0;

    public static final double PAD_RATIO = 0.7D;

    public static final float MARGIN_SCALE = 0.5F;

    /**
     * Height-to-width factor returned by getRatio. In portrait, a 1080 px screen with 48 px
     * paddings on each side gives (1080 - 96) * 0.429 + 0.5 = 422.6, which truncates to a 422 px
     * banner height.
     */
    public static final double PHONE_RATIO = 0.429D;

    public Context context;

    public NewDotsViewPager viewPager = null;

    public FastTopBannerIndicator indicator = null;

    public BannerPagerAdapter adapter = null;

    /**
     * Held weakly, so notifyCardClick does nothing if setEventListener was never called or the
     * listener has been collected.
     */
    public WeakReference<CardEventListener> eventListenerRef;

    /**
     * Future of the exposure task scheduled in onViewAttachedToWindow; onViewDetachedFromWindow
     * cancels it when the exposure lasted under 995 ms, and always clears it after reporting.
     */
    public ScheduledFuture autoScrollFuture;

    public RelativeLayout bannerContainer = null;

    /**
     * Detail id of the banner whose exposure is being timed; while it is empty, no exposure record
     * is written on page change or detach.
     */
    public String currentDetailId;

    /**
     * True while the pager holds accessibility focus; announcePage speaks only in this state.
     */
    public boolean scrollPaused;

    public ApiLevel cardVersion = ApiLevel.V10;

    /**
     * Set on attach and in setData; 0 means unset, and detach resets it to 0 after a report.
     */
    public long lastAttachTime = 0;

    public NewDotsPageChangeListener pageListener;

    /**
     * Created with a weak reference to this card, so the adapter holding the callback does not
     * keep the card reachable.
     */
    public final BannerCardListener callback = new BannerCardListener(new WeakReference<BannerV10Card>(this));

    public BannerV10Card(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Narrows the pager to a slice of the screen by setting its margins, hides the indicator and
     * switches the adapter to compact mode. The indicator and adapter are used before the
     * viewPager null check, so bindCard must have run first. Example: a 2560 px screen with a
     * start padding of 32 gives a margin of 24 and a third-width banner of (2560 - 48) / 3 = 837.
     * On a tablet this yields rightMargin 24 and leftMargin 2560 - 837 - 24 = 1699, placing the
     * pager at the right edge.
     */
    public final void applyLandscapeLayout(double ratio, double heightPercentage) {
        indicator.setVisibility(View.GONE);
        indicator.setFromFirstPosition(true);
        adapter.setCompact(true);
        if (viewPager == null) {
            return;
        }
        ViewGroup.LayoutParams params2 = viewPager.getLayoutParams();
        // With any other kind of layout params, the pager and container are left unchanged.
        if (params2 instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
            int screenWidth = ScreenUiHelper.getScreenWidth(context);
            boolean isPad = FormatUtils.isTablet(ApplicationWrapper.d().b());
            int margin = ScreenUiHelper.getScreenPaddingStart(context) * 3 / 4;
            int bannerWidth;
            // Pad landscape shows the banner in one third of the width, otherwise in one half
            if (ScreenUiHelper.isScreenLandscape(context) && DeviceSession.getInstance().isPadDevice()) {
                bannerWidth = (screenWidth - margin * 2) / 3;
                // isPad comes from FormatUtils.isTablet, while the branch above uses
                // DeviceSession; when it is true the pager is anchored to the right edge,
                // otherwise to the left.
                if (isPad) {
                    rlp.rightMargin = margin;
                    rlp.leftMargin = screenWidth - bannerWidth - margin;
                } else {
                    rlp.leftMargin = margin;
                    rlp.rightMargin = screenWidth - margin - bannerWidth;
                }
            } else {
                // Example: on a 1080 px screen with margin 24, bannerWidth is (1080 - 48) / 2 =
                // 516. A tablet then gets leftMargin 540 and rightMargin 24.
                bannerWidth = (screenWidth - margin * 2) / 2;
                if (isPad) {
                    rlp.leftMargin = screenWidth / 2;
                    rlp.rightMargin = margin;
                } else {
                    rlp.leftMargin = margin;
                    rlp.rightMargin = screenWidth / 2;
                }
            }
            AppLogger.info(TAG, "bannerWidth = " + bannerWidth);
            if (bannerContainer != null) {
                ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
                int height;
                int[] screenPadding = adapter.getScreenPadding();
                // Adding 0.5 before the int cast rounds to the nearest pixel. For example, (837 -
                // 16 - 16) * 0.429 + 0.5 = 345.8, which becomes 345.
                height = (int) ((bannerWidth - screenPadding[0] - screenPadding[1]) * heightPercentage + 0.5D);
                layoutParams.height = height;
                // The same computed height goes to the adapter, the pager and the container, so
                // all three agree.
                adapter.setBannerWidth(height);
                viewPager.setHeight(height);
                bannerContainer.setLayoutParams(layoutParams);
            }
            viewPager.setLayoutParams(rlp);
        }
    }

    /**
     * initViews must run first because it assigns viewPager and indicator. The adapter starts with
     * an empty list, and banners arrive later through updateBanners in bindData.
     */
    @Override
    public BaseCard bindCard(View view) {
        initViews(view);
        adapter = new BannerPagerAdapter(cardVersion, context, new ArrayList<>(), new WeakReference<>(callback));
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager, START_POSITION);
        setContainer(view);
        return this;
    }

    /**
     * A value of 0 triggers a fresh measurement of the container's visible share, which is stored
     * here and in the bean. A value of -1 falls back to the bean. For example, a base of 0 with
     * the container 60% visible stores and returns 60.
     */
    @Override
    public int getExposureAreaPercent() {
        if (super.getExposureAreaPercent() == 0 && getContainer() != null) {
            setExposureAreaPercent(ViewUtils3.getVisiblePercent(getContainer()));
        }

        if (super.getExposureAreaPercent() != -1) {
            return super.getExposureAreaPercent();
        } else {
            if (bean != null) {
                return bean.getExposureAreaPercent();
            }
            return -1;
        }
    }

    /**
     * A begin time of 0 counts as unset, so the bean's card show time is used instead.
     */
    @Override
    public long getExposureBeginTime() {
        if (super.getExposureBeginTime() != 0) {
            return super.getExposureBeginTime();
        } else if (bean != null) {
            return bean.getCardShowTime();
        } else {
            return 0;
        }
    }

    /**
     * Pad devices, foldables in full-screen mode and landscape screens get the narrowed layout
     * with touch forwarding. Portrait phones get a full-width pager with a visible indicator and a
     * height of (screen width - start padding - end padding) * ratio, rounded.
     */
    public void applyLayout(double ratioPercentage) {
        boolean isPadMode = DeviceSession.getInstance().isPadDevice()
                || DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode();
        if (isPadMode) {
            setupTouchForwarding();

            AppLogger.info(TAG, "Pad mode");
            double ratio = PAD_RATIO;
            applyLandscapeLayout(ratio, ratioPercentage);
        } else if (ScreenUiHelper.isScreenLandscape(context)) {
            setupTouchForwarding();

            AppLogger.info(TAG, "Landscape mode");
            double ratio = PAD_RATIO;
            applyLandscapeLayout(ratio, ratioPercentage);
        } else {
            indicator.setFromFirstPosition(false);
            indicator.setVisibility(View.VISIBLE);
            adapter.setCompact(false);

            if (bannerContainer != null) {
                ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
                int realWidth = ScreenUiHelper.getScreenWidth(context);
                int spaceWidthRatio;
                // Adding 0.5f to an int and truncating gives back the same width, so this is just
                // the screen width.
                spaceWidthRatio = (int)(realWidth + 0.5f);
                ViewGroup.LayoutParams params = viewPager.getLayoutParams();
                // This is an unchecked cast, so the pager's layout params must be RelativeLayout
                // params in this branch.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
                int paddingLeft = ScreenUiHelper.getScreenPaddingStart(context);
                int paddingRight = ScreenUiHelper.getScreenPaddingEnd(context);
                AppLogger.info(TAG, "realWidth = " + realWidth + " , layoutWidth = " + layoutParams.width);
                layoutParams.height = (int) ((spaceWidthRatio - paddingLeft - paddingRight) * ratioPercentage + 0.5D);
                adapter.setBannerWidth(layoutParams.height);
                // Half of each screen padding is used as the pager's side margin; a start padding
                // of 48 gives a leftMargin of 24.
                lp.leftMargin = paddingLeft / 2;
                lp.rightMargin = paddingRight / 2;
                bannerContainer.setLayoutParams(layoutParams);
                viewPager.setLayoutParams(lp);
            }
        }
    }

    /**
     * Passes event type 0 with the given card to the weakly held listener.
     */
    public final void notifyCardClick(AbsCard card) {
        CardEventListener listener = BooleanParser.getReferent(eventListenerRef);
        if (listener != null) {
            listener.onClick(0, card);
        }
    }

    public double getRatio() {
        return PHONE_RATIO;
    }

    /**
     * Finds the child whose position tag equals the pager's current item and returns that banner's
     * detail id as a one-element list. The scan stops at the first position match even when its
     * data tag is not a BannerV10CardBean. If nothing matches, the result is an empty list. V11
     * reads its own pair of tag ids.
     */
    public ArrayList<String> getVisibleDetailIds() {
        if (viewPager != null) {
            int curItem = viewPager.getCurrentItem();
            int childCount = viewPager.getChildCount();
            for (int index = 0; index < childCount; ++index) {
                View childView = viewPager.getChildAt(index);
                if (null == childView) {
                    continue;
                }
                Object itemTag = childView.getTag(R.id.banner_array_tag);
                Object itemCard = childView.getTag(R.id.banner_data_tag);
                if (ApiLevel.V11 == cardVersion) {
                    itemTag = childView.getTag(R.id.banner_array_tag11);
                    itemCard = childView.getTag(R.id.banner_data_tag11);
                }

                if ((itemTag instanceof Integer) && (curItem == ((Integer) itemTag))) {
                    if (itemCard instanceof BannerV10CardBean) {
                        ArrayList<String> list = new ArrayList<String>();
                        list.add(((BannerV10CardBean)itemCard).getDetailId_());
                        return list;
                    } else {
                        break;
                    }
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Tablets step backwards and phones step forwards, and both wrap to the indicator's initial
     * position. For example, a phone at 999 gets 1000, which is at least 1000, so the initial
     * position is returned; a tablet at 0 gets -1, which also wraps.
     */
    public final int computeNextPosition(int currentPosition) {
        int nextPosition;
        if (FormatUtils.isTablet(context)) {
            nextPosition = currentPosition - 1;
            if (nextPosition < START_POSITION) {
                nextPosition = indicator.getInitPosition();
            }
        } else {
            nextPosition = currentPosition + 1;
            if (nextPosition >= 1000) {
                nextPosition = indicator.getInitPosition();
            }
        }
        return nextPosition;
    }

    /**
     * Hit-tests the pager's children against the raw X of the last touch-down. The bounds are
     * inclusive, so a touch exactly on a shared edge goes to the child with the lower index. The
     * bean field is overwritten with the argument first, even when no child matches. V11 wraps the
     * tapped bean in a fresh BannerV11Card for the listener; V10 stores it in this card and passes
     * this card.
     */
    public void handleItemClick(CardBean bean) {
        this.bean = bean;
        if(viewPager == null) {
            return;
        }
        int lastTouchRawX = viewPager.getLastDownRawX();
        int childCount = viewPager.getChildCount();
        // Find the page under the last touch position
        for (int index = 0; index < childCount; ++index) {
            View childView = viewPager.getChildAt(index);
            int[] positions = new int[2];
            // Index 0 of the returned array is the child's left edge in screen coordinates, which
            // matches the raw touch X.
            childView.getLocationOnScreen(positions);
            if (lastTouchRawX >= positions[0] && lastTouchRawX <= positions[0] + childView.getWidth()) {
                Object itemTag = null;
                if (cardVersion == ApiLevel.V11) {
                    itemTag = childView.getTag(R.id.banner_data_tag11);
                }else{
                    itemTag = childView.getTag(R.id.banner_data_tag);
                }
                if (itemTag instanceof BannerV10CardBean) {
                    BannerV10CardBean cardBean = (BannerV10CardBean) itemTag;
                    cardBean.setCardShowTime(System.currentTimeMillis());

                    if (cardVersion == ApiLevel.V11) {
                        BannerV11Card card = new BannerV11Card(context);
                        card.bean = cardBean;
                        notifyCardClick(card);
                    } else {
                        this.bean = cardBean;
                        notifyCardClick(this);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onPullUpListViewScrolled() {
        // Re-measures the visible area while the enclosing list scrolls.
        CardExposureHelper.updateExposureArea(this);
    }

    /**
     * Starts a new exposure window: it clears earlier exposure data, restarts the timers, and
     * takes the detail id of the banner now shown. The area is marked -1 until a measurement is
     * stored.
     */
    @Override
    public void onViewAttachedToWindow() {
        CardExposureHelper.clearExposureData(this);
        long nowTime = System.currentTimeMillis();
        setExposureBeginTime(nowTime);
        lastAttachTime = nowTime;
        if (adapter != null && viewPager != null) {
            CardBean lastBean = adapter.getBanner(viewPager.getCurrentItem());
            if (lastBean != null && !TextUtils.isEmpty(lastBean.getDetailId_())) {
                currentDetailId = lastBean.getDetailId_();
            }
        }
        setExposureAreaPercent(-1);
        // The future is kept so that a detach within 995 ms can cancel the pending exposure task.
        autoScrollFuture = CardExposureHelper.createExposureTask(this).schedule();
        if (null != getBean()) {
            getBean().setStep(AnalyticStepTracker.getStep());
        }
    }

    /**
     * Reports only when at least 995 ms have passed since the last attach or setData. A
     * lastAttachTime of 0 is replaced by now, which gives a zero gap and no report. For example,
     * attaching at 10000 and detaching at 10500 reports nothing and keeps the attach time, while a
     * detach at 12000 reports. Both this method and the page listener call getBean() without
     * checking it, so a bean must already be bound.
     */
    @Override
    public void onViewDetachedFromWindow() {
        long currentTime = System.currentTimeMillis();
        if (lastAttachTime == 0) {
            lastAttachTime = currentTime;
        }
        if (currentTime - lastAttachTime >= 995L) {
            // Measured from the exposure begin time, which page changes may have moved past the
            // attach time.
            long duration = currentTime - getExposureBeginTime();
            setExposureEndTime(currentTime);
            if (duration < 995L) {
                if (autoScrollFuture != null) {
                    autoScrollFuture.cancel(false);
                    setExposureAreaPercent(-1);
                }
            }

            autoScrollFuture = null;
            if (!StringUtils2.isEmpty(currentDetailId)) {
                ExposureDetailInfo info = new ExposureDetailInfo(currentDetailId);
                info.setTime(duration);
                info.setArea(getExposureAreaPercent());
                if (!TextUtils.isEmpty(getBean().getLayoutName())) {
                    info.setExposureType(getBean().getLayoutName());
                } else {
                    info.setExposureType(getClass().getSimpleName());
                }
                CardExposureHelper.addExposureDetail(this, info);
            }
            // When no layout name is set, a default is chosen by card version before reporting.
            if (TextUtils.isEmpty(getBean().getLayoutName())) {
                if (cardVersion == ApiLevel.V10) {
                    getBean().setLayoutName("bannerv10card");
                } else {
                    getBean().setLayoutName("banner279card");
                }
            }
            getBean().getLayoutName();
            new StringBuilder().append("reportExposure\uff1a").append(exposureDetailInfos.toString());
            reportExposure();
            // Resetting to 0 means the next report needs a fresh attach or setData.
            lastAttachTime = 0;
        }
    }

    /**
     * Binds the indicator, the pager and the container, and installs a page listener. On each page
     * change, the listener closes the exposure record of the previous banner and opens one for the
     * new banner.
     */
    public void initViews(View view) {
        indicator = (FastTopBannerIndicator) view.findViewById(R.id.card_initializing_progress_bar);
        indicator.setIsNeedChangeViewPagerScrollDuration(true);
        indicator.setScrollDuration(SCROLL_DURATION);
        viewPager = (NewDotsViewPager) view.findViewById(R.id.bannerv8_card_fallback_viewpager);
        pageListener = new NewDotsPageChangeListener(context, viewPager, indicator, "", view) {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                long nowTime = System.currentTimeMillis();
                // The outgoing page's exposure is recorded before currentDetailId is switched to
                // the new page.
                if (!StringUtils2.isEmpty(currentDetailId)) {
                    ExposureDetailInfo info = new ExposureDetailInfo(currentDetailId);
                    long duration = nowTime - BannerV10Card.this.getExposureBeginTime();
                    BannerV10Card.this.setExposureEndTime(nowTime);
                    info.setTime(duration);
                    info.setArea(BannerV10Card.this.getExposureAreaPercent());
                    if (!TextUtils.isEmpty(BannerV10Card.this.getBean().getLayoutName())) {
                        info.setExposureType(BannerV10Card.this.getBean().getLayoutName());
                    } else {
                        info.setExposureType(BannerV10Card.this.getClass().getSimpleName());
                    }
                    BannerV10Card.this.addExposureDetailInfo(info);
                }

                if (adapter != null) {
                    CardBean bean = adapter.getBanner(position);
                    if (bean != null && !StringUtils2.isEmpty(bean.getDetailId_())) {
                        currentDetailId = bean.getDetailId_();
                        BannerV10Card.this.setExposureBeginTime(nowTime);
                        bean.setCardShowTime(nowTime);
                        int exposureAreaPercent = ViewUtils3.getVisiblePercent(BannerV10Card.this.getContainer());
                        // Clamps any negative measurement to -1, so -5 becomes -1.
                        exposureAreaPercent = Math.max(exposureAreaPercent, -1);
                        BannerV10Card.this.setExposureAreaPercent(exposureAreaPercent);
                    }
                }

                announcePage(position);
            }
        };
        indicator.setOnPageChangeListener(pageListener);
        // Phone portrait gets 8 dp side margins on the pager.
        if (UiMetricsHelper.isPhonePortrait(context)) {
            RelativeLayout.LayoutParams vpLayout = ActivityUtils.castTo(viewPager.getLayoutParams(), RelativeLayout.LayoutParams.class, false);
            vpLayout.leftMargin = UiMetricsHelper.dpToPx(context, 8);
            vpLayout.rightMargin = UiMetricsHelper.dpToPx(context, 8);
        }
        bannerContainer = (RelativeLayout) view.findViewById(R.id.card_root_container);
        ViewGroup.LayoutParams containerLayout = bannerContainer.getLayoutParams();
        if (containerLayout instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) containerLayout;
            containerLayoutParams.topMargin = UiMetricsHelper.dpToPx(context, 6);
            containerLayoutParams.bottomMargin = UiMetricsHelper.dpToPx(context, 6);
            bannerContainer.setLayoutParams(containerLayout);
        }
        // This must run after viewPager has been assigned, since the delegate is installed on it.
        setupAccessibility();
    }

    /**
     * Marks the pager as not scrollable and removes its scroll-forward action for accessibility
     * services. Focus events start and stop the auto scroll and switch the carousel interval
     * between CAROUSEL_INTERVAL and 0.
     */
    public final void setupAccessibility() {
        viewPager.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setScrollable(false);
                info.removeAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD);
            }

            @Override
            public void sendAccessibilityEventUnchecked(View host, AccessibilityEvent event) {
                // Auto scrolling is paused while the pager holds accessibility focus
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    scrollPaused = false;
                    indicator.startAutoScroll();
                    indicator.setCarouselInterval(CAROUSEL_INTERVAL);
                }
                if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    scrollPaused = true;
                    indicator.stopAutoScroll();
                    indicator.setCarouselInterval(0);
                }
                super.sendAccessibilityEventUnchecked(host, event);
            }
        });
    }

    /**
     * Speaks the 1-based page number together with the banner count, prefixed by the banner's
     * extra intro when there is one. For example, position 7 with 3 banners gives 7 % 3 + 1 = page
     * 2 of 3.
     */
    public void announcePage(int position) {
        if (!scrollPaused) {
            return;
        }

        BaseDistCardBean bean = adapter.getBanner(position);
        int count = adapter.getBanners().size();
        String page = context.getResources().getString(R.string.banner_a11y_page,
                String.valueOf((position % count) + 1));
        String size = context.getResources().getQuantityString(R.plurals.banner_a11y_size, count, count);

        String text = page + size;
        if (bean != null && !TextUtils.isEmpty(bean.getExtIntro_())) {
            text = bean.getExtIntro_() + "," + text;
        }
        AccessibilityHelper.announce(context, text);
    }

    /**
     * Acts only when CardCache marks this layout id as primary. It stops auto scroll and, 500 ms
     * later, computes the next item; the pager moves to it, animated, only if the card is visible.
     * The primary flag is then cleared, so this runs once per flag.
     */
    public void restoreScrollPosition(final CardBean bean, final boolean isVisible) {
        final String layoutId = bean.getLayoutID();
        if (CardCache.getInstance().containsPrimary(layoutId)) {
            if (indicator != null) {
                indicator.stopAutoScroll();
                indicator.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int nextItem = computeNextPosition(viewPager.getCurrentItem());
                        if (isVisible) {
                            viewPager.setCurrentItem(nextItem, true);
                        }
                        CardCache.getInstance().setPrimary(layoutId, false);
                    }
                }, 500);
            }
        }
    }

    /**
     * Copies detail ids position by position from the old list to the new one. Nothing is copied
     * unless both lists are non-empty and of equal size. Null old entries and entries with an
     * empty id are skipped, so the new bean keeps its own id in those slots.
     */
    public final void copyDetailIds(List<BannerV10CardBean> newList, List<BannerV10CardBean> oldList) {
        if (ListUtils3.isNullOrEmpty(oldList) || ListUtils3.isNullOrEmpty(newList)) {
            return;
        }

        if ((oldList.size() != newList.size())) {
            return;
        }

        for (int index = 0; index < newList.size(); ++index) {
            CardBean newBean = newList.get(index);
            if (oldList.get(index) == null) {
                continue;
            }
            if (TextUtils.isEmpty(oldList.get(index).getDetailId_())) {
                continue;
            }
            newBean.setDetailId_(oldList.get(index).getDetailId_());
        }
    }

    /**
     * The order matters: applyLayout needs the bound views, and bindData fills the adapter only
     * after the layout has been sized.
     */
    @Override
    public void setData(final CardBean bean) {
        super.setData(bean);
        lastAttachTime = System.currentTimeMillis();
        this.bean = bean;
        applyLayout(getRatio());
        bindData(bean, adapter);
        if (bean instanceof BannerV10ListCardBean) {
            BannerV10ListCardBean listBean = (BannerV10ListCardBean) bean;
            // With exactly one banner, true is passed to setScrollEnabled.
            if (!ListUtils3.isNullOrEmpty(listBean.getList_()) && listBean.getList_().size() == 1) {
                setScrollEnabled(true);
            }
        }
    }

    /**
     * The value is mirrored into the bean so the bean fallback in getExposureAreaPercent sees the
     * same number.
     */
    @Override
    public void setExposureAreaPercent(int exposureAreaPercent) {
        super.setExposureAreaPercent(exposureAreaPercent);
        if (bean != null) {
            bean.setExposureAreaPercent(exposureAreaPercent);
        }
    }

    /**
     * Mirrored into the bean's card show time, which getExposureBeginTime falls back to when the
     * base value is 0.
     */
    @Override
    public void setExposureBeginTime(long exposureBeginTime) {
        super.setExposureBeginTime(exposureBeginTime);
        if (bean != null) {
            bean.setCardShowTime(exposureBeginTime);
        }
    }

    /**
     * Keeps 2 offscreen pages on portrait phones and 3 elsewhere. Banners without a layout id
     * inherit the list bean's id.
     */
    public void bindData(final CardBean bean, final BannerPagerAdapter adapter) {
        this.bean = bean;
        boolean isVisible = bean.isPageSelected();
        if (!UiMetricsHelper.isPhonePortrait(context)) {
            viewPager.setOffscreenPageLimit(3);
        } else {
            viewPager.setOffscreenPageLimit(2);
        }
        if (indicator != null) {
            indicator.setmFragmentSelected(isVisible);
            indicator.setTag(bean);
        }
        if (bean instanceof BannerV10ListCardBean) {
            BannerV10ListCardBean listBean = (BannerV10ListCardBean) bean;
            int oldCount = adapter.getCount();
            for (BannerV10CardBean cardBean : listBean.getList_()) {
                if (TextUtils.isEmpty(cardBean.getLayoutID())) {
                    cardBean.setLayoutID(bean.getLayoutID());
                }
            }
            // The adapter is updated only if it already has pages or the card is visible;
            // otherwise updateBanners is not called at all. When updateBanners returns true, the
            // indicator is reset to the new banner count and the pager jumps to the initial
            // position without animation.
            if ((oldCount > 0 || isVisible) && adapter.updateBanners(listBean.getList_())) {
                int slots = listBean.getList_().size();
                indicator.setViewPager(viewPager, slots);
                viewPager.setCurrentItem(indicator.getInitPosition(), false);
            }
            restoreScrollPosition(this.bean, isVisible);

            syncLayoutData(listBean);
            if (isVisible && indicator != null) {
                indicator.startAutoScroll();
            }
        }
    }

    /**
     * Runs only while CardCache has the state flag set for this layout id. It copies detail ids
     * from the first cached list bean, moves the stored state value into the layout's tag, and
     * clears the flag so this happens once per flag.
     */
    public void syncLayoutData(BannerV10ListCardBean listBean) {
        if (CardCache.getInstance().isStateFlag(listBean.getLayoutID())) {
            BaseDetailResponse.LayoutData<CardBean> data = CardCache.getInstance().getLayout(listBean.getLayoutID());
            if (data != null && !ListUtils3.isNullOrEmpty(data.getDataList())) {
                if (data.getDataList().get(0) instanceof BannerV10ListCardBean) {
                    BannerV10ListCardBean cached = (BannerV10ListCardBean)data.getDataList().get(0);
                    copyDetailIds(listBean.getList_(), cached.getList_());
                    String preExposureData = CardCache.getInstance().getStateValue(listBean.getLayoutID());
                    CardCache.getInstance().addTag(listBean.getLayoutID(), preExposureData);
                    CardCache.getInstance().setStateFlag(listBean.getLayoutID(), false);
                }
            }
        }
    }

    public void stopCarousel() {
        if (indicator != null) {
            indicator.startAutoScroll();
        }
    }

    public void startCarousel() {
        if (indicator != null) {
            indicator.stopAutoScroll();
        }
    }

    /**
     * Forwards touches on the container to the pager, so drags beside the narrowed pager still
     * move it. The pager's handled result is returned as the container's result.
     */
    public final void setupTouchForwarding() {
        bannerContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return viewPager.dispatchTouchEvent(event);
            }
        });
    }

    /**
     * Must be set before bindCard, because the adapter is constructed with this version.
     */
    public void setCardVersion(ApiLevel cardVersion) {
        this.cardVersion = cardVersion;
    }

    public void setEventListener(CardEventListener listener) {
        eventListenerRef = new WeakReference<>(listener);
    }

    /**
     * Resets the indicator to START_POSITION for the new adapter.
     */
    public void setPagerAdapter(BannerPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager, START_POSITION);
    }

    /**
     * Passes the flag directly to the pager's no-scroll setting; it does nothing before initViews
     * has run.
     */
    public void setScrollEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setNoScroll(enabled);
        }
    }

    /**
     * Adapter callbacks that hold the card weakly, so each one does nothing once the card has been
     * collected.
     */
    public static class BannerCardListener implements ActionCallbacks {
        public WeakReference<BannerV10Card> cardRef;

        public BannerCardListener(WeakReference<BannerV10Card> cardRef) {
            this.cardRef = cardRef;
        }

        @Override
        public void onCancel() {
            BannerV10Card card = BooleanParser.getReferent(cardRef);
            if (card != null) {
                card.startCarousel();
            }
        }

        @Override
        public void onConfirm() {
            BannerV10Card card = BooleanParser.getReferent(cardRef);
            if (card != null) {
                card.stopCarousel();
            }
        }

        /**
         * Hands the card's current bean to handleItemClick, which then replaces it with the tapped
         * banner's bean.
         */
        @Override
        public void onClick() {
            BannerV10Card card = BooleanParser.getReferent(cardRef);
            if (card != null) {
                card.handleItemClick(card.bean);
            }
        }
    }
}
