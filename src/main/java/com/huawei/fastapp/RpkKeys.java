/*
 * Defines string key constants as interface fields, which are implicitly public static final. Most
 * values start with "rpk_", but some do not, so each key must be used exactly as written. Every
 * constant has its own value except LOCAL_CERTIFICATE_TIME_ALIAS and LOCAL_CERTIFICATE_TIME, which
 * share one value and therefore name the same entry.
 */
package com.huawei.fastapp;

/**
 * 参数名常量。
 */
public interface RpkKeys {

    /**
     * 加载页面。
     */
    public static final String LOAD_PAGE_URI = "rpk_load_pageuri";

    /**
     * The value keeps the "rpk_" prefix, so plain "launch_mode" would be a different key.
     */
    public static final String LAUNCH_MODE = "rpk_launch_mode";

    public static final String DETAIL_TYPE = "rpk_detail_type";

    public static final String SHOW_DETAIL_URL = "rpk_show_detail_url";

    public static final String EXEMPTION_TYPE = "rpk_exemption_type";

    public static final String DETAIL_INTO_PATH = "rpk_detail_into_path";

    public static final String RESTRICTION_SUPPORT_STATE = "rpk_restriction_support_state";

    public static final String RESTRICTION_TYPE = "rpk_restriction_type";

    /**
     * The suffix is camel-cased, so a lookup must use "rpk_gradeInfo" exactly; "rpk_grade_info"
     * would not match. NONADAPT_TYPE and SPLASH_AD_SLOT_ID mix cases in the same way.
     */
    public static final String GRADE_INFO = "rpk_gradeInfo";

    // 不适配信息key
    public static final String NONADAPT_TYPE = "rpk_nonadaptType";

    /**
     * debug模式。
     */
    public static final String DEBUG_MODE = "debugmode";

    /**
     * 游戏参数名。
     */
    public static final String IS_GAME = "isgame";

    /**
     * This value and the next differ only in their last character and carry no "rpk_" prefix.
     */
    public static final String TAG_ID_L2 = "tag_id_l2";

    public static final String TAG_ID_L3 = "tag_id_l3";

    /**
     * 主进程被打开的时间。
     */
    public static final String MAIN_PROCESS_OPEN_TIME = "rpk_main_process_open_time";

    /**
     * 重新启动参数名。
     */
    public static final String REOPEN = "rpk_reopen";

    /**
     * 加载的league应用ID。
     */
    public static final String LOAD_LEAGUE_APP_ID = "rpk_load_league_app_id";

    /**
     * 状态。
     */
    public static final String STATUS = "rpk_status";

    /**
     * 证书对应的key。
     */
    public static final String LOCAL_CERTIFICATE = "rpk_local_certificate";

    /**
     * 本地缓存路径。
     */
    public static final String LOCAL_CACHE_PATH = "rpk_local_cache_path";

    /**
     * 本地签名。
     */
    public static final String LOCAL_SIGNATURE = "rpk_local_signature";

    /**
     * 本地证书时间。
     */
    public static final String LOCAL_CERTIFICATE_TIME_ALIAS = "rpk_local_certificate_time";

    /**
     * 本地证书时间，与LOCAL_CERTIFICATE_TIME_ALIAS取值相同。
     */
    public static final String LOCAL_CERTIFICATE_TIME = "rpk_local_certificate_time";

    /**
     * 本地详情页ID。
     */
    public static final String LOCAL_DETAIL_ID = "rpk_local_detail_id";

    /**
     * 本地授权。
     */
    public static final String LOCAL_AUTHORIZATION = "rpk_local_authorization";

    /**
     * 本地签名。
     */
    public static final String LOCAL_SIGN = "rpk_local_sign";

    /**
     * 是否需要结束动画。
     */
    public static final String IS_NEED_FINISH_ANIM = "rpk_is_need_finish_anim";

    /**
     * 闪屏广告对应的SlotiD。
     */
    public static final String SPLASH_AD_SLOT_ID = "rpk_splash_ad_slotId";

    /**
     * 版本名。
     */
    public static final String VERSION_NAME = "rpk_version_name";

    /**
     * APP URL。
     */
    public static final String SWAN_APP_URL = "swan_app_url";

    /**
     * 卸载后重启。
     */
    public static final String UNINSTALL_AND_RESTART = "key_uninstall_and_restart";

    /**
     * 搜索关键字。
     */
    public static final String SEARCH_QUICK_KEY = "search_quick_key";

    /**
     * 搜索结果。
     */
    public static final String SEARCH_RESULT_NUM = "search_result_num";

    /**
     * 测试的VersionCode。
     */
    public static final String BETA_VERSION_CODE = "key_beta_versioncode";

    /**
     * 来自H5组件。
     */
    public static final String FROM_H5_COMPONENT = "key_from_h5_component";

    /**
     * 请求信息。
     */
    public static final String JUMP_REQUEST_BEAN = "rpk_jump_request_bean";

    /**
     * 外部包名。
     */
    public static final String CALLER_PACKAGE = "caller_package";

    /**
     * This value has no "rpk_" prefix, unlike most keys here.
     */
    public static final String SUB_CHANNEL = "sub_channel";

    /**
     * 加載路徑。
     */
    public static final String LOAD_PATH = "rpk_load_path";

    /**
     * "start_url" is separate from LOAD_PAGE_URI and LOAD_PATH; the three values share nothing.
     */
    public static final String START_URL = "start_url";

    /**
     * Hash信息。
     */
    public static final String LOAD_HASH = "rpk_load_hash";

    /**
     * This value has no "rpk_" prefix.
     */
    public static final String START_SERVICE_RESULT = "start_service_result";

    /**
     * This is distinct from LOAD_LEAGUE_APP_ID; the two values differ by the "league_" segment.
     */
    public static final String LOAD_APP_ID = "rpk_load_app_id";

    /**
     * This value has no "rpk_" prefix.
     */
    public static final String APP_IS_RUNNING = "app_is_running";

    /**
     * This is distinct from LOAD_SRC_QUICKAPP_PACKAGENAME, which has its own value.
     */
    public static final String LOAD_PACKAGE = "rpk_load_package";

    public static final String IS_SHOW_DIALOG = "rpk_is_show_dialog";

    public static final String LOAD_NAME = "rpk_load_name";

    public static final String LOAD_ICON_URL = "rpk_load_icon_url";

    public static final String LOAD_SOURCE = "rpk_load_source";

    public static final String LOAD_DEEPLINK_SOURCE = "rpk_load_deeplink_source";

    public static final String LOAD_SRC_QUICKAPP_PACKAGENAME = "rpk_load_src_quickapp_packagename";

    public static final String LOAD_TYPE = "rpk_load_type";

    /**
     * "rpk_load_page" is a prefix of LOAD_PAGE_URI's value, but an exact-match lookup treats them
     * as two separate keys.
     */
    public static final String LOAD_PAGE = "rpk_load_page";

    public static final String ACTIVITY_PROCESS = "rpk_activity_process";
}
