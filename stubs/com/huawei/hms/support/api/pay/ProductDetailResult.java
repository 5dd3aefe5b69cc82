// Stand-in for the HMS pay kit: a product query's answer.
package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.entity.pay.ProductDetail;
import com.huawei.hms.support.api.entity.pay.ProductFailObject;

import java.util.List;

/**
 * Only status is set; lists and request id stay null, unlike the kit's answer.
 */
public class ProductDetailResult {
    private Status status;
    private String requestId;
    private List<ProductDetail> productList;
    private List<ProductFailObject> failList;

    public ProductDetailResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<ProductDetail> getProductList() {
        return productList;
    }

    public List<ProductFailObject> getFailList() {
        return failList;
    }
}
