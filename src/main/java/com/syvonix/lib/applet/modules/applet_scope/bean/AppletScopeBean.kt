/*
 * Models one applet permission scope and its grant state. It maps the built-in scope strings to
 * localized names, descriptions and privacy permission ids, and merges the foreground and
 * background location scopes into one status. The grant state is kept in the parcelled status
 * field, but a non-null enable value overrides it for every scope except background location;
 * setStatus clears enable so the stored status is read from then on. Detail text is resolved in a
 * fixed order: the applet JSON permission config, then PrivacySetting text or the custom detail,
 * then built-in string resources. Companion helpers build beans only for built-in scopes and
 * reduce a list to one combined location status.
 */
package com.syvonix.lib.applet.modules.applet_scope.bean

import android.content.Context
import android.os.Parcelable
import com.syvonix.lib.applet.R
import com.syvonix.lib.applet.modules.ext.isEmptyOrNull
import com.syvonix.lib.applet.modules.ext.isFalse
import com.syvonix.lib.applet.modules.ext.isNotNullOrEmpty
import com.syvonix.lib.applet.rest.model.PrivacySetting
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize
import org.json.JSONObject

@Parcelize
class AppletScopeBean(val scope: String, private var status: Status = Status.UNSET) : Parcelable {

    @IgnoredOnParcel
    private var enable: Boolean? = null

    @IgnoredOnParcel
    private var customName: String? = null

    @IgnoredOnParcel
    private var customDesc: String? = null

    @IgnoredOnParcel
    internal var customDetail: String? = null

    /**
     * Builds a custom scope that starts as UNSET. scopeName feeds getScopeName, title feeds
     * getDesc and desc feeds getDetailDesc. These values only surface for scope strings outside
     * the built-in set, because the built-in branches never read them.
     */
    constructor(
        scope: String,
        scopeName: String,
        title: String,
        desc: String
    ) : this(scope, Status.UNSET) {
        this.customName = scopeName
        this.customDesc = title
        this.customDetail = desc
    }

    /**
     * Goes through getStatus, so an enable override is taken into account.
     */
    val isAllowWhenUsing: Boolean
        get() = getStatus() == Status.ALLOW_WHEN_USING

    val isLocationBackgroundScope: Boolean
        get() = scope == SCOPE_USER_LOCATION_BACKGROUND

    val isLocationScope: Boolean
        get() = scope == SCOPE_USER_LOCATION


    /**
     * Declaration order matters: isAtLeastAllowWhenUsing compares ordinals, which gives UNSET <
     * DISALLOW < ALLOW_WHEN_USING < ALLOW. Reordering or inserting constants changes that check.
     */
    enum class Status {
        /**
         * 未设置
         */
        UNSET,

        /**
         * 不允许
         */
        DISALLOW,

        /**
         * 使用期间允许，只有定位权限支持
         */
        ALLOW_WHEN_USING,

        /**
         * 设置为允许
         */
        ALLOW;

        fun isDisallow(): Boolean {
            return this == DISALLOW
        }

        /**
         * True only for ALLOW_WHEN_USING and ALLOW.
         */
        fun isAtLeastAllowWhenUsing(): Boolean {
            return this >= ALLOW_WHEN_USING
        }

        fun isAllow(): Boolean {
            return this == ALLOW
        }

        fun isAllowWhenUsing(): Boolean {
            return this == ALLOW_WHEN_USING
        }
    }

    /**
     * Last-resort text for built-in scopes. Unknown scopes get an empty string, but getDetailDesc
     * only calls this for members of INTERNAL_SCOPE_LIST.
     */
    private fun getLocalDetailDesc(context: Context): String {
        return when (scope) {
            SCOPE_USERINFO -> context.getString(R.string.fin_applet_scope_userInfo_detailDesc)
            SCOPE_USER_LOCATION -> context.getString(R.string.fin_applet_scope_userLocation_detailDesc)
            SCOPE_USER_LOCATION_BACKGROUND -> context.getString(R.string.fin_applet_scope_userLocationBackground_detailDesc)
            SCOPE_RECORD -> context.getString(R.string.fin_applet_scope_record_detailDesc)
            SCOPE_WRITE_PHOTOS_ALBUM -> context.getString(R.string.fin_applet_scope_writePhotosAlbum_detailDesc)
            SCOPE_CAMERA -> context.getString(R.string.fin_applet_scope_camera_detailDesc)
            SCOPE_BLUETOOTH -> context.getString(R.string.fin_applet_scope_bluetooth_detailDesc)
            SCOPE_CONTACT -> context.getString(R.string.fin_applet_scope_contact_detailDesc)
            SCOPE_PHONE_NUMBER -> context.getString(R.string.fin_applet_scope_phoneNumber_detailDesc)
            SCOPE_ADD_CALENDAR -> context.getString(R.string.fin_applet_scope_addCalendar_detailDesc)
            else -> ""
        }
    }

