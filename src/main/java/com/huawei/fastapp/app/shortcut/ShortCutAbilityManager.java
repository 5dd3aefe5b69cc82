/*
 * Turns the rule engine's "shortcut" status string into a show/hide decision for four ways of
 * creating a home-screen shortcut. The string is parsed as a decimal integer: bits 2 to 5 each
 * disable one caller, and the low two bits pick the menu variant. Callers either parse a string
 * they already have, block up to 1500 ms in getStatusSync, or query asynchronously and get the
 * result through resolveStatus, which turns parse errors into 0. An empty or missing status always
 * yields 0, hidden.
 */
package com.huawei.fastapp.app.shortcut;

import android.text.TextUtils;

import com.huawei.fastapp.RuleEngineHolder;
import com.huawei.fastapp.ResultCallback;
import com.huawei.fastapp.RuleResultCallback;
import com.huawei.fastapp.ruleengine.bean.RuleEngineRequestBean;
import com.huawei.fastapp.ruleengine.bean.RuleEngineResultBean;
import com.huawei.fastapp.utils.FastLogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 快捷方式能力的统一检查接口
 */
public class ShortCutAbilityManager {
    public static final String TAG = "ShortCutAbilityManager";

    /**
     * API场景，代码创建快应用桌面快捷方式
     */
    public static final int FLAG_API_DISABLED = 1 << 2;

    /**
     * 创建固定快捷方式
     */
    public static final int FLAG_BUTTON_DISABLED = 1 << 3;

    /**
     * 创建推荐快捷方式
     */
    public static final int FLAG_RECOMMEND_DISABLED = 1 << 4;

    /**
     * 新的右上角菜单能力
     */
    public static final int FLAG_MENU_DISABLED = 1 << 5;

    /**
     * Masks the low two bits, which hold a state read only by parseMenuStatus; the disable flags
     * start at bit 2, so they never overlap it.
     */
    public static final int STATUS_MASK = 0b11;

    // 隐藏
    public static final int RESULT_HIDDEN = 0;

    // 显示
    public static final int RESULT_SHOWN = 1;

    // A方案
    public static final int RESULT_MENU_TYPE_A = 2;

    // B方案
    public static final int RESULT_MENU_TYPE_B = 3;


    /**
     * 快捷方式调用的方法
     */
    public enum ShortCutCaller {
        /**
         * 快捷方式按钮
         */
        BUTTON_SHORTCUT,
        /**
         * 代码创建快捷方式
         */
        API_SHORTCUT,
        /**
         * 推荐创建快捷方式
         */
        RECOMMEND_SHORTCUT,
        /**
         * 右上角菜单创建快捷方式
         */
        MENU_SHORTCUT
    }

    /**
     * 解析状态信息，并通过回调返回当前能力的启用状态
     *
     * @param caller   查询状态实体
     * @param status   查询到的状态信息对象
     * @param callBack 查询结果回调
     */
    public static void reportStatus(ShortCutCaller caller, String status, ResultCallback<Integer> callBack) {
        // Delegates to resolveStatus, so the callback runs on the calling thread before this
        // method returns.
        resolveStatus(caller, status, callBack);
    }

    /**
     * 对外提供API场景查询快捷方式的接口
     *
     * @param flags 规则引擎信息
     * @return 0 隐藏，1显示
     */
    public static int apiStatus(String flags) {
        // Unlike resolveStatus, this and the other three public wrappers let a
        // NumberFormatException from a non-numeric string reach the caller.
        return parseApiStatus(flags);
    }


    /**
     * 对外提供按钮场景查询快捷方式的接口
     *
     * @param flags 规则引擎信息
     * @return 0 隐藏，1显示
     */
    public static int buttonStatus(String flags) {
        return parseButtonStatus(flags);
    }

    /**
     * 对外提供直接调用推荐桌面快捷方式的接口
     *
     * @param flags 规则引擎信息
     * @return 0 隐藏，1显示
     */
    public static int recommendStatus(String flags) {
        return parseRecommendStatus(flags);
    }

    /**
     * 对外提供右上角菜单创建快捷方式的接口
     *
     * @param flags 规则引擎信息
     * @return 0 隐藏，1显示，2 A方案，3 B方案
     */
    public static int menuStatus(String flags) {
        return parseMenuStatus(flags);
    }

    public static int parseApiStatus(String value) {
        // Worked example for all four parsers with "20" (binary 10100): bit 2 (4) and bit 4 (16)
        // are set, so API and recommend give 0; bit 3 (8) and bit 5 (32) are clear, so button
        // gives 1 and menu goes on to the low bits, which are 00, giving 2.
        int status = 0;
        if (TextUtils.isEmpty(value)) {
            return status;
        }
        // Non-decimal text throws NumberFormatException; resolveStatus and getStatusSync catch it
        // and keep 0. A negative value such as "-1" has every bit set and so disables every
        // caller.
        int result = Integer.parseInt(value);
        status = (result & FLAG_API_DISABLED) == FLAG_API_DISABLED ? 0 : 1;
        return status;
    }

    public static int parseButtonStatus(String value) {
        int status = 0;
        if (TextUtils.isEmpty(value)) {
            return status;
        }
        int result = Integer.parseInt(value);
        status = (result & FLAG_BUTTON_DISABLED) == FLAG_BUTTON_DISABLED ? 0 : 1;
        return status;
    }

