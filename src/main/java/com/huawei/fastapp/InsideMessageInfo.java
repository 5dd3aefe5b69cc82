package com.huawei.fastapp;

/**
 * A message that the server pushes into a running quick app: its icons, the app it names and the
 * one a deep link opens, the link, the detail ids to report, and its title and slogan. The pop window
 * shows the icon first and the big icon as its second image.
 */
public class InsideMessageInfo {
    private String bigIcon;

    private String icon;

    private String pkgName;

    private String dpPkgName;

    private int ctype;

    private String deeplink;

    private String detailId;

    private String dpDetailId;

    private String title;

    private String slogan;

    public String getSecondIconUrl() {
        return bigIcon;
    }

    public void setBigIcon(String bigIcon) {
        this.bigIcon = bigIcon;
    }

    public String getIconUrl() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getDpPkgName() {
        return dpPkgName;
    }

    public void setDpPkgName(String dpPkgName) {
        this.dpPkgName = dpPkgName;
    }

    public int getCtype() {
        return ctype;
    }

    public void setCtype(int ctype) {
        this.ctype = ctype;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getDpDetailId() {
        return dpDetailId;
    }

    public void setDpDetailId(String dpDetailId) {
        this.dpDetailId = dpDetailId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }
}
