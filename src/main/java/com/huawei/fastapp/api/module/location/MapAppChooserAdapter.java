/*
 * Lists map apps as single TextView rows, showing each MapAppInfo's name, and reports which one
 * the user taps. Each bound row stores its list position as a view tag and uses the adapter itself
 * as its click listener. onClick reads that tag back as an index and passes the matching entry,
 * with the context, to the listener given through setListener.
 */
package com.huawei.fastapp.api.module.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.fastapp.MapAppInfo;
import com.huawei.fastapp.SystemUtils3;

import java.lang.ref.WeakReference;
import java.util.List;

public class MapAppChooserAdapter extends RecyclerView.Adapter<MapAppChooserAdapter.ViewHolder> implements View.OnClickListener {
    public List<MapAppInfo> mapApps;
    /**
     * Held weakly so the adapter does not keep the context alive. get() can return null once the
     * context is collected, and that null then reaches both inflation and the listener.
     */
    public WeakReference<Context> contextRef;
    public ItemClickListener listener;

    public MapAppChooserAdapter(Context context, List<MapAppInfo> list) {
        mapApps = list;
        contextRef = new WeakReference<>(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        TextView textView = SystemUtils3.castTo(
                LayoutInflater.from(contextRef.get())
                        .inflate(1896677991,
                                viewGroup, false),
                TextView.class,

                false);
        return new ViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull MapAppChooserAdapter.ViewHolder viewHolder, int i) {
        viewHolder.getTextView().setText(mapApps.get(i).getName());
        // onClick parses this tag back into an index. Rebinding a recycled view overwrites the tag
        // with the new position, so a tap always maps to the current entry.
        viewHolder.getTextView().setTag(i);
        viewHolder.getTextView().setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list instead of throwing.
        return mapApps == null ? 0 : mapApps.size();
    }

    public void setListener(ItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        int parseInt = Integer.parseInt(view.getTag().toString());
        MapAppInfo mapAppInfo = mapApps.get(parseInt);
        // With no listener set, the tap is ignored after the entry lookup.
        if (listener != null) {
            listener.onItemClick(contextRef.get(), mapAppInfo);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public ViewHolder(TextView textView2) {
            super(textView2);
            textView = textView2;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    public interface ItemClickListener {
        void onItemClick(Context context, MapAppInfo mapAppInfo);
    }
}
