/*
 * Concrete factory that makes ExoMediaPlayer instances and picks a controller class from an
 * integer type.
 */
package com.huawei.appgallery.videokit.impl.player.exo

import android.content.Context

import com.huawei.appgallery.videokit.impl.WiseVideoCardController
import com.huawei.appgallery.videokit.impl.WiseVideoSmallCardController
import com.huawei.appgallery.videokit.impl.WiseVideoSplashController
import com.huawei.appgallery.videokit.impl.WiseVideoSteamController
import com.huawei.appgallery.videokit.impl.WiseVideoTVCardController
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.player.base.PlayerFactory

class ExoMediaPlayerFactory : PlayerFactory<ExoMediaPlayer, BaseVideoController>() {
    companion object {
        /**
         * Returns a new factory on every call; nothing is cached.
         */
        fun create(): ExoMediaPlayerFactory {
            return ExoMediaPlayerFactory()
        }
    }

    override fun createController(context: Context?, type: Int?): BaseVideoController? {
        return if (context != null) {
            // Types 3, 4, 5 and 6 select the TV card, steam, splash and small card controllers.
            // Type 0 and every other value, including null, 1 and 2, give WiseVideoCardController.
            when (type) {
                0 -> WiseVideoCardController(context)
                3 -> WiseVideoTVCardController(context)
                4 -> WiseVideoSteamController(context)
                5 -> WiseVideoSplashController(context)
                6 -> WiseVideoSmallCardController(context)
                else -> WiseVideoCardController(context)
            }
        } else {
            // No controller can be built without a context, so callers must handle null.
            null
        }
    }

    override fun createPlayer(context: Context?, cacheFile: String?): ExoMediaPlayer {
        // The context and cache file are passed through unchanged, even when null.
        return ExoMediaPlayer(context, cacheFile)
    }
}
