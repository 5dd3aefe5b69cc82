/*
 * Shows a horizontally paging banner card, sizes it to the device mode and records how long and
 * how visibly each banner was exposed. bindCard wires the dots indicator, the pager, a page
 * listener and an initially empty adapter; setData then sizes the layout, loads the banner list
 * and may start auto play, so it must run after bindCard. Clicks and scroll start/stop requests
 * from the adapter come back through a weakly held callback, which finds the banner under the last
 * touch and passes it to the card event listener. Begin time and visible-area percent live on the
 * card and are mirrored into the current bean. A page change closes the previous banner's exposure
 * and opens the next one, and detaching reports the collected exposures.
 */
package com.huawei.fastapp.app.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.weex.R;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appmarket.framework.widget.uxwidget.hwdotspageindicator.HwTopBannerIndicator;
import com.huawei.fastapp.BannerActionListener;
import com.huawei.fastapp.BannerAdapter;
import com.huawei.fastapp.BannerPageListener;
import com.huawei.fastapp.CastUtils;
import com.huawei.fastapp.DensityUtils2;
import com.huawei.fastapp.DeviceTypeManager;
import com.huawei.fastapp.ExposureReporter;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.Logger;
import com.huawei.fastapp.ReferenceUtils;
import com.huawei.fastapp.StepUtils;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.ViewAreaUtils;
import com.huawei.fastapp.app.card.bean.BannerV9CardBean;
import com.huawei.fastapp.app.card.bean.BannerV9ListCardBean;
import com.huawei.fastapp.app.card.widget.topbanner.DotsViewPager;
import com.huawei.fastapp.utils.FastLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;

public class BannerV9Card extends BaseDistCard {
    private static final String TAG = "BannerV9Card";
    /**
     * Share of the screen width given to one banner in pad and landscape modes.
     */
    public static final double WIDTH_RATIO = 0.7d;
    public static final float FOLDABLE_WIDTH_RATIO = 0.52f;
    /**
     * Banner height as a fraction of banner width, used in every layout mode.
     */
    public static final double HEIGHT_RATIO = 0.579d;
    public static final double SPARE_HEIGHT_RATIO = 0.579d;

    /**
     * Added before an int cast so the cast rounds to the nearest pixel instead of truncating.
     */
    private static final float HALF_RATIO = 0.5f;
    /**
     * the duration time of viewpager scroll to next item.
     */
    public static final int SCROLL_DURATION = 700;

    private HwTopBannerIndicator mIndicator = null;

    private DotsViewPager mViewPager = null;

    private BannerAdapter mAdapter = null;

    private RelativeLayout mBannersLayout = null;

    /**
     * Time the card was last shown; reset to 0 once the exposure has been reported.
     */
    private long mLastShowTime = 0;

    /**
     * The adapter only receives a WeakReference to this callback, so the card keeps it in a field
     * to keep it reachable for the card's lifetime.
     */
    private final IndicatorCallback mCallback = new IndicatorCallback(new WeakReference<>(this));

    private BannerPageListener mPageListener;

    private Context mContext;

    /**
     * Holds the card only weakly, so the callback does not by itself keep the card reachable; once
     * the card is collected, clicks and scroll requests are dropped.
     */
    private static class IndicatorCallback implements BannerActionListener {
        private WeakReference<BannerV9Card> mCard;

        public IndicatorCallback(WeakReference<BannerV9Card> card) {
            mCard = card;
        }

        @Override
        public void onClick() {
            BannerV9Card card = ReferenceUtils.get(mCard);
            if (card != null) {
                card.onBannerClick();
            }
        }

        @Override
        public void stopScroll() {
            BannerV9Card card = ReferenceUtils.get(mCard);
            if (card != null) {
                card.stopIndicator();
            }
        }

        @Override
        public void startScroll() {
            BannerV9Card card = ReferenceUtils.get(mCard);
            if (card != null) {
                card.startIndicator();
            }
        }
    }

