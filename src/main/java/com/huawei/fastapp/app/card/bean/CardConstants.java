/*
 * Groups shared string keys and integer values for cards: tab names, bundle-style keys, small
 * numbers, result codes, image-color action keys, trace keys and click event ids. As interface
 * fields, all of them are implicitly public static final compile-time constants, and the nested
 * interfaces only act as namespaces for related keys.
 */
package com.huawei.fastapp.app.card.bean;

public interface CardConstants {
    int SPAN_COUNT_TWO = 2;
    int COLUMN_COUNT_TWO = 2;
    int COLUMN_COUNT_THREE = 3;

    String TAB_INTRODUCE = "introduce";
    String TAB_COMMENT = "comment";
    String TAB_RECOMMEND = "recommend";

    /**
     * Holds the same value as ClickTraceConstants.CLICK_VALUE, so comparing against either gives
     * the same result.
     */
    String EVENT_CLICK = "click";
    String COLUMN_TABS_KEY = "columnTabs";

    String ACTIONBAR_NAME_KEY = "ACTIONBAR_NAME";
    String APP_ID_KEY = "APPID";
    String COMMENT_BEAN_KEY = "COMMENT_BEAN";
    String PACKAGE_KEY = "PACKAGE";
    String URI_KEY = "URI";
    String ANALYTIC_ID_KEY = "ANALYTIC_ID";
    String COMMENT_COUNT_KEY = "COMMENT_COUNT";
    String HEAD_BEAN_KEY = "HEAD_BEAN";
    String BOTTOM_BEAN_KEY = "BOTTOM_BEAN";

    int VALUE_ONE = 1;
    int VALUE_ZERO = 0;
    /**
     * FLAG_FALSE and FLAG_TRUE equal VALUE_ZERO and VALUE_ONE; the separate names only mark flag
     * use apart from numeric use.
     */
    int FLAG_FALSE = 0;
    int FLAG_TRUE = 1;
    int VALUE_TWO = 2;
    int VALUE_THREE = 3;
    int VALUE_FOUR = 4;
    int VALUE_FIVE = 5;

    int LIMIT_200 = 200;

    String COMMENT_ID_KEY = "commentID";
    String USER_NAME_KEY = "userName";
    String APPROVED_KEY = "approved";
    String POSITION_KEY = "position";
    String TIMESTAMP_KEY = "timestamp";
    String VERSION_KEY = "version";
    int FIRST_PAGE_NUM = 12;

    /**
     * Nested constants are reached through the outer name, for example
     * CardConstants.ResultCodes.CODE_1000, and are equally static and final.
     */
    interface ResultCodes {
        int CODE_1000 = 1000;
        int CODE_1001 = 1001;
        int CODE_1002 = 1002;
    }

    interface ImageColorAction {
        String ACTION_GET_MAIN_COLOR = "com.huawei.appmarket.action.GetImageMainColor";
        String MAIN_HEIGHT_KEY = "main_image_height";
        String MAIN_COLOR_KEY = "main_image_color";
    }

    interface ClickTraceConstants {
        String TRACE_ID = "091101";
        String ACTION_KEY = "action";
        String CLICK_VALUE = "click";
    }

    interface TraceKeys {
        String TRACE_KEY = "trace";
        String LAYOUT_ID_KEY = "layoutid";
        String DETAIL_ID_KEY = "detailid";
        String APP_ID_TRACE_KEY = "appid";
        String SERVICE_TYPE_KEY = "service_type";
        String TAB_ID_KEY = "tabid";
        String HOMEPAGE_TAB_ID_KEY = "homepagetabid";
        String TITLE_KEY = "title";
        // 与 LAYOUT_ID_KEY 取值相同
        String LAYOUT_ID_ALT_KEY = "layoutid";
        /**
         * Holds the same value as ClickTraceConstants.ACTION_KEY.
         */
        String ACTION_TRACE_KEY = "action";
        String URL_KEY = "url";
    }

    interface ClickEventIds {
        String INSTALL_BTN_CLICK = "detail_installbtn_click";
        String SHARE_BTN_CLICK = "sharebtn_click";
        String UPDATE_INTRO_CLICK = "detail_updateintro_click";
        String SUBTAB_CLICK = "subtab_click";

        String EVENT_ID_091201 = "091201";
        String EVENT_ID_091202 = "091202";
    }
}
