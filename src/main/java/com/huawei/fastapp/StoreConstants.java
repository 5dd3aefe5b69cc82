package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

/**
 * Constants related to App Store, such as url, server address and key name
 *
 */
public interface StoreConstants {
    /**
     * The text that represent Ellipsis
     */
    public final static String ELLIPSIS_TEXT = "...";

    public final static int DEFAULT_PAGE_SIZE = 25;

    /**
     * The flag of states
     */
    public final static int FLAG_ENABLED = 1;

    public final static int FLAG_DISABLED = 0;

    public final static int STATE_PRIMARY = 1;

    public final static int STATE_SECONDARY = 2;

    public final static int STATE_TERTIARY = 3;

    public final static int STATE_QUATERNARY = 4;

    /**
     * the action of app detail
     */
    public class AppDetailActions {
        /**
         * action name of the detailed page
         */
        public final static String ACTION_APP_DETAIL = "com.huawei.appmarket.intent.action.AppDetail";

        /**
         * ACTION_APP_DETAIL_WITH_APP
         */
        public final static String ACTION_APP_DETAIL_WITH_APP =
                "com.huawei.appmarket.appmarket.intent.action.AppDetail.withapp";

        /**
         * ACTION_APP_DETAIL_WITH_URL
         */
        public final static String ACTION_APP_DETAIL_WITH_URL =
                "com.huawei.appmarket.appmarket.intent.action.AppDetail.withURL";

        /**
         * ACTION_APP_DETAIL_WITH_ID
         */
        public final static String ACTION_APP_DETAIL_WITH_ID =
                "com.huawei.appmarket.appmarket.intent.action.AppDetail.withid";

        /**
         * ACTION_APP_DETAIL_WITH_DETAIL_ID
         */
        public final static String ACTION_APP_DETAIL_WITH_DETAIL_ID =
                "com.huawei.appmarket.appmarket.intent.action.AppDetail.withdetailId";

        /**
         * ACTION_APP_DETAIL_WITH_ACCESS_ID
         */
        public final static String ACTION_APP_DETAIL_WITH_ACCESS_ID =
                "com.huawei.appmarket.intent.action.AppDetail.withaccessID";
    }

    /**
     * about the Store server api constants
     */
    public abstract class ServerUrls {

        /**
         * Set once setSiteId rewrites the store address. After that, every setSiteId call is
         * ignored, and the flag is shared by all callers.
         */
        public static boolean hostChanged = false;

        /**
         * get feedback list url
         *
         * @param siteId siteId
         * @param context Context
         * @return String
         */
        public static String getFeedbackListUrl(int siteId, Context context) {
            return buildFeedbackUrl(siteId, context, "feedbacklist");
        }

        /**
         * get feedback show url
         *
         * @param siteId siteId
         * @param context Context
         * @return String
         */
        public static String getFeedbackShowUrl(int siteId, Context context) {
            return buildFeedbackUrl(siteId, context, "feedbackshow");
        }

        /**
         * get feedback add url
         *
         * @param siteId siteId
         * @param context Context
         * @return String
         */
        public static String getFeedbackAddUrl(int siteId, Context context) {
            return buildFeedbackUrl(siteId, context, "feedbackadd");
        }

        /**
         * buildFeedbackUrl
         *
         * @param siteId siteId
         * @param context Context
         * @param subString sub path name
         * @return String
         */
        public static String buildFeedbackUrl(int siteId, Context context, String subString) {
            // The base URL must end with "/" because the sub path is appended directly. The result
            // looks like <base>feedbacklist/<sign>/<siteId>?clientVer=<code>.
            String mobileWebUrl = ServerUrls.getMobileWebUrl();
            // 256 is only the initial capacity, and the builder grows if needed.
            StringBuilder sb = new StringBuilder(256).append(mobileWebUrl);
            String uri = sb.append(subString).append("/").append(HcridSession.getInstance().getSign()).append("/")
                    .append(siteId).append("?clientVer=")
                    .append(DeviceInfoUtil.getClientVersionCode(context.getApplicationContext())).toString();
            return uri;
        }

        /**
         * get forum url
         *
         * @return String
         */
        public static String getForumUrl() {
            // Looked up by key on every call and not cached here, so a changed address is picked
            // up.
            return ServerAddrConfig.getAddr("forumwap.url");
        }

        /**
         * get game url
         *
         * @return String
         */
        public static String getGameUrl() {
            return ServerAddrConfig.getAddr("gamewap.url.local");
        }

        /**
         * get the ges url
         *
         * @return String
         */
        public static String getGesUrl() {
            return ServerAddrConfig.getAddr("ges.wap.url.local");
        }

        /**
         * get the suggestions and customer's index url
         *
         * @param position position
         * @return String
         */
        public static String getSugIndexUrl(int position) {
            // position becomes the serviceType query value, and the base must end with "/".
            return ServerUrls.getMobileWebUrl() + "index/showSugAndCustIndexV1.action?serviceType=" + position;
        }

        /**
         * get mobileWeb url
         */
        public static String getMobileWebUrl() {
            return ServerAddrConfig.getAddr("mobileweb.url");
        }

