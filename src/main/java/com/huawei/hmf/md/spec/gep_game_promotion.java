/*
 * Holds the gep_game_promotion module name, matching gep_game_promotionRegistry.name().
 */
package com.huawei.hmf.md.spec;

public final class gep_game_promotion{
    public static final String name = "gep_game_promotion";
}
