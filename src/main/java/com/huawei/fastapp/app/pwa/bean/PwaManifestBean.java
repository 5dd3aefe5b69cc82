/*
 * A holder of sixteen string fields, each with a getter and setter, that crosses process
 * boundaries through Parcelable. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, so adding, removing or reordering a field must change both lists the
 * same way, or every later field lands in the wrong member. getPwaUrl and setIconBase64 are second
 * names for manifestUrl and icon.
 */
package com.huawei.fastapp.app.pwa.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A web app manifest as parsed by the manifest loader, with its source url, page path and icon
 * (base64); it crosses the PWA service binder as a parcel.
 */
public class PwaManifestBean implements Parcelable {
    /**
     * The Parcelable protocol finds this field by name to rebuild instances on the receiving side,
     * so it must stay public, static and final.
     */
    public static final Creator<PwaManifestBean> CREATOR = new Creator<PwaManifestBean>() {
        @Override
        public PwaManifestBean createFromParcel(Parcel source) {
            // Delegates to the parcel constructor, which consumes sixteen strings from the
            // parcel's current position.
            return new PwaManifestBean(source);
        }

        @Override
        public PwaManifestBean[] newArray(int size) {
            // Only sizes the array; every entry starts out null.
            return new PwaManifestBean[size];
        }
    };

    private String manifestUrl;
    private String path;
    private String manifestJson;
    private String startUrl;
    private String name;
    private String shortName;
    private String description;
    private String scope;
    private String display;
    private String screenshot;
    private String orientation;
    private String themeColor;
    private String backgroundColor;
    /**
     * icons, iconUrl and icon are three separate strings; setIconBase64 writes icon and never
     * iconUrl.
     */
    private String icons;
    private String iconUrl;
    private String icon;

    /**
     * Leaves every field null; writeString accepts null and readString gives it back, so a partly
     * filled bean keeps its nulls across the round trip.
     */
    public PwaManifestBean() {
    }

    /**
     * The read order here is the wire format and must match writeToParcel line for line; protected
     * so a subclass can reuse it.
     */
    protected PwaManifestBean(Parcel in) {
        manifestUrl = in.readString();
        path = in.readString();
        manifestJson = in.readString();
        startUrl = in.readString();
        name = in.readString();
        shortName = in.readString();
        description = in.readString();
        scope = in.readString();
        display = in.readString();
        screenshot = in.readString();
        orientation = in.readString();
        themeColor = in.readString();
        backgroundColor = in.readString();
        icons = in.readString();
        iconUrl = in.readString();
        icon = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // manifestUrl is written first and icon last, mirroring the reading constructor.
        dest.writeString(manifestUrl);
        dest.writeString(path);
        dest.writeString(manifestJson);
        dest.writeString(startUrl);
        dest.writeString(name);
        dest.writeString(shortName);
        dest.writeString(description);
        dest.writeString(scope);
        dest.writeString(display);
        dest.writeString(screenshot);
        dest.writeString(orientation);
        dest.writeString(themeColor);
        dest.writeString(backgroundColor);
        dest.writeString(icons);
        dest.writeString(iconUrl);
        dest.writeString(icon);
    }

    @Override
    public int describeContents() {
        // None of the fields is a file descriptor, so the content flags are zero.
        return 0;
    }

    public String getManifestUrl() {
        return manifestUrl;
    }

    public void setManifestUrl(String manifestUrl) {
        this.manifestUrl = manifestUrl;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getManifestJson() {
        return manifestJson;
    }

    public void setManifestJson(String manifestJson) {
        this.manifestJson = manifestJson;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(String screenshot) {
        this.screenshot = screenshot;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getIcons() {
        return icons;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * The url the manifest was fetched from, which names the app.
     */
    public String getPwaUrl() {
        return manifestUrl;
    }

    /**
     * Writes the same field as setIcon, so whichever of the two is called last wins.
     */
    public void setIconBase64(String iconBase64) {
        this.icon = iconBase64;
    }
}
