/*
 * Lets an applet pick a phone contact or add one through the system contacts app. The two pick API
 * names share one path: READ_CONTACTS permission is asked first, then a phone-number picker is
 * started for a result, and onActivityResult turns the chosen row into phoneNumber and
 * displayName. Adding first needs the "scope.addPhoneContact" scope, then shows a three-item
 * bottom sheet. Its new-contact and existing-contact items build an intent with fillContactIntent
 * and start the contacts screen. A one-shot lifecycle listener then reports success when the host
 * activity resumes.
 */
package com.syvonix.mop.contact.apis

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.provider.ContactsContract
import android.view.MenuItem
import com.syvonix.lib.applet.api.AppletApi
import com.syvonix.lib.applet.api.apiFail
import com.syvonix.lib.applet.api.authDeny
import com.syvonix.lib.applet.api.cancelAsFail
import com.syvonix.lib.applet.api.fail
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheet
import com.syvonix.lib.applet.externallib.bottomsheet.BottomSheetListener
import com.syvonix.lib.applet.externallib.bottomsheet.menu.BottomSheetMenuItem
import com.syvonix.lib.applet.interfaces.ICallback
import com.syvonix.lib.applet.main.host.Host
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager
import com.syvonix.lib.applet.modules.applet_scope.ScopeRequest
import com.syvonix.lib.applet.modules.permission.askForPermissions
import org.json.JSONObject
import java.io.File

class ContactPlugin(private val host: Host) : AppletApi(host.activity) {

    private val activity = host.activity

    /**
     * These are the only names the when in invoke handles; any other api string reaches invoke
     * without the callback being touched.
     */
    override fun apis() = arrayOf(API.ADD_PHONE_CONTACT, API.CHOICE_CONTACT, API.SELECT_PHONE_CONTACT)

    override fun invoke(appId: String, api: String, param: JSONObject, callback: ICallback) {
        when (api) {
            // The permission chain does nothing until go() runs. A system denial is routed to
            // SystemDeniedCallback and an applet-level refusal to DisallowedCallback, so only a
            // granted permission opens the picker.
            API.SELECT_PHONE_CONTACT,
            API.CHOICE_CONTACT -> {
                askForPermissions(activity, Manifest.permission.READ_CONTACTS)
                    .onGranted {
                        pickContact(callback)
                    }
                    .onDenied(SystemDeniedCallback(callback))
                    .onDisallowByApplet(DisallowedCallback(callback))
                    .go()
            }
            API.ADD_PHONE_CONTACT -> {
                // The bottom sheet is shown only when the scope request reports success; a refusal
                // answers with authDeny carrying the api name, so the caller sees which API was
                // refused.
                AppletScopeManager(context, appId).requestScope(host, ScopeRequest().apply {
                    addScope("scope.addPhoneContact")
                }) { success ->
                    if (success) {
                        showContactSheet(param, callback)
                    } else {
                        callback.authDeny(api)
                    }
                }
            }
        }
    }

    /**
     * The host forwards activity results here. Any request code other than REQUEST_SELECT_CONTACT,
     * or a result that is not RESULT_OK such as the user backing out of the picker, completes the
     * callback with cancelAsFail.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?, callback: ICallback?) {
        if (requestCode == REQUEST_SELECT_CONTACT &&
            resultCode == Activity.RESULT_OK
        ) {
            // A null Intent or a null data Uri returns at once, and in that case the callback is
            // not completed.
            data ?: return
            val contactUri = data.data
            contactUri ?: return
            // The picked Uri points at a Phone data row, so a null projection still exposes NUMBER
            // and DISPLAY_NAME. use closes the cursor. The elvis branch runs only when query
            // itself returns null. An empty cursor, where moveToFirst is false, sends nothing.
            host.activity.contentResolver.query(contactUri, null, null, null, null)?.use {
                if (it.moveToFirst()) {
                    // The raw NUMBER is passed through ContactFormatHelper.filterPhoneNumber
                    // before it is returned; DISPLAY_NAME is returned as read.
                    val phoneNumber = ContactFormatHelper.filterPhoneNumber(
                        it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    )
                    val contactName = it.getString(it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                    val result = JSONObject().apply {
                        put("phoneNumber", phoneNumber)
                        put("displayName", contactName)
                    }
                    callback?.onSuccess(result)
                }
            } ?: callback?.fail("can not get contact")
        } else {
            callback?.cancelAsFail()
        }
    }

    /**
     * Setting the type to Phone.CONTENT_TYPE makes the picker return a single phone data row
     * rather than a whole contact, which is what onActivityResult expects. If no app can handle
     * the pick, the thrown error is reported as a fail under the chooseContact name, even when the
     * call came in as selectPhoneContact.
     */
    private fun pickContact(callback: ICallback?) {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        try {
            host.activity.startActivityForResult(intent, REQUEST_SELECT_CONTACT)
        } catch (e: Throwable) {
            e.printStackTrace()
            callback?.onFail(apiFail(API.CHOICE_CONTACT, "not support choose contact"))
        }
    }

