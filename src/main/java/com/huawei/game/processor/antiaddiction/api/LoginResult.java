package com.huawei.game.processor.antiaddiction.api;

import android.net.Uri;
import android.text.TextUtils;

import com.huawei.hms.jos.games.player.Player;

/**
 * What a game login hands back: the current player (id, level, the server's sign and its time) and
 * the player's name and avatars. Where the player has no name or avatar, the ones the login was
 * asked with (LoginParams) stand. A login is authenticated when the server signed the player.
 */
public class LoginResult {
    private final String playerId;

    private final String displayName;

    private final int playerLevel;

    private final String gameAuthSign;

    private final String ts;

    private final String hiResImageUri;

    private final String imageUri;

    public LoginResult(Player player, LoginParams params) {
        this.playerId = player.getPlayerId();
        this.playerLevel = player.getLevel();
        this.gameAuthSign = player.getPlayerSign();
        this.ts = player.getSignTs();
        String avatar = params == null ? null : params.getAvatar();
        this.displayName = TextUtils.isEmpty(player.getDisplayName()) && params != null
                ? params.getDisplayName() : player.getDisplayName();
        this.hiResImageUri = toString(player.getHiResImageUri(), avatar);
        this.imageUri = toString(player.getIconImageUri(), avatar);
    }

    private static String toString(Uri uri, String fallback) {
        return uri == null ? fallback : uri.toString();
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * display name
     */
    public String a() {
        return displayName;
    }

    /**
     * high-resolution avatar address
     */
    public String b() {
        return hiResImageUri;
    }

    /**
     * avatar address
     */
    public String c() {
        return imageUri;
    }

    /**
     * whether the server signed the player
     */
    public boolean d() {
        return !TextUtils.isEmpty(gameAuthSign);
    }

    /**
     * player level
     */
    public int e() {
        return playerLevel;
    }

    /**
     * player id
     */
    public String f() {
        return playerId;
    }

    /**
     * the server's sign of the player
     */
    public String g() {
        return gameAuthSign;
    }

    /**
     * the time of the sign
     */
    public String h() {
        return ts;
    }
}
