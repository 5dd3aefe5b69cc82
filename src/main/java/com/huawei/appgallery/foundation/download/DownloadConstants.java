/*
 * Holds the string keys for the bundle extras of a download request entity, plus a few fixed
 * values and int flags. The keys are plain strings, so the code that writes an extra and the code
 * that reads it must use the same constant. A misspelled literal would quietly miss the value
 * rather than fail.
 */
package com.huawei.appgallery.foundation.download;

/**
 * download constants
 */
public interface DownloadConstants {

    // bundle extra key info of request entity
    String DIST_WAY = "distWay";
    String DOWN_URL_TYPE = "downUrlType";
    String DOWNLOAD_C_TYPE = "cType";
    String DOWNLOAD_CALL_PARAM = "callParam";
    String DOWNLOAD_CLICK_TIME = "downloadClickTime";

    /**
     * 第三方调用云侧服务判断服务器个性化参数标识位
     */
    String DOWNLOAD_DETAIL_TYPE = "detailType";

    /**
     * The DOWNLOAD_EXTEND_ keys name extra fields carried with a request; each one is a separate
     * flat key string.
     */
    String DOWNLOAD_EXTEND_ADVINFO = "advInfo";
    String DOWNLOAD_EXTEND_ADVPLATFORM = "advPlatform";
    /**
     * These two keys contain a dot inside the string itself, so anyone reading them must use the
     * exact full text.
     */
    String DOWNLOAD_EXTEND_CARRIER_PKG = "carrierInfo.packageName";
    String DOWNLOAD_EXTEND_CARRIER_TYPE = "carrierInfo.ctype";
    String DOWNLOAD_EXTEND_CONTENTID = "contentId";
    String DOWNLOAD_EXTEND_FAMILYSHARE = "familyShare";
    String DOWNLOAD_EXTEND_FLAGS = "downloadFlags";
    String DOWNLOAD_EXTEND_HOST_TYPE = "hostType";
    String DOWNLOAD_EXTEND_INSTALLCONFIG = "installConfig";
    String DOWNLOAD_EXTEND_INSTALLEXP = "installExp";
    String DOWNLOAD_EXTEND_LOG_SOURCE = "logSource";
    String DOWNLOAD_EXTEND_OBB_FILENAME = "obbFileNames";
    String DOWNLOAD_EXTEND_ORIGIN_DETAIL_ID = "originDetailId";
    String DOWNLOAD_EXTEND_FA_ABILITY_NAME = "faAbilityName";
    String DOWNLOAD_EXTEND_FA_DIMENSION = "faDimension";
    String DOWNLOAD_EXTEND_FA_MODULE_NAME = "faModuleName";
    String DOWNLOAD_EXTEND_FA_BUNDLE_NAME = "faBundleName";
    String DOWNLOAD_EXTEND_FA_SCENE = "faScene";
    String DOWNLOAD_EXTEND_FA_FORM_NAME = "faFormName";
    String DOWNLOAD_EXTEND_FA_RELATED_APK_NAME = "faRelatedApkName";
    String DOWNLOAD_EXTEND_FA_RELATED_PKG_NAME = "faRelatedPkgName";
    String DOWNLOAD_EXTEND_FA_AFTER_INSTALLED_ACTION = "faAfterInstalledAction";
    /**
     * 应用内预安装跳转新包名
     */
    String DOWNLOAD_EXTEND_PROMOTE_FA_DETAIL_ID = "faPromoteDetailId";

    // rewardInfo Id for rebate
    String DOWNLOAD_EXTEND_REWARDINFOID = "rewardInfoId";
    /**
     * File path, SDK version and joint-operation keys are read by the same bundle lookup as the
     * others, so their text must stay unchanged.
     */
    String DOWNLOAD_FILE_PATH = "filePath";
    String DOWNLOAD_IAP_SDK_VERSION = "iapSdkVersion";
    String DOWNLOAD_JOINT_OPERATION = "jointOperation";
    String DOWNLOAD_ACCOUNT_SDK_VERSION = "accountSdkVersion";

    /**
     * 应用内预安装标识位
     */
    String DOWNLOAD_SUBMIT_TYPE = "submitType";

    String INSTALL_TIME = "installTime";

    String SOURCE_TYPE = "sourceType";

    /**
     * 应用内预安装标识位 0无更新 1资源更新
     */
    String UPDATE_TYPE = "updateType";

    String WAIT_WLAN_KEY = "waitWlan";
    /**
     * Paired with WAIT_WLAN_KEY; the value is stored as the string "0", not as an int.
     */
    String WAIT_WLAN_VALUE = "0";

    /**
     * 用户打开应用
     */
    int DOWNLOAD_INSTA_OPEN_APP_FLAG = 1;

    /**
     * wlan自动下载完成后打开应用
     */
    int DOWNLOAD_WLAN_BOOKDOWNLOAD_INSTA_OPEN_APP_FLAG = 2;

    /**
     * Host download types are strings and compare as text, and "3" is not among them, so the
     * values are not contiguous.
     */
    interface HostDownloadType {
        String SINGLE_DOWNLOAD = "0";  // single download
        String BATCH_DOWNLOAD = "1";   // batch download
        String SINGLE_UPDATE = "2";   // single update
        String BATCH_UPDATE = "4"; // batch and grab update, manual update, op case
        /**
         *        auto update    ----> direct download
         *        wifi auto update   ----> download after wait wifi process
         */
        String AUTO_UPDATE = "5";
    }

    /**
     * 仅下载服务直接下载标志
     */
    String DIRECT_DOWNLOAD_VALUE = "1";
}