    /**
     * appJson must parse as a JSON object, otherwise the JSONObject constructor throws
     * JSONException out of getDetailDesc. For example,
     * {"permission":{"scope.camera":{"desc":"Scan"}}} yields "Scan" for scope.camera. A missing
     * permission object, a missing entry for this scope, or a missing desc gives an empty string.
     */
    private fun getPermissionConfigDesc(
        appJson: String
    ): String {
        val permission = JSONObject(appJson).optJSONObject("permission")
        if (permission.isEmptyOrNull()) {
            return ""
        }
        val scopeStr = permission?.optJSONObject(scope)
        if (scopeStr.isEmptyOrNull()) {
            return ""
        } else {
            return scopeStr?.optString("desc").orEmpty()
        }
    }

    /**
     * Background location reuses the foreground title. Unknown scopes return customDesc, which may
     * be null.
     */
    fun getDesc(context: Context): String? {
        return when (scope) {
            SCOPE_USERINFO -> context.getString(R.string.fin_applet_scope_userInfo)
            SCOPE_USER_LOCATION -> context.getString(R.string.fin_applet_scope_userLocation)
            SCOPE_USER_LOCATION_BACKGROUND -> context.getString(R.string.fin_applet_scope_userLocation)
            SCOPE_RECORD -> context.getString(R.string.fin_applet_scope_record)
            SCOPE_WRITE_PHOTOS_ALBUM -> context.getString(R.string.fin_applet_scope_writePhotosAlbum)
            SCOPE_CAMERA -> context.getString(R.string.fin_applet_scope_camera)
            SCOPE_BLUETOOTH -> context.getString(R.string.fin_applet_scope_bluetooth)
            SCOPE_CONTACT -> context.getString(R.string.fin_applet_scope_contact)
            SCOPE_PHONE_NUMBER -> context.getString(R.string.fin_applet_scope_phoneNumber)
            SCOPE_ADD_CALENDAR -> context.getString(R.string.fin_applet_scope_addCalendar)
            else -> customDesc
        }
    }

    /**
     * Priority chain: a non-empty config desc comes first. Next is the PrivacySetting text for
     * built-in scopes or customDetail for others. Last is the local resource, used only when
     * useLocalDesc is set.
     */
    fun getDetailDesc(
        context: Context,
        privacySetting: PrivacySetting?,
        useLocalDesc: Boolean,
        appJson: String?
    ): String? {

        val permissionConfigDesc =
            appJson?.let { getPermissionConfigDesc(it) }

        // A non-empty description from the applet config overrides every other source.
        if (permissionConfigDesc.isNotNullOrEmpty()) return permissionConfigDesc

        // The keys match scopeToPermissionId, so phone number shares userMes with userInfo. A null
        // privacySetting gives null for built-in scopes.
        val detailDesc = when (scope) {
            SCOPE_USERINFO -> privacySetting?.getPrivacyPermissionShowDesc(context, "userMes")
            SCOPE_USER_LOCATION -> privacySetting?.getPrivacyPermissionShowDesc(context, "locationMes")
            SCOPE_USER_LOCATION_BACKGROUND -> privacySetting?.getPrivacyPermissionShowDesc(context, "locationMes")
            SCOPE_RECORD -> privacySetting?.getPrivacyPermissionShowDesc(context, "microphone")
            SCOPE_WRITE_PHOTOS_ALBUM -> privacySetting?.getPrivacyPermissionShowDesc(context, "photoAlbum")
            SCOPE_CAMERA -> privacySetting?.getPrivacyPermissionShowDesc(context, "camera")
            SCOPE_BLUETOOTH -> privacySetting?.getPrivacyPermissionShowDesc(context, "bluetooth")
            SCOPE_CONTACT -> privacySetting?.getPrivacyPermissionShowDesc(context, "addressBook")
            SCOPE_PHONE_NUMBER -> privacySetting?.getPrivacyPermissionShowDesc(context, "userMes")
            SCOPE_ADD_CALENDAR -> privacySetting?.getPrivacyPermissionShowDesc(context, "calendar")
            else -> customDetail
        }
        // Example: scope.record with no appJson and a null privacySetting returns the record
        // resource text when useLocalDesc is true, and null when it is false. A custom scope with
        // an empty customDetail returns it unchanged.
        return if (useLocalDesc && detailDesc.isNullOrEmpty() && INTERNAL_SCOPE_LIST.contains(scope)) getLocalDetailDesc(
            context
        ) else detailDesc
    }

