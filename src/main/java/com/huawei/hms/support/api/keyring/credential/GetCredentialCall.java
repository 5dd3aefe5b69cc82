/*
 * Request call for the get operation: parseResult decodes the reply JSON into one
 * PrivilegedCredential and ignores the result code and error reason.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

public class GetCredentialCall
  extends ApiRequest<PrivilegedCredential>
{
  
  public GetCredentialCall(Context context,String clientId,String reqData,boolean needAuth)
  {
    super(context,clientId,reqData,needAuth);
  }
  
  
  @Override
  public PrivilegedCredential parseResult(String result, int resultCode, String errorReason)
  {
    return JsonUtils.fromJson(result, PrivilegedCredential.class);
  }
}
