/*
 * Coordinates autoplay of inline card videos inside a scrolling container, through one shared
 * instance from getInstance. A scan walks the view tree for tagged WiseVideoView views that have a
 * URL and are at least 50% visible. It keeps them in players, behind any visible priorityPlayers,
 * and playerIndex counts positions across that combined order. One video at a time is started,
 * paused or stopped through VideoEntireController and tracked by currentVideoKey and
 * currentPlayer. State messages from the video kit event bus enter handleStateMessage, which
 * advances to the next video and turns elapsed times into analytics events sent with
 * HiAnalysisApi. Messages for keys not registered with putCardInfo are ignored.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.base.os.HwDeviceIdEx;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.foundation.account.bean.UserSession;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.ui.framework.uikit.TransitionViewModel;
import com.huawei.appgallery.videokit.api.VideoEntireController;
import com.huawei.appgallery.videokit.api.VideoEntireObserver;
import com.huawei.appgallery.videokit.api.WiseVideoView;
import com.huawei.appgallery.videokit.impl.eventbus.LiveDataEventBus;
import com.huawei.appgallery.videokit.impl.eventbus.StateInfoMessage;
import com.huawei.appgallery.videokit.impl.util.PlayUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.appmarket.support.video.VideoNetChangedEvent;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Apart from getInstance, no member is synchronized; the lists, maps, keys and timing fields are
 * plain fields that methods read and write directly.
 */
public class CardVideoManager {

    public static final String TAG = "CardVideoManager";

    /**
     * SettingsStore key that getAutoPlaySetting reads with a default of 1 and
     * setVideoSettingStatus writes. In canAutoPlay, 2 turns autoplay off, 1 allows it only on
     * Wi-Fi that is not a hotspot, and any other value allows it on any connection.
     */
    public static final String KEY_VIDEO_SETTING_STATUS = "video_setting_status";

    public static final String VALUE_OFF = "0";

    public static final String VALUE_ON = "1";

    public static final int POST_DELAY_MS = 500;

    /**
     * Lazy singleton; the method lock keeps concurrent first calls from creating two instances.
     */
    public static synchronized CardVideoManager getInstance() {
        if (instance == null) {
            instance = new CardVideoManager();
        }
        return instance;
    }

    /**
     * The Handler binds to the calling thread's Looper, so this must be called on a thread that
     * has one. DelayedRefresh holds the group weakly, so the pending task does not keep the views
     * alive for the 500 ms wait.
     */
    public void postPlayDelayed(ViewGroup viewGoup) {
        new Handler().postDelayed(new DelayedRefresh(viewGoup), 500L);
    }

    /**
     * Unlike pauseCurrent, this pauses only while the current video is in full-screen view state
     * 11 and in one of the play states isPlayingState accepts.
     */
    public void pauseCurrentPlayer() {
        if (currentVideoKey != null && isPlayingState() && isFullScreen()) {
            VideoEntireController.Companion.getInstance().pause(currentVideoKey);
        }
    }

    /**
     * Static bridge the anonymous observer in observeStateChanges uses to reach
     * handleStateMessage.
     */
    public static void dispatchStateMessage(CardVideoManager cardVideoManager, StateInfoMessage stateInfoMessage) {
        cardVideoManager.handleStateMessage(stateInfoMessage);
    }

    /**
     * View for currentVideoKey. It can be null while the key is set, so several methods re-resolve
     * it with findPlayerByKey before use.
     */
    public WiseVideoView currentPlayer;

    /**
     * Key passed to every VideoEntireController and VideoEntireObserver call for the active video;
     * null means this manager has no video in play.
     */
    public String currentVideoKey;

    /**
     * Regular candidates from the last scan, in depth-first view-tree order, each at least 50%
     * visible when collected.
     */
    public ArrayList<WiseVideoView> players = new ArrayList<>();

    /**
     * Filled by collectPriorityPlayers without a visibility check. filterVisible is applied
     * whenever they are combined, and they always come before players, so playerIndex counts them
     * first.
     */
    public ArrayList<WiseVideoView> priorityPlayers = new ArrayList<>();

    /**
     * Holds a video key as its message and a progress state as its code. A non-zero code blocks
     * canAutoPlay, and the message steers advanceIndex and checkPendingVideo.
     */
    public StatusHolder statusHolder = new StatusHolder();

    /**
     * Per-key card data used by every report. handleStateMessage ignores keys missing here, and
     * stopCurrentPlayer stops only keys present here.
     */
    public Map<String, VideoCardInfo> cardInfoMap = new HashMap<>();

    /**
     * For priority keys, whether an autoplay start was already reported. stopCurrentPlayer resets
     * an entry to false, and stopPriorityPlayers clears the map when it runs to the end.
     */
    public Map<String, Boolean> autoPlayedMap = new HashMap<>();

    /**
     * Last root container chosen by resolveContainer. It is weak so the singleton does not retain
     * a destroyed view hierarchy; findPlayerByKey rescans it when given an empty list.
     */
    public WeakReference<ViewGroup> containerRef;

    public static CardVideoManager instance;

    /**
     * Value cached by canAutoPlay on each pass that reaches the setting check. checkPendingVideo
     * and playNextVideo read this cache instead of the store.
     */
    public static int autoPlaySetting = 1;

    /**
     * Position in getAllPlayers(), visible priority players first and then players, not an index
     * into players alone.
     */
    public int playerIndex = 0;

    /**
     * When false, entries whose isNeedPlay is false are skipped by isPlayerSkipped, and
     * syncIndexWithPending does nothing.
     */
    public boolean autoPlayEnabled = true;

    /**
     * Field names for the analytics maps built by the report methods; each map is a LinkedHashMap,
     * so fields are sent in insertion order.
     */
    public static final String KEY_APP_NAME = "appName";

    public static final String KEY_PLAY_URL = "playUrl";

    public static final String KEY_VIDEO_ID = "videoId";

    public static final String KEY_SP_ID = "spId";

    public static final String KEY_SDK_VERSION = "sdkVersion";

    public static final String KEY_EMUI_VERSION = "emuiVersion";

    public static final String KEY_ANDROID_VERSION = "androidVersion";

    public static final String KEY_MODEL = "model";

    public static final String KEY_DEVICE_ID = "deviceId";

    public static final String KEY_DEVICE_TYPE = "deviceType";

    public static final String KEY_SERVER_IP = "serverIP";

    public static final String KEY_NET_TYPE = "netType";

    public static final String KEY_START_RESULT = "startResult";

    public static final String KEY_PLAYOUT_TIME = "playoutTime";

    public static final String KEY_PLAY_DURATION = "playDuration";

    public static final String KEY_PLAY_RESULT = "playResult";

    public static final String KEY_IS_AUDIO_PLAYING = "is_audio_playing";

    public static final String KEY_TIMESTAMP = "timeStamp";

    public static final String KEY_URL = "url";

    public static final String KEY_DURATION = "duration";

    public static final String KEY_ERROR_CODE = "error_code";

    public static final String KEY_EXTRA_ERROR = "extraError";

    public static final String KEY_ID = "id";

    public static final String KEY_WIFI_LEVEL = "wifilevel";

    public static final String KEY_VERSION_NAME = "versionName";

    public static String KEY_OPERATION_TYPE = "operationType";

    /**
     * Sent as the operation-type field of every event below.
     */
    public static final String VALUE_OPERATION_TYPE = "3";

    /**
     * Event identifiers passed to HiAnalysisApi.onEventWithPrefix; each report method sends
     * exactly one of them.
     */
    public static final String EVENT_PLAY_ERROR = "019";

    public static final String EVENT_PLAY_START = "031";

    public static final String EVENT_PLAY_PROGRESS = "032";

    public static final String EVENT_STALL = "033";

    public static final String EVENT_HTTP_COST = "034";

    public static final String EVENT_HTTP_ERROR = "035";

    public static final String EVENT_START_RESULT = "048";

    public static final String EVENT_PLAY_END = "049";

    /**
     * Last message that passed handleStateMessage's filters; a following message that
     * VideoUtil.isSameStateInfo reports as equal is dropped.
     */
    public StateInfoMessage lastStateMessage;

    /**
     * Key of the video whose progress message carried state 5. syncIndexWithPending steps
     * playerIndex past it; starting a video, scrolling, detaching and stopCurrentPlayer clear it.
     */
    public String pendingVideoKey = null;

