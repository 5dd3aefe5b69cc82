package com.syvonix.lib.applet.anim

/**
 * anim 动画配置
 */

var activityTransitionAnim: Anim = SlideFromBottomToTopAnim
