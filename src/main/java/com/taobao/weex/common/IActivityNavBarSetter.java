/*
 * Declares the page-stack and navigation-bar operations that an activity exposes: pushing, popping
 * and finishing pages, setting the bar's title, items and status bar, and reading page and router
 * details.
 */
package com.taobao.weex.common;

import com.alibaba.fastjson.JSONObject;

public interface IActivityNavBarSetter {
  boolean setNavBarTitle(String title);

  boolean setNavBarLeftItem(String jsonItem);

  boolean setNavBarMoreItem(String jsonItem);

  String getComponent();

  boolean push(String url, boolean animated);

  String getPageName();

  boolean pop(String result);

  /**
   * Returns the pages as an array of JSON objects.
   */
  JSONObject[] getAllPages();

  JSONObject getPageQuery();

  boolean finish();

  boolean setNavBarRightItem(String jsonItem);

  boolean clearNavBarMoreItem(String func);

  boolean clearNavBarRightItem(String func);

  boolean clearNavBarLeftItem(String func);

  String getPageRouterAction();

  String getPageRouterUri();

  String getPagePath();

  boolean setStatusBar(String statusBar);

  String getScreenOrientation();

  boolean exitFullScreen();
}
