/*
 * Stamps the stages of a RequestChain (install, download, file write and remote task) into its
 * distributeProfile, and logs every event through FastLogUtils. One lazily created instance is
 * shared, and its creation is synchronized, so concurrent first calls get the same object. Each
 * stage hook records System.currentTimeMillis() at call time, except onRemoteTaskStart, which
 * stores the start value its caller passes. The query hooks take only a package name and only log.
 * When a request has no distributeProfile, the safe call skips the write, so the event is logged
 * but nothing is recorded.
 */
package com.huawei.fastapp

import com.huawei.fastapp.distribute.bean.RemoteDistributeProfile
import com.huawei.fastapp.distribute.tasks.processor.RequestChain
import com.huawei.fastapp.utils.FastLogUtils
import kotlin.jvm.JvmStatic
import kotlin.LazyThreadSafetyMode

class DistributeProfileRecord private constructor() : DistributeRecorder {
	companion object {
		const val TAG = "DistributeProfileRecord"

		@JvmStatic
		val instance: DistributeProfileRecord by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
			DistributeProfileRecord()
		}
	}

	override fun onInstallStart(request: RequestChain) {
		FastLogUtils.iF(
			TAG, "onInstallStart: package:" +
				request.packageName + " subpackageName:" +
				request.subpackageName
		)
		// Start and end stamps come from the same millisecond clock, so installStart 1000 and
		// installEnd 1450 give a 450 ms install span.
		request.distributeProfile?.installStart = System.currentTimeMillis()
	}

	override fun onRemoteTaskStart(request: RequestChain, start: Long) {
		FastLogUtils.iF(
			TAG, "onRemoteTaskStart: package:" +
				request.packageName + " subpackageName:" +
				request.subpackageName
		)
		// Stores the caller's value rather than reading the clock, so remoteTaskEnd minus this is
		// a duration only if start came from System.currentTimeMillis().
		request.distributeProfile?.remoteTaskStart = start
	}

	override fun onWriteFileEnd(request: RequestChain) {
		FastLogUtils.iF(
			TAG, "onWriteFileEnd: package:" +
				request.packageName + " subpackageName:" +
				request.subpackageName
		)
		request.distributeProfile?.writeFileEnd = System.currentTimeMillis()
	}

	override fun onIpv6Request(request: RequestChain, isIpv6: Boolean, isIpDirectRequest: Boolean) {
		FastLogUtils.iF(
			TAG, "isIpv6Request:" + isIpv6 + " package:" +
				request.packageName + " subpackageName:" +
				request.subpackageName
		)
		// Both flags are written separately; with no profile, both writes are skipped, and the log
		// line shows only isIpv6.
		request.distributeProfile?.isIPv6Request = isIpv6
		request.distributeProfile?.isIpDirectRequest = isIpDirectRequest
	}

	override fun onDownloadEnd(request: RequestChain) {
		FastLogUtils.iF(
			TAG, "onDownloadEnd: package:" +
				request.packageName + " subpackageName:" +
				request.subpackageName
		)
		request.distributeProfile?.downloadEnd = System.currentTimeMillis()
	}

	override fun onQueryStart(pkgName: String?) {
		// Nothing is stored, because this hook has a package name but no request.
		FastLogUtils.iF(TAG, "onQueryStart: package " + pkgName)
	}

	override fun onQueryEnd(pkgName: String?) {
		FastLogUtils.iF(TAG, "onQueryEnd: package:" + pkgName)
	}

	override fun onRemoteTaskEnd(request: RequestChain) {
		FastLogUtils.iF(
			TAG, "onRemoteTaskEnd: package:" +
				request.packageName + " subpackageName:" +
				request.subpackageName
		)
		request.distributeProfile?.remoteTaskEnd = System.currentTimeMillis()
	}

	override fun onUpdateQueryStart(pkgName: String?) {
		FastLogUtils.iF(TAG, "onUpdateQueryStart: package:" + pkgName)
	}

	override fun onInstallEnd(request: RequestChain) {
		FastLogUtils.iF(
			TAG, "onInstallEnd: package:" +
				request.packageName + " subpackageName:" +
				request.subpackageName
		)
		request.distributeProfile?.installEnd = System.currentTimeMillis()
	}

	override fun onUpdateQueryEnd(pkgName: String?) {
		FastLogUtils.iF(TAG, "onUpdateQueryEnd: package:" + pkgName)
	}

	override fun onDownloadStart(request: RequestChain) {
		FastLogUtils.iF(
			TAG, "onDownloadStart: package:" +
				request.packageName + " subpackageName:" +
				request.subpackageName
		)
		request.distributeProfile?.downloadStart = System.currentTimeMillis()
	}

	override fun onWriteFileStart(request: RequestChain) {
		FastLogUtils.iF(
			TAG, "onWriteFileStart: package:" +
				request.packageName + " subpackageName:" +
				request.subpackageName
		)
		request.distributeProfile?.writeFileStart = System.currentTimeMillis()
	}
}
