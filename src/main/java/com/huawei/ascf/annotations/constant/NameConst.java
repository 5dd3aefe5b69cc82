/*
 * Empty namespace with three empty nested interfaces, Module, Compoenent and CanvasAnno.
 */
package com.huawei.ascf.annotations.constant;

public interface NameConst {
    interface Module {
    }

    interface Compoenent {
    }

    interface CanvasAnno {
    }
}
