/*
 * Holds one set of channel attribution fields plus static helpers that move them between deep-link
 * URIs, download task extend parameters and query strings. getChannelParam reads a URI and fills
 * gaps from the current global params, the third-party id or defaults; getExtendChannelParams
 * serialises a params object back into key=value pairs. For download tasks, filterDownloadExtend
 * clears or defaults referrer data, getAppReferrer picks a referrer through correctReferrer and
 * parseAppReferrer, and getClickTime reads the recorded click time. Throughout, the literal string
 * "null" is treated like an empty value.
 */
package com.huawei.appgallery.channelmanager.api;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.impl.ChannelImpl;
import com.huawei.appgallery.channelmanager.impl.utils.ChannelUtil;
import com.huawei.appgallery.downloadengine.api.SessionDownloadTask;
import com.huawei.appgallery.foundation.intent.SafeUri;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.HttpUtil;
import com.huawei.fastapp.PackageUtils2;
import com.huawei.fastapp.StringUtils;
import com.huawei.secure.android.common.util.SafeString;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ChannelParams {
	private static final String TAG = "ChannelParams";

	public String channelId = null;
	public String referrer = null;
	public String callType = null;
	/**
	 * Starts as the literal "null" rather than Java null, so getExtendChannelParams emits
	 * globalTrace unless the field is cleared.
	 */
	public String globalTrace = ChannelConstant.NULL_STRING;
	public String installType = null;
	public String thirdPartyPkg = null;
	public String mediaPkg = null;
	public String shareIds = null;

	/**
	 * add click time for referrer
	 *
	 * @param referrer referrer
	 * @return new referrer
	 */
	public static String addClickTimeReferrer(String referrer) {
		StringBuilder builder = new StringBuilder();
		// Seconds since the epoch, truncated: 5250 ms gives clickTime=5.
		builder.append(ChannelConstant.CLICK_TIME).append("=").append(System.currentTimeMillis() / 1000);
		if (TextUtils.isEmpty(referrer)) {
			return builder.toString();
		}
		Map<?, ?> maps = HttpUtil.parseQueryParams(referrer);
		// A clickTime already in the referrer keeps the referrer unchanged; otherwise the new pair
		// is prepended, so "a=1" becomes "clickTime=<now>&a=1".
		return TextUtils.isEmpty((String) maps.get(ChannelConstant.CLICK_TIME)) ? builder.append("&").append(referrer).toString()
				: referrer;
	}

	/**
	 * diversion info task correct referrer
	 * <p>
	 * set "organic" if the download came from another deep link.
	 * </p>
	 *
	 * @param referrer task referrer
	 * @param deeplinkOther task deep link other
	 * @param provide task referrer provider flag
	 * @return correct referrer
	 */
	@Nullable
	public static String correctReferrer(String referrer, String deeplinkOther, String provide) {
		String tmpReferrer = referrer;
		// The provider test runs first, so a provider of "false" yields null even when a deep-link
		// marker is present.
		if (ChannelConstant.DEEPLINK_PROVIDER_FALSE.equals(provide)) {
			return null;
		}
		// Only a real referrer (not empty and not "null") on a task marked deepLinkOther is
		// replaced with "organic"; an empty referrer is left as is.
		if (isParamNoNull(referrer) && !TextUtils.isEmpty(deeplinkOther)) {
			ChannelManagerLog.LOG.i(TAG, "other download form deeplink jump!");
			tmpReferrer = "organic";
		}

		// Applies to a passed-in "organic" as well as a substituted one; HomeCountryUtils decides
		// whether it is dropped.
		if ("organic".equals(tmpReferrer) && HomeCountryUtils.shouldDropOrganicReferrer()) {
			return null;
		}
		return tmpReferrer;
	}

	/**
	 * 过滤Downloader提供的下载任务参数
	 *
	 * @param task 待处理的任务
	 */
	public static void filterDownloadExtend(SessionDownloadTask task) {
		// When package info is found the app is installed, so every channel key is cleared, with
		// globalTrace set back to the "null" literal; otherwise only a missing or "null" referrer
		// is defaulted to "organic".
		if (PackageUtils2.getPackageInfoWithFlags(task.getPackageName(), ApplicationWrapper.getInstance().getContext(), 0) != null) {
			task.updateExtend(ChannelConstant.CHANNEL_EXTEND_REFERRER, null);
			task.updateExtend(ChannelConstant.CHANNEL_EXTEND_CHANNELID, null);
			task.updateExtend(ChannelConstant.CHANNEL_EXTEND_CALLTYPE, null);
			task.updateExtend(ChannelConstant.CHANNEL_EXTEND_TRACKID, null);
			task.updateExtend(ChannelConstant.CHANNEL_EXTEND_GLOBALTRACE, ChannelConstant.NULL_STRING);
			task.updateExtend(ChannelConstant.CHANNEL_EXTEND_INSTALLTYPE, null);
		} else {
			String referrer = task.getExtendParamByKey(ChannelConstant.CHANNEL_EXTEND_REFERRER);
			if (TextUtils.isEmpty(referrer) || ChannelConstant.NULL_STRING.equals(referrer)) {
				task.updateExtend(ChannelConstant.CHANNEL_EXTEND_REFERRER, ChannelConstant.HIAPP_SELF_DOWNLOAD_SOURCE);
			}
		}

	}

	/**
	 * 获取应用的自然（应用安装渠道）
	 * <p>
	 * 从任务参数解析获取自然
	 * </p>
	 *
	 * @param task 任务
	 * @param totalPhase 当前任务所处的安装阶段
	 * @return referrer
	 */
	@Nullable
	public static String getAppReferrer(SessionDownloadTask task, int totalPhase) {
		String deeplinkOther = task.getExtendParamByKey(ChannelConstant.DEEPLINK_OTHER_DOWNLOAD_KEY);
		String referrer = correctReferrer(task.getExtendParamByKey(ChannelConstant.CHANNEL_EXTEND_REFERRER), deeplinkOther,
				task.getExtendParamByKey(ChannelConstant.REFERRER_PROVIDER));
		String trackIdReferrer = null;
		// Only phase 1 looks up a trackId from the task's detail id; other phases use the
		// corrected extend referrer alone.
		if (totalPhase == 1) {
			trackIdReferrer = ChannelUtil.getParameter(task.getDetailID(), "trackId", false);
		}
		// The trackId value wins, so in phase 1 with trackId "t1" and referrer "r" the result is
		// "t1".
		return parseAppReferrer(trackIdReferrer, referrer);
	}

	/**
	 * parse app referrer
	 *
	 * @param trackIdReferrer referrer for trackid
	 * @param extentReferrer extentReferrer
	 * @return app referrer
	 */
	@Nullable
	public static String parseAppReferrer(String trackIdReferrer, String extentReferrer) {
		String referrer = null;
		// When both values are empty or "null" the result is null.
		if (isParamNoNull(trackIdReferrer)) {
			referrer = trackIdReferrer;
		} else if (isParamNoNull(extentReferrer)) {
			referrer = extentReferrer;
		}
		return referrer;
	}

	/**
	 * check param null
	 *
	 * @param param param
	 * @return isNoNull
	 */
	public static boolean isParamNoNull(String param) {
		// Case-sensitive here, whereas getChannelParam rejects "null" in any letter case.
		return !TextUtils.isEmpty(param) && !(ChannelConstant.NULL_STRING).equals(param);
	}

	/**
	 * 获取渠道参数
	 *
	 * @param uri activity的intent的data
	 * @param thirdId 第三方Id
	 * @return ChannelParams 返回渠道参数
	 */
	public static ChannelParams getChannelParam(Uri uri, String thirdId) {
		ChannelParams param = new ChannelParams();

		// A null URI yields null fields except globalTrace ("null"); callType stays null rather
		// than "default".
		if (uri == null) {
			return param;
		}
		String referrer = SafeUri.getQueryParameter(uri, ChannelConstant.CHANNEL_EXTEND_REFERRER);
		String channelId = SafeUri.getQueryParameter(uri, ChannelConstant.CHANNEL_EXTEND_CHANNELID);
		String callType = SafeUri.getQueryParameter(uri, ChannelConstant.CHANNEL_EXTEND_CALLTYPE);
		String mediaPkg = SafeUri.getQueryParameter(uri, ChannelConstant.CHANNEL_EXTEND_MEDIA_PKG);
		String shareIds = SafeUri.getQueryParameter(uri, ChannelConstant.CHANNEL_EXTEND_SHARE_IDS);

		if (!TextUtils.isEmpty(referrer) && !referrer.equalsIgnoreCase(ChannelConstant.NULL_STRING)) {
			param.referrer = referrer;
		}

		// Channel id falls back in order: the URI value, then the current global channel id, then
		// thirdId, then null.
		if (!TextUtils.isEmpty(channelId) && !channelId.equalsIgnoreCase(ChannelConstant.NULL_STRING)) {
			param.channelId = channelId;
		} else {
			ChannelParams params = ChannelImpl.getInstance().getChannelParams();
			if (!TextUtils.isEmpty(params.channelId)) {
				param.channelId = params.channelId;
			} else if (!TextUtils.isEmpty(thirdId)) {
				param.channelId = thirdId;
			} else {
				param.channelId = null;
			}
		}

		// A missing or "null" call type, in any letter case, becomes "default".
		if (!TextUtils.isEmpty(callType) && !ChannelConstant.NULL_STRING.equalsIgnoreCase(callType)) {
			param.callType = callType;
		} else {
			param.callType = ChannelConstant.CallType.DEFAULT;
		}

		if (!TextUtils.isEmpty(thirdId)) {
			param.thirdPartyPkg = thirdId;

		}

		if (!TextUtils.isEmpty(mediaPkg)) {
			param.mediaPkg = mediaPkg;
		} else {
			// mediaPkg falls back to thirdId, which may itself be empty or null.
			param.mediaPkg = thirdId;
		}

		if (!TextUtils.isEmpty(shareIds)) {
			param.shareIds = shareIds;
		}

		return param;
	}

	/**
	 * Empty fields are skipped, only referrer is encoded with StringUtils.encodeValue, and
	 * thirdPartyPkg goes under the callerPkg key. A fresh object gives "globalTrace=null" because
	 * of that field's default; null input gives null. Pair order follows HashMap iteration, not
	 * field order.
	 */
	@Nullable
	public static String getExtendChannelParams(ChannelParams params) {
		if (params == null) {
			return null;
		}
		Map<String, String> params1 = new HashMap<>();
		if (!TextUtils.isEmpty(params.referrer)) {
			params1.put(ChannelConstant.CHANNEL_EXTEND_REFERRER, StringUtils.encodeValue(params.referrer));
		}
		if (!TextUtils.isEmpty(params.channelId)) {
			params1.put(ChannelConstant.CHANNEL_EXTEND_CHANNELID, params.channelId);
		}
		if (!TextUtils.isEmpty(params.callType)) {
			params1.put(ChannelConstant.CHANNEL_EXTEND_CALLTYPE, params.callType);
		}
		if (!TextUtils.isEmpty(params.globalTrace)) {
			params1.put(ChannelConstant.CHANNEL_EXTEND_GLOBALTRACE, params.globalTrace);
		}
		if (!TextUtils.isEmpty(params.thirdPartyPkg)) {
			params1.put(ChannelConstant.CHANNEL_EXTEND_CALLER_PKG, params.thirdPartyPkg);
		}
		if (!TextUtils.isEmpty(params.mediaPkg)) {
			params1.put(ChannelConstant.CHANNEL_EXTEND_MEDIA_PKG, params.mediaPkg);
		}
		if (!TextUtils.isEmpty(params.shareIds)) {
			params1.put(ChannelConstant.CHANNEL_EXTEND_SHARE_IDS, params.shareIds);
		}
		if (!TextUtils.isEmpty(params.installType)) {
			params1.put(ChannelConstant.CHANNEL_EXTEND_INSTALLTYPE, params.installType);
		}
		return getParams(params1);
	}

	public static String getDeepLinkOtherSign() {
		StringBuilder sb = new StringBuilder();
		sb.append(ChannelConstant.DEEPLINK_OTHER_DOWNLOAD_KEY).append("=")
				.append(ChannelConstant.DEEPLINK_OTHER_DOWNLOAD_VALUE);
		return sb.toString();
	}

	private static String getParams(Map<String, String> params) {
		// Returns null for a null or empty map.
		if (params != null && params.size() > 0) {
			StringBuilder sb = new StringBuilder();
			params.forEach((k, v) -> sb.append(k).append("=").append(v).append("&"));
			// Drops the '&' appended after the last pair, so "a=1&b=2&" becomes "a=1&b=2".
			return SafeString.substring(sb.toString(), 0, sb.toString().length() - 1);
		}
		return null;
	}

	public static long getClickTime(SessionDownloadTask task) {
		String clickTime = task.getExtendParamByKey(ChannelConstant.CLICK_TIME);
		// Submit time is in milliseconds and is divided to seconds to match clickTime; it is the
		// result when clickTime is missing or not a number, since a failed parse leaves it
		// unchanged.
		long submit = task.getTaskSubmitTime() / 1000;
		try {
			if (!TextUtils.isEmpty(clickTime)) {
				submit = Long.parseLong(clickTime);
			}
		} catch (NumberFormatException e) {
			ChannelManagerLog.LOG.e(TAG, "analyse click time NumberFormatException!");
		}
		return submit;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		ChannelParams params = (ChannelParams) o;
		// mediaPkg is left out of both equals and hashCode, so params differing only in mediaPkg
		// compare equal and hash alike.
		return Objects.equals(callType, params.callType) && Objects.equals(channelId, params.channelId)
				&& Objects.equals(referrer, params.referrer) && Objects.equals(globalTrace, params.globalTrace)
				&& Objects.equals(thirdPartyPkg, params.thirdPartyPkg) && Objects.equals(shareIds, params.shareIds)
				&& Objects.equals(installType, params.installType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(callType, channelId, referrer, globalTrace, thirdPartyPkg, shareIds, installType);
	}
}
