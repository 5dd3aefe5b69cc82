/*
 * Keeps hcrId and sign values in the "hcridSession" shared preferences, with concurrent in-memory
 * caches in front of them. A stored sign carries a prefix: the SHA-256 of device, network, region,
 * time zone, roaming, version and sign-type data, followed by "#". Reading a sign recomputes that
 * prefix and returns the text after it only while it still matches, so a sign saved under other
 * conditions reads as empty. setSign writes the prefixed value, updates the language entry and
 * mirrors the readable sign into HcridSessionDao. hcrId entries are keyed by telephone language
 * and country.
 */
package com.huawei.appgallery.foundation.store.session;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.agreement.data.api.IAgreementData;
import com.huawei.appgallery.agreement.data.api.bean.SignType;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.security.encrypt.EncryptUtil;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.BaseSharedPref;
import com.huawei.fastapp.ChinaAreaChecker;
import com.huawei.fastapp.DeviceUtil;
import com.huawei.fastapp.FlagStore;
import com.huawei.fastapp.ServiceTypeResolver;
import com.huawei.fastapp.TelephoneInformationManager;
import com.huawei.fastapp.UiMetricsHelper;
import com.huawei.secure.android.common.util.SafeString;

import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class HcridSession extends BaseSharedPref {
   public static final String CLIENT_SIGN_PARAM = "appstore.client.sign.param";
   private static final String CLIENT_HCRID_PARAM = "appstore.client.hcrId.param";
   private static final String CLIENT_LANG_PARAM = "appstore.client.lang.param";
   private static final String DEFAULT_CACHE_SIGN = "";
   private static final String DEVICE_GMS_SUPPORT = "appstore.client.gms.support";
   private static final int KEY_LIMIT = 10;
   private static final String LAST_SET_HCRID_FLAG = "last_set_hcrid_time";
   private static final String SIGN_KEY_SEPARATE = "#";
   private static final String TAG = "HcridSession";
   /**
    * One day in milliseconds (24 × 60 × 60 × 1000), the same interval shouldRefreshHcrIdByThridApi
    * compares against.
    */
   private static final long THIRD_API_UPDATE_HCRID_LIMIT_TIME = 86400000L;
   private static volatile HcridSession hcridSession = null;
   /**
    * Both caches hold values as stored, so cachedSigns entries still carry the hash prefix; an
    * empty string marks a key known to be absent or rejected.
    */
   private Map<String, String> cachedHcrids = new ConcurrentHashMap<>();
   private Map<String, String> cachedSigns = new ConcurrentHashMap<>();
   /**
    * "#" marks that the physical zone has not been loaded yet; genSignValuePrefix replaces it from
    * FlagStore on first use.
    */
   private String lastPhyZone = "#";
   /**
    * -1 means not yet loaded; the value comes lazily from FlagStore or from setRoamingTime.
    */
   private long roamingTime = -1L;
   private String signFixedKey;
   /**
    * -1 means not yet read from FlagStore; setHcrId and shouldRefreshHcrIdByThridApi fill it.
    */
   private long lastSetHcridTime = -1L;
   /**
    * -1 means unread; isGmsSupportedFromStore loads it from preferences, and the clearing branch
    * in setSign resets it.
    */
   private int gmsSupport = -1;

   /**
    * The fixed part of the sign prefix is computed once here, so version changes it depends on
    * only reach the prefix in a new instance.
    */
   private HcridSession() {
      this.sp = ApplicationWrapper.getInstance().getContext().getSharedPreferences("hcridSession", 0);
      this.signFixedKey = this.getSignFixedKey();
   }

   @NonNull
   private String genSignValuePrefix() {
      // Roaming time and physical zone are loaded only once; later changes arrive through
      // setRoamingTime and setLastPhyZone and alter every later prefix.
      if (this.roamingTime < 0L) {
         this.roamingTime = FlagStore.getInstance().getLong("roam_time", 0L);
      }

      if ("#".equals(this.lastPhyZone)) {
         this.lastPhyZone = FlagStore.getInstance().getString("physical_address", "");
      }

      StringBuilder sb = new StringBuilder();
      String deviceTypeTag = TelephoneInformationManager.getDeviceModelTag();
      sb.append(deviceTypeTag);
      sb.append(DeviceInfoUtil.getNetworkMcc());
      sb.append(DeviceInfoUtil.getNetworkMnc());
      sb.append(ChinaAreaChecker.getCountry());
      sb.append(TimeZone.getDefault().getID());
      sb.append(DeviceUtil.getScreenDensity());
      sb.append(this.roamingTime);
      sb.append(this.lastPhyZone);
      sb.append(ChinaAreaChecker.getRegionCode());
      sb.append(this.signFixedKey);
      sb.append(this.getSignType());
      // Foldable devices also hash their minimum screen size.
      if (DeviceInfoUtil.isFoldableDevice()) {
         sb.append(UiMetricsHelper.getMinScreenSize(ApplicationWrapper.getInstance().getContext()));
      }

      // The trailing "#" ends the prefix; getSignInternal strips exactly this length to recover
      // the sign.
      return EncryptUtil.sha256(sb.toString()) + "#";
   }

   /**
    * A miss reads preferences and caches the result, including "" when absent, so storage is read
    * again only after setHcrId removes the entry or the caches are cleared.
    */
   private String getHcridInternal(String hcridKey) {
      String cachedHcrId = this.cachedHcrids.get(hcridKey);
      if (cachedHcrId == null) {
         cachedHcrId = this.getString(hcridKey, "");
         this.cachedHcrids.put(hcridKey, cachedHcrId);
      }

      return cachedHcrId;
   }

   private String getHcridKey() {
      StringBuilder sb = new StringBuilder(64);
      // A different telephone language or country selects a different stored hcrId.
      sb.append("appstore.client.hcrId.param").append(DeviceInfoUtil.getTelephoneLanguage()).append(ChinaAreaChecker.getCountry());
      return sb.toString();
   }

   /**
    * Synchronized, so concurrent first calls still create a single instance.
    */
   public static synchronized HcridSession getInstance() {
      if (hcridSession == null) {
         hcridSession = new HcridSession();
      }

      return hcridSession;
   }

   private String getSignFixedKey() {
      Context context = ApplicationWrapper.getInstance().getContext();
      String roomTag = TelephoneInformationManager.getSystemVersion();
      String emuiVersion = DeviceUtil.getRomDisplayVersion();
      int verCode = DeviceInfoUtil.getClientVersionCode(context);
      int emuiSdk = EMUISupportUtil.getInstance().getEmuiVersion();
      int magicApiLevel = EMUISupportUtil.getInstance().getMagicApiLevel();
      String magicVer = EMUISupportUtil.getInstance().getMagicUIVersionName();
      String ddmodel = DeviceUtil.getDeviceModel();
      StringBuilder sb = new StringBuilder();
      sb.append(roomTag);
      sb.append(emuiVersion);
      sb.append(verCode);
      sb.append(emuiSdk);
      sb.append(magicVer);
      sb.append(ddmodel);
      sb.append(DeviceInfoUtil.getInstance().getMapleSupport());
      sb.append(DeviceInfoUtil.getInstance().getMapleVer());
      // The magic API level is included only from 33 upward; lower levels leave the key unchanged.
      if (magicApiLevel >= 33) {
         sb.append(magicApiLevel);
      }

      return sb.toString();
   }

   @NonNull
   private String getSignInternal(String signKey) {
      // On a cache miss, the stored value is checked against a freshly computed prefix and cached
      // whole only if it matches. On a hit, the prefix is checked again, because roaming time,
      // zone or region may have changed since caching. Example: cached "H#abc" with current prefix
      // "H#" returns "abc"; with any other prefix the entry becomes "" and "" is returned, while
      // preferences keep the old value.
      String cachedSign = this.cachedSigns.get(signKey);
      if (cachedSign == null) {
         String ret = this.getString(signKey, "");
         if (TextUtils.isEmpty(ret)) {
            this.cachedSigns.put(signKey, "");
            cachedSign = "";
         } else {
            String signPrefixCur = this.genSignValuePrefix();
            if (ret.startsWith(signPrefixCur)) {
               this.cachedSigns.put(signKey, ret);
               cachedSign = SafeString.substring(ret, signPrefixCur.length());
            } else {
               this.cachedSigns.put(signKey, "");
               AppLogger.error("HcridSession", "error sign cache in sharedPreference.");
               cachedSign = "";
            }
         }
      } else {
         // An empty entry returns without hashing and stays empty until setSign stores a new value
         // or the caches are cleared, even if the prefix would match again.
         if ("".equals(cachedSign)) {
            return cachedSign;
         }

         String signPrefixCur = this.genSignValuePrefix();
         if (cachedSign.startsWith(signPrefixCur)) {
            cachedSign = SafeString.substring(cachedSign, signPrefixCur.length());
         } else {
            AppLogger.error("HcridSession", "unfit cache sign value.");
            this.cachedSigns.put(signKey, "");
            cachedSign = "";
         }
      }

      return cachedSign;
   }

   private String getSignKey(int serviceType) {
      StringBuilder sb = new StringBuilder(64);
      sb.append("appstore.client.sign.param");
      // Only game-center service types get their own key suffix; all other types share the plain
      // sign key.
      if (ServiceTypeResolver.isGameCenterType(serviceType)) {
         sb.append(serviceType);
      }

      return sb.toString();
   }

   /**
    * Returns 1 for a TRIAL agreement and 0 otherwise; because it feeds the prefix, switching the
    * sign type invalidates stored signs.
    */
   private int getSignType() {
      IAgreementData agreement = HmfUtils.create("AgreementData", IAgreementData.class);
      int type = 0;
      if (agreement.getSignType() == SignType.TRIAL) {
         type = 1;
      }

      return type;
   }

   public String getHcrId() {
      return this.getHcridInternal(this.getHcridKey());
   }

   public String getLanguage() {
      return this.getString("appstore.client.lang.param", "");
   }

   public String getSign() {
      return this.getSign(AppStoreType.getDefaultServiceType());
   }

   /**
    * Only the stored value 1 counts as supported; a missing entry reads as 0.
    */
   public boolean isGmsSupportedFromStore() {
      if (this.gmsSupport < 0) {
         this.gmsSupport = this.getInt("appstore.client.gms.support", 0);
      }

      return this.gmsSupport == 1;
   }

   public void setGmsSupport(int gmsSupport) {
      this.gmsSupport = gmsSupport;
      this.putInt("appstore.client.gms.support", gmsSupport);
   }

   public void setHcrId(String hcrId) {
      String hcridKey = this.getHcridKey();
      // Storage is touched only when the value differs, and a null hcrId removes the entry. The
      // set time is refreshed on every call, even when the value is unchanged.
      if (!this.getHcridInternal(hcridKey).equals(hcrId)) {
         if (hcrId == null) {
            this.cachedHcrids.remove(hcridKey);
            this.remove(hcridKey);
         } else {
            this.cachedHcrids.put(hcridKey, hcrId);
            this.putString(hcridKey, hcrId);
         }
      }

      this.lastSetHcridTime = System.currentTimeMillis();
      FlagStore.getInstance().putLong("last_set_hcrid_time", this.lastSetHcridTime);
   }

   public void setLanguage(String language) {
      this.putString("appstore.client.lang.param", language);
   }

   public void setLastPhyZone(String lastPhyZone) {
      this.lastPhyZone = lastPhyZone;
   }

   public void setRoamingTime(long roamingTime) {
      this.roamingTime = roamingTime;
   }

   public void setSign(String sign, int serviceType) {
      String signKey = this.getSignKey(serviceType);
      // Compares against the readable current sign, so setting the same sign again skips the
      // write; the database copy at the end is still refreshed.
      if (!this.getSignInternal(signKey).equals(sign)) {
         Map<String, ?> all = this.sp.getAll();
         // Once the preferences reach KEY_LIMIT (10) entries, clear() runs before the new sign is
         // written. The in-memory caches are reset along with it.
         if (all != null && all.size() >= 10) {
            this.clear();
            this.cachedHcrids.clear();
            this.cachedSigns.clear();
            this.gmsSupport = -1;
         }

         if (sign == null) {
            this.cachedSigns.remove(signKey);
            this.remove(signKey);
            // Clearing the sign also empties the stored language.
            this.setLanguage("");
         } else {
            // The stored form is prefix plus sign, and the language entry records the device model
            // tag at the time of writing.
            String signValue = this.genSignValuePrefix() + sign;
            this.setLanguage(TelephoneInformationManager.getDeviceModelTag());
            this.cachedSigns.put(signKey, signValue);
            this.putString(signKey, signValue);
         }
      }

      // Reads back through getSign(), so the default service type's sign is mirrored whichever
      // serviceType was set; "" is saved if that sign fails the prefix check.
      new HcridSessionDao().saveSign(this.getSign());
   }

   public boolean shouldRefreshHcrIdByThridApi() {
      // An empty hcrId always asks for a refresh. Otherwise the answer depends on the time since
      // the last setHcrId, loaded once from FlagStore with 0 when never set: 25 hours ago gives
      // true, 23 hours ago false.
      if (TextUtils.isEmpty(getInstance().getHcrId())) {
         return true;
      } else {
         if (this.lastSetHcridTime < 0L) {
            this.lastSetHcridTime = FlagStore.getInstance().getLong("last_set_hcrid_time", 0L);
         }

         return System.currentTimeMillis() - this.lastSetHcridTime > 86400000L;
      }
   }

   @NonNull
   public String getSign(int serviceType) {
      return this.getSignInternal(this.getSignKey(serviceType));
   }
}
