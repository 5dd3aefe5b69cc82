/*
 * Shares an app card to WeChat through its open SDK; the card has a title, a one-sentence summary,
 * a thumbnail and a web page link. The constructor creates and registers the API handle only in
 * the China configuration with a non-empty share key; otherwise shares fail at the first check.
 * shareInternal validates its inputs, picks the link, compresses the icon and sends the request
 * for the current scene. It reports code 0 on success and 200 on the failures it detects through
 * ShareUtils2.sendResponse. onDestroy detaches and clears the handle.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.huawei.fastapp.utils.FastLogUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享
 *
 */
public class WeChatShareHandler extends AbstractNamedItem{
    /**
     * 日志标签
     */
    public static final String TAG = "ShareToWeChatFriendsHandler";

    /**
     * 微信
     */
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String SCENE_OLD = "old";
    public static final String SCENE_NEWLY = "newly";
    /**
     * SCENE
     */
    public int scene = 0;

    /**
     * THUMB_SIZE
     */
    public static final int THUMB_SIZE = 30;

    /** api **/
    public IWXAPI api;

    /**
     * Outside the China configuration, or with an empty share key, api stays null.
     */
    public WeChatShareHandler(Activity activity){
        if (!FastAppConfigHolder.INSTANCE.isChinaCountry()) {
            return;
        }
        String appId = AppContext.getInstance().getShareKey();
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        api =WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
    }

    /**
     * 获取渠道名称
     *
     * @return 名称
     */
    @Override
    public String getChannelName() {
        return "weixin";
    }



    /**
     * The SDK's check comes first; if it is negative or api is null, the result falls back to
     * looking up the package name.
     */
    @Override
    public boolean isAppInstalled(Context context) {
        if (context == null) {
            return false;
        }
        boolean isInstalled = false;
        if (api != null) {
            isInstalled = api.isWXAppInstalled();
        }
        //微信SDK未判断为已安装时，按包名再判断一次
        if (!isInstalled) {
            isInstalled = AppUtils3.isPackageInstalled(context, WECHAT_PACKAGE);
        }
        return isInstalled;
    }