    /**
     * Background location shares the foreground name. Unknown scopes return customName, which may
     * be null.
     */
    fun getScopeName(context: Context): String? {
        return when (scope) {
            SCOPE_USERINFO -> context.getString(R.string.fin_applet_scope_name_userInfo)
            SCOPE_USER_LOCATION -> context.getString(R.string.fin_applet_scope_name_userLocation)
            SCOPE_USER_LOCATION_BACKGROUND -> context.getString(R.string.fin_applet_scope_name_userLocation)
            SCOPE_RECORD -> context.getString(R.string.fin_applet_scope_name_record)
            SCOPE_WRITE_PHOTOS_ALBUM -> context.getString(R.string.fin_applet_scope_name_writePhotosAlbum)
            SCOPE_CAMERA -> context.getString(R.string.fin_applet_scope_name_camera)
            SCOPE_BLUETOOTH -> context.getString(R.string.fin_applet_scope_name_bluetooth)
            SCOPE_CONTACT -> context.getString(R.string.fin_applet_scope_name_contact)
            SCOPE_PHONE_NUMBER -> context.getString(R.string.fin_applet_scope_name_phoneNumber)
            SCOPE_ADD_CALENDAR -> context.getString(R.string.fin_applet_scope_name_addCalendar)
            else -> customName
        }
    }

    /**
     * For background location only the stored status counts. For other scopes a true enable gives
     * ALLOW, a value for which isFalse() holds gives DISALLOW, and anything else gives the stored
     * status.
     */
    fun getStatus(): Status {
        return if (isLocationBackgroundScope) {
            status
        } else if (enable == true) {
            Status.ALLOW
        } else if (enable.isFalse()) {
            Status.DISALLOW
        } else {
            status
        }
    }

    /**
     * Rejects UNSET, so once set, a scope can't be reset through this method.
     */
    fun setStatus(status: Status) {
        if (status == Status.UNSET) {
            throw IllegalArgumentException("status should not be Status.UNSET")
        }
        // For example, setStatus(ALLOW_WHEN_USING) on scope.userLocation throws.
        if (status == Status.ALLOW_WHEN_USING && !isLocationBackgroundScope) {
            throw IllegalArgumentException("Status.ALLOW_WHEN_USING only can set to scope.userLocationBackground")
        }
        // Clearing the override makes getStatus return the new status for every scope.
        enable = null
        this.status = status
    }

    val isAllow: Boolean
        get() = getStatus() == Status.ALLOW

    val isDisallow: Boolean
        get() = getStatus() == Status.DISALLOW

