/*
 * A ViewPager that exposes logical page indices to callers while reversing the physical page order
 * in RTL, but only when its adapter is a FixFragmentPagerAdapter. getCurrentItem, setCurrentItem
 * and wrapped page-change listeners mirror indices with the same count - p - 1 formula the adapter
 * uses, so callers and adapter agree on which page is which. The last seen layout direction is
 * tracked and written into SavedState. A direction change notifies the adapter and re-selects the
 * same logical page. It also sizes itself to its tallest child when the height is unspecified, and
 * it can ignore touch input when scrolling is switched off.
 */
package com.huawei.appgallery.foundation.ui.framework.widget;

import android.content.Context;
import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.appmarket.sdk.log.AppLogger;
import com.huawei.appmarket.sdk.runtime.app.ConnectivityHelper;
import com.huawei.appgallery.foundation.global.GlobalizationUtil;

import java.util.HashMap;

public class FixViewPager extends ViewPager {

    private static final String TAG = "FixViewPager";

    /**
     * Last layout direction applied, compared in onRtlPropertiesChanged to detect a flip and kept
     * across instance-state save and restore.
     */
    private int mLayoutDirection = View.LAYOUT_DIRECTION_LTR;
    /**
     * Maps each caller listener to its wrapper, so removeOnPageChangeListener can hand the base
     * the exact wrapper object that was registered.
     */
    private HashMap<OnPageChangeListener, ReversingOnPageChangeListener> mPageChangeListeners = new HashMap<>();
    private boolean mIsCanScroll = true;

    public FixViewPager(Context context) {
        super(context);
    }

