/*
 * Static pass-throughs to DeviceInfo's phone info and auth token.
 */
package com.baidu.mapcomplatform.comapi.util;

public class SyncSysInfo
{

	public static String getPhoneInfo(){
		return DeviceInfo.getPhoneInfo();
	}
	
	public static String getAuthToken()
	{
		return DeviceInfo.authToken;
	}
}
