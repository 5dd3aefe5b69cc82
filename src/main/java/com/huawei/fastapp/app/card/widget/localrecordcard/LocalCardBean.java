package com.huawei.fastapp.app.card.widget.localrecordcard;

import com.huawei.appgallery.foundation.card.base.bean.BaseDistCardBean;
import com.huawei.fastapp.InstalledAppItem;
import com.huawei.fastapp.MyAppItem;

/**
 * define the format of service response data for local recent application records and My card
 * application.
 *
 */
public class LocalCardBean extends BaseDistCardBean {
    /**
     * Changing this breaks reading back instances that were serialized with the old value.
     */
    private static final long serialVersionUID = 3781399203261044300L;

    /**
     * item type.
     */
    private int type;

    /**
     * alpha channel icon to show the app label.
     */
    private String iconStr;

    /**
     * item content of recent used.
     */
    private InstalledAppItem installedApp;

    /**
     * item content of my app.
     */
    private MyAppItem myApp;

    /**
     * the text render in app label when with iconStr invalid.
     */
    private String titleText;

    /**
     * the view type of more button which render at the end of list.
     */
    public static final int VIEW_TYPE_MORE = 9;

    /**
     * The detail id is PACKAGE_PREFIX + PACKAGE_SEPARATOR + package name, for example
     * "package|com.example.app".
     */
    private static final String PACKAGE_PREFIX = "package";

    /**
     * uiparam Separators.
     */
    private static final String PACKAGE_SEPARATOR = "|";

    /**
     * Every field keeps its default: type 0, the strings and items null, and no layout id.
     */
    public LocalCardBean() {
        super();
    }

    /**
     * get the item type of this card bean.
     * @return the item type.
     */
    public int getType() {
        return type;
    }

    /**
     * get the iconStr of this card bean.
     * @return iconStr.
     */
    public String getIconStr() {
        return iconStr;
    }

    /**
     * get the current {@link InstalledAppItem}
     * @return The item of Recent used.
     */
    public InstalledAppItem getInstalledApp() {
        return installedApp;
    }

    /**
     * get the current {@link MyAppItem}
     * @return The item of My card.
     */
    public MyAppItem getMyApp() {
        return myApp;
    }

    /**
     * get the title text of current icon view when the iconStr is invalid.
     * @return title.
     */
    public String getTitleText() {
        return titleText;
    }

    /**
     * set the item type of this card bean.
     * @param type the item type
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * set the iconStr of this card bean.
     * @param iconStr the alpha-channel icon.
     */
    public void setIconStr(String iconStr) {
        this.iconStr = iconStr;
    }

    /**
     * set the super {@link InstalledAppItem}
     * @param installedApp the super object of {@link InstalledAppItem}.
     */
    public void setInstalledApp(InstalledAppItem installedApp) {
        this.installedApp = installedApp;
    }

    /**
     * set the super {@link MyAppItem}
     * @param myApp the super object of {@link MyAppItem}.
     */
    public void setMyApp(MyAppItem myApp) {
        this.myApp = myApp;
    }

    /**
     * set the title text of current icon view when the iconStr is invalid.
     * @param titleText the title.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * my app card bean.
     * @param item item
     */
    public LocalCardBean(MyAppItem item) {
        // A null item yields a bean with nothing set, including the layout id.
        if (item == null) {
            return;
        }
        setPackage_(item.getPkgName());
        setAppid_(item.getAppId());
        setName_(item.getAppName());
        setIcon_(item.getIconUrl());
        setIconStr(item.getIconProcessString());
        setLayoutID("quickapp.minecard");
        // String concatenation turns a null package name into "package|null".
        String detailId = PACKAGE_PREFIX + PACKAGE_SEPARATOR + item.getPkgName();
        setDetailId_(detailId);
        // Only myApp is set. installedApp stays null and type stays 0.
        myApp = item;
    }

    /**
     * quickapp.minecard card bean.
     * @param item item
     * @param detailId detailId
     */
    public LocalCardBean(LocalCardBean item, String detailId) {
        // A null item leaves this bean empty, including the detail id.
        if (item == null) {
            return;
        }
        setPackage_(item.getPackage_());
        setAppid_(item.getAppid_());
        setName_(item.getName_());
        setIcon_(item.getIcon_());
        setIconStr(item.getIconStr());
        setLayoutID("quickapp.minecard");
        // The caller's detailId is used as given, not rebuilt from the package name.
        setDetailId_(detailId);
        // This shares the same MyAppItem object. type, titleText and installedApp are not copied.
        myApp = item.myApp;
    }

    /**
     * recent card bean.
     * @param item item
     */
    public LocalCardBean(InstalledAppItem item) {
        // A null item yields a bean with nothing set.
        if (item == null) {
            return;
        }
        setPackage_(item.getPackageName());
        setAppid_(item.getAppId());
        setName_(item.getName());
        setIconStr(item.getIconString());
        setIcon_(item.getIconUrl());
        // The layout id is the only thing that tells recent entries apart from the "my app" beans.
        setLayoutID("quickapp.recentlyusedcard");
        String detailId = PACKAGE_PREFIX + PACKAGE_SEPARATOR + item.getPackageName();
        setDetailId_(detailId);
        // Only installedApp is set. myApp stays null and type stays 0.
        installedApp = item;
    }
}