        /**
         * 根据siteId切换IP地址
         *
         * @param siteId siteId
         */
        public static void setSiteId(int siteId) {
            // Site 0 leaves the address untouched.
            if (siteId == 0) {
                return;
            }
            // Only the first rewrite takes effect, so the site number is never inserted twice.
            if (hostChanged) {
                Logger6.w("Constants.StoreAPI", "won't set siteId because of bHostChange is true, siteId=" + siteId);
                return;
            }
            Logger6.i("Constants.StoreAPI", "set siteId=" + siteId);
            ServerAddrConfig.ServerAddr store = ServerAddrConfig.getServerAddr("server.store");
            String addr = store.getAddr();
            // Only addresses containing "192" are rewritten. Otherwise hostChanged stays false and
            // a later call can still try.
            if (addr != null && addr.contains("192")) {
                hostChanged = true;
                // replaceFirst takes a regex, so the dot is escaped. The site number goes before
                // the first dot, so "a.b.c" with site 3 becomes "a3.b.c".
                store.setAddr(addr.replaceFirst("\\.", siteId + "."));
            }
        }
    }

    /**
     * about the broadcast action
     */
    public interface BroadcastActions {
        /**
         * comment action added
         */
        String COMMENT_ADDED_ACTION = "com.huawei.appmarket.service.broadcast.CommentAdded";
        /**
         * comment approved action
         */
        String COMMENT_APPROVED_ACTION = "com.huawei.appmarket.service.broadcast.Approved";

        /**
         * comment approved action added
         */
        String COMMENT_APPROVED_PARAM = "ACTION_PARAM_COMMENT_APPROVED";

        /**
         * comment reply action added
         */
        String COMMENT_REPLY_ADDED_ACTION = "com.huawei.appmarket.service.broadcast.CommentReplyAdded";

        /**
         * comment add action element appId
         */
        String COMMENT_ADDED_APPID_PARAM = "ACTION_PARAM_COMMENT_ADDED_TYPE_APPID";

        /**
         * comment add action element rating
         */
        String COMMENT_ADDED_RATING_PARAM = "ACTION_PARAM_COMMENT_ADDED_TYPE_RATING";

        /**
         * comment; add action element content
         */
        String COMMENT_ADDED_CONTENT_PARAM = "ACTION_PARAM_COMMENT_ADDED_TYPE_CONTENT";

        /**
         * ACTION_PARAM_COMMENT_REPLY_ADDED_TYPE_COMMENTID Constants about reply comment
         */
        String COMMENT_REPLY_COMMENT_ID_PARAM = "ACTION_PARAM_COMMENT_REPLY_ADDED_TYPE_COMMENTID";

        /**
         * login action added
         */
        String LOGIN_DETAIL_ACTION = "com.huawei.appmarket.service.broadcast.LoginForDetail";

        /**
         * login action element type
         */
        String LOGIN_DETAIL_TYPE_PARAM = "ACTION_LOGIN_DETAIL_PARAM_TYPE";

        /**
         * recommend action added
         */
        String RECOMMEND_STATE_ACTION = "com.huawei.appmarket.service.broadcast.RecommendState";

        /**
         * action stateOne
         */
        int STATE_ONE = 1;

        /**
         * action stateTwo
         */
        int STATE_TWO = 2;

        /**
         * refresh update action
         */
        String REFRESH_UPDATE_ACTION = ApplicationWrapper.d().b().getPackageName()
            + ".refresh.update.mgr.action";

        /**
         * user info change
         */
        String PRIZE_USER_INFO_CHANGE_ACTION = ApplicationWrapper.d().b().getPackageName()
            + ".com.huawei.appmarket.service.surprise.view.widget.PrizeDialog.userInfoChange";

        /**
         * app reserved data action
         */
        String APP_RESERVED_DATA_ACTION =
            ApplicationWrapper.d().b().getPackageName() + ".appreserved.data.action";

        /**
         * age obtained action
         */
        String AGE_ABTAINED_ACTION = "com.huawei.appmarket.service.broadcast.AgeAbtained";

        /**
         * key of the old age
         */
        String OLD_AGE_KEY = "oldAge";
    }

    /**
     * about charset
     */
    public interface CharsetConstants {
        /**
         * about charset
         */
        String UTF8_CHARSET = "UTF-8";
    }

    /**
     * about location
     */
    interface LocationKeys {
        /**
         * LOCATION_MODE_NONE
         */
        int LOCATION_MODE_NONE = 0;

        /**
         * LOCATION_MODE_ONE
         */
        int LOCATION_MODE_ONE = 1;

        /**
         * ROAM_TIME_KEY
         */
        String ROAM_TIME_KEY = "roam_time";

        /**
         * PHYSICAL_ADDRESS_KEY
         */
        String PHYSICAL_ADDRESS_KEY = "physical_address";
    }

    /**
     * about drm info
     */
    public final static String DRM_SIGN_SUFFIX = ".DrmSignData";

    /**
     * about event
     */
    public interface EventKeys {
        /**
         * name of event key
         */
        String EVENT_KEY_NAME = "eventkey";

        /**
         * name of event value
         */
        String EVENT_VALUE_NAME = "eventvalue";
    }

    /**
     * key of expandable
     */
    public final static String EXPANDABLE_KEY = "expandable";

    /**
     * about goBackHomePageKey
     */
    public final static String GO_BACK_HOME_PAGE_KEY = "goBackHomePage";

    /**
     * the url of my award
     */
    public abstract class MyAwardUrls {
        /**
         * a part of the url
         *
         * @return String
         */
        public static final String getMyAwardUrl() {
            // The URL ends with "?" so callers append query parameters directly, and it relies on
            // the mobile web URL ending with "/".
            return ServerUrls.getMobileWebUrl() + "uc/myaward?";
        }
    }

}
