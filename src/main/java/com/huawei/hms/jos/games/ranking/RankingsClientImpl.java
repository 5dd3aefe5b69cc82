/*
 * Turns each rankings client call into one request to the game service. Every public method first
 * records an analytics entry under a method name, then asks the inherited checkAccess for an
 * error; if one is returned the method stops there. Otherwise it builds a JSON body from
 * attachBaseRequest plus its own fields. It then passes that body, the same method name and the
 * analytics entry to a typed request object given to doGameServiceBusiness. Methods that return a
 * Task hand back either that task or one already failed with the access error, while the two void
 * submit methods send nothing on an access error. The class keeps no fields of its own; context
 * and account come from the base class.
 */
package com.huawei.hms.jos.games.ranking;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.GamesBaseClientImpl;
import com.huawei.hms.jos.games.RankingsClient;
import com.huawei.hms.jos.util.Utils;
import com.huawei.hms.support.hianalytics.HiAnalyticsClient;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.Checker;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * checkAccess, attachBaseRequest, doGameServiceBusiness and getContext are all inherited from
 * GamesBaseClientImpl, so every method here depends on the base class for access rules, the common
 * request fields and dispatch.
 */
public final class RankingsClientImpl extends GamesBaseClientImpl implements RankingsClient {
    /**
     * The activity and account are only handed to the base class; nothing is stored here.
     */
    public RankingsClientImpl(Activity activity, AuthHuaweiId authHuaweiId) {
        super(activity, authHuaweiId);
    }

    // Only the last four characters of an id are written to logs.
    private String lastFourChars(String str) {
        // Ids of four characters or fewer log as an empty string, so "abcd" gives "" while
        // "rank1234" gives "1234".
        if (str == null || str.length() <= 4) {
            return "";
        } else {
            return str.substring(str.length() - 4);
        }
    }

