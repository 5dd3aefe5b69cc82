// Stand-in for the swan SDK's inline RTC room widget (outside code): the calls its executors make.
package com.baidu.swan.apps.inlinewidget.rtcroom.interfaces;

import com.baidu.swan.apps.inlinewidget.rtcroom.model.RtcRoomAudioLevel;
import com.baidu.swan.apps.inlinewidget.rtcroom.model.RtcRoomLoginModel;

import java.util.ArrayList;

public interface IInlineRtcRoom {
    void enterRoom(RtcRoomLoginModel loginModel);

    void exitRoom();

    void enableAgc(boolean enable);

    void enableAns(boolean enable);

    void enableCamera(boolean enable);

    void enableCameraAutoFocus(boolean enable);

    void enableLocalMirror(String mode);

    void enableRemoteMirror(boolean enable);

    void enableMicPhone(boolean enable);

    void enableZoom(boolean enable);

    ArrayList<RtcRoomAudioLevel> getRemoteAudioLevels();
}
