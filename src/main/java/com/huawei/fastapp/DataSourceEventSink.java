/*
 * Declares a receiver for data transfer events: callers register bandwidth meter listeners,
 * directly or bound to a Handler, read a bitrate estimate, and report each transfer through
 * callbacks keyed by its DataSpec, from initializing and start through bytes transferred to its
 * end.
 */
package com.huawei.fastapp;

import android.os.Handler;

import androidx.media3.common.util.UnstableApi;

/** 传输事件的接收器。 */
@UnstableApi
public interface DataSourceEventSink {

  /** 表示无可用值的哨兵值。 */
  long TIME_UNSET = Long.MIN_VALUE;

  void addEventListener(androidx.media3.exoplayer.upstream.BandwidthMeter.EventListener eventListener);

  void addEventListenerOnHandler(Handler handler,
                                         androidx.media3.exoplayer.upstream.BandwidthMeter.EventListener eventListener);

  long getBitrateEstimate();


  void onTransferInitializing(androidx.media3.datasource.DataSpec dataSpec);


  void onTransferStart(androidx.media3.datasource.DataSpec dataSpec);


  void onBytesTransferred(androidx.media3.datasource.DataSpec dataSpec, int bytesTransferred);


  void onBytesRead(long doubleTransferDelay);


  void onTransferEnd(androidx.media3.datasource.DataSpec dataSpec);
}
