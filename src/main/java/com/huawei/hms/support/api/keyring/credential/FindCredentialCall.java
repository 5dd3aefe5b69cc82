/*
 * Request call for the find operation that turns the reply JSON into a list of credentials.
 */
package com.huawei.hms.support.api.keyring.credential;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class FindCredentialCall
  extends ApiRequest<List<PrivilegedCredential>>
{

  public FindCredentialCall(Context context,String clientId,String reqData,boolean needAuth)
  {
    super(context,clientId,reqData,needAuth);
  }

  @Override
  public List<PrivilegedCredential> parseResult(String result, int resultCode, String errorReason)
  {
    // Arrays.asList returns a fixed-size view of the parsed array; resultCode and errorReason are
    // ignored here.
    return Arrays.asList((PrivilegedCredential[])JsonUtils.fromJson(result, PrivilegedCredential[].class));
  }
}
