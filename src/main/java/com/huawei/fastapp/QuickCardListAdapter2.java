/*
 * Extends the card list adapter so that LocalRecordCardNode cards get custom holder setup and
 * lifecycle forwarding. onCreateViewHolder sends other nodes to the base adapter. For a local
 * record node it inflates the container, sets margins, wires the listeners and keeps the node in
 * localRecordNodes. The lifecycle callbacks then forward configuration, resume, stop and destroy
 * events to the kept nodes. The listeners must be set before holders are created, because they are
 * copied into the node at creation.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.aguikit.widget.ScreenUiHelper;
import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.node.AbsNode;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.fastapp.app.card.widget.localrecordcard.LocalRecordCardNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Quick card list adapter.
 */
public class QuickCardListAdapter2 extends CardListAdapter
                                    implements LifecycleCallbacks2,
                                              LifecycleCallbacks {
    public static final String TAG = "QuickCardListAdapter";

    public LocalCardListener eventListener;

    public BottomEventListener dataListener;

    /**
     * Holds at most one node, because each successful creation clears the list before adding.
     */
    public List<LocalRecordCardNode> localRecordNodes = new ArrayList<>();

    public QuickCardListAdapter2(Context context, CardDataProvider cardDataProvider) {
        super(context, cardDataProvider);
    }

    public void setEventListener(LocalCardListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setDataListener(BottomEventListener dataListener) {
        this.dataListener = dataListener;
    }

    @Override
    public AbsNode getAbsNode(int position) {
        return super.getAbsNode(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        if(localRecordNodes != null) {
            for(LocalRecordCardNode node: localRecordNodes) {
                node.onConfigurationChanged(configuration);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                  int viewType) {
        // The view type is passed as the position when looking up the node.
        AbsNode node = getAbsNode(viewType);
        if (!(node instanceof LocalRecordCardNode)) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // The container is inflated without a parent, so layout params are created and set
        // explicitly below.
        ViewGroup container = node.createContainer(LayoutInflater.from(context), null);
        RecyclerView.MarginLayoutParams lp = new RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Both margins add the card margin to the start padding offset, so the two sides get equal
        // values.
        lp.setMarginStart(ScreenUtils2.getCardMargin(container) + ScreenUiHelper.getLayoutPaddingOffsetStart(context));
        lp.setMarginEnd(ScreenUtils2.getCardMargin(container) + ScreenUiHelper.getLayoutPaddingOffsetStart(context));
        container.setLayoutParams(lp);
        // When createChildNode returns false, the holder is still created, but the node gets no
        // listeners and no onCreate and is not tracked.
        boolean loadComplete = node.createChildNode(container, parent);
        if (loadComplete) {
            LocalRecordCardNode localNode = (LocalRecordCardNode) node;
            localNode.setCardListener(eventListener);
            localNode.setFilter(dataListener);
            container.setTag(node);
            // onCreate runs after both listeners and the tag are set.
            localNode.onCreate();
            if(localRecordNodes != null) {
                localRecordNodes.clear();
                // Replaces any earlier node, so only the most recently created local record card
                // receives lifecycle events.
                localRecordNodes.add((LocalRecordCardNode) node);
            }
        }
        return new QuickCardViewHolder(container, node, parent);
    }

    @Override
    public void onDestroy() {
        if(localRecordNodes != null) {
            for(LocalRecordCardNode node: localRecordNodes) {
                node.onDestroy();
            }
        }
        // Only eventListener and the card event listener are cleared. The tracked nodes stay in
        // the list.
        eventListener = null;
        setCardEventListener(null);
    }

    /**
     * Pause is not forwarded to the nodes.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {
        if(localRecordNodes != null) {
            for(LocalRecordCardNode node: localRecordNodes) {
                node.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        if(localRecordNodes != null) {
            for(LocalRecordCardNode node: localRecordNodes) {
                node.onStop();
            }
        }
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {

    }

    @Override
    public void onConfigurationChanged() {

    }

    /**
     * Quick card view holder.
     */
    public static class QuickCardViewHolder extends CardListAdapter.CardViewHolder {
        public QuickCardViewHolder(@NonNull View itemView, AbsNode absNode, ViewGroup container) {
            super(itemView, absNode, container);
        }
    }
}
