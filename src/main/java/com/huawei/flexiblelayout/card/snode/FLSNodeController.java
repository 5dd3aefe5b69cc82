/*
 * Interface with hooks for attaching to and detaching from a RecyclerView.
 */
package com.huawei.flexiblelayout.card.snode;

import androidx.recyclerview.widget.RecyclerView;

public interface FLSNodeController {

    void onAttach(RecyclerView recyclerView);

    void onDetach(RecyclerView recyclerView);
}
