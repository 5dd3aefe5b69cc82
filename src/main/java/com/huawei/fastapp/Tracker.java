package com.huawei.fastapp;

import com.baidu.swan.apps.ioc.interfaces.ISwanAppChooseInvoice;

/**
 * The host's invoice chooser for smart programs; the host offers no invoice service.
 */
public class Tracker implements ISwanAppChooseInvoice {
}
