/*
 * Holds the string keys, the justify parsing and the type checks used to place children inside
 * section lists. The is-checks test the component's runtime class, so each single-type check
 * returns false for null. The composed checks combine them to decide which children a SectionGroup
 * or SectionList accepts.
 */
package com.huawei.fastapp

import android.text.TextUtils
import com.facebook.yoga.YogaJustify
import com.huawei.fastapp.api.component.section.SectionGroup
import com.huawei.fastapp.api.component.section.SectionHeader
import com.huawei.fastapp.api.component.section.SectionItem
import com.huawei.fastapp.api.component.section.SectionList
import com.huawei.quickapp.framework.ui.component.QAComponent

object SectionComponentHelper {

  const val EVENT_SCROLL = "scroll"
  const val EVENT_SCROLL_TOP = "scrolltop"
  const val EVENT_SCROLL_BOTTOM = "scrollbottom"
  const val EVENT_SCROLL_END = "scrollend"
  const val EVENT_SCROLL_TOUCH_UP = "scrolltouchup"
  const val ATTR_SCROLL_X = "scrollX"
  const val ATTR_SCROLL_Y = "scrollY"
  const val ATTR_SCROLL_STATE = "scrollState"
  const val ATTR_BEHAVIOR = "behavior"
  const val ATTR_INDEX = "index"
  const val ATTR_SMOOTH = "smooth"
  const val ATTR_EXPAND = "expand"
  const val ATTR_STATE = "state"

  fun parseJustifyContent(justifyContent: String): YogaJustify {
    var justify = YogaJustify.FLEX_START
    if (TextUtils.isEmpty(justifyContent)) {
      return justify
    }
    // Any value other than these four keywords, such as "space-evenly", also falls through to
    // FLEX_START.
    when (justifyContent) {
      "center" -> {
        justify = YogaJustify.CENTER
      }
      "space-between" -> {
        justify = YogaJustify.SPACE_BETWEEN
      }
      "flex-end" -> {
        justify = YogaJustify.FLEX_END
      }
      "space-around" -> {
        justify = YogaJustify.SPACE_AROUND
      }
    }
    return justify
  }

  fun isSectionGroup(component: QAComponent<*>?): Boolean {
    return component is SectionGroup
  }

  fun isGroupOrItem(component: QAComponent<*>?): Boolean {
    return isSectionItem(component) || isSectionGroup(component)
  }

  fun isSectionItem(component: QAComponent<*>?): Boolean {
    return component is SectionItem
  }

  fun isGroupHeaderOrItem(component: QAComponent<*>?): Boolean {
    return isSectionHeader(component) || isGroupOrItem(component)
  }

  fun isSectionHeader(component: QAComponent<*>?): Boolean {
    return component is SectionHeader
  }

  /**
   * Only a second header is rejected; items, groups and other components are always accepted.
   */
  fun isValidGroupChild(group: SectionGroup, child: QAComponent<*>?): Boolean {
    //when inner element of @{@link sectionGroup} is a @{@link SectionHeader} and it already has one @{@link SectionHeader} child
    if (isSectionHeader(child) && group.hasSectionHeader()) {
      return false
    }
    return true
  }

  /**
   * inner element of @{@link SectionList} is  @{@link SectionGroup} or  @{@link SectionHeader} or  @{@link SectionItem} or not @{@link SectionList}
   */
  fun isNonSectionListChild(component: QAComponent<*>?): Boolean {
    // Returns true whenever the component is not a SectionList, null included; a SectionList
    // passes only if it is also a header, group or item.
    return (isGroupHeaderOrItem(component) || !isSectionList(component))
  }

  fun isSectionList(component: QAComponent<*>?): Boolean {
    return component is SectionList
  }

  fun shouldSkipComponent(component: QAComponent<*>?): Boolean {
    // Gives the same result as isNonSectionListChild, so a SectionList that is not also a header,
    // group or item is not skipped.
    return isNonSectionListChild(component)
  }
}
