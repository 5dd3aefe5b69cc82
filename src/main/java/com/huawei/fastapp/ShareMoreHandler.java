/*
 * Shares an app through the system chooser. It lists every activity that accepts plain-text
 * ACTION_SEND, except packages in PackageWhitelist, and builds one labelled intent per target.
 * Each intent carries the app name, intro and a share link. The link comes from the deep-link
 * factory, the caller's deep-link text, the H5 detail URL or a host-based URL, with the host
 * chosen by whether the country is China. Results are reported through ShareUtils2.sendResponse,
 * with 0 for success and 200 for every failure.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：分享到More
 *
 */
public class ShareMoreHandler extends AbstractNamedItem {
    /**
     * 日志tag
     */
    public static final String TAG = "ShareToMoreHandler";

    /**
     * 自定义分享面板分享模块前缀
     */
    public static final String CUSTOM_MORE_PREFIX = "#WiseDist.customMore#";

    @Override
    public String getChannelName() {
        return "more";
    }

    @Override
    public boolean isAppInstalled(Context context) {
        return true;
    }

    /**
     * Shares a native app with no H5 detail URL and no deep-link text.
     */
    public void share(Activity activity, ShareInfoBean responseBean) {
        shareWithOptions(activity, responseBean, false,
            null, null);
    }

