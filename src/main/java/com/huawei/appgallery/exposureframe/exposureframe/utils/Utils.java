/*
 * Splits exposure data into pieces no longer than a length limit so each upload stays within size.
 * A detail whose length reaches the limit is broken into several details, each keeping the
 * original step, timestamp, layout ID and layout time. The list splitter first replaces oversized
 * details in the caller's list with those parts, then groups consecutive details greedily into
 * sublists whose summed length stays within the limit.
 */
package com.huawei.appgallery.exposureframe.exposureframe.utils;

import com.huawei.appgallery.exposureframe.exposureframe.ExposureFrameLog;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetail;
import com.huawei.appgallery.exposureframe.exposureframe.api.bean.ExposureDetailInfo;

import java.util.ArrayList;
import java.util.List;

public class Utils
{
  private static final String TAG = "ExposureUtils";
  
  public Utils() {}
  
  /**
   * Groups infos greedily by running length; with maxLength 10 and info lengths 4, 5 and 3, the
   * sums 4 and 9 fit, 12 does not, so the result is one part with the first two infos and one with
   * the last.
   */
  public static List<ExposureDetail> splitExposureDetail(ExposureDetail detail, int maxLength)
  {
    ExposureFrameLog.LOG.i("ExposureUtils", "huge ExposureDetail found, length: " + detail.getLength());
    List<ExposureDetail> result = new ArrayList<>();
    List<ExposureDetailInfo> detailInfos = detail.getDetailInfos();
    // With no infos or a length below the limit, the original detail is returned alone in a
    // one-element list.
    if (detailInfos != null && detail.getLength() >= maxLength)
    {
      int chunkLength = 0;
      int chunkStart = 0;
      for (int index = 0; index < detailInfos.size(); index++)
      {
        int infoLength = detailInfos.get(index).getLength();
        chunkLength += infoLength;
        // close the current chunk before the info that would overflow it
        if (chunkLength > maxLength)
        {
          // The copy detaches the part from the original list, since a subList view would follow
          // later changes to it.
          ArrayList<ExposureDetailInfo> chunkInfos = new ArrayList<>(detailInfos.subList(chunkStart, index));
          ExposureDetail part = new ExposureDetail(chunkInfos);
          part.setStep(detail.getStep());
          part.setTs_(detail.getTs_());
          part.setLayoutId_(detail.getLayoutId_());
          part.setLayoutTime(detail.getLayoutTime());
          result.add(part);
          chunkStart = index;
          chunkLength = infoLength;
        }
        // The last index always emits whatever is left, so every info from chunkStart onward ends
        // up in a part.
        if (index == detailInfos.size() - 1)
        {
          ArrayList<ExposureDetailInfo> chunkInfos = new ArrayList<>(detailInfos.subList(chunkStart, index + 1));
          ExposureDetail part = new ExposureDetail(chunkInfos);
          part.setStep(detail.getStep());
          part.setTs_(detail.getTs_());
          part.setLayoutId_(detail.getLayoutId_());
          part.setLayoutTime(detail.getLayoutTime());
          result.add(part);
        }
      }
      return result;
    }
    result.add(detail);
    return result;
  }
  
  /**
   * Mutates the caller's list in the first pass; an empty list yields an empty result.
   */
  public static List<List<ExposureDetail>> splitExposureDetailList(List<ExposureDetail> detailList, int maxLength)
  {
    List<List<ExposureDetail>> result = new ArrayList<>();
    int size = detailList.size();
    // oversized details are replaced in place by their parts, appended at the end of the list
    for (int index = 0; index < size; index++)
    {
      // The decrement of size stops the loop before it reaches the appended parts, and the index
      // decrement makes it recheck the slot after the removal shifts the next detail into it;
      // remove(Object) drops the first element equal to the current detail.
      if (detailList.get(index).getLength() > maxLength)
      {
        detailList.addAll(splitExposureDetail(detailList.get(index), maxLength));
        detailList.remove(detailList.get(index));
        index--;
        size--;
      }
    }
    // The grouping uses the same greedy rule as splitExposureDetail: a group closes when the next
    // detail would push its summed length above maxLength, and that detail starts the next group.
    int groupLength = 0;
    int groupStart = 0;
    for (int index = 0; index < detailList.size(); index++)
    {
      int detailLength = detailList.get(index).getLength();
      groupLength += detailLength;
      if (groupLength > maxLength)
      {
        result.add(new ArrayList<>(detailList.subList(groupStart, index)));
        groupStart = index;
        groupLength = detailLength;
      }
      if (index == detailList.size() - 1)
      {
        result.add(new ArrayList<>(detailList.subList(groupStart, index + 1)));
      }
    }
    return result;
  }
}
