/*
 * Shared reporting constants: flags for whether OAID must be reported, tags naming where an
 * activation came from, keys for an analytics event and its fields, and string codes for operation
 * types that are passed as oper to operation reports.
 */
package com.huawei.appgallery.distreport.api;

public interface DistReportConstant
{
  int NEEDREPORTOAID_NO = 0;

  int NEEDREPORTOAID_YES = 1;

  String FROM_FOREGROUND = "foreground";

  String FROM_BACK_PRESSED = "back_pressed";

  String FROM_BACKGROUND = "background";

  String FROM_STOP_SERVICE = "stop_service";

  String FROM_LAUNCHER = "desktop";

  String FROM_BUOY_HEAD = "buoy_head";

  String FROM_BUOY_WEBVIEW = "buoy_webview";

  String FROM_PUSH = "push";

  String FROM_30_MINUTES = "thirty_minutes";

  String FROM_TRIRD_API = "thirdapi";

  String EVENT_ID = "action_start_by_type";

  String START_SYPE = "start_type";

  String PAGE_ID = "page_id";

  String USER_AGENT = "user_agent";

  String THIRD_ID = "third_id";

  String SERVICE_TYPE = "service_type";

  /**
   * Operation codes are strings compared by value; LOGIN_OPER is the code that makes
   * OperReportRequest attach a certificate chain.
   */
  String TAB_OPER = "1";

  String DETAIL_COMMENT_OPER = "2";

  String ENTER_GAME = "3";

  String GOOGLE_APP = "4";

  String FAST_APP = "5";

  String DEEPLINK_OPER = "6";

  String OPEN_APP_OPER = "7";

  String SHARE_OPER = "8";

  String LOGIN_OPER = "9";

  String VIDEO_PLAY_OPER = "10";

  String RATATOR_SEARCH_OPER = "11";

  String AUTO_COMPLETE_SEARCH_OPER = "12";

  String HOT_WORD_SEARCH_OPER = "13";

  String ESSENTIAL_APP_OPER = "14";

  String CLICK_ENTRANCE_OPER = "16";

  String ACTIVITY_OPEN_APP_OPER = "17";

  String WAP_EXIT_OPER = "18";

  String CREATE_SHORTCUT_OPER = "19";
}
