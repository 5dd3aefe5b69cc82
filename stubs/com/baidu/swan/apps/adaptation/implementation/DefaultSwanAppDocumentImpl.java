// Stand-in for the swan SDK's DefaultSwanAppDocumentImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppDocument;

public class DefaultSwanAppDocumentImpl implements ISwanAppDocument {
}
