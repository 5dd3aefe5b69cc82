/*
 * Default IAppValidateManager whose check does nothing and never calls the listener.
 */
package com.huawei.appgallery.foundation.service.app.validate;

import java.util.List;

public class DefaultAppValidateManager implements IAppValidateManager {
    @Override
    public void checkAppValidate(List<String> packageList, List<String> signatures, IAppValidateListener listener) {
    }
}
