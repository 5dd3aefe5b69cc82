/*
 * Enumerates the three signing entities and makes each one Jsonable.
 */
package com.huawei.appgallery.agreement.data.api.bean

import com.huawei.appgallery.agreement.data.internalapi.bean.Jsonable

/**
 * 签约地
 */
enum class SigningEntity : Jsonable {
    CHINA,
    SECOND_CENTER,
    ASPIEGEL
}
