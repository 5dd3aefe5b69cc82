/*
 * Shows search ability items in a vertical RecyclerView below a sub-header, fed by a
 * SearchAbilityCardBean. bindCard builds the views and sets needRefresh, so the next setData loads
 * the bean's list into the adapter; later setData calls are ignored until needRefresh is set
 * again. As the adapter's SearchItemListener, onFailure queues the failed item, and 50 ms later
 * removes the queued items from the adapter, clearing and hiding the container if no rows remain.
 * success shows the header, list and container, and getExposureDetailIds collects the detail IDs
 * of rows that are visible.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.card;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.ExposureManager;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchAbilityAdapter;
import com.huawei.fastapp.SearchItemListener;
import com.huawei.fastapp.ThreadUtils;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.SearchAbilityCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.bean.SearchAbilityItemBean;
import com.huawei.fastapp.app.search.content.ui.common.ConsistencyLinearLayoutManager;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索能力卡片
 */
public class SearchAbilityCard extends BaseDistCard implements SearchItemListener {
    public static final String TAG = "SearchAbilityCard";

    public static final int MAX_ITEMS = 50;

    public SubHeaderView subHeader;

    public RecyclerView recyclerView;

    public SearchAbilityAdapter adapter;

    public LinearLayout container;

    /**
     * Gates setData. It is set true by bindCard and by every onFailure, and set false once a
     * SearchAbilityCardBean has been applied.
     */
    public boolean needRefresh;

    /**
     * Holds failed items until the delayed runnable removes them from the adapter and clears the
     * list.
     */
    public List<SearchAbilityItemBean> items = new LinkedList<SearchAbilityItemBean>();

    /**
     * Copied from the bean in setData and passed to the adapter in success to decide whether "show
     * more" appears.
     */
    public String detailId = "";

    public SearchAbilityCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        super.bindCard(view);
        setContainer(view);

        initView(view);
        // Makes sure the first setData after binding is applied rather than skipped.
        needRefresh = true;
        return this;
    }

    @Override
    public void onFailure(@NonNull final SearchAbilityItemBean item, String errorCode, String msg) {
        FastLogUtils.d(TAG, "errorCode:" + errorCode + " msg:" + msg);
        this.clearExposureItemViewList();
        // Lets the next setData reload the bean's list, since rows are being removed from the
        // adapter.
        needRefresh = true;
        // Failed items accumulate here. If two failures arrive within 50 ms, the first runnable to
        // run removes both items and the second finds the list empty.
        items.add(item);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isNeedHideLayout = false;
                if (adapter != null) {
                    adapter.removeItems(items);
                    items.clear();
                    // The layout is hidden only when an adapter exists and has no rows left. With
                    // a null adapter, isNeedHideLayout stays false and the container is left
                    // alone.
                    isNeedHideLayout = adapter.getItemCount() <= 0;
                }
                if (container != null && isNeedHideLayout) {
                    container.removeAllViews();
                    SearchAbilityCard.this.applyVisibility(container, View.GONE);
                }
            }
        }, 50L);
    }

    public ArrayList<String> getExposureDetailIds() {
        ArrayList<String> detailIdList = new ArrayList<String>();
        // Returns an empty list unless the bound bean is a SearchAbilityCardBean and both the list
        // and the adapter exist.
        if (bean instanceof SearchAbilityCardBean && recyclerView != null && adapter != null) {
            CopyOnWriteArrayList<SearchAbilityItemBean> list = adapter.getItems();
            // Child view i is paired with adapter item i, and the loop stops at whichever of the
            // two is shorter.
            for (int i = 0; i < recyclerView.getChildCount() && i < list.size(); i++) {
                View view = recyclerView.getChildAt(i);
                if (view != null && ExposureManager.isVisible(view)) {
                    // Null items and empty detail IDs are skipped, so only non-empty IDs of
                    // visible rows are returned.
                    String id = list.get(i) == null ? "" : list.get(i).getDetailId();
                    if (!TextUtils.isEmpty(id)) {
                        detailIdList.add(id);
                    }
                }
            }
        }
        return detailIdList;
    }

    @Override
    public boolean isDivideLineVisiable() {
        // No divider is shown when there is no bean or this is the last card on the page.
        return bean != null && !bean.isPageLast();
    }

    @Override
    public boolean isNeedCalculateItemExposure() {
        return true;
    }

    /**
     * Left empty, so a card-level click listener passed in here is ignored.
     */
    @Override
    public void setOnClickListener(CardEventListener listener) {
    }

    private void initView(View view) {
        container = (LinearLayout) view.findViewById(R.id.container_layout);
        subHeader = (SubHeaderView) view.findViewById(com.alibaba.weex.R.id.appList_ItemTitle_layout);
        setTitle((TextView) view.findViewById(com.alibaba.weex.R.id.subheader_title_left));
        adapter = new SearchAbilityAdapter(this);
        // The adapter is created with this card as its card, given 30 as its max count, and given
        // this card as its failure listener.
        adapter.setMaxCount(30);
        adapter.setItemListener(this);

        recyclerView = (RecyclerView) view.findViewById(com.alibaba.weex.R.id.recyclerView);
        ConsistencyLinearLayoutManager.DisableScrollLinearLayoutManager linearLayoutManager =
                new ConsistencyLinearLayoutManager.DisableScrollLinearLayoutManager(
                recyclerView.getContext(), LinearLayout.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Clears the adapter and the container's views but leaves needRefresh unchanged.
     */
    public void clearCard() {
        if (adapter != null) {
            adapter.clear();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }

    /**
     * setData
     *
     * @param data CardBean
     */
    @Override
    public void setData(CardBean data) {
        // After one successful load, further data is ignored until bindCard or onFailure sets
        // needRefresh again.
        if (!needRefresh) {
            FastLogUtils.i(TAG, "Needn't to refresh.");
            return;
        }
        super.setData(data);
        // Data of any other type still reaches the base setData but leaves needRefresh true, so a
        // later card bean is still applied.
        if (data instanceof SearchAbilityCardBean) {
            SearchAbilityCardBean bean = (SearchAbilityCardBean) data;
            // An empty or null list clears and hides the container instead of loading the adapter.
            // container is used without a null check, which relies on bindCard having run.
            if (ListUtils.isEmpty(bean.getList())) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            } else {
                this.detailId = bean.getDetailId_();
                adapter.setNeedRefresh(true);
                adapter.setItems(bean.getList());
                adapter.setLayoutId(bean.getLayoutID());
            }
            needRefresh = false;
        }
    }

    @Override
    public void success() {
        if (subHeader != null) {
            // adapter is used without a null check, which relies on initView having created it
            // during bindCard.
            subHeader.setIsShowMore(adapter.isShowMore(this.detailId));
        }

        applyVisibility(subHeader, View.VISIBLE);
        applyVisibility(recyclerView, View.VISIBLE);

        applyVisibility(container, View.VISIBLE);
    }

    private void applyVisibility(View view, int visibility) {
        // Skips null views and views whose visibility already matches, so only real changes call
        // setVisibility.
        if (view == null || view.getVisibility() == visibility) {
            return;
        }
        view.setVisibility(visibility);
    }
}
