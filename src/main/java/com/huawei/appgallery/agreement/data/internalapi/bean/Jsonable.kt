package com.huawei.appgallery.agreement.data.internalapi.bean

/**
 * json生成
 */
interface Jsonable {
}
