/*
 * Feeds a RecyclerView with LocationBean rows that show a name and an address, and highlights one
 * selected row. Rows are inflated from location_list_item, and each bound row stores its position
 * as its view tag and sends clicks to the adapter. The adapter looks up the bean and forwards it
 * with its position to the registered OnLocationItemClickListener. The listener's owner moves the
 * highlight by calling setSelectedPosition and then notifyDataSetChanged, while setLocations and
 * clearLocations reset the selection to the first row and refresh on their own.
 */
package com.huawei.fastapp.api.module.geolocation.location;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapcom.map.MapView;
import com.huawei.fastapp.sdk.R;
import com.taobao.weex.utils.WXResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ItemViewHolder>
    implements View.OnClickListener {
    private static final String TAG = "b";

    /**
     * Held weakly so the adapter does not keep the owning Context alive; onCreateViewHolder
     * inflates through it, so the Context must still exist while rows are created.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<MapView> mapViewRef;
    /**
     * Backing list, refilled in place by setLocations rather than swapped, so the reference handed
     * out by getLocations stays the same list.
     */
    private List<LocationBean> locations = new ArrayList<>(1);
    private OnLocationItemClickListener itemClickListener;
    /**
     * Index of the highlighted row; 0 is the first row, and getSelectedLocation treats -1 or any
     * index past the end as no selection.
     */
    private int selectedPosition = 0;

    public LocationAdapter(Context context) {
        contextRef = new WeakReference(context);
    }

    public LocationAdapter(Context context, MapView mapView) {
        contextRef = new WeakReference(context);
        mapViewRef = new WeakReference(mapView);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemViewHolder(
            LayoutInflater.from(contextRef.get())
                .inflate(R.layout.location_list_item, parent, false)).getSelf();
    }

    @Override
    public void onBindViewHolder(@NonNull LocationAdapter.ItemViewHolder holder, int position) {
        LocationBean spotInfo = this.locations.get(position);
        // The tag carries the row index to onClick, which all rows share; it is rewritten on every
        // bind because recycled views move between positions.
        holder.rootView.setTag(position);
        holder.rootView.setOnClickListener(this);
        holder.nameView.setText(spotInfo.getName());
        holder.addressView.setText(spotInfo.getAddress());
        if (selectedPosition == position) {
            holder.rootView.setBackgroundColor(WXResourceUtils.getColor("#19007dff"));
        } else {
            holder.rootView.setBackgroundColor(Color.WHITE);
        }
    }

    @Override
    public int getItemCount() {
        if (locations == null) {
            return 0;
        }
        return locations.size();
    }

    @Override
    public void onClick(View view) {
        int position =  Integer.parseInt(view.getTag().toString());
        LocationBean selectedSpot = this.locations.get(position);
        if (itemClickListener != null) {
            itemClickListener.onItemClick(selectedSpot, position);
        }
    }

    public void setItemClickListener(OnLocationItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLocations(List<LocationBean> locationList) {
        locations.clear();
        locations.addAll(locationList);
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void clearLocations() {
        locations.clear();
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Returns null on an empty list: after clearLocations the index is 0 but the size is also 0,
     * so 0 < 0 fails.
     */
    public LocationBean getSelectedLocation() {
        if (selectedPosition != -1 && selectedPosition < locations.size()) {
            return  locations.get(selectedPosition);
        }
        return null;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public List<LocationBean> getLocations() {
        return locations;
    }

    public interface OnLocationItemClickListener {
        void onItemClick(LocationBean spotInfo, int position);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        private TextView nameView;
        private TextView addressView;

        private WeakReference<LocationAdapter.ItemViewHolder> selfRef;

        public ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameView = itemView.findViewById(R.id.item_text_name);
            addressView =  itemView.findViewById(R.id.item_text_address);
            selfRef = new WeakReference<>(this);
        }

        public LocationAdapter.ItemViewHolder getSelf() {
            return selfRef.get();
        }
    }
}
