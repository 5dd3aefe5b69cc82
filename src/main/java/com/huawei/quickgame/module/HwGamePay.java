/*
 * Bridges native-side pay requests to the "game.pay" module. Each public method hands its raw data
 * string to GameModuleManager.callMethod under the same operation name, together with a callback.
 * That callback converts the reply (a method name plus an argument array) with result(...) and
 * passes it to the matching completion method on JNI.getProxy(). If callMethod throws, that same
 * completion method receives GameJsCallback.fail with code -1 instead. pay, productPay,
 * createPurchaseIntent and createPurchaseIntentWithPrice also send the outcome to
 * GameBiReportUtil.reportGamePay, always after the proxy has been told and only when
 * GameModuleManager holds an SDK instance. The class keeps no state of its own.
 */
package com.huawei.quickgame.module;

import com.huawei.quickapp.framework.common.Result;
import com.huawei.quickgame.quickmodule.api.GameJsCallback;
import com.huawei.quickgame.quickmodule.api.GameModuleManager;
import com.huawei.quickgame.quickmodule.api.JNI;
import com.huawei.quickgame.quickmodule.utils.GameBiReportUtil;

/**
 * GamePay module.
 */
public class HwGamePay {

    /**
     * Forwards data unchanged and sends the converted reply to onConsumeOwnedPurchaseComplete;
     * this operation does no reporting.
     */
    public void consumeOwnedPurchase(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "consumeOwnedPurchase", data, new GameJsCallback() {
                @Override
                public void invokeMethod(String method, Object[] object) {
                    JNI.getProxy().onConsumeOwnedPurchaseComplete(result(method, object));
                }
            });
        } catch (Exception e) {
            // Reached when dispatch throws; the proxy still gets exactly one completion for the
            // request, built as a generic failure with code -1.
            JNI.getProxy().onConsumeOwnedPurchaseComplete(GameJsCallback.fail("consumeOwnedPurchase failed.", -1));
        }
    }

    /**
     * Same dispatch as consumeOwnedPurchase, but the callback also derives an error code and
     * message from the reply and reports them through reportGamePay.
     */
    public void createPurchaseIntent(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "createPurchaseIntent", data, new GameJsCallback() {
                @Override
                public void invokeMethod(String method, Object[] object) {
                    // The proxy is notified first, so a missing SDK instance or a problem in the
                    // reporting steps below cannot keep the result from reaching it.
                    JNI.getProxy().onCreatePurchaseIntentComplete(result(method, object));

                    // Without an SDK instance there is no context to report with, so reporting is
                    // skipped; the result was already delivered above.
                    if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                        return;
                    }
                    String errMsg;
                    int errCode;

                    // Success is decided by comparing the reply's method name with the one carried
                    // by a success Result; any other name is treated as a failure.
                    if (!method.equals(Result.builder().success().getMethod())) {
                        // These defaults stand unless the reply supplies better values. For
                        // example, object = {"timeout", 7} gives errCode 7 and errMsg "timeout",
                        // while object = {null, "x"} keeps -1 and "call result fail".
                        errCode = -1;
                        errMsg = "call result fail";

                        // Index 1 supplies the code only if it is an Integer, and index 0 supplies
                        // the message only if it is a String; other types leave the default.
                        if (object != null
                                && object[1] != null
                                && object[1] instanceof Integer) {
                            errCode = (int) object[1];
                        }
                        if (object != null
                                && object[0] != null
                                && object[0] instanceof String) {
                            errMsg = object[0].toString();
                        }
                    } else {
                        // A successful reply is always reported as code 0 with an empty message,
                        // whatever the array holds.
                        errCode = 0;
                        errMsg = "";
                    }
                    GameBiReportUtil.reportGamePay(
                            GameModuleManager.getInstance().getQASDKInstance().getContext(), errCode, errMsg);
                }
            });
        } catch (Exception e) {
            // Dispatch failed, so no reply exists. The proxy gets the generic failure, and the
            // report uses -1 with a message naming the call.
            JNI.getProxy().onCreatePurchaseIntentComplete(GameJsCallback.fail("createPurchaseIntent failed.", -1));
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            GameBiReportUtil.reportGamePay(
                    GameModuleManager.getInstance().getQASDKInstance().getContext(), -1,
                    "call createPurchaseIntent failed.");
        }
    }

    /**
     * Same flow as createPurchaseIntent, including reporting. It is dispatched as
     * "createPurchaseIntentWithPrice" and completed through
     * onCreatePurchaseIntentWithPriceComplete.
     */
    public void createPurchaseIntentWithPrice(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "createPurchaseIntentWithPrice", data,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String method, Object[] object) {
                            JNI.getProxy().onCreatePurchaseIntentWithPriceComplete(result(method, object));

                            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                                return;
                            }
                            String errMsg;
                            int errCode;

                            // Same success test and code/message extraction as
                            // createPurchaseIntent, so the same example values produce the same
                            // report.
                            if (!method.equals(Result.builder().success().getMethod())) {
                                errCode = -1;
                                errMsg = "call result fail";

                                if (object != null
                                        && object[1] != null
                                        && object[1] instanceof Integer) {
                                    errCode = (int) object[1];
                                }
                                if (object != null
                                        && object[0] != null
                                        && object[0] instanceof String) {
                                    errMsg = object[0].toString();
                                }
                            } else {
                                errCode = 0;
                                errMsg = "";
                            }
                            GameBiReportUtil.reportGamePay(
                                    GameModuleManager.getInstance().getQASDKInstance().getContext(), errCode, errMsg);
                        }
                    });
        } catch (Exception e) {
            // Dispatch failure: generic fail(-1) to the proxy, then a -1 report naming this call
            // when an SDK instance exists.
            JNI.getProxy().onCreatePurchaseIntentWithPriceComplete(
                    GameJsCallback.fail("createPurchaseIntentWithPrice failed.", -1));
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            GameBiReportUtil.reportGamePay(GameModuleManager.getInstance().getQASDKInstance().getContext(), -1,
                    "call createPurchaseIntentWithPrice failed.");
        }
    }

    /**
     * Named callback for getOrderDetail. Its private constructor means only code inside HwGamePay
     * can create it. It forwards the converted reply and reports nothing.
     */
    public static class GetOrderDetailCallback extends GameJsCallback {
        private GetOrderDetailCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onHwGetOrderDetailComplete(result(method, object));
        }
    }

    /**
     * Both the callback and the failure path complete through onHwGetOrderDetailComplete, so the
     * proxy sees one method whatever happens.
     */
    public void getOrderDetail(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "getOrderDetail",
                    data, new GetOrderDetailCallback());
        } catch (Exception e) {
            JNI.getProxy().onHwGetOrderDetailComplete(GameJsCallback.fail("getOrderDetail failed.", -1));
        }
    }

    /**
     * Forwarding-only callback for getProductDetails; like the other private-constructor
     * callbacks, it is created only inside HwGamePay.
     */
    public static class GetProductDetailsCallback extends GameJsCallback {
        private GetProductDetailsCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onHwGetProductDetailsComplete(result(method, object));
        }
    }

    /**
     * A dispatch exception becomes fail(-1) on onHwGetProductDetailsComplete.
     */
    public void getProductDetails(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "getProductDetails",
                    data, new GetProductDetailsCallback());
        } catch (Exception e) {
            JNI.getProxy().onHwGetProductDetailsComplete(GameJsCallback.fail("getProductDetails failed.", -1));
        }
    }

    /**
     * Forwarding-only callback for getPurchaseInfo, completing through
     * onHwGetPurchaseInfoComplete.
     */
    public static class GetPurchaseInfoCallback extends GameJsCallback {
        private GetPurchaseInfoCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onHwGetPurchaseInfoComplete(result(method, object));
        }
    }

    public void getPurchaseInfo(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "getPurchaseInfo",
                    data, new GetPurchaseInfoCallback());
        } catch (Exception e) {
            JNI.getProxy().onHwGetPurchaseInfoComplete(GameJsCallback.fail("getPurchaseInfo failed.", -1));
        }
    }

    /**
     * Pass-through: the reply or a fail(-1) result goes to onIsEnvReadyComplete, with no
     * reporting.
     */
    public void isEnvReady(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "isEnvReady", data, new GameJsCallback() {
                @Override
                public void invokeMethod(String method, Object[] object) {
                    JNI.getProxy().onIsEnvReadyComplete(result(method, object));
                }
            });
        } catch (Exception e) {
            JNI.getProxy().onIsEnvReadyComplete(GameJsCallback.fail("isEnvReady failed.", -1));
        }
    }

    /**
     * Pass-through to onIsSandboxActivatedComplete, structured like isEnvReady.
     */
    public void isSandboxActivated(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "isSandboxActivated",
                    data, new GameJsCallback() {
                        @Override
                        public void invokeMethod(String method, Object[] object) {
                            JNI.getProxy().onIsSandboxActivatedComplete(result(method, object));
                        }
                    });
        } catch (Exception e) {
            JNI.getProxy().onIsSandboxActivatedComplete(GameJsCallback.fail("isSandboxActivated failed.", -1));
        }
    }

    /**
     * Pass-through to onObtainOwnedPurchaseRecordComplete; data is not inspected here.
     */
    public void obtainOwnedPurchaseRecord(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "obtainOwnedPurchaseRecord", data,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String method, Object[] object) {
                            JNI.getProxy().onObtainOwnedPurchaseRecordComplete(result(method, object));
                        }
                    });
        } catch (Exception e) {
            JNI.getProxy().onObtainOwnedPurchaseRecordComplete(
                    GameJsCallback.fail("obtainOwnedPurchaseRecord failed.", -1));
        }
    }

    /**
     * Pass-through to onObtainOwnedPurchasesComplete.
     */
    public void obtainOwnedPurchases(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "obtainOwnedPurchases",
                    data, new GameJsCallback() {
                        @Override
                        public void invokeMethod(String method, Object[] object) {
                            JNI.getProxy().onObtainOwnedPurchasesComplete(result(method, object));
                        }
                    });
        } catch (Exception e) {
            JNI.getProxy().onObtainOwnedPurchasesComplete(GameJsCallback.fail("obtainOwnedPurchases failed.", -1));
        }
    }

    /**
     * Pass-through to onObtainProductInfoComplete.
     */
    public void obtainProductInfo(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay",
                    "obtainProductInfo", data, new GameJsCallback() {
                        @Override
                        public void invokeMethod(String method, Object[] object) {
                            JNI.getProxy().onObtainProductInfoComplete(result(method, object));
                        }
                    });
        } catch (Exception e) {
            JNI.getProxy().onObtainProductInfoComplete(GameJsCallback.fail("obtainProductInfo failed.", -1));
        }
    }

    /**
     * Reporting callback used by pay. It notifies onHwPayComplete first, then reports through
     * reportGamePay with the same success test and defaults as createPurchaseIntent.
     */
    public static class PayCallback extends GameJsCallback {
        private PayCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onHwPayComplete(result(method, object));

            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            String errMsg;
            int errCode;

            // For example, a failed reply {"declined", 3} reports errCode 3 and errMsg "declined";
            // a null array reports -1 and "call result fail".
            if (!method.equals(Result.builder().success().getMethod())) {
                errCode = -1;
                errMsg = "call result fail";

                if (object != null
                        && object[1] != null
                        && object[1] instanceof Integer) {
                    errCode = (int) object[1];
                }
                if (object != null
                        && object[0] != null
                        && object[0] instanceof String) {
                    errMsg = object[0].toString();
                }
            } else {
                errCode = 0;
                errMsg = "";
            }
            GameBiReportUtil.reportGamePay(
                    GameModuleManager.getInstance().getQASDKInstance().getContext(), errCode, errMsg);
        }
    }

    /**
     * Creates a fresh PayCallback for every request; no callback instance is shared between calls.
     */
    public void pay(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "pay", data, new PayCallback());
        } catch (Exception e) {
            // The reporting step happens only after the proxy is told, and only when an SDK
            // instance exists.
            JNI.getProxy().onHwPayComplete(GameJsCallback.fail("pay failed.", -1));
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            GameBiReportUtil.reportGamePay(
                    GameModuleManager.getInstance().getQASDKInstance().getContext(), -1, "call pay failed.");
        }
    }

    /**
     * Reporting callback for productPay. It mirrors PayCallback but completes through
     * onHwProductPayComplete.
     */
    public static class ProductPayCallback extends GameJsCallback {
        private ProductPayCallback() {}

        @Override
        public void invokeMethod(String method, Object[] object) {
            JNI.getProxy().onHwProductPayComplete(result(method, object));

            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            String errMsg;
            int errCode;

            if (!method.equals(Result.builder().success().getMethod())) {
                errCode = -1;
                errMsg = "call result fail";

                if (object != null
                        && object[1] != null
                        && object[1] instanceof Integer) {
                    errCode = (int) object[1];
                }
                if (object != null
                        && object[0] != null
                        && object[0] instanceof String) {
                    errMsg = object[0].toString();
                }
            } else {
                errCode = 0;
                errMsg = "";
            }
            GameBiReportUtil.reportGamePay(
                    GameModuleManager.getInstance().getQASDKInstance().getContext(), errCode, errMsg);
        }
    }

    /**
     * Dispatches "productPay" with a new ProductPayCallback for each request.
     */
    public void productPay(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay",
                    "productPay", data, new ProductPayCallback());
        } catch (Exception e) {
            // Generic fail(-1) to the proxy, then a -1 report naming productPay when an SDK
            // instance exists.
            JNI.getProxy().onHwProductPayComplete(GameJsCallback.fail("productPay failed.", -1));
            if (GameModuleManager.getInstance().getQASDKInstance() == null) {
                return;
            }
            GameBiReportUtil.reportGamePay(
                    GameModuleManager.getInstance().getQASDKInstance().getContext(), -1, "call productPay failed.");
        }
    }

    /**
     * Pass-through to onStartIapActivityComplete, with no reporting.
     */
    public void startIapActivity(String data) {
        try {
            GameModuleManager.getInstance().callMethod("game.pay", "startIapActivity", data,
                    new GameJsCallback() {
                        @Override
                        public void invokeMethod(String method, Object[] object) {
                            JNI.getProxy().onStartIapActivityComplete(result(method, object));
                        }
                    });
        } catch (Exception e) {
            JNI.getProxy().onStartIapActivityComplete(GameJsCallback.fail("startIapActivity failed.", -1));
        }
    }
}
