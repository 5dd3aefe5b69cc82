// Stand-in for the HMS game SDK's player extra info (outside code): the type the game account callbacks carry.
package com.huawei.hms.jos.games.player;

public class PlayerExtraInfo {
}
