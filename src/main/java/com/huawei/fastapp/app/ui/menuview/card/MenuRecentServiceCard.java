/*
 * Builds a menu card that shows recently seen items as one fixed grid row under a sub-header with
 * a "more" entry. createContent must run first: it inflates the layout, looks up the views and
 * creates the adapter, and every later method depends on those fields. bindData hides the card
 * when the data list is empty. Otherwise it applies the light or dark background, trims the items
 * to the grid's column count, pushes them into the adapter and reports a show event.
 * setMoreClickListener forwards taps on the header's more area to the card listener.
 */
package com.huawei.fastapp.app.ui.menuview.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.fastapp.CardBean2;
import com.huawei.fastapp.CardClickListener;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.MaintainDataReporter;
import com.huawei.fastapp.ScreenUtils2;

import java.util.List;

public class MenuRecentServiceCard extends MenuBaseCard {
    public static final String TAG = "MenuRecentServiceCard";
    public LinearLayout contentLayout;
    public LinearLayout backgroundLayout;
    public RecyclerView recyclerView;
    public MenuRecentReadingCardAdapter recentAdapter;
    public MenuSubHeaderView subHeader;

    /**
     * MenuRecentServiceCard
     *
     * @param context {@link Context}
     */
    public MenuRecentServiceCard(Context context) {
        super(context);
    }

    @Override
    public void createContent(ViewGroup container, final ViewGroup rootViewParent) {
        // Inflated without a parent, so the layout params of the XML root are dropped; the
        // explicit params on the next line (-1, -1, i.e. MATCH_PARENT both ways) size the view
        // instead.
        View view = LayoutInflater.from(context).inflate(R.layout.quickapp_menu_recent_service_card, null);
        container.addView(view, new LinearLayout.LayoutParams(-1, -1));
        contentLayout = (LinearLayout) view.findViewById(R.id.menu_recent_service_content);
        ScreenUiHelper.setViewLayoutPadding(contentLayout);
        backgroundLayout = (LinearLayout) view.findViewById(R.id.menu_recent_background);
        subHeader = (MenuSubHeaderView) view.findViewById(R.id.menu_recent_sub_header);
        recyclerView = view.findViewById(R.id.menu_recent_recycler_view);
        // The span count equals the screen's column count, and both scroll directions are turned
        // off so the grid lays out as a static block inside the scrolling menu; bindData trims
        // items to the same count, so they fill at most one row.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, ScreenUtils2
            .getColumnCount(context)) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recentAdapter = new MenuRecentReadingCardAdapter(context);
        recyclerView.setAdapter(recentAdapter);
    }

    @Override
    public void setClickListener(CardClickListener clickListener) {
        // The adapter exists only after createContent, so a listener set earlier is silently
        // dropped.
        if (recentAdapter != null) {
            recentAdapter.setItemClickListener(clickListener);
        }
    }

    /**
     * bindData
     *
     * @param bean   {@link CardBean2}
     * @param parent {@link ViewGroup}
     */
    @Override
    public void bindData(CardBean2 bean, ViewGroup parent) {
        super.bindData(bean, parent);
        // Also covers a bind before createContent, when contentLayout is still null.
        if (bean == null || this.context == null || contentLayout == null) {
            return;
        }

        List<Object> originItems = bean.getDataList();
        // A null or empty list hides the whole content area rather than showing a header with no
        // items.
        if (CollectionUtils.isEmpty(originItems)) {
            contentLayout.setVisibility(View.GONE);
            return;
        }
        if (darkMode) {
            backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.menu_card_item_undeline_cut_dark));
        } else {
            backgroundLayout.setBackground(context.getResources().getDrawable(R.drawable.menu_card_item_undeline_cut_light));
        }
        contentLayout.setVisibility(View.VISIBLE);
        subHeader.applyTheme(context, darkMode);
        subHeader.setTitle(bean.getTitle());
        subHeader.setIsShowMore(true);
        List<Object> showItems = originItems;
        // Example: with 4 columns and 7 items, subList(0, 4) shows the first four; subList is a
        // view backed by the bean's list, not a copy.
        if (originItems.size() > ScreenUtils2.getColumnCount(context)) {
            showItems = originItems.subList(0, ScreenUtils2.getColumnCount(context));
        }
        recentAdapter.setDarkMode(darkMode);
        recentAdapter.setItems(showItems);
        recentAdapter.setBean(bean);
        recentAdapter.notifyDataSetChanged();
        // Reported on every bind that has data, not once per card.
        MaintainDataReporter.getInstance().reportShowRecentSee(context);
    }

    @Override
    public void setMoreClickListener(final CardClickListener clickListener) {
        // subHeader is assigned only in createContent, so this must be called after it; the tap
        // passes position 0, no item and the card's data.
        subHeader.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(0, v, null, cardData);
            }
        });
    }
}
