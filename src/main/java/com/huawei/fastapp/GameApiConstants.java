/*
 * Shared constants for game service API path prefixes, service names, two type flags and a version
 * code.
 */
package com.huawei.fastapp;

public interface GameApiConstants {
    String API_PREFIX = "api/";
    String EMPTY = "";
    String GAME_SERVER_API_PREFIX = "gameserver/api/";
    String GAME_SERVICE_NAME = "miniGames";
    String MIRROR_SERVICE_NAME = "miniGamesMirror";
    int TYPE_ONE = 0x1;
    int TYPE_TWO = 0x2;
    String VERSION_CODE = "01";
}
