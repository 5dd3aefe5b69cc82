// Stand-in for the HMS in-app purchase kit's ProductInfoResult: a plain value holder.
package com.huawei.hms.iap.entity;

import java.util.List;
import com.huawei.hms.support.api.client.Status;

public class ProductInfoResult extends BaseResult {
    private List<ProductInfo> productInfoList;

    public List<ProductInfo> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<ProductInfo> productInfoList) {
        this.productInfoList = productInfoList;
    }

}
