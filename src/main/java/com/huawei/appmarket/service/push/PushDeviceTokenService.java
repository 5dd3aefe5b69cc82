/*
 * Starts an asynchronous push token request when no successful registration is stored, and passes
 * a delivered token to the handler registered under type "15" in PushMessageCenter.
 * reportPushToken checks, in order, for a context, the push setting and an active network, then
 * reads the "is_register_succeed" flag from the "PluginInfo" preferences. uploadDeviceToken is the
 * path a token takes afterwards, and it does nothing when no handler is registered for that type.
 */
package com.huawei.appmarket.service.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.fastapp.AppLogger;
import com.huawei.appmarket.sdk.foundation.utils.net.NetworkUtil;
import com.huawei.appmarket.service.push.token.PushTokenManager;
import com.huawei.appmarket.support.settings.SettingsManager;

/**
 * 推送token服务：未注册成功时重新获取token，并上报token
 */
public class PushDeviceTokenService {

	private static final String TAG = "PushDeviceTokenService";
	
	public static void reportPushToken(Context context) {
		if (context == null) {
			AppLogger.debug(TAG, "context == null");
			return;
		}
		if (!SettingsManager.getInstance().isPushSmsEnabled()) {
			AppLogger.debug(TAG, "push sms flag is false");
			return;
		}
		if (!NetworkUtil.hasActiveNetwork(context)) {
			AppLogger.debug(TAG, "no active net work, skip push token report");
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("PluginInfo", Context.MODE_PRIVATE);
		// A missing flag reads as false, so a first run always requests a token.
		boolean isRegisterSucceed = sp.getBoolean("is_register_succeed", false);
		if (!isRegisterSucceed) {
			AppLogger.info(TAG, "Start get push token use getTokenAsyn.");
			new PushDeviceTokenService().requestToken();
		}
	}
	
	/**
	 * 请求token
	 */
	public void requestToken() {
		PushTokenManager.getTokenAsync();
	}
	
	/**
	 * 上报token
	 * @param context
	 * @param token
	 */
	public void uploadDeviceToken(Context context, String token) {
		AppLogger.debug(TAG, "uploadDeviceToken");
		notifyTokenHandler(context, token);
	}
	
	/**
	 * 交给类型"15"的handler处理token
	 * @param context
	 * @param token
	 */
	private void notifyTokenHandler(final Context context, final String token) {
		// Each lookup creates a new handler instance. The cast assumes type "15" is registered
		// with a handler that takes a String.
		PushHandler<String> handler = (PushHandler<String>) PushMessageCenter.getInstance().getHandler("15");
		if (handler != null) {
			handler.handle(context, token);
		}
	}
}
