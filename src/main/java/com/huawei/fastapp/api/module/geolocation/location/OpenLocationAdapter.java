/*
 * Shows a list of PoiItem names, one TextView per row, and reports a tapped row's item to a
 * listener together with the adapter's context. Each bound TextView carries its position as a tag,
 * and onClick reads that tag back to find the item, so tags and list indices must stay in step.
 * The context is held weakly, so the listener may receive null once that context has been
 * collected.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.sdk.R;
import com.huawei.fastapp.utils.IntentUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Location Adapter.
 */
public class OpenLocationAdapter extends RecyclerView.Adapter<OpenLocationAdapter.LocationViewHolder>
        implements View.OnClickListener {
    /**
     * Listener for location click.
     */
    public interface OnOpenLocationClickListener {
        /**
         * Location clicked callback.
         *
         * @param context    activity context.
         * @param poiItem poiItem.
         */
        void onLocationClick(Context context, PoiItem poiItem);
    }

    /**
     * The caller's list is stored by reference, so later changes to it affect what is bound.
     */
    private List<PoiItem> items;

    private WeakReference<Context> contextRef;

    private OnOpenLocationClickListener listener;

    /**
     * Constructor.
     *
     * @param context context.
     * @param data    data to be shown.
     */
    public OpenLocationAdapter(Context context, List<PoiItem> data) {
        items = data;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder locationViewHolder, int i) {
        locationViewHolder.getTextView().setText(items.get(i).getName());
        // The tag records the position at bind time and is overwritten whenever RecyclerView binds
        // the row again.
        locationViewHolder.getTextView().setTag(i);
        locationViewHolder.getTextView().setOnClickListener(this);
    }

    /**
     * Set the click listener.
     *
     * @param listener click listener for location.
     */
    public void setOnOpenLocationClickListener(OnOpenLocationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onClick(View view) {
        // The tag round-trips through toString and parseInt; for example, tag 3 becomes "3" and
        // then index 3 into items.
        int position = Integer.parseInt(view.getTag().toString());
        PoiItem item = items.get(position);

        if (null != listener) {
            Context context = contextRef.get();
            listener.onLocationClick(context, item);
        }
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating needs the weakly held context to still be alive.
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        View v = inflater.inflate(R.layout.location_select_item, viewGroup, false);

        // The row layout's root is expected to be a TextView, which the holder wraps directly as
        // its item view.
        TextView textView = IntentUtils.safeCast(v, TextView.class, false);

        LocationViewHolder holder = new LocationViewHolder(textView);

        return holder;
    }

    /**
     * This class defines the location view holder information.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        /**
         * Constructor for view holder.
         *
         * @param itemView item view.
         */
        LocationViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }

        /**
         * Get TextView.
         *
         * @return TextView.
         */
        public TextView getTextView() {
            return textView;
        }
    }
}
