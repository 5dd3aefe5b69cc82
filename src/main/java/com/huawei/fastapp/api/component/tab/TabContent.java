/*
 * Wraps a tab content pager. TabContent creates a TabContentView with a TabPagerAdapter, and each
 * child view added to it is wrapped in a TabItemScrollView and becomes one page. Additions are
 * queued in the adapter and applied together on the main thread, and the pager then moves to the
 * stored current item. Selecting a page hides the soft keyboard, and a snapshot draws the
 * adapter's primary page into a bitmap. createViewImpl must run before addView, because it creates
 * the adapter.
 */
package com.huawei.fastapp.api.component.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.fastapp.api.view.TabContentView;
import com.huawei.fastapp.sdk.R;
import com.huawei.quickapp.framework.QASDKInstance;
import com.huawei.quickapp.framework.dom.flex.Attributes;
import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.ArrayList;
import java.util.List;

public class TabContent extends QAVContainer<TabContentView> {
    private TabPagerAdapter mAdapter;
    /**
     * Last position given to setCurrentItem. Every later addView passes it to the adapter, so the
     * pager is re-selected after queued pages are applied.
     */
    private int mCurrentItem;
    private static final int HANDLER_MSG_UPDATE_CHILDREN = 10;

    public TabContent(QASDKInstance wxInstance, String ref, QAVContainer container) {
        super(wxInstance, ref, container);
    }

    /**
     * Stores the position before selecting, so pages added later still land on it. With no host
     * yet, only the stored value takes effect.
     */
    void setCurrentItem(int position) {
        mCurrentItem = position;
        selectItem(mCurrentItem);
    }

