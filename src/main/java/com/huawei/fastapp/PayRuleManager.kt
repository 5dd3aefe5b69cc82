/*
 * Decides whether a payment type is enabled for a status code, and whether a domain URL or
 * deeplink is blocked by rule-engine metadata. The metadata entries are read as text sets under
 * per-type keys. A match blocks when the text after "url:" or "deeplink:" lists a prefix that the
 * input starts with. The status codes choose which rule set the URL and URI checks use. The object
 * keeps no state.
 */
package com.huawei.fastapp

import android.net.Uri
import android.text.TextUtils
import com.huawei.fastapp.ruleengine.bean.RuleEngineMetaData

object PayRuleManager {
    const val TAG = "PayRuleManagement"
    /**
     * Status codes passed in as paramsBackInfoStatus. The checks below give them meaning only
     * through the cases each one tests.
     */
    const val STATUS_NONE: Int = 0
    const val STATUS_FOUR: Int = 4
    const val STATUS_FIVE: Int = 5
    const val STATUS_SIX: Int = 6
    const val STATUS_SEVEN: Int = 7
    const val HUAWEI_PAY_TYPE: String = "huawei_pay"
    const val ALI_PAY_TYPE: String = "ali_pay"
    const val WX_PAY_TYPE: String = "wx_pay"
    const val ALL_PAY_TYPE: String = "all_pay"
    const val PAY_WX_META_KEY: String = "0"
    /**
     * Keys passed to RuleEngineHelper.parseSetMetaData to choose the WeChat or Alipay rule
     * entries.
     */
    const val PAY_ALI_META_KEY: String = "1"

    fun parseWxMetaData(list: List<RuleEngineMetaData>?): HashSet<String> {
        return RuleEngineHelper.parseSetMetaData(PAY_WX_META_KEY, list)
    }

    fun parseAllMetaData(list: List<RuleEngineMetaData>?): HashSet<String> {
        // The all-pay rule set is the union of the Alipay and WeChat sets, so an entry present
        // under both keys counts once.
        val hashSet: HashSet<String> = RuleEngineHelper.parseSetMetaData(PAY_ALI_META_KEY, list)
        hashSet.addAll(RuleEngineHelper.parseSetMetaData(PAY_WX_META_KEY, list))
        return hashSet
    }

    fun parseAliMetaData(list: List<RuleEngineMetaData>?): HashSet<String> {
        return RuleEngineHelper.parseSetMetaData(PAY_ALI_META_KEY, list)
    }

    /**
     * Returns false when the domain or deeplink matches a rule configured for the pay type.
     */
    fun isAllowedByRules(domain: String, uriString: String?, payType: String?, payRuleData: List<RuleEngineMetaData>?): Boolean {
        if (payType != null) {
            // The hash only narrows the branch. The equality check inside decides, so a string
            // that only shares a hash returns true. A null or unknown type also returns true.
            when (payType.hashCode()) {
                -914597241 -> {
                    return !(payType == ALI_PAY_TYPE && matchesRuleSet(domain, uriString, parseAliMetaData(payRuleData)))
                }
                -774334902 -> {
                    return !(payType == WX_PAY_TYPE && matchesRuleSet(domain, uriString, parseWxMetaData(payRuleData)))
                }
                -911826678 -> {
                    return !(payType == ALL_PAY_TYPE && matchesRuleSet(domain, uriString, parseAllMetaData(payRuleData)))
                }
            }
        }
        return true
    }

