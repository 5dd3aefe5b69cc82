/*
 * Shows stored search history as a horizontal row of keyword chips, with a clear action in the
 * sub-header. bindCard must run first, because it finds the views and builds the adapter that
 * setData and initExposure use. setData then builds exposure tracking, loads history from
 * SearchHistoryManager into the HistorySearchCardBean, fills the adapter and collapses the card to
 * zero height when the list is empty. A chip tap stores the selected index on the bean, sends
 * event 7 to the listener from setOnClickListener and reports click exposure. The clear action
 * asks for confirmation before wiping both stored and shown history.
 */
package com.huawei.fastapp.app.search.appgallery.search.ui.card;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;
import com.huawei.appgallery.foundation.card.base.card.BaseDistCard;
import com.huawei.appgallery.foundation.ui.framework.cardframe.card.BaseCard;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardBean;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportClickHelper;
import com.huawei.appgallery.foundation.ui.framework.dispatcher.CardReportData;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.base.adapter.BaseRecyclerViewAdapter;
import com.huawei.fastapp.app.search.appgallery.search.ui.cardbean.HistorySearchCardBean;
import com.huawei.fastapp.app.search.appgallery.search.ui.widget.HorizontalTextRecyclerView;
import com.huawei.fastapp.app.ui.SubHeaderView;
import com.huawei.fastapp.OnItemClickListener;
import com.huawei.fastapp.DebouncedClickListener;
import com.huawei.fastapp.AppUtils2;
import com.huawei.fastapp.ExposureManager2;
import com.huawei.fastapp.ExposureCard;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.Logger6;
import com.huawei.fastapp.NameResolver;
import com.huawei.fastapp.ExposureUtils;
import com.huawei.fastapp.AppDetailNavigator;
import com.huawei.fastapp.TextSizeUtils;
import com.huawei.fastapp.SearchHistoryManager;
import com.huawei.fastapp.ListUtils3;

import java.util.List;

public class HistorySearchCard extends BaseDistCard {
    public static final String TAG = "HistorySearchCard";

