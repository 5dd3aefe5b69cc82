package com.huawei.fastapp

import com.huawei.quickapp.framework.ui.component.OnDomDataChangeListener
import com.huawei.quickapp.framework.ui.component.QAComponent

/**
 * Redraws the row of a section header or item in its section list when the component's attributes, styles or
 * events change.
 */
class SectionNodeDomListener(private val node: SectionNode) : OnDomDataChangeListener {
    override fun onAttrsChange(qaNode: QAComponent<*>?, attrs: Map<String, Any>?) {
        refreshRow()
    }

    override fun onStylesChange(qaNode: QAComponent<*>?, styles: Map<String, Map<String, Any>>?) {
        refreshRow()
    }

    override fun onEventsChange(qaNode: QAComponent<*>?, newEvents: Set<String>?, isAdd: Boolean) {
        refreshRow()
    }

    private fun refreshRow() {
        val list = node.getParentSectionList() ?: return
        val position = node.getParentSectionNode()?.indexOf(node) ?: return
        if (position >= 0) {
            list.notifyItemChanged(position)
        }
    }
}
