/*
 * Keeps each service country's agreement signing records in memory, backed by one JSON string in
 * SP under SP_KEY_DATA. getData loads it lazily on first use, and every change runs through
 * modifyData, which edits a mutable copy and hands it to saveData. saveData caches and persists
 * the copy, then pushes the signed version for the delegate's current country to dataStreamSource.
 * The delegate supplies login state, user hash, agreement types and signing entity, so init must
 * run before any read. The queries compare signed and latest versions, user hashes, signing
 * entities and timestamps.
 */
package com.huawei.appgallery.agreement.data.impl

import android.content.Context

import com.google.gson.Gson
import com.huawei.appgallery.agreement.data.AgreementDataLog.Companion.LOG
import com.huawei.appgallery.agreement.data.api.IAgreementData
import com.huawei.appgallery.agreement.data.api.bean.AgreementType
import com.huawei.appgallery.agreement.data.api.bean.AgreementVersion
import com.huawei.appgallery.agreement.data.api.bean.SigningEntity
import com.huawei.appgallery.agreement.data.impl.sp.ConsentRecordSp
import com.huawei.appgallery.agreement.data.impl.sp.SP
import com.huawei.fastapp.LocaleUtils
import com.huawei.appgallery.agreement.data.internalapi.bean.IAgreementItem
import com.huawei.appgallery.agreement.data.internalapi.bean.IAgreementStatusData
import com.huawei.appgallery.agreement.data.internalapi.bean.MutableAgreementStatusData
import com.huawei.appgallery.agreement.data.internalapi.bean.get
import com.huawei.appgallery.agreement.data.internalapi.bean.edit
import com.huawei.hmf.taskstream.TaskStreamSource

internal object AgreementDataManager {

    private const val TAG = "AgreementDataManager"

    /** 协议缓存有效期为15天 */
    private const val VALID_DATE = 15 * 24 * 3600 * 1000L

    private const val SP_KEY_DATA = "SP_KEY_DATA"

    private val gson by lazy {
        Gson()
    }

    /**
     * Stays null until a stored record is read or a save happens; once set, getData never reads SP
     * again.
     */
    private var cachedData: IAgreementStatusData? = null

    val dataStreamSource = TaskStreamSource<AgreementVersion>()


    var delegate: IAgreementData.Delegate?
        private set

    init {
        delegate = null
    }

    /**
     * Returns null when nothing is stored or parsing throws. For each item it restores type by
     * matching the item's id against the delegate's types for that country, leaving it null when
     * nothing matches or no delegate is set. It also sets serviceCountry from the outer map key.
     */
    private fun readData(): MutableAgreementStatusData? {
        val serialized = SP.getString(SP_KEY_DATA) ?: return null
        val agreementStatusData: MutableAgreementStatusData? = try {
            gson.fromJson(serialized, MutableAgreementStatusData::class.java)
        } catch (e: Exception) {
            LOG.e(TAG, "readData failed: $e")
            null
        }
        agreementStatusData?.items?.forEach { (sCountry, mutableAgreementItemMap) ->
            val types = delegate?.getAgreementTypes(sCountry)
            mutableAgreementItemMap.forEach {
                val type = types?.firstOrNull { a ->
                    a.id == it.key
                }
                it.value.type = type
                it.value.serviceCountry = sCountry
            }
        }
        return agreementStatusData
    }

    /**
     * The cache is replaced before serialization, so the in-memory state is updated even when
     * toJson or the write fails.
     */
    fun saveData(data: IAgreementStatusData) {
        try {
            cachedData = data.mutable
            val str = gson.toJson(data)
            if(str != null) SP.putString(SP_KEY_DATA, str)
        } catch (e: Exception) {
            LOG.e(TAG, "saveData failed: $e")
        }
        // Without a delegate nothing is emitted. Otherwise only the current country's version is
        // pushed, whichever country was edited.
        val country = delegate?.serviceCountry ?: return
        val version = getSignedVersion(country)
        dataStreamSource.onNext(version)
    }

    /**
     * [IAgreementData]
     */
    fun init(context: Context, delegate: IAgreementData.Delegate) {
        this.delegate = delegate
        SP.init(context)
        ConsentRecordSp.init(context)
    }


    /**
     * When nothing is stored, newData is returned but not cached, so the next call reads SP again.
     */
    fun getData(): IAgreementStatusData {
        val temp = cachedData
        if (temp != null) {
            return temp
        }
        val data = readData()
        if (data == null) {
            LOG.i(TAG, "no data found")
            return MutableAgreementStatusData.newData
        }
        cachedData = data
        return data
    }