    /**
     * Unlike every other request built here, CurrentPlayerRankingScoreRequest also receives
     * timeDimension as a constructor argument, in addition to the same value inside the JSON body.
     */
    @Override
    public Task<RankingScore> getCurrentPlayerRankingScore(String rankingId, int timeDimension) {
        // The analytics entry is created before the access check, so a call that is then refused
        // still produces an entry; the returned value travels with the request object.
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.loadCurrentPlayerRankingScore",
                Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        // A non-null result means the call is refused: the caller gets a task that has already
        // failed with that exception instead of a thrown exception, and no request is sent.
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            // The returned object is used rather than the one passed in, so the method-specific
            // fields are added on top of whatever attachBaseRequest returns.
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "getCurrentPlayerRankingScore create jsonReq failed, rankingId:" + lastFourChars(rankingId));
        }
        return doGameServiceBusiness(
            new CurrentPlayerRankingScoreRequest("game.loadCurrentPlayerRankingScore", jsonReq.toString(),
                timeDimension, reportEntry));
    }

    /**
     * All five arguments are sent under keys matching their parameter names, and the response is
     * handled by MoreRankingScoresRequest.
     */
    @Override
    public Task<RankingsClient.RankingScores> getMoreRankingScores(String rankingId, long offsetPlayerRank,
        int maxResults, int pageDirection, int timeDimension) {
        String reportEntry =
            HiAnalyticsClient.reportEntry(getContext(), "game.loadMoreScores", Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("offsetPlayerRank", offsetPlayerRank);
            jsonReq.put("maxResults", maxResults);
            jsonReq.put("pageDirection", pageDirection);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "getMoreRankingScores create jsonReq failed, rankingId:" + lastFourChars(rankingId));
        }
        return doGameServiceBusiness(
            new MoreRankingScoresRequest("game.loadMoreScores", jsonReq.toString(), reportEntry));
    }

    /**
     * This overload and the one below share PlayerCenteredScoresRequest but use different method
     * names, so the service tells them apart by the name, not by the request class.
     */
    @Override
    public Task<RankingsClient.RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension,
        int maxResults, long offsetPlayerRank, int pageDirection) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.loadPlayerCenteredPageScores",
            Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
            jsonReq.put("maxResults", maxResults);
            jsonReq.put("offsetPlayerRank", offsetPlayerRank);
            jsonReq.put("pageDirection", pageDirection);
        } catch (JSONException unused) {
            // The log text names neither overload nor the rankingId, so both overloads log
            // identical messages on failure.
            HMSLog.e("RankingsClientImpl", "loadPlayerCenteredScores jsonReq exception");
        }
        return doGameServiceBusiness(new PlayerCenteredScoresRequest("game.loadPlayerCenteredPageScores",
            jsonReq.toString(), reportEntry));
    }

    /**
     * Sends isRealTime where the paged overload sends offsetPlayerRank and pageDirection.
     */
    @Override
    public Task<RankingsClient.RankingScores> getPlayerCenteredRankingScores(String rankingId, int timeDimension,
        int maxResults, boolean isRealTime) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.loadPlayerCenteredScores",
            Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
            jsonReq.put("maxResults", maxResults);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl", "loadPlayerCenteredScores jsonReq exception");
        }
        return doGameServiceBusiness(
            new PlayerCenteredScoresRequest("game.loadPlayerCenteredScores", jsonReq.toString(), reportEntry));
    }

    /**
     * Resolves to an Intent rather than data; the two getRankingIntent overloads and
     * getTotalRankingsIntent all use RankingIntentRequest and differ only in method name and body
     * fields.
     */
    @Override
    public Task<Intent> getRankingIntent(String rankingId) {
        String reportEntry =
            HiAnalyticsClient.reportEntry(getContext(), "game.getRankingIntent", Utils.getSDKVersionCode(getContext()));
        // This null check on rankingId runs after the analytics entry but before the access check.
        Checker.checkNonNull(rankingId);
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "getRankingIntent create jsonReq failed, rankingId:" + lastFourChars(rankingId));
        }
        return doGameServiceBusiness(
            new RankingIntentRequest("game.getRankingIntent", jsonReq.toString(), reportEntry));
    }

    /**
     * Same as the single-argument overload, except that timeDimension is added to the body and the
     * method name is game.getRankingByTimeIntent.
     */
    @Override
    public Task<Intent> getRankingIntent(String rankingId, int timeDimension) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.getRankingByTimeIntent",
            Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeDimension", timeDimension);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "getRankingByTimeIntent create jsonReq failed, rankingId:" + lastFourChars(rankingId));
        }
        return doGameServiceBusiness(
            new RankingIntentRequest("game.getRankingByTimeIntent", jsonReq.toString(), reportEntry));
    }

    /**
     * Asks for one ranking by id; the overload below omits rankingId and resolves to a list
     * through a different request class.
     */
    @Override
    public Task<Ranking> getRankingSummary(String rankingId, boolean isRealTime) {
        String reportEntry =
            HiAnalyticsClient.reportEntry(getContext(), "game.loadRankingMetadata", Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "getRankingSummary create jsonReq failed, rankingId:" + lastFourChars(rankingId));
        }
        return doGameServiceBusiness(
            new RankingSummaryRequest("game.loadRankingMetadata", jsonReq.toString(), reportEntry));
    }

    @Override
    public Task<List<Ranking>> getRankingSummary(boolean isRealTime) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.loadRankingsMetadata",
            Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException unused) {
            // With no rankingId in this call, the failure log records isRealTime instead.
            HMSLog.e("RankingsClientImpl",
                "getRankingSummary create jsonReq failed, isRealTime:" + isRealTime);
        }
        return doGameServiceBusiness(
            new RankingsSummaryListRequest("game.loadRankingsMetadata", jsonReq.toString(), reportEntry));
    }

    /**
     * The body carries only the base fields, so attachBaseRequest is called inline with no
     * JSONException handling; the setter below reuses RankingSwitchStatusRequest with its own
     * method name.
     */
    @Override
    public Task<Integer> getRankingSwitchStatus() {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.getRankingsSwitchStatus",
            Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        return doGameServiceBusiness(
            new RankingSwitchStatusRequest("game.getRankingsSwitchStatus", attachBaseRequest(new JSONObject()).toString(), reportEntry));
    }

    /**
     * This method renames its fields on the wire: timeDimension goes as timeSpan, offsetPlayerRank
     * as offset, pageDirection as direct and maxResults as count, unlike the other paged calls,
     * which keep the parameter names.
     */
    @Override
    public Task<RankingsClient.RankingScores> getRankingTopScores(
        String rankingId, int timeDimension, int maxResults, long offsetPlayerRank, int pageDirection) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.loadTopScorePage",
            Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            // These keys must stay as written for game.loadTopScorePage, and the same timeSpan and
            // count keys are used by the overload below.
            jsonReq.put("timeSpan", timeDimension);
            jsonReq.put("offset", offsetPlayerRank);
            jsonReq.put("direct", pageDirection);
            jsonReq.put("count", maxResults);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "getRankingTopScores create jsonReq failed, rankingId:" + lastFourChars(rankingId));
        }
        return doGameServiceBusiness(new TopScoresRequest("game.loadTopScorePage", jsonReq.toString(), reportEntry));
    }

    /**
     * Shares TopScoresRequest and the timeSpan and count keys with the paged overload, but sends
     * isRealTime instead of offset and direct under the method name game.loadTopScore.
     */
    @Override
    public Task<RankingsClient.RankingScores> getRankingTopScores(String rankingId, int timeDimension, int maxResults,
        boolean isRealTime) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.loadTopScore", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("timeSpan", timeDimension);
            jsonReq.put("count", maxResults);
            jsonReq.put("isRealTime", isRealTime);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "getRankingTopScores create jsonReq failed, rankingId:" + lastFourChars(rankingId));
        }
        return doGameServiceBusiness(new TopScoresRequest("game.loadTopScore", jsonReq.toString(), reportEntry));
    }

    /**
     * Needs no ranking id, so the body is just the base fields built inline, as in
     * getRankingSwitchStatus.
     */
    @Override
    public Task<Intent> getTotalRankingsIntent() {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.getAllRankingsIntent",
            Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        return doGameServiceBusiness(
            new RankingIntentRequest("game.getAllRankingsIntent", attachBaseRequest(new JSONObject()).toString(), reportEntry));
    }

    /**
     * The status is sent unchanged under the snake-case key ranking_switch_status, unlike the
     * camel-case keys elsewhere in this class.
     */
    @Override
    public Task<Integer> setRankingSwitchStatus(int status) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.setRankingsSwitchStatus",
            Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("ranking_switch_status", status);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "setRankingSwitchStatus create jsonReq failed, status:" + status);
        }
        return doGameServiceBusiness(
            new RankingSwitchStatusRequest("game.setRankingsSwitchStatus", jsonReq.toString(), reportEntry));
    }

    /**
     * Fire-and-forget: the task from doGameServiceBusiness is discarded, and when access is
     * refused the method returns without sending anything or reporting an error, so the caller
     * cannot observe the outcome.
     */
    @Override
    public void submitRankingScore(String rankingId, long score) {
        String reportEntry =
            HiAnalyticsClient.reportEntry(getContext(), "game.submitScore", Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        // Only a null access error lets the request go out; any error is dropped silently here
        // rather than surfaced as a failed task.
        if (checkAccess() == null) {
            JSONObject jsonReq = new JSONObject();
            try {
                jsonReq = attachBaseRequest(jsonReq);
                jsonReq.put("rankingId", rankingId);
                jsonReq.put("score", score);
            } catch (JSONException unused) {
                HMSLog.e("RankingsClientImpl",
                    "submitRankingScore create jsonReq failed, rankingId:" + lastFourChars(rankingId));
            }
            doGameServiceBusiness(new SubmitScoreRequest("game.submitScore", jsonReq.toString(), reportEntry));
        }
    }

    /**
     * Same as the two-argument submit, but scoreTips is sent under the key scoreTag with the
     * method name game.submitScoreTag.
     */
    @Override
    public void submitRankingScore(String rankingId, long score, String scoreTips) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.submitScoreTag",
            Utils.getSDKVersionCode(getContext()));
        Checker.checkNonNull(rankingId);
        if (checkAccess() == null) {
            JSONObject jsonReq = new JSONObject();
            try {
                jsonReq = attachBaseRequest(jsonReq);
                jsonReq.put("rankingId", rankingId);
                jsonReq.put("score", score);
                jsonReq.put("scoreTag", scoreTips);
            } catch (JSONException unused) {
                HMSLog.e("RankingsClientImpl",
                    "submitRankingScore tips create jsonReq failed, rankingId:" + lastFourChars(rankingId));
            }
            doGameServiceBusiness(new SubmitScoreRequest("game.submitScoreTag", jsonReq.toString(), reportEntry));
        }
    }

    /**
     * Sends the same rankingId and score fields as submitRankingScore, but through
     * SubmitScoreWithResultRequest, and returns its task, which resolves to a ScoreSubmissionInfo.
     */
    @Override
    public Task<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.submitScoreImmediate",
            Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "submitScoreWithResult create jsonReq failed, rankingId:" + lastFourChars(rankingId));
        }
        return doGameServiceBusiness(
            new SubmitScoreWithResultRequest("game.submitScoreImmediate", jsonReq.toString(), reportEntry));
    }

    /**
     * Adds scoreTips under the key scoreTag, matching the tagged fire-and-forget submit, and uses
     * the method name game.submitScoreImmediateTag.
     */
    @Override
    public Task<ScoreSubmissionInfo> submitScoreWithResult(String rankingId, long score, String scoreTips) {
        String reportEntry = HiAnalyticsClient.reportEntry(getContext(), "game.submitScoreImmediateTag",
            Utils.getSDKVersionCode(getContext()));
        ApiException checkAccess = checkAccess();
        if (checkAccess != null) {
            TaskCompletionSource taskCompletionSource = new TaskCompletionSource();
            taskCompletionSource.setException(checkAccess);
            return taskCompletionSource.getTask();
        }
        JSONObject jsonReq = new JSONObject();
        try {
            jsonReq = attachBaseRequest(jsonReq);
            jsonReq.put("rankingId", rankingId);
            jsonReq.put("score", score);
            jsonReq.put("scoreTag", scoreTips);
        } catch (JSONException unused) {
            HMSLog.e("RankingsClientImpl",
                "submitScoreWithResult tips create jsonReq failed, rankingId:" + lastFourChars(rankingId));
        }
        return doGameServiceBusiness(
            new SubmitScoreWithResultRequest("game.submitScoreImmediateTag", jsonReq.toString(), reportEntry));
    }
}
