/*
 * Lets a host supply user profile data for an applet, with results returned through
 * UserProfileCallback. It also offers a factory that builds an implementation from a class name by
 * reflection.
 */
package com.syvonix.lib.applet.modules.userprofile

import android.content.Context
import com.syvonix.lib.applet.client.FinAppInfo
import com.syvonix.lib.applet.modules.log.FLog
import org.json.JSONObject

interface IUserProfileHandler {
    interface UserProfileCallback {
        fun onSuccess(result: JSONObject?)
        fun onError(msg: String?)
    }

    fun getUserProfileWithAppletInfo(context: Context, finAppInfo: FinAppInfo, callback: UserProfileCallback)

    companion object {

        private const val TAG = "IUserProfileHandler"

        fun getInstance(className: String?): IUserProfileHandler? {
            if (className == null || className.isEmpty()) {
                return null
            }
            return try {
                // Needs a public no-argument constructor. A missing class, failed construction or
                // wrong type is logged and gives null, as does a null or empty name.
                Class.forName(className).newInstance() as IUserProfileHandler
            } catch (e: Exception) {
                e.printStackTrace()
                FLog.e(TAG, "create IUserProfileHandler fail", e)
                return null
            }
        }
    }

}
