/*
 * Holds the read-only description of one saved game archive: id, unique name, description, played
 * time, progress, update time, thumbnail presence and ratio, plus the owning Player and
 * GameSummary. Instances come from service JSON, from a Bundle with its own key names, as a copy
 * of another summary, or from a Parcel. Parsing failures are logged and leave the fields not yet
 * set at their defaults rather than throwing. The Parcel constructor and writeToParcel share one
 * field order, including the two nested parcelables, so any change to one must be mirrored in the
 * other.
 */
package com.huawei.hms.jos.games.archive;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.jos.games.gamesummary.GameSummary;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.log.HMSLog;

import org.json.JSONObject;

/**
 * ArchiveSummary
 */
public class ArchiveSummary implements Parcelable {
    /**
     * Archive summary information
     */
    public static final Creator<ArchiveSummary> CREATOR = new Creator<ArchiveSummary>() {
        // Rebuilds through the private Parcel constructor.
        public ArchiveSummary createFromParcel(Parcel in) {
            return new ArchiveSummary(in);
        }

        public ArchiveSummary[] newArray(int size) {
            return new ArchiveSummary[size];
        }
    };

    private static final String TAG = "ArchiveSummary";

    private String id;

    private long activeTime;

    private long currentProgress;

    private float thumbnailRatio;

    private boolean hasThumbnail;

    private String descInfo;

    private Player gamePlayer;

    private long recentUpdateTime;

    private String fileName;

    private GameSummary gameSummary;

    private ArchiveSummary() {
    }

    /**
     * An exception stops reading and leaves every later field at its default.
     */
    private ArchiveSummary(Parcel in) {
        try {
            this.thumbnailRatio = in.readFloat();
            // hasThumbnail travels as the string true or false; Boolean.parseBoolean turns
            // anything else, null included, into false.
            this.hasThumbnail = Boolean.parseBoolean(in.readString());
            this.descInfo = in.readString();
            this.recentUpdateTime = in.readLong();
            this.activeTime = in.readLong();
            this.currentProgress = in.readLong();
            this.id = in.readString();
            this.fileName = in.readString();
            this.gameSummary = in.readParcelable(getClass().getClassLoader());
            this.gamePlayer = in.readParcelable(getClass().getClassLoader());
        } catch (Exception ex) {
            HMSLog.e(TAG, "parcel meet exception");
        }
    }

    /**
     * Field-by-field copy in which Player and GameSummary are shared by reference, not cloned; a
     * null argument yields an object with all fields at defaults.
     */
    public ArchiveSummary(ArchiveSummary archiveSummary) {
        if (archiveSummary != null) {
            this.id = archiveSummary.getId();
            this.fileName = archiveSummary.getFileName();
            this.gamePlayer = archiveSummary.getGamePlayer();
            this.activeTime = archiveSummary.getActiveTime();
            this.currentProgress = archiveSummary.getCurrentProgress();
            this.thumbnailRatio = archiveSummary.getThumbnailRatio();
            this.hasThumbnail = archiveSummary.hasThumbnail();
            this.descInfo = archiveSummary.getDescInfo();
            this.gameSummary = archiveSummary.getGameSummary();
            this.recentUpdateTime = archiveSummary.getRecentUpdateTime();
        }
    }

    /**
     * A null or empty string, or invalid JSON, yields an object with all fields at defaults; a
     * failure partway keeps the fields already set.
     */
    public ArchiveSummary(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject responseJson = new JSONObject(json);
            this.id = responseJson.optString("archiveId");
            this.fileName = responseJson.optString("uniqueName");
            this.descInfo = responseJson.optString("description");
            // A missing ratio makes optString return "", which leaves thumbnailRatio at its default.
            String ratio = responseJson.optString("coverImageAspectRatio");
            if (!TextUtils.isEmpty(ratio)) {
                // Text such as abc makes parseFloat throw, and the catch below then leaves every
                // later field unset.
                this.thumbnailRatio = Float.parseFloat(ratio);
            }
            this.activeTime = responseJson.optLong("playedTime");
            this.currentProgress = responseJson.optLong("progressValue");
            this.recentUpdateTime = responseJson.optLong("lastModifiedTimestamp");
            this.hasThumbnail = responseJson.optBoolean("hasThumbnail");

            String playerString = responseJson.optString("player");
            if (!TextUtils.isEmpty(playerString)) {
                JSONObject playerJson = new JSONObject(playerString);
                // The sign fields are stripped first, so the Player kept here carries no signature
                // data.
                playerJson.remove("signTs");
                playerJson.remove("playerSign");
                gamePlayer = new Player(playerJson.toString(), null);
            }

            String gameString = responseJson.optString("game");
            if (!TextUtils.isEmpty(gameString)) {
                gameSummary = GameSummary.fromJson(gameString);
            }
        } catch (Exception ex) {
            HMSLog.e(TAG, "new ArchiveSummary meet exception");
        }
    }

    /**
     * Bundle keys differ from the JSON ones (imageRatio, modifiedTime, coverImageUri), and the
     * caller supplies Player and GameSummary; returns null for a null Bundle or on any exception.
     */
    public static ArchiveSummary fromBundle(Bundle data, Player player, GameSummary game) {
        if (data == null) {
            return null;
        }
        try {
            ArchiveSummary summary = new ArchiveSummary();
            summary.id = data.getString("archiveId");
            summary.fileName = data.getString("uniqueName");
            // Missing keys give 0 for numbers and null for strings, per Bundle's getters.
            summary.thumbnailRatio = data.getFloat("imageRatio");
            String imageUri = data.getString("coverImageUri");
            // A thumbnail counts as present when the cover URI is non-empty; the URI itself is not
            // kept.
            summary.hasThumbnail = !TextUtils.isEmpty(imageUri);
            summary.descInfo = data.getString("description");
            summary.activeTime = data.getLong("playedTime");
            summary.currentProgress = data.getLong("progressValue");
            summary.recentUpdateTime = data.getLong("modifiedTime");
            summary.gamePlayer = player;
            summary.gameSummary = game;
            return summary;
        } catch (Exception ex) {
            HMSLog.e(TAG, "ArchiveSummary fromBundle failed");
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getActiveTime() {
        return this.activeTime;
    }

    public long getCurrentProgress() {
        return this.currentProgress;
    }

    public String getDescInfo() {
        return this.descInfo;
    }

    public String getFileName() {
        return this.fileName;
    }

    public Player getGamePlayer() {
        return this.gamePlayer;
    }

    public GameSummary getGameSummary() {
        return this.gameSummary;
    }

    public String getId() {
        return this.id;
    }

    public long getRecentUpdateTime() {
        return this.recentUpdateTime;
    }

    public float getThumbnailRatio() {
        return this.thumbnailRatio;
    }

    public boolean hasThumbnail() {
        return this.hasThumbnail;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeFloat(this.thumbnailRatio);
        // Written as a string to match Boolean.parseBoolean in the Parcel constructor.
        parcel.writeString(String.valueOf(this.hasThumbnail));
        parcel.writeString(this.descInfo);
        parcel.writeLong(this.recentUpdateTime);
        parcel.writeLong(this.activeTime);
        parcel.writeLong(this.currentProgress);
        parcel.writeString(this.id);
        parcel.writeString(this.fileName);
        // always written, null included, so the reader stays aligned
        parcel.writeParcelable(this.gameSummary, flags);
        parcel.writeParcelable(this.gamePlayer, flags);
    }
}
