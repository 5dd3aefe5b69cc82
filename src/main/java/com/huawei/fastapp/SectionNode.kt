package com.huawei.fastapp

import com.huawei.fastapp.api.component.section.SectionGroup
import com.huawei.fastapp.api.component.section.SectionList
import com.huawei.quickapp.framework.ui.component.QAComponent

/**
 * Wrapper model of component to build a tree structure for SectionList.
 */
class SectionNode constructor(val component: QAComponent<*>) {
    var parent: SectionNode? = null
    val children = mutableListOf<SectionNode>()
    private var expanded = true

    /**
     * Insert component to the section tree with index.
     */
    fun insertComponent(index: Int, child: QAComponent<*>): SectionNode {
        val node = SectionNode(child)
        node.parent = this
        // A negative index, or one above the number of direct children, appends the node at the end.
        // visibleCount() counts headers and items inside nested groups, not just direct children.
        if (index < 0 || index > children.size) {
            children.add(node)
        } else {
            children.add(index, node)
        }
        return node
    }

    /**
     * Insert component to the section tree.
     */
    fun appendComponent(child: QAComponent<*>): SectionNode {
        return insertComponent(-1, child)
    }

    fun appendNode(child: SectionNode): SectionNode {
        child.parent = this
        return insertNode(child, -1)
    }

    fun insertNode(child: SectionNode, index: Int): SectionNode {
        child.parent = this
        if (index < 0 || index > children.size) {
            children.add(child)
        } else {
            children.add(index, child)
        }
        // child.parent was just set to this, so this checks whether this node is a group. If it
        // is, the group's children are re-evaluated so the new node's visibility matches the
        // group's state.
        if (SectionComponentHelper.isSectionGroup(child.parent!!.component)) {
            refreshChildren((this.component as SectionGroup).sectionNode)
        }
        return child
    }

    /**
     * Get section node of the input component.
     */
    fun findNode(child: QAComponent<*>): SectionNode? {
        // Only direct children are searched, and they are matched by identity.
        return if (children.isEmpty()) {
            null
        } else children.find { it.component === child }
    }

    /**
     * Get the count of header and item nodes, descending into groups.
     * @return number of header and item nodes
     */
    fun visibleCount(): Int {
        return countVisible(this, 0)
    }

    /**
     * Groups add their own headers and items recursively but never count themselves, and expansion
     * is ignored. For example, a header, then a group holding a header and two items, then an item
     * gives 5.
     */
    private fun countVisible(node: SectionNode, initialCount: Int): Int {
        var count = initialCount
        for (child in node.children) {
            // Header and Item
            if (SectionComponentHelper.isSectionHeader(child.component) || SectionComponentHelper.isSectionItem(child.component)) {
                count++
            } else if (SectionComponentHelper.isSectionGroup(child.component)) {
                count = countVisible(child, count)
            }
        }
        return count
    }

    /**
     * Get expandable section item counts.
     * @return length of the visible section items
     */
    fun itemCount(): Int {
        return countVisibleItems(this, 0)
    }

    /**
     * SectionNode lookup result, node is null if not found.
     * The index is the number of visible section items before returned node.
     */
    private class LookupResult(var node: SectionNode? = null, var index: Int = 0)

    /**
     * When nothing is found, index holds the running count past this group, so the caller keeps
     * numbering from there.
     */
    private fun findItemInGroup(groupNode: SectionNode, initialIndex: Int, position: Int):
        LookupResult {
            var count = initialIndex
            var lookupResult = LookupResult()
            for (child in groupNode.children) {
                // Header and Item
                if (SectionComponentHelper.isSectionItem(child.component) || SectionComponentHelper.isSectionHeader(child.component)) {
                    // Collapsed headers and items are skipped without taking up a position.
                    if (child.isExpanded()) {
                        if (count == position) {
                            lookupResult.index = count
                            lookupResult.node = child
                            return lookupResult
                        } else {
                            ++count
                        }
                    }
                } else if (SectionComponentHelper.isSectionGroup(child.component)) {
                    lookupResult = findItemInGroup(child, count, position)
                    if (lookupResult.node != null) {
                        return lookupResult
                    }
                    count = lookupResult.index
                }
            }
            lookupResult.index = count
            lookupResult.node = null
            return lookupResult
        }

