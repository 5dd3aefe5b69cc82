package com.huawei.fastapp;

import android.content.Context;
import android.os.Build;
import android.os.UserManager;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/** Helper for accessing features in {@link UserManager} in a backwards compatible fashion. */
public class UserManagerCompat
{

  /**
   * Returns whether the user has been unlocked.
   *
   * <p>On platforms prior to API 24, this will always return {@code true}.
   *
   * @param context a context
   */
  public static boolean isUserUnlocked(@NonNull Context context)
  {
    // Below API 24 there is no locked-user state, so the user always counts as unlocked.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
    {
      return UserManagerCompat.Api24Impl.isUserUnlocked(context);
    }
    else
    {
      return true;
    }
  }

  @RequiresApi(24)
  public static class Api24Impl
  {
    @DoNotInline
    public static boolean isUserUnlocked(Context context)
    {
      return context.getSystemService(UserManager.class).isUserUnlocked();
    }
  }
}
