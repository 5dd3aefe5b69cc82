package com.huawei.fastapp.album.api.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The look of an album screen that the caller hands in: its title.
 */
public class Widget implements Parcelable {
    public static final Creator<Widget> CREATOR = new Creator<Widget>() {
        @Override
        public Widget createFromParcel(Parcel in) {
            return new Widget(in.readInt());
        }

        @Override
        public Widget[] newArray(int size) {
            return new Widget[size];
        }
    };

    private final int title;

    private Widget(int title) {
        this.title = title;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(title);
    }

    public static class Builder {
        private int title;

        public Builder title(int title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int title) {
            return title(title);
        }

        public Widget build() {
            return new Widget(title);
        }
    }
}
