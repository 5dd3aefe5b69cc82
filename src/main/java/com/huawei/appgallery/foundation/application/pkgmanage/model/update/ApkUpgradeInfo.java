/*
 * Holds one app's upgrade record as a JSON bean and also maps it to and from a SQLite table named
 * ApkUpgradeInfo by handing itself to DataSourceUtil. Most members are plain accessors, but a few
 * derive values: getFullDownUrl_ can fall back to the diff url, getSize4Upgrade picks between two
 * sizes using packingType_ and PackageManager.canSilentInstall, and hasBgDiffInfo checks that the
 * background diff fields are complete. The class is also its own Comparator: UPDATE_FIRST entries
 * come first, then UPDATE_SAME_VERSION entries, then all others, with the release date (newest
 * first), apk source and diff size breaking ties. Comparing parses releaseDate_ and caches the
 * Date in each compared instance's formatDate, so sorting writes to the elements. A nested
 * AdCreative bean carries ad detail, deep link, slogan and image fields.
 */
package com.huawei.appgallery.foundation.application.pkgmanage.model.update;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.card.base.bean.HmsSdkVersion;
import com.huawei.appgallery.foundation.card.base.bean.RelatedFAInfo;
import com.huawei.appgallery.foundation.card.base.bean.RiskInfo;
import com.huawei.appgallery.foundation.pm.PackageManager;
import com.huawei.appgallery.foundation.storage.db.DataSourceBean;
import com.huawei.appgallery.foundation.storage.db.DataSourceUtil;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.jsonkit.api.annotation.FieldPrint;
import com.huawei.appgallery.jsonkit.api.annotation.FieldSecurity;
import com.huawei.appgallery.jsonkit.api.annotation.NetworkTransmission;
import com.huawei.appgallery.jsonkit.api.annotation.PrintLevel;
import com.huawei.appgallery.jsonkit.api.annotation.SecurityLevel;
import com.huawei.fastapp.AppLogger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 应用升级信息
 */
