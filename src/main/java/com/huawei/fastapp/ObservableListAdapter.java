package com.huawei.fastapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.RestrictTo;
import androidx.databinding.ObservableList;

import java.util.List;

/**
 * Adapter list provided for{@code ObservableList}.
 *
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class ObservableListAdapter<T> extends BaseAdapter {
    /**
     * When layoutResId is 0, rows are plain TextViews created in code; no inflater is fetched if dropDownLayoutResId is 0 too.
     */
    public final int layoutResId;
    public final int dropDownLayoutResId;
    public final int textViewResId;
    public List<T> items;
    public final LayoutInflater layoutInflater;
    public ObservableList.OnListChangedCallback dataObserver;
    public final Context context;

    /**
     * Constructs an adapter over the given list.
     *
     * @param context Current context.
     * @param list The list from which the data the adapter.
     * @param layoutResId The layout identifier inflated in the new instance of the view.
     * @param dropDownLayoutResId The layout identifier used for the drop down view when you call{@code #getDropDownView}.
     * @param textViewResId The identifier of the {@code TextView} inside the inflated layout, or 0 if the layout itself is the text view.
     */
    public ObservableListAdapter(Context context, List<T> list, int layoutResId, int dropDownLayoutResId, int textViewResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.dropDownLayoutResId = dropDownLayoutResId;
        this.textViewResId = textViewResId;
        // The inflater exists only when layoutResId or dropDownLayoutResId is non-zero. bindView uses
        // it for every non-zero layout id it is given, including the drop-down id.
        this.layoutInflater = layoutResId == 0 && dropDownLayoutResId == 0 ? null : (LayoutInflater) context.getSystemService
            (Context.LAYOUT_INFLATER_SERVICE);
        setItems(list);
    }

    /**
     * Get a view corresponding to the specific data element presented in the drop list.
     * 获取列表中的元素对应的View
     *
     * @param layoutResId layout id.
     * @param position layout data set location for the element.
     * @param convertView the old view to be reused.
     * @param parent the parent that this view is attached.
     * @return View for this element.
     */
    public View bindView(int layoutResId, int position, View convertView, ViewGroup parent) {
        // A given convertView is reused as is. Only new views are built from layoutResId, which
        // differs between getView and getDropDownView.
        if (convertView == null) {
            if (layoutResId == 0) {
                convertView = new TextView(context);
            }
            else {
                convertView = layoutInflater.inflate(layoutResId, parent, false);
            }
        }
        // If textViewResId is 0, the row itself must be the TextView. Otherwise the id must name a
        // TextView inside the layout, or the cast fails.
        final TextView tv = (TextView) (textViewResId == 0 ? convertView : convertView.findViewById(textViewResId));

        T item = items.get(position);
        // CharSequence items are set directly so their spans are kept. Other items go through
        // String.valueOf, so a null item shows as "null".
        if (item instanceof CharSequence) {
            tv.setText((CharSequence) item);
        } else {
            tv.setText(String.valueOf(item));
        }
        return convertView;
    }

    /**
     * Replace the list of observable.
     * 替换列表数据
     *
     * @param items the new list from which to create.
     */
    public void setItems(List<T> items) {
        // Passing the same list instance changes nothing: no re-registration and no refresh.
        if (this.items == items) {
            return;
        }
        // The observer is detached from the old list first, so later changes to that list no
        // longer refresh this adapter.
        if (this.items instanceof ObservableList) {
            ((ObservableList) this.items).removeOnListChangedCallback(dataObserver);
        }
        this.items = items;
        if (this.items instanceof ObservableList) {
            // A single callback is created on first need and reused for every later observable
            // list.
            if (dataObserver == null) {
                // Every change kind triggers a full refresh; positions and counts are ignored.
                dataObserver = new ObservableList.OnListChangedCallback() {
                    @Override
                    public void onChanged(ObservableList sender) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeChanged(ObservableList sender, int posChangeStart, int count) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
                        notifyDataSetChanged();
                    }
                };
            }

            ((ObservableList) this.items).addOnListChangedCallback(dataObserver);
        }
        // The view is refreshed after every list swap, whether or not the new list is observable.
        notifyDataSetChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int pos) {
        // The position doubles as the id, so ids do not stay attached to items when the list
        // changes.
        return pos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        return bindView(layoutResId, pos, convertView, parent);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getDropDownView(int pos, View convertView, ViewGroup parent) {
        return bindView(dropDownLayoutResId, pos, convertView, parent);
    }
}
