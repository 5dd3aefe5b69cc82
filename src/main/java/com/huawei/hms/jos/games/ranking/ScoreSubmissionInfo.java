package com.huawei.hms.jos.games.ranking;

import com.huawei.hms.support.log.HMSLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ScoreSubmissionInfo {
    private String rankingId;

    private String playerId;

    private Map<Integer, Result> submissionResults;

    /**
     * Constructor.
     *
     * @param obj is a json object.
     */
    public ScoreSubmissionInfo(JSONObject obj) {
        // The map is created before the null check, so with a null response the ids stay null and
        // every lookup returns null.
        submissionResults = new HashMap<>();
        if (obj == null) {
            return;
        }

        // optString returns an empty string when the key is missing.
        rankingId = obj.optString("rankingId");
        playerId = obj.optString("playerId");
        JSONArray results = obj.optJSONArray("scoreResults");
        HMSLog.i("ScoreSubmissionInfo", "Result size:" + (results != null ? results.length() : " is null"));
        if (results != null && results.length() > 0) {
            parseResults(results);
        }
    }

    private Result parseResult(JSONObject obj) {
        // A missing score reads as 0, and a missing displayScore or scoreTag reads as an empty
        // string.
        long playerRawScore = obj.optLong("score", 0);
        String displayScore = obj.optString("displayScore", "");
        // Only a newBest value of exactly 1 counts as a new best; any other value, or a missing
        // field, gives false.
        int bestInt = obj.optInt("newBest", 0);
        String scoreTips = obj.optString("scoreTag");

        Result result = new Result(playerRawScore, displayScore, scoreTips, bestInt == 1);

        return result;
    }

    private void parseResults(JSONArray json) {
        for (int i = 0; i < json.length(); i++) {
            JSONObject resultJson = json.optJSONObject(i);
            if (resultJson != null) {
                Result result = parseResult(resultJson);
                // Results are keyed by timeSpan. An element without timeSpan lands under 0, and a
                // later element with the same timeSpan replaces an earlier one. Array elements
                // that are not objects are skipped.
                submissionResults.put(resultJson.optInt("timeSpan"), result);
            }
        }
    }

    /**
     * Get playerId.
     *
     * @return A string of playerId.
     */
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Get rankingId.
     *
     * @return A string of rankingId.
     */
    public String getRankingId() {
        return rankingId;
    }

    /**
     * Gets the player's result after score submission is complete.
     *
     * @param timeDimension Time dimension of the leaderboard.
     * @return Returns the details about scores result submission.
     */
    public Result getSubmissionScoreResult(int timeDimension) {
        // Returns null when the response held no result for this timeDimension.
        return submissionResults.get(timeDimension);
    }

    /**
     * Encapsulates the score submission result.
     */
    public static final class Result {
        /**
         * The player's raw score.
         */
        public final long playerRawScore;

        /**
         * The score that is displayed on the leaderboard.
         */
        public final String displayScore;
        public final String scoreTips;

        /**
         * Whether a new high score is achieved.
         */
        public final boolean isBest;

        private Result(long playerRawScore, String displayScore, String scoreTips, boolean isBest) {
            this.playerRawScore = playerRawScore;
            this.displayScore = displayScore;
            this.scoreTips = scoreTips;
            this.isBest = isBest;
        }
    }
}
