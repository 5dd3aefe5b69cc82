// Stand-in for the swan SDK's ISwanAppReadContacts (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.interfaces;

public interface ISwanAppReadContacts {
    class DefaultReadContacts implements ISwanAppReadContacts {
    }
}
