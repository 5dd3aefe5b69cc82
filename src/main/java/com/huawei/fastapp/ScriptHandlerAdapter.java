/*
 * Implements ScriptHandlerBase by forwarding remove to a ScriptHandlerBoundaryInterface.
 * fromInvocationHandler obtains that interface from ProxyFactory.createProxy over the given
 * InvocationHandler.
 */
package com.huawei.fastapp;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.ScriptHandlerBoundaryInterface;

public class ScriptHandlerAdapter extends ScriptHandlerBase {

    public ScriptHandlerBoundaryInterface boundaryInterface;

    public ScriptHandlerAdapter(@NonNull ScriptHandlerBoundaryInterface boundaryInterface) {
        this.boundaryInterface = boundaryInterface;
    }

    @NonNull
    public static ScriptHandlerAdapter fromInvocationHandler(@NonNull InvocationHandler handler) {
        ScriptHandlerBoundaryInterface boundaryInterface =
                ProxyFactory.createProxy(ScriptHandlerBoundaryInterface.class, handler);
        return new ScriptHandlerAdapter(boundaryInterface);
    }

    @Override
    public void remove() {
        // Removal is passed straight to the boundary object. This class keeps no state of its own
        // about whether removal has already happened.
        boundaryInterface.remove();
    }
}
