/*
 * Starts and stops a notification service for a quick app and shows or hides a permission guide on
 * the current Activity. sendNotificationBar starts a PermissionCheckTask for the package name. The
 * task's boolean result reaches startNotificationService, which reads the title, text, package and
 * request id from the JSON. It then updates the guide bar and starts the service class that
 * resolveServiceClass picks for the request id. The cancel methods stop the class that
 * resolveServiceClass picks for the id they are given. The static singleton, guide helper and
 * process-to-service map are built once in the static block. controller holds the single guide
 * dialog that is currently shown.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.api.module.notification.BaseNotificationService;
import com.huawei.fastapp.api.module.notification.LocationNotificationService;
import com.huawei.fastapp.api.module.notification.NotificationService0;
import com.huawei.fastapp.api.module.notification.NotificationService1;
import com.huawei.fastapp.api.module.notification.NotificationService2;
import com.huawei.fastapp.api.module.notification.NotificationService3;
import com.huawei.fastapp.api.module.notification.NotificationService4;
import com.huawei.fastapp.api.module.notification.NotificationService5;
import com.huawei.fastapp.api.module.notification.NotificationServiceH5;
import com.huawei.quickapp.framework.common.INotificationBarSetter;

import java.util.HashMap;
import java.util.Map;

public class NotificationBarSetterAdapter
      implements INotificationBarSetter
{
   public static final String TAG = "NotificationBarSetterAdapter";

   public static NotificationBarSetterAdapter INSTANCE = null;

   /**
    * Maps a process name to its notification service class; it is consulted only for request id
    * 1025.
    */
   public static final Map<String, Class<?>> SERVICE_MAP = new HashMap<>();

   public static NotificationGuideHelper helper = null;

   /**
    * Created once by updateBar and reused on later calls; released and cleared only by dismissBar.
    */
   public PermissionGuideDialog controller = null;

   public static final String KEY_CONTENT_TITLE = "contentTitle";

   public static final String KEY_CONTENT_TEXT = "contentText";

   public static final String KEY_PKG_NAME = "pkgName";

   public static final String KEY_REQ_ID = "reqID";

   static
   {
      INSTANCE = new NotificationBarSetterAdapter();
      helper = new NotificationGuideHelper();
      SERVICE_MAP.put(ProcessUtils.LAUNCHER_PACKAGE_0, NotificationService0.class);
      SERVICE_MAP.put(ProcessUtils.LAUNCHER_PACKAGE_1, NotificationService1.class);
      SERVICE_MAP.put(ProcessUtils.LAUNCHER_PACKAGE_2, NotificationService2.class);
      SERVICE_MAP.put(ProcessUtils.LAUNCHER_PACKAGE_3, NotificationService3.class);
      SERVICE_MAP.put(ProcessUtils.LAUNCHER_PACKAGE_4, NotificationService4.class);
      SERVICE_MAP.put(ProcessUtils.LAUNCHER_PACKAGE_5, NotificationService5.class);
      SERVICE_MAP.put(ProcessUtils.H5_PACKAGE, NotificationServiceH5.class);
   }

   public static NotificationBarSetterAdapter getInstance()
   {
      return INSTANCE;
   }

   public final void updateBar(Context context)
   {
      // Non-Activity contexts leave any shown guide unchanged, because the guide is created on an
      // Activity.
      if (!(context instanceof Activity) || helper == null)
      {
         return;
      }
      // When the helper says no guide is needed, any guide already shown is released.
      if (!helper.shouldShowGuide(context))
      {
         dismissBar();
         return;
      }
      if (controller == null)
      {
         controller = helper.createGuide((Activity)context);
      }
      // The null check covers createGuide returning null, in which case nothing is shown.
      if (controller != null)
      {
         controller.show();
      }
   }

   public final void dismissBar()
   {
      if (controller != null)
      {
         controller.release();
         controller = null;
      }
   }

   public void cancelNotification(int sequence, Context context)
   {
      // Unlike cancelNotificationKeepDialog, this also releases the guide dialog.
      context.stopService(new Intent(context, resolveServiceClass(context, sequence)));
      dismissBar();
   }

   public void cancelNotificationKeepDialog(int requestID, Context context)
   {
      context.stopService(new Intent(context, resolveServiceClass(context, requestID)));
   }

   /**
    * Example: 769 gives LocationNotificationService; 1025 in process LAUNCHER_PACKAGE_2 gives
    * NotificationService2; any other id gives BaseNotificationService. For 1025 the result is null
    * when the current process name is not a key in SERVICE_MAP.
    */
   public final Class<?> resolveServiceClass(Context context, int sequence)
   {
      if (sequence == 769)
         return LocationNotificationService.class;

      if (sequence == 1025) {
         String currentProcessName = ProcessUtils.getCurrentProcessName(context.getApplicationContext());
         return SERVICE_MAP.get(currentProcessName);
      }
      return BaseNotificationService.class;
   }

   public final void startNotificationService(JSONObject jsonObject, Context context, boolean hasPermission)
   {
      // When the permission check fails, nothing is shown and no service starts.
      if (hasPermission)
      {
         String contentTitle = "";
         String contentText = "";
         String pkgName = "";
         // If one read below throws JSONException, earlier fields keep what was read and later
         // ones keep these defaults. For example, a bad reqID leaves 0, which selects
         // BaseNotificationService.
         int reqId = 0;

         try
         {
            contentTitle = jsonObject.getString("contentTitle");
            contentText = jsonObject.getString("contentText");
            pkgName = jsonObject.getString("pkgName");
            reqId = jsonObject.getIntValue("reqID");
         }
         catch (JSONException jsonException)
         {
            // keep the values read so far
         }
         // The guide is updated before the service starts, and only when the context is an
         // Activity.
         updateBar(context);
         Intent intent = new Intent(context, resolveServiceClass(context, reqId));
         intent.putExtra("contentTitle", contentTitle);
         intent.putExtra("contentText", contentText);
         intent.putExtra("pkgName", pkgName);
         intent.putExtra("reqID", reqId);
         // From Android 8.0 a service that may be started from the background must use
         // startForegroundService, and the service must then call startForeground promptly.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            context.startForegroundService(intent);
         else
            context.startService(intent);
      }
   }

   public boolean sendNotificationBar(Object param, Context context)
   {
      // Non-JSON input is rejected without starting any task.
      if (!(param instanceof JSONObject))
         return false;

      JSONObject params = (JSONObject)param;
      AsyncTask<String, Integer, Boolean> task =
            new PermissionCheckTask(context, shouldStart -> startNotificationService(params, context, shouldStart));
      task.execute(new String[] { params.getString("pkgName") });
      // true is returned as soon as the task is queued, before the permission result or the
      // service start.
      return true;
   }
}
