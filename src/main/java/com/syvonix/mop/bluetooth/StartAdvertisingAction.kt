/*
 * Reads an advertising request from JSON, builds Android LE advertise settings and data from it,
 * and starts advertising on the plugin's adapter. Parsing and building run synchronously in
 * invoke, so a malformed field throws before startAdvertising is reached, while the result of the
 * start arrives later through the AdvertiseCallback, which answers the ICallback. The callback
 * object is then kept in the plugin's advertiseCallbacks list.
 */
package com.syvonix.mop.bluetooth

import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.os.ParcelUuid
import android.util.Base64
import android.util.Log
import com.syvonix.lib.applet.interfaces.ICallback
import org.json.JSONArray
import org.json.JSONObject

internal class StartAdvertisingAction(
    private val plugin: BluetoothPlugin,
    private val json: JSONObject,
    private val callback: ICallback
) : () -> Unit {
    override fun invoke() {
        // powerLevel sets both the advertise mode and the transmit power below; any value other
        // than low or high, including a missing key, gives balanced and medium.
        val powerLevel = json.optString("powerLevel", "medium")
        // A missing advertiseRequest object throws here, before the adapter name is touched.
        val advertiseRequest = json.getJSONObject("advertiseRequest")
        val connectable = advertiseRequest.optBoolean("connectable", true)
        // For a missing key optString returns an empty string, so absent and empty names both skip
        // the rename and the include-name flag.
        val deviceName: String? = advertiseRequest.optString("deviceName")
        val serviceUuids: JSONArray? = advertiseRequest.optJSONArray("serviceUuids")
        // Without serviceUuids the list stays null and no service UUIDs are added to the data.
        val serviceUuidsList: MutableList<String>? = serviceUuids?.let { content ->
            val size = content.length()
            val result = ArrayList<String>(size)
            for (i in 0 until size) {
                result.add(content.getString(i))
            }
            result
        }
        val manufacturerDataJSON: JSONArray? = advertiseRequest.optJSONArray("manufacturerData")
        val manufacturerDataList: MutableList<JSONObject>? = manufacturerDataJSON?.let { content ->
            val size = content.length()
            val result = ArrayList<JSONObject>(size)
            for (i in 0 until size) {
                result.add(content.getJSONObject(i))
            }
            result
        }
        val bluetoothManager = plugin.bluetoothAdapter
        val advertiser = bluetoothManager.bluetoothLeAdvertiser
        // The rename applies to the whole adapter, and setIncludeDeviceName below puts that
        // adapter name into the packet.
        if (!deviceName.isNullOrEmpty()) {
            plugin.bluetoothAdapter.name = deviceName
        }

        val advertiseCallback = object : AdvertiseCallback() {
            // Failure is reported with no payload; the error code only reaches the log.
            override fun onStartFailure(errorCode: Int) {
                super.onStartFailure(errorCode)
                Log.e("BluetoothPlugin", "startBlePeripheralAdvertising failed:$errorCode")
                callback.onFail()
            }

            override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
                super.onStartSuccess(settingsInEffect)
                Log.d("BluetoothPlugin", "startBlePeripheralAdvertising success")
                callback.onSuccess(JSONObject())
            }
        }

        val settings = AdvertiseSettings.Builder()
            .setConnectable(connectable)
            .setAdvertiseMode(
                when (powerLevel) {
                    "low" -> AdvertiseSettings.ADVERTISE_MODE_LOW_POWER
                    "high" -> AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY
                    else -> AdvertiseSettings.ADVERTISE_MODE_BALANCED
                }
            )
            .setTxPowerLevel(
                when (powerLevel) {
                    "low" -> AdvertiseSettings.ADVERTISE_TX_POWER_LOW
                    "high" -> AdvertiseSettings.ADVERTISE_TX_POWER_HIGH
                    else -> AdvertiseSettings.ADVERTISE_TX_POWER_MEDIUM
                }
            )
            .build()

        val data = AdvertiseData.Builder()
            .apply {
                if (!deviceName.isNullOrEmpty()) {
                    setIncludeDeviceName(true)
                }
            }
            .apply {
                // format() is the plugin's own UUID helper that yields the string form ParcelUuid expects
                serviceUuidsList?.forEach {
                    addServiceUuid(ParcelUuid.fromString(it.format()))
                }
            }
            .apply {
                manufacturerDataList?.forEach {
                    val manufacturerId = it.getString("manufacturerId")
                    val manufacturerSpecificData = it.getString("manufacturerSpecificData")
                    // manufacturerId is hex with an optional 0x prefix, so "0x01FF" becomes 511;
                    // bad hex or bad Base64 throws an IllegalArgumentException.
                    addManufacturerData(manufacturerId.removePrefix("0x").toInt(16), Base64.decode(manufacturerSpecificData, Base64.DEFAULT))
                }
            }
            .build()

        // Android stops an LE advertisement by the callback it was started with, so this exact
        // instance is what gets stored.
        advertiser.startAdvertising(settings, data, advertiseCallback)
        plugin.advertiseCallbacks.add(advertiseCallback)
        Log.d("BluetoothPlugin", "startBlePeripheralAdvertising:$advertiseRequest")
    }
}
