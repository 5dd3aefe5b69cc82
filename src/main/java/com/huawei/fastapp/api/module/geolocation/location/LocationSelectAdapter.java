/*
 * A RecyclerView adapter that shows each NavigationOption's name as one TextView row and reports
 * taps to a registered OnItemClickListener. bindItemViewHolder stores the row position as the
 * view's tag and makes the adapter itself the click handler. onClick reads that tag back to look
 * up the option and passes it, with the weakly held context, to the listener.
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

public class LocationSelectAdapter extends RecyclerView.Adapter
    implements View.OnClickListener {
    private OnItemClickListener listener;

    private List<NavigationOption> items;

    private WeakReference<Context> contextRef;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place holders are made, and it
        // always returns a LocationViewHolder.
        bindItemViewHolder((LocationViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LocationSelectAdapter(Context mContext, List<NavigationOption> items) {
        this.items = items;
        // The context is held weakly, so contextRef.get() in onClick and createItemViewHolder
        // returns null once the context has been collected.
        this.contextRef = new WeakReference<>(mContext);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag round-trips as text: an Integer tag of 3 becomes "3" and parses back to index 3.
        int position = Integer.parseInt(v.getTag().toString());
        NavigationOption object = items.get(position);
        if (listener != null) {
            listener.onItemClick(contextRef.get(), object);
        }
    }

    @NonNull
    public LocationViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        TextView textView = IntentUtils.castView(LayoutInflater.from(contextRef.get()).inflate(R.layout.location_select_item, parent, false),TextView.class,false);
        return new LocationViewHolder(textView);
    }

    public void bindItemViewHolder(@NonNull LocationViewHolder holder, int position) {
        holder.getTextView().setText(items.get(position).getName());
        // The tag is rewritten on every bind, so a recycled view reports its current position and
        // not an earlier one.
        holder.getTextView().setTag(position);
        holder.getTextView().setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list.
        return items == null ? 0 : items.size();
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        LocationViewHolder(TextView itemView) {
            super(itemView);
            textView = itemView;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Context context, NavigationOption data);
    }
}
