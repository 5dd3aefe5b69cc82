package com.huawei.fastapp;

/**
 * A dialog service the host registers with ServiceStubWrapper under the name "IShowVideoFailDialog"; its callers use no member of it.
 */
public interface IShowVideoFailDialog {
}
