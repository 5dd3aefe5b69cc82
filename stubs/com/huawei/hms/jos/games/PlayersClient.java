// Stand-in for the HMS game service kit's player client: no game service here, so every request fails.
package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.api.client.Status;

public class PlayersClient {
    private final Activity activity;

    private String subAppId;

    public PlayersClient(Activity activity) {
        this.activity = activity;
    }

    public void setSubAppId(String subAppId) throws ApiException {
        if (subAppId == null || subAppId.isEmpty()) {
            throw new ApiException(new Status(Status.FAILURE.getStatusCode(), "subAppId is empty"));
        }
        this.subAppId = subAppId;
    }

    /**
     * Here the task always fails, while the real kit's getCurrentPlayer asks the HMS game service
     * and gives back the signed-in player's information.
     */
    public Task<Player> getCurrentPlayer() {
        return unavailable();
    }

    public Task<Boolean> isAllowContinuePlayGames() {
        return unavailable();
    }

    public Task<String> getCachePlayerId() {
        return unavailable();
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        return unavailable();
    }

    public Task<Void> savePlayerInfo(AppPlayerInfo appPlayerInfo) {
        return unavailable();
    }

    public Task<String> submitPlayerEvent(String playerId, String eventId, String eventType) {
        return unavailable();
    }

    private static <T> Task<T> unavailable() {
        return Tasks.fromException(
            new ApiException(new Status(Status.FAILURE.getStatusCode(), "game service is not available")));
    }
}
