/*
 * Shows Site entries in a RecyclerView, with the name, an optional distance from the user, the
 * formatted address, and a check icon on the selected row. The selection is read from the view
 * model's selected site when setSites or refresh runs and is kept as a row index. When nothing is
 * selected and search mode is off, binding row 0 marks it and reports it to the view model as the
 * current site. Clicks pass the row position and its site to the listener. The adapter keeps the
 * list it is given by reference.
 */
package com.huawei.ascf.api.location.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.ascf.api.location.LocationUtils;
import com.huawei.ascf.api.location.address.Site;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.CollectionUtil;
import com.huawei.ascf.common.utils.NumberUtil;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.hms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {
    private List<Site> sites;
    private OnItemClickListener itemClickListener;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private LocationActivityViewModel viewModel;
    private LatLng userLocation;

    public LocationListAdapter(List<Site> sites, OnItemClickListener listener, LocationActivityViewModel viewModel) {
        this.sites = sites == null ? new ArrayList<>() : sites;
        this.itemClickListener = listener;
        this.viewModel = viewModel;
    }


    @Override
    public int getItemCount() {
        return CollectionUtil.size(sites);
    }

    /**
     * Matches by equals, so the first entry equal to the selected site gets the check mark.
     */
    private void updateSelectedPosition() {
        Site selected = viewModel.getSelectedSite().getValue();
        if (selected == null || !sites.contains(selected)) {
            selectedPosition = -1;
            return;
        }
        int pos = sites.indexOf(selected);
        if (pos >= 0) {
            selectedPosition = pos;
        } else {
            selectedPosition = -1;
        }
    }

    public void setUserLocation(LatLng userLocation) {
        this.userLocation = userLocation;
    }

    /**
     * A null list becomes an empty one, and the selection is recomputed before the notify so the
     * rebound rows see the new index.
     */
    public synchronized void setSites(List<Site> sites) {
        this.sites = sites == null ? new ArrayList<>() : sites;

        updateSelectedPosition();
        notifyDataSetChanged();
    }

    /**
     * Used when the selection changes but the list does not, so only the check marks need
     * rebinding.
     */
    public void refresh() {
        updateSelectedPosition();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LocationListAdapter.LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item, parent, false);
        return new LocationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LocationListAdapter.LocationViewHolder holder, int position) {
        Site site = sites.get(position);
        // A null entry returns early, so the holder keeps whatever text it was last bound with.
        if (site == null) {
            AscfTrace.e("chooseLocationListAdapter", "site is Empty");
            return;
        }
        if (TextUtils.isEmpty(site.getName())) {
            holder.titleView.setText(AscfFramework.getContext().getString(R.string.ascf_no_location_name));
        } else {
            holder.titleView.setText(site.getName());
        }
        String detailText = buildDetailText(site);
        if (detailText == null) {
            AscfTrace.e("chooseLocationListAdapter", "Location Details is Empty");
            detailText = "";
        }
        holder.detailView.setText(detailText);
        // Without a selection the first nearby entry is marked as the current site
        if (selectedPosition == -1 && position == 0 && !viewModel.isSearchMode()) {
            holder.selectedView.setVisibility(View.VISIBLE);
            // Binding this row is what sets the view model's current site, so it happens only once
            // the row is bound.
            viewModel.setCurrentSite(site);
        } else {
            holder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Returns null when the site has no address. Otherwise it uses the formatted address, or an
     * empty string, and adds a distance only when the user location and the site location are both
     * known.
     */
    private String buildDetailText(Site site) {
        if (site.getAddress() == null) {
            AscfTrace.e("chooseLocationListAdapter", "AddressDetail is Empty");
            return null;
        }
        String detailDesc = (site.getFormatAddress() != null) ? site.getFormatAddress() : "";
        if (userLocation == null) {
            return detailDesc;
        }
        String distanceText = "";
        if (site.getLocation() != null) {
            double distanceMeters = LocationUtils.computeDistanceMeters(userLocation,
                    new LatLng(site.getLocation().getLat(), site.getLocation().getLng()));
            // A zero distance leaves the distance text empty.
            if (!NumberUtil.isDoubleZero(distanceMeters)) {
                // For example, 850.4 m rounds to 850 in the meter plural, 999.6 m rounds to 1000
                // but still uses the meter form, and 2600 m rounds 2.6 to 3 in the kilometer
                // plural.
                if (distanceMeters < 1000.0) {
                    distanceText = AscfFramework.getContext().getResources().getQuantityString(
                            R.plurals.ascf_service_distance_meter, (int) Math.round(distanceMeters), (int) Math.round(distanceMeters));
                } else {
                    distanceText = AscfFramework.getContext().getResources().getQuantityString(R.plurals.ascf_service_distance_kilometer,
                            (int) Math.round(distanceMeters / 1000.0), (int) Math.round(distanceMeters / 1000.0));
                }
            }
        }
        // The format string receives the distance text first and the address second.
        return AscfFramework.getContext().getString(R.string.ascf_site_detail_description, distanceText, detailDesc);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Site site);
    }

    class LocationViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView detailView;
        ImageView selectedView;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.site_title);
            detailView = itemView.findViewById(R.id.site_detail);
            selectedView = itemView.findViewById(R.id.icon_confirm);
            itemView.setOnClickListener(this::onItemClicked);
        }
        private void onItemClicked(View v) {
            int adapterPosition = getAdapterPosition();
            // A holder that is not bound to a row reports NO_POSITION, and the click is ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            Site site = sites.get(adapterPosition);
            if (itemClickListener != null && site != null) {
                itemClickListener.onItemClick(adapterPosition, site);
            }
        }
    }

}