    /**
     * Wall-clock time of the last progress state 3, sent as the start time in reportVideoEnd.
     */
    public long playStartWallTime = 0L;

    /**
     * Playback position at info state 14; subtracted from the end position to get the length
     * watched.
     */
    public long playPositionAtStart = 0L;

    /**
     * elapsedRealtime at HTTP state 0; the progress-state-3 delay and the play-end playout time
     * are measured from it.
     */
    public long stallStartTime = 0L;

    /**
     * elapsedRealtime at the last progress state 3; reportStall measures the stall from it.
     */
    public long lastProgressTime = 0L;

    /**
     * elapsedRealtime at info state 14; HTTP state 0 reports the time since it.
     */
    public long prepareStartTime = 0L;

    /**
     * Starts as "0". An error message sets it to "1" when there is no network, otherwise to the
     * error type, and the next progress state 3 sends it.
     */
    public String startResultCode = "0";

    /**
     * Set alongside startResultCode on error and sent as the play result in reportPlayEnd.
     */
    public String playResultCode = "0";

    /**
     * Lets reportStall fire once per HTTP state 0 cycle; HTTP state 0 resets it.
     */
    public boolean stallReported = false;

    /**
     * Inner class, so run reaches the manager's refreshPlayers; if the group was collected or
     * never given, run does nothing.
     */
    public class DelayedRefresh implements Runnable {
        public WeakReference<ViewGroup> containerRef;

        public DelayedRefresh(ViewGroup viewGroup) {
            containerRef = new WeakReference<>(viewGroup);
        }

        @Override
        public void run() {
            ViewGroup viewGroup = null;
            if (this.containerRef != null) {
                viewGroup = this.containerRef.get();
            }
            if (viewGroup != null) {
                CardVideoManager.this.refreshPlayers(viewGroup);
            }
        }
    }

    /**
     * Autoplay is always allowed on this path, so a delayed refresh can start a video.
     */
    public void refreshPlayers(final ViewGroup viewGroup) {
        updatePlayers(viewGroup, true);
    }

