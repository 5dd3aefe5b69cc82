// Stand-in for the swan SDK's DefaultOpenUrlDecoratorImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.IOpenUrlDecorator;

public class DefaultOpenUrlDecoratorImpl implements IOpenUrlDecorator {
}
