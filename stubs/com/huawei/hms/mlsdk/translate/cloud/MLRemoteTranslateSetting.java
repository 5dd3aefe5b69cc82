// Stand-in for ML Kit's cloud translation setting (HMS ML SDK): source and target language codes.
package com.huawei.hms.mlsdk.translate.cloud;

public class MLRemoteTranslateSetting {
    private final String sourceLangCode;

    private final String targetLangCode;

    private MLRemoteTranslateSetting(String sourceLangCode, String targetLangCode) {
        this.sourceLangCode = sourceLangCode;
        this.targetLangCode = targetLangCode;
    }

    public String getSourceLangCode() {
        return sourceLangCode;
    }

    public String getTargetLangCode() {
        return targetLangCode;
    }

    public static class Factory {
        private String sourceLangCode;

        private String targetLangCode;

        public Factory setSourceLangCode(String sourceLangCode) {
            this.sourceLangCode = sourceLangCode;
            return this;
        }

        public Factory setTargetLangCode(String targetLangCode) {
            this.targetLangCode = targetLangCode;
            return this;
        }

        public MLRemoteTranslateSetting create() {
            return new MLRemoteTranslateSetting(sourceLangCode, targetLangCode);
        }
    }
}
