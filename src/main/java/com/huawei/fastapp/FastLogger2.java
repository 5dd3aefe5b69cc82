/*
 * Declares a logging contract with one method group per level, each taking a tag and, depending on
 * the overload, a message object, a throwable and a boolean flag.
 */
package com.huawei.fastapp;

public interface FastLogger2 {
   void info(String tag, Object msg, Throwable e, boolean isObfuscate);

   void warn(String tag, Throwable e, boolean isObfuscate);

   void debug(String tag, Object msg, boolean isObfuscate);

   void info(String tag, Object msg, Throwable e);

   void warn(String tag, Object msg, Throwable e, boolean isObfuscate);

   void e(String tag, Throwable e);

   void warn(String tag, Object msg, Throwable e);

   void verbose(String tag, Object msg);

   /**
    * A call such as debug(tag, "a", "b") resolves here, since the second String argument is read
    * as the request id.
    */
   void debug(String tag, String requestId, Object msg);

   void debug(String tag, Object msg);

   void info(String tag, Object msg);

   /**
    * Passing null as the third argument selects the Throwable overload, because null cannot be a
    * boolean.
    */
   void info(String tag, Object msg, boolean isObfuscate);

   void error(String tag, Object msg, Throwable e, boolean isObfuscate);

   void error(String tag, Throwable e, boolean isObfuscate);

   void warn(String tag, Object msg, boolean isObfuscate);

   void error(String tag, Object msg, Throwable e);

   void warn(String tag, Object msg);

   boolean isLogEnabled();

   void error(String tag, Object msg);

   void fatal(String tag, Object msg);

   void error(String tag, Object msg, boolean isObfuscate);

   void w(String tag, Throwable e);
}
