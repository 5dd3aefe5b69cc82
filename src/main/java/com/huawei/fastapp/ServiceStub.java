package com.huawei.fastapp;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.appgallery.foundation.card.base.bean.KeywordInfo;

/**
 * service stub
 *
 */
public interface ServiceStub {
    /**
     * service stub name
     */
    String SERVICE_STUB_NAME = "IServiceStub";

    /**
     * get service name
     *
     * @return service name
     */
    String getServiceName();

    /**
     * open local url
     *
     * @param context context
     * @param path    open path
     */
    void openPage(Context context, String path);

    /**
     * The user signed out (AccountLogoutManager.logout): the service module drops what it holds for
     * that account.
     */
    void onLogout(Context context);

    /**
     * add menu card to container
     *
     * @param container  card container
     * @param id         id
     * @param showTitle  if show title
     * @param hideSelect hide select
     * @param info       KeywordInfo
     */
    void addCardView(LinearLayout container, String id, boolean showTitle, boolean hideSelect, KeywordInfo info,
                     String type, String packageName);

    /**
     * add keyword view to container
     *
     * @param container  keyword container
     * @param id         id
     * @param showTitle  if show title
     * @param hideSelect hide select
     * @param info       KeywordInfo
     */
    void addKeywordView(LinearLayout container, String id, boolean showTitle, boolean hideSelect, KeywordInfo info);

    /**
     * open menu card
     *
     * @param context    context
     * @param id         id
     * @param showTitle  if show title
     * @param hideSelect hide select
     * @param info       KeywordInfo
     */
    void openCard(Context context, String id, boolean showTitle, boolean hideSelect, KeywordInfo info);

    /**
     * open menu card
     *
     * @param context    context
     * @param id         id
     * @param showTitle  if show title
     * @param hideSelect hide select
     * @param info       KeywordInfo
     * @param parasName  param name
     * @param url        open card url
     */
    void openCardWithExtras(Context context, String id, boolean showTitle, boolean hideSelect, KeywordInfo info,
                            String parasName, String url);

    /**
     * open system settings
     *
     * @param context context
     */
    void openSettings(Context context);

    /**
     * close view
     *
     * @param context context
     */
    void closeView(Context context);

    /**
     * open system home
     *
     * @param context context
     */
    void openHome(Context context);

    /**
     * open app detail
     *
     * @param context     context
     * @param pkgName     package name
     * @param referrerPkg referrer package name
     * @param referrerMd5 referrer md5
     */
    void openAppDetail(Context context, String pkgName, String referrerPkg, String referrerMd5);

    /**
     * open url
     *
     * @param url url
     */
    void openUrl(String url);

    /**
     * open search
     *
     * @param context    context
     * @param hideSelect hide select
     * @param queryStr   query string
     * @param mSpeech    if open speech
     */
    void openSearch(Context context, boolean hideSelect, String queryStr, boolean mSpeech);

    /**
     * set popup window visible
     *
     * @param context context
     * @param visible visible
     */
    void setVisible(Context context, boolean visible);

    /**
     * open share view
     *
     * @param context    context
     * @param name       name
     * @param packageName package name
     * @param memo       memo
     * @param iconProcessIcon    icon process icon
     */
    void openShare(Context context, String name, String packageName, String memo, String iconProcessIcon);

    /**
     * open link
     *
     * @param context context
     * @param linkType link type
     * @param jumpType jump type
     */
    void openLink(Context context, String linkType, String jumpType);

    /**
     * Show a popup for the given id and content; anchor is the view passed through with cardName.
     */
    void showPopup(Context context, String id, String content, String cardName, View anchor);

    /**
     * Opens the quick app of the package (a search result's launch, SearchEventReporter.launchActivity).
     *
     * @param context     context
     * @param packageName the quick app's package
     */
    void launch(Context context, String packageName);
}