    public BannerV9Card(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Trace task started on attach; it is cancelled on detach when the exposure lasted under 995
     * ms.
     */
    private ScheduledFuture mTraceFuture;

    /**
     * The id representing the current banner
     */
    private String mDetailId;

    /**
     * Held weakly, so a click is dropped if the listener has been collected.
     */
    private WeakReference<CardEventListener> weakCardEventListener;

    /**
     * Picks the banner geometry: pad, full-screen foldable and landscape use a narrower centred
     * pager with touch forwarding, and portrait phones use a full-width banner with fixed margins.
     */
    private void updateLayoutSize() {
        if (DeviceTypeManager.getInstance().isPad()) {// if pad
            bindTouchListener();
            Logger.log(TAG, "Pad mode");
            pageItemRatio(WIDTH_RATIO, HEIGHT_RATIO);
        } else if (DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
            // foldable device in full screen display mode
            bindTouchListener();
            Logger.log(TAG, "FoldableDevice FullScreenDisplay mode");
            pageItemRatio(FOLDABLE_WIDTH_RATIO, HEIGHT_RATIO);
        } else {
            if (ScreenUiHelper.isScreenLandscape(mContext)) {
                bindTouchListener();
                Logger.log(TAG, "Landscape mode");
                pageItemRatio(WIDTH_RATIO, HEIGHT_RATIO);
            } else {
                if (mBannersLayout != null) {
                    ViewGroup.LayoutParams layoutParams = mBannersLayout.getLayoutParams();
                    // Portrait height comes from the screen width minus 32 dp; for a 1080 px
                    // screen at density 3 that is 984 px, and 984 × 0.579 + 0.5 truncates to 570
                    // px.
                    int realWidth = ScreenUiHelper.getScreenWidth(mContext)
                            - DensityUtils2.dp2px(mContext, 32);
                    RelativeLayout.LayoutParams viewPagerLayoutParams = CastUtils.cast(
                            mViewPager.getLayoutParams(), RelativeLayout.LayoutParams.class, false);
                    Logger.log(TAG, "realWidth = " + realWidth + " , layoutWidth = " + layoutParams.width);
                    layoutParams.height = (int) ((realWidth * HEIGHT_RATIO) + HALF_RATIO);
                    viewPagerLayoutParams.leftMargin = DensityUtils2.dp2px(mContext, 8);
                    viewPagerLayoutParams.rightMargin = DensityUtils2.dp2px(mContext, 8);
                    mBannersLayout.setLayoutParams(layoutParams);
                    mViewPager.setLayoutParams(viewPagerLayoutParams);
                }
            }
        }
    }

    /**
     * Maps the last touch-down X to the pager child whose on-screen horizontal span contains it,
     * with both edges inclusive, because several pages can be visible at once.
     */
    private void onBannerClick() {
        if (mViewPager == null) {
            return;
        }
        int currX = mViewPager.getLastDownRawX();
        int count = mViewPager.getChildCount();
        for (int childId = 0; childId < count; childId++) {
            View child = mViewPager.getChildAt(childId);
            int[] xy = new int[2];
            child.getLocationOnScreen(xy);
            if (currX < xy[0]) {
                continue;
            }
            if (currX > xy[0] + child.getWidth()) {
                continue;
            }
            Object tag = child.getTag(R.id.banner_v9_tag_cardbean);
            if (tag instanceof BannerV9CardBean) {
                // the clicked banner becomes the card's bean for the click listener
                bean = (BannerV9CardBean) tag;
                CardEventListener cardEventListener = ReferenceUtils.get(weakCardEventListener);
                if (cardEventListener != null) {
                    cardEventListener.onClick(0, this);
                }
            }
            // Stops at the first child under the touch even when its tag is not a banner bean, so
            // at most one click is sent.
            break;
        }
    }

    /**
     * In the narrow-pager modes the surrounding layout is wider than the pager, so touches on the
     * side margins are forwarded to let the user swipe from there too.
     */
    private void bindTouchListener() {
        mBannersLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mViewPager.dispatchTouchEvent(motionEvent);
            }
        });
    }

    /**
     * @param width  is the width ratio of the banner.
     * @param height is the height ratio of the banner to its width.
     */
    private void pageItemRatio(double width, double height) {
        if (mViewPager != null) {
            // The height ratio is also passed to the pager itself, not only used for the layout
            // height.
            mViewPager.setFactor((float) height);
        }

        if (mViewPager != null && mViewPager.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int orignalwidth = DensityUtils2.getOriginalWidth(mContext);
            int layoutWidth = ScreenUiHelper.getScreenWidth(mContext);
            int width1;
            if (DeviceTypeManager.getInstance().isPad()) {// if pad
                if (ScreenUiHelper.isScreenLandscape(mContext)) {
                    // Pad landscape uses the value from DensityUtils2.getOriginalWidth rather than
                    // the current screen width as the base.
                    width1 = (int) ((orignalwidth * width) + HALF_RATIO);
                } else {
                    width1 = (int) ((layoutWidth * width) + HALF_RATIO);
                }
            } else if (DeviceInfoUtil.isFoldableDeviceFullScreenDisplayMode()) {
                if (ScreenUiHelper.isScreenLandscape(mContext)) {
                    width1 = (int) ((orignalwidth * width) + HALF_RATIO) - DensityUtils2.dp2px(mContext, 32);
                } else {
                    width1 = (int) ((layoutWidth * width) + HALF_RATIO) - DensityUtils2.dp2px(mContext, 32);
                }
            } else {
                // This branch, reached for phone landscape, ignores the width ratio and uses the
                // full original width minus 32 dp.
                width1 = (int) (orignalwidth + HALF_RATIO) - DensityUtils2.dp2px(mContext, 32);
            }

            Logger.log(TAG, "bannerWidth = " + width1);
            RelativeLayout.LayoutParams params = CastUtils.cast(
                    mViewPager.getLayoutParams(), RelativeLayout.LayoutParams.class, false);
            // Margins split the space left by the banner evenly; they become negative if width1
            // exceeds the screen width.
            params.rightMargin = params.leftMargin = (int) (0.5f * (layoutWidth - width1) + 0.5f);

            if (mBannersLayout != null) {
                ViewGroup.LayoutParams layoutParams = mBannersLayout.getLayoutParams();
                layoutParams.height = (int) ((width1 * height) + HALF_RATIO);
                mBannersLayout.setLayoutParams(layoutParams);
            }
            mViewPager.setLayoutParams(params);
        }
    }

    private void startIndicator() {
        if (mIndicator != null) {
            mIndicator.startAutoPlay();
        }
    }

    private void stopIndicator() {
        if (mIndicator != null) {
            mIndicator.stopAutoPlay();
        }
    }

    /**
     * Bind the views of the card layout
     *
     * @param parent The parent view
     * @return this card
     */
    @Override
    public BaseCard bindCard(View parent) {
        mIndicator = parent.findViewById(R.id.hwdotspageindicator);
        mIndicator.setIsNeedChangeViewPagerScrollDuration(true);
        mIndicator.setIsRecycle(true);
        mIndicator.setScrollDuration(SCROLL_DURATION);
        mViewPager = parent.findViewById(R.id.dotsviewpager);
        // The page listener is attached before the adapter and the indicator binding, so the first
        // selection after binding already records exposure.
        mPageListener = new BannerPageListener(mContext, mViewPager, mIndicator, "") {
            @Override
            public void onPageSelected(int pos) {
                super.onPageSelected(pos);
                // One timestamp both ends the previous banner's exposure and begins the new one,
                // so no gap or overlap is counted between them.
                long currentTimeMillis = System.currentTimeMillis();
                if (!StringUtils.isBlank(mDetailId)) {
                    ExposureDetailInfo expInfo = new ExposureDetailInfo(mDetailId);
                    // The previous banner's duration runs from its begin time, which falls back to
                    // the bean's show time when the card's begin time is 0.
                    long time = currentTimeMillis - getExposureBeginTime();
                    setExposureEndTime(currentTimeMillis);
                    expInfo.setTime(time);
                    expInfo.setArea(getExposureAreaPercent());
                    if (!TextUtils.isEmpty(getBean().getLayoutName())) {
                        expInfo.setExposureType(getBean().getLayoutName());
                    } else {
                        expInfo.setExposureType("bannerv9card");
                    }
                    addExposureDetailInfo(expInfo);
                }
                if (mAdapter != null) {
                    CardBean cardBean = mAdapter.getCardBean(pos);
                    if (cardBean != null && !StringUtils.isBlank(cardBean.getDetailId_())) {
                        mDetailId = cardBean.getDetailId_();
                        setExposureBeginTime(currentTimeMillis);
                        cardBean.setCardShowTime(currentTimeMillis);
                        // The visible percentage is clamped so it never goes below -1, the value
                        // used elsewhere for "unknown".
                        int ratio = Math.max(ViewAreaUtils.getVisibleAreaPercent(getContainer()), -1);
                        setExposureAreaPercent(ratio);
                    }
                }
            }
        };
        mIndicator.setOnPageChangeListener(mPageListener);
        // Compact screens get 8 dp side margins; these are written into the existing params object
        // without calling setLayoutParams.
        if (DensityUtils2.isCompactScreen(mContext)) {
            RelativeLayout.LayoutParams params = CastUtils.cast(
                    mViewPager.getLayoutParams(), RelativeLayout.LayoutParams.class, false);
            params.leftMargin = DensityUtils2.dp2px(mContext, 8);
            params.rightMargin = DensityUtils2.dp2px(mContext, 8);
        }
        mBannersLayout = parent.findViewById(R.id.relativelayout_banners);
        ViewGroup.LayoutParams banners_layout_lp = mBannersLayout.getLayoutParams();
        if (banners_layout_lp instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) banners_layout_lp).bottomMargin = DensityUtils2.dp2px(mContext, 6);
            mBannersLayout.setLayoutParams(banners_layout_lp);
        }
        // The adapter starts with an empty list and the indicator is bound with count 0; setData
        // later fills both.
        mAdapter = new BannerAdapter(mContext, new ArrayList<>(), new WeakReference<BannerActionListener>(mCallback));
        mViewPager.setAdapter(mAdapter);
        mIndicator.bindViewPager(mViewPager, 0);
        setContainer(parent);
        return this;
    }

    /**
     * A value of 0 triggers a fresh measurement of the container, and -1 means unknown and falls
     * back to the bean's stored value, then to -1.
     */
    @Override
    public int getExposureAreaPercent() {
        if (super.getExposureAreaPercent() == 0 && getContainer() != null) {
            setExposureAreaPercent(ViewAreaUtils.getVisibleAreaPercent(getContainer()));
        }
        if (super.getExposureAreaPercent() != -1) {
            return super.getExposureAreaPercent();
        }
        if (bean != null) {
            return bean.getExposureAreaPercent();
        }
        return -1;
    }

    /**
     * A card begin time of 0 means none was recorded, so the bean's show time is used; both being
     * absent yields 0.
     */
    @Override
    public long getExposureBeginTime() {
        if (super.getExposureBeginTime() != 0) {
            return super.getExposureBeginTime();
        }
        if (bean != null) {
            return bean.getCardShowTime();
        }
        return 0;
    }

    /**
     * Get current item detail traces
     *
     * @return list holding "detailId_#$#trace_" of the current item
     */
    public ArrayList<String> getCurrentItemTraces() {
        // Before bindCard there is no pager, so the list is empty rather than null.
        if (null == mViewPager) {
            return new ArrayList<>();
        }
        int currentItem = mViewPager.getCurrentItem();
        int childCount = mViewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = mViewPager.getChildAt(i);
            if (view != null && view.getTag(R.id.banner_v9_tag_position) instanceof Integer) {
                //current element position in viewpager
                int position = (int) view.getTag(R.id.banner_v9_tag_position);
                // Children are matched by their position tag because the pager's child order need
                // not follow item positions.
                if (currentItem == position) {
                    Object tag = view.getTag(R.id.banner_v9_tag_cardbean);
                    if (tag instanceof BannerV9CardBean) {
                        ArrayList<String> traces = new ArrayList<>();
                        BannerV9CardBean bannerV9CardBean = (BannerV9CardBean) tag;
                        traces.add(bannerV9CardBean.getDetailId_() + "#$#" + bannerV9CardBean.getTrace_());
                        return traces;
                    }
                    // The search ends at the first child at the current position even if it holds
                    // no banner bean, returning an empty list.
                    break;
                }
            }
        }
        return new ArrayList<>();
    }

    /**
     * Report card view due to parent view scroll
     */
    @Override
    public void onPullUpListViewScrolled() {
        ExposureReporter.onListScrolled(this);
    }

    /**
     * Starts a new exposure window: the begin time and last-show time come from the same clock,
     * and the current banner's id becomes the one being tracked.
     */
    @Override
    public void onViewAttachedToWindow() {
        ExposureReporter.onCardAttached(this);
        long systemCurTime = System.currentTimeMillis();
        setExposureBeginTime(systemCurTime);
        mLastShowTime = systemCurTime;
        if (mAdapter != null && mViewPager != null) {
            CardBean cardBean = mAdapter.getCardBean(mViewPager.getCurrentItem());
            if (cardBean != null && !TextUtils.isEmpty(cardBean.getDetailId_())) {
                mDetailId = cardBean.getDetailId_();
            }
        }
        // The area is reset to -1 rather than 0, so getExposureAreaPercent does not remeasure
        // until a page change or another caller sets a value.
        setExposureAreaPercent(-1);
        mTraceFuture = ExposureReporter.createTraceTask(this).start();
        if (getBean() != null) {
            getBean().setStep(StepUtils.getStep());
        }
    }

    /**
     * Reports only when at least 995 ms passed since mLastShowTime. Afterwards mLastShowTime is
     * reset to 0, so a repeated detach without a new attach or setData sees a difference of 0 and
     * reports nothing.
     */
    @Override
    public void onViewDetachedFromWindow() {
        long detachedTime = System.currentTimeMillis();
        if (mLastShowTime == 0) {
            mLastShowTime = detachedTime;
        }
        if ((detachedTime - mLastShowTime) >= 995L) {
            long time = detachedTime - getExposureBeginTime();
            setExposureEndTime(detachedTime);
            // The duration here runs from the exposure begin time, which a page change may have
            // moved later than mLastShowTime, so it can fall under 995 ms even though the outer
            // check passed.
            if (time < 995L && mTraceFuture != null) {
                mTraceFuture.cancel(false);
                setExposureAreaPercent(-1);
            }
            mTraceFuture = null;
            if (!StringUtils.isBlank(mDetailId)) {
                ExposureDetailInfo expInfo = new ExposureDetailInfo(mDetailId);
                expInfo.setTime(time);
                expInfo.setArea(getExposureAreaPercent());
                if (!TextUtils.isEmpty(getBean().getLayoutName())) {
                    expInfo.setExposureType(getBean().getLayoutName());
                } else {
                    expInfo.setExposureType("bannerv9card");
                }
                ExposureReporter.addExposureInfo(this, expInfo);
            }

            // The bean's layout name is defaulted before reporting, so later reports use the same
            // type string as the exposure entries above.
            if (TextUtils.isEmpty(getBean().getLayoutName())) {
                getBean().setLayoutName("bannerv9card");
            }
            FastLogUtils.i("bannerv9card", "reportExposure：" + exposureDetailInfos.toString());
            reportExposure();
            mLastShowTime = 0;
        }
    }

    public void setEventListener(CardEventListener listener) {
        weakCardEventListener = new WeakReference<>(listener);
    }

    /**
     * Set Data of the bean
     *
     * @param bannerV9ListCardBean Multiple banner data
     */
    @Override
    public void setData(CardBean bannerV9ListCardBean) {
        super.setData(bannerV9ListCardBean);
        mLastShowTime = System.currentTimeMillis();
        bean = bannerV9ListCardBean;
        // The bean's page-selected flag controls both the indicator's selected state and whether
        // auto play starts.
        boolean isRecycle = bannerV9ListCardBean.isPageSelected();
        updateLayoutSize();
        if (!DensityUtils2.isCompactScreen(mContext)) {
            if (mViewPager != null) {
                // Non-compact screens show side pages, so two pages on each side are kept alive;
                // compact screens keep one.
                mViewPager.setOffscreenPageLimit(2);
            }
        } else {
            if (mViewPager != null) {
                mViewPager.setOffscreenPageLimit(1);
            }
        }
        if (mIndicator != null) {
            mIndicator.setmFragmentSelected(isRecycle);
            mIndicator.setTag(bannerV9ListCardBean);
        }

        if (bannerV9ListCardBean instanceof BannerV9ListCardBean) {
            // The list is loaded only if the adapter already has items or the page is selected, so
            // an unselected card keeps an empty adapter.
            if (mAdapter.getCount() > 0 || isRecycle) {
                BannerV9ListCardBean mBanner = (BannerV9ListCardBean) bannerV9ListCardBean;
                if (mAdapter.updateData(mBanner.getList())) {
                    final int realSize = mBanner.getList().size();
                    if (mViewPager != null) {
                        mIndicator.bindViewPager(mViewPager, realSize);
                        // Jumps without animation to the first multiple of realSize above 300, for
                        // example 304 when there are 4 banners and 301 when there are 7, leaving
                        // room to swipe backward in the recycling pager.
                        mViewPager.setCurrentItem(realSize - (300 % realSize) + 300, false);
                    }
                }
            }

            if (isRecycle) {
                if (mIndicator != null) {
                    mIndicator.startAutoPlay();
                }
            }
        }
        if (bannerV9ListCardBean instanceof BannerV9ListCardBean) {
            final BannerV9ListCardBean bannerV9ListCardBean1 = (BannerV9ListCardBean) bannerV9ListCardBean;
            // Swiping is turned off for exactly one banner and on for two or more; an empty list
            // leaves the current setting unchanged.
            if (!ListUtils.isEmpty(bannerV9ListCardBean1.getList()) && bannerV9ListCardBean1.getList().size() == 1) {
                if (mViewPager != null) {
                    mViewPager.setCanScroll(false);
                }
            } else if (!ListUtils.isEmpty(bannerV9ListCardBean1.getList()) && mViewPager != null) {
                mViewPager.setCanScroll(true);
            }
        }
    }

    /**
     * The value is mirrored into the bean, so the fallback in getExposureAreaPercent sees it after
     * the bean changes.
     */
    @Override
    public void setExposureAreaPercent(int exposureAreaPercent) {
        super.setExposureAreaPercent(exposureAreaPercent);
        if (bean != null) {
            bean.setExposureAreaPercent(exposureAreaPercent);
        }
    }

    /**
     * The bean's card show time follows the begin time, so getExposureBeginTime's fallback stays
     * consistent.
     */
    @Override
    public void setExposureBeginTime(long exposureBeginTime) {
        super.setExposureBeginTime(exposureBeginTime);
        if (bean != null) {
            bean.setCardShowTime(exposureBeginTime);
        }
    }

    /**
     * Has no body, so calls to this card load no icon here.
     */
    @Override
    public void setBannerIcon(ImageView iconView, String uri, String hash) {
    }

}
