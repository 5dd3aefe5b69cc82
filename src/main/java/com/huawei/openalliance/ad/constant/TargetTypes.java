/*
 * Holds distinct target type strings; values mix lowercase such as quickapp and appmarket with
 * camelCase such as harmonyApp and arDetail, so matching must use the exact case shown.
 */
package com.huawei.openalliance.ad.constant;

public interface TargetTypes {
	String HarmonyAppType = "harmonyApp"; // 鸿蒙应用
	String AppType = "app"; // 应用
	String WebType = "web";  // 网页
	String QuickAppType = "quickapp"; // 快应用
	String RestoreType = "restore";
	String AppMarketType = "appmarket"; // 应用市场
	String AppMiniMarketType = "appminimarket";
	String DownloadType = "download"; // 下载
	String HarmonyServiceType = "harmonyService";
	String ArDetailType = "arDetail";
	String JssdkInterfaceType = "jssdkinterface";
	String AdContentInterfaceType = "adcontentinterface";
}