    void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (mHost != null) {
            mHost.addOnPageChangeListener(listener);
        }
    }

    void selectItem(int position) {
        if (mHost != null) {
            // false switches pages without the smooth-scroll animation.
            mHost.setCurrentItem(position, false);
        }
    }

    @Override
    public void addView(View child, int index) {
        // Relies on mAdapter, which exists only once createViewImpl has run. The page is not shown
        // at once but is queued in the adapter.
        mAdapter.addPageItem(child, index, mCurrentItem);
    }

    @Override
    public void setFlex(float flex) {
        if (mHost == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = mHost.getLayoutParams();
        // Weight only applies inside a LinearLayout; with any other layout params type the flex is
        // left unapplied.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).weight = flex;
        }
    }

    /**
     * Hides the soft keyboard when the hosting Activity's focused view is the one the input method
     * is serving, so a keyboard opened on one tab does not stay up over the next.
     */
    private void handleKeyboard() {
        if (mContext instanceof Activity) {
            View currentFocus = ((Activity) mContext).getCurrentFocus();
            if (currentFocus == null) {
                return;
            }

            Object service = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            InputMethodManager inputManager = service instanceof InputMethodManager ? (InputMethodManager) service : null;
            if (inputManager != null && inputManager.isActive(currentFocus)) {
                IBinder windowToken = currentFocus.getApplicationWindowToken();
                inputManager.hideSoftInputFromWindow(windowToken, 0);
            }
        }
    }

    @Override
    public TabContentView createViewImpl() {
        final TabContentView host = new TabContentView(mContext);
        host.setComponent(this);
        host.setId(R.id.viewpager_tab_content);
        mAdapter = new TabPagerAdapter();
        host.setAdapter(mAdapter);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 with a WRAP_CONTENT height lets the pager take the remaining space of a
        // LinearLayout parent; setFlex later replaces this weight.
        layoutParams.weight = 1;
        host.setLayoutParams(layoutParams);
        host.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                handleKeyboard();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return host;
    }

    @Override
    public boolean setAttribute(String key, Object value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // Without a host the key falls through to the parent's handling; true is passed as the
        // fallback when reading the value.
        if (mHost != null && "scrollable".equals(key)) {
            mHost.setScrollable(Attributes.getBoolean(value, true));
            return true;
        }
        return super.setAttribute(key, value);
    }

    /**
     * Serves the queued TabItemScrollView pages to the ViewPager. items only changes inside
     * updateHandler on the main thread, followed by notifyDataSetChanged, so getCount and the
     * pager stay in step.
     */
    class TabPagerAdapter extends PagerAdapter {

        private View primaryView;

        /**
         * Main-looper handler that moves every queued page into items in queue order, refreshes
         * the pager once, then selects pendingPosition and empties the queue.
         */
        Handler updateHandler = new Handler(Looper.getMainLooper()){
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                if(msg != null){
                    if(msg.what == HANDLER_MSG_UPDATE_CHILDREN){
                        for(int i = 0; i< pendingItems.size(); i++){
                            // Indices are applied one by one, so each refers to the list as it
                            // stands after the earlier inserts. With indices 0, 1, 2 queued, items
                            // ends up in that order.
                            items.add(pendingIndices.get(i), pendingItems.get(i));
                        }
                        notifyDataSetChanged();

                        if(pendingPosition >= 0){
                            mHost.setCurrentItem(pendingPosition, false);                        }

                        pendingPosition = -1;
                        pendingIndices.clear();
                        pendingItems.clear();
                    }
                }
            }
        };

        private List<TabItemScrollView> items = new ArrayList<TabItemScrollView>();
        /**
         * -1 means no selection is pending; it is reset after each flush.
         */
        private int pendingPosition = -1;
        // for caching the Index
        private List<Integer> pendingIndices = new ArrayList<>();
        private List<TabItemScrollView> pendingItems = new ArrayList<>();

        /**
         * Wraps the page in a scroll view and queues it. Several calls before the main thread runs
         * coalesce: three quick additions cause one message, one notifyDataSetChanged and one
         * setCurrentItem.
         */
        void addPageItem(View page, int index, int position) {
            TabItemScrollView item = new TabItemScrollView(mContext);
            ViewGroup.LayoutParams layoutParams = page.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = generateDefaultLayoutParams();
            }

            // set child width = ViewGroup.LayoutParams.MATCH_PARENT as default.
            if (layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            item.addView(page, layoutParams);

            pendingPosition = position;
            pendingIndices.add(index);
            pendingItems.add(item);

            // Dropping the pending message and sending a fresh one keeps at most one flush queued.
            if(updateHandler.hasMessages(HANDLER_MSG_UPDATE_CHILDREN)){
                updateHandler.removeMessages(HANDLER_MSG_UPDATE_CHILDREN);
            }
            updateHandler.sendEmptyMessage(HANDLER_MSG_UPDATE_CHILDREN);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View item = items.get(position);
            // A View can have only one parent, so a page still attached elsewhere is detached
            // before the pager adds it again.
            if (item.getParent() != null) {
                ViewParent parent = item.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(item);
                }
            }
            container.addView(item);
            // Returning the view itself is what lets isViewFromObject compare by identity.
            return item;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            TabItemScrollView item = items.get(position);
            // Only removes a page that is still attached, so a repeated destroy for the same
            // position does nothing.
            if (item.getParent() != null) {
                container.removeView(item);
            }

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        /**
        *   method : setPrimaryItem
        *   description : retrieve the item in currentTab in this method;
        * */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Kept for getHostViewSnapshot. It is null until the pager first calls this method, or
            // when the object is not a View.
            primaryView = object instanceof View ? (View)object : null;
        }

        public View getPrimaryView() {
            return primaryView;
        }
    }

    @Override
    public Bitmap getHostViewSnapshot() {
        if (mAdapter == null) {
            return null;
        }
        View view = mAdapter.getPrimaryView();
        if (view == null) {
            return null;
        }

        // Snapshots the page the pager marked as primary. Returns null when there is no adapter,
        // no primary page, or a zero size.
        int width = view.getWidth();
        int height;
        // For a scroll view the height comes from its content (the last child's height when there
        // are several), so the bitmap covers the scrolled content rather than just the visible
        // part.
        if (view instanceof android.widget.ScrollView) {
            height = 0;
            ScrollView scrollView = (ScrollView) view;
            int count = scrollView.getChildCount();
            for (int i = 0; i < count; i++) {
                height = scrollView.getChildAt(i).getHeight();
            }
        } else {
            height = view.getHeight();
        }
        // Bitmap.createBitmap rejects non-positive sizes, so a page that has not been laid out
        // yields null instead.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            return null;
        }
        // The bitmap is filled with the default background first, so transparent areas of the page
        // do not come out clear.
        bitmap.eraseColor(getDefaultBackgroundColor());
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
