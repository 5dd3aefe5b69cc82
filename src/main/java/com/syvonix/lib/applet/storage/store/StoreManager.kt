package com.syvonix.lib.applet.storage.store

import android.app.Application

/** The SDK's local stores (one instance per process). */
class StoreManager private constructor(application: Application) {

    /** The privacy settings of the applets, by appId. */
    val privacySettingStore: PrivacySettingStore = PrivacySettingStore(application)

    companion object {
        @Volatile
        private var instance: StoreManager? = null

        @JvmStatic
        fun getInstance(application: Application): StoreManager =
            instance ?: synchronized(this) { instance ?: StoreManager(application).also { instance = it } }
    }
}
