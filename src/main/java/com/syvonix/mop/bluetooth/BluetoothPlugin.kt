package com.syvonix.mop.bluetooth

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.AdvertiseCallback
import android.content.Context
import org.json.JSONObject

/**
 * The applet's Bluetooth peripheral plugin: the screen it asks permissions from, the device's
 * adapter, the advertisings it has started, and the results its actions report (errno and errMsg,
 * with the host's Bluetooth codes).
 */
internal class BluetoothPlugin(val apiContext: Activity) {

    /** Set once the Bluetooth permissions have been granted. */
    var permissionGranted = false

    val bluetoothAdapter: BluetoothAdapter by lazy {
        (apiContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    }

    val advertiseCallbacks: MutableList<AdvertiseCallback> = mutableListOf()

    class Result(private val errno: Int, private val errMsg: String) {
        fun toJson(): JSONObject = JSONObject().put("errno", errno).put("errMsg", errMsg)
    }

    companion object {
        val okResult = Result(0, "ok")
        val unavailableError = Result(10001, "not available")
        val systemError = Result(10008, "system error")
        val invalidParameterError = Result(10008, "invalidParam")
        val permissionDeniedError = Result(201, "user reject")
    }
}
