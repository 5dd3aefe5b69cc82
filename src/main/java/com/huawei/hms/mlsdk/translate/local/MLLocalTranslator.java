/*
 * Offline text translation between the source and target codes of an MLLocalTranslateSetting, with
 * one cached instance per application key and setting. asyncTranslate and syncTranslate first
 * check text length and equal codes, then pick a route: one leg, through "zh" when both codes are
 * Chinese variants, or through "en" for the remaining pairs that do not include "en". Each leg
 * goes to routeTranslation or syncTranslateRouted, which run r either with an empty model path or
 * with a downloaded model file found by MLLocalModelManager. activeTaskCount is raised by each
 * routing call and lowered by the code that finishes or fails the work, and stop() only drops the
 * cached instance while it is zero.
 */
package com.huawei.hms.mlsdk.translate.local;

import android.text.TextUtils;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.ml.common.utils.InferenceApi;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.ml.language.common.translate.TranslateOptionsParcel;
import com.huawei.hms.ml.language.common.utils.ExceptionUtils;
import com.huawei.hms.ml.language.common.utils.LanguageCodeUtil;
import com.huawei.hms.mlsdk.common.AppSettingHolder;
import com.huawei.hms.mlsdk.common.MLApplication;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.model.download.MLLocalModelManager;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadListener;
import com.huawei.hms.mlsdk.model.download.MLModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.translate.p.c;
import com.huawei.hms.mlsdk.translate.p.g;
import com.huawei.hms.mlsdk.translate.p.r;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

public class MLLocalTranslator implements c {
    private static final String TAG = "MLLocalTranslator";

    private static final String EN_CODE = "en";

    private static final String ZH_CODE = "zh";

    private final MLLocalTranslateSetting setting;

    private MLApplication application;

    /**
     * Shared by all instances; it is read and written only in getInstance, which is static
     * synchronized and so locks MLLocalTranslator.class, and in stop() inside synchronized
     * (MLLocalTranslator.class), so both use the same monitor. Keyed by an AppSettingHolder of the
     * application's unique key plus the setting.
     */
    private static final Map<AppSettingHolder<MLLocalTranslateSetting>, MLLocalTranslator> translatorCache =
        new HashMap<>();

    /**
     * Default strategy that the no-argument preparedModel() passes on.
     */
    private final MLModelDownloadStrategy downloadStrategy = new MLModelDownloadStrategy.Factory().create();

    private MLLocalModelManager modelManager;

    /**
     * Number of translation legs started but not yet ended; stop() refuses to release the instance
     * while it is above zero. Incremented in routeTranslation and syncTranslateRouted, and
     * decremented in finally blocks or failure branches of the code that runs the translation.
     */
    private volatile AtomicInteger activeTaskCount = new AtomicInteger(0);

    /**
     * Private: instances come only from getInstance, which caches them.
     */
    private MLLocalTranslator(MLApplication application, MLLocalTranslateSetting setting) {
        this.setting = setting;
        this.application = application;
        modelManager = MLLocalModelManager.getInstance(application);
        SmartLog.d(TAG, "MLLocalTranslator init ok, appName=" + application.getAppName());
    }

