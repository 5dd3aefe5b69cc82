/*
 * Serves as the root of the element tree and keeps a flat index from each element's ref to the
 * element, so any attached element can be found by ref without walking the tree; unknown refs
 * yield null.
 */
package com.huawei.quickapp.framework.dom;

import com.huawei.quickapp.framework.ui.component.QAVContainer;

import java.util.HashMap;
import java.util.Map;

public class VDocument extends  VGroup{

  private  Map<String,  VElement> mTree ;

  public VDocument(QAVContainer container) {
    super(null, VElement.REF_DOC, container);
    mTree = new HashMap<String, VElement>();
    mDoc = this;
    mTree.put(getRef(), this);
  }

  public void destroy() {
    mContainer.destroy();
  }

  public VElement getElementByRef(String ref) {
    return mTree.get(ref);
  }

  @Override
  public void onAddElement(VElement child) {
    // Registers the child and, recursively, every descendant already attached to it. An existing
    // entry with the same ref is overwritten.
    mTree.put(child.getRef(), child);

    if (child instanceof  VGroup) {

      VGroup group = (VGroup) child;

      for (VElement element : group.getChildren()) {
        onAddElement(element);
      }
    }
  }

  @Override
  public void onDeleteElement(VElement child) {
    // Removes the child and all of its descendants from the index, mirroring onAddElement.
    mTree.remove(child.getRef());

    if (child instanceof VGroup) {

      VGroup group = (VGroup) child;

      for (VElement element : group.getChildren()) {
        onDeleteElement(element);
      }
    }
  }

}
