package com.huawei.fastapp

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.huawei.fastapp.utils.FastLogUtils

/**
 * The quick games' anti-addiction settings: which games are under anti-addiction (the whitelist's
 * antiAddictionAllowList), the check before such a game starts, and the game's settings page.
 */
object GameSettingsHelper {
    private const val TAG = "GameSettingsHelper"

    /**
     * Error code of a start refused because anti-addiction is on for the signed-in account.
     */
    const val CODE_ANTI_ADDICTION_ON = 1

    @JvmField
    val antiWhiteList = AntiWhiteList()

    /**
     * The answer of beforeStartGame: exactly one of the two is called.
     */
    interface AntiAddictionListener {
        fun onContinue()

        fun onBreak(mession: String, code: Int)
    }

    /**
     * Why a start was refused, handed on with load error 34.
     */
    class BreakStatus(val code: Int, val message: String)

    /**
     * The packages of the whitelist's antiAddictionAllowList.
     */
    class AntiWhiteList {
        fun isInAntiWhiteList(packageName: String?): Boolean {
            if (TextUtils.isEmpty(packageName)) {
                return false
            }
            val list = FastAppWhiteListProvider.getWhiteList()?.antiAddictionAllowList ?: return false
            return list.contains(packageName)
        }
    }

    @JvmStatic
    fun isAntiAddictionSupported(packageName: String?): Boolean {
        return antiWhiteList.isInAntiWhiteList(packageName)
    }

    /**
     * A game goes on unless anti-addiction is on for the signed-in account (the flag the game
     * sign-in stores after its play-time check); then the start is refused.
     */
    @JvmStatic
    fun beforeStartGame(context: Context, packageName: String?, listener: AntiAddictionListener) {
        if (AntiAddictionManager.getInstance().isAntiAddictionEnabled(context)) {
            FastLogUtils.iF(TAG, "anti-addiction is on, $packageName does not start")
            listener.onBreak("anti-addiction is on for this account", CODE_ANTI_ADDICTION_ON)
            return
        }
        listener.onContinue()
    }

    /**
     * The game's settings are its app settings page (CommonAdapter.openAppSettings).
     */
    fun openGameSettings(activity: Activity, gamePackageName: String) {
        CommonAdapter().openAppSettings(activity, gamePackageName)
    }
}
