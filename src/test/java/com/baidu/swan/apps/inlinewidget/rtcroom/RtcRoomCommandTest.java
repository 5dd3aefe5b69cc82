/*
 * Runs EnterRoomExecutor against a dynamic-proxy IInlineRtcRoom that records the login model given
 * to enterRoom. Every command starts with ret -7, so a test can tell whether the executor wrote an
 * answer at all. The tests check 1 for an accepted login, 0 for a refused one, and -7 when the
 * payload is not JSON.
 */
package com.baidu.swan.apps.inlinewidget.rtcroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.baidu.swan.apps.inlinewidget.rtcroom.command.room.EnterRoomExecutor;
import com.baidu.swan.apps.inlinewidget.rtcroom.interfaces.IInlineRtcRoom;
import com.baidu.swan.apps.inlinewidget.rtcroom.model.RtcRoomAudioLevel;
import com.baidu.swan.apps.inlinewidget.rtcroom.model.RtcRoomLoginModel;
import com.baidu.webkit.sdk.plugin.ZeusPlugin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RtcRoomCommandTest {
    /**
     * Stays null unless enterRoom was called; JUnit builds a new instance per test, so each test
     * starts empty.
     */
    private final AtomicReference<RtcRoomLoginModel> entered = new AtomicReference<>();

    private IInlineRtcRoom room() {
        return (IInlineRtcRoom) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IInlineRtcRoom.class}, (proxy, method, args) -> {
                    if (method.getName().equals("enterRoom")) {
                        entered.set((RtcRoomLoginModel) args[0]);
                    }
                    // getRemoteAudioLevels gets an empty list; every other method, enterRoom
                    // included, gets null.
                    return method.getName().equals("getRemoteAudioLevels") ? new ArrayList<RtcRoomAudioLevel>() : null;
                });
    }

    private static ZeusPlugin.Command command(Object obj) {
        ZeusPlugin.Command command = new ZeusPlugin.Command();
        command.what = EnterRoomExecutor.COMMAND_NAME;
        command.obj = obj;
        // Preset to -7 so an untouched answer can be told apart from 0 or 1.
        command.ret = -7;
        return command;
    }

    @Test
    public void validLoginEntersTheRoomAndKeepsThePayload() throws Exception {
        JSONObject login = new JSONObject().put("rtcAppId", "app").put("roomName", "r1")
                .put("token", "secret").put("displayName", "me").put("userId", 42L);
        ZeusPlugin.Command command = command(login);
        new EnterRoomExecutor().executeCommand(command, room());
        assertEquals(1, command.ret);
        assertEquals(42L, entered.get().userId);
        // The JSON payload stays on the command after execution, token included.
        assertEquals("secret", ((JSONObject) command.obj).getString("token"));
    }

    @Test
    public void loginWithoutUserIdIsRefusedAndCachedAnswerAgrees() throws Exception {
        JSONObject login = new JSONObject().put("rtcAppId", "app").put("roomName", "r1").put("token", "t");
        ZeusPlugin.Command command = command(login);
        new EnterRoomExecutor().executeCommand(command, room());
        assertEquals(0, command.ret);
        assertNull(entered.get());

        ZeusPlugin.Command cached = command(login);
        // A separate executor given the same payload through mockCachedCommandReturnValue must
        // also reach 0, so the refusal depends only on the payload.
        new EnterRoomExecutor().mockCachedCommandReturnValue(cached);
        assertEquals(0, cached.ret);
    }

    @Test
    public void nonJsonPayloadLeavesTheAnswerUntouched() {
        ZeusPlugin.Command command = command("not json");
        // A String payload is not a JSONObject, so neither ret nor the room is touched.
        new EnterRoomExecutor().executeCommand(command, room());
        assertEquals(-7, command.ret);
        assertNull(entered.get());
    }
}
