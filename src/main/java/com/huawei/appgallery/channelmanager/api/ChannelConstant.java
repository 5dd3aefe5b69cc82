/*
 * String keys and values shared across channel handling: call types, launch channel ids, keys read
 * from deep-link URIs and written into download task extend parameters, notification channel ids
 * and referrer markers. Several constants share a value, such as CHANNEL_EXTEND_TRACKID and
 * KEY_TRACK_ID ("trackId"), and DEFAULT_DEEPLINK_CALLTYPE and CallType.DEFAULT ("default"), so
 * code comparing by value treats each pair as one.
 */
package com.huawei.appgallery.channelmanager.api;

public interface ChannelConstant {

	/**
	 * Values that ChannelParams.getChannelParam copies from a URI's callType query parameter;
	 * DEFAULT is used when that parameter is missing or "null".
	 */
	interface CallType {
		String DEFAULT = "default";
		String AGD_LINK = "AGDLINK";
		String AGCS_SDK = "AGCSSDK";
		String AGD_SDK = "AGDSDK";
		String AGD_SDK_ORDER = "AGDSDKORDER";
		String AGD_PRO_SDK = "AGDPROSDK";
		String IAD_LINK = "IADLINK";
		String NATIVE_NOTIFICATION = "NATIVENOTIFICATION";
		String PUSH = "PUSH";
		String ORDER_APP = "ORDERAPP";
		String SHARE = "SHARE";
		String AGD_API = "AGDAPI";
	}

	String ACTIVE_CHANNEL_CAMPAIGN_GIFT = "startFromShortcutBenefits";

	/**
	 * IDiversion.computeLevel returns 0 when the current channel id equals this or
	 * ACTIVE_CHANNEL_BACKGROUND.
	 */
	String ACTIVE_CHANNEL_LAUNCHER = "startFromLauncher";

	String ACTIVE_CHANNEL_PUSH = "startFromShortcutPush";

	String ACTIVE_CHANNEL_UPDATE = "startFromShortcutUpdate";

	String ACTIVE_CHANNEL_SEARCH = "startFromShortcutSearch";

	String EXTRA_IS_NOTIFICATION = "EXTRA_IS_NOTIFICATION";

	String KEY_ATTRIBUTION = "attribution";

	String KEY_ADS_ATTRIBUTION = "adsAttribution";

	String KEY_TRACK_ID = "trackId";

	String KEY_CHANNEL_PKG_INFO = "channelPkgInfo";

	String CHANNEL_EXTEND_REFERRER = "referrer";

	String CHANNEL_EXTEND_CHANNELID = "channelId";

	String CHANNEL_EXTEND_CALLTYPE = "callType";

	String CHANNEL_EXTEND_TRACKID = "trackId";

	/**
	 * Used both as a pair inside a referrer string (clickTime=<seconds>) and as a download task
	 * extend key that ChannelParams.getClickTime reads.
	 */
	String CLICK_TIME = "clickTime";

	/**
	 * caller package name
	 */
	String CHANNEL_EXTEND_CALLER_PKG = "callerPkg";

	String NOTIFICATION_TYPE = "type";

	String CHANNEL_EXTEND_GLOBALTRACE = "globalTrace";

	/**
	 * thirdPartyPkg
	 */
	String CHANNEL_EXTEND_THIRD_PARTY_PKG = "thirdPartyPkg";

	/**
	 * media package
	 */
	String CHANNEL_EXTEND_MEDIA_PKG = "mediaPkg";

	String CHANNEL_EXTEND_SHARE_IDS = "shareIds";

	/**
	 * installtype
	 */
	String CHANNEL_EXTEND_INSTALLTYPE = "installType";

	String CHANNEL_EXTEND_REFERRER_EX = "referrerEx";

	/**
	 * pkginstall depart channel id
	 */
	String EXTEND_PKG_CHANNEL_ID = "pkgChannelId";

	/**
	 * null string
	 */
	String NULL_STRING = "null";