    companion object {
        const val SCOPE_USER_LOCATION = "scope.userLocation"
        const val SCOPE_USER_LOCATION_BACKGROUND = "scope.userLocationBackground"
        const val SCOPE_CAMERA = "scope.camera"
        const val SCOPE_RECORD = "scope.record"
        const val SCOPE_WRITE_PHOTOS_ALBUM = "scope.writePhotosAlbum"
        const val SCOPE_BLUETOOTH = "scope.bluetooth"
        const val SCOPE_CONTACT = "scope.addPhoneContact"
        const val SCOPE_PHONE_NUMBER = "scope.getPhoneNumber"
        const val SCOPE_ADD_CALENDAR = "scope.addPhoneCalendar"
        const val SCOPE_USERINFO = "scope.userInfo"

        @JvmStatic
        val INTERNAL_SCOPE_LIST = listOf(
            SCOPE_USERINFO,
            SCOPE_USER_LOCATION,
            SCOPE_USER_LOCATION_BACKGROUND,
            SCOPE_RECORD,
            SCOPE_WRITE_PHOTOS_ALBUM,
            SCOPE_CAMERA,
            SCOPE_BLUETOOTH,
            SCOPE_CONTACT,
            SCOPE_PHONE_NUMBER,
            SCOPE_ADD_CALENDAR
        )

        /**
         * Returns a fresh UNSET bean for built-in scopes and null for anything else. Custom scopes
         * therefore need the four-argument constructor.
         */
        @JvmStatic
        fun getBean(scope: String): AppletScopeBean? {
            return when (scope) {
                SCOPE_USERINFO,
                SCOPE_USER_LOCATION,
                SCOPE_USER_LOCATION_BACKGROUND,
                SCOPE_RECORD,
                SCOPE_WRITE_PHOTOS_ALBUM,
                SCOPE_CAMERA,
                SCOPE_BLUETOOTH,
                SCOPE_CONTACT,
                SCOPE_PHONE_NUMBER,
                SCOPE_ADD_CALENDAR -> AppletScopeBean(scope)
                else -> null
            }
        }

        /**
         * 在弹授权的时候需要把列表里面的scope.userLocation和scope.userLocationBackground合并成一个
         * 剩下的项目则根据当前情况显示
         */
        fun combineLocationScopeStatus(
            locationScopeBean: AppletScopeBean?,
            locationBackgroundScopeBean: AppletScopeBean?
        ): Status {
            // With neither location bean present, the result is DISALLOW.
            val status = if (locationScopeBean == null && locationBackgroundScopeBean == null) {
                Status.DISALLOW
            } else if (locationScopeBean != null && locationBackgroundScopeBean == null) {
                if (locationScopeBean.isAllow) {
                    Status.ALLOW_WHEN_USING
                } else {
                    locationScopeBean.getStatus()
                }
            } else if (locationScopeBean == null && locationBackgroundScopeBean != null) {
                // With only the background bean, its status is used as-is.
                locationBackgroundScopeBean.getStatus()
            } else {
                // With both beans, a background ALLOW or ALLOW_WHEN_USING wins. Otherwise a
                // foreground ALLOW gives ALLOW_WHEN_USING and everything else gives DISALLOW, so
                // UNSET collapses to DISALLOW only in this case. Example: foreground ALLOW with
                // background DISALLOW gives ALLOW_WHEN_USING.
                if (locationBackgroundScopeBean!!.isAllow) {
                    locationBackgroundScopeBean.getStatus()
                } else if (locationBackgroundScopeBean.isAllowWhenUsing) {
                    locationBackgroundScopeBean.getStatus()
                } else {
                    if (locationScopeBean!!.isAllow) {
                        Status.ALLOW_WHEN_USING
                    } else {
                        Status.DISALLOW
                    }
                }
            }
            return status
        }

        /**
         * If the list holds several beans for the same location scope, the last one wins. An empty
         * list gives DISALLOW.
         */
        fun getCombineLocationScopeStatus(scopeList: List<AppletScopeBean>): Status {
            var locationScopeBean: AppletScopeBean? = null
            var locationBackgroundScopeBean: AppletScopeBean? = null
            scopeList.forEach {
                if (it.isLocationScope) {
                    locationScopeBean = it
                } else if (it.isLocationBackgroundScope) {
                    locationBackgroundScopeBean = it
                }
            }
            return combineLocationScopeStatus(
                locationScopeBean,
                locationBackgroundScopeBean
            )
        }

        /**
         * Uses the same ids that getDetailDesc passes to PrivacySetting. Any other scope maps to
         * "UNKNOWN".
         */
        @JvmStatic
        fun scopeToPermissionId(scope: String): String {
            return when (scope) {
                SCOPE_USERINFO -> "userMes"
                SCOPE_USER_LOCATION -> "locationMes"
                SCOPE_USER_LOCATION_BACKGROUND -> "locationMes"
                SCOPE_RECORD -> "microphone"
                SCOPE_WRITE_PHOTOS_ALBUM -> "photoAlbum"
                SCOPE_CAMERA -> "camera"
                SCOPE_BLUETOOTH -> "bluetooth"
                SCOPE_CONTACT -> "addressBook"
                SCOPE_PHONE_NUMBER -> "userMes"
                SCOPE_ADD_CALENDAR -> "calendar"
                else -> "UNKNOWN"
            }
        }
    }

}
