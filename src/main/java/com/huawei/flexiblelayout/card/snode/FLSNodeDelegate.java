package com.huawei.flexiblelayout.card.snode;

/**
 * The host's docking delegate for a RecyclerView, kept by FLSNodeService.
 */
public interface FLSNodeDelegate {
}
