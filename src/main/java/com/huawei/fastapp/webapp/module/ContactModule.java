/*
 * Lets a quick app add a contact to the phone's address book from a JS object. addPhoneContact
 * keeps the JS callback, and parseContactData turns each known key into one ContactsContract data
 * row (ContentValues) plus a display name. showChooseDialog then asks whether to create a new
 * contact or add to an existing one, storing the tapped index in witch; showContactDialog asks for
 * confirmation, and chooseCallback launches the system contacts editor with the rows as insert
 * extras. The callback is answered when the editor returns through onActivityResult, or earlier
 * when a dialog is cancelled or no editor exists; destroy closes any dialog still on screen.
 */
package com.huawei.fastapp.webapp.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AddressFormatter;
import com.huawei.fastapp.ActivityStarter;
import com.huawei.fastapp.DialogFactory;
import com.huawei.fastapp.FileUtils2;
import com.huawei.fastapp.api.dialog.ListItemAdapter;
import com.huawei.fastapp.R;
import com.huawei.fastapp.SystemUtils3;
import com.huawei.fastapp.core.FastSDKInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.annotations.JSMethod;
import com.huawei.quickapp.framework.QASDKEngine;
import com.huawei.quickapp.framework.bridge.JSCallback;
import com.huawei.quickapp.framework.common.Result;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * One request at a time flows through the instance fields below: the callback, the chosen option
 * and the pending name and rows.
 */
public class ContactModule extends QASDKEngine.DestroyableModule
{
    private static final String TAG = "ContactModule";
    /**
     * Keys read from the JS argument. Each is optional except firstName, whose key must be
     * present; hostNumber is stored as a work phone and workPhoneNumber as a work mobile.
     */
    private static final String HOST_NUMBER = "hostNumber";
    private static final String MOBILE_PHONE_NUMBER = "mobilePhoneNumber";
    private static final String WORK_PHONE_NUMBER = "workPhoneNumber";
    private static final String HOME_PHONE_NUMBER = "homePhoneNumber";
    private static final String WORK_FAX_NUMBER = "workFaxNumber";
    private static final String HOME_FAX_NUMBER = "homeFaxNumber";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String MIDDLE_NAME = "middleName";
    private static final String ADDRESS_STREET = "addressStreet";
    private static final String ADDRESS_CITY = "addressCity";
    private static final String ADDRESS_CODE = "addressPostalCode";
    private static final String ADDRESS_STATE = "addressState";
    private static final String ADDRESS_COUNTRY = "addressCountry";
    private static final String HOME_ADDRESS_STREET = "homeAddressStreet";
    private static final String HOME_ADDRESS_CITY = "homeAddressCity";
    private static final String HOME_ADDRESS_CODE = "homeAddressPostalCode";
    private static final String HOME_ADDRESS_STATE = "homeAddressState";
    private static final String HOME_ADDRESS_COUNTRY = "homeAddressCountry";
    private static final String WORK_ADDRESS_STREET = "workAddressStreet";
    private static final String WORK_ADDRESS_CITY = "workAddressCity";
    private static final String WORK_ADDRESS_CODE = "workAddressPostalCode";
    private static final String WORK_ADDRESS_STATE = "workAddressState";
    private static final String WORK_ADDRESS_COUNTRY = "workAddressCountry";
    private static final String ORGANIZATION = "organization";
    private static final String TITLE = "title";
    private static final String EMAIL = "email";
    private static final String URL = "url";
    private static final String REMARK = "remark";
    private static final String PHOTO_FILE_PATH = "photoFilePath";
    private static final String NICK_NAME = "nickName";
    private static final String WECHAT_NUMBER = "weChatNumber";

    /**
     * Request code passed with startActivityForResult and matched in onActivityResult; results
     * carrying any other code are ignored.
     */
    private static final int ADD_CONTACT_REQUEST = 1001;
    /**
     * Built once by showContactDialog and reused by later requests; its buttons read mContactName
     * and mContactList so they act on the latest data.
     */
    private AlertDialog mContactDialog;
    /**
     * Set by each addPhoneContact call and answered by whichever step ends the flow; a second call
     * before the first finishes replaces it.
     */
    private JSCallback callback = null;
    /**
     * The option list currently shown; its dismiss listener clears it, so destroy only dismisses a
     * list that is still open.
     */
    private Dialog activityDialog = null;
    /**
     * Pending request data, refreshed on every showContactDialog call so the cached dialog's OK
     * button uses current values.
     */
    private String mContactName;
    private ArrayList<ContentValues> mContactList;

