// Stand-in for the smart-program SDK's crypto IoC point: the keys the host hands the SDK.
package com.baidu.swan.crypto.core

interface ISwanCrypto {
    val foo: String
    val propertyOpenStatToken: String
    val propertySwanAppClone: String
    val openFaceVerifyAESKey: String
    val openFaceVerifyAESIv: String
    val openFaceVerifyRsaPK: String
    val propertyDebugDynamicLib: String
}
