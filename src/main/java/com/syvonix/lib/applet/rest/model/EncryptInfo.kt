/*
 * Holds an AES-ECB encrypted string and turns it back into a typed DecryptInfo by decrypting it
 * and then parsing it as JSON.
 */
package com.syvonix.lib.applet.rest.model

import com.syvonix.lib.applet.utils.AesEcbCrypto
import com.syvonix.lib.applet.utils.ApiServerUtils
import com.syvonix.lib.applet.modules.common.gSon
import com.google.gson.JsonObject
import java.lang.reflect.Type

data class EncryptInfo<T>(val encryptInfo: String) {
    fun decryptInfo(secretKey: String, cls: Class<*>): DecryptInfo<T> {
        val info = AesEcbCrypto.decrypt(encryptInfo, ApiServerUtils.toSecretKey(secretKey))
        val jsonObject = gSon.fromJson(info, JsonObject::class.java)
        // T is erased at runtime, so cls gives Gson the concrete class to build for "data".
        val data: T = gSon.fromJson<T>(jsonObject.getAsJsonObject("data"), cls as Type)
        val uuid = jsonObject.getAsJsonPrimitive("uuid").asString
        return DecryptInfo(data, uuid)
    }
}
