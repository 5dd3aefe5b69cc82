package com.huawei.fastapp.album.api.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The look of an album screen that the caller hands in: its title, its ui style (1 light, 2 dark,
 * 0 the screen's own) and the colours of its toolbar, status bar and navigation bar.
 */
public class Widget implements Parcelable {
    public static final Creator<Widget> CREATOR = new Creator<Widget>() {
        @Override
        public Widget createFromParcel(Parcel in) {
            return new Widget(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public Widget[] newArray(int size) {
            return new Widget[size];
        }
    };

    private final int title;

    private final int uiStyle;

    private final int toolBarColor;

    private final int statusBarColor;

    private final int navigationBarColor;

    private Widget(int title, int uiStyle, int toolBarColor, int statusBarColor, int navigationBarColor) {
        this.title = title;
        this.uiStyle = uiStyle;
        this.toolBarColor = toolBarColor;
        this.statusBarColor = statusBarColor;
        this.navigationBarColor = navigationBarColor;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static Builder create(Context context) {
        return newBuilder(context);
    }

    /**
     * The look a wrapper starts with before its caller hands one in: no title.
     */
    public static Widget createDefault(Context context) {
        return newBuilder(context).build();
    }

    /**
     * The title string resource, 0 when none was given.
     */
    public int getTitle() {
        return title;
    }

    public int getUiStyle() {
        return uiStyle;
    }

    public int getToolBarColor() {
        return toolBarColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getNavigationBarColor() {
        return navigationBarColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(title);
        dest.writeInt(uiStyle);
        dest.writeInt(toolBarColor);
        dest.writeInt(statusBarColor);
        dest.writeInt(navigationBarColor);
    }

    public static class Builder {
        private int title;

        private int uiStyle;

        private int toolBarColor;

        private int statusBarColor;

        private int navigationBarColor;

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            return title(title);
        }

        public Builder uiStyle(int uiStyle) {
            this.uiStyle = uiStyle;
            return this;
        }

        public Builder toolBarColor(int color) {
            toolBarColor = color;
            return this;
        }

        public Builder statusBarColor(int color) {
            statusBarColor = color;
            return this;
        }

        public Builder navigationBarColor(int color) {
            navigationBarColor = color;
            return this;
        }

        public Widget build() {
            return new Widget(title, uiStyle, toolBarColor, statusBarColor, navigationBarColor);
        }
    }
}
