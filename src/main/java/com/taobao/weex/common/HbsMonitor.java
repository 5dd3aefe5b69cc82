/*
 * Each public method turns one category of runtime failure into a call to report with its own
 * fixed exception-type string, always passing userCode and errorCode in the same two positions. A
 * method that takes one extra argument routes it to a specific slot (detail, renderErrMsg, message
 * or stackInfo), and every other slot gets null. The methods share no state, so they can be called
 * in any order.
 */
package com.taobao.weex.common;

/**
 * 运行异常监控
 */
public class HbsMonitor {

	/**
	 * 渲染异常监控
	 */
	public static void sendLogSdkRender(String userCode, String errorCode) {
		// Sends only the user and error codes; like most methods here, every optional slot is
		// null.
		report("SDK_RENDER_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * 交互接口异常监控
	 */
	public static void sendLogSdkApi(String userCode, String errorCode, String message) {
		// The message text goes into report's fifth slot, the same one sendLogGameAPI uses.
		report("SDK_API_EXCEPTION", userCode, null, null, message, errorCode, null);
	}

	/**
	 * 基础设施异常监控
	 */
	public static void sendLogSdkInfrastructure(String userCode, String errorCode) {
		report("SDK_INFRASTRUCURE_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * V8引擎执行JS异常监控
	 */
	public static void sendLogV8JsExecute(String userCode, String errorCode, String stackTrace) {
		// The stack trace lands in the detail slot, unlike sendLogJSViewInterface, which passes
		// its stack trace as stackInfo.
		report("V8_JS_EXCUTE_EXCEPTION", userCode, stackTrace, null, null, errorCode, null);
	}

	/**
	 * V8引擎JNI异常监控
	 */
	public static void sendLogV8Jni(String userCode, String errorCode, String jniInfo) {
		// JNI information is carried in the detail slot.
		report("V8_JNI_EXCEPTION", userCode, jniInfo, null, null, errorCode, null);
	}

	/**
	 * JS引擎接口异常监控
	 */
	public static void sendLogJSViewInterface(String userCode, String errorCode, String stackTrace) {
		// Only this method fills the last slot, stackInfo.
		report("JSVIEW_INTERFACE_EXCEPTION", userCode, null, null, null, errorCode, stackTrace);
	}

	/**
	 * JS引擎初始化异常监控
	 */
	public static void sendLogJSViewEngineInitialize(String userCode, String errorCode) {
		report("JSVIEW_INIT_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * JS引擎签名异常监控
	 */
	public static void sendLogJSViewSignature(String userCode, String errorCode) {
		report("JSVIEW_SIGNATURE_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * Native引擎启动异常监控
	 */
	public static void sendLogFrameworkAppStart(String userCode, String errorCode) {
		report("FRAMEWORK_APP_SETUP_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * Native架构服务监控
	 */
	public static void sendLogFrameworkService(String userCode, String errorCode) {
		report("FRAMEWORK_SERVICE_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * Native签名异常监控
	 */
	public static void sendLogFrameworkAppSignature(String userCode, String errorCode) {
		report("FRAMEWORK_APP_SIGNATURE_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * Native架构路由异常监控
	 */
	public static void sendLogFrameworkAppRouter(String userCode, String errorCode) {
		report("FRAMEWORK_ROUTER_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * Native架构快应用包异常监控
	 */
	public static void sendLogFrameworkAppPackage(String userCode, String errorCode) {
		report("FRAMEWORK_APP_PACKAGE_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * 引擎平台异常监控
	 */
	public static void sendLogGamePlatform(String userCode, String errorCode) {
		report("GAME_PLATFORM_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * 引擎JS绑定异常监控
	 */
	public static void sendLogGameJSBindings(String userCode, String errorCode) {
		report("GAME_JS_BINDINGS_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * 引擎JNI异常监控
	 */
	public static void sendLogGameJNI(String userCode, String errorCode) {
		// Takes no JNI detail, unlike sendLogV8Jni, so only the codes are sent.
		report("GAME_JNI_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * 引擎渲染异常监控
	 */
	public static void sendLogGameRender(String userCode, String errorCode) {
		report("GAME_RENDER_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * 游戏资源管理器异常监控
	 */
	public static void sendLogGameAssetsManager(String userCode, String errorCode) {
		report("GAME_ASSETS_MANAGER_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * 游戏源代码异常监控
	 */
	public static void sendLogGameSources(String userCode, String errorCode) {
		report("GAME_SOURCES_EXCEPTION", userCode, null, null, null, errorCode, null);
	}

	/**
	 * Reports a game API failure with type GAME_API_EXCEPTION, carrying the message in the message
	 * slot like sendLogSdkApi.
	 */
	public static void sendLogGameAPI(String userCode, String errorCode, String message) {
		report("GAME_API_EXCEPTION", userCode, null, null, message, errorCode, null);
	}

	/**
	 * Reports a component failure; only this method fills report's renderErrMsg slot, with the
	 * caller's rendering error text.
	 */
	public static void sendLogSdkComponent(String userCode, String errorCode, String renderErrMsg) {
		report("SDK_COMPONENT_EXCEPTION", userCode, null, renderErrMsg, null, errorCode, null);
	}

	// no-op
	private static void report(String exceptionType, String userCode, String detail,
	                           String renderErrMsg, String message, String errorCode,
	                           String stackInfo) {
	}

	/**
	 * 分端异常默认分类
	 */
	public static enum ExceptionType {
		CRASH,
		ANR
	}
}