    /**
     * A non-null currentPlayer decides the result alone, so the full-screen branch runs only when
     * no player view is known. Returning true tells the caller the back press was consumed by
     * leaving full screen.
     */
    public boolean onBackPressed() {
        if (currentPlayer != null) {
            return currentPlayer.onBackPressed();
        }
        if (currentVideoKey == null
                || VideoEntireObserver.Companion.getInstance().getViewState(currentVideoKey) != 11) {
            return false;
        }
        VideoEntireController.Companion.getInstance().exitFullScreen(currentVideoKey);
        // After leaving full screen, the view is re-resolved from players, or from a rescan of
        // containerRef when players is empty.
        currentPlayer = findPlayerByKey(players, currentVideoKey);
        return true;
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered in this process see it; a
     * null context sends nothing.
     */
    public static void sendRefreshBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("com.huawei.appmarket.video.refresh.action");
        SafeIntent safeIntent = new SafeIntent(intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(safeIntent);
    }

    /**
     * Pauses in any screen mode, but only while the play state is one isPlayingState accepts.
     */
    public void pauseCurrent() {
        if (currentVideoKey != null && isPlayingState()) {
            VideoEntireController.Companion.getInstance().pause(currentVideoKey);
        }
    }

    /**
     * Read by isPlayerSkipped and syncIndexWithPending, so the change applies from the next scan
     * or index step.
     */
    public void setAutoPlayerEnabled(boolean autoPlayEnabled) {
        this.autoPlayEnabled = autoPlayEnabled;
    }

    public boolean isAutoPlayEnabled() {
        return autoPlayEnabled;
    }

    /**
     * Rebuilds the candidate list from tagged views that have a URL and are at least 50% visible,
     * then picks a case. With no current key it starts over from index 0. If the current player is
     * visible and playing, it only swaps in the new list and realigns the index, without
     * restarting. If the current player is visible, playable and in view state 4 or 0, it
     * restarts. Otherwise the current video has left the list: other players stop, and the current
     * one is released only when autoPlayAllowed is true. Only the first and last cases reach advanceIndex and
     * autoplay, and autoplay runs only when autoPlayAllowed is true.
     */
    public void updatePlayers(ViewGroup viewGroup, boolean autoPlayAllowed) {
        // If the given group sits inside the saved container, the saved one is scanned, so a
        // refresh from a nested group still covers the whole tree.
        ViewGroup container = resolveContainer(viewGroup);
        // In full screen the method does nothing, so a scan never replaces the full-screen video.
        if (!isFullScreen()) {
            // Besides gating, canAutoPlay caches autoPlaySetting, which checkPendingVideo reads
            // later in this same pass.
            if (!canAutoPlay(container)) {
                return;
            }
            ArrayList taggedViews = new ArrayList();
            Context applicationContext = ApplicationWrapper.getInstance().getContext();
            collectViewsByTag(container, taggedViews, applicationContext.getString(R.string.tag_smart_video_view));
            // The scan stops only when both lists are empty; priority players alone are enough to
            // continue.
            if (ListUtils2.isEmpty(taggedViews) && ListUtils2.isEmpty(priorityPlayers)) {
                return;
            }
            // false selects the regular rule: keep views with a URL and at least 50% visibility.
            ArrayList<WiseVideoView> realPlayers = filterPlayers(taggedViews, false);
            if (ListUtils2.isEmpty(realPlayers) && ListUtils2.isEmpty(priorityPlayers)) {
                return;
            }
            AppLogger.debug(TAG, "realVideoPlayersSize: " + realPlayers.size());
            if (currentVideoKey == null) {
                if (AppLogger.isDebugEnabled()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("no video play,playerIndex: ");
                    sb.append(playerIndex);
                    sb.append(",realVideoPlayersSize: ");
                    sb.append(realPlayers.size());
                    AppLogger.debug(TAG, sb.toString());
                }
                // Start from the top; advanceIndex below may move the index forward.
                playerIndex = 0;
                stopOtherPlayers();
                // With currentVideoKey null, stopOtherPlayers and releaseCurrentPlayer change
                // nothing here; replacing the list is the step that takes effect.
                releaseCurrentPlayer();
                players.clear();
                players.addAll(realPlayers);
            } else if (isVisibleAndPlaying(realPlayers)) {
                // Current video stays running, and others from the old list are stopped before the
                // list is replaced.
                stopOtherPlayers();
                players.clear();
                players.addAll(realPlayers);
                if (currentPlayer != null) {
                    // Realigns the index to the current view in the new combined order; indexOf
                    // gives -1 if the view is not there.
                    playerIndex = getAllPlayers().indexOf(currentPlayer);
                }
                AppLogger.debug(TAG, "realVideoPlayers.contains(mVideoPlayer),playerIndex: " + playerIndex);
                // Returning here skips advanceIndex and autoplay, so a playing visible video is
                // never replaced.
                return;
            } else if (isResumable(realPlayers)) {
                // Restarts the current key directly, without advanceIndex, autoplay reporting or
                // the autoPlayAllowed check.
                restartWithList(realPlayers);
                return;
            } else {
                AppLogger.debug(TAG, "is play but is not in the list,playerIndex: " + playerIndex);
                stopOtherPlayers();
                players.clear();
                players.addAll(realPlayers);
                // When autoplay is not allowed, the off-list current key is kept, and only the
                // list and index change.
                if (autoPlayAllowed) {
                    releaseCurrentPlayer();
                }
                playerIndex = 0;
            }
            // Applies any pending key from statusHolder, then the skip rules, before autoplay
            // reads playerIndex.
            advanceIndex();
            autoPlayIfEnabled(applicationContext, realPlayers, autoPlayAllowed);
        }
    }

    /**
     * Priority videos are left playing. Only a regular current video is stopped and forgotten, and
     * a null key does nothing.
     */
    public final void releaseCurrentPlayer() {
        if (currentVideoKey != null && !isInPriorityList(currentVideoKey)) {
            VideoEntireController.Companion.getInstance().stop(currentVideoKey);
            currentPlayer = null;
            currentVideoKey = null;
        }
    }

    /**
     * Order matters: stopOtherPlayers needs both the old list and the current key, and
     * stopCurrentPlayer clears that key. Run in the other order, nothing else would be stopped.
     */
    public void resetPlayers() {
        stopOtherPlayers();
        players.clear();
        playerIndex = 0;
        stopCurrentPlayer();
    }

    /**
     * In addition to resetPlayers, this clears VideoUtil's type data and always empties
     * statusHolder, even in full screen, where stopCurrentPlayer leaves it alone.
     */
    public void releaseAll() {
        VideoUtil.clearTypeCodes();
        VideoUtil.clearTypeIds();
        stopOtherPlayers();
        players.clear();
        playerIndex = 0;
        stopCurrentPlayer();
        statusHolder.setMessage(null);
        statusHolder.setCode(0);
    }

    /**
     * Stops each listed key that differs from the current one, once per entry, so a duplicated key
     * is stopped twice. With no current key, nothing is stopped.
     */
    public final void stopOtherPlayers() {
        int i = 0;
        while (true) {
            ArrayList<WiseVideoView> arrayList = players;
            if (i < arrayList.size()) {
                String videoKey = arrayList.get(i).getVideoKey();
                if (currentVideoKey != null && !currentVideoKey.equals(videoKey)) {
                    VideoEntireController.Companion.getInstance().stop(videoKey);
                }
                i++;
            } else {
                return;
            }
        }
    }

    /**
     * Walks the priority list in order and stops each video until it meets one in full-screen view
     * state 11. That one is paused and the method returns at once, leaving later entries and both
     * collections as they were. Example: [A, B full screen, C] stops A, pauses B, keeps C.
     */
    public void stopPriorityPlayers() {
        if (priorityPlayers.size() > 0) {
            for (WiseVideoView wiseVideoView : priorityPlayers) {
                if (VideoEntireObserver.Companion.getInstance().getViewState(wiseVideoView.getVideoKey()) == 11) {
                    VideoEntireController.Companion.getInstance().pause(wiseVideoView.getVideoKey());
                    return;
                } else {
                    VideoEntireController.Companion.getInstance().stop(wiseVideoView.getVideoKey());
                }
            }
        }
        autoPlayedMap.clear();
        priorityPlayers.clear();
    }

    /**
     * Matches by key string with equals, so a null key never matches.
     */
    public final boolean isInPriorityList(String videoKey) {
        if (ListUtils2.isEmpty(priorityPlayers)) {
            AppLogger.debug(TAG, "priPlayerList == null");
            return false;
        }
        Iterator it = priorityPlayers.iterator();
        while (it.hasNext()) {
            if (((WiseVideoView) it.next()).getVideoKey().equals(videoKey)) {
                return true;
            }
        }
        return false;
    }

    public ArrayList<WiseVideoView> getPlayerList() {
        return players;
    }

    public String getCurrentVideoKey() {
        return currentVideoKey;
    }

    public WiseVideoView getCurrentPlayer() {
        return currentPlayer;
    }

    /**
     * The pending key is cleared in every case; the rest runs only outside full screen. The
     * priority autoplay flag is reset so the next start reports again. Key and view are cleared
     * only for keys registered in cardInfoMap; otherwise they stay set.
     */
    public void stopCurrentPlayer() {
        clearPendingKey();
        if (currentVideoKey != null && !isFullScreen()) {
            statusHolder.setMessage(null);
            statusHolder.setCode(0);
            if (autoPlayedMap.containsKey(currentVideoKey)) {
                autoPlayedMap.put(currentVideoKey, false);
            }
            if (cardInfoMap.size() != 0 && cardInfoMap.containsKey(currentVideoKey)) {
                VideoEntireController.Companion.getInstance().stop(currentVideoKey);
                currentVideoKey = null;
                currentPlayer = null;
            }
        }
    }

    /**
     * Uses the same combined order as getAllPlayers. Out-of-range, null and skipped entries give
     * null, except the replay-last case, which rewinds to the final entry.
     */
    public String getVideoKeyAt(int index) {
        ArrayList<WiseVideoView> allPlayers = new ArrayList<>();
        allPlayers.addAll(filterVisible(priorityPlayers));
        allPlayers.addAll(players);
        // Replay-last: with 3 entries and index 3, playerIndex becomes 2 and the third key is
        // returned, so the last video plays again.
        if (isPlayerAtEnd(index, allPlayers)) {
            playerIndex = index - 1;
            return allPlayers.get(playerIndex).getVideoKey();
        }
        if (index >= allPlayers.size() || index < 0 || allPlayers.get(index) == null) {
            return null;
        }
        if (!isPlayerSkipped(index, allPlayers)) {
            return allPlayers.get(index).getVideoKey();
        }
        return null;
    }

    /**
     * Needs card info for the current key with isReplayLast set. index > 0 keeps an empty list
     * (size 0) from reaching get(-1).
     */
    public final boolean isPlayerAtEnd(int index, ArrayList<WiseVideoView> list) {
        VideoCardInfo videoCardInfo = cardInfoMap.get(currentVideoKey);
        return videoCardInfo != null && videoCardInfo.isReplayLast() && index > 0 && index == list.size();
    }

    /**
     * An entry is skipped only when its view does not ask to play and autoplay is disabled; with
     * autoplay on, nothing is skipped.
     */
    public final boolean isPlayerSkipped(int index, ArrayList<WiseVideoView> list) {
        return !list.get(index).isNeedPlay() && !autoPlayEnabled;
    }

    /**
     * Views that are not WiseVideoView or have an empty URL are dropped. Priority views skip the
     * visibility test and get an autoPlayedMap entry. isAutoPlayed keeps an existing true, so
     * collecting again does not re-trigger the report; a new key starts at false.
     */
    public final ArrayList<WiseVideoView> filterPlayers(ArrayList<View> viewList, boolean isPriority) {
        ArrayList<WiseVideoView> ans = new ArrayList<>();
        for (int i = 0; i < viewList.size(); i++) {
            if (viewList.get(i) instanceof WiseVideoView) {
                WiseVideoView videoPlayer1 = (WiseVideoView) viewList.get(i);
                if (!TextUtils.isEmpty(videoPlayer1.getUrl())) {
                    if (isPriority) {
                        ans.add(videoPlayer1);
                        autoPlayedMap.put(videoPlayer1.getVideoKey(), isAutoPlayed(videoPlayer1.getVideoKey()));
                    } else if (VideoUtil.getVisibleRatio(viewList.get(i)) >= 50) {
                        ans.add(videoPlayer1);
                    }
                }
            }
        }
        return ans;
    }

    public final void autoPlayIfEnabled(Context context, ArrayList<WiseVideoView> list, boolean autoPlayAllowed) {
        if (autoPlayAllowed) {
            tryAutoPlay(list, context);
        }
    }

    /**
     * A missing or null entry counts as not reported.
     */
    public final boolean isAutoPlayed(String videoKey) {
        if (autoPlayedMap.containsKey(videoKey)) {
            Boolean bool = autoPlayedMap.get(videoKey);
            if (bool != null) {
                return bool;
            }
        }
        return false;
    }

    /**
     * A kit status of 0 returns 0 without reading the store; canAutoPlay treats 0 like any value
     * other than 1 and 2, so it allows any network.
     */
    public int getAutoPlaySetting() {
        if (PlayUtil.INSTANCE.getVideoSettingStatus(ApplicationWrapper.getInstance().getContext()) == 0) {
            return 0;
        }
        return SettingsStore.getInstance().getInt(KEY_VIDEO_SETTING_STATUS, 1);
    }

    /**
     * True while the content transition animator for this context is RUNNING; canAutoPlay refuses
     * to start during that time.
     */
    public final boolean isContentAnimating(Context context) {
        return TransitionViewModel.checkContentAnimatorStatus(context,
                TransitionViewModel.ContentAnimatorStatus.RUNNING);
    }

    /**
     * Play states 1, 2, 3, 6 and 7 count as active; every other state value returns false.
     */
    public final boolean isPlayingState() {
        int currentState = VideoEntireObserver.Companion.getInstance().getPlayState(currentVideoKey);
        return currentState == 3 || currentState == 7 || currentState == 6 || currentState == 1 || currentState == 2;
    }

    /**
     * Checks run in order and the first failure returns false: container present, at least 50%
     * visible, no audio flag in the store, network up, no pending code, no running transition.
     * Example: setting 1 on mobile data or hotspot Wi-Fi gives false; setting 3 gives true.
     */
    public final boolean canAutoPlay(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return false;
        }
        if (VideoUtil.getVisibleRatio(viewGroup) < 50) {
            return false;
        }
        if (SettingsStore.getInstance().getBoolean(KEY_IS_AUDIO_PLAYING, false)) {
            return false;
        }
        if (!NetworkTypes.isNetworkConnected(viewGroup.getContext())) {
            return false;
        }
        if (hasPendingAction()) {
            return false;
        }
        if (isContentAnimating(viewGroup.getContext())) {
            return false;
        }
        // Reached only when every earlier check passes, so after an early return the cached
        // autoPlaySetting keeps its older value.
        int setting = getAutoPlaySetting();
        autoPlaySetting = setting;
        if (setting == 2) {
            AppLogger.debug(TAG, "close auto play");
            return false;
        } else if (setting != 1 || (NetworkTypes.isWifiConnected(viewGroup.getContext())
                && !NetworkTypes.isHotspotWifi(viewGroup.getContext()))) {
            return true;
        } else {
            AppLogger.debug(TAG, "auto play only wifi but now is mobile network");
            return false;
        }
    }

