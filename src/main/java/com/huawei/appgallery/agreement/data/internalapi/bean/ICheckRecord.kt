/*
 * Read-only record of the last check, which the mutable getter copies into MutableCheckRecord.
 */
package com.huawei.appgallery.agreement.data.internalapi.bean

interface ICheckRecord {
    val timeStamp: Long?
    val userIdHash: String?
    val serviceCountry: String?
    val mutable
        get() = MutableCheckRecord(timeStamp, userIdHash, serviceCountry)
}
