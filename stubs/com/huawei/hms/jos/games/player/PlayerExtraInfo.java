// Stand-in for the HMS game SDK's player extra info (outside code): the type the game account callbacks carry.
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
    private boolean isAdult;

    private String playerId;

    private int playerDuration;

    private boolean isRealName;

    public PlayerExtraInfo(boolean isAdult, String playerId, int playerDuration, boolean isRealName) {
        this.isAdult = isAdult;
        this.playerId = playerId;
        this.playerDuration = playerDuration;
        this.isRealName = isRealName;
    }

    public boolean getIsAdult() {
        return isAdult;
    }

    public String getPlayerId() {
        return playerId;
    }

    public int getPlayerDuration() {
        return playerDuration;
    }

    public boolean getIsRealName() {
        return isRealName;
    }
}
