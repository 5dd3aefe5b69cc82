/*
 * Keeps one caller's media3 players registered with a background audio service that is chosen per
 * process, and starts, binds, unbinds and stops that service. Players are held in a local map so
 * that those added before the binder arrives are replayed onto it in onServiceConnected, while
 * later additions go straight to the binder. serviceConnection, serviceIntent and videoBind are
 * set up by the first bind and cleared together once no player remains. Background-playback and
 * foreground calls are forwarded only while a binder is connected.
 */
package com.huawei.ascf.api.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.media3.common.Player;

import com.huawei.ascf.api.media.service.VideoBackgroundAudioService;
import com.huawei.ascf.api.media.service.VideoBackgroundAudioService1;
import com.huawei.ascf.api.media.service.VideoBackgroundAudioService2;
import com.huawei.ascf.api.media.service.VideoBackgroundAudioService3;
import com.huawei.ascf.api.media.service.VideoBackgroundAudioService4;
import com.huawei.ascf.api.media.service.VideoBackgroundAudioService5;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ProcessUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频后台播放帮助类
 *
 */
public class VideoPlayerHelper {
    private static final String TAG = "VideoPlayerHelper";

    /**
     * Created by the first bindVideoService and reused by every later bind; while non-null, the
     * service is bound and still has to be unbound.
     */
    private ServiceConnection serviceConnection = null;

    /**
     * Set only in onServiceConnected when the binder is the service's VideoBind, and cleared on
     * disconnect or release; while null, the option calls do nothing.
     */
    private VideoBackgroundAudioService.VideoBind videoBind = null;

    /**
     * Intent from the first start and bind, kept so later starts reuse the same service class and
     * releaseVideoService can stop it.
     */
    private Intent serviceIntent;

    // 本帮助类绑定的播放器，服务连接后统一注册
    private final Map<String, Player> players = new HashMap<>();

    // 进程名与对应service类的映射
    private static Map<String, Class<?>> processServiceMap;

    private final Context context;

    public VideoPlayerHelper(Context context) {
        this.context = context;
        // 每个进程对应一个service
        String processNameSpace = context.getPackageName();
        // The map is static but every constructor rebuilds it, so all helpers share the copy built
        // last; each entry maps a sub-process name to its own service class. For example, with
        // package name "pkg", process "pkg:ascf3" resolves to VideoBackgroundAudioService3, while
        // the bare "pkg" process has no entry.
        processServiceMap = new HashMap<>();
        processServiceMap.put(processNameSpace + ":ascf1", VideoBackgroundAudioService1.class);
        processServiceMap.put(processNameSpace + ":ascf2", VideoBackgroundAudioService2.class);
        processServiceMap.put(processNameSpace + ":ascf3", VideoBackgroundAudioService3.class);
        processServiceMap.put(processNameSpace + ":ascf4", VideoBackgroundAudioService4.class);
        processServiceMap.put(processNameSpace + ":ascf5", VideoBackgroundAudioService5.class);
    }

    /**
     * 释放playerService
     */
    public void releaseVideoService(@Nullable String playerId) {
        // A null id releases every player bound through this helper. Until the service has
        // connected there is no binder, so only the players kept here are checked.
        List<String> ids = playerId != null ? Collections.singletonList(playerId) : new ArrayList<>(players.keySet());
        for (String id : ids) {
            // Removing the id both locally and from the binder keeps the two in step, so the
            // emptiness check below gives the same answer whichever side it consults.
            players.remove(id);
            if (videoBind != null) {
                videoBind.removePlayer(id);
            }
        }
        if (context != null && serviceConnection != null) {
            // 如果当前没有播放器，解绑并停止播放器
            if (videoBind != null ? videoBind.hasNoPlayers() : players.isEmpty()) {
                AscfTrace.d(TAG, "unBindVideoService.");
                // A service that was both started and bound ends only once it is unbound and
                // stopped; clearing the three fields afterwards lets the next bindVideoService
                // build a new connection and start a fresh service.
                context.unbindService(serviceConnection);
                context.stopService(serviceIntent);
                serviceIntent = null;
                videoBind = null;
                serviceConnection = null;
            }
        }
    }

