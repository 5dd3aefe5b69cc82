/*
 * Immutable-in-shape but mutable-in-value Parcelable record for one rpk package item: package and
 * subpackage names, paths, code, certificate data, update, preload and task-result flags, type, an
 * optional profile and a privacy URL. Its helper methods only inspect subpackageName or code, or
 * forward the two names to the profile.
 */
package com.huawei.fastapp.distribute.bean

import android.os.Parcelable
import com.huawei.fastapp.RpkType
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the parcel code for every constructor property, so the profile's type must
 * be one Parcelize can write.
 */
@Parcelize
data class RpkShareData(
    var packageName: String? = null,
    var subPackageName: String? = null,
    var path: String? = null,
    var code: Int = 0,
    var certificate: String? = null,
    var signature: String? = null,
    var certificateTTL: Long = -1L,
    var isUpdate: Boolean = false,
    var isPreload: Boolean = false,
    var size: Long = -1L,
    var isTaskFinished: Boolean = false,
    var isAllSuccess: Boolean = false,
    var rpkType: RpkType = RpkType.RPK_NORMAL,
    var profile: RemoteDistributeProfile? = null,
    var needUpdateCertificate: Int = 0,
    var updateStatusCode: Int = 0,
    var privacyUrl: String? = null,
    var rpkPath: String? = null
) : Parcelable {

    fun isBaseSubPackage(): Boolean {
        // The literal sits on the left, so a null subPackageName compares as false.
        return "base" == subPackageName
    }

    fun isSubPackageNameEmpty(): Boolean {
        // Null and "" both count as empty here, and hasSubPackageName returns the exact opposite.
        return subPackageName.isNullOrEmpty()
    }

    fun hasSubPackageName(): Boolean {
        return !subPackageName.isNullOrEmpty()
    }

    fun isCodeZero(): Boolean {
        return this.code == 0
    }

    fun updateProfile() {
        // Does nothing when profile is null; otherwise it only hands the package and subpackage
        // names to logProfile.
        profile?.logProfile(this.packageName, this.subPackageName)
    }

    // Certificate, signature, profile and rpk path are left out of the string form
    override fun toString(): String {
        return "RpkShareData(packageName=" + packageName + ", subPackageName=" + subPackageName +
            ", path=" + path + ", code=" + code + ", isUpdate=" + isUpdate + ", isPreload=" + isPreload +
            ", size=" + size + ", isTaskFinished=" + isTaskFinished + ", isAllSuccess=" + isAllSuccess +
            ", rpkType=" + rpkType + ", needUpdateCertificate=" + needUpdateCertificate +
            ", updateStatusCode=" + updateStatusCode + ", privacyUrl=" + privacyUrl + ")"
    }
}
