/*
 * Runs one translation on a background thread with a model file found on disk, taking the
 * translator, languages, model and text from the ModelReadyTranslation that scheduled it. It ends
 * the active-task count for that leg: the finally block decrements it whether r succeeds or fails.
 */
package com.huawei.hms.mlsdk.translate.local;

import com.huawei.hms.ml.common.utils.SmartLog;
import com.huawei.hms.mlsdk.common.MLException;
import com.huawei.hms.mlsdk.translate.p.r;

import java.io.File;
import java.util.concurrent.Callable;

class ModelFileTranslationTask implements Callable<String> {

    public final ModelReadyTranslation readyTranslation;

    public final File modelFile;

    public ModelFileTranslationTask(ModelReadyTranslation readyTranslation, File modelFile) {
        this.readyTranslation = readyTranslation;
        this.modelFile = modelFile;
    }

    @Override
    public String call() throws MLException {
        String translatedText;
        try {
            // A null modelFile throws NullPointerException here, which the RuntimeException branch
            // turns into MLException code 2.
            String filePath = modelFile.getCanonicalPath();
            translatedText = new r(MLLocalTranslator.getApplication(readyTranslation.translator),
                    readyTranslation.sourceLang, readyTranslation.targetLang, filePath,
                    readyTranslation.model.getModelName(), readyTranslation.text).a();
            // Logs only the language pair, not the translated text.
            SmartLog.i("MLLocalTranslator", readyTranslation.sourceLang + "2" + readyTranslation.targetLang + " translate result is: ");
        } catch (RuntimeException e) {
            SmartLog.e("MLLocalTranslator", "translateImpl get model path failed (RuntimeException)");
            throw new MLException("get model path failed :" + e.getMessage(), 2);
        } catch (Exception e) {
            SmartLog.e("MLLocalTranslator", "translateImpl get model path failed");
            throw new MLException("get model path failed :" + e.getMessage(), 2);
        } finally {
            MLLocalTranslator.getActiveTaskCount(readyTranslation.translator).decrementAndGet();
        }
        return translatedText;
    }
}
