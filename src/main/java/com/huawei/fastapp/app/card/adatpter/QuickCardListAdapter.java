/*
 * Renders card chunks that carry a layout name as quick cards built by QuickNode, and sends every
 * other chunk to the parent card list adapter. getItemViewType turns each layout name into its
 * string hash and uses that as the view type, storing the name and the parent's view type under
 * that hash. onCreateViewHolder reads those maps back to build a QuickNode view, and
 * onBindViewHolder hands the chunk to the holder's node. Each node whose view is built is kept in
 * quickNodes, so host lifecycle, configuration and visibility events reach it. After destroy
 * releases the nodes and nulls the list, the forwarding methods do nothing.
 */
package com.huawei.fastapp.app.card.adatpter;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.appgallery.foundation.ui.framework.cardkit.CardDataProvider;
import com.huawei.appgallery.foundation.ui.framework.cardkit.bean.CardChunk;
import com.huawei.appgallery.foundation.ui.framework.cardkit.widget.CardListAdapter;
import com.huawei.fastapp.FragmentLifecycleListener;
import com.huawei.fastapp.app.card.QuickCardChunk;
import com.huawei.fastapp.app.card.QuickCardLifecycle;
import com.huawei.fastapp.app.card.node.QuickNode;
import com.huawei.fastapp.app.card.node.QuickCardNodeListener;
import com.huawei.fastapp.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class QuickCardListAdapter extends CardListAdapter implements QuickCardLifecycle, FragmentLifecycleListener {

    private static final String TAG = "QuickCardListAdapter";

    /**
     * Layout names keyed by their hashCode, which also serves as the RecyclerView view type for
     * that layout.
     */
    private SparseArray<String> typeNames = new SparseArray<>();

    /**
     * For each layout hash, the view type the parent adapter gave the first chunk seen with that
     * layout; onCreateViewHolder falls back to it when the quick card view cannot be built.
     */
    private SparseIntArray typeViewTypes = new SparseIntArray();

    /**
     * Nodes whose views were built by onCreateViewHolder; set to null by destroy, so every later
     * access checks for null.
     */
    private List<QuickNode> quickNodes = new ArrayList<>();

    private QuickCardNodeListener nodeListener;

    public QuickCardListAdapter(Context context, CardDataProvider provider) {
        super(context, provider);
    }

    /**
     * Only releases the nodes; destroy clears and drops the list afterwards.
     */
    private void destroyNodes() {
        for (QuickNode node : quickNodes) {
            node.release();
        }
    }

    @Override
    public void onAttach() {
    }

    public void setNodeListener(QuickCardNodeListener nodeListener) {
        this.nodeListener = nodeListener;
    }

    @Override
    public void destroy() {
        super.destroy();
        // The null check makes a second destroy call skip the nodes and only clear the already
        // empty maps.
        if (quickNodes != null) {
            destroyNodes();
            quickNodes.clear();
            quickNodes = null;
        }
        typeNames.clear();
        typeViewTypes.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // The parent's type is computed first so it can be stored as the fallback for a new
        // layout.
        int viewType = super.getItemViewType(position);
        CardChunk cardChunk = provider.getCardChunk(position);
        if (cardChunk instanceof QuickCardChunk) {
            String layoutName = ((QuickCardChunk) cardChunk).getLayoutName();
            if (!TextUtils.isEmpty(layoutName)) {
                // Example: a layout named "a" hashes to 97, so every chunk with that layout gets
                // view type 97 and shares recycled holders.
                int hashCode = layoutName.hashCode();
                String typeName = typeNames.get(hashCode);
                // Only the first chunk of a layout registers it, so the stored fallback is the
                // parent type of that first chunk.
                if (TextUtils.isEmpty(typeName)) {
                    typeNames.append(hashCode, layoutName);
                    // remember the original view type as fallback when the quick card view can't be created
                    typeViewTypes.append(hashCode, viewType);
                }
                viewType = hashCode;
            }
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders made by the parent, including fallbacks for quick cards whose view failed, take
        // the parent's binding.
        if (holder instanceof QuickCardViewHolder) {
            QuickCardViewHolder quickHolder = (QuickCardViewHolder) holder;
            quickHolder.node.bindData(provider.getCardChunk(position), quickHolder.container, position);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (quickNodes != null) {
            for (QuickNode node : quickNodes) {
                node.onConfigurationChanged(newConfig);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        String typeName = typeNames.get(viewType);
        // A view type with no stored name came unchanged from the parent adapter.
        if (TextUtils.isEmpty(typeName)) {
            return super.onCreateViewHolder(parent, viewType);
        }
        long start = System.currentTimeMillis();
        QuickNode quickNode = new QuickNode(context);
        quickNode.cardType = viewType;
        quickNode.setNodeListener(nodeListener);
        ViewGroup viewGroup = quickNode.createView(typeName);
        // On failure the parent builds a holder with the recorded type, or -1 if none was
        // recorded, and this node is not added to quickNodes, so it gets no lifecycle calls.
        if (viewGroup == null) {
            return super.onCreateViewHolder(parent, typeViewTypes.get(viewType, -1));
        }
        if (quickNodes != null) {
            quickNodes.add(quickNode);
        }
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        viewGroup.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        // The RecyclerView parent is kept as the container that onBindViewHolder passes to
        // bindData.
        QuickCardViewHolder holder = new QuickCardViewHolder(viewGroup, quickNode, parent);
        long end = System.currentTimeMillis();
        Logger2.debug(TAG, "onCreateViewHolder cost " + (end - start) + "ms.");
        return holder;
    }

    @Override
    public void onDestroy() {
        if (quickNodes != null) {
            for (QuickNode node : quickNodes) {
                node.onDestroy();
            }
        }
    }

    @Override
    public void onPause() {
        if (quickNodes != null) {
            for (QuickNode node : quickNodes) {
                node.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        if (quickNodes != null) {
            for (QuickNode node : quickNodes) {
                node.onResume();
            }
        }
    }

    @Override
    public void onStop() {
        if (quickNodes != null) {
            for (QuickNode node : quickNodes) {
                node.onStop();
            }
        }
    }

    @Override
    public void onUserVisibleHint(boolean isVisibleToUser) {
        if (quickNodes != null) {
            for (QuickNode node : quickNodes) {
                node.onUserVisibleHint(isVisibleToUser);
            }
        }
    }

    public static class QuickCardViewHolder extends RecyclerView.ViewHolder {
        QuickNode node;

        ViewGroup container;

        public QuickCardViewHolder(@NonNull View itemView, QuickNode quickNode, ViewGroup container) {
            super(itemView);
            this.node = quickNode;
            this.container = container;
        }
    }
}
