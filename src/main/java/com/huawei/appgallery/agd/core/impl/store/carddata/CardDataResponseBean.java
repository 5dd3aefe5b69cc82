package com.huawei.appgallery.agd.core.impl.store.carddata;

import java.util.List;

/**
 * The store's answer to a slot's ad query: its ad materials (the loader removes invalid ones from
 * this list in place).
 */
public class CardDataResponseBean {
    private List<MaterialMeta> adMaterials;

    public List<MaterialMeta> getAdMaterials() {
        return adMaterials;
    }

    public void setAdMaterials(List<MaterialMeta> adMaterials) {
        this.adMaterials = adMaterials;
    }
}
