/*
 * Holds mutable range fields that one of three setters fills in. reset changes only start, to
 * UNSET_VALUE, and leaves every other field as it was.
 */
package com.huawei.fastapp;

public final class RangeState {
  // 1 << 30, marks the start as not set
  public static final int UNSET_VALUE = 1073741824;
  public final StateMachine table = new StateMachine();
  public final int[]        buffer  = new int[4];
  public  int                start;
  public  int                end;
  public  int                step;
  public  boolean            isSet;
  public  boolean            isBounded;
  public  int base;
  public  int offset;

  public void reset() {
    start = UNSET_VALUE;
  }

  public void setUnbounded(int start, int end, int step) {
    this.start = start;
    this.end = end;
    this.step = step;
    isSet = false;
  }

  public void setBounded(int start, int end, int step) {
    this.start = start;
    // The stored end is one past the given end, e.g. setBounded(2, 9, 1) stores end = 10.
    this.end = end+1;
    this.step = step;
    isSet = true;
    isBounded = false;
  }
  public void setBoundedWithBase(int start, int base, int offset, int bound, int step) {
    this.start = start;
    // e.g. base 4 and bound 5 give end = 4 + 5 + 1 = 10; offset is stored but not added.
    this.end = base+bound+1;
    this.step = step;
    isSet = true;
    isBounded=true;
    this.base = base;
    this.offset = offset;
  }
}
