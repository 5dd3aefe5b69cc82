/*
 * String keys that name complaint context fields: launch sources, content id, title and text, page
 * and launch links, and the app's id, package, name and icon.
 */
package com.huawei.fastapp.contentcomplain;

public interface ComplainType {

    String START_SRC = "startSrc";

    String EXTEND_START_SRC = "extendStartSrc";

    String CONTENT_ID = "contentId";

    String PAGE_LINK = "pageLink";

    String CONTENT_TITLE = "contentTitle";

    String CONTENT_TEXT = "contentText";

    String LAUNCH_LINK = "launchLink";

    String EXTEND_CURRENT_LINK = "extendCurrentLink";

    String EXTEND_LAUNCH_LINK = "extendLaunchLink";

    String APP_ID = "appId";

    String PACKAGE_NAME = "packageName";

    String APP_NAME = "appName";

    String APP_ICON = "appIcon";
}
