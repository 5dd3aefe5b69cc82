// Stand-in for the swan SDK's DefaultActivityCallback (outside code): a container activity's key events, unhandled by default.
package com.baidu.swan.apps.framework;

import android.view.KeyEvent;

public class DefaultActivityCallback {
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
