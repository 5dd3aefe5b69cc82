/*
 * Turns the completion of a Void authorization-cancel task into an AuthResult for the stored
 * callback, reporting success or failure. When the failure is an ApiException, its status code is
 * carried along as the error code.
 */
package com.huawei.ascf.framework.capability.hmsservices;

import com.huawei.ascf.common.entity.IResult;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

class AscfAccountService$5 implements OnCompleteListener<Void> {
  IResult callback;
  
  @Override
  public void onComplete(Task<Void> task) {
    if (task.isSuccessful()) {
      AscfTrace.i("AscfAccountService", "cancelAuthorization onSuccess");
      BaseServiceResult authResult = new AuthResult();
      authResult.setSuccess(true);
      this.callback.onResult(authResult);
      return;
    } 
    // ApiException failures carry their status code to the callback.
    Exception exception = task.getException();
    if (exception instanceof ApiException) {
      int statusCode = ((ApiException)exception).getStatusCode();
      AscfTrace.i("AscfAccountService", "cancelAuthorization onFailure: " + statusCode);
      BaseServiceResult authResult = new AuthResult();
      authResult.setSuccess(false);
      authResult.setErrorCode(statusCode);
      this.callback.onResult(authResult);
    } else {
      AscfTrace.i("AscfAccountService", "cancelAuthorization onFailure");
      BaseServiceResult authResult = new AuthResult();
      authResult.setSuccess(false);
      this.callback.onResult(authResult);
    }
  }
}