    /**
     * Proceeds when the battery is above 30%, or at any level while a pending code is set. A start
     * also needs a non-empty key at playerIndex, checkPendingVideo's consent, and the network
     * permission from VideoNetChangedEvent.
     */
    public final void tryAutoPlay(ArrayList<WiseVideoView> list, Context context) {
        if (VideoUtil.getBatteryPercent() > 30 || hasPendingAction()) {
            String videoKeyAt = getVideoKeyAt(playerIndex);
            if (!TextUtils.isEmpty(videoKeyAt)) {
                if (checkPendingVideo(context, videoKeyAt)) {
                    if (VideoNetChangedEvent.isPlayAllowed()
                            || (NetworkTypes.canUseNetwork(ApplicationWrapper.getInstance().getContext())
                            && !VideoNetChangedEvent.isPlayBlocked())) {
                        VideoEntireController.Companion.getInstance().start(videoKeyAt);
                        currentVideoKey = videoKeyAt;
                        // Resolved from the given list together with visible priority players, so
                        // a priority video becomes currentPlayer too.
                        currentPlayer = findPlayerByKey(list, currentVideoKey);
                        if (currentPlayer != null) {
                            // Priority keys report once: a key with false is reported and set to
                            // true, and is not reported again until stopCurrentPlayer resets it.
                            // Keys not in the map report on every start.
                            if (autoPlayedMap.containsKey(currentVideoKey)) {
                                if (!isAutoPlayed(currentVideoKey)) {
                                    autoPlayedMap.put(currentVideoKey, true);
                                    VideoUtil.reportAutoPlay(cardInfoMap.get(currentVideoKey),
                                            getOrientation(currentPlayer.getContext()));
                                }
                            } else {
                                VideoUtil.reportAutoPlay(cardInfoMap.get(currentVideoKey),
                                        getOrientation(currentPlayer.getContext()));
                            }
                        }
                        pendingVideoKey = null;
                    }
                }
            }
        }
    }

    /**
     * When the cached setting allows this network, play goes ahead. Otherwise only a statusHolder
     * message equal to videoKey allows it, and a non-empty message is cleared either way. Example:
     * setting 1 on mobile with message k1 returns true for k1 and false for k2, and both clear it.
     */
    public final boolean checkPendingVideo(Context context, String videoKey) {
        int setting = autoPlaySetting;
        if (setting != 2 && (setting != 1 || (NetworkTypes.isWifiConnected(context) && !NetworkTypes.isHotspotWifi(context)))) {
            return true;
        }
        String pendingKey = statusHolder.getMessage();
        if (!TextUtils.isEmpty(pendingKey)) {
            if (pendingKey.equals(videoKey)) {
                statusHolder.setMessage(null);
                statusHolder.setCode(0);
                return true;
            }
            statusHolder.setMessage(null);
            statusHolder.setCode(0);
            return false;
        }
        return false;
    }

    /**
     * statusHolder's code is the last progress state handed to setPendingVideo, so any non-zero
     * progress state counts as pending.
     */
    public final boolean hasPendingAction() {
        return statusHolder.getCode() != 0;
    }

    /**
     * False when no key is set or the key has no registered card info.
     */
    public final boolean isCurrentCardPlayable() {
        if (currentVideoKey == null) {
            return false;
        }
        VideoCardInfo videoCardInfo = cardInfoMap.get(currentVideoKey);
        if (videoCardInfo == null) {
            return false;
        }
        return videoCardInfo.isPlayable();
    }

    /**
     * Full screen means view state 11 for the current key; a null key is never full screen.
     */
    public final boolean isFullScreen() {
        if (currentVideoKey == null
                || VideoEntireObserver.Companion.getInstance().getViewState(currentVideoKey) != 11) {
            return false;
        }
        return true;
    }

    /**
     * View state 4 or 0 for the current key, together with a visible view and a playable card,
     * allows restartWithList.
     */
    public final boolean isResumable(ArrayList<WiseVideoView> list) {
        if (currentVideoKey == null) {
            return false;
        }
        int ans = VideoEntireObserver.Companion.getInstance().getViewState(currentVideoKey);
        boolean bl2 = ans == 4 || ans == 0;
        return isCurrentPlayerVisible(list) && isCurrentCardPlayable() && bl2;
    }

    public boolean isVisibleAndPlaying(ArrayList<WiseVideoView> list) {
        return isCurrentPlayerVisible(list) && isPlayingState();
    }

    /**
     * A missing currentPlayer is filled from the list when a key is set and its play state is not
     * 0. A visible priority view counts even when it is absent from the list; a regular one must
     * be in the list.
     */
    public final boolean isCurrentPlayerVisible(ArrayList<WiseVideoView> list) {
        if (currentPlayer == null && currentVideoKey != null
                && VideoEntireObserver.Companion.getInstance().getPlayState(currentVideoKey) != 0) {
            currentPlayer = findPlayerByKey(list, currentVideoKey);
        }
        if (currentPlayer == null) {
            return false;
        }
        WiseVideoView wiseVideoView = currentPlayer;
        if (VideoUtil.getVisibleRatio(wiseVideoView) < 50) {
            return false;
        }
        if (priorityPlayers.size() > 0 && priorityPlayers.contains(wiseVideoView)) {
            return true;
        }
        if (!list.contains(wiseVideoView)) {
            return false;
        }
        if (list.get(list.indexOf(wiseVideoView)).equals(wiseVideoView)) {
            return true;
        }
        return false;
    }

    /**
     * Runs the same gates and scan as updatePlayers, but only over regular tagged views, and it
     * changes no list or index. canAutoPlay still refreshes autoPlaySetting.
     */
    public boolean hasVisiblePlayableVideo(ViewGroup viewGroup) {
        if (!canAutoPlay(viewGroup)) {
            return false;
        }
        ArrayList taggedViews = new ArrayList();
        ArrayList visibleKeys = new ArrayList();
        collectViewsByTag(viewGroup, taggedViews,
                ApplicationWrapper.getInstance().getContext().getString(R.string.tag_smart_video_view));
        if (ListUtils2.isEmpty(taggedViews)) {
            return false;
        }
        for (int i = 0; i < taggedViews.size(); i++) {
            if (VideoUtil.getVisibleRatio((View) taggedViews.get(i)) >= 50 && (taggedViews.get(i) instanceof WiseVideoView)) {
                WiseVideoView wiseVideoView = (WiseVideoView) taggedViews.get(i);
                if (!TextUtils.isEmpty(wiseVideoView.getUrl())) {
                    visibleKeys.add(wiseVideoView.getVideoKey());
                }
            }
        }
        return !ListUtils2.isEmpty(visibleKeys);
    }

    /**
     * Stops the others before swapping lists, because stopOtherPlayers walks the old players list.
     */
    public final void restartWithList(ArrayList<WiseVideoView> arrayList) {
        stopOtherPlayers();
        players.clear();
        players.addAll(arrayList);
        if (currentPlayer != null) {
            playerIndex = getAllPlayers().indexOf(currentPlayer);
        }
        // The key was already checked non-null by isResumable, its only caller.
        VideoEntireController.Companion.getInstance().start(currentVideoKey);
    }

    /**
     * Walks the parents of group upward. A group is never its own descendant, and a null
     * group gives false.
     */
    public final boolean isDescendant(ViewGroup ancestor, ViewGroup group) {
        if (group == null) {
            return false;
        }
        ViewParent parent = group.getParent();
        // The walk ends with false at the top of the hierarchy, where the parent is not a
        // ViewGroup.
        if (parent instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parent;
            if (parentGroup.equals(ancestor)) {
                return true;
            }
            return isDescendant(ancestor, parentGroup);
        }
        return false;
    }

