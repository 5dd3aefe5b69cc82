/*
 * Adapts DLNACastHandler onto the DLNACastManager singleton. init starts a MediaServer, adds it to
 * the manager and registers this object for device and subscription events. Those callbacks keep a
 * local list of i12 values and pass each event, through DeviceConverter, to listeners held in two
 * lists guarded by mLock. Device-targeted calls match the caller's CastMediaDevice against that
 * list by id before handing the i12 value to the manager, while playback controls go straight to
 * the manager. init must run before cast or release, and release undoes init.
 */
package com.syvonix.mop.cast.apis

import android.content.Context

import com.syvonix.lib.applet.media.video.cast.DLNACastHandler
import com.syvonix.lib.applet.media.video.cast.bean.CastMediaDevice
import com.syvonix.lib.applet.media.video.cast.bean.CastPositionInfo
import com.syvonix.lib.applet.media.video.cast.bean.CastTransportState
import com.syvonix.lib.applet.media.video.cast.bean.CastVideo
import com.syvonix.lib.applet.media.video.cast.listener.DLNAGetInfoListener
import com.syvonix.lib.applet.media.video.cast.listener.IDLNACastActionCallback
import com.syvonix.lib.applet.media.video.cast.listener.IDLNASubscriptionListener
import com.syvonix.lib.applet.media.video.cast.listener.OnCastMediaDeviceRegistryListener
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.mop.cast.apis.a.c.MediaServer
import com.syvonix.mop.cast.apis.a.d.DeviceConverter
import com.syvonix.mop.cast.apis.a.d.CastUrlFactory
import com.syvonix.mop.cast.apis.a.d.TaskRunner
import com.syvonix.mop.cast.apis.dlna.dmc.DLNACastManager
import com.syvonix.mop.cast.apis.dlna.dmc.OnDeviceRegistryListener
import com.syvonix.mop.cast.apis.dlna.dmc.b.SubscriptionListener
import com.syvonix.mop.cast.apis.dlna.dmc.b.GetInfoCallback
import com.huawei.fastapp.i12
import com.huawei.fastapp.i27
import com.huawei.fastapp.ul9
import com.huawei.fastapp.wl9

