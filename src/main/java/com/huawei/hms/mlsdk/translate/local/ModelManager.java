/*
 * Rebuilds the set of downloaded translation models from the keys of a filtered map, skipping keys
 * that contain "-hash". The second "_"-separated piece of a key is taken as the language code, so
 * "translate-en_fr" yields the "fr" model; keys without "_" are ignored, map values are unused,
 * and duplicate codes collapse in the set.
 */
package com.huawei.hms.mlsdk.translate.local;

import com.huawei.hms.ml.common.utils.KeepOriginal;
import com.huawei.hms.mlsdk.model.download.impl.RemoteModelManagerInterface;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@KeepOriginal
public class ModelManager implements RemoteModelManagerInterface<MLLocalTranslatorModel> {
    @Override
    public Set<MLLocalTranslatorModel> getDownloadedModels(Map<String, String> filteredMap) {
        Set<MLLocalTranslatorModel> models = new HashSet<>();
        for (Map.Entry<String,String> entry : filteredMap.entrySet()) {
            String key  = entry.getKey();
            if (key.contains("-hash")) {
                continue;
            }
            String[] split = key.split("_");
            if (split.length > 1) {
                models.add(new MLLocalTranslatorModel.Factory(split[1]).create());
            }
        }
        return models;
    }
}
