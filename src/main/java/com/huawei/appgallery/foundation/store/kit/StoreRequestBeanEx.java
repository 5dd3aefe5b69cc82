/*
 * Extends the base request bean's field-to-string conversion so that List fields are rendered as
 * bracketed, comma-separated element strings. getValue reads the field by reflection and hands
 * non-list values to the superclass. Each list element goes through getValueEx, which serialises
 * JsonBean elements with toJson or toFilterJson. When filtering is on, getValueEx masks privacy or
 * non-printable fields.
 */
package com.huawei.appgallery.foundation.store.kit;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.fastapp.AppLogger;

import java.lang.reflect.Field;
import java.util.List;

public class StoreRequestBeanEx extends BaseRequestBean {
   /**
    * Returns the text for one list element: plain values use String.valueOf, and JsonBean values
    * are serialised into a fresh builder. With isFilter set, the list's own field decides the
    * mask: a privacy field gives "****" and a non-printable one gives "*". A null element or a
    * serialisation failure returns null, which the caller's StringBuilder appends as the text
    * "null".
    */
   private String getValueEx(Field field, Object value, boolean isFilter) {
      if (!(value instanceof JsonBean)) {
         String newValue = String.valueOf(value);
         if (value != null) {
            if (isFilter) {
               if (JsonBean.isFieldPrivacy(field)) {
                  newValue = "****";
               } else if (!JsonBean.isFieldCanPrint(field)) {
                  newValue = "*";
               }
            }

            return newValue;
         } else {
            return null;
         }
      } else {
         StringBuilder sb = new StringBuilder();
         if (isFilter) {
            if (JsonBean.isFieldPrivacy(field)) {
               return "****";
            } else if (!JsonBean.isFieldCanPrint(field)) {
               return "*";
            } else {
               try {
                  JsonBean jsonBean = (JsonBean)value;
                  jsonBean.toFilterJson(sb);
                  return sb.toString();
               } catch (IllegalAccessException e) {
                  AppLogger.warn("StoreRequestBeanEx", "toFilterJson IllegalAccessException");
                  return null;
               } catch (IllegalArgumentException e) {
                  AppLogger.warn("StoreRequestBeanEx", "toFilterJson IllegalArgumentException");
                  return null;
               }
            }
         } else {
            try {
               JsonBean jsonBean = (JsonBean)value;
               jsonBean.toJson(sb);
               return sb.toString();
            } catch (IllegalAccessException e) {
               AppLogger.warn("StoreRequestBeanEx", "toJson IllegalAccessException");
               return null;
            } catch (IllegalArgumentException e) {
               AppLogger.warn("StoreRequestBeanEx", "toJson IllegalAccessException");
               return null;
            }
         }
      }
   }

   @Override
   public String getValue(Field field, boolean isFilter) {
      Object object = null;
      // The original accessibility flag is saved and restored in finally, so the Field object is
      // left as it was found even when the read fails.
      boolean oldAccessible = field.isAccessible();

      try {
         field.setAccessible(true);
         object = field.get(this);
      } catch (IllegalAccessException e) {
         AppLogger.warn("StoreRequestBeanEx", "IllegalAccessException:" + field.getName());
      } finally {
         field.setAccessible(oldAccessible);
      }

      // A null value or a failed read also takes the superclass path, since null is not a List.
      if (!(object instanceof List)) {
         return super.getValue(field, isFilter);
      } else {
         StringBuilder value = new StringBuilder();
         value.append('[');
         List<?> list = (List<?>)object;
         // Example: a list of 1, 2, 3 without filtering becomes "[1,2,3]", and an empty list
         // becomes "[]".
         if (list.size() > 0) {
            value.append(this.getValueEx(field, list.get(0), isFilter));
         }

         for (int i = 1; i < list.size(); i++) {
            value.append(',').append(this.getValueEx(field, list.get(i), isFilter));
         }

         value.append(']');
         return value.toString();
      }
   }
}
