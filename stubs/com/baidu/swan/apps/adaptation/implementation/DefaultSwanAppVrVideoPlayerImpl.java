// Stand-in for the swan SDK's DefaultSwanAppVrVideoPlayerImpl (outside code): the host IoC entry that SwanAppRuntime hands out.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanAppVrVideoPlayer;

public class DefaultSwanAppVrVideoPlayerImpl implements ISwanAppVrVideoPlayer {
}
