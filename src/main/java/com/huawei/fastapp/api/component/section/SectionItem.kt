/*
 * Registers the "section-item" component, a container backed by a PercentFlexboxLayout. When the
 * view is built, the parent must be a section group or a section list. Children pass through a
 * filter, and the SectionNode given to setSectionNode is tracked for DOM data changes through a
 * SectionNodeDomListener.
 */
package com.huawei.fastapp.api.component.section

import com.huawei.fastapp.SectionComponentHelper
import com.huawei.fastapp.SectionNode
import com.huawei.fastapp.SectionNodeDomListener
import com.huawei.fastapp.SectionNodeHolder
import com.huawei.fastapp.BatchMode
import com.huawei.fastapp.api.view.PercentFlexboxLayout
import com.huawei.quickapp.annotations.Component
import com.huawei.quickapp.framework.QASDKInstance
import com.huawei.quickapp.framework.ui.component.QAComponent
import com.huawei.quickapp.framework.ui.component.QAVContainer

@Component(name = "section-item", registerType = BatchMode.BATCH)
class SectionItem(instance: QASDKInstance, ref: String?, parent: QAVContainer<*>?) : QAVContainer<PercentFlexboxLayout>(instance, ref, parent),
SectionNodeHolder {
    private var node: SectionNode? = null

    private fun checkParent() {
        // An item may sit under either a section group or a section list. Any other parent throws
        // when the view is created.
        if (!SectionComponentHelper.isSectionGroup(mParent) && !SectionComponentHelper.isSectionList(mParent)) {
            throw IllegalArgumentException("section-item is placed in under wrong parent")
        }
    }

    override fun addChild(child: QAComponent<*>?, index: Int) {
        // A child is added only when shouldSkipComponent returns true. Any other child is dropped
        // silently.
        if (SectionComponentHelper.shouldSkipComponent(child)) {
            super.addChild(child, index)
        }
    }

    override fun getSectionNode() = node

    override fun setSectionNode(node: SectionNode) {
        this.node = node
        addOnDomDataChangeListener(SectionNodeDomListener(node))
    }

    override fun createViewImpl(): PercentFlexboxLayout {
        val percentFlexboxLayout = PercentFlexboxLayout(context)
        percentFlexboxLayout.setComponent(this)
        // The yoga node is bound before checkParent runs, so it stays set even when the check
        // throws.
        mNode = percentFlexboxLayout.yogaNode
        checkParent()
        percentFlexboxLayout.layoutParams = generateDefaultLayoutParams()
        return percentFlexboxLayout
    }
}
