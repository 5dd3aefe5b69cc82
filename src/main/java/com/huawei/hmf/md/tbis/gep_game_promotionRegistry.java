/*
 * Declares the gep_game_promotion module with no interfaces: registry adds nothing, and getName
 * returns the static name().
 */
package com.huawei.hmf.md.tbis;

import com.huawei.hmf.orb.tbis.TBModuleRegistry;

public final class gep_game_promotionRegistry extends TBModuleRegistry{
    @Override
    public final void registry() {

    }

    public static final String name(){
        return "gep_game_promotion";
    }

    @Override
    public final  String getName(){
        return name();
    }
}
