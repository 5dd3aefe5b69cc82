/*
 * Holds one entry of a leaderboard: the rank and its locale-formatted text, the raw and display
 * score, time span, score tag, update time and the owning player. An instance is built from a
 * server JSON string, copied from another RankingScore, or restored from a Parcel through CREATOR.
 * writeToParcel writes the same fields in the order the Parcel constructor reads them, with the
 * player last and only when present. The owner accessors turn a missing player into empty values.
 */
package com.huawei.hms.jos.games.ranking;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.log.HMSLog;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingScore implements Parcelable {

    public static final Parcelable.Creator<RankingScore> CREATOR = new Parcelable.Creator<RankingScore>() {
        public RankingScore createFromParcel(Parcel parcel) {
            return new RankingScore(parcel);
        }

        public RankingScore[] newArray(int i) {
            return new RankingScore[i];
        }
    };

    public static final int RANK_UNKNOWN = -1;

    /**
     * Text form of playerRank, produced with the default-locale NumberFormat in the JSON
     * constructor.
     */
    private String displayRank;

    private long playerRank;

    private long playerRawScore;

    private String rankingDisplayScore;

    private Player scoreOwnerPlayer;

    private String scoreTips;

    private long scoreTimestamp;

    private int timeDimension;

    private RankingScore(Parcel parcel) {
        this.playerRank = parcel.readLong();
        this.displayRank = parcel.readString();
        this.rankingDisplayScore = parcel.readString();
        this.timeDimension = parcel.readInt();
        this.playerRawScore = parcel.readLong();
        this.scoreTips = parcel.readString();
        this.scoreTimestamp = parcel.readLong();
        // The player is the last item in the parcel. Any exception while reading it is caught and
        // logged and leaves scoreOwnerPlayer null, which covers parcels written without a player.
        try {
            this.scoreOwnerPlayer = (Player) parcel.readParcelable(getClass().getClassLoader());
        } catch (Exception unused) {
            HMSLog.e("RankingScore", "scoreHolder is null");
        }
    }

    /**
     * The Player reference is shared with the source, not copied.
     */
    public RankingScore(RankingScore rankingScore) {
        this.displayRank = rankingScore.getDisplayRank();
        this.rankingDisplayScore = rankingScore.getRankingDisplayScore();
        this.timeDimension = rankingScore.getTimeDimension();
        this.playerRank = rankingScore.getPlayerRank();
        this.playerRawScore = rankingScore.getPlayerRawScore();
        this.scoreTips = rankingScore.getScoreTips();
        this.scoreTimestamp = rankingScore.getScoreTimestamp();
        this.scoreOwnerPlayer = rankingScore.getScoreOwnerPlayer();
    }

    /**
     * Null input leaves all fields at their defaults: zero numbers, null strings and no player. On
     * malformed JSON the error is logged, and fields assigned before the failure keep their
     * values.
     */
    public RankingScore(String str) {
        String str2 = str;
        if (str2 != null) {
            try {
                JSONObject jSONObject = new JSONObject(str2);
                // A missing "rank" gives -2.
                this.playerRank = jSONObject.optLong("rank", -2);
                // Uses the default locale. For example, a rank of 1234567 becomes "1,234,567"
                // under a US locale, and the fallback -2 becomes "-2".
                this.displayRank = NumberFormat.getInstance().format(this.playerRank);
                this.playerRawScore = jSONObject.optLong("rawScore");
                // A missing "displayScore" gives the string "-3".
                this.rankingDisplayScore = jSONObject.optString("displayScore", String.valueOf(-3));
                this.timeDimension = jSONObject.optInt("timeSpan");
                this.scoreTips = jSONObject.optString("scoreTag");
                this.scoreTimestamp = jSONObject.optLong("updateTime");
                JSONObject playerJson = jSONObject.optJSONObject("player");
                if (playerJson != null) {
                    // Rebuilds the player JSON under other key names: "nickName" is stored as
                    // "displayName", and "avatar" feeds both image URIs.
                    JSONObject playerData = new JSONObject();
                    String nickName = playerJson.optString("nickName");
                    String avatar = playerJson.optString("avatar");
                    playerData.put("displayName", nickName);
                    // Without an avatar no image keys are added. An avatar "x" gives icon "x" and
                    // hi-res "x&1080".
                    if (!avatar.isEmpty()) {
                        playerData.put("iconImageUri", Uri.parse(avatar));
                        playerData.put("hiResImageUri", Uri.parse(avatar + "&1080"));
                    }
                    this.scoreOwnerPlayer = new Player(playerData.toString(), null);
                }
            } catch (JSONException unused) {
                HMSLog.e("RankingScore", "RankingScore from json exception");
            }
        }
    }

    public int describeContents() {
        return 0;
    }

    public String getDisplayRank() {
        return this.displayRank;
    }

    public long getPlayerRank() {
        return this.playerRank;
    }

    public long getPlayerRawScore() {
        return this.playerRawScore;
    }

    public String getRankingDisplayScore() {
        return this.rankingDisplayScore;
    }

    /**
     * Returns an empty string when there is no player.
     */
    public String getScoreOwnerDisplayName() {
        Player player = this.scoreOwnerPlayer;
        return player == null ? "" : player.getDisplayName();
    }

    /**
     * Returns Uri.parse("") when there is no player, so this path gives no null.
     */
    public Uri getScoreOwnerHiIconUri() {
        Player player = this.scoreOwnerPlayer;
        return player == null ? Uri.parse("") : player.getHiResImageUri();
    }

    public Uri getScoreOwnerIconUri() {
        Player player = this.scoreOwnerPlayer;
        return player == null ? Uri.parse("") : player.getIconImageUri();
    }

    public Player getScoreOwnerPlayer() {
        return this.scoreOwnerPlayer;
    }

    public long getScoreTimestamp() {
        return this.scoreTimestamp;
    }

    public String getScoreTips() {
        return this.scoreTips;
    }

    public int getTimeDimension() {
        return this.timeDimension;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.playerRank);
        parcel.writeString(this.displayRank);
        parcel.writeString(this.rankingDisplayScore);
        parcel.writeInt(this.timeDimension);
        parcel.writeLong(this.playerRawScore);
        parcel.writeString(this.scoreTips);
        parcel.writeLong(this.scoreTimestamp);
        // Writes the player only when there is one; the Parcel constructor's catch handles the
        // case where it is absent.
        if (this.scoreOwnerPlayer != null) {
            parcel.writeParcelable(this.scoreOwnerPlayer, flags);
        }
    }
}
