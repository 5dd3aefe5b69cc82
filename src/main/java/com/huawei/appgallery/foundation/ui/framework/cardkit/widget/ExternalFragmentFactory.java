/*
 * Maps uri keys to creator classes and builds Fragments on request. registerFragment fills a
 * shared static map. createFragment trims the request uri, looks up the class, instantiates it and
 * delegates to it, so a key must be registered before lookup.
 */
package com.huawei.appgallery.foundation.ui.framework.cardkit.widget;

import android.support.v4.app.Fragment;

import com.huawei.appgallery.foundation.ui.framework.cardframe.fragment.protocol.bean.CommonReqInfo;
import com.huawei.appmarket.sdk.foundation.core.log.impl.AppLog;
import com.huawei.appmarket.sdk.foundation.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 外部Fragment的工厂类，按uri注册Fragment的创建者
 * 
 */
public class ExternalFragmentFactory
{
 private static final String TAG = "ExternalFragmentFactory";
 private static Map<String, Class<? extends ExternalFragmentCreator>> fragmentMap = new HashMap<String, Class<? extends ExternalFragmentCreator>>();

 public interface ExternalFragmentCreator
 {
  Fragment createFragment(CommonReqInfo commonReqInfo);
 }

 public static void registerFragment(String key,
  Class<? extends ExternalFragmentCreator> clazz)
 {
  // Registering the same key again replaces the earlier class.
  fragmentMap.put(key, clazz);
 }

 /**
  * 创建Fragment
  * 
  * @param commonReqInfo 请求信息
  * @return 创建的Fragment，失败时返回null
  */
 public static Fragment createFragment(CommonReqInfo commonReqInfo)
 {
  String uri = commonReqInfo.getUri();

  if (StringUtil.isEmpty(uri))
  {
   return null;
  }

  // 如果有'|'符号，取'|'符号之前的内容
  int pos = uri.indexOf('|');

  if (-1 != pos)
  {
   // For example "detail|abc" becomes "detail"; the creator still receives the full, untrimmed
   // request.
   uri = uri.substring(0, pos);
  }

  Class<? extends ExternalFragmentCreator> fragmentClazz = fragmentMap.get(uri);

  if (fragmentClazz == null)
  {
   return null;
  }

  try
  {
   // A new creator is built through its public no-argument constructor on every call.
   ExternalFragmentCreator fragmentCreator = fragmentClazz.getConstructor().newInstance();
   return fragmentCreator.createFragment(commonReqInfo);
  }
  catch (Exception e)
  {
   // Any exception from reflection or from the creator itself ends here and yields null.
   AppLog.e(TAG, "createFragment fail:" + uri);
   return null;
  }

 }
}
