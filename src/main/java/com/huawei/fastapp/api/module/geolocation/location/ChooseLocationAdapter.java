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

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists candidate locations and highlights one selected row. A click only notifies the listener
 * and does not move the highlight.
 */
public class ChooseLocationAdapter extends RecyclerView.Adapter<ChooseLocationAdapter.LocationViewHolder>
        implements View.OnClickListener {
    /**
     * Listener for location selection.
     */
    public interface OnLocationSelectListener {
        /**
         * Called when a location is clicked.
         *
         * @param l Location bean.
         * @param i position clicked.
         */
        void onLocationSelected(LocationBean l, int i);
    }

    private static final String TAG = ChooseLocationAdapter.class.getSimpleName();

    /**
     * Fallback row colour when the context has been collected and the resource colour cannot be
     * read.
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#55007dff");

    /**
     * Index into locations. setLocations and clearLocations reset it to 0, and getSelectedLocation
     * treats -1 as no selection.
     */
    private int selectedPosition = 0;

    private List<LocationBean> locations = new ArrayList<>(1);

    private OnLocationSelectListener listener;

    private WeakReference<Context> contextRef;

    private WeakReference<MapView> mapViewRef;

    /**
     * Constructor for instance.
     *
     * @param context context.
     */
    public ChooseLocationAdapter(Context context) {
        contextRef = new WeakReference<>(context);
    }

    /**
     * Constructor for instance.
     *
     * @param context context.
     * @param mapView map view.
     */
    public ChooseLocationAdapter(Context context, MapView mapView) {
        contextRef = new WeakReference<>(context);
        mapViewRef = new WeakReference<>(mapView);
    }

    private int resolveColor(int r) {
        if (contextRef != null) {
            Context ct = contextRef.get();

            if (ct != null) {
                return ct.getResources().getColor(r);
            }
        }

        return DEFAULT_COLOR;
    }

    @Override
    public void onBindViewHolder(@NonNull LocationViewHolder locationViewHolder, int i) {
        LocationBean bean = locations.get(i);
        // The tag is the position at bind time. onClick reads it back, so the list must not change
        // without notifyDataSetChanged.
        locationViewHolder.itemView.setTag(i);
        locationViewHolder.itemView.setOnClickListener(this);
        locationViewHolder.nameView.setText(bean.getName());
        locationViewHolder.addressView.setText(bean.getAddress());
        locationViewHolder.itemView.setBackgroundColor(resolveColor((selectedPosition == i)
                ? R.color.choose_location_selected_color : R.color.choose_location_unselected_color));
    }

    /**
     * Set the location select listener.
     *
     * @param listener listener.
     */
    public void setOnLocationSelectListener(OnLocationSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replace the locations and select the first one.
     *
     * @param locations locations.
     */
    public void setLocations(List<LocationBean> locations) {
        // Copies into the adapter's own list, so later changes to the caller's list are not seen.
        // A null argument throws from addAll.
        this.locations.clear();
        this.locations.addAll(locations);
        this.selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Clear locations.
     */
    public void clearLocations() {
        locations.clear();
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    /**
     * Set selected position.
     *
     * @param selectedPosition selected position.
     */
    public void setSelectedPosition(int selectedPosition) {
        // Does not call notify, so the highlight only changes on the next rebind. The value is not
        // range-checked.
        this.selectedPosition = selectedPosition;
    }

    /**
     * selected location.
     *
     * @return selected location.
     */
    public LocationBean getSelectedLocation() {
        // Returns null when the index is -1 or outside the list, including when the list is empty.
        LocationBean location = (selectedPosition >= 0 && selectedPosition < locations.size())
                ? locations.get(selectedPosition) : null;

        return location;
    }

    /**
     * Get locations.
     *
     * @return locations.
     */
    public List<LocationBean> getLocations() {
        // Returns the live internal list, not a copy.
        return locations;
    }

    @Override
    public int getItemCount() {
        return locations == null ? 0 : locations.size();
    }

    @Override
    public void onClick(View view) {
        // Tag set in onBindViewHolder; toString and parse turn the boxed index back into an int.
        int position = Integer.parseInt(view.getTag().toString());
        LocationBean bean = locations.get(position);

        if (listener != null) {
            listener.onLocationSelected(bean, position);
        }
    }

    @NonNull
    @Override
    public LocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // contextRef.get() returns null once the context is collected.
        LayoutInflater inflater = LayoutInflater.from(contextRef.get());
        View v = inflater.inflate(R.layout.location_list_item, viewGroup, false);
        LocationViewHolder holder = new LocationViewHolder(v).getHolder();
        return holder;
    }

    /**
     * This class define the location view holder information.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        private TextView addressView;

        private View itemView;

        private WeakReference<LocationViewHolder> selfRef;

        /**
         * Constructor for LocationViewHolder.
         *
         * @param itemView view.
         */
        public LocationViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = itemView.findViewById(R.id.item_text_name);
            addressView = itemView.findViewById(R.id.item_text_address);
            selfRef = new WeakReference<>(this);
        }

        /**
         * Get the instance of the LocationViewHolder.
         *
         * @return LocationViewHolder.
         */
        public LocationViewHolder getHolder() {
            // Returns this. The caller holds a strong reference, so the weak reference is never
            // cleared at that point.
            return selfRef.get();
        }
    }
}
