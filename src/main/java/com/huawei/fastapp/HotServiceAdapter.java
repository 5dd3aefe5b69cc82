/*
 * Creates one HotServiceItemCard per view holder, inflating that card's own layout and binding the
 * card to the view once. Each later bind only pushes the service at that position, and the shared
 * click listener, into the card the holder keeps.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardEventListener;
import com.huawei.fastapp.app.card.widget.hotservicecard.HotServiceCardInfo;
import com.huawei.fastapp.app.card.widget.hotservicecard.HotServiceItemCard;

import java.util.List;

/**
 * One page of the hot service card: a grid cell per service, each bound by a HotServiceItemCard.
 */
public class HotServiceAdapter extends RecyclerView.Adapter<HotServiceAdapter.ItemHolder> {
    private final Context context;

    private final List<HotServiceCardInfo> list;

    /**
     * Not final, because it is set after construction; a holder keeps the listener it got at its
     * last bind until it is bound again.
     */
    private CardEventListener clickListener;

    public HotServiceAdapter(Context context, List<HotServiceCardInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setClickListener(CardEventListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        HotServiceItemCard card = new HotServiceItemCard(context);
        // Inflating against the parent without attaching gives the cell the grid's layout params
        // and leaves attaching to RecyclerView.
        View view = LayoutInflater.from(context).inflate(card.getLayoutId(), parent, false);
        card.bindCard(view);
        return new ItemHolder(view, card);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.card.setData(list.get(position));
        // The listener is set again on every bind because recycled holders are reused for other
        // positions.
        holder.card.bindClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero cells instead of failing.
        return list == null ? 0 : list.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final HotServiceItemCard card;

        ItemHolder(View itemView, HotServiceItemCard card) {
            super(itemView);
            this.card = card;
        }
    }
}
