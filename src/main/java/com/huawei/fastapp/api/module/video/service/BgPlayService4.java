package com.huawei.fastapp.api.module.video.service;

/**
 * The background video player of hosted-app process 4: the same service as BgPlayService, declared once
 * for each app process so that each runs its own.
 */
public class BgPlayService4 extends BgPlayService {
}
