/*
 * Shows a list of banner beans as a looping ViewPager carousel by reporting a fixed virtual page
 * count and wrapping each page position onto the list with a modulo. instantiateItem reuses the
 * one cached page view or inflates a new one, then binds its images and ad tag and attaches a
 * touch listener. The touch listener tells taps from swipes, throttles clicks and reports to the
 * BannerListener. destroyItem clears the page and may keep it for reuse. setItems swaps the data
 * only when the new list differs, and getItemPosition makes the pager rebuild every page
 * afterwards.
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
import com.huawei.appmarket.framework.widget.uxwidget.topbanner.TopBannerStyle;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.card.bean.BannerV9CardBean;
import com.huawei.fastapp.ImageLoader;
import com.huawei.fastapp.StringUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    /**
     * Lets the user swipe far in either direction; pages past the list end wrap, e.g. page 999
     * with 4 banners shows index 999 % 4 = 3.
     */
    private static final int VIRTUAL_COUNT = 1000;

    private static final String bannerTag = "BannerPagerAdapter";

    private static final int CLICK_INTERVAL_MS = 1000;

    private static final int CLICK_TIMEOUT_MS = 500;

    protected Context context;

    private List<BannerV9CardBean> bannerList = null;

    private LinkedList<View> recycledViews = null;

    private BannerListener listener;

    /**
     * Corner radius is resolved to pixels once at construction and shared by every image load of
     * this adapter.
     */
    private final RoundedCorners roundedCorners = new RoundedCorners(ApplicationWrapper.d()
        .b()
        .getResources()
        .getDimensionPixelSize(R.dimen.size_8dp));

    /**
     * Kept on the adapter, not the listener, so the click throttle spans all pages.
     */
    private long lastClickTime = 0;

    private int touchSlop = 0;

    private LayoutInflater inflater;

    /**
     * data源
     */
    private List<BannerV9CardBean> items = new ArrayList<>();

    /**
     * The list must be non-empty, because every position lookup divides by its size and an empty
     * list makes the modulo throw ArithmeticException.
     */
    public BannerPagerAdapter(Context context, @NonNull List<BannerV9CardBean> bannerList,
        BannerListener listener) {
        this.context = context;
        updateItems(bannerList);
        recycledViews = new LinkedList<>();
        this.listener = listener;
        // Scaled slop in pixels is the largest horizontal move that still counts as a tap.
        touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return VIRTUAL_COUNT;
    }

    /**
     * 创建view时，调用此方法。
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = null;

        // Wraps the virtual position, e.g. position 7 with 3 beans reads index 1.
        BannerV9CardBean bean = items.get(position % items.size());
        BannerViewHolder viewHolder;

        if (recycledViews.size() == 0) {
            layout = inflater.inflate(getLayoutId(), null);
            TopBanner banner = (TopBanner) layout.findViewById(R.id.topbanner);
            viewHolder = new BannerViewHolder();
            viewHolder.topBanner = banner;
            layout.setTag(viewHolder);
            // 设置左右边距
            ScreenUiHelper.setViewLayoutPadding(banner);
        } else {
            layout = recycledViews.removeFirst();
            if (layout.getTag() instanceof BannerViewHolder) {
                viewHolder = (BannerViewHolder) layout.getTag();
            } else {
                Logger2.b(bannerTag, "tag cannot cast ViewHolder");
                return layout;
            }
        }
        // Position and bean are stored on the view so code holding only the view can tell what it
        // shows.
        layout.setTag(R.id.banner_v9_tag_position, position);
        layout.setTag(R.id.banner_v9_tag_cardbean, bean);
        viewHolder.topBanner.setBottom(TopBannerStyle.V9);
        bindBanner(bean, viewHolder.topBanner);
        container.addView(layout);
        return layout;
    }

    /**
     * 子类可以重写
     * @return item的布局id
     */
    protected int getLayoutId() {
        return R.layout.wisedist_bannerview;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page
        // instead of keeping stale bindings.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (!(object instanceof View)) {
            Logger2.b(bannerTag, "object cannot cast View");
        }
        View view = (View) object;
        container.removeView(view);
        Object tag = view.getTag();
        if (tag instanceof BannerViewHolder) {
            TopBanner topBanner = ((BannerViewHolder) tag).topBanner;
            if (topBanner != null) {
                // Images are dropped so a recycled view shows nothing stale before it is rebound.
                topBanner.getBackPicture().setImageDrawable(null);
                topBanner.getMainPictureImg().setImageDrawable(null);
                topBanner.getCommodity().setImageDrawable(null);
                topBanner.setOnTouchListener(null);
                view.setTag(R.id.banner_v9_tag_cardbean, null);
            }
        }
        // 缓存Item只缓存一个，不需要过多缓存
        if (recycledViews.isEmpty()) {
            recycledViews.add(view);
        } else {
            // Only the first view destroyed while the cache is empty is kept; any other view also
            // loses its holder tag.
            view.setTag(null);
        }
    }

    private void loadImage(ImageView imageView, String url, String picId, RoundedCorners layoutId) {
        // An empty URL hides the view rather than leaving an old image visible.
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            ImageLoader.a(imageView, url, picId, layoutId);
        }
    }

    private void bindTouchListener(@NonNull TopBanner banner) {
        // One listener per bind is shared by the back and main pictures; the commodity picture
        // gets none.
        BannerTouchListener touchListener = new BannerTouchListener();
        banner.getBackPicture().setOnTouchListener(touchListener);
        banner.getMainPictureImg().setOnTouchListener(touchListener);
    }

    private void bindBanner(BannerV9CardBean cardBean, TopBanner topBanner) {
        // The back picture is always loaded, never hidden, unlike the pictures sent through
        // loadImage.
        ImageLoader.a(topBanner.getBackPicture(), cardBean.getIcon_(),
            "bannerv9card", roundedCorners);
        loadImage(topBanner.getMainPictureImg(), cardBean.p(),
            "iconflag", roundedCorners);
        loadImage(topBanner.getCommodity(), cardBean.o(),
            "iconflag", roundedCorners);
        bindTouchListener(topBanner);
        // Hidden first so a recycled view does not keep the previous bean's tag; it is shown again
        // only when the StringUtils.j check on the ad tag returns false.
        topBanner.getTextView().setVisibility(View.GONE);
        if (!StringUtils.j(cardBean.getAdTagInfo_())) {
            topBanner.getTextView().setVisibility(View.VISIBLE);
            topBanner.getTextView().setText(cardBean.getAdTagInfo_());
        }
    }

    /**
     * 更新数据源
     *
     * @param itemList 新的数据列表
     * @return 数据是否有变化
     */
    private boolean updateItems(List<BannerV9CardBean> itemList) {
        // List.equals compares elements in order, so an equal list, or the same list passed again
        // after being changed in place, reports no change. The first call always copies because
        // bannerList starts null.
        if (bannerList != null && bannerList.equals(itemList)) {
            return false;
        }
        items.clear();
        bannerList = itemList;
        // Items holds a copy, while bannerList keeps the caller's reference for the next
        // comparison.
        items.addAll(bannerList);
        return true;
    }

    public BannerV9CardBean getItem(int position) {
        // Negative positions give null; others wrap like instantiateItem.
        if (position >= 0) {
            return items.get(position % items.size());
        } else {
            return null;
        }
    }

    /**
     * 设置更新 items
     */
    public boolean setItems(List<BannerV9CardBean> items) {
        boolean updated = updateItems(items);
        if (updated) {
            notifyDataSetChanged();
        }
        return updated;
    }

    public static class BannerViewHolder {

        public TopBanner topBanner;
    }

    public interface BannerListener {

        void onTouchDown();

        void onTouchUp();

        void onClick();
    }

    /**
     * 横幅图片的触摸监听，识别点击并通知触摸状态
     */
    private class BannerTouchListener implements View.OnTouchListener {

        private long downTime;

        private int downX;

        public BannerTouchListener() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only the x coordinate is recorded, so vertical movement never stops a tap.
                    downX = (int) motionEvent.getX();
                    downTime = SystemClock.elapsedRealtime();
                    if (listener != null) {
                        listener.onTouchDown();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // 按下到抬起不超过500ms且横向移动小于touchSlop才视为点击，两次点击间隔需超过1000ms
                    if ((SystemClock.elapsedRealtime() - downTime < CLICK_TIMEOUT_MS)
                        && (Math.abs(downX - motionEvent.getX()) < touchSlop)) {
                        long clickTime = System.currentTimeMillis();
                        if (clickTime - lastClickTime > CLICK_INTERVAL_MS) {
                            lastClickTime = clickTime;
                            if (listener != null) {
                                listener.onClick();
                            }
                        }
                    }
                    // 抬起后同样通知触摸结束
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_UP falls through to here, so both a lift and a cancel send onTouchUp
                    // exactly once.
                    if (listener != null) {
                        listener.onTouchUp();
                    }
                default:
                    break;
            }
            // Returning true consumes the gesture, so the view keeps getting the events that
            // follow ACTION_DOWN.
            return true;
        }
    }
}
