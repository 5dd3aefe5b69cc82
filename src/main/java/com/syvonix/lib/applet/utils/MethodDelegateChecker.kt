/*
 * Answers, per handler interface, whether a supplied handler object supplies its own version of a
 * named method, by looking that method up reflectively on the handler's runtime class and checking
 * where it is declared. Each check function follows the same path: a null handler yields false,
 * the method name picks one fixed parameter list, getMethod searches the public methods of the
 * concrete class including inherited ones, and the result is true only when the declaring class is
 * not the interface itself. Any lookup failure, including a name outside the function's list, is
 * printed and turned into false, so callers only ever get a Boolean. The functions share no state
 * and can be called in any order.
 */
package com.syvonix.lib.applet.utils

import android.content.Context
import android.graphics.Bitmap
import com.syvonix.lib.applet.sdk.api.AppletBackPressedHandler
import com.syvonix.lib.applet.sdk.api.AppletBackPressedInfo
import com.syvonix.lib.applet.sdk.api.AppletConfigHandler
import com.syvonix.lib.applet.sdk.api.AppletGrayVersionHandler
import com.syvonix.lib.applet.sdk.api.AppletHTMLWebViewHandler
import com.syvonix.lib.applet.sdk.api.AppletHomeBackPressedHandler
import com.syvonix.lib.applet.sdk.api.AppletInteractionHandler
import com.syvonix.lib.applet.sdk.api.CapsuleHandler
import com.syvonix.lib.applet.sdk.api.IAppletHandler
import com.syvonix.lib.applet.sdk.model.FinMediaInfo
import com.syvonix.lib.applet.webview.WebView
import org.json.JSONObject

/**
 * Tells whether a handler implementation overrides a given method,
 * i.e. whether the method is declared somewhere other than the handler interface itself.
 */
object MethodDelegateChecker {

    /**
     * Recognises four method names, each mapped to one fixed parameter list, so a handler method
     * with the same name but other parameter types is not found and the result is false.
     */
    fun checkCapsuleDelegate(
        delegate: CapsuleHandler?,
        methodName: String
    ): Boolean {
        // A missing handler counts as overriding nothing, and no reflection is attempted.
        delegate ?: return false
        return try {
            // The when picks the exact signature to look up; getMethod throws
            // NoSuchMethodException when the class has no public method with that name and those
            // parameter types.
            val method = when (methodName) {
                "onCloseButtonClick" -> {
                    delegate::class.java.getMethod(
                        "onCloseButtonClick",
                        Context::class.java,
                        String::class.java,
                        CapsuleHandler.CloseButtonClickHandler::class.java
                    )
                }
                "onMoreButtonClick" -> {
                    delegate::class.java.getMethod(
                        "onMoreButtonClick",
                        Context::class.java,
                        String::class.java,
                        CapsuleHandler.MoreButtonClickHandler::class.java
                    )
                }
                "getRegisteredMoreMenuItems" -> {
                    delegate::class.java.getMethod(
                        "getRegisteredMoreMenuItems",
                        Context::class.java,
                        String::class.java
                    )
                }
                "onRegisteredMoreMenuItemClicked" -> {
                    // Four String parameters come before the Bitmap and the callback; the order
                    // must match the interface declaration exactly for the lookup to succeed.
                    delegate::class.java.getMethod(
                        "onRegisteredMoreMenuItemClicked",
                        Context::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Bitmap::class.java,
                        IAppletHandler.IAppletCallback::class.java
                    )
                }
                else -> throw NoSuchMethodException("Unknown Capsule Delegate method: $methodName")
            }
            // Example: if the handler's class declares onMoreButtonClick itself, declaringClass is
            // that class and the result is true; if the resolved method belongs to CapsuleHandler,
            // the result is false.
            method.declaringClass != CapsuleHandler::class.java
        } catch (e: Exception) {
            // An unknown name such as "foo" and a failed lookup both land here, print their stack
            // trace and report false instead of propagating.
            e.printStackTrace()
            false
        }
    }

