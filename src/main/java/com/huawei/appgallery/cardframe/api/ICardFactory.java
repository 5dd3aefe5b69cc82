/*
 * Declares a public interface with no members, so implementing classes gain only the type.
 */
package com.huawei.appgallery.cardframe.api;

public interface ICardFactory {}
