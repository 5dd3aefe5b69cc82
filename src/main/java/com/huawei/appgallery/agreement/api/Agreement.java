/*
 * Holds the module name and two activity name strings as constants.
 */
package com.huawei.appgallery.agreement.api;

public final class Agreement {

	public static final String name = "Agreement";

	public static final class Activity {
		public static final String AgreementSignInfoActivity = "AgreementSignInfoActivity";
		public static final String AgreementWebViewActivity = "AgreementWebViewActivity";
	}
}