    /**
     * firstName is the only required field. The sheet offers a new contact, an existing contact,
     * or cancel. Cancel, and dismissing the sheet, complete the callback through cancelAsFail.
     */
    private fun showContactSheet(param: JSONObject, callback: ICallback) {
        // optString yields an empty string for a missing key, so both an absent and an empty
        // firstName stop here before any sheet is shown.
        val firstName = param.optString("firstName")
        if (firstName.isNullOrEmpty()) {
            callback.fail("firstName is null")
            return
        }
        // The ids 0, 1 and 2 given here are the values matched in onSheetItemSelected, so changing
        // a companion constant changes which branch an item takes.
        val itemList = mutableListOf<MenuItem>(
            BottomSheetMenuItem(
                activity,
                ITEM_INSERT_TAG_LOCAL,
                activity.getString(R.string.fin_phone_contact_local),
                null
            ),
            BottomSheetMenuItem(
                activity,
                ITEM_EDIT_TAG_LOCAL,
                activity.getString(R.string.fin_phone_contact_existing),
                null
            ),
            BottomSheetMenuItem(
                activity,
                ITEM_CANCEL_TAG,
                activity.getString(R.string.fin_phone_contact_cancel),
                null
            )
        )
        BottomSheet.Builder(activity)
            .setMenuItems(itemList)
            .setListener(object : BottomSheetListener {
                // handled makes the callback end once. Selecting an item sets it before the item's
                // action runs, so a later onSheetDismissed does not cancel a callback that
                // insertContact or editContact now owns. A dismissal with no selection cancels
                // exactly once.
                private var handled = false

                override fun onSheetDismissed(bottomSheet: BottomSheet, obj: Any?, dismissEvent: Int) {
                    if (!handled) {
                        handled = true
                        callback.cancelAsFail()
                    }
                }

                override fun onSheetItemSelected(bottomSheet: BottomSheet, item: MenuItem, obj: Any?) {
                    handled = true
                    when (item.itemId) {
                        ITEM_INSERT_TAG_LOCAL -> {
                            insertContact(param, callback)
                        }
                        ITEM_EDIT_TAG_LOCAL -> {
                            editContact(param, callback)
                        }
                        else -> {
                            // This branch is reached by ITEM_CANCEL_TAG and by any other id.
                            callback.cancelAsFail()
                        }
                    }
                }

                override fun onSheetShown(bottomSheet: BottomSheet, obj: Any?) {
                }
            })
            .autoAdaptDarkMode()
            .show()
    }

