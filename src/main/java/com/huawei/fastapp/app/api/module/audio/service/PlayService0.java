package com.huawei.fastapp.app.api.module.audio.service;

/**
 * One of the per-process service classes chosen by sendAction; behaviour is inherited unchanged.
 */
public class PlayService0 extends PlayService {
}
