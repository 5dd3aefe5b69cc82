package com.huawei.quickgame.dynamicloader.dexlib.api;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ICocosGameHandle
 *
 */
public interface ICocosGameHandle {

    /**
     * 请求权限成功传入的requestCode
     */
    int QUERY_PERMISSION_REQUEST_CODE = 65001;

    /**
     * 请求打开权限弹窗成功传入的requestCode
     */
    int OPEN_SETTING_REQUEST_CODE = 65003;

    /**
     * 授权类enum
     */
    enum Permission {

        /**
         * location
         */
        LOCATION,

        /**
         * record
         */
        RECORD,

        /**
         * userInfo
         */
        USER_INFO,

        /**
         * write_photos_album
         */
        WRITE_PHOTOS_ALBUM,

        /**
         * camera
         */
        CAMERA,

    }

    /**
     * 当游戏调用选择图片的接口的时候, onChooseImage会被调用, 返回Handle对象
     */
    interface GameChooseImageHandle {
        /**
         * 成功回调
         * 参数为 ArrayList<HashMap<String, String>>
         */
        void success(ArrayList<HashMap<String, String>> tempFilePaths);

        /**
         * 失败回调
         */
        void failure();

        /**
         * 取消回调
         */
        void cancel();
    }
    /**
     * 当游戏调用选择图片的接口的时候, onChooseImage会被调用, 返回Handle对象
     */
    interface GameChooseImageListener {
        /**
         * 当需要选择图片的时候,这个回调会被调用.
         * @param handle 这是封装了返回状态的, 非常重要的一个对象
         * @param maxImageNum 最大可以选择图片的个数
         */
        void onChooseImage(GameChooseImageHandle handle, int maxImageNum);
    }

    /**
     * 当游戏调用选择图片的接口的时候, onChooseImage被调用, 返回Handle对象
     */
    interface GameChooseImageListenerV2 extends GameChooseImageListener {
        /**
         * 当需要选择图片的时候,这个回调会被调用.
         * @param handle 这是封装了返回状态的, 非常重要的一个对象
         * @param extraArgs 选择图片的参数
         */
        void onChooseImage(GameChooseImageHandle handle, Bundle extraArgs);
    }
    /**
     * 当游戏要预览图片的时候
     */
    interface GamePreviewImageHandle {
        /**
         * 成功回调
         */
        void success();

        /**
         * 失败回调
         */
        void failure();
        /**
         * 用户取消回调
         */
        void cancel();
    }
    /**
     * 当游戏要预览图片的时候
     */
    interface GamePreviewImageListener {
        /**
         * 当游戏要预览图片的时候, 这个回调会被调用
         * @param handle 这是封装了返回状态的, 非常重要的一个对象
         * @param index 当前点击的第几张图片的index
         * @param urls 所有要预览图片的url或者图片的路径(本地路径)
         */
        void onPreviewImage(GamePreviewImageHandle handle, int index, ArrayList<String> urls);
    }

    /**
     * 当游戏获取用户信息的时候
     */
    interface GameUserInfoHandle {
        /**
         * 成功回调
         * @param userInfo 自定制的信息
         */
        void setUserInfo(Bundle userInfo);

        /**
         * 成功回调
         */
        void success();

        /**
         * 失败回调
         */
        void failure();

        /**
         * 用户取消回调
         */
        void cancel();
    }
    /**
     * 当游戏获取用户信息的时候
     */
    interface GameUserInfoListener {
        /**
         * 查询用户信息
         * @param handle 这是封装了返回状态的, 非常重要的一个对象
         * @param permission 类型
         */
        void queryUserInfo(GameUserInfoHandle handle, String permission);

        /**
         * 用于设置用户信息
         * @param playerId 玩家的id
         */
        void onGetPlayerId(String playerId);
    }
    /**
     * 当需要显示打开设置界面的时候, onSettingDialogOpen()会被回调
     */
    interface GameOpenSettingDialogListener {
        /**
         * 当需要显示打开设置界面的时候, 这个方法会被调用
         * @param permissions 所有的权限,以及用户授权的状态Map<Permission, Boolean>
         */
        void onSettingDialogOpen(GameAuthoritySettingHandle handle,
            Map<Permission, Boolean> permissions);

        /**
         * 用户更改了某个权限之后, 这个方法被callback
         */
        void onPermissionChanged(Permission permission, boolean active);
    }

