/*
 * Supplies row views for the card's list and grid through one shared adapter. getView gets a
 * ViewHolder for a new or recycled row, fetches that row's bean through getItem and passes both to
 * the subclass's bindItem. The holder is stored as the row view's tag, so a recycled row brings
 * its holder back, and it caches child views by id. Positions 3 and up never read the backing list
 * and return a synthetic bean named "settings" instead.
 */
package com.huawei.fastapp.app.card.widget.customwidget.card.samplecard;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.imageloader.api.ImageBuilder;
import com.huawei.appgallery.imageloader.impl.util.ImageUtils;
import com.huawei.fastapp.CircleCropTransformation;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.List;

abstract class BaseSampleCardAdapter extends BaseAdapter {

    static final String TAG = "BaseSampleCardAdapter";

    /**
     * Held by reference, so the owner's later set() calls show after notifyDataSetChanged.
     */
    private final List<BaseCardBean> items;

    private final int layoutId;

    BaseSampleCardAdapter(int layoutId, @NonNull List<BaseCardBean> items) {
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The count is the list size, so the settings slot at position 3 appears only when the
        // list has at least four entries. For example, the grid's four-entry list shows three
        // cards plus settings.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= 3) { // 固定展示三个，第四个是设置
            FastLogUtils.iF(TAG, "last item fixed");
            // A fresh bean is built on every call with only its name set, and the binders
            // recognise the settings entry by that name.
            BaseCardBean settings = new BaseCardBean();
            settings.setName_("settings");
            return settings;
        }
        if (position > items.size()) {
            FastLogUtils.wF(TAG, "item not exists");
            return new BaseCardBean();
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = ViewHolder.obtain(viewGroup.getContext(), view, viewGroup, layoutId, i);
        // For the grid, position 3 binds the synthetic settings bean rather than gridItems.get(3).
        bindItem(holder, getItem(i));
        return holder.getItemView();
    }

    /**
     * Subclasses fill the holder's child views from item, which is whatever getItem returned for
     * the row.
     */
    protected abstract void bindItem(ViewHolder holder, @NonNull Object item);

    static class ViewHolder {
        private View itemView;

        /**
         * Maps view id to child view for this row. It stays valid because a holder is only ever
         * reattached to the view that carries it as its tag.
         */
        private final SparseArray<View> views = new SparseArray<>();

        /**
         * Position of the latest bind, set by obtain. Binders read it, for example to pick the
         * list icon.
         */
        private int position;

        private ViewHolder(Context context, ViewGroup viewGroup, int layoutId) {
            View itemView = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
            // Tagging lets obtain recover this holder when the view comes back as convertView.
            itemView.setTag(this);
            this.itemView = itemView;
        }

        static ViewHolder obtain(Context context, View view, ViewGroup viewGroup, int layoutId, int i) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder(context, viewGroup, layoutId);
            } else {
                // A recycled view must have been created by this class, since only the constructor
                // sets the tag that is cast here.
                viewHolder = (ViewHolder) view.getTag();
                viewHolder.itemView = view;
            }
            viewHolder.setPosition(i);
            return viewHolder;
        }

        View getItemView() {
            return itemView;
        }

        int getPosition() {
            return position;
        }

        View getViewById(int viewId) {
            View view = views.get(viewId);
            // findViewById runs only on a cache miss. An id that is not found is stored as null
            // and looked up again next time.
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }
            return view;
        }

        /**
         * Each setter returns this so calls can be chained, and does nothing if the view is not of
         * the expected type.
         */
        ViewHolder setImageResource(int elementId, int resId) {
            View view = getViewById(elementId);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(resId);
            }
            return this;
        }

        ViewHolder loadImage(int elementId, String iconUrl) {
            View view = getViewById(elementId);
            if (view instanceof ImageView) {
                // The placeholder shows until the asynchronous load finishes, and the loaded image
                // is cropped to a circle.
                ImageBuilder imageBuilder = new ImageBuilder.Builder()
                        .setImageView((ImageView) view)
                        .setPlaceHolderResourceId(R.drawable.ic_card_default)
                        .setTransformation(new CircleCropTransformation())
                        .build();
                ImageUtils.asyncLoadImage(iconUrl, imageBuilder);
            }
            return this;
        }

        private void setPosition(int position) {
            this.position = position;
        }

        ViewHolder setText(int elementId, CharSequence text) {
            View viewById = getViewById(elementId);
            if (viewById instanceof TextView) {
                ((TextView) viewById).setText(text);
            }
            return this;
        }
    }
}
