/*
 * Posts a notification built from an untyped object and cancels one by integer id, each within a
 * given Context.
 */
package com.taobao.weex.common;

import android.content.Context;

public interface INotificationBarSetter {
	boolean sendNotificationBar(Object notificationObj, Context context);

	void cancelNotification(int notifyId, Context context);
}
