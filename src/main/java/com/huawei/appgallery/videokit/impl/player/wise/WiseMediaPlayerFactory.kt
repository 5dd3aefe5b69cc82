/*
 * Supplies the video kit's player pieces. The companion create() builds a new factory each call.
 * createController turns an integer type into a controller bound to the given context.
 * createPlayer always returns an ExoMediaPlayer built from the context and cache path, even when
 * either is null.
 */
package com.huawei.appgallery.videokit.impl.player.wise

import android.content.Context
import com.huawei.appgallery.videokit.impl.WiseVideoCardController
import com.huawei.appgallery.videokit.impl.WiseVideoSplashController
import com.huawei.appgallery.videokit.impl.WiseVideoSteamController
import com.huawei.appgallery.videokit.impl.WiseVideoTVCardController
import com.huawei.appgallery.videokit.impl.controller.BaseVideoController
import com.huawei.appgallery.videokit.impl.player.base.AbstractPlayer
import com.huawei.appgallery.videokit.impl.player.base.PlayerFactory
import com.huawei.appgallery.videokit.impl.player.exo.ExoMediaPlayer

/**
 * 华为播放工厂
 */
class WiseMediaPlayerFactory : PlayerFactory<AbstractPlayer, BaseVideoController>() {
    companion object {
        /**
         * 生成播放器工厂
         */
        fun create(): WiseMediaPlayerFactory = WiseMediaPlayerFactory()
    }

    /**
     * 创建播放控制器
     *
     * @param context 安全context
     * @param type 播放逻辑选择key
     * @return 播放控制器
     */
    override fun createController(context: Context?, type: Int?): BaseVideoController? {
        // A null context skips this block, so the final return null is reached only for a null
        // context; otherwise the when always returns.
        context?.run {
            // Types 1, 2, null and any unknown value fall to else and get the same card controller
            // as type 0.
            return when (type) {
                0 -> WiseVideoCardController(this)
                3 -> WiseVideoTVCardController(this)
                4 -> WiseVideoSteamController(this)
                5 -> WiseVideoSplashController(this)
                else -> WiseVideoCardController(this)
            }
        }
        return null
    }

    /**
     * 创建播放器
     *
     * @param context 安全context
     * @param cacheFile 缓存路径
     * @return 播放器
     */
    override fun createPlayer(context: Context?, cacheFile: String?): AbstractPlayer {
        return ExoMediaPlayer(context, cacheFile)
    }
}