	/**
	 * hiapp how download source
	 */
	String HIAPP_SELF_DOWNLOAD_SOURCE = "organic";

	String ACTIVE_CHANNEL_KEY_UPDATING_NOTIFICATION = "updatingnotification";

	String ACTIVE_CHANNEL_KEY_DOWNLOADING_NOTIFICATION = "downloadingnotification";

	String ACTIVE_CHANNEL_KEY_BACK_INSTALL_FAIL_NOTIFICATION = "backinstallfailnotification";

	String ACTIVE_CHANNEL_KEY_BACK_INSTALL_SUCCESS_NOTIFICATION = "backinstallsuccessnotification";

	String ACTIVE_CHANNEL_KEY_INSTALL_FAIL_NOTIFICATION = "installfailnotification";

	String ACTIVE_CHANNEL_KEY_AUTO_UPDATED_BATCH_APPS_NOTIFICATION = "auto_updated_batch_apps";

	String ACTIVE_CHANNEL_BATCH_UPDATE_NOTIFICATION = "batchupdatenotification";

	String ACTIVE_CHANNEL_KEY_BACK_WLAN_RESERVE_NOTIFICATION = "backwlanreservenotification";

	String ACTIVE_CHANNEL_KEY_GAME_RESERVE_NOTIFICATION = "gamereservenotification";

	String ACTIVE_CHANNEL_KEY_WISH_NOTIFICATION = "wishnotification";

	String ACTIVE_CHANNEL_KEY_OOBE_START_NOTIFICATION = "startoobenotification";

	String ACTIVE_CHANNEL_KEY_OOBE_LAUNCH_NOTIFICATION = "oobelaunchnotification";

	String ACTIVE_CHANNEL_KEY_UPDATE_NOTIFICATION = "keyupdatenotification";

	String ACTIVE_CHANNEL_KEY_AUTO_UPDATED_KEY_APP_NOTIFICATION = "auto_updated_key_app";

	String ACTIVE_CHANNEL_KEY_UNINSTALL_FASTAPP_NOTIFICATION = "uninstallfastappnotification";

	String ACTIVE_CHANNEL_KEY_ROAMING_NOTIFICATION = "roamingnotification";

	String ACTIVE_CHANNEL_KEY_INSTAOPEN_NOTIFICATION = "instaopennotification";

	/**
	 * Channel id installed by ChannelLifecycleManager on resume when no global channel life is
	 * active, with the app's own package as the third party.
	 */
	String ACTIVE_CHANNEL_BACKGROUND = "background";

	String ACTIVE_CHANNEL_KEY_WEB_INSTALL_NOTIFICATION = "webinstallnotification";

	/**
	 * Extend key whose value "false" (DEEPLINK_PROVIDER_FALSE) makes ChannelParams.correctReferrer
	 * return null.
	 */
	String REFERRER_PROVIDER = "provide";

	String GLOBAL_INSTALL_TYPE_CODE = "globalInstallTypeCode";

	String DEFAULT_DEEPLINK_CALLTYPE = "default";

	String DEPART_SCAN_GUIDE_APP_DETAIL = "depart_scan_guide_app_detail";

	String DEPART_BROWSER_GUIDE_APP_DETAIL = "depart_browser_guide_app_detail";

	String DEEPLINK_PROVIDER_FALSE = "false";

	/**
	 * getDeepLinkOtherSign joins this key and DEEPLINK_OTHER_DOWNLOAD_VALUE as
	 * "deepLinkOther=true"; any non-empty value under this key makes correctReferrer replace a
	 * real referrer with "organic".
	 */
	String DEEPLINK_OTHER_DOWNLOAD_KEY = "deepLinkOther";

	String DEEPLINK_OTHER_DOWNLOAD_VALUE = "true";

	String DIVERSION_CHANNEL_EXTEND_DIVERSION_LEVEL = "CHANNEL_EXTEND_DIVERSION_LEVEL";
}