    /**
     * 此类型用来封装设置界面中对应的操作状态
     */
    interface GameAuthoritySettingHandle {
        /**
         * 这个方法用来封装修改权限的动作
         * @param permission 权限
         * @param active 是否需要打开权限
         */
        void changePermission(Permission permission, boolean active);

        /**
         * 这个方法用来封装设置界面修改权限开/关之后, 关闭授权弹窗的动作
         */
        void finish();
    }

    /**
     * 游戏自定义发送消息部分
     * <p>
     * 当游戏发过来一个消息的时候, 这个Handle用来写回结果
     */
    interface GameCustomCommandHandle {
        /**
         * 成功
         */
        void success();

        /**
         * 失败
         */
        void failure(String errMsg);

        /**
         * push Boolean结果到脚本
         */
        void pushResult(boolean result);

        /**
         * push Boolean[]结果到脚本
         */
        void pushResult(boolean[] result);

        /**
         * push Double结果到脚本
         */
        void pushResult(double result);

        /**
         * push Double[]结果到脚本
         */
        void pushResult(double[] result);

        /**
         * push float[]结果到脚本
         */
        void pushResult(float[] result);

        /**
         * push Int[]结果到脚本
         */
        void pushResult(int[] result);

        /**
         * push byte[]结果到脚本
         */
        void pushResult(byte[] byteBuffer);

        /**
         * push String结果到脚本
         */
        void pushResult(String result);

        /**
         * push String[]结果到脚本
         */
        void pushResult(String[] result);

        /**
         * push long结果到脚本
         */
        void pushResult(long result);

        /**
         * push short[]结果到脚本
         */
        void pushResult(short[] result);

        /**
         * push null到脚本
         */
        void pushResultNull();
    }
    /**
     * 游戏自定义发送消息部分
     *
     * 当游戏发过来一个消息的时候, 对应的方法会被回调
     */
    interface GameCustomCommandListener {
        /**
         *
         * @param handle sdk写回结果数据的消息封装一个对象
         * @param args 游戏发过来的消息,封装在Bundle中
         */
        void onCallCustomCommand(GameCustomCommandHandle handle, Bundle args);
    }
    /**
     * 性能监测
     */
    interface GamePerformanceDataListener {
        /**
         * 告诉用户fps更新
         * @param fps 帧率
         */
        void onFpsUpdate(int fps);
    }
    /**
     * 当前游戏处于background的时候, 调用这个方法
     */
    void onPause();

    /**
     * 当前游戏处于foreground的时候, 调用这个方法
     */
    void onResume();

    /**
     * 当前游戏处于start的时候, 调用这个方法
     */
    void onStart();

    /**
     * 当前游戏处于destroy的时候, 调用这个方法
     */
    void onDestroy();

    /**
     * 当前游戏处于restart的时候, 调用这个方法
     */
    void onRestart();

    /**
     * 当前游戏处于stop的时候, 调用这个方法
     */
    void onStop();

    /**
     * 窗口焦点变化的时候, 调用这个方法
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * 当用户点击权限弹窗之后, 这个方法会被调用
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 设置游戏自定义消息的监听器
     * @param listener 监听器
     */
    void setCustomCommandListener(GameCustomCommandListener listener);

    /**
     * 清单权限
     * @param map 权限列表
     */
    void setUserEnv(String[] map);

    /**
     * 更新应用环境信息
     * @param bundle 环境信息
     */
    void updateAppEnv(Bundle bundle);

    /**
     * 设置新用户信息
     */
    void setGameUserInfoListener(GameUserInfoListener listener);

    /**
     * 性能监测设置
     * @param listener 监听器
     */
    void setGamePerformanceDataListener(GamePerformanceDataListener listener);

    /**
     * 设置预览图片的监听器
     */
    void setPreviewImageListener(GamePreviewImageListener listener);

    /**
     * 设置显示选择图片界面的监听器
     */
    void setChooseImageListener(GameChooseImageListenerV2 listener);

    /**
     * 设置修改权限弹窗的监听器
     */
    void setGameOpenSettingDialogListener(ICocosGameHandle.GameOpenSettingDialogListener listener);

    /**
     * 查询回退
     * @param needBackResult 查询结果回调
     */
    void queryNeedBack(ICocosGameRuntime.IQueryNeedBackResult needBackResult);

    /**
     * setGamePermissionListener
     */
    void setGamePermissionListener(
        IGameHandleInternal.CorePermissionListener corePermissionListener);

    /**
     * Activity返回结果的时候, 调用这个方法
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
