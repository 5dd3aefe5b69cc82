/*
 * Request call for operations with no payload, used by save and delete; parseResult always returns
 * null whatever the reply holds.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

final class VoidRequestCall
  extends ApiRequest<Void>
{
  public VoidRequestCall(Context context,String clientId,String reqData,boolean needAuth)
  {
    super(context,clientId,reqData,needAuth);
  }
  
  
  @Override
  public Void parseResult(String result, int resultCode, String errorReason)
  {
    return null;
  }
}