public class ApkUpgradeInfo extends JsonBean
		implements Comparator<ApkUpgradeInfo>, DataSourceBean, Serializable {

	// 安装方式，通过预下载的APK安装
	public static final int FROM_PRE_DOWNLOAD = 1;

	/**
	 * Default for diffType; bgDiffType instead defaults to DIFF_TYPE_AG_MIX_DIFF, which is
	 * declared further down.
	 */
	public static final int DIFF_TYPE_VC_DIFF = 0;

	// 预装应用信任列表
	public static final int UPDATE_TYPE_PRE_INSTALLED_TRUST_LIST = -1;

	// 按应用使用时间过滤
	public static final int UPDATE_TYPE_FILTER_APP_USE_TIME = -2;

	// 按安装渠道过滤
	public static final int UPDATE_TYPE_FILTER_INSTALL_CHANNEL = -3;

	// 曾经自动更新失败
	public static final int UPDATE_TYPE_EVER_FAILED_TO_UPDATE_AUTOMATICALLY = -4;

	// 应用市场静默状态
	public static final int UPDATE_TYPE_APPGALLERY_SILENCE_STATE = -5;

	// 正常应用
	public static final int UPDATE_TYPE_NORMAL_APP = 0;

	// 在阻止列表中
	public static final int UPDATE_TYPE_BLOCK_LIST = 1;

	// 在信任列表中
	public static final int UPDATE_TYPE_TRUST_LIST = 2;

	// 级别不匹配
	public static final int UPDATE_TYPE_NOT_MATCH_LEVEL = 3;

	// 优先更新的应用排在可更新的列表前面
	public static final int UPDATE_TYPE_UPDATE_FIRST = 4;

	// 相同版本更新的应用排在可更新的列表前面，次于优先更新的应用
	public static final int UPDATE_TYPE_UPDATE_SAME_VERSION = 5;

	/**
	 * compare gives its own place only to UPDATE_TYPE_UPDATE_FIRST and
	 * UPDATE_TYPE_UPDATE_SAME_VERSION; this type and every other update type, negative ones
	 * included, fall into the last group, which is ordered by date alone.
	 */
	public static final int UPDATE_TYPE_INACTION_MODEL = 6;

	/**
	 * Kept fixed so that serialized instances can still be read after the class changes; changing
	 * it makes earlier serialized objects fail to deserialize.
	 */
	private static final long serialVersionUID = -4268745914522282082L;

	public static final int TARGET_SDK_VERSION = 0;

	public static final int TARGET_SDK_VERSION_LOWER = 1;

	// 相同签名
	public static final int UPGRADE_SAME_SIGNATURE = 0;

	// 不相同签名
	public static final int UPGRADE_UNSAME_SIGNATURE = 1;

	public static final int FLAG_INSTALL_CONFIG_SKIP_VERIFY = 1;
	public static final int FLAG_INSTALL_BLOCK_AUTO_INSTALL = 2;

	public static final int TYPE_NORMAL = 0;

	public static final int TYPE_GAME = 1;
	public static final int NOT_KEY_APP = 0;
	/**
	 * isKeyApp_ starts as NOT_KEY_APP until setIsKeyApp_ is called.
	 */
	public static final int KEY_APP = 1;

	/**
	 * 强制升级标识
	 */
	public static final int APP_MUST_UPDATE = 1;
	/**
	 * 非强制升级标识
	 */
	public static final int APP_HAVE_UPDATE = 0;

	/**
	 * 紧急非强制升级标识
	 */
	public static final int APP_URGENT_NON_UPDATE = 0;
	/**
	 * 紧急强制升级标识
	 */
	public static final int APP_URGENT_UPDATE = 1;

	// ApkUpgradeInfo表的表名
	public static final String TABLE_NAME = "ApkUpgradeInfo";

	/**
	 * Log tag for the warnings written while parsing and comparing release dates.
	 */
	private static final String TAG = "ApkUpgradeInfo";

	/**
	 * 跳过dex优化
	 */
	public static final int IS_SKIP_DEX_OPT_ON = 1;

	/**
	 * 非适配应用类型
	 */
	private int nonAdaptType_;

	public int getNonAdaptType_() {
		return nonAdaptType_;
	}

	public void setNonAdaptType_(int nonAdaptType_) {
		this.nonAdaptType_ = nonAdaptType_;
	}

	/**
	 * apk的签名<br>
	 * 0 : 签名相同<br>
	 * 1 : 签名不相同
	 */
	private int sameS_ = UPGRADE_SAME_SIGNATURE;

	/**
	 * 是否为预约游戏
	 */
	private boolean gameReserved = false;

	private int maple_;

	/**
	 * FROM_USER_DOWNLOAD is 0 and FROM_PRE_DOWNLOAD is 1, so compareWhenDateEqual, which puts the
	 * larger apkReadySouce first, places pre-downloaded apks ahead of user downloads that have the
	 * same date.
	 */
	public static final int FROM_USER_DOWNLOAD = 0;
	// apk来源
	/**
	 * apk的来源<br>
	 * 0 : 用户下载<br>
	 * 1 : 预下载
	 */
	private int apkReadySouce = FROM_USER_DOWNLOAD;

	private int targetSdkS_ = TARGET_SDK_VERSION;

	/**
	 * The compulsory and urgent flags both start at 0, the non-forced values.
	 */
	private int isCompulsoryUpdate_ = APP_HAVE_UPDATE;

	private int urgentUpdate_ = APP_URGENT_NON_UPDATE;

	private String detailId_;

	private String id_;

	private int versionCode_;

	private String version_;

	private String package_;

	private String name_;

	private String releaseDate_;

	private long size_;

	private int btnDisable_;

	private String icon_;

	private String hash_;

	private String releaseDateDesc_;

	private String price_;

	private String productId_;

	private long diffSize_;

	/**
	 * Marked PRIVACY for jsonkit, as are fullDownUrl_ and bgDownurl; getFullDownUrl_ can return
	 * this value in place of fullDownUrl_.
	 */
	@FieldSecurity(security = SecurityLevel.PRIVACY)
	private String downurl_;

	private int downUrlType_;

	@FieldSecurity(security = SecurityLevel.PRIVACY)
	private String fullDownUrl_;

	private long fullSize_;

	private long obbSize_;

	private long bundleSize_;

	// 下载方式
	private int dlType;

	private String diffSha2_;

	private String sha256_;

	private String oldVersionName_;

	private int oldVersionCode_;

	private int kindId_;

	private int isKeyApp_ = NOT_KEY_APP;

	/**
	 * Marked NOPRINTABLE for jsonkit printing.
	 */
	@FieldPrint(print = PrintLevel.NOPRINTABLE)
	private String newFeatures_;

	private String oldHashCode;

	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance is used only inside
	 * synchronized(FORMAT). Locale.US keeps parsing of the numeric pattern independent of the
	 * device locale.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd",
			Locale.US);

	/**
	 * Cached parse of releaseDate_, filled by createDate the first time this instance takes part
	 * in compare. It stays null while releaseDate_ is empty or does not parse, and setReleaseDate_
	 * does not reset it, so a later change to the date string is not seen by compare once a value
	 * is cached.
	 */
	private Date formatDate = null;

	private String callParam;

	private String channelId;

	private String nonAdaptIcon_;

	private String nonAdaptDesc_;

	private String callType;

	private int packingType_;

	@NetworkTransmission
	private RiskInfo riskTips;

	public RiskInfo getRiskTips() {
		return riskTips;
	}

	public void setRiskTips(RiskInfo riskTips) {
		this.riskTips = riskTips;
	}

	/**
	 * compare reads this to choose the group; it starts as the normal-app type 0.
	 */
	private int updateType_ = UPDATE_TYPE_NORMAL_APP;

	public int getUpdateType() {
		return updateType_;
	}

	public void setUpdateType(int updateType_) {
		this.updateType_ = updateType_;
	}

	private String updatePolicyText;

	public String getUpdatePolicyText() {
		return updatePolicyText;
	}

	public void setUpdatePolicyText(String updatePolicyText) {
		this.updatePolicyText = updatePolicyText;
	}

	public String getCallParam() {
		return callParam;
	}

	public void setCallParam(String callParam) {
		this.callParam = callParam;
	}

	public String getCallType() {
		return callType;
	}

	public void setCallType(String callType) {
		this.callType = callType;
	}

	public int getIsKeyApp_() {
		return isKeyApp_;
	}

	public void setIsKeyApp_(int isKeyApp_) {
		this.isKeyApp_ = isKeyApp_;
	}

	private int isGame_ = TYPE_NORMAL;

	public int getIsGame_() {
		return isGame_;
	}

	public void setIsGame_(int isGame_) {
		this.isGame_ = isGame_;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getNewFeatures_() {
		return newFeatures_;
	}

	public void setNewFeatures_(String newFeatures_) {
		this.newFeatures_ = newFeatures_;
	}

	public int getTargetSdkS_() {
		return targetSdkS_;
	}

	public void setTargetSdkS_(int targetSdkS_) {
		this.targetSdkS_ = targetSdkS_;
	}

	public int getIsCompulsoryUpdate_() {
		return isCompulsoryUpdate_;
	}

	public void setIsCompulsoryUpdate_(int isCompulsoryUpdate_) {
		this.isCompulsoryUpdate_ = isCompulsoryUpdate_;
	}

	public int getUrgentUpdate_() {
		return urgentUpdate_;
	}

	public void setUrgentUpdate_(int urgentUpdate_) {
		this.urgentUpdate_ = urgentUpdate_;
	}

	public int getDlType() {
		return dlType;
	}

	public void setDlType(int dlType) {
		this.dlType = dlType;
	}

	public String getDiffSha2_() {
		return diffSha2_;
	}

	public void setDiffSha2_(String diffSha2_) {
		this.diffSha2_ = diffSha2_;
	}

	public String getSha256_() {
		return sha256_;
	}

	public void setSha256_(String sha256_) {
		this.sha256_ = sha256_;
	}

	public String getOldVersionName_() {
		return oldVersionName_;
	}

	public void setOldVersionName_(String oldVersionName_) {
		this.oldVersionName_ = oldVersionName_;
	}

	public int getOldVersionCode_() {
		return oldVersionCode_;
	}

	public void setOldVersionCode_(int oldVersionCode_) {
		this.oldVersionCode_ = oldVersionCode_;
	}

	public String getPrice_() {
		return price_;
	}

	public void setPrice_(String price_) {
		this.price_ = price_;
	}

	public String getReleaseDateDesc_() {
		return releaseDateDesc_;
	}

	public void setReleaseDateDesc_(String releaseDateDesc_) {
		this.releaseDateDesc_ = releaseDateDesc_;
	}

	public int getDownUrlType() {
		return downUrlType_;
	}

	public void setDownUrlType(int downUrlType_) {
		this.downUrlType_ = downUrlType_;
	}

	public String getDownUrl_() {
		return downurl_;
	}

	public void setDownUrl_(String downurl_) {
		this.downurl_ = downurl_;
	}

	public String getHash_() {
		return hash_;
	}

	public void setHash_(String hash_) {
		this.hash_ = hash_;
	}

	public String getIcon_() {
		return icon_;
	}

	public void setIcon_(String icon_) {
		this.icon_ = icon_;
	}

	public String getId_() {
		return id_;
	}

	public void setId_(String id_) {
		this.id_ = id_;
	}

	public String getName_() {
		return name_;
	}

	public void setName_(String name_) {
		this.name_ = name_;
	}

	public String getPackage_() {
		return package_;
	}

	public void setPackage_(String package_) {
		this.package_ = package_;
	}

	public String getReleaseDate_() {
		return releaseDate_;
	}

	public void setReleaseDate_(String releaseDate_) {
		this.releaseDate_ = releaseDate_;
	}

	public long getSize_() {
		return size_;
	}

	public void setSize_(long size_) {
		this.size_ = size_;
	}

	public int getBtnDisable_() {
		return btnDisable_;
	}

	public void setBtnDisable_(int btnDisable_) {
		this.btnDisable_ = btnDisable_;
	}

	public int getVersionCode_() {
		return versionCode_;
	}

	public void setVersionCode_(int versionCode_) {
		this.versionCode_ = versionCode_;
	}

	public String getVersion_() {
		return version_;
	}

	public void setVersion_(String version_) {
		this.version_ = version_;
	}

	public int getSameS_() {
		return sameS_;
	}

	public void setSameS_(int sameS_) {
		this.sameS_ = sameS_;
	}

	public int getApkReadySouce() {
		return apkReadySouce;
	}

	public void setApkReadySouce(int apkReadySouce) {
		this.apkReadySouce = apkReadySouce;
	}

	public int getKindId_() {
		return kindId_;
	}

	public void setKindId_(int kindId_) {
		this.kindId_ = kindId_;
	}

	public int getMaple_() {
		return maple_;
	}

	public void setMaple_(int maple_) {
		this.maple_ = maple_;
	}

	public String getDetailId_() {
		return detailId_;
	}

	public void setDetailId_(String detailId_) {
		this.detailId_ = detailId_;
	}

	public long getObbSize() {
		return obbSize_;
	}

	public void setObbSize(long size) {
		obbSize_ = size;
	}

	public long getBundleSize() {
		return bundleSize_;
	}

	public void setBundleSize(long size) {
		bundleSize_ = size;
	}

	public long getDiffSize_() {
		return diffSize_;
	}

	public void setDiffSize_(long diffSize_) {
		this.diffSize_ = diffSize_;
	}

	public String getFullDownUrl_() {
		// Example: with fullDownUrl_ empty and diffSize_ 0, downurl_ is returned. With diffSize_
		// 1024, the empty fullDownUrl_ is returned unchanged, because a positive diffSize_ turns
		// off the fallback.
		if (TextUtils.isEmpty(fullDownUrl_) && diffSize_ <= 0) {
			return downurl_;
		}
		return fullDownUrl_;
	}

	public void setFullDownUrl_(String fullDownUrl_) {
		this.fullDownUrl_ = fullDownUrl_;
	}

	public long getFullSize() {
		return fullSize_;
	}

	public void setFullSize(long fullSize_) {
		this.fullSize_ = fullSize_;
	}

	/**
	 * Returns size_ only when packingType_ equals 1 and PackageManager.canSilentInstall() is
	 * false. Every other case returns fullSize_, so a record with packing type 0 reports fullSize_
	 * even if it was never set and is still 0.
	 */
	public long getSize4Upgrade() {
		if (getPackingType_() == 1
				&& !PackageManager.canSilentInstall()) {
			return getSize_();
		} else {
			return getFullSize();
		}
	}

	public int getPackingType_() {
		return packingType_;
	}

	public void setPackingType_(int packingType_) {
		this.packingType_ = packingType_;
	}

	public String getNonAdaptIcon_() {
		return nonAdaptIcon_;
	}

	public void setNonAdaptIcon_(String nonAdaptIcon_) {
		this.nonAdaptIcon_ = nonAdaptIcon_;
	}

	public String getNonAdaptDesc_() {
		return nonAdaptDesc_;
	}

	public void setNonAdaptDesc_(String nonAdaptDesc_) {
		this.nonAdaptDesc_ = nonAdaptDesc_;
	}

	public String getProductId_() {
		return productId_;
	}

	public void setProductId_(String productId_) {
		this.productId_ = productId_;
	}

	public String getBgDiffSha2() {
		return bgDiffSha2;
	}

	public void setBgDiffSha2(String bgDiffSha2) {
		this.bgDiffSha2 = bgDiffSha2;
	}

	public String getBgDownurl() {
		return bgDownurl;
	}

	public void setBgDownurl(String bgDownurl) {
		this.bgDownurl = bgDownurl;
	}

	public long getBgDiffSize() {
		return bgDiffSize;
	}

	public void setBgDiffSize(long bgDiffSize) {
		this.bgDiffSize = bgDiffSize;
	}

	public int getBgDiffType() {
		return bgDiffType;
	}

	public void setBgDiffType(int bgDiffType) {
		this.bgDiffType = bgDiffType;
	}

	public int getDiffType() {
		return diffType;
	}

	public void setDiffType(int diffType) {
		this.diffType = diffType;
	}

	/**
	 * True only when all three background diff fields are present: a positive bgDiffSize plus a
	 * non-empty hash and a non-empty url. A size of 0 or less fails whatever the strings hold.
	 */
	public boolean hasBgDiffInfo() {
		return bgDiffSize > 0 && !TextUtils.isEmpty(bgDiffSha2)
				&& !TextUtils.isEmpty(bgDownurl);
	}

	/**
	 * A null or empty productId_ means the app is not treated as paid.
	 */
	public boolean isPayApp() {
		return getProductId_() != null && getProductId_().length() > 0;
	}

	/**
	 * Reads only the two arguments and never this instance's own fields, so any ApkUpgradeInfo can
	 * serve as the Comparator for a list of others. If either argument is null the result is 0,
	 * meaning equal.
	 */
	@Override
	public int compare(ApkUpgradeInfo first, ApkUpgradeInfo second) {
		if (null == first || null == second) {
			return 0;
		}
		// The update type is checked first; the release date decides only when both entries fall
		// in the same group.
		int compareResult = compare32BitApp(first, second);
		if (compareResult != 0) {
			return compareResult;
		}
		return compareDateAndTime(first, second);
	}

	/**
	 * UPDATE_FIRST is checked before UPDATE_SAME_VERSION, which gives the order UPDATE_FIRST, then
	 * UPDATE_SAME_VERSION, then all other types. Example: for types 5 and 4, the type-4 check
	 * returns 1, so the type-4 entry sorts first.
	 */
	private int compare32BitApp(ApkUpgradeInfo first, ApkUpgradeInfo second) {
		int compareResult = compare32BitApp(first, second,
				UPDATE_TYPE_UPDATE_FIRST);
		if (compareResult != 0) {
			return compareResult;
		}
		return compare32BitApp(first, second, UPDATE_TYPE_UPDATE_SAME_VERSION);
	}

	/**
	 * Returns -1 when only first has updateType and 1 when only second has it. When both have it,
	 * the date comparison decides. When neither has it, the result is 0 and the caller moves on to
	 * the next type.
	 */
	private int compare32BitApp(ApkUpgradeInfo first, ApkUpgradeInfo second,
			int updateType) {
		if (updateType == first.getUpdateType()
				&& updateType != second.getUpdateType()) {
			return -1;
		}
		if (updateType != first.getUpdateType()
				&& updateType == second.getUpdateType()) {
			return 1;
		}
		if (updateType == first.getUpdateType()
				&& first.getUpdateType() == second.getUpdateType()) {
			// Both entries are in the same priority group, so the date order decides within it. A
			// 0 here lets the callers fall through, and compare then works out the same date
			// result a second time.
			return compareDateAndTime(first, second);
		}
		return 0;
	}

	/**
	 * Newer release dates sort first: a later date on first gives -1, and equal dates go to
	 * compareWhenDateEqual. If either date is missing or does not parse, a warning is logged and
	 * the pair counts as equal, so such an entry compares equal to every other entry.
	 */
	private int compareDateAndTime(ApkUpgradeInfo first, ApkUpgradeInfo second) {
		// Fills the formatDate cache on both instances before it is read below.
		createDate(first, second);

		if (null != first.formatDate && null != second.formatDate) {
			if (first.formatDate.getTime() > second.formatDate.getTime()) {
				return -1;
			} else if (first.formatDate.getTime() == second.formatDate.getTime()) {
				return compareWhenDateEqual(first, second);
			} else if (first.formatDate.getTime() < second.formatDate.getTime()) {
				return 1;
			}
			return 0;
		}
		AppLogger.warn(TAG, "formatDate Result is Null");
		return 0;
	}

	private void createDate(ApkUpgradeInfo first, ApkUpgradeInfo second) {
		// Parses only when nothing is cached yet and the string is not empty. A failed parse
		// leaves formatDate null, so the parse is tried again on every later comparison.
		if (null == first.formatDate
				&& !TextUtils.isEmpty(first.getReleaseDate_())) {
			first.formatDate = createDate(first.getReleaseDate_());
		}
		if (null == second.formatDate
				&& !TextUtils.isEmpty(second.getReleaseDate_())) {
			second.formatDate = createDate(second.getReleaseDate_());
		}
	}

	/**
	 * Returns null instead of throwing when the text does not match yyyy-MM-dd; the warning
	 * includes the raw string and the exception.
	 */
	private static Date createDate(String date) {
		Date formatedDate = null;
		try {
			// The lock on the shared FORMAT is needed because parse keeps internal state between
			// calls, and overlapping calls from several threads could corrupt it.
			synchronized (FORMAT) {
				formatedDate = FORMAT.parse(date);
			}
		} catch (ParseException e) {
			AppLogger.warn(TAG,
					"format Date failed:" + date + ",e: " + e.toString());
		}
		return formatedDate;
	}

	/**
	 * Tie-break when the dates are equal: the higher apkReadySouce comes first, then the smaller
	 * diffSize_. Example: with equal sources and diff sizes 500 and 200 the result is 1, so the
	 * 200 entry sorts earlier; equal sizes give 0.
	 */
	private int compareWhenDateEqual(ApkUpgradeInfo first,
			ApkUpgradeInfo second) {
		if (first.apkReadySouce > second.apkReadySouce) {
			return -1;
		} else if (first.apkReadySouce < second.apkReadySouce) {
			return 1;
		} else {
			if (first.getDiffSize_() > second.getDiffSize_()) {
				return 1;
			} else if (first.getDiffSize_() == second.getDiffSize_()) {
				return 0;
			} else {
				return -1;
			}
		}
	}

	/**
	 * This method, the SQLiteStatement variant, toBean, getInsertSqlStatement and getTableScheme
	 * all hand this bean to DataSourceUtil, so the stored columns and the row contents come from
	 * DataSourceUtil reading this class's fields.
	 */
	@Override
	public ContentValues toRecord() {
		return DataSourceUtil.beanToContentValues(this);
	}

	@Override
	public void toRecord(SQLiteStatement stat) {
		DataSourceUtil.createSQLiteStatement(this, stat);
	}

	public String gplinkPkgName_;

	public String getThirdPartyPkg() {
		return thirdPartyPkg;
	}

	public void setThirdPartyPkg(String thirdPartyPkg) {
		this.thirdPartyPkg = thirdPartyPkg;
	}

	private String thirdPartyPkg;

	public int getClearPkgChannelId() {
		return clearPkgChannelId;
	}

	public void setClearPkgChannelId(int clearPkgChannelId) {
		this.clearPkgChannelId = clearPkgChannelId;
	}

	/**
	 * Starts at 0 until setClearPkgChannelId is called.
	 */
	@NetworkTransmission
	private int clearPkgChannelId = 0;

	@Override
	public String getInsertSqlStatement(String accountUuid) {
		return DataSourceUtil.getInsertSql(accountUuid, this);
	}

	@Override
	public String getDefaultTableName() {
		return TABLE_NAME;
	}

	@Override
	public void toBean(Cursor cursor) {
		DataSourceUtil.cursorToBean(this, cursor);
	}

	@Override
	public boolean isFiledCutUnderline() {
		return false;
	}

	@Override
	public String getTableScheme() {
		return DataSourceUtil.getCreateTableSql(this);
	}

	@NetworkTransmission
	private RelatedFAInfo relatedFAInfo;

	public RelatedFAInfo getRelatedFAInfo() {
		return relatedFAInfo;
	}

	public void setRelatedFAInfo(RelatedFAInfo relatedFAInfo) {
		this.relatedFAInfo = relatedFAInfo;
	}

	@NetworkTransmission
	private String abroadThirdPartyAppStorePkg;

	@NetworkTransmission
	private String bgDiffSha2;

	@NetworkTransmission
	private long bgDiffSize;

	@FieldSecurity(security = SecurityLevel.PRIVACY)
	@NetworkTransmission
	private String bgDownurl;

	@NetworkTransmission
	private int diffType = DIFF_TYPE_VC_DIFF;

	/**
	 * DIFF_TYPE_AG_MIX_DIFF is declared later in the class, but as a compile-time constant it can
	 * be used in this initializer. Background diffs therefore default to type 2, while diffType
	 * defaults to 0.
	 */
	@NetworkTransmission
	private int bgDiffType = DIFF_TYPE_AG_MIX_DIFF;

	public String getAbroadThirdPartyAppStorePkg() {
		return abroadThirdPartyAppStorePkg;
	}

	public void setAbroadThirdPartyAppStorePkg(String abroadThirdPartyAppStorePkg) {
		this.abroadThirdPartyAppStorePkg = abroadThirdPartyAppStorePkg;
	}

	/**
	 * openurl字段
	 */
	public String openurl_;

	public List<String> sSha2_;

	/**
	 * Starts at -1, a value that no constant in this class defines, until setJointOperation is
	 * called.
	 */
	@NetworkTransmission
	private int jointOperation = -1;

	private int installedAppBit_;

	public String webSite_;

	private String globalTrace;

	/**
	 * 广告视频或者图片
	 */
	@NetworkTransmission
	private AdCreative adCreative;

	public int ctype_;

	public int installConfig_;

	public int showDisclaimer_;

	/**
	 * 是否在GMS设备上跳转GP
	 */
	public int jumpToGpOnGMSDevice_ = 0;

	/**
	 * 是否为网站应用生成快捷方式
	 */
	public int genShortcutForWebApp_ = 0;

	/**
	 * 是否为网站应用，默认为否
	 */
	public int webApp_ = 0;

	/**
	 * 应用安装是否跳过dex优化
	 */
	public int skipDexOpt_ = 1;

	public long appShelfTime_;

	private int profileOptions_;

	public String fUrl_;

	public int detailType_;

	public int submitType_;

	public int delayRatio_;

	public long updateDelayInterval_;

	public String webAppRemarks_;

	@NetworkTransmission
	private HmsSdkVersion hmsSdkVersion;

	public void setHmsSdkVersion(HmsSdkVersion hmsSdkVersion) {
		this.hmsSdkVersion = hmsSdkVersion;
	}

	public HmsSdkVersion getHmsSdkVersion() {
		return hmsSdkVersion;
	}

	public String getOldHashCode() {
		return oldHashCode;
	}

	public void setOldHashCode(String oldHashCode) {
		this.oldHashCode = oldHashCode;
	}

	public String getGlobalTrace() {
		return globalTrace;
	}

	public void setGlobalTrace(String globalTrace) {
		this.globalTrace = globalTrace;
	}

	public int getJointOperation() {
		return jointOperation;
	}

	/**
	 * 预约状态中是否需要下载
	 */
	private int reservedNeedDownload = 1;

	/**
	 * 获得预约游戏是否需要下载。
	 */
	public int getReservedNeedDownload() {
		// Starts at 1 until setReservedNeedDownload is called.
		return reservedNeedDownload;
	}

	/**
	 * 设置预约游戏是否需要下载。
	 */
	public void setReservedNeedDownload(int isNeed) {
		this.reservedNeedDownload = isNeed;
	}

	/**
	 * 获取标识当前应用是否是预约游戏的flag。
	 * 
	 * @return true为预约游戏
	 */
	public boolean isGameReserved() {
		return gameReserved;
	}

	/**
	 * 设置标识当前应用是否是预约游戏的flag。
	 * 
	 * @param reserveFlag
	 *            true为预约游戏
	 */
	public void setGameReserved(boolean reserveFlag) {
		this.gameReserved = reserveFlag;
	}

	/**
	 * Referenced by the bgDiffType initializer above.
	 */
	public static final int DIFF_TYPE_AG_MIX_DIFF = 2;

	public void setJointOperation(int jointOperation) {
		this.jointOperation = jointOperation;
	}

	/**
	 * installConfig_ is also a public field, so code can read or write it directly without these
	 * accessors. FLAG_INSTALL_CONFIG_SKIP_VERIFY is 1 and FLAG_INSTALL_BLOCK_AUTO_INSTALL is 2.
	 */
	public int getInstallConfig() {
		return installConfig_;
	}

	public int getInstalledAppBit() {
		return installedAppBit_;
	}

	public void setInstalledAppBit(int installedAppBit_) {
		this.installedAppBit_ = installedAppBit_;
	}

	public String getReferrer() {
		return referrer;
	}

	public void setReferrer(String referrer) {
		this.referrer = referrer;
	}

	private String referrer;

	public int getProfileOptions() {
		return profileOptions_;
	}

	public void setProfileOptions(int options) {
		this.profileOptions_ = options;
	}

	public void setInstallConfig(int installConfig_) {
		this.installConfig_ = installConfig_;
	}

	public void setAdCreative(AdCreative adInfo) {
		this.adCreative = adInfo;
	}

	public AdCreative getAdCreative() {
		return adCreative;
	}

	/**
	 * Nested ad bean whose fields are all marked NetworkTransmission. setImages keeps the list
	 * reference it is given, so later changes by the caller to that list show through getImages.
	 */
	public static class AdCreative extends JsonBean {

		@NetworkTransmission
		private String detailId;

		@NetworkTransmission
		private String creativeType;

		@NetworkTransmission
		private String deepLink;

		@NetworkTransmission
		private String slogan;

		@NetworkTransmission
		private List<String> images;

		public String getDetailId() {
			return detailId;
		}

		public void setDetailId(String detailId) {
			this.detailId = detailId;
		}

		public String getCreativeType() {
			return creativeType;
		}

		public void setCreativeType(String creativeType) {
			this.creativeType = creativeType;
		}

		public String getSlogan() {
			return slogan;
		}

		public void setSlogan(String slogan) {
			this.slogan = slogan;
		}

		public String getDeepLink() {
			return deepLink;
		}

		public void setDeepLink(String deepLink) {
			this.deepLink = deepLink;
		}

		public List<String> getImages() {
			return images;
		}

		public void setImages(List<String> images) {
			this.images = images;
		}

	}

}
