package com.huawei.fastapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

/**
 * <em>カメラオブジェクト・インターフェース</em>
 *
 */
@RequiresApi(21)
public interface CameraTarget<T> extends ReadableConfig {

    /**
     * 対象カメラ名
     *
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @NonNull
    Config.Option<String> TARGET_NAME = Config.Option.create(
            "camerax.core.target.name", String.class);

    /**
     * 対象カメラクラス
     *
     * @hide
     */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @NonNull
    Config.Option<Class<?>> TARGET_CLASS = Config.Option.create(
            "camerax.core.target.class", Class.class);

    /**
     * 対象クラスを取得する
     *
     * @return 対象クラス
     */
    @NonNull
    Class<T> getTargetClass();

    /**
     * カメラの名前を取得する
     *
     * @return 対象名
     */
    @NonNull
    String getTargetName();

    /**
     * カメラの名前を読み取る
     *
     * @param targetName 既定の名前
     * @return 対象名
     */
    @Nullable
    String resolveTargetName(@Nullable String targetName);

    /**
     * ターゲットのクラスを解析する
     *
     * @param targetClass 既定のクラス
     * @return 対象クラス
     */
    @Nullable
    Class<T> resolveTargetClass(@Nullable Class<T> targetClass);

    /**
     * カメラフレームワークでインターフェースを構築する
     *
     * @param <T> 組み立て可能なクラスのカメラターゲット型
     * @param <B> ビルダーのタイプ
     */
    interface TargetBuilder<T, B> {

        /**
         * カメラベースクラスを構築する
         *
         * @param targetClass 出力先のカメラクラス
         * @return 当該ビルダー直接返却
         */
        @NonNull
        B withTargetClass(@NonNull Class<T> targetClass);

        /**
         * カメラの名前を構築する
         *
         * @param targetName 出力先のカメラ名
         * @return 当該ビルダー直接返却
         */
        @NonNull
        B withTargetName(@NonNull String targetName);
    }
}
