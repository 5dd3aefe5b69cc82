/*
 * Implements a "section-list" container component on a RecyclerView, where only group and item
 * children are accepted and are kept in a SectionNode tree rooted at `root`. Adding or removing a
 * child updates the tree, then notifies the inner SectionAdapter by adapter position; the notice
 * is posted to the view instead when layout is being computed or the list is not idle. The adapter
 * uses each component's hash code as its view type and records in itemTypes the position where
 * each type was seen, so onCreateViewHolder can find the component again and build its view tree.
 * A scroll listener tracks direction and turns RecyclerView state changes into scroll, scrollend,
 * scrolltop, scrollbottom and scrolltouchup events, which fire only after addEvent has registered
 * them. createViewImpl must run before the notify and scroll methods, because it sets up the view,
 * the adapter and the root node.
 */
package com.huawei.fastapp.api.component.section

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.FlexRecyclerView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.huawei.fastapp.BatchMode
import com.huawei.fastapp.SectionComponentHelper
import com.huawei.fastapp.SectionNode
import com.huawei.fastapp.SectionNodeHolder
import com.huawei.fastapp.TargetType
import com.huawei.quickapp.annotations.Component
import com.huawei.quickapp.annotations.JSMethod
import com.huawei.quickapp.framework.QASDKInstance
import com.huawei.quickapp.framework.dom.flex.Attributes
import com.huawei.quickapp.framework.ui.component.OnDomDataChangeListener
import com.huawei.quickapp.framework.ui.component.QAComponent
import com.huawei.quickapp.framework.ui.component.QAVContainer
import com.huawei.quickapp.framework.ui.component.Recycler
import com.huawei.quickapp.framework.utils.QAViewUtils

