package com.huawei.appgallery.foundation.service.app.info;

/**
 * Plain data holder for app details passed to IAppInfoListener. Some numeric-looking values, such
 * as versionCode and size, are held as strings.
 */
public class AppDetailInfoBean {
	
	public String name;//应用名称
	
	public String id;// 应用ID
	
	public String detailId;// 应用 detailId
	
	public String description;// 应用描述
	
	public String icoUri;// 应用图标地址
	
	public String sha256;//应用sha256值
	
	public int minAge;// 推荐年龄
	
	public String sizeDesc;// 应用大小描述
	
	public String size;// 应用大小
	
	public int packingType_;// 打包类型
	
	public String versionCode;// 应用版本号

	public String packageName;// 应用package

	public String productId;// product id

	public String localPrice;// local price
	
	public int ctype; // 应用类型

	public String url; // 下载地址

	public int maple;
	
	public String isPrize; // 是否是奖励应用
	
	public String prizeState; // 奖励应用的状态
	
	public String targetSDK;
}
