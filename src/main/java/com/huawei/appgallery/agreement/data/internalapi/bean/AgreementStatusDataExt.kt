package com.huawei.appgallery.agreement.data.internalapi.bean

/** The agreement items of one service country, or null when none are stored. */
operator fun IAgreementStatusData.get(serviceCountry: String?): Map<Int, IAgreementItem>? =
    byServiceCountry(serviceCountry)

operator fun MutableAgreementStatusData.get(serviceCountry: String?): MutableMap<Int, MutableAgreementItem>? =
    byServiceCountry(serviceCountry)

/** Stores the items of one service country; the other countries' items are dropped (see setData). */
operator fun MutableAgreementStatusData.set(serviceCountry: String, data: MutableMap<Int, MutableAgreementItem>?) =
    setData(serviceCountry, data)

/** Edits the item of one agreement type in place, starting from an empty item when there is none. */
fun MutableMap<Int, MutableAgreementItem>.edit(typeId: Int, action: (MutableAgreementItem) -> Unit) {
    val item = get(typeId) ?: MutableAgreementItem.newItem
    action(item)
    put(typeId, item)
}
