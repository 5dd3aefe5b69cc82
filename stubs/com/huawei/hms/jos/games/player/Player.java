// Stand-in for the HMS games kit's player: its id, display name, level, server sign and sign time and the two avatar
// addresses, read from the player JSON that the games server sends (the stand-in kit never signs in, so only JSON
// that the caller holds makes one).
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

    private String playerId;

    private String displayName;

    private int level;

    private String playerSign;

    private String signTs;

    private Uri iconImageUri;

    private Uri hiResImageUri;

    public Player(String json, PlayerExtraInfo playerExtraInfo) {
        try {
            JSONObject object = new JSONObject(json);
            playerId = object.optString("playerId");
            displayName = object.optString("displayName");
            level = object.optInt("level");
            playerSign = object.optString("playerSign");
            signTs = object.optString("signTs");
            iconImageUri = toUri(object.optString("iconImageUri"));
            hiResImageUri = toUri(object.optString("hiResImageUri"));
        } catch (JSONException e) {
            displayName = "";
        }
    }

    protected Player(Parcel in) {
        playerId = in.readString();
        displayName = in.readString();
        level = in.readInt();
        playerSign = in.readString();
        signTs = in.readString();
        iconImageUri = in.readParcelable(Uri.class.getClassLoader());
        hiResImageUri = in.readParcelable(Uri.class.getClassLoader());
    }

    private static Uri toUri(String value) {
        return value.isEmpty() ? null : Uri.parse(value);
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getLevel() {
        return level;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getSignTs() {
        return signTs;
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
        dest.writeString(playerId);
        dest.writeString(displayName);
        dest.writeInt(level);
        dest.writeString(playerSign);
        dest.writeString(signTs);
        dest.writeParcelable(iconImageUri, flags);
        dest.writeParcelable(hiResImageUri, flags);
    }
}
