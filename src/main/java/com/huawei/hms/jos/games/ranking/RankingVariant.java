package com.huawei.hms.jos.games.ranking;

/**
 * One variant of a ranking (a time dimension) and the current player's standing in it.
 */
public interface RankingVariant {
    String getDisplayRanking();

    String getPlayerDisplayScore();

    long getPlayerRank();

    long getPlayerRawScore();

    String getPlayerScoreTips();

    long getRankTotalScoreNum();

    boolean hasPlayerInfo();

    int timeDimension();
}