    /**
     * 分享
     *
     * @param activity     上下文
     * @param shareIcon    卡片图标
     * @param responseBean 请求信息本体
     */
    public void share(Activity activity, Bitmap shareIcon, ShareInfoBean responseBean) {
        // Plain shares are not H5 and pass no detail URL or deep link, so the link is built from
        // the share host or the deep link factory.
        shareInternal(activity, shareIcon, responseBean ,false,null,null);
    }
    /*
     *
     * @param activity     上下文
     * @param shareIcon    卡片图标
     * @param responseBean 请求信息本体
     * @param isH5App      是否是H5打开
     * @param showDetailUrl  详情页url
     */
    public void shareInternal(Activity activity, Bitmap shareIcon, ShareInfoBean responseBean
            , boolean isH5App, String showDetailUrl,String shareDeepLink) {
        // Checks run in this order, and each early exit reports 200 with the current bean.
        if (api == null) {
            ShareUtils2.sendResponse(200,"ShareToWeChatFriendsHandler share iwxapi is null return"
                    ,responseBean);
            return;
        }
        if (activity == null) {
            ShareUtils2.sendResponse(200,"ShareToWeChatFriendsHandler share activity is null return"
                    ,responseBean);
            return;
        }
        if (shareIcon == null) {
            ShareUtils2.sendResponse(200,"ShareToWeChatFriendsHandler share icon is null return"
                    ,responseBean);
            return;
        }
        // A null bean ends the call without any response, since sendResponse reports through the
        // bean.
        if (responseBean == null) {
            return;
        }
        if (responseBean.getAppName() == null || responseBean.getOneSentence() == null
                || responseBean.getAppId() == null) {
            ShareUtils2.sendResponse(200,"ShareToWeChatFriendsHandler share responseBean " +
                    "data contains null",responseBean);
            return;
        }
        // An H5 share must supply its own detail URL, because the branch below only builds URLs
        // for non-H5 shares.
        if (isH5App && TextUtils.isEmpty(showDetailUrl)) {
            new StringBuilder().append("shared h5app failed, showDetailUrl: ");
            new StringBuilder().append(showDetailUrl);
            ShareUtils2.sendResponse(200,"shared h5app failed"
                    ,responseBean);
            return;
        }
        try {
            String wxWebpageUrl = "";
            // 深度链接分享
            DeepLinkFactory deepLinkFactory = AppContext.getInstance().getConfig().getDeepLinkFactory();
            // A non-empty deep link is used only in the China configuration.
            if (!TextUtils.isEmpty(shareDeepLink)
                    && FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                wxWebpageUrl = shareDeepLink;
            }
            // When a factory exists and the scene is 0 or 1, its URL overrides shareDeepLink, even
            // when the factory returns empty; other scene values keep the deep link.
            if (deepLinkFactory != null) {
                if (scene == 0) {
                    wxWebpageUrl = deepLinkFactory.getFriendShareUrl(responseBean.getPkgName());
                } else if (scene == 1) {
                    wxWebpageUrl = deepLinkFactory.getTimelineShareUrl(responseBean.getPkgName());
                } else {
                    new StringBuilder().append("mScene error mScene =").append( scene);
                }
            }
            // With no link chosen, H5 shares keep the caller's showDetailUrl, which the check
            // above ensures is non-empty.
            if (TextUtils.isEmpty(wxWebpageUrl)) {
                // webview点击分享按钮和H5直达快应用,使用分享后H5界面点击的url,不用带其他字段
                if (!isH5App) {
                    if(FastAppConfigHolder.INSTANCE.isChinaCountry()) {
                        ShareUrlUtil.ShareUrlInfo shareUrlInfo = ShareUrlUtil.getMenuShareUrlInfo(activity, responseBean.getPkgName());
                        String host = shareUrlInfo.getHost();
                        if (TextUtils.isEmpty(host)) {
                            FastLogUtils.eF(TAG,"get share host failed.");
                            ShareUtils2.sendResponse(200, "get share host failed."
                                    , responseBean);
                            return ;
                        }
                        // Type 2 adds srcUrl=quickapp. For example, host "H", package "p", name
                        // "N" and app id "A" give "H?packageName=p&srcUrl=quickapp&shareUrl=NA".
                        boolean isQuickApp = (shareUrlInfo.getType() == 2);
                            showDetailUrl = new StringBuilder(host)
                                .append("?packageName=").append(responseBean.getPkgName())
                                .append(isQuickApp ? "&srcUrl=quickapp" : "")
                                .append("&shareUrl=").append(getName()).append(responseBean.getAppId()).toString();
                    }else{
                        // Outside the China configuration, getName() serves as the host; the app
                        // id is appended and then extended with the locale query and the "weixin"
                        // channel.
                        String host = getName();
                        if (TextUtils.isEmpty(host)) {
                            FastLogUtils.eF(TAG,"get appmarket host failed.");
                            ShareUtils2.sendResponse(200, "get appmarket host failed."
                                    , responseBean);
                            return ;
                        }
                        host = new StringBuilder(host).append(responseBean.getAppId()).toString();
                        showDetailUrl = ShareUtils2.buildShareUrl(host
                                + ShareUtils2.buildLocaleQuery(activity, responseBean.getAppId()), getChannelName());
                    }
                }
            } else {
                showDetailUrl = wxWebpageUrl;
            }
            new StringBuilder().append(" wxWebpageUrl menuBarData =").append(showDetailUrl).append(" shareDeepLink =" ).append(shareDeepLink);
            String title = responseBean.getAppName();
            String summary = responseBean.getOneSentence();
            // The icon is compressed through ShareUtils2 with size 30 before being set as the
            // thumbnail bytes.
            byte[] thumb = ShareUtils2.compressBitmap(shareIcon, THUMB_SIZE, true);

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = showDetailUrl;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = summary;
            msg.thumbData = thumb;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction string.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = scene;
            // Success is reported as soon as sendReq returns without throwing.
            api.sendReq(req);
            ShareUtils2.sendResponse(0,"Share to WeChat success.",responseBean);
        }catch (Exception e){
            // Any exception thrown while building the link, compressing the icon or sending the
            // request ends here and is reported as 200.
            FastLogUtils.eF(TAG,"ShareToWeChatFriendsHandler iwxapi send throw");
            ShareUtils2.sendResponse(200,"ShareToWeChatFriendsHandler iwxapi send throw"
                    , responseBean);
        }
    }

    @Override
    public void onDestroy (){
        // Clearing api makes any later share take the null-api exit.
        if (api != null) {
            api.detach();
            api = null;
        }
    }
}
