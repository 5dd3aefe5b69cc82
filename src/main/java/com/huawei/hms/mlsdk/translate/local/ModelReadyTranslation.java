/*
 * Continuation that receives the result of the recent-model-file lookup and turns it into a
 * translation task. A failed lookup or empty text ends the chain here, decrementing the
 * translator's active-task count first; otherwise the work moves to ModelFileTranslationTask on a
 * background thread, which decrements the count when it finishes. Each path through the pair
 * therefore lowers the count once.
 */
package com.huawei.hms.mlsdk.translate.local;

import android.text.TextUtils;

import com.huawei.hmf.tasks.Continuation;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.mlsdk.common.MLException;

import java.io.File;

class ModelReadyTranslation implements Continuation<File, Task<String>> {

    public final MLLocalTranslator translator;

    public final MLLocalTranslatorModel model;

    public final String text;

    public final String sourceLang;

    public final String targetLang;

    public ModelReadyTranslation(MLLocalTranslator translator, String text, String sourceLang, String targetLang,
        MLLocalTranslatorModel model) {
        this.translator = translator;
        this.text = text;
        this.sourceLang = sourceLang;
        this.targetLang = targetLang;
        this.model = model;

    }

    @Override
    public Task<String> then(Task<File> task) throws MLException {
        if (!task.isSuccessful()) {
            // model file lookup failed
            MLLocalTranslator.getActiveTaskCount(translator).decrementAndGet();
            // The lookup's own exception is rethrown, cast to MLException, so the caller's task
            // fails with it.
            throw (MLException) task.getException();
        }
        if (TextUtils.isEmpty(text)) {
            // empty input text, return error
            MLLocalTranslator.getActiveTaskCount(translator).decrementAndGet();
            throw new MLException("Translate text is empty", 5);
        }
        File modelFile = task.getResult();
        // The returned task takes the lookup's place in the chain, so the caller's task completes
        // with the translated text.
        return Tasks.callInBackground(new ModelFileTranslationTask(this, modelFile));
    }
}
