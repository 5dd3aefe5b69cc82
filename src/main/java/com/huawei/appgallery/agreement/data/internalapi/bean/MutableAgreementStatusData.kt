/*
 * Mutable form of the status data that callers edit per service country. setData keeps only the
 * given country's entry and drops every other country's, while clear resets every field to null.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

data class MutableAgreementStatusData(
    override var items: MutableMap<String, MutableMap<Int, MutableAgreementItem>>?,
    override var checkRecord: MutableCheckRecord?,
    override var clientVersion: String?,
): IAgreementStatusData, Jsonable {
    companion object {
        /**
         * Declared as a getter, so each access returns a new empty instance.
         */
        val newData
            get() = MutableAgreementStatusData(
                null,
                null,
                null,
            )
    }

    override fun byServiceCountry(serviceCountry: String?): MutableMap<Int, MutableAgreementItem>? {
        return items?.get(serviceCountry)
    }

    /**
     * Leaves the object in the same all-null state that newData produces.
     */
    fun clear() {
        items = null
        checkRecord = null
        clientVersion = null
    }

    /**
     * The action gets the looked-up map, or a new empty map when the lookup gives null, and may
     * change it in place; the map is then passed to set.
     */
    fun edit(serviceCountry: String, action: (MutableMap<Int, MutableAgreementItem>) -> Unit) {
        val map = get(serviceCountry) ?: mutableMapOf()
        action(map)
        set(serviceCountry, map)
    }

    /**
     * Example: with items for CN and DE, setData("DE", m) leaves only DE mapped to m, and
     * setData("DE", null) leaves an empty map rather than null.
     */
    fun setData(serviceCountry: String, data: MutableMap<Int, MutableAgreementItem>?) {
        // Only the entry of the given service country is kept
        items = if (items == null) {
            mutableMapOf()
        } else {
            items?.filterKeys { it == serviceCountry }?.toMutableMap()
        }
        if (data == null) {
            items?.remove(serviceCountry)
        } else {
            items?.set(serviceCountry, data)
        }
    }
}