@Component(
    name = "section-list",
    registerType = BatchMode.BATCH
)
class SectionList(
    instance: QASDKInstance,
    ref: String?,
    parent: QAVContainer<*>?
) : QAVContainer<FlexRecyclerView>(instance, ref, parent), OnDomDataChangeListener, SectionNodeHolder {

    /**
     * Assigned in createViewImpl; the notify methods and conductScrolling read it, so they need
     * the view to exist first.
     */
    private lateinit var mFlexRecyclerView: FlexRecyclerView
    private lateinit var adapter: SectionAdapter
    private var mLayoutManager: SectionLayoutManager? = null
    /**
     * Root of the tree holding all groups and items; assigned through the sectionNode setter in
     * createViewImpl and read by the adapter for counts and items.
     */
    private lateinit var root: SectionNode
    private var mScrollBottomEvent: ScrollBottomListener? = null
    private var mScrollEndEvent: ScrollEndListener? = null
    private var mScrollEvent: ScrollListener? = null
    private var mScrollTopEvent: ScrollTopListener? = null
    private var mScrollTouchUpEvent: ScrollTouchUpListener? = null

    /**
     * Last direction derived from the onScrolled deltas; setScrollChanged resets it to NONE after
     * firing a top or bottom event, so a later idle state without new scrolling fires nothing.
     */
    private var scrollDirection = ScrollDirection.NONE

    /** Maps an item view type (the component's hash code) to the adapter position it was last seen at. */
    val itemTypes: MutableMap<Int, Int> = HashMap()

    /**
     * On idle it fires scrollend, then checks the edges, then sends a scroll event with zero
     * deltas and the idle state; on settling it fires scrolltouchup. Each listener stays null
     * until its event is registered, so unregistered events are skipped.
     */
    private val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    mScrollEndEvent?.onScrollEnd()
                    setScrollChanged()
                    mScrollEvent?.onScroll(0, 0, newState)
                }
                RecyclerView.SCROLL_STATE_SETTLING -> mScrollTouchUpEvent?.onScrollTouchUp()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Vertical movement wins: dy > 0 is stored as UP and dy < 0 as DOWN; dx is checked
            // only when dy is 0, with negative dx as RIGHT and positive as LEFT. For example, dx=5
            // and dy=-3 gives DOWN.
            scrollDirection = when {
                dy > 0 -> ScrollDirection.UP
                dy < 0 -> ScrollDirection.DOWN
                dx < 0 -> ScrollDirection.RIGHT
                dx > 0 -> ScrollDirection.LEFT
                else -> ScrollDirection.NONE
            }
            mScrollEvent?.onScroll(dx, dy, recyclerView.scrollState)
        }
    }

    override fun getSectionNode(): SectionNode = root

    override fun setSectionNode(node: SectionNode) {
        root = node
    }

    /**
     * Created on first access and cached in mLayoutManager, so createViewImpl and every later
     * caller share one instance.
     */
    val layoutManager: SectionLayoutManager
        get() {
            return mLayoutManager ?: SectionLayoutManager(mContext).also { mLayoutManager = it }
        }

    /**
     * Only children that SectionComponentHelper judges to be a group or an item are allowed;
     * anything else throws IllegalArgumentException.
     */
    override fun addChild(child: QAComponent<*>, index: Int) {
        if (SectionComponentHelper.isGroupOrItem(child)) {
            addComponent(child, index)
        } else {
            throw IllegalArgumentException("Wrong child element.")
        }
    }

    override fun removeChild(child: QAComponent<*>) {
        removeComponent(child)
    }

    /**
     * The root node is created before the adapter is attached, and the adapter's getItemCount
     * reads it. Setting itemAnimator to null turns off item animations. Registering this as a DOM
     * data change listener makes style, attribute and event changes refresh the adapter.
     */
    override fun createViewImpl(): FlexRecyclerView {
        val view = FlexRecyclerView(mContext)
        view.setComponent(this)
        view.layoutParams = generateDefaultLayoutParams()
        sectionNode = SectionNode(this)
        view.layoutManager = layoutManager
        layoutManager.host = view
        view.addOnScrollListener(onScrollListener)
        view.itemAnimator = null
        adapter = SectionAdapter()
        view.adapter = adapter
        addOnDomDataChangeListener(this)
        mFlexRecyclerView = view
        return mFlexRecyclerView
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * An empty event name, or a call made before the host view exists, returns true without
     * registering anything. Each of the five scroll names creates its listener; other names go to
     * the superclass.
     */
    override fun addEvent(event: String?): Boolean {
        var result = true
        if (TextUtils.isEmpty(event) || mHost == null) {
            return result
        }
        when (event) {
            "scrollbottom" -> {
                addScrollBottomEvent()
                result = true
            }
            "scrollend" -> {
                addScrollEndEvent()
                result = true
            }
            "scroll" -> {
                addScrollEvent()
                result = true
            }
            "scrolltop" -> {
                addScrollTopEvent()
                result = true
            }
            "scrolltouchup" -> {
                addScrollTouchUpEvent()
                result = true
            }
            else -> result = super.addEvent(event)
        }
        return result
    }

    /**
     * Mirrors addEvent: it clears the matching listener, so the scroll callbacks skip it. An empty
     * name or a missing host returns true and changes nothing.
     */
    override fun removeEvent(event: String?): Boolean {
        var result = true
        if (TextUtils.isEmpty(event) || mHost == null) {
            return true
        }
        when (event) {
            "scrollbottom" -> {
                mScrollBottomEvent = null
                result = true
            }
            "scrollend" -> {
                mScrollEndEvent = null
                result = true
            }
            "scroll" -> {
                mScrollEvent = null
                result = true
            }
            "scrolltop" -> {
                mScrollTopEvent = null
                result = true
            }
            "scrolltouchup" -> {
                mScrollTouchUpEvent = null
                result = true
            }
            else -> result = super.removeEvent(event)
        }
        return result
    }

    /**
     * Adds the first and last visible adapter positions from the layout manager to the
     * superclass's computed style; returns null when the superclass does.
     */
    override fun getComputedStyle(): JSONObject? {
        val json = super.getComputedStyle()
        if (json == null) {
            return null
        }
        json["firstVisibleItem"] = layoutManager.findFirstVisibleItemPosition()
        json["lastVisibleItem"] = layoutManager.findLastVisibleItemPosition()
        return json
    }

    /**
     * RecyclerView does not accept adapter notifications while it computes layout, so in that
     * case, or while the list is scrolling, the refresh is posted to the view's queue and runs
     * later. notifyItemChanged and notifyItemTransfer follow the same pattern.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun notifyDataSetChanged() {
        if (!mFlexRecyclerView.isComputingLayout && mFlexRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.notifyDataSetChanged()
        } else {
            mFlexRecyclerView.post { adapter.notifyDataSetChanged() }
        }
    }

    override fun notifyItemChanged(position: Int) {
        if (!mFlexRecyclerView.isComputingLayout && mFlexRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            adapter.notifyItemChanged(position)
        } else {
            mFlexRecyclerView.post { adapter.notifyItemChanged(position) }
        }
    }

    /**
     * isAdded chooses between an insert and a remove notification for one adapter position. For a
     * removal, callers pass the position the node had before it left the tree.
     */
    fun notifyItemTransfer(position: Int, isAdded: Boolean) {
        if (!mFlexRecyclerView.isComputingLayout && mFlexRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            if (isAdded) {
                adapter.notifyItemInserted(position)
            } else {
                adapter.notifyItemRemoved(position)
            }
        } else {
            mFlexRecyclerView.post {
                if(isAdded) {
                    adapter.notifyItemInserted(position)
                } else {
                    adapter.notifyItemRemoved(position)
                }
            }
        }
    }

    /**
     * Callable from script. It ignores null args, a missing "index", a NumberFormatException while
     * reading it, negative values, and indexes not below the number of top-level children. "index"
     * counts top-level children, not adapter positions, and behavior defaults to "smooth" when
     * absent.
     */
    @JSMethod(target = "section-list", targetType = TargetType.COMPONENT)
    fun scrollTo(args: JSONObject?) {
        if (args == null || !args.containsKey("index")) {
            return
        }
        val index: Int = try {
            args.getInteger("index")
        } catch (e: NumberFormatException) {
            return
        }
        if (index < 0) {
            return
        }
        if (index < root.children.size) {
            val behavior = if (args.containsKey("behavior")) {
                args.getString("behavior")
            } else {
                "smooth"
            }
            scrollTo(behavior, index)
        }
    }

    /**
     * All three DOM change callbacks refresh the whole adapter, whatever component or key changed.
     */
    override fun onStylesChange(
        component: QAComponent<*>?,
        styles: Map<String, Map<String, Any>>
    ) {
        notifyDataSetChanged()
    }

    override fun onAttrsChange(component: QAComponent<*>?, attr: Map<String, Any>) {
        notifyDataSetChanged()
    }

    override fun onEventsChange(
        component: QAComponent<*>?,
        events: Set<String>,
        isRegisterListener: Boolean
    ) {
        notifyDataSetChanged()
    }

    /**
     * After the superclass handles the attribute, justifyContent is parsed (defaulting to
     * "flex-start") and set on the layout manager; the full refresh runs only when the parsed
     * value differs from the previous one.
     */
    override fun setAttribute(field: String?, value: Any?): Boolean {
        val isSet = super.setAttribute(field, value)
        if ("justifyContent" == field) {
            val justifyContent = SectionComponentHelper.parseJustifyContent(
                Attributes.getString(value, "flex-start")
            )
            val oldJustifyContent = layoutManager.justifyContent
            layoutManager.justifyContent = justifyContent
            if (oldJustifyContent != justifyContent) {
                notifyDataSetChanged()
            }
        }
        return isSet
    }

    /**
     * An index in 0 until visibleCount inserts at that place; any other index, including -1 or one
     * past the end, appends. With visibleCount 3, index 1 inserts and index 3 appends. The node's
     * resulting tree position is notified unless indexOf is negative. A child that holds a section
     * node gets its own node assigned.
     */
    private fun addComponent(component: QAComponent<*>, index: Int) {
        val node: SectionNode
        if (index in 0 until root.visibleCount()) {
            node = root.insertComponent(index, component)
        } else {
            node = root.appendComponent(component)
        }
        val itemIndex = root.indexOf(node)
        if( itemIndex >= 0) {
            notifyItemTransfer(itemIndex, true)
        }
        if (component is SectionNodeHolder) {
            component.sectionNode = node
        }
    }

    /**
     * The position is read before the node leaves the tree, so it matches what the adapter
     * currently shows. View-type entries pointing at that position are dropped, and a negative
     * position skips the notification.
     */
    private fun removeComponent(component: QAComponent<*>) {
        val node = root.findNode(component) ?: return
        val index = root.indexOf(node)
        root.removeComponent(component)
        // Removing through values drops one matching entry per call, so the loop repeats until no
        // type maps to this position.
        while (itemTypes.values.contains(index)) {
            itemTypes.values.remove(index)
        }
        if(index >= 0) {
            notifyItemTransfer(index, false)
        }
    }

    /**
     * Toggles expansion of the group that owns the clicked header node; a node whose parent
     * component is not a section group is ignored.
     */
    private fun changeExpansionState(node: SectionNode) {
        val parent = node.parent?.component
        if (!SectionComponentHelper.isSectionGroup(parent)) {
            return
        }
        val group = parent as SectionGroup
        group.setExpanded(!group.isExpanded, false)
    }

    /**
     * Each add*Event keeps an existing listener, so registering the same event twice leaves one
     * listener. The scroll event converts real pixel deltas to quick app pixels before firing.
     */
    private fun addScrollEvent() {
        mScrollEvent = mScrollEvent ?: object : ScrollListener {
            override fun onScroll(dX: Int, dY: Int, s: Int) {
                val params = hashMapOf<String, Any>(
                    "scrollX" to QAViewUtils.getQuickAppPxByReal(getInstance(), dX.toFloat()),
                    "scrollY" to QAViewUtils.getQuickAppPxByReal(getInstance(), dY.toFloat()),
                    "scrollState" to s
                )
                fireEvent("scroll", params)
            }
        }
    }

    private fun addScrollBottomEvent() {
        mScrollBottomEvent = mScrollBottomEvent ?: object : ScrollBottomListener {
            override fun onScrollBottom() {
                fireEvent("scrollbottom")
            }
        }
    }

    private fun addScrollEndEvent() {
        mScrollEndEvent = mScrollEndEvent ?: object : ScrollEndListener {
            override fun onScrollEnd() {
                fireEvent("scrollend")
            }
        }
    }

    private fun addScrollTopEvent() {
        mScrollTopEvent = mScrollTopEvent ?: object : ScrollTopListener {
            override fun onScrollTop() {
                fireEvent("scrolltop")
            }
        }
    }

    private fun addScrollTouchUpEvent() {
        mScrollTouchUpEvent = mScrollTouchUpEvent ?: object : ScrollTouchUpListener {
            override fun onScrollTouchUp() {
                fireEvent("scrolltouchup")
            }
        }
    }

    /**
     * Bottom is checked first, so at most one of the two events fires per idle state, and either
     * one clears the stored direction.
     */
    private fun setScrollChanged() {
        when {
            hasReachedBottom() -> {
                mScrollBottomEvent?.onScrollBottom()
                scrollDirection = ScrollDirection.NONE
            }
            hasReachedTop() -> {
                mScrollTopEvent?.onScrollTop()
                scrollDirection = ScrollDirection.NONE
            }
        }
    }

    /**
     * An edge counts only when the last scroll moved toward it: the bottom needs UP (dy > 0) and
     * the top needs DOWN (dy < 0).
     */
    private fun hasReachedBottom() = isBottomReached() && scrollDirection == ScrollDirection.UP
    private fun hasReachedTop() = isTopReached() && scrollDirection == ScrollDirection.DOWN

    private fun isTopReached() = layoutManager.findFirstVisibleItemPosition() == 0
    /**
     * With 10 items, the last visible position must be 9.
     */
    private fun isBottomReached() =
        layoutManager.findLastVisibleItemPosition() == (layoutManager.itemCount - 1)

    /**
     * Maps a top-level child index to an adapter position. A group with children is replaced by
     * its first child; an empty group at index 1 or more falls back to the previous top-level
     * child; an empty group at index 0 is kept. For example, if index 2 is an empty group, the
     * target is root.children[1]. A negative indexOf stops the scroll.
     */
    private fun scrollTo(
        behavior: String?,
        index: Int
    ) {
        if (!root.hasChildren()) {
            return
        }
        var node = root.children[index]
        if (SectionComponentHelper.isSectionGroup(node.component)) {
            if (node.hasChildren()) {
                node = node.children.first()
            } else if (index in 1..root.children.lastIndex) {
                node = root.children[index - 1]
            }
        }
        val adjustIndex = root.indexOf(node)
        if (adjustIndex < 0) {
            return
        }
        conductScrolling(behavior, adjustIndex)
    }

    /**
     * Only the exact string "smooth" animates; null, an empty string or any other value jumps at
     * once.
     */
    fun conductScrolling(
        behavior: String?,
        index: Int
    ) {
        if (!TextUtils.isEmpty(behavior) && "smooth" == behavior) {
            mFlexRecyclerView.smoothScrollToPosition(index)
        } else {
            mFlexRecyclerView.scrollToPosition(index)
        }
    }

    interface ScrollBottomListener {
        fun onScrollBottom()
    }

    interface ScrollEndListener {
        fun onScrollEnd()
    }

    interface ScrollListener {
        fun onScroll(left: Int, top: Int, state: Int)
    }

    interface ScrollTopListener {
        fun onScrollTop()
    }

    interface ScrollTouchUpListener {
        fun onScrollTouchUp()
    }

    /**
     * Builds item views from the section tree when RecyclerView asks for them, and binds data to
     * them.
     */
    inner class SectionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Creates the component's view, then each child's view recursively, adding each at the
         * container's offset index, so the returned host view carries the whole subtree.
         */
        fun createItemView(item: QAComponent<*>) : View {
            item.lazyCreateView()
            if (item is QAVContainer<*>) {
                val childCount = item.childCount
                for (index in 0 until childCount) {
                    val child = item.getChildAt(index)
                    item.addView(createItemView(child), item.getOffsetIndex(index))
                }
            }
            return item.hostView
        }

        /**
         * An unrecorded type gives 0, so the first item is used.
         */
        fun findPositionByType(viewType: Int): Int {
            return itemTypes[viewType] ?: 0
        }

        /**
         * Matches each container's children to the views already present by offset index and
         * applies their data. Recycler containers are not walked into.
         */
        fun bindHostViews(item: QAVContainer<*>) {
            val nodes = mutableListOf<QAVContainer<*>>(item)
            // Walks the container tree breadth-first; the list grows while it is walked.
            var position = 0
            while (position < nodes.size) {
                val node = nodes[position++]
                val childCount = node.childCount
                for (index in 0 until childCount) {
                    val child = node.getChildAt(index)
                    child.hostView = node.getChildViewAt(node.getOffsetIndex(index))
                    child.lazyApplyData()
                    if (child is QAVContainer<*> && child !is Recycler) {
                        nodes.add(child)
                    }
                }
            }
        }

        /**
         * viewType is the component hash code from getItemViewType; the position recorded for it
         * locates the component whose view tree is built. A header view gets a click listener that
         * toggles its group.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // No node at the recorded position: fall back to an empty placeholder view.
            val target = root.getItemAt(findPositionByType(viewType)) ?: return ItemViewHolder(View(context))
            val component = target.component
            val itemView = createItemView(component)
            return when {
                SectionComponentHelper.isSectionHeader(component) -> SectionGroupViewHolder(itemView).also { it.bindClickListener(NodeClickListener(target)) }
                else -> ItemViewHolder(itemView)
            }
        }

        /**
         * Binds data to the component at this position and then to every descendant component's
         * existing view.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val component = root.getItemAt(position)?.component
            component?.setHostView(holder.itemView)
            component?.lazyApplyData()
            bindHostViews(component as QAVContainer<*>)
        }

        override fun getItemCount() = root.itemCount()

        /**
         * The component's hash code is the view type, so types are per component rather than per
         * kind; 0 is used when no item is at the position. Positions of groups are not recorded in
         * itemTypes.
         */
        override fun getItemViewType(position: Int): Int {
            val component = root.getItemAt(position)?.component
            val hashCode = component?.hashCode() ?: 0
            if (!SectionComponentHelper.isSectionGroup(component)) {
                itemTypes[hashCode] = position
            }
            return hashCode
        }

        /**
         * The same hash code as the view type, widened to Long; 0 when no component is at the
         * position.
         */
        override fun getItemId(position: Int): Long {
            val component = root.getItemAt(position)?.component
            val n = component?.hashCode() ?: 0
            return n.toLong()
        }
    }

    /**
     * Holds header views; clicking one toggles its group through NodeClickListener.
     */
    class SectionGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindClickListener(listener: NodeClickListener?) {
            itemView.setOnClickListener(listener)
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Keeps the header node whose parent group is toggled on each click.
     */
    inner class NodeClickListener(val node: SectionNode) : View.OnClickListener {

        override fun onClick(v: View) {
            changeExpansionState(node)
        }
    }

    /**
     * UP and DOWN follow the sign of dy, and RIGHT and LEFT the sign of dx, as set in onScrolled.
     */
    enum class ScrollDirection {
        UP, DOWN, RIGHT, LEFT, NONE
    }

    companion object {
        private const val TAG = "SectionList"
    }
}
