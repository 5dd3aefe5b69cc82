// Stand-in for the HMS dynamic-module object wrapper: a binder that carries one object across a module boundary.
package com.huawei.hms.feature.dynamic;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
    String DESCRIPTOR = "com.huawei.hms.feature.dynamic.IObjectWrapper";

    final class Stub {
        private Stub() {
        }

        /**
         * @return the wrapper behind a binder of this process, or null for any other binder
         */
        public static IObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IObjectWrapper ? (IObjectWrapper) local : null;
        }
    }
}
