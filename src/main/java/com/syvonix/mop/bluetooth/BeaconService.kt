/*
 * Runs beacon ranging as a started service. onCreate registers a parser, a range callback and the
 * consumer with the BeaconManager, and onStartCommand turns start or stop intents into discovery
 * calls. Commands that arrive before onBeaconServiceConnect wait in pendingActions and run in
 * arrival order once the connected flag is set, with both paths holding the service's monitor.
 * Each ranging result replaces beacons and is broadcast as ACTION_BEACON_UPDATE with the beacons
 * as a parcelable list.
 */
package com.syvonix.mop.bluetooth

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import com.syvonix.lib.applet.modules.common.broadcastPermission
import com.syvonix.lib.applet.modules.log.FLog
import com.syvonix.mop.externallib.altbeacon.beacon.Beacon
import com.syvonix.mop.externallib.altbeacon.beacon.BeaconConsumer
import com.syvonix.mop.externallib.altbeacon.beacon.BeaconManager
import com.syvonix.mop.externallib.altbeacon.beacon.BeaconParser
import com.syvonix.mop.externallib.altbeacon.beacon.RangeNotifier
import com.syvonix.mop.externallib.altbeacon.beacon.Region

import java.util.ArrayDeque
import java.util.ArrayList

class BeaconService : Service() {

    private lateinit var beaconManager: BeaconManager

    private var connected = false

    // Actions received before the beacon service is connected run once it connects.
    private val pendingActions = ArrayDeque<() -> Unit>()

    private var discoveryRegion: Region? = null

    private var beacons: List<Beacon> = emptyList()

    private val beaconConsumer: BeaconConsumer = object : BeaconConsumer {
        override fun getApplicationContext(): Context = this@BeaconService.applicationContext

        override fun onBeaconServiceConnect() {
            FLog.d(TAG, "onBeaconServiceConnect")
            // Locks the service itself, the same monitor onStartCommand uses, so no command can be
            // queued after the queue is drained but before connected reads true.
            synchronized(this@BeaconService) {
                connected = true
                pendingActions.forEach {
                    it()
                }
                pendingActions.clear()
            }
        }

        override fun bindService(intent: Intent, conn: ServiceConnection, mode: Int): Boolean {
            FLog.d(TAG, "bindService")
            return this@BeaconService.bindService(intent, conn, mode)
        }
    }

    /**
     * Binding yields no binder, so commands reach the service through onStartCommand.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        beaconManager = BeaconManager.getInstanceForApplication(applicationContext)
        beaconManager.getBeaconParsers().add(BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25"))
        beaconManager.a(RangeNotifier { collection, _ ->
            FLog.d(TAG, "RangeNotifier:$collection")
            beacons = collection.toList()
            // Sent with broadcastPermission(), so only receivers holding that permission get the
            // update.
            sendBroadcast(
                Intent(ACTION_BEACON_UPDATE)
                    .putParcelableArrayListExtra("beacons", ArrayList(collection)),
                broadcastPermission()
            )
        })
        BeaconManager.c(true)
        beaconManager.a(beaconConsumer)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        FLog.d(TAG, "onStartCommand")
        synchronized(this) {
            // Wrapped in a closure so the same action can run now or after connection; a null or
            // unknown action does nothing.
            val pending: () -> Unit = {
                when (intent?.action) {
                    START_BEACON_DISCOVERY -> startDiscovery(intent?.getParcelableExtra<Region>("region"))
                    STOP_BEACON_DISCOVERY -> stopDiscovery()
                }
            }
            if (connected) {
                pending()
            } else {
                pendingActions.add(pending)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    private fun startDiscovery(region: Region?) {
        // A start intent without a region extra is ignored and leaves any earlier region in place.
        if (region == null) return
        this.discoveryRegion = region
        beaconManager.a(region)
        FLog.d(TAG, "startBeaconDiscovery:$region")
    }

    private fun stopDiscovery() {
        // With no active region, for example a stop before any start, this returns without calling
        // the manager.
        val region = this.discoveryRegion ?: return
        beaconManager.b(region)
        this.discoveryRegion = null
        FLog.d(TAG, "stopBeaconDiscovery")
    }

    companion object {
        private const val TAG = "BeaconService"
        const val ACTION_BEACON_UPDATE = "ACTION_BEACON_UPDATE"
        const val START_BEACON_DISCOVERY = "startBeaconDiscovery"
        const val STOP_BEACON_DISCOVERY = "stopBeaconDiscovery"
    }

}