    /**
     * Returns a task that fails in the background with MLException code 5, so asyncTranslate
     * reports over-long text through the task instead of throwing to its caller.
     */
    private Task<String> textTooLongError() {
        return Tasks.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                SmartLog.e(TAG, "Translate source text is too long");
                throw new MLException("Translate source text is too long", 5);
            }
        });
    }

    /**
     * Completes once the model is on the device: asks modelManager whether it exists, starts a
     * download with the given strategy and listener if it does not, and otherwise finishes with a
     * null result.
     */
    private Task<Void> downloadModelIfNeeded(final MLRemoteModel model, final MLModelDownloadStrategy strategy,
        final MLModelDownloadListener listener) {
        // "translate-en_en" is what MLLocalTranslatorModel.getModelName returns for the code "en",
        // so preparing an English side never touches the model manager.
        if (model.getModelName().equals("translate-en_en")) {
            // the English model is never downloaded
            return Tasks.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws MLException {
                    SmartLog.d(TAG, "downloadModelIfNeed model " + model.getModelName() + " already download");
                    return null;
                }
            });
        }
        // check model existence
        return modelManager.isModelExist(model).continueWithTask(new Continuation<Boolean, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Boolean> task) throws MLException {
                // The existence check's own exception is rethrown, cast to MLException, so the
                // returned task fails with it.
                if (!task.isSuccessful()) {
                    throw (MLException) task.getException();
                }
                if (!task.getResult()) {
                    // download the missing model
                    return modelManager.downloadModel(model, strategy, listener);
                }
                // model already download, return
                return Tasks.callInBackground(new Callable<Void>() {
                    @Override
                    public Void call() throws MLException {
                        SmartLog.d(TAG, "downloadModelIfNeed model " + model.getModelName() + " already download");
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Static access to the private instance method, used from the continuation in preparedModel
     * for the second, target-language download.
     */
    public static Task downloadModelIfNeeded(MLLocalTranslator translator, MLRemoteModel model,
        MLModelDownloadStrategy strategy, MLModelDownloadListener listener) {
        return translator.downloadModelIfNeeded(model, strategy, listener);
    }

    /**
     * Static access to the private routeTranslation, used by the continuations in
     * translateViaChinese and asyncTranslate to start the second leg.
     */
    public static Task routeTranslation(MLLocalTranslator translator, String text, String sourceLang,
        String targetLang) {
        return translator.routeTranslation(text, sourceLang, targetLang);
    }

    /**
     * Returns the input unchanged on a background task when both codes match ignoring case; no
     * model is loaded and activeTaskCount is not touched.
     */
    private Task<String> sameLanguageResult(final String text) {
        return Tasks.callInBackground(new Callable<String>() {
            @Override
            public String call() throws Exception {
                SmartLog.d(TAG, "asyncTranslate sourceLanguage equals targetLanguage");
                return text;
            }
        });
    }

    /**
     * Returns the cached translator for this application key and setting, creating and caching one
     * on first use. A later call with an equal key and setting gets the same instance until stop()
     * removes it.
     */
    public static synchronized MLLocalTranslator getInstance(MLApplication application,
        MLLocalTranslateSetting setting) {
        AppSettingHolder<MLLocalTranslateSetting> holder = AppSettingHolder.create(application.getUniqueKey(), setting);
        MLLocalTranslator translator = translatorCache.get(holder);
        if (translator == null) {
            translator = new MLLocalTranslator(application, setting);
            translatorCache.put(holder, translator);
        }
        // These two g.a() calls run on every call, cache hit or not, passing the app context and
        // then a TranslateOptionsParcel built from the setting's source and target codes plus the
        // application's bundle.
        g.a().b(application.getAppContext());
        TranslateOptionsParcel translateOptionsParcel = new TranslateOptionsParcel(setting.getSourceLangCode(),
            setting.getTargetLangCode(), application.toBundle());
        g.a().a(application.getAppContext(), translateOptionsParcel);
        return translator;
    }

    /**
     * True only when either code equals "zh" ignoring case: ("fr", "ZH") gives true, ("fr", "de")
     * gives false. Returns a boxed Boolean that callers unbox.
     */
    public static Boolean isChineseInvolved(String sourceLang, String targetLang) {
        Boolean flag = false;
        if ("zh".equalsIgnoreCase(sourceLang) || "zh".equalsIgnoreCase(targetLang)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Synchronous leg that runs r with an empty model path and model name, unlike
     * syncTranslateByModel, which passes a downloaded model file. Any exception from r becomes
     * MLException code 2 carrying the original message.
     */
    private String translateFromAssets(String text, String sourceLang, String targetLang) throws MLException {
        try {
            r translator = new r(application, sourceLang, targetLang, "", "", text);
            String result = translator.a();
            return result;
        } catch (RuntimeException e) {
            SmartLog.e(TAG, "syncTranslateByAssetsModel translate failed (RuntimeException)");
            throw new MLException("translate failed :" + e.getMessage(), 2);
        } catch (Exception e) {
            SmartLog.e(TAG, "syncTranslateByAssetsModel translate failed");
            throw new MLException("translate failed :" + e.getMessage(), 2);
        } finally {
            // Releases the leg counted by syncTranslateRouted whether translation succeeded or
            // failed.
            activeTaskCount.decrementAndGet();
        }
    }

    /**
     * Exposes the counter so ModelReadyTranslation and ModelFileTranslationTask can decrement it
     * when their part of a translation ends.
     */
    public static AtomicInteger getActiveTaskCount(MLLocalTranslator translator) {
        return translator.activeTaskCount;
    }

    /**
     * Static entry to translateWithRecentModelAsync, used by the Chinese-source continuation in
     * routeTranslation.
     */
    public static Task translateWithRecentModel(MLLocalTranslator translator, String text, String sourceLang,
        String targetLang) {
        return translator.translateWithRecentModelAsync(text, sourceLang, targetLang);
    }

    public static MLLocalModelManager getModelManager(MLLocalTranslator translator) {
        return translator.modelManager;
    }

    /**
     * Membership test against LanguageCodeUtil's Chinese code set; unlike isChineseInvolved, it is
     * not limited to "zh".
     */
    public static Boolean isChineseLanguage(String language) {
        Boolean flag = false;
        if (LanguageCodeUtil.getZHSet().contains(language)) {
            flag = true;
        }
        return flag;
    }

    /**
     * Synchronous leg that uses the newest downloaded model for the pair. The model is chosen by
     * the non-English side: the target code, or the source code when the target is "en". For "fr"
     * to "en" the model is for "fr" (name "translate-en_fr"); for "en" to "de" it is for "de".
     */
    private String syncTranslateByModel(String text, String srcLang, String dstLang) throws MLException {
        String modelLang = dstLang;
        if (dstLang.equalsIgnoreCase(EN_CODE)) {
            modelLang = srcLang;
        }
        MLLocalTranslatorModel translatorModel = new MLLocalTranslatorModel.Factory(modelLang).create();
        File modelFile = modelManager.getSyncRecentModelFile(translatorModel);
        // Each early exit decrements the counter itself because the try/finally below has not been
        // entered yet; a missing model is reported before empty text.
        if (modelFile == null) {
            activeTaskCount.decrementAndGet();
            throw new MLException("Translate modelFile is null", 5);
        }
        if (TextUtils.isEmpty(text)) {
            activeTaskCount.decrementAndGet();
            throw new MLException("Translate text is empty", 5);
        }
        try {
            // Only getCanonicalPath throws the checked IOException here. Unchecked failures inside
            // r propagate unwrapped, though the finally still decrements.
            String filePath = modelFile.getCanonicalPath();
            r translator =
                new r(application, srcLang, dstLang, filePath, translatorModel.getModelName(), text);
            String result = translator.a();
            return result;
        } catch (IOException e) {
            SmartLog.e(TAG, "syncTranslateByModel get model path failed");
            throw new MLException("get model path failed", 2);
        } finally {
            activeTaskCount.decrementAndGet();
        }
    }

    /**
     * Static entry to translateByAssetsAsync, used inside routeTranslation and its Chinese-target
     * continuation.
     */
    public static Task translateByAssets(MLLocalTranslator translator, String text, String sourceLang,
        String targetLang) {
        return translator.translateByAssetsAsync(text, sourceLang, targetLang);
    }

    /**
     * Translates between two Chinese variants by going from the source to "zh" and then from "zh"
     * to the target. The lock covers only starting the first leg and attaching the continuation;
     * the second leg starts later from the continuation, after the first has succeeded.
     */
    private Task<String> translateViaChinese(final String text, String srcCode, final String dstCode) {
        synchronized (this) {
            return routeTranslation(text, srcCode, ZH_CODE).continueWithTask(new Continuation<String, Task<String>>() {
                @Override
                public Task<String> then(Task<String> task) throws MLException {
                    // A failed first leg ends the chain with MLException code 2; the first leg's
                    // own exception is not passed on.
                    if (!task.isSuccessful()) {
                        // Translate model not fund
                        getActiveTaskCount(MLLocalTranslator.this).decrementAndGet();
                        throw new MLException("No Translate model in device", 2);
                    }
                    String zh = task.getResult();
                    SmartLog.i(TAG, "translate to targetLanguage: " + dstCode);
                    return MLLocalTranslator.routeTranslation(MLLocalTranslator.this, zh, ZH_CODE, dstCode);
                }
            });
        }
    }

    /**
     * Used by ModelFileTranslationTask to build r with this translator's application.
     */
    public static MLApplication getApplication(MLLocalTranslator translator) {
        return translator.application;
    }

    /**
     * Blocking counterpart of asyncTranslate with the same checks and route choice, but each leg
     * runs through syncTranslateRouted on the calling thread and failures are thrown.
     */
    private String syncTranslateText(final String text) throws MLException {
        final String srcCode = setting.getSourceLangCode();
        final String dstCode = setting.getTargetLangCode();
        SmartLog.i(TAG, "translate sourceLanguage: " + srcCode + " targetLanguage: " + dstCode);
        // check source text length first
        if (!TextUtils.isEmpty(text) && text.length() > 5000) {
            SmartLog.e(TAG, "Translate source text is too long");
            throw new MLException("Translate source text is too long", 5);
        }
        // Equal codes ignoring case, such as "EN" and "en", return the input without loading any
        // model.
        if (srcCode.equalsIgnoreCase(dstCode)) {
            SmartLog.d(TAG, "translate sourceLanguage equals targetLanguage");
            return text;
        }
        final Boolean isChineseSrc = isChineseLanguage(srcCode);
        final Boolean isChineseDst = isChineseLanguage(dstCode);
        final Boolean isChineseInvolved = isChineseInvolved(srcCode, dstCode);
        // Holding the lock across both legs keeps another thread's synchronous leg on this
        // instance from running between them.
        if (isChineseSrc && isChineseDst) {
            synchronized (this) {
                String zhResult = syncTranslateRouted(text, srcCode, ZH_CODE);
                SmartLog.i(TAG, "translate to targetLanguage: " + dstCode);
                return syncTranslateRouted(zhResult, ZH_CODE, dstCode);
            }
        } else if ((isChineseSrc || isChineseDst) && isChineseInvolved) {
            return syncTranslateRouted(text, srcCode, dstCode);
        } else {
            // Pairs with English on one side translate in one leg.
            if (EN_CODE.equalsIgnoreCase(srcCode) || EN_CODE.equalsIgnoreCase(dstCode)) {
                return syncTranslateRouted(text, srcCode, dstCode);
            } else {
                // Any other pair pivots through English: for "fr" to "de", first "fr" to "en",
                // then "en" to "de", each a separately counted leg.
                synchronized (this) {
                    String enResult = syncTranslateRouted(text, srcCode, EN_CODE);
                    SmartLog.i(TAG, "translate to targetLanguage: " + dstCode);
                    return syncTranslateRouted(enResult, EN_CODE, dstCode);
                }
            }
        }
    }

    /**
     * Async counterpart of translateFromAssets: r with an empty model path and name runs on a
     * background task, failures become MLException code 2, and the counter is decremented in
     * finally.
     */
    private Task<String> translateByAssetsAsync(final String text, final String sourceLang, final String targetLang) {
        return Tasks.callInBackground(new Callable<String>() {
            @Override
            public String call() throws MLException {
                try {
                    r translator =
                        new r(getApplication(MLLocalTranslator.this), sourceLang, targetLang, "", "", text);
                    String result = translator.a();
                    return result;
                } catch (RuntimeException e) {
                    SmartLog.e(TAG, "translateByAssetsModel translate failed (RuntimeException)");
                    throw new MLException("translate failed :" + e.getMessage(), 2);
                } catch (Exception e) {
                    SmartLog.e(TAG, "translateByAssetsModel translate failed");
                    throw new MLException("translate failed :" + e.getMessage(), 2);
                } finally {
                    getActiveTaskCount(MLLocalTranslator.this).decrementAndGet();
                }
            }
        });
    }

    /**
     * Looks up the newest model file for the non-English side, using the same rule as
     * syncTranslateByModel, and hands it to ModelReadyTranslation, which checks the lookup and the
     * text and then runs the translation in the background.
     */
    private Task<String> translateWithRecentModelAsync(final String text, final String sourceLang, String targetLang) {
        String modelLang = targetLang;
        if (targetLang.equalsIgnoreCase(EN_CODE)) {
            modelLang = sourceLang;
        }
        final MLLocalTranslatorModel translatorModel = new MLLocalTranslatorModel.Factory(modelLang).create();
        return modelManager.getRecentModelFile(translatorModel)
            .continueWithTask(new ModelReadyTranslation(this, text, sourceLang, targetLang, translatorModel));
    }

    /**
     * Starts one translation leg, counting it in activeTaskCount before anything else, and returns
     * the task for its result. The method lock serializes only the choice and start of the leg,
     * not the translation work.
     */
    private synchronized Task<String> routeTranslation(String text, String sourceLang, String targetLang) {
        // increase active task count
        activeTaskCount.incrementAndGet();
        Boolean isChineseSrc = isChineseLanguage(sourceLang);
        Boolean isChineseDst = isChineseLanguage(targetLang);
        Boolean isChineseInvolved = isChineseInvolved(sourceLang, targetLang);
        // With s and d meaning that the source or target is a Chinese variant, and z meaning that
        // "zh" is one of the codes: if neither s nor d holds, the downloaded-model path is used; s
        // or d with z gives the empty-path r; s without z goes to "zh" by the empty-path r and
        // then to the target by a downloaded model; d without z takes the reverse order.
        if (!isChineseSrc && !isChineseDst || isChineseInvolved) {
            if (!isChineseSrc && !isChineseDst || !isChineseInvolved) {
                return translateWithRecentModelAsync(text, sourceLang, targetLang);
            }
            return translateByAssets(this, text, sourceLang, targetLang);
        } else if (isChineseSrc) {
            // other Chinese variants are translated through "zh"
            return translateByAssets(this, text, sourceLang, ZH_CODE)
                .continueWithTask(new Continuation<String, Task<String>>() {
                    @Override
                    public Task<String> then(Task<String> task) throws MLException {
                        // As in the other continuations, a failed first step decrements the
                        // counter and replaces the error with code 2.
                        if (!task.isSuccessful()) {
                            // Translate model not fund
                            getActiveTaskCount(MLLocalTranslator.this).decrementAndGet();
                            throw new MLException("No Translate model in device", 2);
                        }
                        String zh = task.getResult();
                        SmartLog.i(TAG, "translate to targetLanguage: " + targetLang);
                        return translateWithRecentModel(MLLocalTranslator.this, zh, ZH_CODE, targetLang);
                    }
                });
        } else if (isChineseDst) {
            // Chinese target without "zh": first a downloaded-model leg to "zh", then the
            // empty-path r from "zh" to the target.
            return translateWithRecentModelAsync(text, sourceLang, ZH_CODE)
                .continueWithTask(new Continuation<String, Task<String>>() {
                    @Override
                    public Task<String> then(Task<String> task) throws MLException {
                        if (!task.isSuccessful()) {
                            // Translate model not fund
                            getActiveTaskCount(MLLocalTranslator.this).decrementAndGet();
                            throw new MLException("No Translate model in device", 2);
                        }
                        String zh = task.getResult();
                        SmartLog.i(TAG, "translate to targetLanguage: " + targetLang);
                        return translateByAssets(MLLocalTranslator.this, zh, ZH_CODE, targetLang);
                    }
                });
        }
        return translateWithRecentModelAsync(text, sourceLang, targetLang);
    }

    /**
     * Blocking twin of routeTranslation with the same decision table; the two-step branches run
     * both steps on the calling thread while holding the instance lock.
     */
    private synchronized String syncTranslateRouted(String text, String sourceLang, String targetLang)
        throws MLException {
        // increase active task count
        activeTaskCount.incrementAndGet();
        Boolean isChineseSrc = isChineseLanguage(sourceLang);
        Boolean isChineseDst = isChineseLanguage(targetLang);
        Boolean isChineseInvolved = isChineseInvolved(sourceLang, targetLang);
        if (!isChineseSrc && !isChineseDst || isChineseInvolved) {
            if (!isChineseSrc && !isChineseDst || !isChineseInvolved) {
                return syncTranslateByModel(text, sourceLang, targetLang);
            }
            return translateFromAssets(text, sourceLang, targetLang);
        } else if (isChineseSrc) {
            // other Chinese variants are translated through "zh"
            String zh = translateFromAssets(text, sourceLang, ZH_CODE);
            return syncTranslateByModel(zh, ZH_CODE, targetLang);
        } else if (isChineseDst) {
            // The inner model leg runs first, and its "zh" output is the input to the empty-path
            // step.
            return translateFromAssets(syncTranslateByModel(text, sourceLang, ZH_CODE), ZH_CODE, targetLang);
        }
        return text;
    }

    /**
     * Returns a task for the translation of text from the setting's source code to its target
     * code. The length and same-code checks answer with tasks that are already scheduled, so those
     * errors surface only through the task. Two Chinese variants go through "zh"; a Chinese
     * variant paired with "zh", or any pair with "en", takes one routed leg; everything else goes
     * through "en".
     */
    @InferenceApi(type = "MLLocalTranslator:asyncTranslate")
    @KeepOriginal
    public Task<String> asyncTranslate(final String text) {
        final String sourceLangCode = setting.getSourceLangCode();
        final String targetLangCode = setting.getTargetLangCode();
        SmartLog.i(TAG, "translate sourceLanguage: " + sourceLangCode + " targetLanguage: " + targetLangCode);
        // check source text length first
        if (!TextUtils.isEmpty(text) && text.length() > 5000) {
            return textTooLongError();
        }
        if (sourceLangCode.equalsIgnoreCase(targetLangCode)) {
            return sameLanguageResult(text);
        }
        final Boolean isChineseSrc = isChineseLanguage(sourceLangCode);
        final Boolean isChineseDst = isChineseLanguage(targetLangCode);
        final Boolean isChineseInvolved = isChineseInvolved(sourceLangCode, targetLangCode);
        if (isChineseSrc && isChineseDst) {
            return translateViaChinese(text, sourceLangCode, targetLangCode);
        } else if ((isChineseSrc || isChineseDst) && isChineseInvolved) {
            return routeTranslation(text, sourceLangCode, targetLangCode);
        } else if (EN_CODE.equalsIgnoreCase(sourceLangCode) || EN_CODE.equalsIgnoreCase(targetLangCode)) {
            return routeTranslation(text, sourceLangCode, targetLangCode);
        } else {
            // For "fr" to "de": a leg from "fr" to "en", then, if that leg succeeded, a leg from
            // "en" to "de"; a failed first leg fails the task with code 2.
            synchronized (this) {
                return routeTranslation(text, sourceLangCode, EN_CODE)
                    .continueWithTask(new Continuation<String, Task<String>>() {
                        @Override
                        public Task<String> then(Task<String> task) throws MLException {
                            if (!task.isSuccessful()) {
                                // Translate model not fund
                                getActiveTaskCount(MLLocalTranslator.this).decrementAndGet();
                                throw new MLException("No Translate model in device", 2);
                            }
                            String enResult = task.getResult();
                            SmartLog.i(TAG, "translate to targetLanguage: " + targetLangCode);
                            return MLLocalTranslator.routeTranslation(MLLocalTranslator.this, enResult, EN_CODE,
                                targetLangCode);
                        }
                    });
            }
        }
    }

    /**
     * Delegates to g.a() with this application's context and the given category.
     */
    @KeepOriginal
    public int getModelLevel(String category) {
        return g.a().a(this.application.getAppContext(), category);
    }

    /**
     * Prepares both models with the default strategy and no listener.
     */
    @KeepOriginal
    public Task<Void> preparedModel() {
        return this.preparedModel(this.downloadStrategy);
    }

    @KeepOriginal
    public Task<Void> preparedModel(MLModelDownloadStrategy strategy) {
        return this.preparedModel(strategy, null);
    }

    /**
     * Ensures the source-language model and then the target-language model are on the device, one
     * after the other. For a setting of "en" to "fr", the source model is "translate-en_en", which
     * is skipped, and only "translate-en_fr" may be downloaded.
     */
    @KeepOriginal
    public Task<Void> preparedModel(final MLModelDownloadStrategy strategy, final MLModelDownloadListener listener) {
        final MLLocalTranslatorModel sourceModel =
            new MLLocalTranslatorModel.Factory(this.setting.getSourceLangCode()).create();
        final MLLocalTranslatorModel targetModel =
            new MLLocalTranslatorModel.Factory(this.setting.getTargetLangCode()).create();
        Task<Void> preparedTask;
        preparedTask = downloadModelIfNeeded(sourceModel, strategy, listener);
        return preparedTask.continueWithTask(new Continuation<Void, Task<Void>>() {
            @Override
            public Task<Void> then(Task<Void> task) throws Exception {
                // If the source step failed, its exception fails the returned task and the target
                // model is not attempted.
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return MLLocalTranslator.downloadModelIfNeeded(MLLocalTranslator.this, targetModel, strategy,
                    listener);
            }
        });
    }

    /**
     * Drops this instance from the cache and calls g.a().a with the app context, so a later
     * getInstance builds a new translator. A call made while any leg is still counted has no
     * effect and is not retried.
     */
    @KeepOriginal
    public void stop() {
        // if tasks are still active, do not release the translator
        if (activeTaskCount.get() > 0) {
            return;
        }
        // Locks the same monitor as static synchronized getInstance, so removal cannot interleave
        // with a lookup or insert; the holder is built the same way as in getInstance to find the
        // entry.
        synchronized (MLLocalTranslator.class) {
            AppSettingHolder<MLLocalTranslateSetting> holder =
                AppSettingHolder.create(this.application.getUniqueKey(), this.setting);
            translatorCache.remove(holder);
            g.a().a(this.application.getAppContext());
        }
    }

    /**
     * Blocking translation; any exception from the routing code is converted by
     * ExceptionUtils.getMlException, so callers see only MLException.
     */
    @InferenceApi(type = "MLLocalTranslator:syncTranslate")
    @KeepOriginal
    public String syncTranslate(String text) throws MLException {
        try {
            return syncTranslateText(text);
        } catch (Exception e) {
            throw ExceptionUtils.getMlException(e);
        }
    }
}
