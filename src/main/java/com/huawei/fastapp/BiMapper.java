package com.huawei.fastapp;

/**
 * 2つのパラメータを受け取るマッピングメソッド
 *
 * @param <T1> パラメータ1のタイプ
 * @param <T2> パラメータ2のタイプ
 * @param <R> リターンの種類
 */
public interface BiMapper<T1, T2, R> extends rx.functions.Function {

    /**
     * パラメータ適用メソッド
     *
     * @param param1 パラメータ1
     * @param param2 パラメータ2
     * @return 関数のリターンタイプを返します
     */
    R apply(T1 param1, T2 param2);
}
