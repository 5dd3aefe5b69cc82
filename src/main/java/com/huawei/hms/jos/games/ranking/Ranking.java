/*
 * Holds one leaderboard's description: id, display name, icon URI, score order and a list of
 * per-player variants. It is built from a server JSON string through fromJson, copied from another
 * Ranking, or rebuilt from a Parcel through CREATOR. fromJson turns each entry of the "myScores"
 * array into a RankingVariant through RankingVariantEntity.fromJson. writeToParcel and the private
 * Parcel constructor handle the fields in the same order, so a round trip restores them.
 */
package com.huawei.hms.jos.games.ranking;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hms.support.log.HMSLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ranking implements Parcelable {
    /**
     * Delegates to the private Parcel constructor, which reads id, display name, image URI, score
     * order and the variant list in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<Ranking> CREATOR = new Parcelable.Creator<Ranking>() {
        @Override
        public Ranking createFromParcel(Parcel parcel) {
            return new Ranking(parcel);
        }

        @Override
        public Ranking[] newArray(int size) {
            return new Ranking[size];
        }
    };

    /**
     * Score order values; fromJson falls back to optInt's 0 when "scoreOrder" is missing, which
     * equals SCORE_VALUE_SMALL_BETTER.
     */
    public static final int SCORE_VALUE_HIGH_BETTER = 1;

    public static final int SCORE_VALUE_SMALL_BETTER = 0;

    private String rankingDisplayName;

    private String rankingId;

    private Uri rankingImageUri;

    private int rankingScoreOrder;

    private ArrayList<RankingVariant> rankingVariants;

    /**
     * Leaves every reference field null and the score order 0.
     */
    public Ranking() {
    }

    private Ranking(Parcel parcel) {
        this.rankingId = parcel.readString();
        this.rankingDisplayName = parcel.readString();
        this.rankingImageUri = (Uri) parcel.readParcelable(getClass().getClassLoader());
        this.rankingScoreOrder = parcel.readInt();
        // The class loader of Ranking resolves the parcelable element types of the list written by
        // writeList.
        this.rankingVariants = parcel.readArrayList(getClass().getClassLoader());
    }

    /**
     * Assigns the references returned by the getters, so the copy shares the same variant list and
     * Uri with the source; a change to the list through either object shows in both.
     */
    public Ranking(Ranking ranking) {
        this.rankingId = ranking.getRankingId();
        this.rankingDisplayName = ranking.getRankingDisplayName();
        this.rankingImageUri = ranking.getRankingImageUri();
        this.rankingScoreOrder = ranking.getRankingScoreOrder();
        this.rankingVariants = ranking.getRankingVariants();
    }

    private Ranking(String id, String displayName, Uri imageUri, int scoreOrder, ArrayList<RankingVariant> variants) {
        this.rankingId = id;
        this.rankingDisplayName = displayName;
        this.rankingImageUri = imageUri;
        this.rankingScoreOrder = scoreOrder;
        this.rankingVariants = variants;
    }

    /**
     * Returns null for null or empty input and for malformed JSON, after logging. Missing keys get
     * optString's empty string and optInt's 0.
     */
    public static Ranking fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jSONObject = new JSONObject(json);
            String id = jSONObject.optString("leaderboardId");
            String name = jSONObject.optString("name");
            // Uri.parse is always given a string here, so the icon URI is never null, even when
            // the key is absent.
            Uri iconUri = Uri.parse(jSONObject.optString("iconImageUrl"));
            int scoreOrder = jSONObject.optInt("scoreOrder");
            JSONArray myScores = jSONObject.optJSONArray("myScores");
            ArrayList<RankingVariant> variants = new ArrayList<>();
            // Without "myScores" the result still carries an empty, non-null list.
            if (myScores != null) {
                for (int i = 0; i < myScores.length(); i++) {
                    // Each element is parsed again as a JSON object. An element that is not an
                    // object makes the JSONObject constructor throw, and the whole Ranking becomes
                    // null, not just that entry.
                    variants.add(RankingVariantEntity.fromJson(new JSONObject(myScores.getString(i)).toString()));
                }
            }
            return new Ranking(id, name, iconUri, scoreOrder, variants);
        } catch (JSONException unused) {
            HMSLog.e("Ranking", "Ranking from json exception");
            return null;
        }
    }

    public int describeContents() {
        return 0;
    }

    public String getRankingDisplayName() {
        return this.rankingDisplayName;
    }

    public String getRankingId() {
        return this.rankingId;
    }

    public Uri getRankingImageUri() {
        return this.rankingImageUri;
    }

    public int getRankingScoreOrder() {
        return this.rankingScoreOrder;
    }

    public ArrayList<RankingVariant> getRankingVariants() {
        return this.rankingVariants;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.rankingId);
        parcel.writeString(this.rankingDisplayName);
        parcel.writeParcelable(this.rankingImageUri, flags);
        parcel.writeInt(this.rankingScoreOrder);
        // writeList records each element with its type, which lets readArrayList rebuild the
        // RankingVariant objects.
        parcel.writeList(this.rankingVariants);
    }
}
