/*
 * Sends the four privileged credential operations through the base service. Each send method logs,
 * serializes the parameter map to JSON and wraps it, with authentication required, in the
 * ApiRequest subclass that matches the reply type. It then passes the request to doWrite and
 * attaches the caller's success and failure listeners to the returned task. The listeners
 * therefore run only once the task completes, and this class adds no fields of its own.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hms.support.log.HMSLog;

import java.util.List;
import java.util.Map;

public class PrivilegedHmsService
  extends BaseHmsService
{

  public void sendDeleteCredential(Map<String, Object> params,OnSuccessListener<Void> successListener,OnFailureListener failureListener)
  {
    
    HMSLog.i("PrivilegedHmsService", "Begin delete credential privileged.");
    // The client id selects the remote operation and must fit the result parser used, here the
    // no-payload VoidRequestCall.
    String clientId = "keyring.deleteCredentialPrivileged";
    String jsonParams = JsonUtils.toJson(params);
    boolean needAuth = true;
    ApiRequest<Void> requestCall = new VoidRequestCall(this.getContext(),clientId,jsonParams,needAuth);
    doWrite(requestCall)
        .addOnSuccessListener(successListener)
        .addOnFailureListener(failureListener);
  }

  public void sendFindCredential(Map<String, Object> params,OnSuccessListener<List<PrivilegedCredential>> successListener,OnFailureListener failureListener)
  {
    
    HMSLog.i("PrivilegedHmsService", "Begin find credential privileged.");
    String clientId = "keyring.findCredentialPrivileged";
    String jsonParams = JsonUtils.toJson(params);
    boolean needAuth = true;
    // FindCredentialCall parses the reply as a credential array, matching the list type of the
    // success listener.
    ApiRequest<List<PrivilegedCredential>> requestCall = new FindCredentialCall(this.getContext(),clientId,jsonParams,needAuth);
    doWrite(requestCall)
        .addOnSuccessListener(successListener)
        .addOnFailureListener(failureListener);
  }
 

  public void sendGetCredential(Map<String, Object> params,OnSuccessListener<PrivilegedCredential> successListener,OnFailureListener failureListener)
  {
    
    HMSLog.i("PrivilegedHmsService", "Begin get credential.");
    String clientId = "keyring.getCredentialPrivileged";
    String jsonParams = JsonUtils.toJson(params);
    boolean needAuth = true;
    ApiRequest<PrivilegedCredential> requestCall = new GetCredentialCall(this.getContext(),clientId,jsonParams,needAuth);
    doWrite(requestCall)
        .addOnSuccessListener(successListener)
        .addOnFailureListener(failureListener);
  }

  public void sendSaveCredential(Map<String, Object> params,OnSuccessListener<Void> successListener,OnFailureListener failureListener)
  {
    
    HMSLog.i("PrivilegedHmsService", "Begin save credential privileged.");
    String clientId = "keyring.saveCredentialPrivileged";
    String jsonParams = JsonUtils.toJson(params);
    boolean needAuth = true;
    // Save shares VoidRequestCall with delete, since neither returns data.
    ApiRequest<Void> requestCall = new VoidRequestCall(this.getContext(),clientId,jsonParams,needAuth);
    doWrite(requestCall)
        .addOnSuccessListener(successListener)
        .addOnFailureListener(failureListener);
  }


  /**
   * Activity variant, which the client chooses when it is given an Activity; any other context
   * uses the Context constructor.
   */
  public PrivilegedHmsService(Activity activity) {
        super(activity);
    }

    public PrivilegedHmsService(Context appCtx) {
        super(appCtx);
    }
}
