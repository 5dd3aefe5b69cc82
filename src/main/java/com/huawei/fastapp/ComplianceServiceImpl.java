package com.huawei.fastapp;

/**
 * The host's compliance service that FastApplicationBase.buildRouter hands to the engine configuration
 * (FastAppConfig.Builder.setComplianceService); nothing in this tree asks anything of it yet.
 */
public class ComplianceServiceImpl {
}
