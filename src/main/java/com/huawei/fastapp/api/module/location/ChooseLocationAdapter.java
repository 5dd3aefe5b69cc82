/*
 * Backs a RecyclerView list of LocationBean rows that show a name and an address, with one row
 * highlighted as selected. Each bound row stores its position as a view tag and uses the adapter
 * as its click listener. A click turns that tag back into a list index and forwards the bean and
 * index to the registered OnLocationClickListener. setData and clear change the owned item list,
 * reset the selection to the first row and refresh the whole list. The context is held weakly, and
 * losing it changes how the row colors resolve.
 */
package com.huawei.fastapp.api.module.location;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.huawei.fastapp.api.module.geolocation.location.LocationBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The type Choose location adapter.
 */
public class ChooseLocationAdapter extends RecyclerView.Adapter<ChooseLocationAdapter.LocationViewHolder>
    implements View.OnClickListener {
    public static final String TAG = "ChooseLocationAdapter";
    /**
     * setData copies into this list rather than replacing it, so the reference returned by
     * getItems stays the live list.
     */
    public List<LocationBean> items;
    public WeakReference<Context> contextRef;
    public WeakReference<MapView> mapViewRef;
    public OnLocationClickListener listener;
    /**
     * Index of the highlighted row. It becomes 0 after every reset, which highlights the first
     * item once data exists; values outside the list make getSelectedItem return null.
     */
    public int selectedPosition = 0;

    /**
     * A constructor of ChooseLocationAdapter.
     *
     * @param context A {@link Context},
     */
    public ChooseLocationAdapter(Context context) {
        items = new ArrayList<LocationBean>(1);
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * A constructor added a {@code MapView} of ChooseLocationAdapter.
     *
     * @param context A {@link Context},
     * @param mapView A {@link MapView},
     */
    public ChooseLocationAdapter(Context context, MapView mapView) {
        items = new ArrayList<LocationBean>(1);

        contextRef = new WeakReference<Context>(context);
        mapViewRef = new WeakReference<MapView>(mapView);
    }

    public void clear(){
        items.clear();
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Resolves a color resource through the weakly held context. If there is no reference or the
     * context has been collected, it returns one fixed color, so selected and unselected rows then
     * get the same background.
     */
    public final int getColor2(int id) {
        final int defaultColor = Color.parseColor("#55007dff");
        WeakReference<Context> contextRef = this.contextRef;
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                return context.getResources().getColor(id);
            }
        }
        return defaultColor;
    }

    public LocationBean getSelectedItem(){
        // The bounds check also covers an empty list: with no items, position 0 fails and null is
        // returned.
        if (selectedPosition >= 0 && selectedPosition < items.size()){
            return items.get(selectedPosition);
        }
        return null;
    }

    public List<LocationBean> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        LocationBean bean = items.get(position);
        // onClick parses this position tag back into an index, so it must be set on the same view
        // that gets the click listener.
        LocationViewHolder.getRootView(holder).setTag(position);
        LocationViewHolder.getRootView(holder).setOnClickListener(this);
        LocationViewHolder.getNameView(holder).setText(bean.getName());
        LocationViewHolder.getAddressView(holder).setText(bean.getAddress());
        // Both branches set the background, because a recycled view would otherwise keep the
        // highlight of the row it showed before.
        if (selectedPosition == position) {
            LocationViewHolder.getRootView(holder).setBackgroundColor(getColor2(0x710601ad));
        } else {
            LocationViewHolder.getRootView(holder).setBackgroundColor(getColor2(0x710601ae));
        }
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {

        return new LocationViewHolder(LayoutInflater

            .from(contextRef.get())

            .inflate(1896677988, parent, false)).getSelf();
    }

    @Override
    public int getItemCount() {
        // Guards against the public items field having been set to null from outside.
        return items == null ? 0 : items.size();
    }

    /**
     * Sets the selected position.
     *
     * @param position A  position
     */
    public void setSelectedPosition(int position) {
        // Only stores the index and rebinds no rows, so the highlight moves on screen the next
        // time the affected rows are bound or the data is refreshed.
        selectedPosition = position;
    }

    public void setOnLocationClickListener(OnLocationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The tag holds the position from the last bind, so the index refers to the list as it was
        // when that row was bound.
        int p = Integer.parseInt(view.getTag().toString());
        LocationBean bean = items.get(p);
        if (listener != null) {
            listener.onItemClick(bean, p);
        }
    }

    /**
     * set Data.
     *
     * @param beans A list of {@link LocationBean} set to adapter
     */
    public void setData(List<LocationBean> beans) {
        // beans must be non-null; the old items are cleared first and then the new ones are copied
        // in.
        items.clear();
        items.addAll(beans);
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * The interface location click listener.
     */
    public interface OnLocationClickListener {

        void onItemClick(LocationBean bean, int position);


    }

    public static class LocationViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView nameView;
        public TextView addressView;
        public WeakReference<LocationViewHolder> selfRef;
        /**
         * Looks up the name and address views once per holder, so that binding only sets text and
         * background.
         */
        public LocationViewHolder(View view) {
            super(view);
            rootView = view;
            nameView = view.findViewById(1896482224);
            addressView = view.findViewById(1896482223);
            selfRef = new WeakReference<>(this);
        }

        public static View getRootView(ChooseLocationAdapter.LocationViewHolder holder) {
            return holder.rootView;
        }

        public static TextView getNameView(ChooseLocationAdapter.LocationViewHolder holder) {
            return holder.nameView;
        }

        public static TextView getAddressView(ChooseLocationAdapter.LocationViewHolder holder) {
            return holder.addressView;
        }

        public LocationViewHolder getSelf() {
            return selfRef.get();
        }
    }
}
