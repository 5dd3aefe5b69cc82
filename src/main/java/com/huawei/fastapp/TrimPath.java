/*
 * Runtime form of a trim-path shape element. It turns the model's start, end and offset values
 * into keyframe animations and adds them to the owning layer. It also subscribes to all three, so
 * a value change in any of them is forwarded to the listeners registered through addListener.
 * setContents ignores surrounding content.
 */
package com.huawei.fastapp;

import java.util.ArrayList;
import java.util.List;

public class TrimPath implements ContentModel, BaseKeyframeAnimation.AnimationListener {
  public final String name;
  public final boolean hidden;
  public final MergePaths.MergeMode type;
  public final BaseKeyframeAnimation<?, Float> start;
  public final BaseKeyframeAnimation<?, Float> end;
  public final BaseKeyframeAnimation<?, Float> offset;

  public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();

  public TrimPath(BaseLayer layerin, MergePaths trimPath) {
    this.name = trimPath.getName();
    this.hidden = trimPath.isHidden();
    this.type = trimPath.getMode();
    this.start = trimPath.getStart().createAnimation();
    this.end = trimPath.getEnd().createAnimation();
    this.offset = trimPath.getOffset().createAnimation();

    layerin.addAnimation(start);
    layerin.addAnimation(end);
    layerin.addAnimation(offset);

    // Subscribing this object to the three animations is what lets onValueChanged fan out to
    // listeners. Listeners added later still receive changes, because the list is read at dispatch
    // time.
    start.addUpdateListener(this);
    end.addUpdateListener(this);
    offset.addUpdateListener(this);
  }

  public void addListener(BaseKeyframeAnimation.AnimationListener listener) {
    listeners.add(listener);
  }

  public BaseKeyframeAnimation<?, Float> getEnd() {
    return end;
  }

  @Override
  public void onValueChanged() {
    // The index loop re-reads size on each step, so a listener added during dispatch is reached in
    // the same pass.
    for (int i = 0; i < listeners.size(); i++) {
      listeners.get(i).onValueChanged();
    }
  }

  @Override
  public void setContents(List<ContentModel> contentsBefore, List<ContentModel> contentsAfter) {
    // does nothing
  }

  @Override
  public String getName() {
    return name;
  }

  public BaseKeyframeAnimation<?, Float> getOffset() {
    return offset;
  }

  public BaseKeyframeAnimation<?, Float> getStart() {
    return start;
  }

  public MergePaths.MergeMode getType() {
    return type;
  }

  public boolean isHidden() {
    return hidden;
  }
}