    /**
     * Set only by setOnClickListener; chip taps call it without a null check, so it must be set
     * before the first tap.
     */
    public CardEventListener eventListener;
    /**
     * Built once in initExposure and dropped by releaseExposure; every lifecycle hook skips
     * exposure work while it is null.
     */
    public ExposureCard exposureHelper;
    public HistoryCardAdapter adapter;
    /**
     * Null until setData fills it from the bean's history list; clearHistory empties it in place,
     * and updateLayoutParams reads it to pick the card height.
     */
    public List<KeywordInfo> keywords = null;
    public HorizontalTextRecyclerView recyclerView;
    public SubHeaderView subHeaderView;
    /**
     * Root card view from bindCard; its height is switched between 0 and WRAP_CONTENT to hide or
     * show the card.
     */
    public View cardView;
    /**
     * Clear action wired to the sub-header; it only opens the confirmation dialog, which does the
     * clearing.
     */
    public View.OnClickListener actionClickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View view) {
            showClearDialog();
        }
    };

    public HistorySearchCard(Context context) {
        super(context);
    }

    @Override
    public BaseCard bindCard(View view) {
        this.cardView = view;
        recyclerView = (HorizontalTextRecyclerView) view.findViewById(R.id.search_history);
        // Needs recyclerView from the line above, because it attaches the adapter only when that
        // view exists and has no adapter yet.
        initAdapter();
        view.setClickable(true);
        setContainer(view);
        subHeaderView = (SubHeaderView) view.findViewById(R.id.subheader_view);
        if (subHeaderView != null) {
            setTitle(subHeaderView.getTitleTextView());
            subHeaderView.setAction(R.string.search_clear_history);
            subHeaderView.setIsShowAction(true);
            subHeaderView.setActionClickListener(actionClickListener);
        }
        return this;
    }

    /**
     * 清除历史记录
     */
    public final void clearHistory() {
        // History is only wiped when the context is an Activity, since SearchHistoryManager takes
        // one; the exposure detach below runs either way.
        if (mContext instanceof Activity) {
            SearchHistoryManager.getInstance().clearHistory((Activity) mContext);
            // Emptied in place so updateLayoutParams sees no keywords and sets the card height to
            // 0.
            if (!ListUtils3.isNullOrEmpty(keywords)) {
                keywords.clear();
            }
            updateLayoutParams();
        }
        if (exposureHelper != null) {
            exposureHelper.onViewDetached();
        }
    }

    public void initExposure() {
        // Built only on the first call, so the helper keeps whichever bean was current at that
        // time.
        if (exposureHelper == null) {
            exposureHelper = new ExposureCard(bean);
            exposureHelper.setTag(TAG);
            exposureHelper.setForceCalculate(true);
            // Maps an adapter position to that keyword's detail id, or "" when the position has no
            // item.
            exposureHelper.bind(recyclerView, adapter, (NameResolver) i -> {
                KeywordInfo data = adapter.getItem(i);
                return data != null ? data.getDetailId_() : "";
            });
        }
        // Runs on every call so the adapter always holds the current helper for reporting rows
        // that leave the screen.
        if (adapter != null) {
            adapter.setExposureHelper(exposureHelper);
        }
    }

    public final void initAdapter() {
        // The adapter and its click listener are created once; later calls only attach it if the
        // recycler view still lacks an adapter.
        if (adapter == null) {
            adapter = new HistoryCardAdapter(mContext);
            adapter.setItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // 历史搜索点击
                    if (view != null && getBean() instanceof HistorySearchCardBean) {
                        CardBean cardBean = getBean();
                        if (cardBean instanceof HistorySearchCardBean) {
                            HistorySearchCardBean searchBean = (HistorySearchCardBean) cardBean;
                            // The index is stored before the event so the listener can read the
                            // chosen keyword from the bean.
                            searchBean.setSelectedIndex(position);
                            eventListener.onClick(7, HistorySearchCard.this);
                            // A keyword without a detail id ends here, after the event but with no
                            // exposure or card report.
                            if (TextUtils.isEmpty(searchBean.getSelectedDetailId())) {
                                return;
                            }
                            // 为了曝光
                            String detailId = searchBean.getDetailId_();
                            // The bean's own detail id is swapped for the chosen keyword's so that
                            // the click exposure and card report carry it, then restored after
                            // both; reordering these calls would report or keep the wrong id.
                            searchBean.setDetailId_(searchBean.getSelectedDetailId());
                            ExposureUtils.getExposureManager().addClickExposure(28, searchBean);
                            if (mContext != null) {
                                CardReportData data = new CardReportData.Builder(searchBean).build();
                                CardReportClickHelper.onCardClicked(mContext, data);
                            }
                            // 还原原来的detailID
                            searchBean.setDetailId_(detailId);
                        }
                    }
                }
            });
        }

        // The layout manager and adapter are installed only while the view has no adapter, so
        // repeated calls leave an existing setup alone.
        if (recyclerView != null && recyclerView.getAdapter() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

    public void releaseExposure() {
        // Unbinding and nulling lets the next initExposure build a fresh helper bound to the
        // current bean.
        if (exposureHelper != null) {
            exposureHelper.unbind();
            exposureHelper = null;
        }
    }

    /**
     * 根据是否有历史记录来修改layout
     */
    public final void updateLayoutParams() {
        Logger6.debug(TAG, "setCardLayoutParams: mParent: " + cardView);
        if (cardView != null) {
            // Expects the card view to already carry layout params; height 0 hides an empty
            // history card without removing the view, and WRAP_CONTENT shows it again.
            ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
            if (ListUtils3.isNullOrEmpty(keywords)) {
                layoutParams.height = 0;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            cardView.setLayoutParams(layoutParams);
        }
    }

    public final void showClearDialog() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            AlertDialog.Builder builder = DialogFactory.createDialogBuilder(activity);
            builder.setMessage(activity.getResources().getString(R.string.search_clear_history_tips));
            // 设置按钮
            builder.setNegativeButton(activity.getResources().getString(R.string.not_clear), null);
            // The positive button dismisses the dialog before clearing; the negative button has no
            // listener, so it only closes the dialog.
            builder.setPositiveButton(activity.getResources().getString(R.string.clear),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            clearHistory();
                        }
                    });
            builder.setCancelable(true);
            // 创建出对象
            Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(true);
            // When AppDetailNavigator.isActivityInvalid reports the activity, the built dialog is
            // dropped unshown.
            if (AppDetailNavigator.isActivityInvalid(activity)) {
                return;
            }
            dialog.show();
            DialogFactory.adjustDialog(dialog, 0.5f);
        }
    }

    @Override
    public void onPullUpListViewScrolled() {
        super.onPullUpListViewScrolled();
        if (exposureHelper != null) {
            // Posts exposure at once, with a label naming this trigger.
            exposureHelper.postExposureNow("card.onPullUpListViewScrolled");
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        super.onViewAttachedToWindow();
        // Exposure tracking resumes and stops along with the card view's window attach and detach.
        if (exposureHelper != null) {
            exposureHelper.onResume();
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
        if (exposureHelper != null) {
            exposureHelper.onStop();
        }
    }

    @Override
    public void setData(CardBean cardBean) {
        // super.setData runs first because initExposure builds its helper from the current bean.
        super.setData(cardBean);
        initExposure();
        //历史搜索区域
        if (mContext instanceof Activity) {
            if (cardBean instanceof HistorySearchCardBean) {
                List<KeywordInfo> historyList = SearchHistoryManager.getInstance().getHistory((Activity) mContext);
                HistorySearchCardBean searchCardBean = (HistorySearchCardBean) cardBean;
                // The bean gets the stored history together with its own detail id; keywords then
                // takes whatever list the bean exposes.
                searchCardBean.setHistoryData(historyList, searchCardBean.getDetailId_());
                keywords = searchCardBean.getHistoryList();
                if (adapter != null) {
                    adapter.setData(keywords);
                }
                if (recyclerView != null) {
                    updateLayoutParams();
                    //每次设置数据之前回到item0
                    recyclerView.scrollToPosition(0);
                    // scrollToPosition only makes item 0 visible; scrollToPositionWithOffset(0, 0)
                    // also aligns it flush with the start edge.
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        manager.scrollToPositionWithOffset(0, 0);
                    }
                }
            }
            // The title is set for any bean type, but only when the context is an Activity.
            if (title != null) {
                title.setVisibility(View.VISIBLE);
                title.setText(mContext.getResources().getString(R.string.search_history_tag));
            }
        }
    }

    @Override
    public void setOnClickListener(CardEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * Binds KeywordInfo items to chip rows and tags each row with its detail id, so the exposure
     * helper can be told when a row leaves the screen.
     */
    public static class HistoryCardAdapter extends BaseRecyclerViewAdapter<KeywordInfo, HistoryCardAdapter.ViewHolder> {
        public ExposureCard exposureHelper;

        public HistoryCardAdapter(Context context) {
            super(context);
        }

        public void setExposureHelper(ExposureCard exposureHelper) {
            this.exposureHelper = exposureHelper;
        }


        @Override
        @NonNull
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(context).inflate(R.layout.search_item_layout,
                    parent, false);
            return new ViewHolder(layoutView);
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            super.onViewDetachedFromWindow(holder);
            // A row whose keyword had a null detail id carries a null tag, fails the String check
            // and reports nothing.
            final Object object = holder.itemView.getTag(R.id.exposure_detail_tag);
            //超出屏幕被回收时，主动上报曝光
            if (object instanceof String) {
                ExposureManager2 exposureHelper = this.exposureHelper;
                if (exposureHelper != null) {
                    exposureHelper.onDataReceived((String) object,
                            "adapter.onViewDetachedFromWindow");
                }
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            KeywordInfo data = getItem(position);
            if (data == null) {
                return;
            }
            // The tag written here is what onViewDetachedFromWindow later reads.
            holder.itemView.setTag(R.id.exposure_detail_tag, data.getDetailId_());
            holder.getTextView(holder).setText(data.getKeyword_());
            // Large font scales get a different max width dimension for the chip text.
            if (TextSizeUtils.isFontScaleLarge(context)) {
                holder.getTextView(holder).setMaxWidth((int) context.getResources().
                        getDimension(R.dimen.search_history_item_max_width_75));
            } else {
                holder.getTextView(holder).setMaxWidth((int) context.getResources().
                        getDimension(R.dimen.search_history_item_max_width));
            }
            int marginStart = 0;
            int marginEnd = 0;
            // Edge margins: with three items, position 0 gets space_m plus the start padding
            // offset, position 1 gets space_s at the start, and position 2 gets space_s at the
            // start plus space_m and the end padding offset at the end. A single item falls in the
            // first branch and gets no end margin.
            if (position == 0) {
                marginStart = (int) (context.getResources().getDimension(R.dimen.search_layout_space_m)
                        + ScreenUiHelper.getLayoutPaddingOffsetStart(context));
            } else if (position == getItemCount() - 1) {
                marginStart = (int) context.getResources().getDimension(R.dimen.search_layout_space_s);
                marginEnd = (int) (context.getResources().getDimension(R.dimen.search_layout_space_m)
                        + ScreenUiHelper.getLayoutPaddingOffsetEnd(context));
            } else {
                marginStart = (int) context.getResources().getDimension(R.dimen.search_layout_space_s);
                marginEnd = 0;
            }
            AppUtils2.setMargins(holder.getContainer(holder), marginStart, 0, marginEnd, 0);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textView;
            public LinearLayout container;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                container = (LinearLayout) itemView.findViewById(R.id.search_container);
                textView = (TextView) itemView.findViewById(R.id.text_tag);
            }

            /**
             * Both getters return the view of the holder passed in, not this one's; callers pass
             * the holder itself.
             */
            public TextView getTextView(final ViewHolder holder) {
                return holder.textView;
            }

            public LinearLayout getContainer(final ViewHolder holder) {
                return holder.container;
            }
        }
    }
}
