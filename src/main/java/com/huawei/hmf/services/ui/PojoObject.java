package com.huawei.hmf.services.ui;

/**
 * Marks a protocol interface: plain getters and setters whose values travel with a UI module's
 * launch (see UIModule.createProtocol).
 */
public interface PojoObject {
}
