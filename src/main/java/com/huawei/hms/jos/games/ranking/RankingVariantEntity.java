/*
 * Implements RankingVariant as a parcelable value: one player's standing in a leaderboard for one
 * time span. It holds the rank and its display text, the raw and display score, the score tag, the
 * total number of scores and optional player info. Ranking.fromJson creates instances through
 * fromJson, one per "myScores" entry; other instances come from a Parcel through CREATOR or by
 * copying any RankingVariant. Only the JSON path sets playerInfo, so hasPlayerInfo is false for
 * parceled and copied instances.
 */
package com.huawei.hms.jos.games.ranking;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.core.aidl.IMessageEntity;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.log.HMSLog;

import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class RankingVariantEntity implements RankingVariant, IMessageEntity {

    /**
     * Appended to the avatar URL to form the high-resolution image URI.
     */
    private static final String HI_RES_FLAG = "&1080";

    private static final String TAG = "RankingVariantEntity";

    public static final Parcelable.Creator<RankingVariantEntity> CREATOR = new Parcelable.Creator<RankingVariantEntity>() {
        public RankingVariantEntity createFromParcel(Parcel parcel) {
            return new RankingVariantEntity(parcel);
        }

        public RankingVariantEntity[] newArray(int size) {
            return new RankingVariantEntity[size];
        }
    };

    private String displayPlayerRank;

    private String displayPlayerScore;

    private Player playerInfo;

    private long playerRank;

    private String playerScoreTag;

    private long rawPlayerScore;

    private long numScores;

    private int timeDimension;

    /**
     * Reads display rank, display score, total count, rank, tag, raw score and time span in this
     * fixed order, so a parcel built for it must hold them in the same order. Player info is not
     * read and stays null.
     */
    private RankingVariantEntity(Parcel parcel) {
        this.displayPlayerRank = parcel.readString();
        this.displayPlayerScore = parcel.readString();
        this.numScores = parcel.readLong();
        this.playerRank = parcel.readLong();
        this.playerScoreTag = parcel.readString();
        this.rawPlayerScore = parcel.readLong();
        this.timeDimension = parcel.readInt();
    }

    /**
     * Copies the seven values through the interface getters. Player info is not copied, so the
     * copy reports hasPlayerInfo as false.
     */
    public RankingVariantEntity(RankingVariant rankingVariant) {
        this.displayPlayerRank = rankingVariant.getDisplayRanking();
        this.displayPlayerScore = rankingVariant.getPlayerDisplayScore();
        this.numScores = rankingVariant.getRankTotalScoreNum();
        this.playerRank = rankingVariant.getPlayerRank();
        this.playerScoreTag = rankingVariant.getPlayerScoreTips();
        this.rawPlayerScore = rankingVariant.getPlayerRawScore();
        this.timeDimension = rankingVariant.timeDimension();
    }

    /**
     * Derives the rank text with the default-locale NumberFormat. For example, 1500 becomes
     * "1,500" under a US locale, and the fallback -2 becomes "-2".
     */
    private RankingVariantEntity(String displayScore, long rank, String scoreTag, long rawScore, int timeSpan, long totalCount, Player player) {
        this.displayPlayerScore = displayScore;
        this.playerRank = rank;
        this.displayPlayerRank = NumberFormat.getInstance().format(this.playerRank);
        this.playerScoreTag = scoreTag;
        this.rawPlayerScore = rawScore;
        this.timeDimension = timeSpan;
        this.playerInfo = player;
        this.numScores = totalCount;
    }

    /**
     * Returns null for null or empty input and for malformed JSON, after logging. Missing keys
     * default to "-3" for displayScore, -2 for rank, -1 for numScores, and an empty string or 0
     * for the rest.
     */
    public static RankingVariantEntity fromJson(String json) {
        Player player;
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(json);
            String displayScore = jSONObject.optString("displayScore", String.valueOf(-3));
            long rank = jSONObject.optLong("rank", -2);
            String scoreTag = jSONObject.optString("scoreTag");
            long rawScore = jSONObject.optLong("rawScore");
            int timeSpan = jSONObject.optInt("timeSpan");
            long totalCount = jSONObject.optLong("numScores", -1);
            JSONObject playerJson = jSONObject.optJSONObject("player");
            // A Player is built only when "player" holds a JSON object; if it is absent or not an
            // object, player stays null.
            if (playerJson != null) {
                JSONObject playerData = new JSONObject();
                String nickName = playerJson.optString("nickName");
                String avatar = playerJson.optString("avatar");
                playerData.put("displayName", nickName);
                // Without an avatar no image keys are added. An avatar "x" gives icon "x" and
                // hi-res "x&1080".
                if (!TextUtils.isEmpty(avatar)) {
                    playerData.put("iconImageUri", Uri.parse(avatar));
                    playerData.put("hiResImageUri", Uri.parse(avatar + HI_RES_FLAG));
                }
                player = new Player(playerData.toString(), null);
            } else {
                player = null;
            }
            return new RankingVariantEntity(displayScore, rank, scoreTag, rawScore, timeSpan, totalCount, player);
        } catch (JSONException unused) {
            HMSLog.e(TAG, "RankingVariantEntity from json exception");
            return null;
        }
    }

    @Override // com.huawei.hms.jos.games.ranking.RankingVariant
    public String getDisplayRanking() {
        return this.displayPlayerRank;
    }

    @Override // com.huawei.hms.jos.games.ranking.RankingVariant
    public String getPlayerDisplayScore() {
        return this.displayPlayerScore;
    }

    @Override // com.huawei.hms.jos.games.ranking.RankingVariant
    public long getPlayerRank() {
        return this.playerRank;
    }

    @Override // com.huawei.hms.jos.games.ranking.RankingVariant
    public long getPlayerRawScore() {
        return this.rawPlayerScore;
    }

    @Override // com.huawei.hms.jos.games.ranking.RankingVariant
    public String getPlayerScoreTips() {
        return this.playerScoreTag;
    }

    @Override // com.huawei.hms.jos.games.ranking.RankingVariant
    public long getRankTotalScoreNum() {
        return this.numScores;
    }

    @Override // com.huawei.hms.jos.games.ranking.RankingVariant
    public boolean hasPlayerInfo() {
        // True only for instances from fromJson whose JSON held a "player" object.
        return this.playerInfo != null;
    }

    @Override // com.huawei.hms.jos.games.ranking.RankingVariant
    public int timeDimension() {
        return this.timeDimension;
    }
}