    /**
     * Index of the tapped option in showChooseDialog: 0 means a new contact, any other value means
     * an existing one.
     */
    private int witch;

    /**
     * Without an object, or without the firstName key, it returns without invoking the callback,
     * so the caller gets no result. The key may hold an empty value; the name row is then still
     * added.
     */
    @JSMethod
    public void addPhoneContact(JSONObject obj, JSCallback callback) {
        this.callback = callback;
        if (obj == null) {
            return;
        }

        if (!obj.containsKey(FIRST_NAME)) {
            return;
        }

        parseContactData(obj);
    }

    /**
     * Dismisses both dialogs if showing so they do not outlive the module.
     */
    @Override
    public void destroy() {
        if (activityDialog != null && activityDialog.isShowing()) {
            activityDialog.dismiss();
        }
        if (mContactDialog != null && mContactDialog.isShowing()) {
            mContactDialog.dismiss();
        }
    }

    /**
     * Offers two choices in list order, index 0 "add new contact" and index 1 "use existing
     * contact", which is how chooseCallback reads witch. Text color follows night mode so the
     * items stay readable on a dark or light theme.
     */
    private void showChooseDialog(final Context context, final String name, final ArrayList<ContentValues> list) {
        List<String> items = new ArrayList<>();
        Resources resources = mQASDKInstance.getContext().getResources();
        items.add(resources.getString(R.string.add_new_contact));
        items.add(resources.getString(R.string.use_existing_contact));

        String textColor;
        if (SystemUtils3.isNightModeActive(mQASDKInstance.getContext()) == true) {
            textColor = "#ffffffff";
        } else {
            textColor = "#ff000000";
        }

        Dialog dialog = DialogFactory.createBuilder(context).setAdapter(new ListItemAdapter(mQASDKInstance.getContext(), items, textColor),
                new DialogInterface.OnClickListener() {
                    // Records the index before confirmation; the confirmation dialog's OK button
                    // reads it later.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        witch = which;
                        showContactDialog(context, name, list);
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Cancelling the list reports a failure so the JS side still gets an answer.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.invoke(Result.builder().fail("Not select option"));
                        }
                    }
                }).create();
        // Not cancelable on its own, but the next line lets a touch outside the list close it,
        // which fires the cancel listener above.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // If showing fails, the request ends here with a failure.
        try {
            dialog.show();
        } catch (Exception e) {
            new StringBuilder().append("create dialog failed").append(e.toString());
            callback.invoke(Result.builder().fail("create dialog failed"));
        }
        // Kept so destroy can dismiss it; the dismiss listener clears the reference once it
        // closes.
        activityDialog = dialog;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                activityDialog = null;
            }
        });
    }

    /**
     * Stores name and rows in fields first, because a cached dialog's OK listener was created on
     * an earlier call and must not use that call's captured arguments. The message text is
     * computed only when the dialog is first built.
     */
    private void showContactDialog(final Context context, final String name, final ArrayList<ContentValues> list) {
        mContactName = name;
        mContactList = list;
        if (mContactDialog == null) {
            AlertDialog.Builder builder = DialogFactory.createBuilder(context);
            String message = getContactTipMsg();
            builder.setMessage(message);
            builder.setNegativeButton(context.getString(R.string.permission_dialog_cancel),
                    new DialogInterface.OnClickListener() {
                        // Declining ends the request with code 201.
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            callback.invoke(Result.builder().fail("user denied and no permission!", 201));
                        }
                    });
            builder.setPositiveButton(context.getString(R.string.permission_dialog_ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reads fields rather than parameters, so it sees the data of the most
                            // recent request.
                            chooseCallback(witch, mContactName, mContactList);
                        }
                    });
            mContactDialog = builder.create();
        }
        // setCancelable(false) keeps the back key from closing it, so one of the two buttons must
        // be pressed.
        mContactDialog.show();
        mContactDialog.setCancelable(false);
    }

    /**
     * Builds the confirmation text with the quick app's package name inserted; when the instance
     * is not a FastSDKInstance the message is an empty string.
     */
    private String getContactTipMsg() {
        if (mQASDKInstance instanceof FastSDKInstance) {
            FastSDKInstance instance = (FastSDKInstance)mQASDKInstance;
            String pkgName = instance.getPackageInfo().getPackageName();
            Context context = instance.getContext();
            String message = context.getString(R.string.contact_dialog_tip, pkgName);
            return message;
        }

        return "";
    }

    /**
     * 0 starts the insert editor; any other index opens the insert-or-edit picker for an existing
     * contact.
     */
    private void chooseCallback(int witch, String name, ArrayList<ContentValues> list) {
        if (witch == 0) {
            addNewContact(list, name);
        } else {
            addExistContact(list, name);
        }
    }

    /**
     * ACTION_INSERT_OR_EDIT with the contact item type lets the user pick a contact to receive the
     * rows and name. The activity is resolved before launch, and if none matches the callback
     * fails instead of starting anything.
     */
    private void addExistContact(ArrayList<ContentValues> list, String name) {
        Context context = mQASDKInstance.getContext();
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, list);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            // Asks the contacts editor to close after saving, so control returns to
            // onActivityResult.
            intent.putExtra("finishActivityOnSaveCompleted", true);
            ActivityStarter.startActivityForResult(SystemUtils3.castTo(context, Activity.class, false), intent, ADD_CONTACT_REQUEST);
        } else {
            callback.invoke(Result.builder().fail("Contact activity not found."));
        }
    }

    /**
     * Opens the insert screen on the contacts URI with the rows and name prefilled. Unlike
     * addExistContact it launches directly and turns ActivityNotFoundException into a failure.
     */
    private void addNewContact(ArrayList<ContentValues> list, String name) {
        Context context = mQASDKInstance.getContext();
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION, ContactsContract.Contacts.CONTENT_URI);
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, list);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra("finishActivityOnSaveCompleted", true);
        try {
            ActivityStarter.startActivityForResult(SystemUtils3.castTo(context, Activity.class, false), intent, ADD_CONTACT_REQUEST);
        } catch (ActivityNotFoundException e) {
            callback.invoke(Result.builder().fail("Contact activity not found."));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_CONTACT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                callback.invoke(Result.builder().success());
            } else {
                callback.invoke(Result.builder().fail("Add contact failed"));
            }
        } else {
            new StringBuilder().append("onActivityResult:Receive invalid requestCode:").append(requestCode);
        }
    }

    /**
     * Each helper appends at most one row per kind it handles (phones can add up to six) and skips
     * empty values. The name row is always added, last, and its display text becomes the NAME
     * extra.
     */
    private void parseContactData(final JSONObject data) {
        ArrayList<ContentValues> list = new ArrayList<>();
        parsePhotoPath(data, list);
        parseRemark(data, list);
        parseNickName(data, list);
        parseWeChatNum(data, list);
        parsePhoneNumber(data, list);
        parseEmail(data, list);
        parseCompany(data, list);
        parseStructAddress(data, list);
        parseHomeAddress(data, list);
        parseWorkAddress(data, list);
        parseUrl(data, list);
        String name = parseStructNames(data, list);
        // Nothing reaches the contacts app until the user picks an option and confirms.
        showChooseDialog(mQASDKInstance.getContext(), name, list);
    }

    /**
     * Both fields share one Organization row; size > 1 means the company or the title was set,
     * since MIMETYPE alone gives size 1.
     */
    private void parseCompany(JSONObject data, ArrayList<ContentValues> list) {
        String org = data.getString(ORGANIZATION);
        String title = data.getString(TITLE);
        ContentValues orgValues = new ContentValues();
        orgValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        if (!TextUtils.isEmpty(org)) {
            orgValues.put(ContactsContract.CommonDataKinds.Organization.COMPANY, org);
        }

        if (!TextUtils.isEmpty(title)) {
            orgValues.put(ContactsContract.CommonDataKinds.Organization.TITLE, title);
        }
        if (orgValues.size() > 1) {
            list.add(orgValues);
        }
    }

    /**
     * TextUtils.isEmpty treats a missing key (null) and "" alike, so either adds no row.
     */
    private void parseEmail(JSONObject data, ArrayList<ContentValues> list) {
        String email = data.getString(EMAIL);
        if (!TextUtils.isEmpty(email)) {
            ContentValues emailValues = new ContentValues();
            emailValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            emailValues.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email);
            list.add(emailValues);
        }
    }

    /**
     * Each non-empty number becomes its own Phone row with a fixed type: mobile, hostNumber as
     * work, workPhoneNumber as work mobile, work fax, home fax and home. With all six keys set,
     * six rows are added in that order.
     */
    private void parsePhoneNumber(JSONObject data, ArrayList<ContentValues> list) {
        String mobile = data.getString(MOBILE_PHONE_NUMBER);
        String workPhone = data.getString(HOST_NUMBER);
        String workNum = data.getString(WORK_PHONE_NUMBER);
        String workFaxNum = data.getString(WORK_FAX_NUMBER);
        String homeFaxNum = data.getString(HOME_FAX_NUMBER);

        if (!TextUtils.isEmpty(mobile)) {
            ContentValues phoneValues = new ContentValues();
            phoneValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile);
            list.add(phoneValues);
        }

        if (!TextUtils.isEmpty(workPhone)) {
            ContentValues phoneValues = new ContentValues();
            phoneValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workPhone);
            list.add(phoneValues);
        }

        if (!TextUtils.isEmpty(workNum)) {
            ContentValues phoneValues = new ContentValues();
            phoneValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workNum);
            list.add(phoneValues);
        }

        if (!TextUtils.isEmpty(workFaxNum)) {
            ContentValues phoneValues = new ContentValues();
            phoneValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, workFaxNum);
            list.add(phoneValues);
        }

        if (!TextUtils.isEmpty(homeFaxNum)) {
            ContentValues phoneValues = new ContentValues();
            phoneValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, homeFaxNum);
            list.add(phoneValues);
        }

        String homeNum = data.getString(HOME_PHONE_NUMBER);
        if (!TextUtils.isEmpty(homeNum)) {
            ContentValues phoneValues = new ContentValues();
            phoneValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
            phoneValues.put(ContactsContract.CommonDataKinds.Phone.NUMBER, homeNum);
            list.add(phoneValues);
        }
    }

    /**
     * Builds a TYPE_OTHER postal row and a formatted address that joins the parts with spaces in
     * country, state, city, street, postcode order. Example: country "CN", city "X", postcode "1"
     * gives "CN X 1"; without a country the text starts with a space, so state "S" alone gives "
     * S".
     */
    private void parseStructAddress(JSONObject data, ArrayList<ContentValues> list) {
        String countryCode = data.getString(ADDRESS_COUNTRY);
        String state = data.getString(ADDRESS_STATE);

        ContentValues addressValues = new ContentValues();
        addressValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        addressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER);
        String result = "";
        if (!TextUtils.isEmpty(countryCode)) {
            addressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, countryCode);
            result += countryCode;
        }

        if (!TextUtils.isEmpty(state)) {
            addressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state);
            result = result + " " + state;
        }

        String city = data.getString(ADDRESS_CITY);
        if (!TextUtils.isEmpty(city)) {
            addressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
            result = result + " " + city;
        }

        String street = data.getString(ADDRESS_STREET);
        if (!TextUtils.isEmpty(street)) {
            addressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street);
            result = result + " " + street;
        }

        String postCode = data.getString(ADDRESS_CODE);
        if (!TextUtils.isEmpty(postCode)) {
            addressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode);
            result = result + " " + postCode;
        }

        if (!TextUtils.isEmpty(result)) {
            addressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, result);
        }
        // MIMETYPE and TYPE are always present, so more than two entries means at least one
        // address field was given.
        if (addressValues.size() > 2) {
            list.add(addressValues);
        }
    }

    /**
     * Same steps as parseStructAddress, using the home keys and TYPE_HOME.
     */
    private void parseHomeAddress(JSONObject data, ArrayList<ContentValues> list) {
        String countryCode = data.getString(HOME_ADDRESS_COUNTRY);
        ContentValues homeAddressValues = new ContentValues();
        homeAddressValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        homeAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME);
        String result = "";
        if (!TextUtils.isEmpty(countryCode)) {
            homeAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, countryCode);
            result += countryCode;
        }

        String state = data.getString(HOME_ADDRESS_STATE);
        if (!TextUtils.isEmpty(state)) {
            homeAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state);
            result = result + " " + state;
        }

        String city = data.getString(HOME_ADDRESS_CITY);
        if (!TextUtils.isEmpty(city)) {
            homeAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
            result = result + " " + city;
        }

        String street = data.getString(HOME_ADDRESS_STREET);
        if (!TextUtils.isEmpty(street)) {
            homeAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street);
            result = result + " " + street;
        }

        String postCode = data.getString(HOME_ADDRESS_CODE);
        if (!TextUtils.isEmpty(postCode)) {
            homeAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode);
            result = result + " " + postCode;
        }

        if (!TextUtils.isEmpty(result)) {
            homeAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, result);
        }
        Log.e(TAG, "parseStructAddress: " + homeAddressValues.size());
        if (homeAddressValues.size() > 2) {
            list.add(homeAddressValues);
        }
    }

    /**
     * Work variant with TYPE_WORK; unlike the other two, the formatted text comes from
     * AddressFormatter.format over the same five values and is set only when that result is
     * non-empty.
     */
    private void parseWorkAddress(JSONObject data, ArrayList<ContentValues> list) {
        ContentValues workAddressValues = new ContentValues();
        workAddressValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        workAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);

        String countryCode = data.getString(WORK_ADDRESS_COUNTRY);
        if (!TextUtils.isEmpty(countryCode)) {
            workAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY, countryCode);
        }

        String state = data.getString(WORK_ADDRESS_STATE);
        if (!TextUtils.isEmpty(state)) {
            workAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.REGION, state);
        }

        String city = data.getString(WORK_ADDRESS_CITY);
        if (!TextUtils.isEmpty(city)) {
            workAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.CITY, city);
        }

        String street = data.getString(WORK_ADDRESS_STREET);
        if (!TextUtils.isEmpty(street)) {
            workAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.STREET, street);
        }

        String postCode = data.getString(WORK_ADDRESS_CODE);
        if (!TextUtils.isEmpty(postCode)) {
            workAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE, postCode);
        }

        String address = AddressFormatter.format(countryCode, state, city, street, postCode);
        if (!TextUtils.isEmpty(address)) {
            workAddressValues.put(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, address);
        }
        Log.e(TAG, "parseStructAddress: " + workAddressValues.size());
        // Same threshold: the row is kept only if a field beyond MIMETYPE and TYPE was added.
        if (workAddressValues.size() > 2) {
            list.add(workAddressValues);
        }
    }

    /**
     * Display name joins last, middle and first name with spaces, skipping empty parts: last "Lee"
     * and first "Ann" give "Lee Ann"; first "Ann" alone gives "Ann". The name row is added even
     * when all three are empty, and the return value is then "".
     */
    private String parseStructNames(JSONObject data, ArrayList<ContentValues> list) {
        String firstName = data.getString(FIRST_NAME);
        String lastName = data.getString(LAST_NAME);
        String midName = data.getString(MIDDLE_NAME);
        ContentValues nameValues = new ContentValues();
        String showName = "";
        nameValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        if (!TextUtils.isEmpty(lastName)) {
            nameValues.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
            showName = lastName;
        }

        if (!TextUtils.isEmpty(midName)) {
            nameValues.put(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, midName);
            showName = TextUtils.isEmpty(showName) ? midName : showName + " " + midName;
        }

        if (!TextUtils.isEmpty(firstName)) {
            nameValues.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
            showName = TextUtils.isEmpty(showName) ? firstName : showName + " " + firstName;
        }
        list.add(nameValues);
        return showName;
    }

    /**
     * One Website row when the url value is non-empty.
     */
    private void parseUrl(JSONObject data, ArrayList<ContentValues> list) {
        String url = data.getString(URL);
        if (!TextUtils.isEmpty(url)) {
            ContentValues urlValues = new ContentValues();
            urlValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            urlValues.put(ContactsContract.CommonDataKinds.Website.URL, url);
            list.add(urlValues);
        }
    }

    /**
     * Stored as a Note row.
     */
    private void parseRemark(JSONObject data, ArrayList<ContentValues> list) {
        String remark = data.getString(REMARK);
        if (!TextUtils.isEmpty(remark)) {
            ContentValues noteValues = new ContentValues();
            noteValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            noteValues.put(ContactsContract.CommonDataKinds.Note.NOTE, remark);
            list.add(noteValues);
        }
    }

    /**
     * Stored as a Nickname row.
     */
    private void parseNickName(JSONObject data, ArrayList<ContentValues> list) {
        String nickName = data.getString(NICK_NAME);
        if (!TextUtils.isEmpty(nickName)) {
            ContentValues nickNameValues = new ContentValues();
            nickNameValues.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE);
            nickNameValues.put(ContactsContract.CommonDataKinds.Nickname.NAME, nickName);
            list.add(nickNameValues);
        }
    }

    /**
     * Stored as an instant-messaging row with a custom protocol labelled "WeChat" and the number
     * as its data.
     */
    private void parseWeChatNum(JSONObject data, ArrayList<ContentValues> list) {
        String weChat = data.getString(WECHAT_NUMBER);
        if (!TextUtils.isEmpty(weChat)) {
            ContentValues weChatValues = new ContentValues();
            weChatValues.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/im");
            weChatValues.put(ContactsContract.CommonDataKinds.Im.PROTOCOL, ContactsContract.CommonDataKinds.Im.PROTOCOL_CUSTOM);
            weChatValues.put(ContactsContract.CommonDataKinds.Im.CUSTOM_PROTOCOL, "WeChat");
            weChatValues.put(ContactsContract.CommonDataKinds.Im.DATA, weChat);
            list.add(weChatValues);
        }
    }

    /**
     * Returns a file path only for internal URIs that FileUtils2 can resolve; empty input returns
     * null quietly, while any other source is logged to the IDE and also yields null.
     */
    private String getPhotoPath(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        if (FileUtils2.isInternalUri(src)) {
            String realPath = FileUtils2.resolveUri(mQASDKInstance, src);
            if (realPath != null) {
                new StringBuilder().append("real path is :").append(realPath);
                return realPath;
            }
        }

        FastLogUtils.print2Ide(6, "Set src error, cannot get resource! Src : " + src);
        return null;
    }

    /**
     * The photo row is optional: a missing path or file returns without a row, and any exception
     * or OutOfMemoryError while decoding is swallowed so the rest of the contact is still added.
     */
    private void parsePhotoPath(JSONObject data, ArrayList<ContentValues> list) {
        String imgUrl = data.getString(PHOTO_FILE_PATH);
        String path = getPhotoPath(imgUrl);
        if (path == null) {
            return;
        }

        try {
            if (!new File(path).exists()) {
                return;
            }
            // First pass reads only the image bounds, without allocating pixels, to pick a sample
            // size.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            // Sample size is the shorter side divided by 100, truncated: a 450x800 image gives
            // 450/100 = 4.5, so 4. A shorter side of 100 or less keeps the default 2. Dividing an
            // int by 100 always terminates, so BigDecimal.divide returns an exact quotient here.
            int size = Math.min(opts.outHeight, opts.outWidth);
            int scale = 2;
            if (size > 100) {
                BigDecimal b0 = new BigDecimal(size);
                BigDecimal b1 = new BigDecimal(100.0);
                scale = (int) b0.divide(b1).floatValue();
            }
            // Second pass decodes the pixels at the reduced size.
            opts.inJustDecodeBounds = false;
            opts.inSampleSize = scale;
            Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // Re-encodes the sampled bitmap as PNG bytes for the Photo row.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            byte[] bytes = output.toByteArray();
            Log.e(TAG, "parsePhotoPath: length:" + bytes.length);
            // Empty output adds no row.
            if (bytes.length == 0) {
                return;
            }
            ContentValues photoValue = new ContentValues();
            photoValue.put(ContactsContract.Data.MIMETYPE, "vnd.android.cursor.item/photo");
            photoValue.put(ContactsContract.CommonDataKinds.Photo.PHOTO, bytes);
            list.add(photoValue);
        } catch (Exception e) {
            //To avoid occur exception.
        } catch (OutOfMemoryError e) {
            //touch exception for big image.
        }
    }
}
