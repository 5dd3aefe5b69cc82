/*
 * Counts started-minus-stopped activities through an ActivityLifecycleCallbacks registered on the
 * Application and uses the count to drive channel state. Starting an activity increments the count
 * and asks DiversionInfoUtil to check its lifecycle; resuming one installs a "background" channel
 * with the app's own package when no global channel life is active; stopping the last started
 * activity outside an AGD distribution marks diversion time and resets the channel params. init
 * must run before counting begins and registers the callback only once; release unregisters it so
 * a later init can register a fresh one.
 */
package com.huawei.appgallery.channelmanager.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.impl.ChannelImpl;
import com.huawei.appgallery.channelmanager.impl.diversion.DiversionInfoUtil;
import com.huawei.appgallery.channelmanager.impl.utils.ChannelUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

public final class ChannelLifecycleManager {
	private static final String TAG = "ChannelLifecycleManager";

	/**
	 * Compared with the activity's exact runtime class name, so a subclass of this activity does
	 * not match.
	 */
	private static final String MARKET_ACTIVITY_NAME = "com.huawei.appmarket.MarketActivity";

	private static final ChannelLifecycleManager INSTANCE = new ChannelLifecycleManager();

	private Application.ActivityLifecycleCallbacks mLifecycleCallbacks = null;

	/**
	 * Started minus stopped activities; above zero means foreground. release leaves it unchanged.
	 */
	private int mRunningActivityCount = 0;

	private ChannelLifecycleManager() {
	}

	public static ChannelLifecycleManager getInstance() {
		return INSTANCE;
	}

	private boolean isAppForeground() {
		return mRunningActivityCount > 0;
	}

	private boolean isMarketActivity(Activity activity) {
		if (activity == null) {
			return false;
		}
		return TextUtils.equals(MARKET_ACTIVITY_NAME, activity.getClass().getName());
	}

	public void init(Application application) {
		if (application == null) {
			ChannelManagerLog.LOG.w(TAG, "can not init. because application is null");
			return;
		}
		// Guard keeps repeated init calls from registering a second callback, which would count
		// each start and stop twice.
		if (mLifecycleCallbacks == null) {
			mLifecycleCallbacks = new LifecycleCallBack();
			application.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
		}
	}

	public void release(Application app) {
		if (app == null) {
			ChannelManagerLog.LOG.e(TAG, "release error:the param app is null");
			return;
		}

		if (mLifecycleCallbacks != null) {
			app.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
			mLifecycleCallbacks = null;
		}
	}

	/**
	 * LifecycleCallBack
	 */
	public static class LifecycleCallBack implements Application.ActivityLifecycleCallbacks {
		private LifecycleCallBack() {
		}

		@Override
		public void onActivityCreated (@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(@NonNull Activity activity) {
			getInstance().mRunningActivityCount++;
			DiversionInfoUtil.checkDiversionLifeCycle();
		}

		@Override
		public void onActivityResumed(@NonNull Activity activity) {
			// Checked on every resume, so once global channel life ends the next resumed activity
			// replaces the channel params with background ones.
			if (!IChannel.isGlobalChannelLife()) {
				ChannelParams param = new ChannelParams();
				param.channelId = ChannelConstant.ACTIVE_CHANNEL_BACKGROUND;
				param.thirdPartyPkg = ApplicationWrapper.getInstance().getContext().getPackageName();
				IChannel.setChannelParams(param);
			}
		}

		@Override
		public void onActivityPaused(@NonNull Activity activity) {
		}

		@Override
		public void onActivityStopped(@NonNull Activity activity) {
			// Decremented before the foreground test, so stopping the last activity sees 0: one
			// activity started (1) then stopped (0) triggers the reset unless the current call
			// type and install type mark an AGD distribution.
			getInstance().mRunningActivityCount--;
			if (!getInstance().isAppForeground()
					&& !ChannelUtil.isAgdDist(IChannel.getChannelParams().callType,
					IChannel.getChannelParams().installType, activity)) {
				DiversionInfoUtil.markTime();
				ChannelImpl.getInstance().resetChannelParams();
				ChannelManagerLog.LOG.i(TAG, "Diversion lifecycle mark time start");
			}
		}

		@Override
		public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

		}

		@Override
		public void onActivityDestroyed(@NonNull Activity activity) {
			boolean isMarket = getInstance().isMarketActivity(activity);
			// The diversion-page flag is cleared only when the destroyed activity is exactly
			// MarketActivity and no activity remains started.
			if (activity != null && isMarket && getInstance().mRunningActivityCount == 0) {
				DiversionInfoUtil.setIsEnterDiversionPage(false);
			}
		}
	}
}
