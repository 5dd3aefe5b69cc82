/*
 * Collects the non-null values of an API map into a list, dropping equal duplicates and keeping
 * first-seen order.
 */
package com.syvonix.lib.applet.api

import com.syvonix.lib.applet.interfaces.IApi

object ApiListBuilder {

    fun distinctValues(map: Map<String, IApi?>): List<IApi> {
        val list = ArrayList<IApi>()
        for (entry in map) {
            val value = entry.value
            if (value != null && !list.contains(value)) {
                list.add(value)
            }
        }
        return list
    }
}