    /**
     * 绑定视频后台播放service
     *
     * @param playerId 播放器id
     * @param player 播放器
     */
    public void bindVideoService(String playerId, Player player) {
        // The player is stored before anything else so that, if the binder has not arrived yet,
        // onServiceConnected registers it with the others.
        players.put(playerId, player);
        if (videoBind != null) {
            videoBind.setPlayer(playerId, player);
        }
        if (serviceConnection == null) {
            // 自定义context绑定服务回调实现类
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    AscfTrace.i(TAG, "bindVideoContextService: onServiceConnected iBinder");
                    // Any other binder type is ignored, which leaves videoBind null and the option
                    // calls as no-ops.
                    if (iBinder instanceof VideoBackgroundAudioService.VideoBind) {
                        // 获取服务的onBind方法返回的代理对象Bind
                        videoBind = (VideoBackgroundAudioService.VideoBind) iBinder;
                        AscfTrace.i(TAG, "onServiceConnected: bind data after connect");
                        for (Map.Entry<String, Player> entry : players.entrySet()) {
                            videoBind.setPlayer(entry.getKey(), entry.getValue());
                        }
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    AscfTrace.i(TAG, "onServiceDisconnected");
                    // Players stay in the local map, so a later reconnection through the same
                    // connection registers them again.
                    videoBind = null;
                }
            };
        }

        // startVideoService runs on every bind, not only the first, so each new player sends
        // another start request to the running service.
        AscfTrace.d(TAG, "bindBackgroundService: begin bind service");
        // 绑定服务
        startVideoService();
    }

    public void startVideoService() {
        if (context == null) {
            return;
        }

        // 当前videoService已启动过，直接复用service
        if (serviceIntent != null) {
            // A service that was already chosen is only started again and not bound a second time,
            // because the existing connection stays in place.
            context.startService(serviceIntent);
        } else {
            // The service class is picked by process name, and the base
            // VideoBackgroundAudioService is used when the process is not one of the mapped
            // sub-processes.
            String currentProcessName = ProcessUtil.getCurrentProcessName(context.getApplicationContext());
            Class<?> cls = processServiceMap.get(currentProcessName);
            AscfTrace.i(TAG, "processMap get: " + currentProcessName);
            if (cls == null) {
                AscfTrace.i(TAG, "cls get null");
                cls = VideoBackgroundAudioService.class;
            }
            Intent intent = new Intent(this.context.getApplicationContext(), cls);
            // Starting the service as well as binding it keeps it running after unbinding until
            // stopService is called in releaseVideoService.
            this.context.startService(intent);
            // toBind is only logged; serviceIntent is stored even when binding fails, so later
            // calls take the reuse branch above.
            boolean toBind = this.context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            serviceIntent = intent;
            AscfTrace.i(TAG, "onServiceConnection: " + toBind);
        }
    }

    /**
     * 设置是否支持后台播放
     *
     * @param playerId 播放器id
     * @param enable 设置是否开启
     */
    public void setOption(String playerId, boolean enable) {
        // A setting made before the service connects is dropped, not queued.
        if (videoBind != null) {
            videoBind.setRequestBackgroundPlayback(playerId, enable);
        }
    }

    /**
     * 查询是否支持后台播放
     *
     * @param playerId 播放器id
     * @return boolean 后台播放开关
     */
    public boolean checkOption(String playerId) {
        if (videoBind != null) {
            // Also returns false while unbound, so callers cannot tell an unbound service from a
            // disabled option.
            return videoBind.isRequestBackgroundPlayback(playerId);
        } else {
            return false;
        }
    }

    /**
     * 设置服务前台状态
     *
     * @param isInAudio 是否插入通知栏
     */
    public void setEnabled(boolean isInAudio) {
        // Ignored until the binder has connected.
        if (videoBind != null) {
            videoBind.setForeground(isInAudio);
        }
    }
}
