/*
 * Holds trim-path items in insertion order and applies each to a Path through
 * ParserFactory.applyTrimPath.
 */
package com.huawei.fastapp;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用：依次把 TrimPathContent 应用到 Path 上
 */
public class PathModifierGroup {

  public final List<TrimPathContent> items = new ArrayList<TrimPathContent>();

  public void add (TrimPathContent trimPath) {
    this.items.add(trimPath);
  }

  public void applyTo (Path path) {
    // Runs backwards, so the last added item is applied first.
    for (int i = this.items.size() - 1; i >= 0; --i) {
      TrimPathContent trimPath = this.items.get(i);
      ParserFactory.applyTrimPath(path, trimPath);
    }
  }

}
