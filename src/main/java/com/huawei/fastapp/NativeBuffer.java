package com.huawei.fastapp;

/** native memory buffer info */
public final class NativeBuffer {
  /** address of memory buffer */
  public long address;

  /** buffer length */
  public int length;

  public NativeBuffer(long address, int length) {
    // Both values are stored as given, without any range check.
    this.address = address;
    this.length = length;
  }
}
