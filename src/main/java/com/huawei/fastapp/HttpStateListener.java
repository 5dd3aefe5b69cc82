/*
 * Callbacks for an HTTP request's start, error and finish.
 */
package com.huawei.fastapp;

public interface HttpStateListener
{
    /**
     * HTTP开始
     */
	void onHttpStart();

	void onHttpError();

    /**
     * HTTP完成
     */
	void onHttpFinish();
}
