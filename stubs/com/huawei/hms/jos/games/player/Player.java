// Stand-in for the HMS games kit's player: the display name and the two avatar addresses, read from the player
// JSON that the games server sends (the stand-in kit never signs in, so only JSON that the caller holds makes one).
package com.huawei.hms.jos.games.player;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Player implements Parcelable {
    public static final Creator<Player> CREATOR = new Creator<Player>() {
        @Override
        public Player createFromParcel(Parcel in) {
            return new Player(in);
        }

        @Override
        public Player[] newArray(int size) {
            return new Player[size];
        }
    };

    private String displayName;

    private Uri iconImageUri;

    private Uri hiResImageUri;

    public Player(String json, PlayerExtraInfo playerExtraInfo) {
        try {
            JSONObject object = new JSONObject(json);
            displayName = object.optString("displayName");
            iconImageUri = toUri(object.optString("iconImageUri"));
            hiResImageUri = toUri(object.optString("hiResImageUri"));
        } catch (JSONException e) {
            displayName = "";
        }
    }

    protected Player(Parcel in) {
        displayName = in.readString();
        iconImageUri = in.readParcelable(Uri.class.getClassLoader());
        hiResImageUri = in.readParcelable(Uri.class.getClassLoader());
    }

    private static Uri toUri(String value) {
        return value.isEmpty() ? null : Uri.parse(value);
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getIconImageUri() {
        return iconImageUri;
    }

    public Uri getHiResImageUri() {
        return hiResImageUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeParcelable(iconImageUri, flags);
        dest.writeParcelable(hiResImageUri, flags);
    }
}
