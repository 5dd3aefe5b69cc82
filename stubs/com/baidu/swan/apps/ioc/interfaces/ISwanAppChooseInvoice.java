// Stand-in for the swan SDK's ISwanAppChooseInvoice (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.ioc.interfaces;

public interface ISwanAppChooseInvoice {
}
