/*
 * Keeps one checkbox state per integer id in a single shared map, creating each on first request;
 * every state starts checked, and reset returns it to checked.
 */
package com.huawei.appgallery.agreementimpl.impl

object SharedState {
    private val checkboxStateMap = linkedMapOf<Int, CheckboxState>()

    fun getCheckboxState(id: Int): CheckboxState {
        return checkboxStateMap.getOrPut(id) { CheckboxState() }
    }

    class CheckboxState {
        var isChecked = CHECKBOX_DEFAULT_STATE

        companion object {
            const val CHECKBOX_DEFAULT_STATE = true
        }

        fun reset() {
            isChecked = CHECKBOX_DEFAULT_STATE
        }
    }
}
