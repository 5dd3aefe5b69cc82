/*
 * Declares the ffi module. registry adds four entries whose alias strings equal the constants in
 * the spec class ffi.api, and Map appears in two of them. getName returns the static name().
 */
package com.huawei.hmf.md.tbis;

import com.huawei.ffi.api.JavaCall;
import com.huawei.hmf.orb.tbis.TBModuleRegistry;

import java.util.List;
import java.util.Map;

public final class ffiRegistry extends TBModuleRegistry{
    @Override
    public final void registry() {
        add("Map", Map.class, "HashMap");
        add("JavaCall", JavaCall.class, "javacall");
        add("List", List.class, "ArrayList");
        add("Map", Map.class, "LinkedHashMap");
    }

    public static final String name(){
        return "ffi";
    }

    @Override
    public final  String getName(){
        return name();
    }
}
