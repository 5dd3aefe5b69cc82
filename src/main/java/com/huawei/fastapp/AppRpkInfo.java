package com.huawei.fastapp;

/**
 * One row of the app permission manager list (RpkPermissionManagerFragment): an app the user has
 * opened, with the description of the permissions it holds. Type 1 rows come from the usage history
 * (InstalledAppItem), type 2 rows from the user's own app list (MyAppItem); the jump to the app's
 * detail page reads its fields from the row's item.
 */
public class AppRpkInfo {
    public static final int TYPE_HISTORY = 1;

    public static final int TYPE_MY_APP = 2;

    private String name;

    private String description;

    private int type;

    private InstalledAppItem installedItem;

    private MyAppItem myAppItem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public InstalledAppItem getInstalledItem() {
        return installedItem;
    }

    public void setInstalledItem(InstalledAppItem installedItem) {
        this.installedItem = installedItem;
    }

    public MyAppItem getMyAppItem() {
        return myAppItem;
    }

    public void setMyAppItem(MyAppItem myAppItem) {
        this.myAppItem = myAppItem;
    }

    private boolean isHistory() {
        return type == TYPE_HISTORY && installedItem != null;
    }

    private boolean isMyApp() {
        return type == TYPE_MY_APP && myAppItem != null;
    }

    /**
     * The encoded icon that the detail page shows.
     */
    public String getAppIcon() {
        if (isHistory()) {
            return installedItem.getIconString();
        }
        return isMyApp() ? myAppItem.getIconString() : null;
    }

    public String getIconUrl() {
        if (isHistory()) {
            return installedItem.getIconUrl();
        }
        return isMyApp() ? myAppItem.getIconUrl() : null;
    }

    public String getAppName() {
        if (isHistory()) {
            return installedItem.getName();
        }
        return isMyApp() ? myAppItem.getAppName() : name;
    }

    public String getPackageName() {
        if (isHistory()) {
            return installedItem.getPackageName();
        }
        return isMyApp() ? myAppItem.getPkgName() : null;
    }

    public String getAppType() {
        if (isHistory()) {
            return installedItem.getAppType();
        }
        return isMyApp() ? myAppItem.getAppType() : null;
    }

    /**
     * The detail type (first of the three detail extras).
     */
    public int getFirstDetailExtra() {
        if (isHistory()) {
            return installedItem.getDetailType();
        }
        return isMyApp() ? myAppItem.getDetailType() : 0;
    }

    /**
     * The detail page url (second of the three detail extras).
     */
    public String getSecondDetailExtra() {
        if (isHistory()) {
            return installedItem.getShowDetailUrl();
        }
        return isMyApp() ? myAppItem.getShowDetailUrl() : null;
    }

    /**
     * The exemption type (third of the three detail extras).
     */
    public int getThirdDetailExtra() {
        if (isHistory()) {
            return installedItem.getExemptionType();
        }
        return isMyApp() ? myAppItem.getExemptionType() : 0;
    }

    /**
     * The game flag the detail page reads as an int extra: the history row's service type (as
     * ManagerActivity passes it), the my-app row's game flag.
     */
    public int isGame() {
        if (isHistory()) {
            return installedItem.getServiceType();
        }
        return isMyApp() ? myAppItem.getGameFlag() : 0;
    }
}
