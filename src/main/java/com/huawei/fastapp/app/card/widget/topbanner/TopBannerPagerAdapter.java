/*
 * A PagerAdapter for a banner carousel that reports a fixed virtual page count and maps each page
 * position onto the banner list by modulo, so the pager can keep scrolling through repeats.
 * instantiateItem takes the single cached view or inflates a new one, tags it with the position
 * and bean, binds the images and ad label, and attaches a touch listener. destroyItem detaches the
 * view, clears its images and listener, and caches it only when the cache is empty. The touch
 * listener turns gestures into press, release and debounced click callbacks on the caller's
 * BannerActionListener.
 */
package com.huawei.fastapp.app.card.widget.topbanner;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appmarket.framework.widget.uxwidget.topbanner.TopBanner;
import com.huawei.appmarket.sdk.reflect.StringUtils;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appmarket.support.imagecache.ImageLoader;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.bean.BannerV9CardBean;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TopBannerPagerAdapter extends PagerAdapter {
    private static final String TAG = "BannerPagerAdapter";

    /**
     * A tap counts as a click only when its release comes less than this many milliseconds after
     * the touch down, measured with elapsedRealtime.
     */
    private static final int CLICK_MAX_DURATION = 500;

    /**
     * Minimum gap in milliseconds between two delivered clicks, measured with currentTimeMillis.
     */
    private static final int CLICK_DEBOUNCE_INTERVAL = 1000;

    /**
     * Page positions are mapped by modulo, so with 3 banners position 7 shows banner 7 % 3 = 1.
     */
    private static final int MAX_VIRTUAL_COUNT = 1000;

    /**
     * onPress fires on touch down and onRelease on up or cancel. onClick fires just before
     * onRelease, and only for a short, nearly stationary tap that passes the debounce.
     */
    public interface BannerActionListener {
        void onClick();

        void onPress();

        void onRelease();
    };

    /**
     * One corner transform, with the size_8dp radius resolved through the ConnectivityHelper
     * context, is shared by every image load in this adapter.
     */
    private final RoundedCorners roundedCorners = new RoundedCorners(ConnectivityHelper.getInstance().getContext()
            .getResources().getDimensionPixelSize(R.dimen.size_8dp));

    /**
     * This is an adapter field, so the debounce applies across all pages and their listeners, not
     * per view.
     */
    private long lastClickTime = 0L;

    /**
     * Largest horizontal travel, in pixels, that still counts as a tap, taken from the platform's
     * scaled touch slop.
     */
    private int touchSlop = 0;

    private Context context;

    /**
     * banners holds a copy of the entries for lookups, while dataSource keeps the caller's list
     * itself for the equality check in replaceBanners.
     */
    private List<BannerV9CardBean> banners = new ArrayList<BannerV9CardBean>();

    private List<BannerV9CardBean> dataSource = null;

    /**
     * Holds at most one view, because destroyItem adds only when it is empty and instantiateItem
     * removes from the front.
     */
    private LinkedList<View> recycledViews = null;

    private BannerActionListener listener;

    private LayoutInflater inflater;

    /**
     * Returns the virtual count whatever the number of banners; positions are reduced by modulo
     * when pages are built.
     */
    @Override
    public int getCount() {
        return MAX_VIRTUAL_COUNT;
    }

    public static class TopBannerViewHolder {
        public TopBanner banner;
    }

    /**
     * Loads the banners through replaceBanners without notifyDataSetChanged, and reads the touch
     * slop and inflater from the given context.
     */
    public TopBannerPagerAdapter(Context context, @NonNull List<BannerV9CardBean> banners, BannerActionListener listener) {
        this.context = context;
        replaceBanners(banners);
        this.recycledViews = new LinkedList<>();
        this.listener = listener;
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns false and sends no notification when the new list equals the current one by
     * List.equals. Otherwise it replaces the data and notifies, and because getItemPosition
     * returns POSITION_NONE, every page is then rebuilt.
     */
    public boolean updateBanners(List<BannerV9CardBean> newBanners) {
        boolean updated = replaceBanners(newBanners);

        if (updated) {
            notifyDataSetChanged();
        }

        return updated;
    }

    /**
     * On the first call dataSource is null, so the list is always taken; afterwards an
     * element-wise equal list leaves banners unchanged.
     */
    private boolean replaceBanners(List<BannerV9CardBean> newBanners) {
        if (null != dataSource && dataSource.equals(newBanners)) {
            return false;
        }

        banners.clear();
        dataSource = newBanners;
        banners.addAll(dataSource);
        return true;
    }

    /**
     * The view itself is returned as the page key, which isViewFromObject matches by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int index = position % banners.size();
        BannerV9CardBean bannerV9CardBean = banners.get(index);
        View view;
        TopBannerViewHolder viewHolder;
        if (recycledViews.size() == 0) {
            // inflate only when no recycled view is available
            view = inflater.inflate(R.layout.wisedist_bannerview, null);

            TopBanner topBanner = (TopBanner) view.findViewById(R.id.topbanner);
            viewHolder = new TopBannerViewHolder();
            viewHolder.banner = topBanner;
            view.setTag(viewHolder);
            ScreenUiHelper.setViewLayoutPadding(topBanner);
        } else {
            view = recycledViews.removeFirst();
            if(!(view.getTag() instanceof TopBannerViewHolder)) {
                FastAppLog.error(TAG, "tag cannot cast ViewHolder");
                return view;
            }
            viewHolder = (TopBannerViewHolder) view.getTag();
        }

        // Keyed tags are stored apart from the default tag, so the holder set with
        // setTag(viewHolder) stays in place.
        view.setTag(R.id.banner_v9_tag_position, position);
        view.setTag(R.id.banner_v9_tag_cardbean, bannerV9CardBean);

        bindBanner(bannerV9CardBean, viewHolder.banner);

        container.addView(view);
        return view;
    }

    /**
     * A negative position returns null; otherwise the position is reduced by modulo like page
     * positions, so position 4 with 3 banners gives banner 1.
     */
    public BannerV9CardBean getBanner(int actualPosition) {
        BannerV9CardBean res = null;
        if (actualPosition >= 0) {
            int index = actualPosition % banners.size();
            res = banners.get(index);
        }

        return res;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt on every data change so they show the current banners.
        return POSITION_NONE;
    }

    /**
     * After removing the view, its images, touch listener and bean tag are cleared so a cached
     * view keeps no data from its last banner.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!(object instanceof View)) {
            FastAppLog.error(TAG, "object cannot cast View");
        }

        View view = (View) object;
        container.removeView(view);

        // clear resources
        Object viewTag = view.getTag();
        if (viewTag instanceof TopBannerViewHolder) {
            TopBanner banner = ((TopBannerViewHolder) viewTag).banner;
            if (banner != null) {
                banner.getBackPicture().setImageDrawable(null);
                banner.getMainPictureImg().setImageDrawable(null);
                banner.getCommodity().setImageDrawable(null);

                banner.setOnTouchListener(null);
                view.setTag(R.id.banner_v9_tag_cardbean, null);
            }
        }

        // Only one view is kept for reuse; any further destroyed view loses its holder tag and is
        // dropped.
        if (recycledViews.isEmpty()) {
            // recycle only the first one
            recycledViews.add(view);
        } else {
            view.setTag(null);
        }
    }

    /**
     * A fresh instance is made for each bind and records where and when its own touch went down.
     */
    private class BannerTouchListener implements View.OnTouchListener {
        private int downX;

        private long downTime;

        @Override
        public boolean onTouch(final View v, final MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downTime = SystemClock.elapsedRealtime();
                    if (listener != null) {
                        listener.onPress();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // For example, a release after 300 ms with 5 px of travel and a slop of 16 px
                    // is a click, while a 600 ms press or 20 px of travel gives only onRelease.
                    long upMS = SystemClock.elapsedRealtime() - downTime;
                    float etaX = Math.abs(downX - event.getX());
                    boolean shouldPerformClick = upMS < CLICK_MAX_DURATION && etaX < touchSlop;
                    if (shouldPerformClick) {
                        long currentTime = System.currentTimeMillis();
                        // A click less than 1000 ms after the last accepted one is ignored, but
                        // onRelease below still fires.
                        if (currentTime - lastClickTime > CLICK_DEBOUNCE_INTERVAL) {
                            lastClickTime = currentTime;
                            if (listener != null) {
                                listener.onClick();
                            }
                        }
                    }
                    if (listener != null) {
                        listener.onRelease();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (listener != null) {
                        listener.onRelease();
                    }
                    break;
                default:
                    break;
            }

            // Returning true consumes every event, including ACTION_DOWN, which keeps the later UP
            // and CANCEL events of the gesture coming to this listener.
            return true;
        }
    }

    /**
     * The background image is always loaded from the banner icon, while the two overlay images are
     * hidden when their URL is empty.
     */
    private void bindBanner(BannerV9CardBean bannerV9CardBean, TopBanner mngBanner) {
        ImageLoader.load(mngBanner.getBackPicture(), bannerV9CardBean.getIcon_(),
                "bannerv9card", roundedCorners);

        // 爆款图标
        loadImage(mngBanner.getMainPictureImg(), bannerV9CardBean.getBloodIcon(), "iconflag", roundedCorners);

        // 应用图标
        loadImage(mngBanner.getCommodity(), bannerV9CardBean.getAppIcon(), "iconflag", roundedCorners);

        attachTouchListener(mngBanner);

        // The label is reset to GONE first so a reused view does not keep the previous banner's ad
        // text when the new one is blank.
        mngBanner.getTextView().setVisibility(View.GONE);
        if (!StringUtils.isBlank(bannerV9CardBean.getAdTagInfo_())) {
            mngBanner.getTextView().setVisibility(View.VISIBLE);
            mngBanner.getTextView().setText(bannerV9CardBean.getAdTagInfo_());
        }
    }

    /**
     * An empty or null URL hides the view without loading; otherwise the view is made visible
     * again before the load, which matters for reused views.
     */
    private void loadImage(ImageView imgView, String imgUrl, String filter, RoundedCorners roundedCorners) {
        if (TextUtils.isEmpty(imgUrl)) {
            imgView.setVisibility(View.GONE);
        } else {
            imgView.setVisibility(View.VISIBLE);
            ImageLoader.load(imgView, imgUrl, filter, roundedCorners);
        }
    }

    /**
     * One listener instance serves both the background and main picture, so a gesture on either
     * shares one down time and position; the commodity image gets no listener here.
     */
    private void attachTouchListener(@NonNull TopBanner topBanner) {
        final BannerTouchListener touchListener = new BannerTouchListener();
        topBanner.getBackPicture().setOnTouchListener(touchListener);
        topBanner.getMainPictureImg().setOnTouchListener(touchListener);
    }
}
