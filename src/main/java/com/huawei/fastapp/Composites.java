/*
 * Combines WebViewRenderProcessAdapter2 callbacks into one object. of returns a new NoOpOperation
 * for an empty list and the sole element for a one-item list. For a longer list it returns a
 * CompositeOperation, which forwards each callback it overrides to the kept operations in list
 * order. composeAll applies the same rules to varargs.
 */
package com.huawei.fastapp;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 组合多个回调对象。
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public final class Composites {

    /**
     * Combines the given operations; an empty list gives a no-op object, a single one is returned as is.
     */
    @NonNull
    public static WebViewRenderProcessAdapter2 of(
            @NonNull List<WebViewRenderProcessAdapter2> operations) {
        if(operations.isEmpty()) {
            return empty();
        }
        else if (operations.size() == 1){
            return operations.get(0);
        }else {
            // With two or more entries, e.g. [a, NoOp, b], the composite keeps only a and b.
            return new CompositeOperation(operations);
        }
    }

    /**
     * Combines the given operations.
     */
    @NonNull
    public static WebViewRenderProcessAdapter2 composeAll(
            @NonNull WebViewRenderProcessAdapter2... operations) {
        // Arrays.asList views the varargs array as a list, so the size rules of of apply to the
        // number of arguments passed.
        return of(Arrays.asList(operations));
    }

    /**
     * Creates an operations object that does nothing.
     * 创建一个不做任何处理的对象
     */
    @NonNull
    public static WebViewRenderProcessAdapter2 empty() {
        return new NoOpOperation();
    }

    public static final class CompositeOperation extends WebViewRenderProcessAdapter2{

        /**
         * Filled once by the constructor. getItems returns this same mutable list, so changing it
         * changes which operations receive callbacks.
         */
        public final List<WebViewRenderProcessAdapter2> items = new ArrayList<>();

        public CompositeOperation(@NonNull final List<WebViewRenderProcessAdapter2> operations) {
            for(WebViewRenderProcessAdapter2 operation: operations){
                // NoOpOperation instances are dropped here and never receive forwarded callbacks.
                if(!(operation instanceof NoOpOperation)){
                    items.add(operation);
                }
            }

        }

        @Override
        public void onRenderProcessStart() {
            // Each forwarding method walks items in the order the operations were given.
            for(WebViewRenderProcessAdapter2 operation: items){
                operation.onRenderProcessStart();
            }
        }

        @Override
        public void onRenderProcessResponsive(@NonNull final CaptureInfo view) {
            for(WebViewRenderProcessAdapter2 operation: items){
                operation.onRenderProcessResponsive(view);
            }
        }

        @Override
        public void onRenderProcessUnresponsive(@NonNull final ErrorInfo view){
            for(WebViewRenderProcessAdapter2 operation: items){
                operation.onRenderProcessUnresponsive(view);
            }
        }

        @NonNull
        public List<WebViewRenderProcessAdapter2> getItems(){
            return items;
        }
    }

    /**
     * Only the responsive and unresponsive callbacks are overridden with empty bodies;
     * onRenderProcessStart keeps the base class behavior.
     */
    public static final class NoOpOperation extends WebViewRenderProcessAdapter2 {

        @Override
        public void onRenderProcessResponsive(@NonNull final CaptureInfo view) {
            // do nothing.
        }
        @Override
        public void onRenderProcessUnresponsive(@NonNull final ErrorInfo view) {
            // do Nothing.
        }

    }
}