    /**
     * Success here only means the user came back from the contacts screen. The empty JSONObject
     * carries no sign of whether a contact was actually saved.
     */
    private fun awaitActivityResume(callback: ICallback) {
        // This is registered right after startActivity, before this activity pauses, so the next
        // resume of this activity is the one that reports.
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            // This flag and the unregister below both guard against repeated resumes, so onSuccess
            // is sent at most once per registration.
            private var resumed = false

            override fun onActivityCreated(p0: Activity, p1: Bundle?) {
            }

            override fun onActivityStarted(p0: Activity) {
            }

            override fun onActivityResumed(p0: Activity) {
                // The listener is registered on the Application and so sees every activity. Only a
                // resume of this plugin's activity counts; the contacts app's own screens are
                // ignored.
                if (p0 != activity) {
                    return
                }
                // 排除多次回调
                if (resumed) {
                    return
                }
                resumed = true
                // Unregistering inside the callback stops this listener from outliving the
                // request; without it each later resume of the activity would keep running this
                // code.
                activity.application.unregisterActivityLifecycleCallbacks(this)
                callback.onSuccess(JSONObject())
            }

            override fun onActivityPaused(p0: Activity) {
            }

            override fun onActivityStopped(p0: Activity) {
            }

            override fun onActivitySaveInstanceState(p0: Activity, p1: Bundle) {
            }

            override fun onActivityDestroyed(p0: Activity) {
            }
        })
    }

    /**
     * ACTION_INSERT_OR_EDIT with the Contacts item type lets the user choose an existing contact
     * to merge the filled fields into, instead of creating a new one.
     */
    private fun editContact(param: JSONObject, callback: ICallback) {
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        intent.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
        val ret = intent.fillContactIntent(param)
        if (ret) {
            try {
                activity.startActivity(intent)
                // The listener is registered only after startActivity returns without throwing, so
                // a failed start never leaves a listener behind.
                awaitActivityResume(callback)
            } catch (e: Throwable) {
                e.printStackTrace()
                // Unlike the pick path, a start failure here is reported through onFail() with no
                // message.
                callback.onFail()
            }
        }
    }

    private fun insertContact(param: JSONObject, callback: ICallback) {
        // ACTION_INSERT on Contacts.CONTENT_URI opens the editor for a brand-new contact,
        // pre-filled from the same rows that editContact uses.
        val intent = Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI)
        val ret = intent.fillContactIntent(param)
        if (ret) {
            try {
                activity.startActivity(intent)
                awaitActivityResume(callback)
            } catch (e: Throwable) {
                e.printStackTrace()
                callback.onFail()
            }
        }
    }

    /**
     * Builds one ContentValues row per data kind, each tagged with its MIMETYPE, and collects them
     * in the list stored under the "data" extra. Since optString returns an empty string for
     * missing keys, every row except the photo is added even when its fields are empty. The
     * function returns true on every path.
     */
    private fun Intent.fillContactIntent(param: JSONObject): Boolean {
        val contactData = ArrayList<ContentValues>()
        putParcelableArrayListExtra(CONTACT_DATA, contactData)

        // 姓名
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
            val firstName = param.optString("firstName")
            put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName)
            val middleName = param.optString("middleName")
            put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, middleName)
            val lastName = param.optString("lastName")
            put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName)
            contactData.add(this)
            // Each name part is joined by one space even when empty. For example, firstName "Ann",
            // no middleName and lastName "Lee" give "Ann  Lee", with two spaces.
            val fullName = "$firstName $middleName $lastName"
            // When hasNotCjk(fullName) is false, NAME is built family-first instead, as
            // "$lastName $middleName $firstName". The structured GIVEN, MIDDLE and FAMILY columns
            // are the same in both branches.
            if (ContactFormatHelper.hasNotCjk(fullName)) {
                putExtra(ContactsContract.Intents.Insert.NAME, fullName)
            } else {
                putExtra(ContactsContract.Intents.Insert.NAME, "$lastName $middleName $firstName")
            }
        }

        // 昵称
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
            val nickName = param.optString("nickName")
            put(ContactsContract.CommonDataKinds.Nickname.NAME, nickName)
            contactData.add(this)
        }

        // 图片
        ContentValues().apply {
            // The photo row is the only conditional row. It is added only when the path resolved
            // through host.appConfig names an existing file, and then the whole file is read into
            // memory as the PHOTO bytes.
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
            val imgFilePath = param.optString("photoFilePath")
            val path = host.appConfig.getFinFileAbsolutePath(activity, imgFilePath) ?: ""
            val file = File(path)
            if (file.exists()) {
                put(ContactsContract.CommonDataKinds.Photo.PHOTO, file.readBytes())
                contactData.add(this)
            }
        }

        // 备注
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
            val remark = param.optString("remark")
            put(ContactsContract.CommonDataKinds.Note.NOTE, remark)
            contactData.add(this)
        }

        // 电话
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            // Six Phone rows follow, told apart only by TYPE: mobile, work fax, work, company
            // main, home fax and home. Each takes its number from its own param key.
            put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
            val mobilePhoneNumber = param.optString("mobilePhoneNumber")
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobilePhoneNumber)
            contactData.add(this)
        }
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK)
            val workFaxNumber = param.optString("workFaxNumber")
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, workFaxNumber)
            contactData.add(this)
        }
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
            val workPhoneNumber = param.optString("workPhoneNumber")
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, workPhoneNumber)
            contactData.add(this)
        }
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN)
            val hostNumber = param.optString("hostNumber")
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, hostNumber)
            contactData.add(this)
        }
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME)
            val homeFaxNumber = param.optString("homeFaxNumber")
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, homeFaxNumber)
            contactData.add(this)
        }
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
            put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
            val homePhoneNumber = param.optString("homePhoneNumber")
            put(ContactsContract.CommonDataKinds.Phone.NUMBER, homePhoneNumber)
            contactData.add(this)
        }

        // WeChat
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE)
            // PROTOCOL_CUSTOM means the contacts app shows CUSTOM_PROTOCOL as the service label,
            // and that label here comes from a string resource.
            put(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM)
            put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, activity.getString(R.string.fin_social_wechat))
            val weChatNumber = param.optString("weChatNumber")
            put(ContactsContract.CommonDataKinds.Im.DATA, weChatNumber)
            contactData.add(this)
        }

        // 联系地址
        ContentValues().apply {
            // The three postal rows (other, work and home) differ only in TYPE and in the param
            // key prefix. None, work and home prefixes feed the same five columns.
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
            put(
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER
            )
            val country = param.optString("addressCountry")
            put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country)
            val state = param.optString("addressState")
            put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state)
            val city = param.optString("addressCity")
            put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city)
            val street = param.optString("addressStreet")
            put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
            val postalCode = param.optString("addressPostalCode")
            put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postalCode)
            // FORMATTED_ADDRESS joins the parts with single spaces, in the order street, city,
            // state, country, postcode. For example, "1 Main St", "Springfield", "", "US" and
            // "12345" give "1 Main St Springfield  US 12345".
            put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, "$street $city $state $country $postalCode")
            contactData.add(this)
        }

        // 工作地址
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
            put(
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK
            )
            val country = param.optString("workAddressCountry")
            put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country)
            val state = param.optString("workAddressState")
            put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state)
            val city = param.optString("workAddressCity")
            put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city)
            val street = param.optString("workAddressStreet")
            put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
            val postalCode = param.optString("workAddressPostalCode")
            put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postalCode)
            put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, "$street $city $state $country $postalCode")
            contactData.add(this)
        }

        // 家庭地址
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
            put(
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME
            )
            val country = param.optString("homeAddressCountry")
            put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, country)
            val state = param.optString("homeAddressState")
            put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state)
            val city = param.optString("homeAddressCity")
            put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city)
            val street = param.optString("homeAddressStreet")
            put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street)
            val postalCode = param.optString("homeAddressPostalCode")
            put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postalCode)
            put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, "$street $city $state $country $postalCode")
            contactData.add(this)
        }

        // 组织
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
            // The organization row is always typed as work, with the organization param as COMPANY
            // and title as TITLE.
            put(ContactsContract.CommonDataKinds.Organization.TYPE, ContactsContract.CommonDataKinds.Organization.TYPE_WORK)
            val organization = param.optString("organization")
            put(ContactsContract.CommonDataKinds.Organization.COMPANY, organization)
            val title = param.optString("title")
            put(ContactsContract.CommonDataKinds.Organization.TITLE, title)
            contactData.add(this)
        }

        // email
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
            val email = param.optString("email")
            put(ContactsContract.CommonDataKinds.Email.ADDRESS, email)
            contactData.add(this)
        }

        // web
        ContentValues().apply {
            put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
            val url = param.optString("url")
            put(ContactsContract.CommonDataKinds.Website.URL, url)
            contactData.add(this)
        }
        return true
    }

    /**
     * Receives the permissions the system denied but ignores them. Its message is the same as
     * DisallowedCallback's, so the caller cannot tell a system denial from an applet-level
     * refusal.
     */
    private class SystemDeniedCallback(private val callback: ICallback) : ((Array<String>) -> Unit) {
        override fun invoke(it: Array<String>) {
            // 系统权限被拒绝
            callback.fail(":system permission denied")
        }
    }

    private class DisallowedCallback(private val callback: ICallback) : (() -> Unit) {
        override fun invoke() {
            // 没有调用权限
            callback.fail(":system permission denied")
        }
    }

    /**
     * These strings are the api values that invoke receives and that apis() advertises.
     */
    private object API {
        const val ADD_PHONE_CONTACT = "addPhoneContact"
        const val CHOICE_CONTACT = "chooseContact"
        const val SELECT_PHONE_CONTACT = "selectPhoneContact"
    }

    companion object {
        /**
         * Matched in onActivityResult; it must differ from any other request code started on the
         * same host activity, or that result would be read as a contact pick.
         */
        private const val REQUEST_SELECT_CONTACT = 0x1DE
        /**
         * The key under which fillContactIntent stores its ContentValues list; the contacts app
         * reads the extra rows from it.
         */
        private const val CONTACT_DATA = "data"

        /**
         * Used as menu item ids in showContactSheet and compared in onSheetItemSelected; each must
         * stay distinct.
         */
        private const val ITEM_CANCEL_TAG = 2
        private const val ITEM_INSERT_TAG_LOCAL = 0
        private const val ITEM_EDIT_TAG_LOCAL = 1
    }

}
