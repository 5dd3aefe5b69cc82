/*
 * Describes a downloadable translation model identified only by a language code, supplying the
 * model name and the download, config and file strategies that the model-download framework uses
 * for it. Two instances are equal, and hash alike, when their codes are equal, so sets and lookups
 * treat same-code models as one. Instances are created through Factory.
 */
package com.huawei.hms.mlsdk.translate.local;

import com.huawei.hms.common.internal.Objects;
import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.MLRemoteModel;
import com.huawei.hms.mlsdk.model.download.strategy.ModelConfigManagerStrategy;
import com.huawei.hms.mlsdk.model.download.strategy.ModelDownloadStrategy;
import com.huawei.hms.mlsdk.model.download.strategy.ModelFileManagerStrategy;
import com.huawei.hms.mlsdk.translate.local.download.strategy.ConfigManager;
import com.huawei.hms.mlsdk.translate.local.download.strategy.DownloadManager;
import com.huawei.hms.mlsdk.translate.local.download.strategy.a_2;

import java.util.Locale;

public class MLLocalTranslatorModel extends MLRemoteModel {

    private String languageCode;

    /**
     * Each instance gets its own strategy objects; the getters below return them, and nothing
     * replaces them.
     */
    private ModelDownloadStrategy downloadStrategy = new DownloadManager();

    private ModelConfigManagerStrategy configStrategy = new ConfigManager();

    private ModelFileManagerStrategy fileStrategy = new a_2();

    private MLLocalTranslatorModel(String languageCode) {
        this.languageCode = languageCode;
    }

    @KeepOriginal
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MLLocalTranslatorModel)) {
            return false;
        }
        MLLocalTranslatorModel other = (MLLocalTranslatorModel) obj;
        // Only the language code is compared; the strategy fields play no part, which matches
        // hashCode.
        return Objects.equal(this.languageCode, other.getLanguageCode());
    }

    @KeepOriginal
    @Override
    public ModelConfigManagerStrategy getConfigStrategy() {
        return configStrategy;
    }

    @KeepOriginal
    @Override
    public ModelDownloadStrategy getDownloadStrategy() {
        return downloadStrategy;
    }

    @KeepOriginal
    @Override
    public ModelFileManagerStrategy getFileStrategy() {
        return fileStrategy;
    }

    @KeepOriginal
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Maps the code to the stored model name: null or empty gives "translate", "zh-HK" in any case
     * gives "translate-en_zh", and any other code is lowercased with Locale.ENGLISH, so "FR"
     * becomes "translate-en_fr" whatever the device locale.
     */
    @Override
    public String getModelName() {
        if (languageCode == null || languageCode.isEmpty()) {
            return "translate";
        }
        if (languageCode.equalsIgnoreCase("zh-HK")) {
            return "translate-en_zh";
        }
        return "translate-en_" + languageCode.toLowerCase(Locale.ENGLISH);
    }

    @KeepOriginal
    @Override
    public int hashCode() {
        return Objects.hashCode(languageCode);
    }

    /**
     * The only way to create a model, since the constructor is private; the code is passed through
     * unchanged, so normalization happens only in getModelName.
     */
    public static class Factory {

        private String languageCode;

        @KeepOriginal
        public Factory(String languageCode) {
            this.languageCode = languageCode;
        }

        @KeepOriginal
        public MLLocalTranslatorModel create() {
            return new MLLocalTranslatorModel(languageCode);
        }
    }
}
