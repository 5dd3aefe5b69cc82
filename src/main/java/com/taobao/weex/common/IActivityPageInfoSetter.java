/*
 * Reads a page's name, path, component, router URI and action, query JSON and orientation, and
 * sets its status bar color or title or finishes the page.
 */
package com.taobao.weex.common;

import com.alibaba.fastjson.JSONObject;

public interface IActivityPageInfoSetter {

	String getPageName();

	String getPagePath();

	String getComponent();

	String getPageRouterUri();

	String getPageRouterAction();

	JSONObject getPageQuery();

	boolean setStatusBar(String colorStr);

	String getScreenOrientation();

	boolean setNavBarTitle(String title);

	boolean finishPage();
}
