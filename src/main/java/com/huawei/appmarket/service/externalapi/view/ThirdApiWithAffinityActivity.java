/*
 * Subclass of ThirdApiActivity that adds no members, so it inherits all of that class's behavior
 * unchanged.
 */
package com.huawei.appmarket.service.externalapi.view;

public class ThirdApiWithAffinityActivity extends ThirdApiActivity{
}