    /**
     * Get the section node of the specified position in a section node.
     *
     * @param position the specified position
     * @return the found section node, null if not exists
     */
    fun getItemAt(position: Int): SectionNode? {
        // Positions cover only expanded headers and items, in depth-first order. A negative
        // position, or one at or above itemCount(), returns null.
        var count = 0
        var lookupResult = LookupResult()
        for (child in this.children) {
            if (SectionComponentHelper.isSectionHeader(child.component) || SectionComponentHelper.isSectionItem(child.component)) {
                if (child.isExpanded()) {
                    if (count == position) {
                        return child
                    } else {
                        ++count
                    }
                }
            } else if (SectionComponentHelper.isSectionGroup(child.component)) {
                lookupResult = findItemInGroup(child, count, position)
                if (lookupResult.node != null) {
                    return lookupResult.node
                }
                count = lookupResult.index
            }
        }
        return lookupResult.node
    }

    /**
     * If the node is not found, the result holds groupNode itself with the advanced count. Callers
     * treat node === groupNode as "not found here".
     */
    private fun findPosition(node: SectionNode, groupNode: SectionNode, initialIndex: Int)
        : LookupResult {
            var count: Int = initialIndex
            var lookupResult: LookupResult
            for (child in groupNode.children) {
                // Header and Item
                if ((SectionComponentHelper.isSectionItem(child.component) || SectionComponentHelper.isSectionHeader(child.component))
                    && child.isExpanded()) {
                    if (child === node) {
                        return LookupResult(child, count)
                    } else {
                        ++count
                    }
                } else if (SectionComponentHelper.isSectionGroup(child.component)) {
                    lookupResult = findPosition(node, child, count)
                    // A node other than this group means the target was found inside it.
                    if (lookupResult.node !== child) {
                        return lookupResult
                    }
                    count = lookupResult.index
                }
            }
            return LookupResult(groupNode, count)
        }

    /**
     * Get the index of the section node.
     *
     * @param node the specified section node
     * @return the index, -1 is the node not exists
     */
    fun indexOf(node: SectionNode): Int {
        // An empty node has nothing to index, so it returns -1.
        if (children.isEmpty()) {
            return -1
        }
        var count = 0
        var result = -1
        var lookupResult: LookupResult
        for (child in this.children) {
            // Header and Item
            if ((SectionComponentHelper.isSectionItem(child.component) || SectionComponentHelper.isSectionHeader(child.component))
                && child.isExpanded()) {
                if (child === node) {
                    return count
                } else {
                    ++count
                }
            } else if (SectionComponentHelper.isSectionGroup(child.component)) {
                lookupResult = findPosition(node, child, count)
                if (lookupResult.node !== child) {
                    return lookupResult.index
                }
                count = lookupResult.index
            }
        }
        // After a full scan without a match, count equals itemCount(), so a missing node gives -1.
        if (count < this.itemCount()) result = count
        return result
    }

    /**
     * Get the SectionList component of the first section list ancestor of this node.
     */
    fun getParentSectionList(): SectionList? {
        // The search starts at the parent, so this node is never returned even if it is a list.
        var node = parent
        while (node != null) {
            if (SectionComponentHelper.isSectionList(node.component)) {
                return node.component as SectionList
            }
            node = node.parent
        }
        return null
    }

    /**
     * Get the first section list ancestor node of this node.
     */
    fun getParentSectionNode(): SectionNode? {
        // The nearest SectionList ancestor is returned, not the tree's outermost one.
        var node = parent
        while (node != null) {
            if (SectionComponentHelper.isSectionList(node.component)) {
                return node
            }
            node = node.parent
        }
        return null
    }

    /**
     * Check the node has child node or not.
     *
     * @return true if has child node
     */
    fun hasChildren(): Boolean {
        return children.isNotEmpty()
    }

    /**
     * Check the node is expanded.
     *
     * @return true if the node is expanded.
     */
    fun isExpanded(): Boolean {
        return expanded
    }

    /**
     * Remove a node from the link table.
     *
     * @param node the node to be removed
     */
    fun removeNode(node: SectionNode?) {
        // A null node is a no-op, so a failed findNode lookup can be passed straight in.
        if (node == null) {
            return
        }
        if (node.children.isNotEmpty()) {
            val it = node.children.iterator()
            while (it.hasNext()) {
                val toRemoveNode = it.next()
                removeNode(toRemoveNode)
            }
        }
        children.remove(node)
    }

