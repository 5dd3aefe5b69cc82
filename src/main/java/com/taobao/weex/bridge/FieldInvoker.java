/*
 * Exposes one reflected field as an Invoker: a call with a non-null first argument writes the
 * field, and any other call reads it. The constructor looks on the field's declaring class for a
 * no-argument getter and, unless the field is read-only, a one-argument setter, each named by
 * capitalizing the field name behind "get" or "set". A failed lookup is only logged. invoke
 * prefers these accessors and falls back to direct field access when one is absent.
 */
package com.taobao.weex.bridge;

import com.taobao.weex.utils.WXLogUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Locale;

public class FieldInvoker implements Invoker {
  final Field field;
  final boolean readonly;
  Type param;
  final boolean runOnUIThread;
  private Method setMethod;
  private Method getMethod;

  public FieldInvoker(Field field,boolean runOnUIThread,boolean readonly) {
    this.field = field;
    this.readonly=readonly;
    this.param=field.getGenericType();
    this.runOnUIThread=runOnUIThread;
    try {
    String getter=toGetterSetter(field.getName(),"get");
    if(getter!=null) {
      // getDeclaredMethod searches only the field's own class and not its superclasses, so a
      // missing getter throws NoSuchMethodException and leaves getMethod null.
      getMethod=field.getDeclaringClass().getDeclaredMethod(getter);
    }
    }catch (RuntimeException re){
      WXLogUtils.d("FieldInvoker","RuntimeException");
    }catch (Exception e){
      //not have Getter
      WXLogUtils.d("FieldInvoker","no getter");
    }
    if(!readonly) {
      try {
        String setter=toGetterSetter(field.getName(),"set");
        if(setter!=null) {
          // The setter must take exactly the field's declared type; a setter with any other
          // parameter type is not found.
          setMethod=field.getDeclaringClass().getDeclaredMethod(setter,field.getType());
        }
      }catch (RuntimeException re){
        WXLogUtils.d("FieldInvoker","RuntimeException");
      } catch (Exception e){
        //not set method
        WXLogUtils.d("FieldInvoker","no setter");
      }
    }
  }

  @Override
  public Object invoke(Object target, Object... params) throws InvocationTargetException, IllegalAccessException {
    // A null or empty argument list, or a null first element, is treated as a read, so this method
    // never writes null into the field.
    if(params!=null&&params.length>0&&params[0]!=null) {
      if(readonly){
        // On a read-only field a write is dropped silently and null is returned instead of an
        // error.
        return null;
      }

      if(setMethod!=null) {
        // The whole params array goes to the setter, so more than one element does not match its
        // one-parameter signature and Method.invoke throws IllegalArgumentException.
        setMethod.invoke(target, params);
      }else {
        // Without a setter only params[0] is written; any further elements are ignored.
        field.set(target, params[0]);
      }
    }else {
      if(getMethod!=null) {
        return getMethod.invoke(target);
      }else {
        return field.get(target);
      }
    }
    return null;
  }

  @Override
  public Type[] getParameterTypes() {
    if(param==null){
      param=field.getGenericType();
    }
    return new Type[]{param};
  }

  @Override
  public boolean isRunOnUIThread() {
    return runOnUIThread;
  }
  @Override
  public String toString() {
    return field.getName();
  }

  private String toGetterSetter(String name,String prefix){
    if(name == null || name.length() == 0) {
      return null;
    }
    // Example: field "width" with prefix "get" becomes "getWidth"; the first letter is uppercased
    // with the default locale.
    return new StringBuffer(prefix).append(name.substring(0,1).toUpperCase(Locale.getDefault())).append(name.substring(1)).toString();
  }
  @Override
  public boolean isPromise() {
    return false;
  }
}