    /**
     * Covers getJSSDKConfig and getWebViewCookie; the same null, lookup and declaring-class rules
     * as the capsule check apply.
     */
    fun checkConfigDelegate(
        delegate: AppletConfigHandler?,
        methodName: String
    ): Boolean {
        delegate ?: return false
        return try {
            val method = when (methodName) {
                "getJSSDKConfig" -> {
                    delegate::class.java.getMethod(
                        "getJSSDKConfig",
                        JSONObject::class.java,
                        IAppletHandler.IAppletCallback::class.java
                    )
                }
                "getWebViewCookie" -> {
                    delegate::class.java.getMethod(
                        "getWebViewCookie",
                        String::class.java,
                    )
                }
                else -> throw NoSuchMethodException("Unknown Config Delegate method: $methodName")
            }
            // A method declared by an intermediate class between the interface and the handler's
            // class also counts as overridden, because only the interface itself is excluded.
            method.declaringClass != AppletConfigHandler::class.java
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Only getGrayAppletVersionConfigs with a single String parameter is recognised; every other
     * name goes to the catch block and yields false.
     */
    fun checkGrayVersionDelegate(
        delegate: AppletGrayVersionHandler?,
        methodName: String
    ): Boolean {
        delegate ?: return false
        return try {
            val method = when (methodName) {
                "getGrayAppletVersionConfigs" -> {
                    delegate::class.java.getMethod(
                        "getGrayAppletVersionConfigs",
                        String::class.java
                    )
                }
                else -> throw NoSuchMethodException("Unknown Delegate method: $methodName")
            }
            method.declaringClass != AppletGrayVersionHandler::class.java
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Two names are recognised, and their signatures differ only in the third parameter:
     * FinMediaInfo for mediaLongPressed, String for textLongPressed.
     */
    fun checkInteractionDelegate(
        delegate: AppletInteractionHandler?,
        methodName: String
    ): Boolean {
        delegate ?: return false
        return try {
            val method = when (methodName) {
                "mediaLongPressed" -> {
                    delegate::class.java.getMethod(
                        "mediaLongPressed",
                        Context::class.java, String::class.java, FinMediaInfo::class.java
                    )
                }
                "textLongPressed" -> {
                    delegate::class.java.getMethod(
                        "textLongPressed",
                        Context::class.java, String::class.java, String::class.java
                    )
                }
                else -> throw NoSuchMethodException("Unknown Delegate method: $methodName")
            }
            method.declaringClass != AppletInteractionHandler::class.java
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Recognises only onAppletHomeBackPressed taking a Context and a String.
     */
    fun checkHomeBackPressedDelegate(
        delegate: AppletHomeBackPressedHandler?,
        methodName: String
    ): Boolean {
        delegate ?: return false
        return try {
            val method = when (methodName) {
                "onAppletHomeBackPressed" -> {
                    delegate::class.java.getMethod(
                        "onAppletHomeBackPressed",
                        Context::class.java, String::class.java
                    )
                }
                else -> throw NoSuchMethodException("Unknown Delegate method: $methodName")
            }
            method.declaringClass != AppletHomeBackPressedHandler::class.java
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Recognises only onAppletBackPressed, whose third parameter is AppletBackPressedInfo.
     */
    fun checkBackPressedDelegate(
        delegate: AppletBackPressedHandler?,
        methodName: String
    ): Boolean {
        delegate ?: return false
        return try {
            val method = when (methodName) {
                "onAppletBackPressed" -> {
                    delegate::class.java.getMethod(
                        "onAppletBackPressed",
                        Context::class.java, String::class.java, AppletBackPressedInfo::class.java
                    )
                }
                else -> throw NoSuchMethodException("Unknown Delegate method: $methodName")
            }
            method.declaringClass != AppletBackPressedHandler::class.java
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun checkHTMLWebViewDelegate(
        delegate: AppletHTMLWebViewHandler?,
        methodName: String
    ): Boolean {
        delegate ?: return false
        return try {
            val method = when (methodName) {
                "webViewWillLoad" -> {
                    delegate::class.java.getMethod(
                        "webViewWillLoad",
                        Context::class.java,
                        String::class.java,
                        WebView::class.java
                    )
                }
                else -> throw NoSuchMethodException("Unknown Delegate method: $methodName")
            }
            // WebView is the library type imported above, so a handler method that takes a
            // different WebView class does not match and the check returns false.
            method.declaringClass != AppletHTMLWebViewHandler::class.java
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
}