    /**
     * Remove node from the link table and delete empty node.
     *
     * @param child the component in the link table
     */
    fun removeComponent(child: QAComponent<*>) {
        val node = findNode(child)
        removeNode(node)
        // A node emptied by the removal detaches itself from its parent. A node with no parent is
        // kept even when empty.
        if (children.isEmpty() && this.parent != null) {
            this.parent!!.removeNode(this)
        }
    }

    /**
     * Set the expanded state of the node and refresh its children if it is a group.
     *
     * @param shouldExpand true to expand the node
     * @param isInitialized true to skip the change callback
     */
    fun setExpanded(shouldExpand: Boolean, isInitialized: Boolean) {
        // For headers and items the requested state is stored as is. For groups it may be
        // overridden below.
        expanded = shouldExpand
        if (SectionComponentHelper.isSectionGroup(component)) {
            var newExpanded = shouldExpand
            // A group nested in a collapsed group stays collapsed whatever was requested.
            // parent?.parent != null excludes a parent that is the tree root.
            if (parent?.parent != null && SectionComponentHelper.isSectionGroup(parent!!.component)
                && !parent!!.expanded) {
                newExpanded = false
            }
            expanded = newExpanded
            val group = component as SectionGroup
            // This recurses: each child's setExpanded refreshes its own children in turn.
            refreshChildren(group.getSectionNode())
            // The callback receives the requested state, not the effective one stored in expanded.
            if (!isInitialized) {
                group.triggerChangeCallback(shouldExpand)
            }
        }
    }

    /**
     * A null group or a group with no children is a no-op.
     */
    private fun refreshChildren(groupNode: SectionNode?) {
        if (groupNode == null || groupNode.children.isEmpty()) {
            return
        }
        for (child in groupNode.children) {
            refreshExpansion(child)
        }
    }

    companion object {
        /**
         * Only expanded headers and items are counted. Groups contribute their contents, never
         * themselves.
         */
        private fun countVisibleItems(node: SectionNode, initialCount: Int): Int {
            var count = initialCount
            for (child in node.children) {
                // Header and Item
                if ((SectionComponentHelper.isSectionHeader(child.component) || SectionComponentHelper.isSectionItem(child.component))
                    && child.isExpanded()) {
                    count++
                } else if (SectionComponentHelper.isSectionGroup(child.component)) {
                    count = countVisibleItems(child, count)
                }
            }
            return count
        }

        /**
         * Passes false for isInitialized, so every nested group reached here fires its change
         * callback.
         */
        fun refreshExpansion(child: SectionNode) {
            when {
                SectionComponentHelper.isSectionHeader(child.component) ->
                    child.setExpanded(isHeaderNode(child), false)
                SectionComponentHelper.isSectionItem(child.component) -> child.setExpanded(isItemInExpandedGroup(child), false)
                SectionComponentHelper.isSectionGroup(child.component) -> child.setExpanded(shouldShowGroup(child), false)
            }
        }

        /**
         * A group is shown when it sits directly under the list or under an expanded group, and it
         * is either expanded itself or has no section header.
         */
        private fun shouldShowGroup(groupNode: SectionNode): Boolean {
            val hasHeader = SectionComponentHelper.isSectionList(groupNode.parent!!.component)
            val mayShow = (groupNode.component as SectionGroup).isExpanded ||
                !(groupNode.component as SectionGroup).hasSectionHeader()
            val parentExpanded = SectionComponentHelper.isSectionGroup(groupNode.parent!!.component) &&
                groupNode.parent!!.isExpanded()
            return hasHeader && mayShow || (parentExpanded && mayShow)
        }

        /**
         * Requires a parent. A header is shown only when its grandparent is the list or an
         * expanded group. A missing grandparent gives false.
         */
        private fun isHeaderNode(headerNode: SectionNode): Boolean {
            if (headerNode.parent!!.parent == null) {
                return false
            }
            return SectionComponentHelper.isSectionList(headerNode.parent!!.parent!!.component) ||
                SectionComponentHelper.isSectionGroup(headerNode.parent!!.parent!!.component) &&
                headerNode.parent!!.parent!!.isExpanded()
        }

        /**
         * Requires a parent. An item is shown when its parent is the list or an expanded group.
         */
        private fun isItemInExpandedGroup(itemNode: SectionNode): Boolean {
            return SectionComponentHelper.isSectionList(itemNode.parent!!.component) ||
                SectionComponentHelper.isSectionGroup(itemNode.parent!!.component) &&
                itemNode.parent!!.isExpanded()
        }
    }
}
