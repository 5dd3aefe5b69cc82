/*
 * Card that shows menu items in a single horizontally scrolling row. createContent inflates the
 * card's layout into the root created by the base class and sets up a horizontal RecyclerView with
 * a spacing decoration and a MenuRecyclerAdapter. bindData then filters the card's data list down
 * to MenuItem2 entries and hands them to that adapter. The nested SpacingItemDecoration computes
 * per-item gaps from the screen's column count, fixed margins and the content width.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.MenuItem2;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ScreenUtils2;
import com.huawei.fastapp.UiMetricsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * MenuBaseServiceCard
 *
 */
public class MenuBaseServiceCard extends MenuBaseCard {
    /**
     * Created in createContent; while it is null, setClickListener and bindData do nothing, so
     * createContent must come first.
     */
    public MenuRecyclerAdapter adapter;

    public MenuBaseServiceCard(Context context) {
        super(context);
    }

    @Override
    public void createContent(ViewGroup rootRayout, ViewGroup parent) {
        LayoutInflater service_inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the MATCH_PARENT width and WRAP_CONTENT height given to
        // addView decide its size.
        View view = service_inflater.inflate(R.layout.menu_service_card_layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        rootRayout.addView(view, params);

        RecyclerView mRecyclerView = view.findViewById(R.id.menu_service_card_recyclerview);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Add item spacing
        int contenPaddings = ScreenUiHelper.getLayoutPaddingOffsetStart(context);
        // Arguments in order: the column count as span count, the between-items margin as
        // itemWidth, the start margin plus the layout padding offset as startMargin, half the
        // between-items margin plus the same offset as endMargin, and the content width as
        // parentWidth.
        mRecyclerView.addItemDecoration(
                new SpacingItemDecoration(ScreenUtils2.getColumnCount(context), (int) context.getResources().getDimension(R.dimen.menu_card_margin_between_items),
                        (int) context.getResources().getDimension(R.dimen.menu_card_margin_start) + contenPaddings,
                        (int) context.getResources().getDimension(R.dimen.menu_card_margin_between_items) / 2 + contenPaddings,
                        UiMetricsHelper.getContentWidth(context)));
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new MenuRecyclerAdapter(context);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setClickListener(CardClickListener listener) {
        if (adapter != null) {
            adapter.setClickListener(listener);
        }
    }

    @Override
    public void bindData(CardBean2 data, ViewGroup parent) {
        super.bindData(data, parent);
        // cardData has already been stored by super even when this returns.
        if (data == null || context == null || adapter == null) {
            return;
        }
        // An empty list clears the adapter's items and returns here.
        if (CollectionUtils.isEmpty(data.getDataList())) {
            adapter.setItems(new ArrayList<>());
            adapter.notifyDataSetChanged();
            return;
        }
        List<MenuItem2> menuItems = new ArrayList<>();
        for (Object item : data.getDataList()) {
            // Entries that are not MenuItem2 are dropped.
            if (item instanceof MenuItem2) {
                menuItems.add((MenuItem2) item);
            }
        }
        // Dark mode reaches the adapter only on this path, so an empty list leaves the adapter's
        // theme as it was.
        adapter.setDarkMode(darkMode);
        adapter.setItems(menuItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * item decoration
     *
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int itemWidth;
        public int endMargin;
        public int startMargin;
        public int parentWidth;

        /**
         * parentWidth may be 0, in which case getItemOffsets falls back to the list's measured
         * width.
         */
        public SpacingItemDecoration(int spanCount, int itemWidth, int startMargin, int endMargin, int parentWidth) {
            this.spanCount = spanCount;
            this.itemWidth = itemWidth;
            this.startMargin = startMargin;
            this.endMargin = endMargin;
            this.parentWidth = parentWidth;
        }

        /**
         * getItemOffsets
         *
         * @param outRect outRect
         * @param view    view
         * @param parent  parent
         * @param state   state
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position;
            int parentWidth = this.parentWidth;
            if (parentWidth == 0) {
                parentWidth = parent.getMeasuredWidth();
            }
            // Integer division spreads the width left over after spanCount items and both margins
            // over 2 * spanCount sides; for example 1080 wide, itemWidth 200, spanCount 4, margins
            // 40 and 30 gives (1080 - 800 - 40 - 30) / 8 = 26.
            int space = (parentWidth - itemWidth * spanCount - startMargin - endMargin) / (2 * spanCount);
            position = parent.getChildAdapterPosition(view);
            RecyclerView.LayoutManager lm = parent.getLayoutManager();

            // Mirror the margins in right-to-left layouts
            if (parent.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                // The first item gets startMargin on its leading side and the last item also gets
                // startMargin, not endMargin, on its trailing side; every other side gets space.
                outRect.right = (position == 0) ? startMargin : space;
                // The item count comes from the layout manager, so a null manager means no item is
                // treated as last.
                outRect.left = (lm != null && position == lm.getItemCount() - 1) ? startMargin : space;
            } else {
                outRect.left = (position == 0) ? startMargin : space;
                outRect.right = (lm != null && position == lm.getItemCount() - 1) ? startMargin : space;
            }
        }
    }
}
