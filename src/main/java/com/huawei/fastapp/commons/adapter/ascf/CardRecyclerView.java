/*
 * Builds a horizontal list view of recent menu cards. It loads the card data from
 * MenuCardDataProvider and keeps at most a fixed number of entries, adding a trailing "show all"
 * entry when the list was longer. It then wires the list into PanelUserHistoryAdapter together
 * with a UnionMenuManager that is initialized in the constructor.
 */
package com.huawei.fastapp.commons.adapter.ascf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.R;
import com.huawei.fastapp.app.ui.menuview.card.MenuSubHeaderView;
import com.huawei.fastapp.UnionMenuManager;
import com.huawei.fastapp.CollectionUtils;
import com.huawei.fastapp.AppInfo2;
import com.huawei.fastapp.MenuCardDataBean;
import com.huawei.fastapp.MenuCardDataProvider;

import java.util.List;

public class CardRecyclerView {
    private static final String TAG = "CardRecyclerView";
    /**
     * This must match PanelUserHistoryAdapter's own limit, which treats the last item as the
     * show-more tile only when the list is longer than this value.
     */
    private static final int SHOW_MORE_LENGTH = 7;
    Activity activity;

    private UnionMenuManager mUnionMenuManager;

    public CardRecyclerView(Activity context) {
        this.activity = context;
        // The manager is initialized once here and shared by every adapter that getCardView
        // creates.
        mUnionMenuManager = new UnionMenuManager(context, null, false);
        mUnionMenuManager.initialize();
    }

    private View initCardRecyclerview() {
        MenuCardDataBean menuCardDataBean = MenuCardDataProvider.getMenuCardData(activity, false);
        List<Object> cardDataList = menuCardDataBean.getCardDataList();
        // When there is no card data, no view is built and null is returned, so callers of
        // getCardView must handle null.
        if (CollectionUtils.isEmpty(menuCardDataBean.getCardDataList())) {
            return null;
        }
        menuCardDataBean.setCardDataList(cardDataList);
        // Example: with 10 cards, subList(7, 10).clear() leaves 7, and the added entry makes 8,
        // which the adapter shows as a show-more tile. With exactly 7 cards, nothing is trimmed
        // and no tile is added.
        if (cardDataList.size() > SHOW_MORE_LENGTH) {
            cardDataList.subList(SHOW_MORE_LENGTH, cardDataList.size()).clear();
            // This entry carries only a display name. The adapter recognises it by its position as
            // the last item, not by its content.
            AppInfo2 appInfo = new AppInfo2();
            appInfo.setName(activity.getString((R.string.atomic_show_all)));
            cardDataList.add(appInfo);
        }
        final View view = LayoutInflater.from(activity).inflate(R.layout.recent_history_list_layout, null);
        MenuSubHeaderView subHeaderView = view.findViewById(R.id.recent_history_head_view);
        RecyclerView recyclerView = view.findViewById(R.id.recent_history_recycler_view);
        PanelUserHistoryAdapter adapter = new PanelUserHistoryAdapter(activity, menuCardDataBean.getCardDataList(), menuCardDataBean, mUnionMenuManager);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        subHeaderView.setIsShowMore(false);
        subHeaderView.setTitle(activity.getString(R.string.atomic_fast_app_list_header_text));
        return view;
    }

    /**
     * Each call reloads the card data and inflates a new view. Nothing is cached between calls.
     */
    public View getCardView() {
        return initCardRecyclerview();
    }
}
