package com.huawei.fastapp;

/**
 * The exposure tracker of a search list (app rows and content items): see ExposureHelperBase.
 */
public class ExposureHelper extends ExposureHelperBase {
}
