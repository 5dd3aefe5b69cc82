package com.huawei.appgallery.agreement.api;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Contract of the agreement module. init receives the AgreementHelper that supplies the host's
 * URLs, protocol versions and strings.
 */
public interface IAgreementManager {

	/**
	 * 初始化函数
	 *
	 * @param context 上下文对象
	 * @param helper  配置项对象
	 */
	void init(Context context, AgreementHelper helper);

	/**
	 * 关闭协议弹框
	 */
	void closeDialogActivity();

	/**
	 * 关闭协议弹框
	 */
	void dismissProtocolDialog(Activity activity);

	/**
	 * 是否需要展示脱敏协议
	 */
	boolean isNeedShowProtocol();

	/**
	 * 重置isNeedShowProtocol标记
	 */
	void resetIsNeedShowProtocol();

	/**
	 * 本地脱敏协议是否被同意
	 */
	boolean isAgreeLoclProtocol();

	/**
	 * Three sign flags are kept: for the device, for the device via OOBE, and for the user. Each
	 * setter takes an address along with the flag. The matching getter takes no argument.
	 */
	void setSignedForDevice(String address, boolean isSigned);

	boolean isSignedForDevice();

	void setSignedForDeviceByOOBE(String address, boolean isSigned);

	boolean isSignedForDeviceByOOBE();

	void setSignedForUser(String address, boolean isSigned);

	boolean isSignedForUser();

	/**
	 * 展示脱敏协议弹框
	 */
	void showProtocolDialog(Activity activity, ProtocolHandler handler);

	/**
	 * 展示脱敏协议弹框
	 *
	 * @param modelForOOBE 是否为OOBE模式
	 */
	void showProtocolDialog(Activity activity, boolean modelForOOBE, ProtocolHandler handler);

	/**
	 * 展示脱敏协议弹框
	 */
	void showProtocolDialog2(Activity activity, ProtocolHandler handler);
	/**
	 * 展示脱敏协议弹框
	 */
	void showProtocolDialog2(Activity activity, boolean modelForOOBE, ProtocolHandler handler);

	/**
	 * 展示脱敏协议的升级通知
	 */
	void showUpgradeDialog(Activity activity, ProtocolHandler handler);

	/**
	 * 检查协议版本
	 */
	void checkOnLineTerm(Activity activity, IAgreementCheckCallback callback, IAgreementUserSignCallback userSignCallback);

	/**
	 * 清除在线签署信息
	 */
	void clearOnlineSign();

	/**
	 * 上报签署结果
	 */
	void reportSignResult(boolean isReportVisitorUite, @Nullable IAgreementReportTaskCallback callback);

	/**
	 * 清除所有的签署信息
	 */
	void clearAllSign(IAgreementReportTaskCallback taskCallback);

	/**
	 * The signing entity (site) of the service country.
	 */
	int getSigningEntity();

	/**
	 * Whether the server supports the associated agreement.
	 */
	boolean isSupportAssociateAgreement();
}
