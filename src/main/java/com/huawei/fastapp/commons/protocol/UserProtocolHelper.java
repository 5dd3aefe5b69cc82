/*
 * Forwards user-protocol results to a single static callback. setDelegate replaces any earlier
 * delegate, and passing null turns forwarding off. forward silently does nothing until a delegate
 * is set.
 */
package com.huawei.fastapp.commons.protocol;

import android.content.Context;

import com.huawei.fastapp.commons.ResultCallback2;

public class UserProtocolHelper
{
    private static final String PROTOCOL_NAME = "UserProtocol";

    private static ResultCallback2 delegate = null;

    public static void setDelegate(ResultCallback2 resultCallback2)
    {
        delegate = resultCallback2;
    }

    public static void forward(Context context,String pkgName,int errorCode,String message)
    {
        if(null != delegate)
        {
            delegate.onFinish(context, pkgName, errorCode, message);
        }
    }
}
