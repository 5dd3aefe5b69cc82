/*
 * Groups the integer and string codes used by the video kit into nested interfaces. Each interface
 * keeps its values in a companion object, so callers write names such as
 * VideoPlayConstant.State.STATE_PLAYING. Values are unique only within one group: small integers
 * like 1 or 2 recur in ActionType, Volume, EventBusInfoType and others. A bare number therefore
 * means nothing unless you know which group the receiver expects.
 */
package com.huawei.appgallery.videokit.impl.constants

interface VideoPlayConstant {

    interface EventBusState {
        companion object {
            const val STATE_CHANGED = "state_changed"
        }
    }

    interface VideoStoreKey {
        companion object {
            const val WLAN_STORE_KEY = "video_setting_status"
        }
    }

    interface VideoAutoPlayMgr {
        companion object {
            const val AUTO_PLAY = 0

            const val ONLY_WIFI = 1

            const val CLOSED = 2
        }
    }

    interface State {
        companion object {
            /**
             * Screen modes start at 10 and playback states run from -1 to 7, so the two sets
             * sharing this interface never collide; 12 is not assigned.
             */
            const val PLAYER_NORMAL = 10
            const val PLAYER_FULL_SCREEN = 11
            const val PLAYER_PIP_SCRREN = 13
            /**
             * This is the only negative state, and STATE_IDLE is 0, so an Int field left at
             * Kotlin's default reads as idle, not as an error.
             */
            const val STATE_ERROR = -1
            const val STATE_IDLE = 0
            const val STATE_PREPARING = 1
            const val STATE_PREPARED = 2
            const val STATE_PLAYING = 3
            const val STATE_PAUSED = 4
            const val STATE_COMPLETED = 5
            const val STATE_BUFFERING = 6
            const val STATE_BUFFERED = 7
        }
    }

    interface ViewType {
        companion object {
            const val CARD_TYPE = 0
            const val DETAIL_TYPE = 1
            const val LIVE_TYPE = 2
            const val TV_TYPE = 3
            const val STEAM_TYPE = 4
            const val SPLASH_SCREEN_TYPE = 5

            /**
             * Codes 0 to 6 are all taken, so a new view type needs 7 or higher.
             */
            const val SMALL_CARD_TYPE = 6
        }
    }

    interface MediaType {
        companion object {
            const val EXO_TYPE = 0
            const val WISE_TYPE = 1
        }
    }

    interface EventBusInfoType {
        companion object {
            const val PLAY_TYPE = 1
            const val VIEW_TYPE = 2
            const val MUTE_TYPE = 3
            const val INIT_NET_SETTING_TYPE = 4
            const val SETTING_TYPE = 5
            const val HANDLE_TYPE = 6
        }
    }

    interface InitNetSettingChangeType {
        companion object {
            const val AGREE_TO_START = 0
            const val CANCEL_TO_START = 1
        }
    }

    interface HandleType {
        companion object {
            const val ON_TRACKS_CHANGED = 0
            const val ON_PLAYER_STATE_CHANGED = 1
            const val PLAYER_STATE_IDLE = 2
            const val NET_ACCESS_INVALID_NET_ERROR = 3
            const val NET_ACCESS_NET_ERROR = 4
            const val NET_ACCESS_COST_TIME_HANDLER = 5
        }
    }

    interface SettingChangeType {
        companion object {
            /**
             * Paired settings take adjacent numbers, for example SPEED_BIGGER 2 and SPEED_SMALLER
             * 3; 13 is unused, so the codes jump from 12 to 14.
             */
            const val CLICK_PAUSE = 0
            const val CLICK_PLAY = 1
            const val SPEED_BIGGER = 2
            const val SPEED_SMALLER = 3
            const val CLARITY_BIGGER = 4
            const val CLARITY_SMALLER = 5
            const val LOCK_SCREEN = 6
            const val UNLOCK_SCREEN = 7
            const val VOLUME_UP = 8
            const val VOLUME_DOWN = 9
            const val BRIGHTNESS_UP = 10
            const val BRIGHTNESS_DOWN = 11
            const val SEEKBAR_CHANGE = 12
            const val CARD_START_PLAY = 14//卡片里播放视频时使用
            const val EXIT_FULL_SCREEN = 15
            const val ENTER_EXIT_FULL_SCREEN = 16
            const val MUTED = 17
            const val UNMUTED = 18
            const val VIDEO_END = 19//播放至末端
            const val BUOY_ENTER_FULL_SCREEN_CLICK = 20//悬浮窗上点击全屏
            const val CARD_PLAY_CLICK = 21//卡片里的点击播放
            const val VIDEO_PACING_DELAY = 22
        }
    }

    interface Volume {
        companion object {
            /**
             * MUTED and UNMUTED are 1 and 2 here but 17 and 18 in SettingChangeType, so the two
             * groups' codes cannot be swapped.
             */
            const val DEFAULT = -1
            const val MUTED = 1
            const val UNMUTED = 2
        }
    }

    interface ActionType {
        companion object {
            /**
             * No constant here uses 4, 7, 8, 9 or 11.
             */
            const val START = 1
            const val PAUSE = 2
            const val STOP = 3
            const val UNMUTE_PLAY = 5
            const val MUTE_PLAY = 6
            const val EXIT_FULLSCREEN = 10
            const val ENTER_FULLSCREEN = 12
            /**
             * ENTER_PIPSCREEN happens to equal State.PLAYER_PIP_SCRREN (13), but ENTER_FULLSCREEN
             * is 12 while PLAYER_FULL_SCREEN is 11, so action codes cannot serve as screen states.
             */
            const val ENTER_PIPSCREEN = 13
            const val EXIT_PIPSCREEN = 14
            const val RESTART_WITHOUT_NET = 15
            const val SHOW_ONLY_START = 16//仅显示播放按钮
            const val START_WITHOUT_NET = 17//免流量模式
            const val SHOW_ADN_HIDE_BAR = 18
        }
    }

    interface SeekType {
        companion object {
            const val POSITION = 0
            const val BRIGHTNESS_VOLUME = 1
        }
    }

    interface LiveBus {
        companion object {
            const val SET_TOP_BAR_MARGIN_TOP = "SET_TOP_BAR_MARGIN_TOP"
        }
    }

    companion object {
        /**
         * Declared on the outer interface itself, so callers read it as
         * VideoPlayConstant.MIN_BATTERY_LEVEL with no nested group name.
         */
        const val MIN_BATTERY_LEVEL = 30
    }

    interface CommonEventBusType {
        companion object {
            const val VIDEO_SIZE_CHANGE = "video_size_change"
        }
    }
}