class FinDLNACastHandler : DLNACastHandler, OnDeviceRegistryListener,
    SubscriptionListener {

    private val TAG = "FinDLNACastHandler"

    /**
     * Empty array used only as the monitor object for the two listener lists.
     */
    private val mLock = ByteArray(0)
    private val mRegisterDeviceListeners = mutableListOf<OnCastMediaDeviceRegistryListener>()
    private val mIDLNASubscriptionListeners = mutableListOf<IDLNASubscriptionListener>()
    /**
     * Filled by onDeviceAdded without duplicates and searched in order by getTargetDevice.
     */
    private val devices = mutableListOf<i12<*, *, *>>()
    private val callBackHandler = FinDLNACastActionCallBackHandler()

    /**
     * Stops a second init from building another server; release resets it so init can run again.
     */
    private var isInit = false

    /**
     * Created in init; reading it in cast or release before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mMediaServer: MediaServer

    /**
     * Linear search returning the first stored entry whose converted id equals device.id, or null
     * when none matches, as after release has cleared the list.
     */
    private fun getTargetDevice(device: CastMediaDevice): i12<*, *, *>? {
        for (it in devices) {
            if (DeviceConverter.a(it).id == device.id) {
                return it
            }
        }
        return null
    }

    /**
     * An unknown device is only logged, so the listener passed by a get-info method is then never
     * called.
     */
    private fun targetDeviceAction(device: CastMediaDevice, action: (device: i12<*, *, *>) -> Unit) {
        val localDevice = getTargetDevice(device)
        if (localDevice != null) {
            action(localDevice)
        } else {
            FLog.d(TAG, "device does not exist")
        }
    }

    override fun bindCastService(context: Context) {
        DLNACastManager.getInstance().bindCastService(context)
    }

    override fun cast(device: CastMediaDevice, video: CastVideo) {
        targetDeviceAction(device) {
            DLNACastManager.getInstance().cast(it, CastUrlFactory.a(video, mMediaServer.a()))
        }
    }

    override fun getPositionInfo(
        device: CastMediaDevice,
        listener: DLNAGetInfoListener<CastPositionInfo>
    ) {
        targetDeviceAction(device) {
            DLNACastManager.getInstance().getPositionInfo(it, object : GetInfoCallback<i27> {
                override fun onGetInfoResult(info: i27?, errMsg: String?) {
                    listener.onGetInfoResult(DeviceConverter.a(info), errMsg)
                }
            })
        }
    }

    override fun getTransportInfo(
        device: CastMediaDevice,
        listener: DLNAGetInfoListener<CastTransportState>
    ) {
        targetDeviceAction(device) {
            DLNACastManager.getInstance().getTransportInfo(it, object : GetInfoCallback<ul9> {
                override fun onGetInfoResult(info: ul9?, errMsg: String?) {
                    // Only the result of b() on the ul9 value is converted; a null info sends null
                    // to DeviceConverter.a.
                    listener.onGetInfoResult(DeviceConverter.a(info?.b()), errMsg)
                }
            })
        }
    }

    override fun getVolumeInfo(device: CastMediaDevice, listener: DLNAGetInfoListener<Int>) {
        targetDeviceAction(device) {
            DLNACastManager.getInstance().getVolumeInfo(it, object : GetInfoCallback<Int> {
                override fun onGetInfoResult(info: Int?, errMsg: String?) {
                    // Volume needs no conversion, so the Int and error message pass through
                    // unchanged, null included.
                    listener.onGetInfoResult(info, errMsg)
                }
            })
        }
    }

    override fun init(context: Context) {
        if (isInit) return
        FLog.d(TAG, "init")
        // Keeps the application context rather than the caller's, whose lifetime may be shorter.
        mMediaServer = MediaServer(context.applicationContext)
        // c() runs before b() is handed to the manager; release reverses this with
        // removeMediaServer and then d().
        mMediaServer.c()
        DLNACastManager.getInstance().addMediaServer(mMediaServer.b())
        callBackHandler.init()

        // Registration comes last, so events delivered through it find the server and
        // callBackHandler already set up.
        DLNACastManager.getInstance().registerSubscriptionListener(this)
        DLNACastManager.getInstance().registerDeviceListener(this)
        isInit = true
    }

    override fun onDeviceAdded(device: i12<*, *, *>?) {
        FLog.d(TAG, "onDeviceAdded")
        device?.also {
            // The list stays free of duplicates, yet listeners are notified again when the same
            // device is added twice.
            if (!devices.contains(it)) {
                devices.add(it)
            }
            // Listeners are copied under the lock and called outside it, so one that registers or
            // unregisters during the callback does not disturb this loop.
            synchronized(mLock) { mRegisterDeviceListeners.toList() }.forEach { listener ->
                listener.onDeviceAdded(DeviceConverter.a(it))
            }
        }
    }

    override fun onDeviceRemoved(device: i12<*, *, *>?) {
        FLog.d(TAG, "onDeviceRemoved")
        device?.also {
            // Listeners are told of the removal even if the device was never in the list.
            devices.remove(it)
            synchronized(mLock) { mRegisterDeviceListeners.toList() }.forEach { listener ->
                listener.onDeviceRemoved(DeviceConverter.a(it))
            }
        }
    }

    /**
     * Only notifies; the stored entry in devices is not replaced.
     */
    override fun onDeviceUpdated(device: i12<*, *, *>?) {
        device?.also {
            synchronized(mLock) { mRegisterDeviceListeners.toList() }.forEach { listener ->
                listener.onDeviceUpdated(DeviceConverter.a(it))
            }
        }
    }

    override fun onSubscriptionTransportStateChanged(event: wl9?) {
        // A null event is still forwarded after passing through DeviceConverter.a.
        synchronized(mLock) { mIDLNASubscriptionListeners.toList() }.forEach {
            it.onSubscriptionTransportStateChanged(DeviceConverter.a(event))
        }
    }

    override fun pause() {
        DLNACastManager.getInstance().pause()
    }

    override fun play() {
        DLNACastManager.getInstance().play()
    }

    override fun registerActionCallbacks(vararg callbacks: IDLNACastActionCallback<*>) {
        callbacks.forEach {
            callBackHandler.registerActionCallbacks(it)
        }
    }

    override fun registerDeviceListener(listener: OnCastMediaDeviceRegistryListener) {
        // Report the devices already found to the new listener
        TaskRunner.a {
            devices.forEach {
                listener.onDeviceAdded(DeviceConverter.a(it))
            }
        }
        synchronized(mLock) {
            // Registering the same listener twice leaves one entry, but the replay above runs
            // again on each call.
            if (!mRegisterDeviceListeners.contains(listener)) {
                mRegisterDeviceListeners.add(listener)
            }
        }
    }

    override fun registerSubscriptionListener(listener: IDLNASubscriptionListener) {
        synchronized(mLock) {
            if (!mIDLNASubscriptionListeners.contains(listener)) {
                mIDLNASubscriptionListeners.add(listener)
            }
        }
    }

    /**
     * With devices empty, device-targeted calls are only logged until init runs again and devices
     * are reported.
     */
    override fun release() {
        devices.clear()
        synchronized(mLock) {
            mRegisterDeviceListeners.clear()
            mIDLNASubscriptionListeners.clear()
        }
        DLNACastManager.getInstance().removeMediaServer(mMediaServer.b())
        mMediaServer.d()
        unregisterActionCallbacks()
        DLNACastManager.getInstance().registerSubscriptionListener(null)
        DLNACastManager.getInstance().unregisterListener(this)
        isInit = false
    }

    override fun searchDevice(maxSeconds: Int) {
        FLog.d(TAG, "searchDevice")
        DLNACastManager.getInstance().search(null, maxSeconds)
    }

    override fun seekTo(position: Long) {
        DLNACastManager.getInstance().seekTo(position)
    }

    override fun setBrightness(percent: Int) {
        DLNACastManager.getInstance().setBrightness(percent)
    }

    override fun setMute(mute: Boolean) {
        DLNACastManager.getInstance().setMute(mute)
    }

    override fun setVolume(percent: Int) {
        DLNACastManager.getInstance().setVolume(percent)
    }

    override fun stop() {
        DLNACastManager.getInstance().stop()
    }

    override fun unbindCastService(context: Context) {
        DLNACastManager.getInstance().unbindCastService(context)
    }

    override fun unregisterActionCallbacks() {
        callBackHandler.unregisterActionCallbacks()
    }

    override fun unregisterDeviceListener(listener: OnCastMediaDeviceRegistryListener) {
        synchronized(mLock) {
            // Removing a listener that was never registered changes nothing.
            mRegisterDeviceListeners.remove(listener)
        }
    }

    /**
     * Takes no listener, so it drops every subscription listener at once.
     */
    override fun unregisterSubscriptionListener() {
        synchronized(mLock) {
            mIDLNASubscriptionListeners.clear()
        }
    }
}
