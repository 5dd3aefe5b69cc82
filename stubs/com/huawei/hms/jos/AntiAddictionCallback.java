// Stand-in for the HMS game SDK's anti-addiction callback: the SDK calls onExit when the player must leave the game.
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
