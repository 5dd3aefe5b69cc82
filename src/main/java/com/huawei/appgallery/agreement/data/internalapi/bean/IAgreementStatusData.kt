/*
 * Read-only snapshot of all agreement items, grouped by service country and then by an Int key,
 * with the client version and last check record.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

interface IAgreementStatusData{
    val clientVersion: String?
    val items: Map<String, Map<Int, IAgreementItem>>?
    val checkRecord: ICheckRecord?
    val mutable
        get() = MutableAgreementStatusData(
            items?.mapValues {
                // Each nested map and item is copied, so edits to the result do not reach this
                // snapshot.
                it.value.mapValues {
                    it.value.mutable
                }.toMutableMap()
            }?.toMutableMap(),
            checkRecord?.mutable,
            clientVersion,
        )

    fun byServiceCountry(serviceCountry: String?): Map<Int, IAgreementItem>? {
        return items?.get(serviceCountry)
    }
}
