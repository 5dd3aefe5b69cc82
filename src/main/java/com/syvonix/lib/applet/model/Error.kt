/*
 * Defines a parcelable error value carrying a numeric code, a title and a message, plus a table of
 * named integer codes in its companion object. By leading digits the codes fall into bands: 9000s,
 * 10000s, 11000s, 12000s, 13000s and 20000s, with 29999 on its own. An Error built with one of
 * these codes can be passed to shouldClearDiskCacheWithErrorCode, which looks only at errCode and
 * reports whether it is one of a fixed set of download, unzip, checksum and load failures. Nothing
 * in this object creates errors or acts on that result.
 */
package com.syvonix.lib.applet.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class Error(val errCode: Int,
                 val title: String,
                 val message: String): Parcelable {

    /**
     * Every code is a const val, so its number is inlined into each caller at compile time and a
     * changed value needs the callers recompiled. Each number must stay unique because matching,
     * as in the when below, is done on the value alone.
     */
    companion object {
        /**
         * Generic codes in the 9000 band.
         */
        const val ErrorCodeUnknown = 9000
        const val ErrorCodeCanceled = 9001
        const val ErrorCodeInvalidParam = 9002

        /**
         * 13010 belongs to the 13000 band by value although it is declared apart from the other
         * 13xxx codes; shouldClearDiskCacheWithErrorCode includes it.
         */
        const val ErrorCodeServiceTimeout = 13010

        /**
         * 29999 is the only code above the 20000 to 20055 run; the declarations that follow go
         * back to the 10000 band.
         */
        const val ErrorCodeServiceException = 29999
        const val ErrorCodeSDKInitFail = 10000
        const val ErrorCodeNetworkNotReach = 10001
        const val ErrorCodeSDKConfigInfoEmpty = 10002
        const val ErrorCodeInvalidDeviceType = 10003
        const val ErrorCodeDeviceNumLimit = 10004
        const val ErrorCodeLicenseDomainInvalid = 10005
        const val ErrorCodeApiServerLimit = 10009
        const val ErrorCodeFileNotExist = 10010

        /**
         * These are 10006 to 10008 although they are declared after 10009 and 10010; declaration
         * order carries no meaning, only the numbers do.
         */
        const val ErrorCodeInvalidSdkVersion = 10006
        const val ErrorCodeQRCodeInvalid = 10007
        const val ErrorCodeQRApiServerMismatched = 10008

        const val ErrorCodeServiceUnavailable = 20001
        const val ErrorCodeAppPayExpire = 20002
        const val ErrorCodeAppIsForbidden = 20003
        const val ErrorCodeAppBindNotFound = 20004
        const val ErrorCodeAppCooperationTerminated = 20005
        const val ErrorCodeAppNotAssBind = 20006
        const val ErrorCodeAppBindIsForbidden = 20007
        const val ErrorCodeAppBindPayExpire = 20008

        /**
         * 20000 opens the 20000 band even though it is declared after 20001 to 20008.
         */
        const val ErrorCodeAppIdNotFound = 20000

        const val ErrorCodeOfflineAppKeyInvalid = 11001
        const val ErrorCodeEncryptAppInfoEmpty = 11003
        const val ErrorCodeAppIdInvalid = 11000
        const val ErrorCodeDecryptAppInfoEmpty = 11004
        const val ErrorCodeAppInfoTypeNoMatch = 11005
        const val ErrorCodeAppInfoTypeEmpty = 11006
        const val ErrorCodeAppInfoTypeNotKnow = 11007
        const val ErrorCodeCodeIdInvalid = 11008
        const val ErrorCodeAppletStarting = 11009
        const val ErrorCodePreloadFrameworkFileNotExist = 11010
        const val ErrorCodePreloadAppFileNotExist = 11011
        const val ErrorCodeSDKNotInit = 11012
        const val ErrorCodeIncorrectProjectType = 11013

        /**
         * The 13000 band is not declared in numeric order (for instance 13024, 13023, 13022), so
         * check the whole list for a free number before adding one.
         */
        const val ErrorCodeServiceFileNotFound = 13000
        const val ErrorCodePageNotFound = 13001
        const val ErrorCodeIllegalDomain = 13002
        const val ErrorCodeBlacklistDomain = 13003
        const val ErrorCodeAppUnZipError = 13004
        const val ErrorCodeSubPackageUnZipFailed = 13005
        const val ErrorCodeFrameworkUnZipError = 13006
        const val ErrorCodeCopyFrameworkFileError = 13007
        const val ErrorCodeCopyAppletFileError = 13008
        const val ErrorCodeFrameworkLoadFail = 13009
        const val ErrorCodeOfflineAppletPathEmpty = 13011
        const val ErrorCodeOfflineFrameworkPathEmpty = 13012
        const val ErrorCodeOfflineFrameworkUnZipError = 13013
        const val ErrorCodeOfflineAppletFileNotExist = 13014
        const val ErrorCodeAppletPathNull = 13015
        const val ErrorCodeOfflineAppUnZipError = 13016
        const val ErrorCodePackageJsonNull = 13017
        const val ErrorCodeNoPackageFactory = 13018
        const val ErrorCodeSubPackageNull = 13019
        const val ErrorCodeGetLocalSubPackageFileFailed = 13020
        const val ErrorCodeLocalInterfaceAppletHandlerIsNull = 13021
        const val ErrorCodeAppletServiceNotReady = 13024
        const val ErrorCodeRunFrontAppletNotFound = 13023
        const val ErrorCodeAppletNotFound = 13022
        const val ErrorCodeAppInfoEmpty = 13025
        const val ErrorCodeDownloadAppletTaskError = 13030
        const val ErrorCodeCaptureBitmapFailed = 13031
        const val ErrorCodeNoAppletProcess = 13032
        const val ErrorCodeSubPackageVerifyHtmlFailed = 13033
        const val ErrorCodeSubPackageVerifyExceptionFailed = 13034
        const val ErrorCodePortExceedsLimitDomain = 13035
        const val ErrorCodeFileNameError = 13026

        const val ErrorCodeStorageDirectoryException = 13028
        const val ErrorCodeFrameworkDirectoryException = 13027

        const val ErrorCodeGetFrameworkInfoTaskError = 13029

        /**
         * In the 12000 band, ErrorCodeServerError is 12001, a different number from
         * ErrorCodeServerErr at 20023.
         */
        const val ErrorCodeResponseDataInvalid = 12002
        const val ErrorCodeServerError = 12001

        const val ErrorCodeNetworkError = 12000
        const val ErrorCodeGetFrameworkInfoFail = 12004
        const val ErrorCodeGetAppletInfoDecryptFailed = 12006
        const val ErrorCodeGetAppletInfoFailed = 12003
        const val ErrorCodeGetAppletsInfoFailed = 12005
        const val ErrorCodeGetFrameworkInfoDecryptFail = 12007
        const val ErrorCodeDataDecryptFailure = 12008
        const val ErrorCodeGetAppletInfoDataInvalid = 12009
        const val ErrorCodeGetFrameworkInfoDataInvalid = 12010
        const val ErrorCodeGetAppletsInfoDataInvalid = 12011
        const val ErrorCodeAppletDownloadURLInvalid = 12012
        const val ErrorCodeAppletSubPackageDownloadURLInvalid = 12013
        const val ErrorCodeAppletZipCopyFileFailed = 12025
        const val ErrorCodeFrameworkLinkInvalid = 12015

        const val ErrorCodeFrameworkVersionInvalid = 12016
        const val ErrorCodeDownloadFailed = 12022
        const val ErrorCodeDownloadDirectoryErr = 12021
        const val ErrorCodeDownloadFrameworkFileFailed = 12023
        const val ErrorCodeDownloadAppletFileFailed = 12024
        const val ErrorCodeAppletSubPackageFileNameInvalid = 12014
        const val ErrorCodeDownloadAppletSubPackageFailed = 12017
        const val ErrorCodeFrameworkCheckMd5Failed = 12020
        const val ErrorCodeAppletCheckMd5Failed = 12018
        const val ErrorCodeAppletSubPackageCheckMd5Failed = 12019

        /**
         * 11002 belongs to the 11000 band but is declared here, apart from the other 11xxx codes.
         */
        const val ErrorCodeAppApiServerMismatched = 11002

        const val ErrorCodeAppLicenseInvalidErr = 20010
        const val ErrorCodeAppOrganStatusInvalid = 20009
        const val ErrorCodeInvalidSignErr = 20014
        const val ErrorCodeAppSequenceNotFound = 20011
        const val ErrorCodeDbErr = 20012
        const val ErrorCodeGetGroupFailed = 20013

        const val ErrorCodeUserIdNoMatch = 20032
        const val ErrorCodeSignatureSdkKeyInvalid = 20034
        const val ErrorCodeAdminAuthErr = 20033

        const val ErrorCodeOverFrqLimit = 20015
        const val ErrorCodeAppSearchLimit = 20016
        const val ErrorCodeFSNotFound = 20017
        const val ErrorCodeQRCodeExpired = 20018
        const val ErrorCodeAppNoAuthErr = 20019

        const val ErrorCodePrivacyNotFound = 20020
        const val ErrorCodeParamMissErr = 20021
        const val ErrorCodeBindErr = 20022
        const val ErrorCodeServerErr = 20023
        const val ErrorCodeBasicNotExist = 20024
        const val ErrorCodeMopSdkFingerprintCheckFail = 20025

        const val ErrorCodeBasicPackBindParamError = 20026
        const val ErrorCodeBasicPackSdkVerFormatErr = 20027
        const val ErrorCodeBasicPackDbError = 20028

        const val ErrorCodeRuleTrialUseridNoMatch = 20030
        const val ErrorCodeTrialUseridNoMatch = 20029
        const val ErrorCodeNotTrialInfo = 20031

        const val ErrorCodeGetDomainInfoError = 20036
        const val ErrorCodeSystemCall = 20035

        /**
         * ErrorCodeBindError is 20044 while ErrorCodeBindErr above is 20022; the similar names
         * stand for different numbers.
         */
        const val ErrorCodeBindError = 20044
        const val ErrorCodeNotReviewApplication = 20043
        const val ErrorCodeNetDiskGetResErr = 20042
        const val ErrorCodeNetDiskAccessErr = 20041
        const val ErrorCodeNetDiskDBErr = 20040
        const val ErrorCodeNetDiskParamErr = 20038
        const val ErrorCodeNetDiskUploadErr = 20039

        const val ErrorCodeParamErr = 20045
        const val ErrorCodeFileNotFoundErr = 20047
        const val ErrorCodeSDKVersionFormatErr = 20046
        const val ErrorCodeServerException = 20048
        const val ErrorCodeMiniprogramNoAvailable = 20049
        const val ErrorCodeMiniprogramNotExist = 20050
        const val ErrorCodeRuleParamLost = 20051
        const val ErrorCodeRuleParamTypeErr = 20052
        const val ErrorCodeMessageTemplateNotExist = 20053
        const val ErrorCodeTempMiniprogramNotSupportSubScribeMessage = 20054
        const val ErrorCodeSubScribeMessageCommonErr = 20055



        /**
         * Decides from errCode alone, ignoring title and message, whether the error is one of the
         * 22 listed codes; it only returns a Boolean and deletes nothing itself. For example,
         * errCode 13004 (ErrorCodeAppUnZipError) gives true, while 12022 (ErrorCodeDownloadFailed)
         * gives false even though its neighbours 12023 and 12024 give true. Any code not listed,
         * including numbers not declared in this object, falls to else and gives false.
         */
        fun shouldClearDiskCacheWithErrorCode(error: Error): Boolean {
            return when (error.errCode) {
                // The listed codes mix the 12xxx and 13xxx bands and no range check is made, so a
                // new code counts only once it is added here explicitly.
                ErrorCodeAppletSubPackageDownloadURLInvalid,
                ErrorCodeFrameworkLinkInvalid,
                ErrorCodeFrameworkVersionInvalid,
                ErrorCodeDownloadFrameworkFileFailed,
                ErrorCodeDownloadAppletFileFailed,
                ErrorCodeServiceFileNotFound,
                ErrorCodePageNotFound,
                ErrorCodeOfflineFrameworkUnZipError,
                ErrorCodeOfflineAppUnZipError,
                ErrorCodePackageJsonNull,
                ErrorCodeSubPackageNull,
                ErrorCodeAppUnZipError,
                ErrorCodeSubPackageUnZipFailed,
                ErrorCodeFrameworkUnZipError,
                ErrorCodeFrameworkLoadFail,
                ErrorCodeServiceTimeout,
                ErrorCodeOfflineAppletPathEmpty,
                ErrorCodeOfflineFrameworkPathEmpty,
                ErrorCodeAppletCheckMd5Failed,
                ErrorCodeAppletSubPackageCheckMd5Failed,
                ErrorCodeFrameworkCheckMd5Failed,
                ErrorCodeAppletDownloadURLInvalid -> true
                else -> false
            }
        }
    }
}
