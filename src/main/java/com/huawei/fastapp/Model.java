package com.huawei.fastapp;

/**
 * The base of the models that ServiceDispatcher hands out; a plain Model stands for "no component answered".
 */
public class Model {
}
