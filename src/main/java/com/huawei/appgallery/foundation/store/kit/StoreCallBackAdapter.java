/*
 * Adapts the untyped server callback interface to typed REQUEST/RESPONSE handlers for subclasses.
 * prePostResult forwards to the abstract onResult and notifyResult to the optional onResultUI.
 * Each forwards only after a null check on both beans and an unchecked cast. onProgressUpdate is
 * handed to ServerRequestHelper.
 */
package com.huawei.appgallery.foundation.store.kit;

import androidx.annotation.NonNull;

import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.ServerRequestHelper;

public abstract class StoreCallBackAdapter<REQUEST extends RequestBean, RESPONSE extends ResponseBean> implements IServerCallBack {
   private static final String TAG = "StoreCallBackAdapter";

   @Override
   public void notifyResult(RequestBean request, ResponseBean response) {
      // Both beans must be present; otherwise the hook is skipped and only a warning is logged.
      if (request != null && response != null) {
         try {
            // The cast to the type parameters is erased, so a type mismatch only throws inside the
            // subclass override. That exception is still inside this try, so it is logged instead
            // of propagating.
            this.onResultUI((REQUEST)request, (RESPONSE)response);
         } catch (ClassCastException e) {
            AppLogger.warn("StoreCallBackAdapter", "ClassCastException: " + e.getMessage());
         }

      } else {
         AppLogger.warn("StoreCallBackAdapter", "request or response must not be null.");
      }
   }

   @Override
   public int onProgressUpdate(int serverTaskID, RequestBean request, ResponseBean response) {
      return ServerRequestHelper.performRequest(this, serverTaskID, request, response);
   }

   /**
    * Empty by default, so subclasses override it only when they need the result on the
    * notifyResult path.
    */
   public void onResultUI(@NonNull REQUEST request, @NonNull RESPONSE response) {
   }

   @Override
   public void prePostResult(RequestBean request, ResponseBean response) {
      if (request != null && response != null) {
         try {
            this.onResult((REQUEST)request, (RESPONSE)response);
         } catch (ClassCastException e) {
            AppLogger.warn("StoreCallBackAdapter", "ClassCastException: " + e.getMessage());
         }

      } else {
         AppLogger.warn("StoreCallBackAdapter", "request or response must not be null.");
      }
   }

   /**
    * Required hook reached from prePostResult, which passes non-null arguments only.
    */
   public abstract void onResult(@NonNull REQUEST request, @NonNull RESPONSE response);
}
