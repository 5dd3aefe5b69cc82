/*
 * Enumerates every state a download button can be in, from download, pause and install through
 * reservation, wish list and special launch targets, and is passed together with the card bean to
 * the delegate's click, download and prompt methods.
 */
package com.huawei.appgallery.foundation.ui.framework.widget.button;

public enum DownloadButtonStatus {
    /**
     * Constants keep declaration order, so inserting or moving one shifts the ordinal of every
     * later constant.
     */
    APP_INVALIED,
    DOWNLOAD_APP,
    STOPED_APP,
    OPEN_APP,
    INSTALL_APP,
    PRE_DOWNLAD_APP,
    INSTALLING_APP,
    UPGRADE_APP,
    SMART_UPGRADE_APP,
    PAUSE_DOWNLOAD_APP,
    RESUME_DONWLOAD_APP,
    WAIT_DOWNLOAD_APP,
    MEGER_DIFF_APP,
    WAIT_INSTALL_APP,
    RESERVE_DOWNLOAD_APP,
    WAIT_UNINSTALL_APP,
    UNINSTALLING_APP,
    RESERVED_GAME,
    UNRESERVED_GAME,
    RESERVE_GAME_END,
    H5_APP,
    GOOGLE_PLAY,
    FAST_APP,
    DEEPLINK_ORDER,
    DEPEND_GMS_APP,
    NOT_HUAWEI_VERSION,
    NO_APK_APP,
    WISH_APP_ADD,
    WISH_APP_CHECK,
    PC_CLOUD_GAME,
    VAN_ATTEND_APP,
    VAN_ATTEND_OFF,
    TRY_PLAY_NO_PERMISSION,
    VERTICAL_SEARCH_APP,
    PERMIT_SEARCH_APP,
    PASSIVE_RESERVED_GAME,
    PASSIVE_RESERVED_DISABLE,
    FREE_TRIAL_APP,
    COPY_REDEMPTION_CODE,
    CANCEL_DOWNLOAD_APP
}
