/*
 * String keys that name the app's fragments, one constant for each screen, from search, app
 * details and comments to install, update, loading and wish-list views. As interface fields they
 * are implicitly public, static and final, and all 28 values are distinct.
 */
package com.huawei.fastapp.app.card.widget;

public interface FragmentNames {
    /**
     * This is the only key without the .fragment suffix.
     */
    String SEARCHBOX = "searchbox";
    String GAME_RESERVED_FRAGMENT = "gamereserved.fragment";
    String INSTALL_MANAGER_FRAGMENT = "installmgr.fragment";
    String UPDATE_MANAGER_FRAGMENT = "updatemgr.fragment";
    String FASTAPP_LIST_FRAGMENT = "fastapplist.fragment";
    String APP_CATEGORY_FRAGMENT = "appcategory.fragment";
    String APP_DETAIL_FRAGMENT = "appdetail.fragment";
    String APP_INTRODUCE_FRAGMENT = "appintroduce.fragment";
    String APP_COMMENT_FRAGMENT = "appcomment.fragment";
    String APP_RECOMMEND_FRAGMENT = "apprecommend.fragment";
    String APP_NO_CONTENT_FRAGMENT = "appnocontent.fragment";
    String APP_REPLY_FRAGMENT = "appreply.fragment";
    String APP_TRACE_LEFT_LIST_FRAGMENT = "apptraceleftlist.fragment";
    String APP_TRACE_RIGHT_LIST_FRAGMENT = "apptracerightlist.fragment";
    String APP_ZONE_EDIT_LIST_FRAGMENT = "appzoneeditlist.fragment";
    String CONSUMING_RECORDS_FRAGMENT = "consumingrecords.fragment";
    String APP_ZONE_LIST_FRAGMENT = "appzonelist.fragment";
    String APP_LIST_FRAGMENT = "applist.fragment";
    String APP_SUBCATEGORY_FRAGMENT = "appsubcategory.fragment";
    String LOADING_FRAGMENT = "loading.fragment";
    /**
     * The title variant of the loading key uses an underscore where other keys run words together.
     */
    String LOADING_WITH_TITLE_FRAGMENT = "loading_with_title.fragment";
    String INSTALL_FAILED_FRAGMENT = "installfailed.fragment";
    /**
     * From here on some keys separate words with dots before the suffix.
     */
    String INSTALL_DEPEND_FRAGMENT = "install.depend.fragment";
    String ROAM_FRAGMENT = "roam.fragment";
    String WISH_LIST_FRAGMENT = "wish.list.fragment";
    String WISH_DELETE_LIST_FRAGMENT = "wish.delete.list.fragment";
    String WISH_DETAIL_FRAGMENT = "wish.detail.fragment";
    String WISH_ADD_FRAGMENT = "wish.add.fragment";
}
