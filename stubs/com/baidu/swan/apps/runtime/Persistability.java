// Stand-in for the swan SDK's persistence contract (outside code): a program's component that keeps data in
// preferences (R), a database (D) or a folder, and can be switched on and off.
package com.baidu.swan.apps.runtime;

import java.io.File;

public interface Persistability<R, D> {
    D getDataBase();

    R getReferences();

    File getStorageDir();

    boolean enabled();

    boolean enable();

    void disable();

    boolean available();
}
