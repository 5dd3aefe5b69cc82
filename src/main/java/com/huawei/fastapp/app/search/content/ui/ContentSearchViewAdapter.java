/*
 * Holds the search items for ContentSearchView and turns them into card view holders, optionally
 * capping how many rows are shown. Items live in a CopyOnWriteArrayList that each mutator changes
 * directly, while the matching notify call is posted through MainThreadPoster. isMoreCardOnly,
 * updateMoreCard and hideMoreCard treat index 0 as the more card slot. mode chooses between two
 * exposure paths: in TYPE_EXPOSURE each bound view gets a tag with its item's id, reported on
 * detach and recycle, while in TYPE_NORMAL card holders get attachListener, which asks the tracker
 * to check on attach and reports on detach.
 */
package com.huawei.fastapp.app.search.content.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.ExposureHelper;
import com.huawei.fastapp.ExposureHelperBase;
import com.huawei.fastapp.ExposureItem;
import com.huawei.fastapp.ExposureTag;
import com.huawei.fastapp.ExposureTrackable;
import com.huawei.fastapp.MainThreadPoster;
import com.huawei.fastapp.MoreCard;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SearchItem;
import com.huawei.fastapp.app.search.content.ui.common.ContentSearchCardView;
import com.huawei.fastapp.app.search.content.ui.common.ResultListener;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.utils.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContentSearchViewAdapter extends RecyclerView.Adapter<ContentSearchBaseViewHolder>
        implements ExposureTrackable {
    private static final String TAG = "ContentSearchViewAdapter";
    /**
     * normal mode
     */
    public static final int TYPE_NORMAL = 0;
    /**
     * exposure mode
     */
    public static final int TYPE_EXPOSURE = 1;

    /**
     * Any value of zero or less, the default included, leaves getItemCount uncapped.
     */
    private int maxItemCount = ContentSearchView.NO_VALUE;
    /**
     * Copy-on-write, so anything iterating the list, such as a holder given it in bindData, works
     * on a snapshot while items are added or removed.
     */
    private CopyOnWriteArrayList<SearchItem> items = new CopyOnWriteArrayList<>();
    private ExposureHelperBase exposureTracker;
    private ResultListener itemListener;
    private int mode = TYPE_NORMAL;
    private HolderCallback holderCallback;
    /**
     * Registered only on ContentSearchCardViewHolder views in TYPE_NORMAL mode; both callbacks
     * return early while no tracker is bound.
     */
    private View.OnAttachStateChangeListener attachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            Logger2.log(TAG, "onViewAttachedToWindow");
            if (null == exposureTracker) {
                return;
            }
            Object tag = v.getTag();
            // Only views whose plain tag is an ExposureItem take part.
            if (!(tag instanceof ExposureItem)) {
                return;
            }
            exposureTracker.check("View.onViewAttachedToWindow");
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            if (null == exposureTracker) {
                return;
            }
            Object tag = v.getTag();
            if (!(tag instanceof ExposureItem)) {
                return;
            }
            // Turned into a string with + "", the same form getExposureId returns.
            String id = ((ExposureItem) tag).getId() + "";
            exposureTracker.onItemExposure(id, "View.onViewDetachedFromWindow");
        }
    };

    /**
     * get exposure id of the item at position
     *
     * @param position position
     * @return exposure id
     */
    @Override
    public String getExposureId(int position) {
        SearchItem searchItem = getItem(position);
        // Null for positions out of range and for items that are not ExposureItem.
        if (searchItem instanceof ExposureItem) {
            return ((ExposureItem) searchItem).getId() + "";
        } else {
            return null;
        }
    }

    /**
     * bind view holder
     *
     * @param holder   holder
     * @param position position
     */
    @Override
    public void onBindViewHolder(@NonNull ContentSearchBaseViewHolder holder, int position) {
        // In TYPE_NORMAL the holder is bound once and keeps the listener from onCreateViewHolder.
        holder.bindData(items, position);
        if (mode == TYPE_EXPOSURE) {
            // The id goes under a keyed tag, separate from the plain tag that attachListener
            // reads; reportExposure reads it back on detach and recycle.
            ExposureTag tag = new ExposureTag();
            tag.setInfo(getExposureId(position));
            holder.itemView.setTag(R.id.content_search_exposure_id, tag);
            holder.bindData(items, position);
            // Replaces the listener given in onCreateViewHolder; it forwards to itemListener and,
            // on success, also hands the holder to holderCallback.
            holder.setListener(new ResultListener() {

                @Override
                public void onItemSuccess(@NonNull SearchItem searchItem, int itemPosition) {
                    if (null != itemListener) {
                        itemListener.onItemSuccess(searchItem, itemPosition);
                    }
                    notifyHolderCallback(holder);
                }

                @Override
                public void onItemUpdate(@NonNull SearchItem searchItem, int itemPosition, int errorCode, int failCode) {
                    if (null != itemListener) {
                        itemListener.onItemUpdate(searchItem, itemPosition, errorCode, failCode);
                    }
                }

                @Override
                public void onItemError(@NonNull SearchItem searchItem, int itemPosition,
                                             @NonNull ContentSearchCardView.ResultCode resultCode,
                                             @NonNull String message) {
                    if (null != itemListener) {
                        itemListener.onItemError(searchItem, itemPosition, resultCode, message);
                    }
                }
            });
        } else if (holder instanceof ContentSearchCardViewHolder) {
            ContentSearchCardViewHolder cardViewHolder = (ContentSearchCardViewHolder) holder;
            // Removed before being added, so binding the same holder again leaves one
            // registration.
            cardViewHolder.removeAttachListener(attachListener);
            cardViewHolder.addAttachListener(attachListener);
        }
    }

    /**
     * set holder callback
     *
     * @param holderCallback holderCallback
     */
    public void setHolderCallback(HolderCallback holderCallback) {
        this.holderCallback = holderCallback;
    }

    /**
     * set card listener
     *
     * @param itemListener itemListener
     */
    public void setItemListener(@Nullable ResultListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * remove item
     *
     * @param item item
     */
    public void removeItem(@NonNull SearchItem item) {
        this.items.remove(item);
        MainThreadPoster.post(() -> notifyDataSetChanged());
    }

    /**
     * set exposure tracker
     *
     * @param client client
     */
    public void setExposureTracker(ExposureHelper client) {
        this.exposureTracker = client;
    }

    @Override
    public void bindExposure(ExposureHelperBase tracker) {
        this.exposureTracker = tracker;
    }

    /**
     * 更新moreCard的内容
     */
    public void updateMoreCard(@NonNull String serviceName,
                               @Nullable View.OnClickListener clickListener) {
        // Acts only when index 0 is a MoreCard that is not yet visible; visibility 0 is
        // View.VISIBLE, so a card already shown keeps its old name and listener.
        if (this.items.isEmpty()) {
            return;
        }
        SearchItem item = this.items.get(0);
        if (item instanceof MoreCard) {
            MoreCard moreCard = (MoreCard) item;
            if (moreCard.getVisibility() == 0) {
                return;
            }
            moreCard.setServiceName(serviceName);
            moreCard.setVisibility(View.VISIBLE);
            moreCard.setOnClickListener(clickListener);
            // Only row 0 is refreshed.
            MainThreadPoster.post(() -> notifyItemChanged(0));
        }
    }

    public void addItems(@NonNull List<SearchItem> items) {
        // The old size is where the new rows begin: with 5 items, adding 3 notifies an insert of 3
        // at position 5.
        int count = this.items.size();
        this.items.addAll(items);
        if ( null != exposureTracker ) {
            // Asks the tracker to check again after a delay, so newly inserted rows can be
            // counted.
            exposureTracker.postCheck("adapter.addData", 300);
        }
        // The range uses the size of the list passed in, not the field of the same name.
        MainThreadPoster.post(() -> notifyItemRangeInserted(count, items.size()));
    }

    @Override
    public boolean onFailedToRecycleView(@NonNull ContentSearchBaseViewHolder holder) {
        // Lets the holder release its resources before RecyclerView decides what to do with the
        // view.
        holder.onDestroy();
        return super.onFailedToRecycleView(holder);
    }

    /**
     * 清空recycler view的数据
     */
    public void clearItems() {
        this.items.clear();
        MainThreadPoster.post(() -> notifyDataSetChanged());
    }

    /**
     * set mode
     *
     * @param mode mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ContentSearchBaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (mode == TYPE_EXPOSURE) {
            reportExposure(holder, "onViewDetachedFromWindow");
        }
    }

    @Override
    public void unbindExposure(ExposureHelperBase tracker) {
        // The argument is ignored; with no tracker, the attach listener and reportExposure return
        // early.
        exposureTracker = null;
    }

    /**
     * 移除该列表中的元素
     *
     * @param items items
     */
    public void removeItems(@NonNull List<SearchItem> items) {
        if (ListUtils.isEmpty(items)) {
            return;
        }
        // removeAll drops every element equal to one in the given list.
        this.items.removeAll(items);
        MainThreadPoster.post(() -> notifyDataSetChanged());
    }

    /**
     * get contentSearchViewAdapter mItems
     *
     * @return CopyOnWriteArrayList<SearchItem>
     */
    public CopyOnWriteArrayList<SearchItem> getItems() {
        // Returns the live list, so changes made through it skip the notify calls.
        return items;
    }

    /**
     * set max item count
     *
     * @param maxItemCount maxItemCount
     */
    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    @Override
    public void onViewRecycled(@NonNull ContentSearchBaseViewHolder holder) {
        // The holder is unbound first; in TYPE_EXPOSURE its tagged id is then reported as exposed.
        holder.onUnbind();
        super.onViewRecycled(holder);
        if (mode == TYPE_EXPOSURE) {
            reportExposure(holder, "onViewRecycled");
        }
    }

    /**
     * 绑定数据
     *
     * @param items item list
     */
    public void setItems(@NonNull List<SearchItem> items) {
        // Clear then addAll replaces the whole list; a single notifyDataSetChanged follows.
        this.items.clear();
        this.items.addAll(items);
        if ( null != exposureTracker ) {
            exposureTracker.postCheck("adapter.submitData", 300);
        }
        MainThreadPoster.post(() -> notifyDataSetChanged());
    }

    /**
     * 是否只有更多卡片
     *
     * @return false or true
     */
    public boolean isMoreCardOnly() {
        // True whenever index 0 is a MoreCard, whatever the size; ContentSearchView.isEmptyList
        // adds the size check.
        boolean result = false;
        if (!this.items.isEmpty()) {
            SearchItem searchItem = this.items.get(0);
            result = searchItem instanceof MoreCard;
        }
        return result;
    }

    /**
     * 隐藏更多卡片
     */
    public void hideMoreCard() {
        if (this.items.isEmpty()) {
            return;
        }
        SearchItem item = this.items.get(0);
        if (item instanceof MoreCard) {
            MoreCard moreCard = (MoreCard) item;
            // The name is blanked as well as hidden, so updateMoreCard must supply it again.
            moreCard.setServiceName("");
            moreCard.setVisibility(View.GONE);
            MainThreadPoster.post(() -> notifyItemChanged(0));
        }
    }

    /**
     * get item
     *
     * @param position position
     * @return SearchItem
     */
    public SearchItem getItem(int position) {
        SearchItem result = null;
        // Out-of-range positions give null rather than an exception.
        if (isValidPosition(position)) {
            result = items.get(position);
        }
        return result;
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        if (maxItemCount <= 0) {
            return size;
        }
        // With the more card at index 0 one extra row is allowed: with maxItemCount 3, 10 items
        // show 4 rows and 2 items show 2.
        return size >= maxItemCount + 1 ? maxItemCount + 1 : size;
    }

    @Override
    public int getItemViewType(int position) {
        SearchItem item = items.get(position);
        // The view type comes from the item's card info, so ViewHolderFactory picks the view and
        // holder class per item.
        return item.getCardInfo().getViewType();
    }

    @NonNull
    @Override
    public ContentSearchBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int itemType) {
        View card = ViewHolderFactory.createView(parent, itemType);
        ContentSearchBaseViewHolder result = ViewHolderFactory.createViewHolder(card, itemType);
        // Default listener for new holders; in TYPE_EXPOSURE onBindViewHolder replaces it.
        result.setListener(itemListener);
        return result;
    }

    private void reportExposure(@NonNull RecyclerView.ViewHolder holder, String action) {
        if (exposureTracker == null) {
            return;
        }
        Object tagObj = holder.itemView.getTag(R.id.content_search_exposure_id);
        // Views bound in TYPE_NORMAL have no ExposureTag under this key and report nothing.
        if (tagObj instanceof ExposureTag) {
            ExposureTag tag = (ExposureTag) tagObj;
            exposureTracker.onItemExposure(tag.getInfo(), action);
        }
    }

    private void notifyHolderCallback(@NonNull ContentSearchBaseViewHolder holder) {
        // Called only in TYPE_EXPOSURE, after a card reports success.
        if (mode == TYPE_EXPOSURE && holderCallback != null) {
            holderCallback.onHolderReady(holder);
        }
    }

    private boolean isValidPosition(int position) {
        return (items != null && position >= 0 && position < items.size());
    }

    /**
     * iexposure extra holder
     */
    @FunctionalInterface
    public interface HolderCallback {
        /**
         * so can set iexposure extra
         *
         * @param holder holder
         */
        void onHolderReady(RecyclerView.ViewHolder holder);
    }
}
