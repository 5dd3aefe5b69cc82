package com.huawei.flexiblelayout.card.dnode;

/**
 * A listener that FLDNodeService keeps for D-Node events.
 */
public interface FLDNodeListener {
}