    /**
     * Read-modify-write: action edits the mutable view of the current data, and the result is
     * cached and persisted as a whole.
     */
    fun modifyData(action: (s: MutableAgreementStatusData) -> Unit) {
        getData().mutable.also {
            action(it)
            saveData(it)
        }
    }

    /**
     * Writes one item per entry of version.versions, keyed by type id. The entry is stamped with
     * the current user hash, phone language and time. cloudSignTime is reset to null, so
     * needReport treats the signing as not yet reported. An empty version or a missing delegate
     * leaves the data untouched.
     */
    fun agreeLocalAgreement(serviceCountry: String, signingEntity: SigningEntity, version: AgreementVersion) {
        if(version.versions.isEmpty()) {
            LOG.w(TAG, "version is empty")
            return
        }
        val d = delegate ?: return

        val userHash = d.userIdHash
        val language = LocaleUtils.getTelephoneLanguage()
        val currentTimeMillis = System.currentTimeMillis()
        modifyData {
            it.edit(serviceCountry) { itemEntries ->
                version.versions.forEach { (type, ver) ->
                    itemEntries.edit(type.id) { item ->
                        item.type = type
                        item.serviceCountry = serviceCountry
                        item.signingEntity = signingEntity
                        item.language = language
                        item.signedVersion = ver
                        // latestVersion keeps its value
                        item.latestVersion
                        item.localSignTime = currentTimeMillis
                        item.userIdHash = userHash
                        item.cloudSignTime = null
                    }
                }
            }
        }
    }

    /**
     * Unlike agreeing, this needs no delegate. Each listed type keeps only its type, country and
     * signing entity, and every version and time field is cleared.
     */
    fun rejectLocalAgreement(serviceCountry: String, version: AgreementVersion) {
        val agrTypes = version.versions.map { it.key }
        modifyData {
            it.edit(serviceCountry) { itemEntries ->
                agrTypes.forEach { type ->
                    itemEntries.edit(type.id) { item ->
                        // type, serviceCountry and signingEntity keep their values
                        item.type
                        item.serviceCountry
                        item.signingEntity
                        item.language = null
                        item.signedVersion = null
                        item.latestVersion = null
                        item.localSignTime = null
                        item.userIdHash = null
                        item.cloudSignTime = null
                    }
                }
            }
        }
    }

    fun clearData() {
        modifyData { it.clear() }
    }

    /**
     * 没有登录时或传递了isGuest参数，返回已签署版本（登录后签署用户与当前登录账号不同时仍有效）
     * 已登录时
     * 不传isGuest返回账号签署的体验版版本（登录后签署用户与当前登录账号不同时无效）
     */
    fun getSignedVersion(serviceCountry: String, isGuest: Boolean = false): AgreementVersion {
        // Only the delegate's agreementTypes are checked. A type is dropped when it is not a guest
        // query, the user is logged in and the stored hash differs from the current one. It is
        // also dropped when both signing entities are known and differ, or when signedVersion is
        // null. Example: item signed under hash "a" while the user logged in with hash "b" gives
        // no entry for that type.
        val map = getData().get(serviceCountry)
        val deleg = delegate ?: return AgreementVersion.none
        val userHash: String? = deleg.userIdHash
        val hasLogin = deleg.hasLogin
        val signingEntity = deleg.getSignEntity(serviceCountry)
        return AgreementVersion(
            deleg.agreementTypes.associateWith { type ->
                val item = map?.get(type.id) ?: return@associateWith null
                if (!isGuest && hasLogin && userHash != item.userIdHash) {
                    return@associateWith null
                } else if(signingEntity != null && item.signingEntity != null && signingEntity != item.signingEntity){
                    return@associateWith null
                }
                item.signedVersion
            }.mapNotNull { (type, version) -> version?.let { type to it } }.toMap()
        )
    }

    /**
     * Agreement total是否在这个地区已经完成已签署
     * 已登录时 (不传isGuest，同[getSignedVersion])
     * @param version 指定签署版本（默认：[any]）
     */
    fun isSigned(serviceCountry: String, version: AgreementVersion = AgreementVersion.any): Boolean {
        // Uses the non-guest view, so records signed under another account are ignored while
        // logged in. The result comes from AgreementVersion's comparison against version.
        return getSignedVersion(serviceCountry) >= version
    }

    /**
     * 体验版是否在这个地区已经完成已签署
     * 没有登录时 （同[getSignedVersion] ，isGuest = true）
     * @param version 指定签署版本（默认：[any]）
     */
    fun isSignedForGuest(serviceCountry: String, version: AgreementVersion= AgreementVersion.any): Boolean {
        return getSignedVersion(serviceCountry, isGuest = true) >= version
    }
    // region 协议和版本（体验/当前账号签署的）相关