    /**
     * 处理分享数据
     *
     * @param activity          activity
     * @param responseBean      responseBean
     * @param isH5              是否H5
     * @param showDetailUrl     showDetailUrl
     * @param shareDeepLinkInfo shareDeepLinkInfo
     */
    public void shareWithOptions(Activity activity, ShareInfoBean responseBean,
                                 boolean isH5, String showDetailUrl, String shareDeepLinkInfo) {
        if (activity == null) {
            ShareUtils2.sendResponse(200,
                "share activity is null return", responseBean);
            return;
        }
        // A null bean ends the share without sending any response, unlike the other early exits.
        if (responseBean == null) {
            return;
        }
        if ((responseBean.getAppName() == null) || (responseBean.getAppIntro() == null)
            || (responseBean.getAppId() == null)) {
            ShareUtils2.sendResponse(200,
                "share responseBean data contains null", responseBean);
            return;
        }

        // H5应用的分享，showDetailUrl 为必传，不能为空
        if (isH5 && TextUtils.isEmpty(showDetailUrl)) {
            new StringBuilder().append("shared h5app failed, showDetailUrl: ").append(showDetailUrl);
            ShareUtils2.sendResponse(200,
                "shared h5app failed", responseBean);
            return;
        }

        Intent shareOption = new Intent(Intent.ACTION_SEND);
        shareOption.setType("text/plain");

        PackageManager pm = activity.getPackageManager();
        if (pm == null) {
            ShareUtils2.sendResponse(200,
                "share pm is null return", responseBean);
            return;
        }
        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareOption, 0);
        // When no activity accepts plain-text sends, the method ends without any response.
        if (!resInfo.isEmpty()) {
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            List<String> packageList = PackageWhitelist.getAllowedPackages(activity);
            String host = null;
            boolean isQuickAppShareUrl = false;
            // In China the host and link type come from ShareUrlUtil; type 2 later adds the
            // quickapp source flag to the URL. Elsewhere the item's name is used as the host
            // prefix.
            if (AgreementUtil.INSTANCE.isChinaCountry()) {
                ShareUrlUtil.ShareUrlInfo shareUrlInfo = ShareUrlUtil.getMenuShareUrlInfo(activity,
                    responseBean.getPkgName());
                host = shareUrlInfo.getHost();
                isQuickAppShareUrl = shareUrlInfo.getType() == 2;
            } else {
                host = getName();
            }
            if (TextUtils.isEmpty(host)) {
                ShareUtils2.sendResponse(200,
                    "get appmarket host failed.", responseBean);
                return;
            }
            for (ResolveInfo resolveInfo : resInfo) {
                ActivityInfo info = resolveInfo.activityInfo;
                // Packages in the list are left out as share targets.
                if (packageList.contains(info.packageName)) {
                    continue;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setClassName(info.packageName, info.name);

                try {
                    // If setting the package fails, the intent still names its target through the
                    // class name set above.
                    intent.setPackage(info.packageName);
                } catch (IllegalArgumentException e) {
                    // 忽略
                }

                String shareUrl = "";
                DeepLinkFactory deepLinkFactory =
                    FastAppManager.getInstance().getConfig().getDeepLinkFactory();

                // The caller's deep-link text is used only in China, and a deep-link factory, when
                // configured, replaces it even if the factory returns empty.
                if (!TextUtils.isEmpty(shareDeepLinkInfo)
                    && AgreementUtil.INSTANCE.isChinaCountry()) {
                    shareUrl = shareDeepLinkInfo;
                }

                if (deepLinkFactory != null) {
                    shareUrl = deepLinkFactory.getShareUrl(responseBean.getPkgName());
                }

                // When no link was found, H5 apps use showDetailUrl and other apps get a URL built
                // from the host.
                if (TextUtils.isEmpty(shareUrl)) {
                    if (isH5) {
                        shareUrl = showDetailUrl;
                    } else if (AgreementUtil.INSTANCE.isChinaCountry()) {
                        // With host h, package p, app id 1 and name n this yields
                        // "h?packageName=p&shareUrl=n1", with "&srcUrl=quickapp" after p when the
                        // link type is 2.
                        shareUrl = new StringBuilder()
                            .append(host).append("?packageName=").append(responseBean.getPkgName())
                            .append(isQuickAppShareUrl ? "&srcUrl=quickapp" : "")
                            .append("&shareUrl=").append(getName()).append(responseBean.getAppId())
                            .toString();
                    } else {
                        // Outside China the link is the host followed by the app id and a locale
                        // query, then passed to ShareUtils2.buildShareUrl with the target package.
                        shareUrl = host + responseBean.getAppId();
                        shareUrl = shareUrl + ShareUtils2.buildLocaleQuery(activity,
                            responseBean.getAppId());
                        shareUrl = ShareUtils2.buildShareUrl(shareUrl, info.packageName);
                    }
                } else if (TextUtils.isEmpty(shareDeepLinkInfo)) {
                    // A link from the factory is tagged with the target package only when no
                    // deep-link text was given.
                    shareUrl = ShareUtils2.appendShareTo(shareUrl, info.packageName);
                }
                new StringBuilder().append("share url --->").append(shareUrl);
                // The shared text is name, intro and link joined by single spaces; the leading
                // empty string turns the name into text.
                String appName = "" + responseBean.getAppName();
                appName = appName + " " + responseBean.getAppIntro();
                appName = appName + " " + shareUrl;
                intent.putExtra(Intent.EXTRA_TEXT, appName);
                // Labelling each intent with its resolver's label and icon lets the chooser show
                // every target as its own entry.
                targetShareIntents.add(new LabeledIntent(intent, info.packageName,
                    resolveInfo.loadLabel(pm), resolveInfo.icon));
            }

            if (targetShareIntents.isEmpty()) {
                ShareUtils2.sendResponse(200,
                    "share targets empty return", responseBean);
                return;
            }
            // The chooser title is read from a string resource.
            String title = activity.getResources().getString(1897006813);
            try {
                // The first intent becomes the chooser's main target and the rest are added as
                // initial intents, so every collected target is offered once.
                Intent resultIntent = Intent.createChooser(targetShareIntents.remove(0), title);
                if (resultIntent == null) {
                    ShareUtils2.sendResponse(200,
                        "share createChooser failed return", responseBean);
                    return;
                }
                resultIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    (Parcelable[]) targetShareIntents.toArray(new LabeledIntent[targetShareIntents.size()]));

                ActivityStarter.startActivity(activity, resultIntent);
                ShareUtils2.sendResponse(0,
                    "Share to System success", responseBean);

            } catch (ActivityNotFoundException anf) {
                // If no activity can handle the chooser, the failure is reported with status 200
                // instead of being thrown.
                ShareUtils2.sendResponse(200,
                    "more share ActivityNotFoundException", responseBean);
            }
        }
    }

    @Override
    public void onDestroy() {
    }
}