    public void onRecycle() {
    }

    /**
     * Depth-first, pre-order. A tagged ViewGroup is added and then searched too, so nested tagged
     * views follow their parent. A null group or list, or an empty tag, adds nothing.
     */
    public final void collectViewsByTag(ViewGroup viewGroup, ArrayList<View> list, String tag) {
        if (viewGroup != null && list != null) {
            if (!TextUtils.isEmpty(tag)) {
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (tag.equals(viewGroup.getChildAt(i).getTag())) {
                        list.add(viewGroup.getChildAt(i));
                    }
                    if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                        collectViewsByTag((ViewGroup) viewGroup.getChildAt(i), list, tag);
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole priority list on each call, with no visibility filter; in full screen the
     * old list is kept.
     */
    public void collectPriorityPlayers(ViewGroup viewGroup) {
        if (!isFullScreen()) {
            ArrayList taggedViews = new ArrayList();
            collectViewsByTag(viewGroup, taggedViews,
                    ApplicationWrapper.getInstance().getContext().getString(R.string.tag_smart_video_view_priority));
            priorityPlayers = filterPlayers(taggedViews, true);
        }
    }

    /**
     * A priority current video keeps playing. players is emptied unless a video is in full screen,
     * so the full-screen entry stays resolvable.
     */
    public void onPlayerDetached() {
        pendingVideoKey = null;
        if (!isInPriorityList(currentVideoKey)) {
            stopCurrentPlayer();
        }
        if (currentVideoKey == null || !isFullScreen()) {
            players.clear();
        }
    }

    /**
     * Any non-zero status blocks canAutoPlay until statusHolder is cleared. Status 5 also marks
     * the key so syncIndexWithPending skips over it.
     */
    public void setPendingVideo(String videoKey, int status) {
        statusHolder.setMessage(videoKey);
        statusHolder.setCode(status);
        if (status == 5) {
            pendingVideoKey = videoKey;
        }
    }

    /**
     * Uses the same setting rules as canAutoPlay but with the cached autoPlaySetting and no
     * refresh. The battery must be above 30%, and 30% exactly stops it.
     */
    public void playNextVideo() {
        if (ListUtils2.isEmpty(players) && ListUtils2.isEmpty(priorityPlayers)) {
            return;
        }
        if (autoPlaySetting == 2) {
            return;
        }
        Context applicationContext = ApplicationWrapper.getInstance().getContext();
        if (autoPlaySetting == 1 && (!NetworkTypes.isWifiConnected(applicationContext)
                || NetworkTypes.isHotspotWifi(applicationContext))) {
            return;
        }
        if (VideoUtil.getBatteryPercent() <= 30) {
            return;
        }
        // The index moves before the lookup and stays moved even when the lookup fails. Example:
        // at index 2 of 3 with replay-last, index 3 rewinds to 2 and the last video plays again;
        // without replay-last it returns null and the current video stops.
        String videoKeyAt = getVideoKeyAt(++playerIndex);
        if (videoKeyAt == null) {
            stopCurrentPlayer();
            return;
        }
        VideoEntireController.Companion.getInstance().start(videoKeyAt);
        currentVideoKey = videoKeyAt;
        // Searches players plus visible priority players, so a priority entry also gets its view.
        currentPlayer = findPlayerByKey(players, videoKeyAt);
        pendingVideoKey = null;
        if (currentPlayer != null) {
            // Reports every start, unlike tryAutoPlay's once-per-key rule for priority videos.
            VideoUtil.reportAutoPlay(cardInfoMap.get(currentVideoKey), getOrientation(currentPlayer.getContext()));
        }
    }

    /**
     * Adopts a video that the kit started or opened itself; it starts no playback. A different key
     * stops the old one, subject to stopCurrentPlayer's rules, and re-aims playerIndex. The same
     * key only fills a missing view.
     */
    public void switchToVideo(String videoKey) {
        if (videoKey != null && !videoKey.equals(currentVideoKey)) {
            stopCurrentPlayer();
            currentVideoKey = videoKey;
            currentPlayer = findPlayerByKey(players, currentVideoKey);
            if (currentPlayer != null) {
                playerIndex = getAllPlayers().indexOf(currentPlayer);
            }
        }
        if (currentPlayer == null) {
            currentPlayer = findPlayerByKey(players, currentVideoKey);
        }
    }

    /**
     * With a non-empty list, it searches visible priority views and then the list, returning the
     * first key match. With an empty list, it rescans containerRef for regular tagged views at
     * least 50% visible with a URL, after visible priority views. A null containerRef gives null.
     */
    public final WiseVideoView findPlayerByKey(ArrayList<WiseVideoView> list, String videoKey) {
        if (ListUtils2.isEmpty(list)) {
            if (containerRef != null) {
                ArrayList taggedViews = new ArrayList();
                ArrayList candidates = new ArrayList(filterVisible(priorityPlayers));
                // If the container was collected, collectViewsByTag adds nothing, and only visible
                // priority views are searched.
                collectViewsByTag(containerRef.get(), taggedViews,
                        ApplicationWrapper.getInstance().getContext().getString(R.string.tag_smart_video_view));
                if (!ListUtils2.isEmpty(taggedViews)) {
                    for (int i = 0; i < taggedViews.size(); i++) {
                        if (VideoUtil.getVisibleRatio((View) taggedViews.get(i)) >= 50 && (taggedViews.get(i) instanceof WiseVideoView)) {
                            WiseVideoView wiseVideoView = (WiseVideoView) taggedViews.get(i);
                            if (!TextUtils.isEmpty(wiseVideoView.getUrl())) {
                                candidates.add(wiseVideoView);
                            }
                        }
                    }
                }
                Iterator it = candidates.iterator();
                while (it.hasNext()) {
                    WiseVideoView wiseVideoView2 = (WiseVideoView) it.next();
                    if (wiseVideoView2 != null && wiseVideoView2.getVideoKey().equals(videoKey)) {
                        return wiseVideoView2;
                    }
                }
            }
            return null;
        }
        ArrayList candidates = new ArrayList(filterVisible(priorityPlayers));
        candidates.addAll(list);
        Iterator it2 = candidates.iterator();
        while (it2.hasNext()) {
            WiseVideoView wiseVideoView3 = (WiseVideoView) it2.next();
            if (wiseVideoView3 != null && wiseVideoView3.getVideoKey().equals(videoKey)) {
                return wiseVideoView3;
            }
        }
        return null;
    }

    /**
     * Three steps. First, a pending statusHolder key moves playerIndex to that key's position.
     * Second, syncIndexWithPending may step past pendingVideoKey. Third, the index is bumped once
     * for every skipped entry anywhere in the list, stopping at the last index. Example: three
     * entries, two skipped, index 0 ends at 2.
     */
    public final void advanceIndex() {
        ArrayList<WiseVideoView> allPlayers = getAllPlayers();
        if (!TextUtils.isEmpty(statusHolder.getMessage())) {
            String pendingKey = statusHolder.getMessage();
            int status = statusHolder.getCode();
            // -100 marks a key that is not in the list
            int pendingIndex = 0;
            while (true) {
                if (pendingIndex >= allPlayers.size()) {
                    pendingIndex = -100;
                    break;
                } else if (pendingKey.equals(allPlayers.get(pendingIndex).getVideoKey())) {
                    break;
                } else {
                    pendingIndex++;
                }
            }
            // Code 5 targets the entry after the pending one. Example: pending at 1 gives 2, which
            // is used only if at least three entries exist.
            if (status == 5) {
                pendingIndex++;
            }
            // An unknown key ends at -100, or -99 after the code-5 step, and falls outside the
            // range, so the old index is kept.
            if (pendingIndex >= 0 && pendingIndex < allPlayers.size()) {
                playerIndex = pendingIndex;
            }
        }
        syncIndexWithPending();
        for (int i = 0; i < allPlayers.size(); i++) {
            if (isPlayerSkipped(i, allPlayers)) {
                if (playerIndex == allPlayers.size() - 1) {
                    return;
                }
                playerIndex++;
            }
        }
    }

    /**
     * Clears statusHolder as well, so a stale pending key or code does not gate the next check
     * under the new setting.
     */
    public void setVideoSettingStatus(int state) {
        SettingsStore.getInstance().putInt(KEY_VIDEO_SETTING_STATUS, state);
        statusHolder.setMessage(null);
        statusHolder.setCode(0);
    }

    /**
     * Only when autoplay is enabled and a pending key is set. If the index sits on that key, it
     * moves one ahead. Example: pending at 1 with index 1 gives 2, which may equal the size;
     * getVideoKeyAt then returns null or rewinds for replay-last.
     */
    public final void syncIndexWithPending() {
        if (TextUtils.isEmpty(pendingVideoKey)) {
            return;
        }
        if (!autoPlayEnabled) {
            return;
        }
        ArrayList<WiseVideoView> allPlayers = getAllPlayers();
        int pendingIndex = -100;
        int i = 0;
        while (true) {
            if (i >= allPlayers.size()) {
                break;
            } else if (pendingVideoKey.equals(allPlayers.get(i).getVideoKey())) {
                pendingIndex = i;
                break;
            } else {
                i++;
            }
        }
        if (pendingIndex >= 0 && playerIndex == pendingIndex) {
            playerIndex++;
        }
    }

    public final void clearPendingKey() {
        pendingVideoKey = null;
    }

    /**
     * Returns a new list in the input order; the input is left unchanged.
     */
    public final ArrayList<WiseVideoView> filterVisible(ArrayList<WiseVideoView> arrayList) {
        ArrayList<WiseVideoView> wiseVideoPlayers = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (VideoUtil.getVisibleRatio(arrayList.get(i)) >= 50) {
                wiseVideoPlayers.add(arrayList.get(i));
            }
        }
        return wiseVideoPlayers;
    }

    /**
     * Rebuilt on every call, so a priority view crossing the 50% line shifts every index that
     * follows it.
     */
    public final ArrayList<WiseVideoView> getAllPlayers() {
        ArrayList<WiseVideoView> allPlayers = new ArrayList<>();
        allPlayers.addAll(filterVisible(priorityPlayers));
        allPlayers.addAll(players);
        return allPlayers;
    }

    /**
     * Only scroll states 1 and 2 act; any other state changes nothing. A current view under 50% is
     * stopped, and one still in view is paused if its card is playable.
     */
    public void onScrollStateChanged(int scrollState) {
        if (scrollState == 1 || scrollState == 2) {
            clearPendingKey();
            if (currentVideoKey == null) {
                return;
            }
            if (currentPlayer == null) {
                return;
            }
            if (VideoUtil.getVisibleRatio(currentPlayer) < 50) {
                stopCurrentPlayer();
            } else {
                pauseCurrentIfPlayable();
            }
        }
    }

    public final void pauseCurrentIfPlayable() {
        if (!isCurrentCardPlayable()) {
            return;
        }
        pauseCurrent();
    }

    /**
     * A null argument returns the saved container, which may itself be null. Example: with saved
     * root R, a child C inside R returns R and keeps R, while an unrelated G replaces R.
     */
    public final ViewGroup resolveContainer(ViewGroup viewGroup) {
        WeakReference<ViewGroup> weakReference = containerRef;
        ViewGroup viewGroup2 = weakReference != null ? weakReference.get() : null;
        if (viewGroup == null) {
            return viewGroup2;
        }
        if (viewGroup2 == null) {
            containerRef = new WeakReference<>(viewGroup);
            return viewGroup;
        } else if (!isDescendant(viewGroup2, viewGroup)) {
            containerRef = new WeakReference<>(viewGroup);
            return viewGroup;
        } else {
            return viewGroup2;
        }
    }

    /**
     * The observer is tied to the activity's lifecycle, so LiveData stops delivering to it once
     * the activity is destroyed. Contexts that are not activities register nothing.
     */
    public void observeStateChanges(Context context) {
        if (context instanceof Activity) {
            LiveDataEventBus.with("state_changed", StateInfoMessage.class, LiveDataEventBus.ObserverType.NORMAL).observe((LifecycleOwner) context, new Observer<StateInfoMessage>() {
                @Override
                public void onChanged(@Nullable StateInfoMessage stateInfoMessage) {
                    dispatchStateMessage(CardVideoManager.this, stateInfoMessage);
                }
            });
        }
    }

    /**
     * Handles the message exactly as the bus observer does.
     */
    public void onStateMessage(StateInfoMessage stateInfoMessage, boolean z2) {
        handleStateMessage(stateInfoMessage);
    }

    /**
     * The order of filters matters. Only registered keys pass. A switch signal may then make the
     * message's key current, and after that only messages for the current key continue. Exact
     * repeats are dropped. Type 1 goes to progress, 5 to info and 6 to HTTP handling, and other
     * types are ignored.
     */
    public final void handleStateMessage(StateInfoMessage stateInfoMessage) {
        if (stateInfoMessage == null || !cardInfoMap.containsKey(stateInfoMessage.getVideoKey())) {
            return;
        }
        // && binds tighter than ||, so this reads as (type 5 with state 14) or any type 6, and
        // either lets another registered video take over.
        if (stateInfoMessage.getInfoType() == 5 && stateInfoMessage.getStateOrProgress() == 14 || stateInfoMessage.getInfoType() == 6) {
            switchToVideo(stateInfoMessage.getVideoKey());
        }
        if (currentVideoKey == null || !stateInfoMessage.getVideoKey().equals(currentVideoKey)) {
            AppLogger.debug(TAG, "return:videoKey = " + stateInfoMessage.getVideoKey() + ", InfoType = " + stateInfoMessage.getInfoType() + ", state = " + stateInfoMessage.getStateOrProgress());
            return;
        }
        if (VideoUtil.isSameStateInfo(this.lastStateMessage, stateInfoMessage)) {
            AppLogger.debug(TAG, "filter:videoKey = " + stateInfoMessage.getVideoKey() + ", InfoType = " + stateInfoMessage.getInfoType() + ", state = " + stateInfoMessage.getStateOrProgress());
            return;
        }
        this.lastStateMessage = stateInfoMessage;
        AppLogger.debug(TAG, "videoKey = " + stateInfoMessage.getVideoKey() + ", InfoType = " + stateInfoMessage.getInfoType() + ", state = " + stateInfoMessage.getStateOrProgress());
        int infoType = stateInfoMessage.getInfoType();
        if (infoType != 1) {
            if (infoType != 5) {
                if (infoType == 6) {
                    handleHttpState(stateInfoMessage);
                }
            } else {
                handleInfoState(stateInfoMessage.getStateOrProgress());
            }
        } else {
            // Every progress message overwrites statusHolder with its key and state, so a non-zero
            // state blocks canAutoPlay until something clears it.
            setPendingVideo(stateInfoMessage.getVideoKey(), stateInfoMessage.getStateOrProgress());
            handleProgressState(stateInfoMessage);
        }
    }

    /**
     * Turns info states into reports. Only states 1, 12 and 14 through 19 act; the rest return
     * without effect.
     */
    public final void handleInfoState(int state) {
        switch (state) {
            case 1:
                if (currentPlayer != null) {
                    VideoUtil.reportAutoPlayIfAllowed(cardInfoMap.get(currentVideoKey), getOrientation(currentPlayer.getContext()));
                    return;
                }
                return;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 13:
            default:
                return;
            case 19:
                if (currentPlayer != null) {
                    // Position and duration are read from the kit for the view's key at the moment
                    // the end state arrives.
                    long ans = VideoEntireObserver.Companion.getInstance().getCurrentPosition(currentPlayer.getVideoKey());
                    long duration = VideoEntireObserver.Companion.getInstance().getDuration(currentPlayer.getVideoKey());
                    long currentTime = System.currentTimeMillis();
                    long position = ans;
                    VideoUtil.reportPlayLength(cardInfoMap.get(currentVideoKey), position, getOrientation(currentPlayer.getContext()));
                    // Length watched: a start position of 2000 and an end of 9000 give 7000.
                    ans = position - this.playPositionAtStart;
                    // Playout time is last progress minus HTTP state 0. Example: 1000 and 1450
                    // give "450".
                    long stallDura = this.lastProgressTime - this.stallStartTime;
                    if (cardInfoMap.get(currentVideoKey) != null) {
                        reportPlayEnd(cardInfoMap.get(currentVideoKey), String.valueOf(stallDura), String.valueOf(position), this.playResultCode);
                    }
                    VideoUtil.reportVideoEnd(cardInfoMap.get(currentVideoKey), String.valueOf(this.playStartWallTime), String.valueOf(currentTime), String.valueOf(ans), String.valueOf(duration));
                    return;
                }
                return;
            case 12:
                VideoUtil.reportProgressBarClick(cardInfoMap.get(currentVideoKey), "default");
                return;
            case 14:
                // Sets the baselines for HTTP state 0 timing and for the watched length at state
                // 19.
                this.prepareStartTime = SystemClock.elapsedRealtime();
                if (currentPlayer != null) {
                    this.playPositionAtStart = VideoEntireObserver.Companion.getInstance().getCurrentPosition(currentPlayer.getVideoKey());
                    return;
                }
                return;
            case 15:
                VideoUtil.reportMuteClick(cardInfoMap.get(currentVideoKey), "0");
                return;
            case 16:
                VideoUtil.reportMuteClick(cardInfoMap.get(currentVideoKey), "1");
                return;
            case 17:
                VideoUtil.reportManualPlay(cardInfoMap.get(currentVideoKey), 1);
                return;
            case 18:
                VideoUtil.reportManualPlay(cardInfoMap.get(currentVideoKey), 0);
                return;
        }
    }

    /**
     * The Wi-Fi level is read on every call. State 0 resets stall tracking and reports time since
     * prepare, state 1 reports one stall, states 3 and 4 report HTTP errors with different codes,
     * and state 5 reports the message's cost time. Other states are ignored.
     */
    public final void handleHttpState(StateInfoMessage stateInfoMessage) {
        int wifiLevel = NetworkTypes.getWifiSignalLevel(ApplicationWrapper.getInstance().getContext());
        int ans = stateInfoMessage.getStateOrProgress();
        if (ans == 0) {
            if (currentPlayer != null) {
                this.stallReported = false;
                this.stallStartTime = SystemClock.elapsedRealtime();
                // Start delay: prepare at 10000 and HTTP state 0 at 10300 give 300.
                long ans3 = this.stallStartTime - this.prepareStartTime;
                if (cardInfoMap.get(currentVideoKey) != null) {
                    reportPlayStart(ans3, wifiLevel, cardInfoMap.get(currentVideoKey).getVideoUrl(), cardInfoMap.get(currentVideoKey).getVideoId(), cardInfoMap.get(currentVideoKey).getSpId());
                }
            }
        } else if (ans == 1) {
            // One stall report per cycle; further state-1 messages wait until the next HTTP state
            // 0.
            if (!this.stallReported && currentPlayer != null) {
                this.stallReported = true;
                long ans3 = SystemClock.elapsedRealtime() - this.lastProgressTime;
                if (cardInfoMap.get(currentVideoKey) != null) {
                    reportStall(ans3, wifiLevel, cardInfoMap.get(currentVideoKey).getVideoUrl(), cardInfoMap.get(currentVideoKey).getVideoId(), cardInfoMap.get(currentVideoKey).getSpId());
                }
            }
        } else if (ans != 3) {
            if (ans == 4) {
                if (cardInfoMap.get(currentVideoKey) != null) {
                    reportHttpError(wifiLevel, cardInfoMap.get(currentVideoKey).getVideoUrl(), cardInfoMap.get(currentVideoKey).getVideoId(), cardInfoMap.get(currentVideoKey).getSpId(), 1141, stateInfoMessage.getHttpError());
                }
            } else if (ans == 5 && cardInfoMap.get(currentVideoKey) != null) {
                reportHttpCost(stateInfoMessage.getHttpCostTime(), wifiLevel, cardInfoMap.get(currentVideoKey).getVideoUrl(), cardInfoMap.get(currentVideoKey).getVideoId(), cardInfoMap.get(currentVideoKey).getSpId());
            }
        } else if (cardInfoMap.get(currentVideoKey) != null) {
            reportHttpError(wifiLevel, cardInfoMap.get(currentVideoKey).getVideoUrl(), cardInfoMap.get(currentVideoKey).getVideoId(), cardInfoMap.get(currentVideoKey).getSpId(), 1140, stateInfoMessage.getHttpError());
        }
    }

    /**
     * State -1 records result codes and reports errors, state 3 records start timing and reports
     * it, and state 5 moves to the next video. Other states do nothing here.
     */
    public final void handleProgressState(StateInfoMessage stateInfoMessage) {
        int ans = stateInfoMessage.getStateOrProgress();
        if (ans == -1) {
            if (currentPlayer != null) {
                if (!NetworkTypes.isNetworkConnected(currentPlayer.getContext())) {
                    this.startResultCode = "1";
                    this.playResultCode = "1";
                } else {
                    // With a network present, both result codes take the error type, so the next
                    // start and the play end report it.
                    this.startResultCode = String.valueOf(stateInfoMessage.getErrorType());
                    this.playResultCode = String.valueOf(stateInfoMessage.getErrorType());
                }
                if (cardInfoMap.get(currentVideoKey) != null && !cardInfoMap.get(currentVideoKey).isErrorReportDisabled()) {
                    reportPlayError(stateInfoMessage.getErrorType(), stateInfoMessage.getErrorType(), cardInfoMap.get(currentVideoKey).getVideoUrl(), cardInfoMap.get(currentVideoKey).getVideoId());
                }
                // Sent even when the card disables reportPlayError; reportError receives the card
                // info as looked up, which may be null.
                VideoUtil.reportError(String.valueOf(stateInfoMessage.getErrorType()), cardInfoMap.get(currentVideoKey), getOrientation(currentPlayer.getContext()));
            }
        } else if (ans != 3) {
            if (ans == 5) {
                playNextVideo();
            }
        } else if (currentPlayer != null) {
            this.playStartWallTime = System.currentTimeMillis();
            this.lastProgressTime = SystemClock.elapsedRealtime();
            // Example: HTTP state 0 at 1000 and progress at 1450 report a delay of 450.
            long playDelay = this.lastProgressTime - this.stallStartTime;
            int wifiLevel = NetworkTypes.getWifiSignalLevel(currentPlayer.getContext());
            if (cardInfoMap.get(currentVideoKey) != null) {
                reportPlayProgress(playDelay, wifiLevel, cardInfoMap.get(currentVideoKey).getVideoUrl(), cardInfoMap.get(currentVideoKey).getVideoId(), cardInfoMap.get(currentVideoKey).getSpId());
                reportStartResult(cardInfoMap.get(currentVideoKey), this.startResultCode);
            }
        }
    }

    /**
     * Falls back to 4 when the context does not lead to an Activity.
     */
    public final int getOrientation(Context context) {
        Activity activity = ActivityUtils2.getActivity(context);
        if (activity == null) {
            return 4;
        }
        return OrientationUtils.getOrientation(activity);
    }

    /**
     * The key must be the same video key the views and messages use; a second call for a key
     * replaces its entry.
     */
    public void putCardInfo(String cId, VideoCardInfo videoCardInfo) {
        cardInfoMap.put(cId, videoCardInfo);
    }

    /**
     * handleProgressState passes the same error type as both the code and the extra field.
     */
    public static void reportPlayError(int errorCode, int eType, String url, String id) {
        String versionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext());
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(KEY_ERROR_CODE, String.valueOf(errorCode));
        linkedHashMap.put(KEY_EXTRA_ERROR, String.valueOf(eType));
        linkedHashMap.put(KEY_URL, url);
        linkedHashMap.put(KEY_ID, id);
        linkedHashMap.put(KEY_VERSION_NAME, versionName);
        linkedHashMap.put(KEY_OPERATION_TYPE, VALUE_OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(EVENT_PLAY_ERROR, linkedHashMap);
    }

    /**
     * duration is the progress-state-3 time minus the HTTP state 0 time, computed in
     * handleProgressState.
     */
    public static void reportPlayProgress(long duration, int wifiLevel, String url, String id, String spId) {
        String versionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext());
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(KEY_DURATION, String.valueOf(duration));
        linkedHashMap.put(KEY_WIFI_LEVEL, String.valueOf(wifiLevel));
        linkedHashMap.put(KEY_URL, url);
        linkedHashMap.put(KEY_ID, id);
        linkedHashMap.put(KEY_SP_ID, spId);
        linkedHashMap.put(KEY_VERSION_NAME, versionName);
        linkedHashMap.put(KEY_OPERATION_TYPE, VALUE_OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(EVENT_PLAY_PROGRESS, linkedHashMap);
    }

    /**
     * duration is the HTTP state 0 time minus prepareStartTime from info state 14.
     */
    public static void reportPlayStart(long duration, int wifiLevel, String url, String id, String spId) {
        String versionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext());
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(KEY_DURATION, String.valueOf(duration));
        linkedHashMap.put(KEY_WIFI_LEVEL, String.valueOf(wifiLevel));
        linkedHashMap.put(KEY_URL, url);
        linkedHashMap.put(KEY_ID, id);
        linkedHashMap.put(KEY_SP_ID, spId);
        linkedHashMap.put(KEY_VERSION_NAME, versionName);
        linkedHashMap.put(KEY_OPERATION_TYPE, VALUE_OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(EVENT_PLAY_START, linkedHashMap);
    }

    /**
     * duration is the time since the last progress state 3 when the stall began.
     */
    public static void reportStall(long duration, int wifiLevel, String url, String id, String spId) {
        String versionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext());
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(KEY_DURATION, String.valueOf(duration));
        linkedHashMap.put(KEY_WIFI_LEVEL, String.valueOf(wifiLevel));
        linkedHashMap.put(KEY_URL, url);
        linkedHashMap.put(KEY_ID, id);
        linkedHashMap.put(KEY_SP_ID, spId);
        linkedHashMap.put(KEY_VERSION_NAME, versionName);
        linkedHashMap.put(KEY_OPERATION_TYPE, VALUE_OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(EVENT_STALL, linkedHashMap);
    }

    /**
     * duration is the cost time carried by the HTTP state 5 message, passed through unchanged.
     */
    public static void reportHttpCost(long duration, int wifiLevel, String url, String id, String spId) {
        String versionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext());
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(KEY_DURATION, String.valueOf(duration));
        linkedHashMap.put(KEY_WIFI_LEVEL, String.valueOf(wifiLevel));
        linkedHashMap.put(KEY_URL, url);
        linkedHashMap.put(KEY_ID, id);
        linkedHashMap.put(KEY_SP_ID, spId);
        linkedHashMap.put(KEY_VERSION_NAME, versionName);
        linkedHashMap.put(KEY_OPERATION_TYPE, VALUE_OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(EVENT_HTTP_COST, linkedHashMap);
    }

    /**
     * errorCode is chosen by handleHttpState per HTTP state; extraError is the message's HTTP
     * error text.
     */
    public static void reportHttpError(int wifiLevel, String url, String id, String spId, int errorCode, String extraError) {
        String versionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext());
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(KEY_WIFI_LEVEL, String.valueOf(wifiLevel));
        linkedHashMap.put(KEY_URL, url);
        linkedHashMap.put(KEY_ID, id);
        linkedHashMap.put(KEY_SP_ID, spId);
        linkedHashMap.put(KEY_ERROR_CODE, String.valueOf(errorCode));
        linkedHashMap.put(KEY_EXTRA_ERROR, extraError);
        linkedHashMap.put(KEY_VERSION_NAME, versionName);
        linkedHashMap.put(KEY_OPERATION_TYPE, VALUE_OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(EVENT_HTTP_ERROR, linkedHashMap);
    }

    /**
     * A null card sends nothing. Unlike the simpler events, this one carries device and network
     * fields and is followed by HiAnalysisApi.onReport.
     */
    public static void reportStartResult(VideoCardInfo videoCardInfo, String startResult) {
        if (videoCardInfo == null) {
            return;
        }
        String videoUrl = videoCardInfo.getVideoUrl();
        String serverIp = null;
        try {
            // A null or unparsable URL leaves serverIp null, and the event is still sent with that
            // empty field.
            serverIp = new URL(videoUrl).getHost();
        } catch (MalformedURLException e2) {
            AppLogger.warn(TAG, "Parse video url error");
        }
        String clientVersionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext());
        String versionCode = String.valueOf(VideoUtil.getVersionCode());
        String emuiVersionRealName = EMUISupportUtil.getInstance().emuiVersionRealName();
        String androidVersion = ContextUtils.getAndroidVersion();
        String curPhoneModelName = ContextUtils.getPhoneModel();
        String deviceId = UserSession.getInstance().getDeviceId();
        String deviceType = String.valueOf(new HwDeviceIdEx(ApplicationWrapper.getInstance().getContext()).getUniqueId().realType);
        String netType = String.valueOf(NetworkTypes.getNetworkType(ApplicationWrapper.getInstance().getContext()));
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        linkedHashMap.put(KEY_APP_NAME, videoCardInfo.getAppName());
        linkedHashMap.put(KEY_PLAY_URL, videoUrl);
        linkedHashMap.put(KEY_VIDEO_ID, videoCardInfo.getVideoId());
        linkedHashMap.put(KEY_SP_ID, videoCardInfo.getSpId());
        linkedHashMap.put(KEY_SDK_VERSION, versionCode);
        linkedHashMap.put(KEY_EMUI_VERSION, emuiVersionRealName);
        linkedHashMap.put(KEY_ANDROID_VERSION, androidVersion);
        linkedHashMap.put(KEY_MODEL, curPhoneModelName);
        linkedHashMap.put(KEY_DEVICE_ID, deviceId);
        linkedHashMap.put(KEY_DEVICE_TYPE, deviceType);
        linkedHashMap.put(KEY_SERVER_IP, serverIp);
        linkedHashMap.put(KEY_NET_TYPE, netType);
        linkedHashMap.put(KEY_START_RESULT, startResult);
        linkedHashMap.put(KEY_VERSION_NAME, clientVersionName);
        linkedHashMap.put(KEY_OPERATION_TYPE, VALUE_OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(EVENT_START_RESULT, linkedHashMap);
        HiAnalysisApi.onReport();
    }

    /**
     * No null check here, so callers must pass non-null info; handleInfoState checks before
     * calling.
     */
    public static void reportPlayEnd(VideoCardInfo videoCardInfo, String playoutTime, String duration, String playResult) {
        String videoUrl = videoCardInfo.getVideoUrl();
        String serverIp = null;
        try {
            // As in reportStartResult, a bad URL only logs and leaves serverIp null.
            serverIp = new URL(videoUrl).getHost();
        } catch (MalformedURLException e2) {
            AppLogger.warn(TAG, "get host error:" + videoUrl);
        }
        String clientVersionName = DeviceInfoUtil.getClientVersionName(ApplicationWrapper.getInstance().getContext());
        String versionCode = String.valueOf(VideoUtil.getVersionCode());
        String emuiVersionRealName = EMUISupportUtil.getInstance().emuiVersionRealName();
        String androidVersion = ContextUtils.getAndroidVersion();
        String curPhoneModelName = ContextUtils.getPhoneModel();
        String deviceId = UserSession.getInstance().getDeviceId();
        String deviceType = String.valueOf(new HwDeviceIdEx(ApplicationWrapper.getInstance().getContext()).getUniqueId().realType);
        String netType = String.valueOf(NetworkTypes.getNetworkType(ApplicationWrapper.getInstance().getContext()));
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        linkedHashMap.put(KEY_APP_NAME, videoCardInfo.getAppName());
        linkedHashMap.put(KEY_PLAY_URL, videoUrl);
        linkedHashMap.put(KEY_VIDEO_ID, videoCardInfo.getVideoId());
        linkedHashMap.put(KEY_SP_ID, videoCardInfo.getSpId());
        linkedHashMap.put(KEY_SDK_VERSION, versionCode);
        linkedHashMap.put(KEY_EMUI_VERSION, emuiVersionRealName);
        linkedHashMap.put(KEY_ANDROID_VERSION, androidVersion);
        linkedHashMap.put(KEY_MODEL, curPhoneModelName);
        linkedHashMap.put(KEY_DEVICE_ID, deviceId);
        linkedHashMap.put(KEY_DEVICE_TYPE, deviceType);
        linkedHashMap.put(KEY_SERVER_IP, serverIp);
        linkedHashMap.put(KEY_NET_TYPE, netType);
        linkedHashMap.put(KEY_PLAYOUT_TIME, playoutTime);
        linkedHashMap.put(KEY_PLAY_DURATION, duration);
        linkedHashMap.put(KEY_PLAY_RESULT, playResult);
        linkedHashMap.put(KEY_VERSION_NAME, clientVersionName);
        linkedHashMap.put(KEY_OPERATION_TYPE, VALUE_OPERATION_TYPE);
        HiAnalysisApi.onEventWithPrefix(EVENT_PLAY_END, linkedHashMap);
        HiAnalysisApi.onReport();
    }
}
