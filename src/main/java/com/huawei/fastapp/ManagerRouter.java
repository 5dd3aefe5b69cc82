package com.huawei.fastapp;

import android.content.Context;
import android.content.Intent;

/**
 * The manager router hook (FastAppConfig.setIManagerRouter): AppDetailNavigator.getDetailIntent asks it for the
 * detail screen of an installed app; while no host sets one, there is no such intent.
 */
public interface ManagerRouter {
    Intent createDetailIntent(Context context, InstalledAppItem item);
}
