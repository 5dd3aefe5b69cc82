package com.huawei.fastapp;

/**
 * Outcome callbacks; an implementation receives success, failure or cancellation.
 */
public interface ResultCallback8 {
	/**
	 * success callback
	 *
	 * @param result
	 */
	void onSuccess(p21 result);

	/**
	 * fail callback
	 *
	 * @param error
	 */
	void onFailure(o21 error);

	/**
	 * cancel callback
	 */
	void onCancel();
}
