// Stand-in for the HMS game service kit's player record that a game saves (rank, role, area, guild).
package com.huawei.hms.jos.games;

public class AppPlayerInfo {
    public String playerId;
    public String rank;
    public String role;
    public String area;
    public String sociaty;
}
