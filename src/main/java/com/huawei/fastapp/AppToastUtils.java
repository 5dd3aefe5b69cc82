/*
 * Shows short toasts that put an app name into prompt string resources, and checks one whitelist
 * flag. Each showPrompt method formats its own resource with the app name as the only argument and
 * shows it with Toast.LENGTH_SHORT. isReadStorageWhitelisted reads the whitelist from
 * FastAppWhiteListProvider on each call. No state is kept, so the methods can be called in any
 * order.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.widget.Toast;

import com.huawei.fastsdk.IFastAppWhiteList;

/**
 * 快应用相关操作Toast提示语
 */
public class AppToastUtils {
    /**
     * Returns false when the provider has no whitelist, so a missing whitelist counts as not
     * whitelisted instead of throwing.
     */
    public static boolean isReadStorageWhitelisted() {
        IFastAppWhiteList whiteList = FastAppWhiteListProvider.getWhiteList();
        return whiteList != null && whiteList.getSupportReadStorageNoDialog();
    }

    /**
     * The context both resolves the resource and hosts the toast; the app name fills the
     * resource's placeholder, as in the seven methods below.
     */
    public static void showPromptOne(Context context, String appName) {
        Toast.makeText(context,
                context.getString(R.string.fastapp_dialog_prompt_one_title, appName),
                Toast.LENGTH_SHORT).show();
    }

    public static void showPromptTwo(Context context, String appName) {
        Toast.makeText(context,
                context.getString(R.string.fastapp_dialog_prompt_two_title, appName),
                Toast.LENGTH_SHORT).show();
    }

    public static void showPromptThree(Context context, String appName) {
        Toast.makeText(context,
                context.getString(R.string.fastapp_dialog_prompt_three_title, appName),
                Toast.LENGTH_SHORT).show();
    }

    public static void showPromptFour(Context context, String appName) {
        Toast.makeText(context,
                context.getString(R.string.fastapp_dialog_prompt_four_title, appName),
                Toast.LENGTH_SHORT).show();
    }

    public static void showPromptFive(Context context, String appName) {
        Toast.makeText(context,
                context.getString(R.string.fastapp_dialog_prompt_five_title, appName),
                Toast.LENGTH_SHORT).show();
    }

    public static void showPromptSix(Context context, String appName) {
        Toast.makeText(context,
                context.getString(R.string.fastapp_dialog_prompt_six_title, appName),
                Toast.LENGTH_SHORT).show();
    }

    public static void showPromptSeven(Context context, String appName) {
        Toast.makeText(context,
                context.getString(R.string.fastapp_dialog_prompt_seven_title, appName),
                Toast.LENGTH_SHORT).show();
    }

    public static void showPromptEight(Context context, String appName) {
        Toast.makeText(context,
                context.getString(R.string.fastapp_dialog_prompt_eight_title, appName),
                Toast.LENGTH_SHORT).show();
    }
}
