package com.huawei.fastapp.api.component.section

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.huawei.fastapp.BatchMode
import com.huawei.fastapp.SectionComponentHelper
import com.huawei.fastapp.SectionNode
import com.huawei.fastapp.SectionNodeHolder
import com.huawei.fastapp.TargetType
import com.huawei.fastapp.api.view.PercentFlexboxLayout
import com.huawei.quickapp.annotations.Component
import com.huawei.quickapp.annotations.JSMethod
import com.huawei.quickapp.framework.QASDKInstance
import com.huawei.quickapp.framework.dom.flex.Attributes
import com.huawei.quickapp.framework.ui.component.QAComponent
import com.huawei.quickapp.framework.ui.component.QAVContainer
import java.util.HashMap

/**
 * Collapsible group inside a section-list or another section-group; headers and items are kept in
 * a SectionNode tree rather than added as child views.
 */
@Component(name = "section-group", registerType = BatchMode.BATCH)
class SectionGroup constructor(
    instance: QASDKInstance,
    ref: String?,
    parent: QAVContainer<*>?
) : QAVContainer<PercentFlexboxLayout>(instance, ref, parent), SectionNodeHolder {
    companion object {
        /**
         * Values of requestedExpansionState and of change events; NOT_SET means neither the expand
         * attribute nor expand() has set it yet.
         */
        private const val NOT_SET = 0
        private const val COLLAPSED = 1
        private const val EXPANDED = 2

        private const val TAG = "SectionGroup"
    }

    /**
     * Starts expanded; a header added before any explicit request collapses it.
     */
    var isExpanded = true
        private set
    var requestedExpansionState = NOT_SET
        get() = field

    /**
     * The node representing this section group
     */
    private var node: SectionNode? = null

    private var mExpansionStateEvent: ExpansionStateListener? = null

    private fun checkParent() {
        require(SectionComponentHelper.isSectionGroup(mParent) ||
                SectionComponentHelper.isSectionList(mParent)) {
            ("section-group is placed in under wrong parent")
        }
    }

    /**
     * Children are ignored until setSectionNode has given this group a node, and only headers or
     * items valid for this group are accepted.
     */
    override fun addChild(component: QAComponent<*>?, index: Int) {
        val sectionNode = node ?: return
        component ?: return
        if (!SectionComponentHelper.isGroupHeaderOrItem(component)) return
        if (!SectionComponentHelper.isValidGroupChild(sectionNode.component as SectionGroup, component)) return

        val child = SectionNode(component)

        /* inter the propriate node list */
        if (index >= 0 || SectionComponentHelper.isSectionHeader(component)) {
            // Headers always go to position 0; other children keep their index only while it is
            // below visibleCount, otherwise they are appended.
            if (index < sectionNode.visibleCount() || SectionComponentHelper.isSectionHeader(component)) {
                if (SectionComponentHelper.isSectionHeader(component)) {
                    // Always the first Header
                    sectionNode.insertNode(child, 0)
                } else {
                    sectionNode.insertNode(child, index)
                }
            } else {
                sectionNode.appendNode(child)
            }
        } else {
            sectionNode.appendNode(child)
        }
        if (component is SectionNodeHolder) {
            component.setSectionNode(child)
        }


        /* section-headers collapse the section-group */
        if (SectionComponentHelper.isSectionHeader(component) && requestedExpansionState != EXPANDED) {
            // A header collapses the group unless expansion was explicitly requested; initial is
            // true so the list is not refreshed here.
            setExpanded(false, true)
        }
        // Without a parent node the insert is not reported. The parent node's component must be a
        // SectionList or the cast throws ClassCastException.
        val pSectionNode = sectionNode.getParentSectionNode() ?: return
        val sectionList = pSectionNode.component as SectionList
        val position = pSectionNode.indexOf(child)

        // Notify the list of the inserted item
        if (position >= 0) {
            // A negative index means the child is not in the parent's order, so no notification is
            // sent.
            sectionList.notifyItemTransfer(position, true)
        }


    }

    /**
     * Adds an event handler to the component.
     *
     * @param event the event to be added.
     * @return true is returned as default
     */
    override fun addEvent(event: String?): Boolean {
        // Empty event names and a missing host are reported as handled without registering
        // anything.
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true
        } else if ("change" == event) {
            // One listener per group; repeated "change" registrations reuse it.
            if (mExpansionStateEvent == null) {
                mExpansionStateEvent = object : ExpansionStateListener {
                    override fun onStateChanged(state: Int) {
                        val params: MutableMap<String, Any> = HashMap(1)
                        params["state"] = state
                        fireEvent("change", params)
                    }
                }
            }
            return true
        }
        return super.addEvent(event)
    }

    @JSMethod(target = "section-group", targetType = TargetType.COMPONENT)
    fun expand(params: JSONObject?) {
        // Calls without an "expand" key are ignored. The request is remembered so headers added
        // later do not collapse the group.
        if (params == null) return
        if (!params.containsKey("expand")) return
        val expand = params.getBooleanValue("expand")
        requestedExpansionState = if (expand) EXPANDED else COLLAPSED
        setExpanded(expand, false)
    }

    override fun getSectionNode(): SectionNode? {
        return node
    }

    /**
     * Checks by Any chance there is Section Header in the Section Group
     *
     * @return true if there is a Section Header
     */
    fun hasSectionHeader(): Boolean {
        val sectionNode = node ?: return false
        val children: Iterable<SectionNode> = sectionNode.children
        // Shortcut for an empty child collection; the loop alone would also return false.
        if (children is Collection<*> && children.isEmpty()) return false
        for (k in children) {
            if (SectionComponentHelper.isSectionHeader(k.component)) return true
        }
        return false
    }

    override fun removeChild(child: QAComponent<*>?) {
        val sectionNode = node ?: return
        child ?: return
        val node = sectionNode.findNode(child) ?: return
        val pSectionNode = sectionNode.getParentSectionNode() ?: return
        val sectionList = pSectionNode.component as SectionList
        // The position must be read before removal, while the node is still in the parent's order.
        val change = pSectionNode.indexOf(node)

        /* remove it from our content list */
        sectionNode.removeNode(node)
        // Removing from the map's values collection removes the matching entries, so every item
        // type stored under the old position is dropped.
        val coll: MutableCollection<Int> = sectionList.itemTypes.values

        // remove any stored item type of this item
        while (coll.contains(change)) {
            coll.remove(change)
        }

        /*
         * notify of the item change if this wasn't a section group visible in
         * any way
         */if (change >= 0) {
            sectionList.notifyItemTransfer(change, false)
        }
    }


    /**
     * Scrolls the list to the given component in the group if it's an header or
     * item
     *
     * @param params the parameters of scrolling
     */
    @JSMethod(target = "section-group", targetType = TargetType.COMPONENT)
    fun scrollTo(params: JSONObject?) {
        var index: Int
        if (params == null) return
        val sectionNode = node ?: return
        if (!params.containsKey("index")) return
        // A missing or non-integer "index" aborts; valid range is 0 until the child count.
        index = params.getInteger("index") ?: return
        val size = sectionNode.children.size
        if (index < 0 || index >= size) return
        // the section only.if this section header exist, we should add 1 to
        // scroll to the first child of this section
        if (hasSectionHeader() && index < sectionNode.children.lastIndex) {
            index++
        }
        // Behavior defaults to "smooth" when absent.
        scrollTo(
            (if (params.containsKey("behavior"))
                params.getString("behavior") else "smooth"),  // index already make sure it cannot be null.
            index
        )
    }

    override fun setAttribute(attr: String?, value: Any?): Boolean {
        if (TextUtils.isEmpty(attr)) {
            return true
        }
        if ("expand" == attr) {
            // Values not readable as a boolean count as false.
            val expand = Attributes.getBoolean(value, false)
            requestedExpansionState = if (expand) EXPANDED else COLLAPSED
            setExpanded(expand, false)
            return true
        }
        return super.setAttribute(attr, value)
    }

    /**
     * Sets the expansion state of the node and notifies the parent
     * section-list.
     *
     * @param expand  true means this section-group should be expanded.
     * @param initial true during the initial setup, when the list is not notified
     */
    fun setExpanded(expand: Boolean, initial: Boolean) {
        // The flag is stored even before a node exists; setSectionNode applies it later.
        setExpansionState(expand)
        val node = node ?: return
        node.setExpanded(expand, initial)
        // during initial setup? Just return
        if (initial) {
            return
        }
        // still empty? Nothing to do
        if (node.children.isEmpty()) {
            return
        }
        val sectionList = node.getParentSectionList()
        // not yet linked? Nothing to do
        if (sectionList != null) {
            sectionList.notifyDataSetChanged()
        }
    }

    /**
     * Mark this group's expansion state.
     *
     * @param expand true if it should be expanded, otherwise false.
     */
    fun setExpansionState(expand: Boolean) {
        isExpanded = expand
    }

    /**
     * Should be called to set the associated section node.
     *
     * @param node The node that this component is associated with.
     */
    override fun setSectionNode(node: SectionNode) {
        this.node = node
        // Applies the stored expansion state to the new node without notifying the list.
        node.setExpanded(isExpanded, true)
    }

    /**
     * Triggers change callback function if it's necessary
     *
     * @param expansionState the expanded state
     */
    fun triggerChangeCallback(expansionState: Boolean) {
        if (mExpansionStateEvent != null) {
            // Fires only after "change" has been registered, with 2 for expanded and 1 for
            // collapsed.
            mExpansionStateEvent!!.onStateChanged(if (expansionState) EXPANDED else COLLAPSED)
        }
    }

    /**
     * Used to expand or collapse this group.
     */
    interface ExpansionStateListener {
        /**
         * Called when state changes.
         *
         * @param state New state.
         */
        fun onStateChanged(state: Int)
    }

    override fun createViewImpl(): PercentFlexboxLayout {
        val percentFlexboxLayout = PercentFlexboxLayout(context)
        percentFlexboxLayout.component = this
        // Throws IllegalArgumentException when the parent is neither a section-group nor a
        // section-list.
        checkParent()
        percentFlexboxLayout.layoutParams = generateDefaultLayoutParams()
        return percentFlexboxLayout
    }

    /**
     * Scrolls the list to the given node
     *
     * @param type   The type of scroll to perform, "smooth" by default
     * @param target the target of scrolling
     */
    private fun scrollTo(type: String?, target: Int) {
        val node = node ?: return
        var materialNode: SectionNode
        // Collapsed groups and groups without children do not scroll.
        if (!node.isExpanded()) return
        if (node.hasChildren()) {
            materialNode = try {
                node.children[target]
            } catch (e: IndexOutOfBoundsException) {
                return
            }
            // A nested group is reached through its first child. An empty nested group at target 1
            // or above uses the previous sibling so it stays partly visible.
            if (SectionComponentHelper.isSectionGroup(materialNode.component)) {
                if (materialNode.hasChildren()) {
                    materialNode = materialNode.children.first()
                } else if (1 <= target) {
                    if (target <= node.children.lastIndex) {
                        // the previous child to the target, in order to show this
                        // section-group partially
                        materialNode = node.children[target - 1]
                    }
                }
            }
            val sectionList = node.getParentSectionList() ?: return
            // Position is looked up in the list's own node order; a node not found there aborts
            // the scroll.
            val position = sectionList.sectionNode.indexOf(materialNode)
            if (position < 0) return
            sectionList.conductScrolling(type, position)
        }
    }
}
