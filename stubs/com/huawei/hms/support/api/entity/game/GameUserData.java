// Stand-in for the HMS game SDK's player-data result; the callers only name the type.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
}