    public FixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        // Any value other than RTL is normalized to LTR, so only a real switch between the two
        // counts as a change.
        int direction = (layoutDirection == View.LAYOUT_DIRECTION_RTL)
            ? View.LAYOUT_DIRECTION_RTL : View.LAYOUT_DIRECTION_LTR;
        if (direction != mLayoutDirection) {
            PagerAdapter adapter = super.getAdapter();
            // The logical index is captured before the adapter is notified, so the same logical
            // page can be re-selected afterwards through the mirroring setCurrentItem.
            int current = (adapter != null) ? getCurrentItem() : 0;
            mLayoutDirection = direction;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
                setCurrentItem(current);
            }
        }
    }

    public void setIsCanScroll(boolean canScroll) {
        mIsCanScroll = canScroll;
    }

    @Override
    public PagerAdapter getAdapter() {
        if (super.getAdapter() instanceof FixFragmentPagerAdapter) {
            return ((FixFragmentPagerAdapter) super.getAdapter());
        }
        return super.getAdapter();
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // Resets to logical item 0, which in RTL maps to the last physical position.
        setCurrentItem(0);
    }

    /**
     * Mirroring applies only to FixFragmentPagerAdapter, since only that adapter reverses its own
     * callbacks; other adapters get indices unchanged.
     */
    private boolean isRtl(PagerAdapter adapter) {
        return adapter != null && adapter instanceof FixFragmentPagerAdapter && GlobalizationUtil
            .isRTL(ConnectivityHelper.getInstance().getContext());
    }

    @Override
    public int getCurrentItem() {
        int position = super.getCurrentItem();
        PagerAdapter adapter = super.getAdapter();
        // Example: with 4 pages, a base position of 0 is reported as logical 3.
        return isRtl(adapter) ? adapter.getCount() - position - 1 : position;
    }

    @Override
    public void setCurrentItem(int item) {
        PagerAdapter adapter = super.getAdapter();
        super.setCurrentItem(isRtl(adapter) ? adapter.getCount() - item - 1 : item);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        PagerAdapter adapter = super.getAdapter();
        super.setCurrentItem(isRtl(adapter) ? adapter.getCount() - item - 1 : item, smoothScroll);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable viewPagerSavedState = super.onSaveInstanceState();
        // Wraps the base state together with the direction.
        return new SavedState(viewPagerSavedState, mLayoutDirection);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // States not produced by this class go to the base unchanged.
        if (!(state instanceof SavedState))
        {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        mLayoutDirection = savedState.mLayoutDirection;
        super.onRestoreInstanceState(savedState.mViewPagerSavedState);
    }

    public static class SavedState implements Parcelable
    {
        public static final Creator<SavedState> CREATOR = ParcelableCompat.newCreator(
            new ParcelableCompatCreatorCallbacks<SavedState>() {
                @Override
                public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                    return new SavedState(in, loader);
                }

                @Override
                public SavedState[] newArray(int size) {
                    return new SavedState[size];
                }
            }
        );

        private final int mLayoutDirection;
        private Parcelable mViewPagerSavedState;

        private SavedState(Parcelable viewPagerSavedState, int layoutDirection) {
            mViewPagerSavedState = viewPagerSavedState;
            mLayoutDirection = layoutDirection;
        }

        private SavedState(Parcel src, ClassLoader loader) {
            if (loader == null)
            {
                // A null loader falls back to this class's loader so the nested ViewPager state
                // can still be read.
                loader = getClass().getClassLoader();
            }
            try
            {
                mViewPagerSavedState = src.readParcelable(loader);
            }
            catch (BadParcelableException e)
            {
                AppLogger.printError(TAG,"BadParcelableException:"+e.getMessage()+",loader="+loader);
                // After a BadParcelableException, the nested state is read again with SavedState's
                // own class loader.
                mViewPagerSavedState =src.readParcelable(FixViewPager.SavedState.class.getClassLoader());
            }

            
            // The read order must match writeToParcel: the nested state first, then the direction
            // int.
            mLayoutDirection = src.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mViewPagerSavedState, flags);
            dest.writeInt(mLayoutDirection);
        }

        public int describeContents() {
            return 0;
        }
    }

    @Override
    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        // This path is wrapped too, but the wrapper is not recorded in mPageChangeListeners.
        super.setOnPageChangeListener(new ReversingOnPageChangeListener(listener));
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        ReversingOnPageChangeListener newListener = new ReversingOnPageChangeListener(listener);
        mPageChangeListeners.put(listener, newListener);
        super.addOnPageChangeListener(newListener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        // A listener that was never added gives null from the map, and that null is what reaches
        // the base.
        super.removeOnPageChangeListener(mPageChangeListeners.remove(listener));
    }

    private class ReversingOnPageChangeListener implements OnPageChangeListener {

        private final OnPageChangeListener mListener;

        public ReversingOnPageChangeListener(OnPageChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // In RTL the physical scroll is converted to a logical one. Example: width 1000, page
            // width 1.0, count 4, base position 1 with 300 px. widthShouldScrolled is 300. The
            // loop moves to position 2 and leaves -700. The logical position is 4-2-1 = 1 with 700
            // px, so the offset is 0.7. With 0 px the loop is skipped, and physical 1 becomes
            // logical 2 with offset 0.
            int width = getWidth();
            PagerAdapter adapter = FixViewPager.super.getAdapter();
            if (isRtl(adapter)) {
                int count = adapter.getCount();
                // Mirror the scrolled page and its pixel offset for right-to-left layouts
                int widthShouldScrolled =
                    positionOffsetPixels + (int) (width * (1 - adapter.getPageWidth(position)));
                // Steps forward page by page, subtracting each page's pixel width, until the
                // leftover offset is used up; the negative remainder is the distance into the
                // mirrored page.
                while (position < count && widthShouldScrolled > 0) {
                    position++;
                    widthShouldScrolled -= (int) (width * adapter.getPageWidth(position));
                }

                position = count - position - 1;
                positionOffsetPixels = -widthShouldScrolled;
                positionOffset =
                    positionOffsetPixels / (width * adapter.getPageWidth(position));
            }
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            PagerAdapter adapter = FixViewPager.super.getAdapter();
            if (isRtl(adapter)) {
                // Same count - p - 1 mirror as getCurrentItem.
                position = adapter.getCount() - position - 1;
            }
            mListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll states carry no index, so they pass through unchanged.
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // With an unspecified height, each attached child is measured unconstrained and the
        // tallest height is forced as EXACTLY. With no children, the height becomes 0.
        if (mode == MeasureSpec.UNSPECIFIED) {
            // Use the height of the tallest child
            int maxHeight = 0;
            int height = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                child.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = child.getMeasuredHeight();
                if (height > maxHeight) {
                    maxHeight = height;
                }
            }

            heightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here, and in onInterceptTouchEvent, keeps the base pager from ever
        // seeing the gesture.
        if (!mIsCanScroll) {
            // Not to scroll
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mIsCanScroll) {
            // Not allow intercept
            return false;
        }
        try {
            // Any exception from the base intercept is logged and treated as not intercepting.
            return super.onInterceptTouchEvent(event);
        } catch (Exception ex) {
            AppLogger.printError(TAG, "onInterceptTouchEvent, ex: " + ex.toString());
            return false;
        }
    }
}