    /** 是否有最新协议未签署 */
    fun needUpgrade(serviceCountry: String): Boolean {
        // Associate-user protocol items count only while logged in. Example: latestVersion 3 with
        // signedVersion null compares 3 > 0, so an upgrade is needed. An unknown country gives
        // false.
        return getData()[serviceCountry]?.any { (_, item) ->
            if (item.type?.type == AgreementType.Type.ASSOCIATE_USER_PROTOCOL) {
                delegate?.hasLogin == true && checkUpgrade(item)
            } else {
                checkUpgrade(item)
            }
        } ?: false
    }

    private fun checkUpgrade(item: IAgreementItem): Boolean {
        // Missing versions count as 0, so an item with no latestVersion never needs an upgrade.
        return (item.latestVersion ?: 0L) > (item.signedVersion ?: 0L)
    }

    /** 上次签署时间和语言（本地和云端签署都返回，根据同意状态判断和获取签署语言和时间） */
    fun getTimeAndLanguageMap(): Map<Int, Pair<Long?, String?>>? {
        val sCountry = delegate?.serviceCountry ?: return null
        getData()[sCountry] ?: return null
        val map = getData()[sCountry] ?: return null
        // Only types both known to the delegate and stored for the current country get an entry.
        // The cloud sign time wins over the local one when both exist.
        return hashMapOf<Int, Pair<Long?, String?>>().apply {
            val typeList = delegate?.agreementTypes ?: return@apply
            typeList.forEach { type ->
                if (map.containsKey(type.id)) {
                    this[type.id] = Pair(map[type.id]?.cloudSignTime ?: map[type.id]?.localSignTime, map[type.id]?.language)
                }
            }
        }
    }

    /** (端云协议)是否有关联子账号 */
    fun isSupportAssociateAgreement(serviceCountry: String): Boolean {
        // Returns false right away when there is no delegate or no login; otherwise true only if
        // the country holds an associate-user protocol item.
        delegate?.hasLogin == true || return false
        return getData()[serviceCountry]?.filter {
            it.value.type?.type == AgreementType.Type.ASSOCIATE_USER_PROTOCOL
        }.let {
            it != null && it.isNotEmpty()
        }
    }
    // endregion

    // region 协议数据回传相关
    /** 是否需要在线回传协议数据 */
    fun needReport(serviceCountry: String): Boolean {
        // The checks run in order: logged in, signed under the current account, no item behind its
        // latest version, then any item without a cloud sign time.
        if (delegate?.hasLogin != true) {
            LOG.i(TAG, "user is not login")
            return false
        }
        if (!isSigned(serviceCountry)) {
            LOG.i(TAG, "local cache is not sign")
            return false
        }
        val signedLower = getData()[serviceCountry]?.any {
            val latestVersion = it.value.latestVersion
            val signedVersion = it.value.signedVersion
            // Items missing either version do not count as lower, so they do not block reporting.
            latestVersion != null && signedVersion != null && signedVersion < latestVersion
        } ?: false
        if (signedLower) {
            LOG.i(TAG, "signed version is lower")
            return false
        }
        val needReport =
            getData()[serviceCountry]?.any { it.value.cloudSignTime == null } ?: false
        if (needReport) {
            LOG.i(TAG, "local cache is not online sign")
        }
        return needReport
    }
    // endregion

    // region 协议缓存相关
    /**
     * 已登录情况 [IAgreementItem.cloudSignTime]和[IAgreementItem.localSignTime]都缺失或过期时视为过期
     * 没有登录情况 只关注[IAgreementItem.localSignTime]是否缺失或过期
     */
    fun isCacheExpired(serviceCountry: String): Boolean {
        // True if any item of the country is stale. When logged in, an item is stale only if both
        // timestamps are missing or expired. When logged out, only the local time matters. A
        // missing timestamp counts as expired, and an unknown country gives false.
        return getData()[serviceCountry]?.any {
            if (delegate?.hasLogin == true) {
                (it.value.cloudSignTime?.isTimeStampExpired() ?: true) && (it.value.localSignTime?.isTimeStampExpired() ?: true)
            } else {
                it.value.localSignTime?.isTimeStampExpired() ?: true
            }
        } ?: false
    }

    private fun Long.isTimeStampExpired(): Boolean {
        // Example: signed at T, it expires once now exceeds T + 1,296,000,000; at exactly that
        // instant it is still valid.
        return (this + VALID_DATE) < System.currentTimeMillis()
    }

    // endregion

}
