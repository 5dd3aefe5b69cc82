// Stand-in for the swan SDK's DefaultSwanAppFeedbackImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppFeedback;

public class DefaultSwanAppFeedbackImpl implements ISwanAppFeedback {
}
