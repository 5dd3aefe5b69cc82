// Stand-in for the swan SDK's background audio parameters (outside code).
package com.baidu.swan.apps.media.audio;

public class AudioBGPlayerParams {
}
