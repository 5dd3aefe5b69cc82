// Stand-in for the HMS games kit's game summary: keeps the game JSON that the games server sends (no field of it
// is read here).
package com.huawei.hms.jos.games.gamesummary;

import android.os.Parcel;
import android.os.Parcelable;

public class GameSummary implements Parcelable {
    public static final Creator<GameSummary> CREATOR = new Creator<GameSummary>() {
        @Override
        public GameSummary createFromParcel(Parcel in) {
            return new GameSummary(in.readString());
        }

        @Override
        public GameSummary[] newArray(int size) {
            return new GameSummary[size];
        }
    };

    private final String json;

    private GameSummary(String json) {
        this.json = json;
    }

    public static GameSummary fromJson(String json) {
        return new GameSummary(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }
}