    public static int parseMenuStatus(String value) {
        int status = 0;
        if (TextUtils.isEmpty(value)) {
            return status;
        }
        int result = Integer.parseInt(value);

        // Bit 5 (value 32) hides the menu entry whatever the low bits say.
        if ((result & FLAG_MENU_DISABLED) == FLAG_MENU_DISABLED) {
            return status;
        }
        // Low bits 0 map to RESULT_MENU_TYPE_A (2), 1 to RESULT_MENU_TYPE_B (3), and 2 or 3 to
        // RESULT_SHOWN (1); for example "33" has bit 5 set and returns 0, while "2" returns 1.
        int stateResult = result & STATUS_MASK;
        if (stateResult == RESULT_HIDDEN) {
            status =  RESULT_MENU_TYPE_A;
        } else if (stateResult == RESULT_SHOWN) {
            status =  RESULT_MENU_TYPE_B;
        } else {
            status =  RESULT_SHOWN;
        }
        return status;
    }

    public static int parseRecommendStatus(String value) {
        int status = 0;
        if (TextUtils.isEmpty(value)) {
            return status;
        }
        int result = Integer.parseInt(value);
        status = (result & FLAG_RECOMMEND_DISABLED) == FLAG_RECOMMEND_DISABLED ? 0 : 1;
        return status;
    }

    public static void resolveStatus(ShortCutCaller caller, String flag, @NotNull ResultCallback<Integer> callback) {
        // Stays 0 when parsing fails or the caller is not handled, so those cases report hidden.
        int status = 0;
        try {
            // A null caller makes this switch throw NullPointerException, which the catch below
            // does not handle, and the callback is then not called.
            switch (caller) {
                case API_SHORTCUT:
                    status = parseApiStatus(flag);
                    break;
                case BUTTON_SHORTCUT:
                    status = parseButtonStatus(flag);
                    break;
                case RECOMMEND_SHORTCUT:
                    status = parseRecommendStatus(flag);
                    break;
                case MENU_SHORTCUT:
                    status = parseMenuStatus(flag);
                    break;
                default:
                    FastLogUtils.iF(TAG, "status is not support,return default");
                    break;
            }
        } catch (NumberFormatException ex) {
            FastLogUtils.wF(TAG, "shortcut status parse int error");
        }
        // Reached after every handled outcome, so the callback gets one result per call.
        callback.onResult(status);
    }


    /**
     * 同步 查询规则引擎，返回当前能力的启用状态
     *
     * @param caller 查询状态实体
     * @return 状态信息对象
     */
    public static int getStatusSync(ShortCutCaller caller) {
        // One-element array so the anonymous callback, which may only capture effectively final
        // locals, can hand its value back.
        final int[] result = {0};
        final CountDownLatch latch = new CountDownLatch(1);
        // If the engine calls back on this thread before returning, the latch is already at zero
        // and the await below returns at once.
        RuleEngineHolder.getEngine().queryRuleCallback("shortcut", new RuleResultCallback() {
            @Override
            public void onResult(RuleEngineResultBean ruleEngineResultBean) {
                String status = ruleEngineResultBean.getStatus();
                try {
                    switch (caller) {
                        case API_SHORTCUT:
                            result[0] = apiStatus(status);
                            break;
                        case BUTTON_SHORTCUT:
                            result[0] = buttonStatus(status);
                            break;
                        case RECOMMEND_SHORTCUT:
                            result[0] = recommendStatus(status);
                            break;
                        case MENU_SHORTCUT:
                            result[0] = menuStatus(status);
                            break;
                        default:
                            FastLogUtils.iF(TAG, "status is not support,return default");
                            break;
                    }
                } catch (NumberFormatException ex) {
                    FastLogUtils.wF(TAG, "shortcut status parse int error");
                }
                // Counted down after the catch, so a bad status string still releases the waiting
                // thread.
                latch.countDown();
            }
        });
        try {
            FastLogUtils.iF(TAG, "shortcutAbility begin await");
            // The boolean result is ignored: after 1500 ms, or on interrupt, the method returns
            // whatever result[0] holds, 0 if the callback has not run.
            latch.await(1500L, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            FastLogUtils.eF(TAG, "shortcutAbility InterruptedException");
        }
        return result[0];
    }


    /**
     * 异步 默认访问规则引擎，支持超时机制，返回当前能力的启用状态
     *
     * @param caller   查询状态实体
     * @param callBack 查询结果回调
     */
    public static void queryStatusAsync(ShortCutCaller caller, @NotNull ResultCallback<Integer> callBack) {
        // The 1500 ms timeout is handled by the engine; any result bean it delivers is parsed
        // through reportStatus with the same rules as the synchronous path.
        RuleEngineHolder.getEngine().queryRuleCallbackWithTimeout("shortcut", new RuleResultCallback() {
            @Override
            public void onResult(RuleEngineResultBean ruleEngineResultBean) {
                String status = ruleEngineResultBean.getStatus();
                reportStatus(caller, status, callBack);
            }
        }, 1500L);
    }

    /**
     * 异步 携带参数访问规则引擎，返回当前能力的启用状态
     *
     * @param caller       查询状态实体
     * @param request      查询额外信息
     * @param resultCallback 查询结果回调
     */
    public static void queryStatusWithRequest(ShortCutCaller caller, RuleEngineRequestBean request, @NotNull ResultCallback<Integer> resultCallback) {
        // Same as queryStatusAsync, but the request bean is passed to the engine with the query.
        RuleEngineHolder.getEngine().queryRuleWithTimeout("shortcut", new RuleResultCallback() {
            @Override
            public void onResult(RuleEngineResultBean ruleEngineResultBean) {
                String status = ruleEngineResultBean.getStatus();
                reportStatus(caller, status, resultCallback);
            }
        }, request, 1500L);
    }
}
