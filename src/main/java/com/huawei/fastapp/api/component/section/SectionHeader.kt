/*
 * Registers the "section-header" component, a container whose view is a
 * HeaderPercentFlexboxLayout. The parent is checked when the view is built, and only some children
 * are accepted. It also holds a SectionNode, which a SectionNodeDomListener added in
 * setSectionNode keeps in step with DOM data changes.
 */
package com.huawei.fastapp.api.component.section

import com.huawei.fastapp.SectionComponentHelper
import com.huawei.fastapp.SectionNode
import com.huawei.fastapp.SectionNodeDomListener
import com.huawei.fastapp.SectionNodeHolder
import com.huawei.fastapp.BatchMode
import com.huawei.fastapp.api.view.section.HeaderPercentFlexboxLayout
import com.huawei.quickapp.annotations.Component
import com.huawei.quickapp.framework.QASDKInstance
import com.huawei.quickapp.framework.ui.component.QAComponent
import com.huawei.quickapp.framework.ui.component.QAVContainer

@Component(name = "section-header", registerType = BatchMode.BATCH)
class SectionHeader(instance: QASDKInstance, ref: String?, parent: QAVContainer<*>?) : QAVContainer<HeaderPercentFlexboxLayout>(instance, ref, parent),
SectionNodeHolder {
    private var node: SectionNode? = null

    private fun checkParent() {
        // Runs from createViewImpl, so a header whose parent fails isSectionGroup throws
        // IllegalArgumentException while its view is being built.
        if (!SectionComponentHelper.isSectionGroup(mParent)) {
            throw IllegalArgumentException("section-header is placed in under wrong parent or section-group has a header already.")
        }
    }

    override fun addChild(child: QAComponent<*>?, index: Int) {
        // A child that isNonSectionListChild rejects is dropped without error.
        if (SectionComponentHelper.isNonSectionListChild(child)) {
            super.addChild(child, index)
        }
    }

    override fun getSectionNode() = node

    override fun setSectionNode(node: SectionNode) {
        this.node = node
        addOnDomDataChangeListener(SectionNodeDomListener(node))
    }

    override fun createViewImpl(): HeaderPercentFlexboxLayout {
        val percentFlexboxLayout = HeaderPercentFlexboxLayout(context)
        percentFlexboxLayout.setComponent(this)
        // The yoga node is assigned before the parent check, so the component has it even if the
        // check throws.
        mNode = percentFlexboxLayout.yogaNode
        checkParent()
        percentFlexboxLayout.layoutParams = generateDefaultLayoutParams()
        return percentFlexboxLayout
    }
}
