/*
 * Hosts the local record card on a card page: createChildNode pads the parent, inflates the card
 * layout, binds a LocalRecordCard to it and adds it, while setData and refreshData copy the
 * provider's local cards into that card. Each data step goes through the RecordCardDataManager
 * provider for the context and is skipped when there is none. Lifecycle callbacks ask the provider
 * to recount and refresh its cards or apps, and stop or release the card's exposure tracking.
 * setCardListener, setFilter and setItemHeight use mCard without a check, so they must run after
 * createChildNode has created it.
 */
package com.huawei.fastapp.app.card.widget.localrecordcard;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.ui.framework.cardframe.node.BaseNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.fastapp.BottomEventListener;
import com.huawei.fastapp.LifecycleCallbacks;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.LocalCardListener;
import com.huawei.fastapp.NodeCallbacks;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RecordCardDataManager;
import com.huawei.fastapp.RecordCardDataProvider;
import com.huawei.fastapp.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地记录卡片 —— Node
 */
public class LocalRecordCardNode extends BaseNode implements LifecycleCallbacks, NodeCallbacks {
    public static final String TAG = "LocalRecordCardNode";
    public Context mContext;

    public LocalRecordCard mCard;

    public View view;

    /**
     * Margins are refreshed first, then the provider's list is copied so the card never holds the
     * provider's own list; a null or empty result becomes a new empty list.
     */
    public void refreshData() {
        if (RecordCardDataManager.getInstance().getProvider(mContext) != null) {
            refreshMargins();
            List<LocalCardBean> beans = RecordCardDataManager.getInstance().getProvider(mContext).getLocalCards();
            List<LocalCardBean> localCardBeans = ListUtils.isEmpty(beans) ? new ArrayList<LocalCardBean>() : new ArrayList<>(beans);
            mCard.updateBeans(localCardBeans);
        }
    }

    public LocalRecordCardNode(Context context) {
        mContext = context;
    }

    @Override
    public boolean createChildNode(ViewGroup parent, ViewGroup viewGroup) {
        // Pads the parent on the left and right by page_centre_padding, and adds top and bottom
        // margins only when the provider already has cards; otherwise spacing appears once
        // refreshMargins runs with cards present.
        int startToEdge = Math.round(mContext.getResources().getDimension(R.dimen.page_centre_padding));
        parent.setPadding(startToEdge, 0, startToEdge, 0);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (mCard == null) {
            mCard = new LocalRecordCard(mContext);
        }
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        int margin = Math.round(mContext.getResources().getDimension(R.dimen.card_list_spacing_l));

        if (RecordCardDataManager.getInstance().getProvider(mContext) != null && RecordCardDataManager.getInstance().getProvider(mContext).getLocalCards().size() != 0) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = margin;
            ((LinearLayout.LayoutParams) layoutParams).topMargin = margin;
        }
        // Inflated without a root, so its layout params come from the addView call below.
        view = layoutInflater.inflate(getLayoutId(), null);
        mCard.bindCard(view);
        addCard(mCard);
        parent.addView(view, layoutParams);
        return true;
    }

    public int getLayoutId() {
        return R.layout.edge_card_local_style;
    }

    /**
     * 设置监听
     *
     * @param cardListener 监听器
     */
    public void setCardListener(LocalCardListener cardListener) {
        mCard.bindCardListener(cardListener);
    }

    /**
     * 设置过滤器
     *
     * @param filter 过滤器
     */
    public void setFilter(BottomEventListener filter) {
        mCard.setDragListener(filter);
    }

    /**
     * 更新Margin
     */
    public void updateMargins() {
        // Applies card_list_spacing_l as the top and bottom margin of the inflated card and
        // requests a layout; before createChildNode, view is null and nothing happens.
        if (view != null) {
            int margin = Math.round(mContext.getResources().getDimension(R.dimen.card_list_spacing_l));
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginLayoutParams.bottomMargin = margin;
                marginLayoutParams.topMargin = margin;
                view.requestLayout();
            }
        }
    }

    /**
     * 设置item高度
     *
     * @param moveItemHeight item高度
     */
    public void setItemHeight(int moveItemHeight) {
        mCard.applySpanCount(moveItemHeight);
    }

    /**
     * refresh margins
     */
    public void refreshMargins() {
        // Acts only when the provider has cards, so margins are added here but never cleared when
        // the list becomes empty. Layout changes must happen on the main thread, so calls from
        // other threads are posted there.
        RecordCardDataProvider recordCardDataProvider = RecordCardDataManager.getInstance().getProvider(mContext);
        if (recordCardDataProvider != null && recordCardDataProvider.getLocalCards().size() != 0) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                updateMargins();
            } else {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMargins();
                    }
                });
            }
        }
    }

    /**
     * Has the provider recount its cards and rebuild them when the node is created.
     */
    @Override
    public void onCreate() {
        if (RecordCardDataManager.getInstance().getProvider(mContext) != null) {
            RecordCardDataManager.getInstance().getProvider(mContext).updateCardCount();
            RecordCardDataManager.getInstance().getProvider(mContext).refreshCards();
        }
    }

    /**
     * Releases the card's exposure tracking; mCard is null if createChildNode never ran.
     */
    @Override
    public void onDestroy() {
        if (mCard != null) {
            mCard.releaseExposure();
        }
    }

    @Override
    public void onPause() {
    }

    /**
     * Unlike onCreate, refreshes only the my-apps data after the recount.
     */
    @Override
    public void onResume() {
        if (RecordCardDataManager.getInstance().getProvider(mContext) != null) {
            RecordCardDataManager.getInstance().getProvider(mContext).updateCardCount();
            RecordCardDataManager.getInstance().getProvider(mContext).refreshMyApps();
        }
    }

    @Override
    public void onStop() {
        if (mCard != null) {
            mCard.stopExposure();
        }
    }

    @Override
    public void onUserVisibleHint(boolean isVisible) {
    }

    /**
     * Uses only the first CardBean of the chunk, replaces the card's rows with a copy of the
     * provider's list, then registers this node with the provider. Always returns false.
     */
    @Override
    public boolean setData(CardChunk cardChunk, ViewGroup viewGroup) {
        if (RecordCardDataManager.getInstance().getProvider(mContext) != null) {
            refreshMargins();
            CardBean cardBean = cardChunk.getData(0);
            if (cardBean != null) {
                mCard.setData(cardBean);
            }
            List<LocalCardBean> beans = RecordCardDataManager.getInstance().getProvider(mContext).getLocalCards();
            List<LocalCardBean> cardBeans = ListUtils.isEmpty(beans) ? new ArrayList<LocalCardBean>() : new ArrayList<>(beans);
            mCard.updateBeans(cardBeans);
            RecordCardDataManager.getInstance().getProvider(mContext).setCardNode(this);
        }
        return false;
    }

    @Override
    public void onConfigurationChanged() {
    }

    /**
     * Recounts the cards and updates the my-apps data when the configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (RecordCardDataManager.getInstance().getProvider(mContext) != null) {
            RecordCardDataManager.getInstance().getProvider(mContext).updateCardCount();
            RecordCardDataManager.getInstance().getProvider(mContext).updateMyApps(null, true);
        }
    }
}
