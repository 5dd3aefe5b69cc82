/*
 * Stores a per-package "do not ask again" flag for the notification permission guide in the
 * PreferencesStore file "FastAppPrefs". The key is a fixed prefix followed by the package name.
 * The Compat methods behave the same as the plain ones. shouldRequestPermission decides whether to
 * ask again, based on the time of the last recorded request and an exemption switch.
 */
package com.huawei.fastapp;

import android.content.Context;

public class NotificationPermissionHelper
{
      public static final String TAG = "ge5";
    public static final int TYPE_FIRST_REQUEST = 1;

               public static final int TYPE_REPEAT_REQUEST = 2;

                  /**
                   * For package "com.example.app" the key is
                   * "key_guide_notification_permission_no_ask_com.example.app"; noAsk is passed as
                   * getBoolean's default.
                   */
                  public static boolean readNoAskFlag(Context context, String packageName, boolean noAsk)
               {
                  return new PreferencesStore(context, "FastAppPrefs")
                        .getBoolean("key_guide_notification_permission_no_ask_" + packageName, noAsk);
               }

    public static boolean readNoAskFlagCompat(Context context, String packageName, boolean value) {
                  return new PreferencesStore(context, "FastAppPrefs").getBoolean("key_guide_notification_permission_no_ask_" + packageName, value);
               }

    /**
     * A new store object is created on each call; nothing is cached in this class.
     */
    public static void saveNoAskFlag(Context context, String packageName, boolean noAsk) {
                  new PreferencesStore(context, "FastAppPrefs").putBoolean("key_guide_notification_permission_no_ask_" + packageName, noAsk);
               }

    public static void saveNoAskFlagCompat(Context context, String packageName, boolean value) {
                  new PreferencesStore(context, "FastAppPrefs").putBoolean("key_guide_notification_permission_no_ask_" + packageName, value);
               }

    public static boolean shouldRequestPermission(int requestType) {
                  boolean shouldPrompt = true;
                  long lastRequestTime = 0L;
                  // Type 1 reads the shell permission time and type 2 the dynamic one; any other
                  // type returns true at once.
                  if (requestType == 1) {
                      lastRequestTime = PermissionTimeStore.getShellPermissionTime("NOTIFYCATION");
                  } else {
                      if (requestType != 2)
                             return shouldPrompt;
                      lastRequestTime = PermissionTimeStore.getDynamicPermissionTime("NOTIFYCATION");
                  }
                  long currentTime = System.currentTimeMillis();

                  StringBuilder message = new StringBuilder().append("shouldRequestPermission currentTime ").append(currentTime)
                         .append(" lastCheckTime ").append(lastRequestTime).append(" permission: ").append("NOTIFYCATION");
                  // ask again unless the last request was within two days and the exemption applies
                  return (lastRequestTime == 0L) || (currentTime - lastRequestTime > 172800000L) || (!PermissionUtils3.isExemptionEnabled());
               }
}