    /**
     * Domain rules are tried before deeplink rules. An empty input skips its own pass, and a null
     * or empty rule set gives false.
     */
    private fun matchesRuleSet(domain: String?, uri: String?, rules: HashSet<String>?): Boolean {
        if (rules != null && !rules.isEmpty()) {
            if (!TextUtils.isEmpty(domain)) {
                val iterator = rules.iterator()
                while (iterator.hasNext()) {
                    // Only the text between the first and second marker is used. For example,
                    // "url:a;b" splits into "" and "a;b", which gives the prefixes a and b. An
                    // entry without the marker is skipped.
                    val split = iterator.next().split("url:")
                    if (split.size > 1 && matchesAnyDomain(domain, split[1].split(";"))) {
                        return true
                    }
                }
            }
            if (!TextUtils.isEmpty(uri)) {
                val iterator2 = rules.iterator()
                while (iterator2.hasNext()) {
                    val split2 = iterator2.next().split("deeplink:")
                    if (split2.size > 1 && matchesAnyDomain(uri, split2[1].split(";"))) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun matchesAnyDomain(url: String?, domains: List<String>): Boolean {
        for (domain in domains) {
            if (!(TextUtils.isEmpty(domain)
                    || TextUtils.isEmpty(url)
                    || !(url!!.startsWith(if (domain.contains("/")) domain else "$domain/")
                            || url.startsWith(if (domain.contains("/")) "http://$domain" else "http://$domain/")
                            || url.startsWith(if (domain.contains("/")) "https://$domain" else "https://$domain/")))) {
                return true
            }
        }
        return false
    }

    /**
     * Types other than the three known ones, including null, are always treated as enabled.
     */
    fun checkPayTypeStatus(paramsBackInfoStatus: Int, payType: String?): Boolean {
        return when (payType) {
            WX_PAY_TYPE -> isWxPayEnabled(paramsBackInfoStatus)
            ALI_PAY_TYPE -> isAliPayEnabled(paramsBackInfoStatus)
            HUAWEI_PAY_TYPE -> isHuaweiPayEnabled(paramsBackInfoStatus)
            else -> true
        }
    }

    private fun isHuaweiPayEnabled(status: Int): Boolean {
        if (status == STATUS_NONE) {
            return false
        }
        return true
    }

    private fun isWxPayEnabled(status: Int): Boolean {
        if (status == STATUS_NONE || status == STATUS_FOUR || status == STATUS_FIVE) {
            return false
        }
        return true
    }

    private fun isAliPayEnabled(status: Int): Boolean {
        // Alipay is disabled for statuses 0, 4 and 6, and enabled for 5 and any other value.
        if (status == STATUS_NONE || status == STATUS_FOUR || status != STATUS_FIVE && status == STATUS_SIX) {
            return false
        }
        return true
    }

    /**
     * Status 0 or 4 checks against both rule sets, 5 only the WeChat set, and 6 only the Alipay
     * set. Other statuses allow the URL. The deeplink is passed as empty, so only "url:" rules
     * apply.
     */
    fun checkUrlStatus(paramsBackInfoStatus: Int, url: String, firmBackList: List<RuleEngineMetaData>?): Boolean {
        return when (paramsBackInfoStatus) {
            STATUS_NONE, STATUS_FOUR -> isAllowedByRules(url, "", ALL_PAY_TYPE, firmBackList)
            STATUS_FIVE -> isAllowedByRules(url, "", WX_PAY_TYPE, firmBackList)
            STATUS_SIX -> isAllowedByRules(url, "", ALI_PAY_TYPE, firmBackList)
            else -> true
        }
    }

    /**
     * The same status mapping as checkUrlStatus, but the whole URI string is matched against
     * "deeplink:" rules, with the domain left empty.
     */
    fun checkUriStatus(paramsBackInfoStatus: Int, uri: Uri, firmBackList: List<RuleEngineMetaData>?): Boolean {
        return when (paramsBackInfoStatus) {
            STATUS_NONE, STATUS_FOUR -> isAllowedByRules("", uri.toString(), ALL_PAY_TYPE, firmBackList)
            STATUS_FIVE -> isAllowedByRules("", uri.toString(), WX_PAY_TYPE, firmBackList)
            STATUS_SIX -> isAllowedByRules("", uri.toString(), ALI_PAY_TYPE, firmBackList)
            else -> true
        }
    }
}
