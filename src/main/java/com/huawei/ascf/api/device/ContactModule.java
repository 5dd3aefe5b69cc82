/*
 * Exposes two script-callable contact operations. addPhoneContact shows a two-item dialog, and the
 * tapped index chooses between a new-contact intent and an insert-or-edit intent. addContact then
 * fills that intent with the name and notes as extras and with a list of ContentValues data rows
 * (photo, phones, website, addresses, email, organization), and launches the contacts app.
 * chooseContact opens the phone-number picker through wrapStartActivityForResult. onActivityResult
 * reads the picked row's display name and number back into a JSON result for the same callback.
 */
package com.huawei.ascf.api.device;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.text.TextUtils;

import com.huawei.ascf.annotations.JSMethod;
import com.huawei.ascf.annotations.Module;
import com.huawei.ascf.annotations.Param;
import com.huawei.ascf.api.ApiError;
import com.huawei.ascf.api.AscfException;
import com.huawei.ascf.api.BaseModule;
import com.huawei.ascf.api.ICallback;
import com.huawei.ascf.api.prompt.dialog.DialogEntity;
import com.huawei.ascf.api.prompt.dialog.DialogUtil;
import com.huawei.ascf.common.constant.ErrorCode;
import com.huawei.ascf.common.proguard.KeepNotProguard;
import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.ActivityUtil;
import com.huawei.ascf.common.utils.UIUtil;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人相关模块
 *
 */
@Module(name = "system.contact")
public class ContactModule extends BaseModule {

    private static final String TAG = "ContactModule";

    /**
     * contact module
     *
     * @param bundleName bundle name
     */
    public ContactModule(String bundleName) {
        super(bundleName);
    }

    /**
     * add phone contact
     *
     * @param param addPhoneContactParam need to add
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void addPhoneContact(AddPhoneContactParam param, ICallback callback) {
        // 需要弹窗显示新增联系人的方式，有新建联系人和更新联系人
        List<String> titles = new ArrayList<>();
        // The two dialog rows come from string resources, and their order matters: tap index 0
        // selects the new-contact form and any other index selects insert-or-edit.
        Context context = mAppInstance.getContext();
        titles.add(context.getString(1897005446));
        titles.add(context.getString(1897005445));

        DialogEntity entity = new DialogEntity();
        entity.setItems(titles);

        entity.setCallback(new ICallback() {
            @Override
            public void onSuccess(JSONObject dialogResult) {
                if (dialogResult != null) {
                    // Index 0 passes false, which gives the new-contact intent, and index 1 passes
                    // true, which gives insert-or-edit. optInt yields 0 when the key is missing,
                    // so a result without tapIndex also takes the new-contact path. A null result
                    // does nothing.
                    addContact(param, callback, dialogResult.optInt("tapIndex") != 0);
                }
            }

            @Override
            public void startActivityForResult(Intent intent, int request) {
            }

            @Override
            public void onCancel() {
            }

            // Dialog errors are forwarded unchanged to the caller's callback.
            @Override
            public void onFail(ApiError error) {
                callback.onFail(error);
            }
        });

        entity.setItemColor(UIUtil.isDarkMode() ? "#ffffff" : "#000000");
        entity.setCustomTitle("");
        DialogUtil.showDialogAsync(mAppInstance.getContext(), entity, true, true);

    }

    /**
     * Launches the prepared intent only if some installed app can handle it, and otherwise reports
     * ADD_PHONE_CONTACT_ERROR. Success is reported right after the launch, so the callback cannot
     * tell whether the user actually saved the contact.
     */
    private void startContactActivity(Intent intent, ICallback callback) {
        if (intent.resolveActivity(mAppInstance.getContext().getPackageManager()) != null) {
            // 在非activity上下文使用startActivity()需要设置标志
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityUtil.startActivity(mAppInstance.getContext(), intent);
            callback.onSuccess(null);
        } else {
            callback.onFail(
                ErrorCode.ADD_PHONE_CONTACT_ERROR.createApiError("contact app not found"));
        }
    }

    /**
     * choose contact info
     *
     * @param callback callback
     */
    @JSMethod(uiThread = false)
    public void chooseContact(ICallback callback) {
        // ACTION_PICK with the phone content type shows contact entries that carry a phone number,
        // and the returned URI names one phone data row. The result arrives later in
        // onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        wrapStartActivityForResult(intent, this, callback);
    }

    @Override
    public void onActivityResult(int requestCode, Intent data, ICallback callback) {
        super.onActivityResult(requestCode, data, callback);
        // Anything other than a matching code with non-null data is reported as no selection.
        if (requestCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            if (uri == null) {
                callback.onFail(ErrorCode.CHOOSE_CONTACT_ERROR
                    .createApiError("no select contact or unknow error"));
                AscfTrace.e(TAG, "no select contact or unknow error");
                return;
            }
            Cursor cursor = null;
            try {
                // Only the two columns needed for the JSON result are requested.
                String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
                // 根据Uri查询相应的ContentProvider，cursor返回查询结果
                ContentResolver resolver = mAppInstance.getActivity().getContentResolver();
                // The query runs through the host activity's content resolver. Any exception here
                // is reported as an unknown error, and no cursor is read.
                cursor = resolver.query(uri, projection, null, null, null);
            } catch (Exception e) {
                callback.onFail(ErrorCode.CHOOSE_CONTACT_ERROR.createApiError("unknow error"));
                AscfTrace.e(TAG, e.getCause());
                return;
            }
            JSONObject contact = new JSONObject();
            if (cursor == null) {
                callback.onFail(ErrorCode.CHOOSE_CONTACT_ERROR.createApiError("unknow error"));
                return;
            }
            // Only the first row is used. A column absent from the cursor yields an empty string
            // instead of a failure.
            if (cursor.moveToFirst()) {
                int nameColumn = cursor.getColumnIndex(Phone.DISPLAY_NAME);
                int phoneColumn = cursor.getColumnIndex(Phone.NUMBER);

                String name = nameColumn != -1 ? cursor.getString(nameColumn) : "";
                String phone = phoneColumn != -1 ? cursor.getString(phoneColumn) : "";
                try {
                    contact.put("displayName", name);
                    contact.put("phoneNumber", phone);
                    callback.onSuccess(contact);
                } catch (JSONException e) {
                    callback.onFail(ErrorCode.CHOOSE_CONTACT_ERROR.createApiError("build json error"));
                    AscfTrace.e(TAG, e.getCause());
                }
            } else {
                callback.onFail(ErrorCode.CHOOSE_CONTACT_ERROR.createApiError("contact data not found"));
            }
            // The cursor is closed after both the found and the not-found branch.
            cursor.close();
        } else {
            callback.onFail(ErrorCode.CHOOSE_CONTACT_ERROR.createApiError("no select contact"));
            AscfTrace.e(TAG, "no select contact");
        }
    }

    /**
     * 解析头像的本地地址
     *
     * @param src 头像的行程地址
     * @return 实际路经
     */
    private String getPhotoPath(String src) {
        // Null or empty src means no photo. Only paths accepted by SandboxFileHelper's pattern are
        // turned into a local file path. Anything else is logged and treated as no photo, so the
        // contact is still created without an avatar.
        if (TextUtils.isEmpty(src)) {
            return null;
        } else if (SandboxFileHelper.matchesAllowedPattern(src)) {
            return SandboxFileHelper.toLocalPath(src);
        } else {
            AscfTrace.e("ContactModule", "Set src error, cannot get resource!");
            return null;
        }
    }

    /**
     * Builds one StructuredPostal row of the given type. DATA1 holds the non-empty parts joined by
     * two spaces in the order country, region, city, street, postcode. For example, country "A",
     * city "B" and postcode "123" give "A  B  123".
     */
    private void putAddress(ArrayList<ContentValues> contacts, int type, String street, String city,
        String state, String postalCode, String country) {
        StringJoiner address = new StringJoiner("  ");
        ContentValues contactAddr = new ContentValues();
        contactAddr.put(ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        contactAddr.put(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, type);
        if (!TextUtils.isEmpty(country)) {
            contactAddr.put(StructuredPostal.COUNTRY, country);
            address.add(country);
        }
        if (!TextUtils.isEmpty(state)) {
            contactAddr.put(StructuredPostal.REGION, state);
            address.add(state);
        }
        if (!TextUtils.isEmpty(city)) {
            contactAddr.put(StructuredPostal.CITY, city);
            address.add(city);
        }
        if (!TextUtils.isEmpty(street)) {
            contactAddr.put(StructuredPostal.STREET, street);
            address.add(street);
        }
        if (!TextUtils.isEmpty(postalCode)) {
            contactAddr.put(StructuredPostal.POSTCODE, postalCode);
            address.add(postalCode);
        }
        if (!TextUtils.isEmpty(address.toString())) {
            contactAddr.put(ContactsContract.Data.DATA1, address.toString());
        }
        // MIMETYPE and TYPE are always present, so a size above 2 means at least one real address
        // field was set. An all-empty address adds no row.
        if (contactAddr.size() > 2) {
            contacts.add(contactAddr);
        }
    }

    /**
     * Adds a primary Photo row from photoFilePath, downsampled and encoded as JPEG. Every failure
     * path (no usable path, a missing file, an undecodable image, AscfException or
     * OutOfMemoryError) only logs and returns, leaving the other rows unaffected.
     */
    private void putAvatar(AddPhoneContactParam addPhoneContactParam,
        ArrayList<ContentValues> contacts) {
        String src = getPhotoPath(addPhoneContactParam.photoFilePath);
        if (src == null) {
            return;
        }
        try {
            File file = new File(src);
            if (!file.exists()) {
                AscfTrace.e(TAG, "input file is not exist, continue to put other extra");
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode pass only fills outWidth and outHeight in options, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(src, options);
            // The sample size comes from the shorter side. A 450x800 image gives 450/100 = 4.5,
            // which the cast truncates to 4, so about 112x200 pixels are decoded. A shorter side
            // of 100 or less uses 2.
            int width = Math.min(options.outHeight, options.outWidth);
            int sampleSize =
                width > 100 ? (int) new BigDecimal(width).divide(new BigDecimal(100)).floatValue()
                    : 2;

            // 设置参数
            options.inJustDecodeBounds = false;
            // 设置采样率
            options.inSampleSize = sampleSize;
            Bitmap bm = BitmapFactory.decodeFile(src, options);
            if (bm == null) {
                AscfTrace.e(TAG, "decode photo failed, continue to put other extras");
                return;
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The downsampled bitmap is encoded at maximum JPEG quality, and the resulting bytes
            // become the photo data.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] photoData = baos.toByteArray();
            AscfTrace.i(TAG, "parsePhotoPath: length:" + photoData.length);
            if (photoData.length != 0) {
                ContentValues values = new ContentValues();
                values.put(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, photoData);
                values.put(Photo.IS_PRIMARY, 1);
                contacts.add(values);
            }
            // The bitmap is recycled once its bytes have been copied out.
            bm.recycle();
        } catch (AscfException | OutOfMemoryError e) {
            AscfTrace.e(TAG, "no permission for this file or unknown error, continue to put other extras");
        }

    }

    /**
     * Adds a Phone row with the given type only for a non-empty number, so each absent number adds
     * nothing.
     */
    private void putPhoneNumber(ArrayList<ContentValues> contacts, int type, String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            ContentValues contactsContract = new ContentValues();
            contactsContract.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            contactsContract.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneNum);
            contactsContract.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
            contacts.add(contactsContract);
        }
    }

    /**
     * Puts the name and optional notes on the intent as extras rather than as data rows. It
     * returns true when it has already reported failure because firstName is null or empty, which
     * tells addContact to stop. False means continue.
     */
    private Boolean putBaseInfo(Intent intent, AddPhoneContactParam addPhoneContactParam,
        ICallback callback) {
        if (!TextUtils.isEmpty(addPhoneContactParam.firstName)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, addPhoneContactParam.firstName);
        } else {
            callback.onFail(
                ErrorCode.ADD_PHONE_CONTACT_ERROR.createApiError("firstName is required"));
            return true;
        }
        if (!TextUtils.isEmpty(addPhoneContactParam.remark)) {
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, addPhoneContactParam.remark);
        }
        return false;
    }

    /**
     * Appends rows in a fixed order: six phone types, website, then home, work and other
     * addresses, then email and organization. Each field is skipped when empty, so an all-default
     * param adds no rows here.
     */
    private void putListInfo(AddPhoneContactParam addPhoneContactParam,
        ArrayList<ContentValues> contacts) {
        putPhoneNumber(contacts, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE,
            addPhoneContactParam.mobilePhoneNumber);
        putPhoneNumber(contacts, Phone.TYPE_WORK, addPhoneContactParam.workPhoneNumber);
        putPhoneNumber(contacts, Phone.TYPE_HOME, addPhoneContactParam.homePhoneNumber);
        putPhoneNumber(contacts, Phone.TYPE_OTHER, addPhoneContactParam.hostNumber);
        putPhoneNumber(contacts, Phone.TYPE_FAX_WORK, addPhoneContactParam.workFaxNumber);
        putPhoneNumber(contacts, Phone.TYPE_FAX_HOME, addPhoneContactParam.homeFaxNumber);

        if (!TextUtils.isEmpty(addPhoneContactParam.url)) {
            ContentValues contactsContract = new ContentValues();
            contactsContract.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE);
            contactsContract.put(ContactsContract.CommonDataKinds.Website.URL,
                addPhoneContactParam.url);
            contactsContract.put(ContactsContract.CommonDataKinds.Website.TYPE, 1);
            contacts.add(contactsContract);
        }

        // 家庭地址
        putAddress(contacts, StructuredPostal.TYPE_HOME,
            addPhoneContactParam.homeAddressStreet, addPhoneContactParam.homeAddressCity,
            addPhoneContactParam.homeAddressState, addPhoneContactParam.homeAddressPostalCode,
            addPhoneContactParam.homeAddressCountry);

        // 工作地址
        putAddress(contacts, StructuredPostal.TYPE_WORK,
            addPhoneContactParam.workAddressStreet, addPhoneContactParam.workAddressCity,
            addPhoneContactParam.workAddressState, addPhoneContactParam.workAddressPostalCode,
            addPhoneContactParam.workAddressCountry);

        // 联系人地址
        putAddress(contacts, StructuredPostal.TYPE_OTHER,
            addPhoneContactParam.addressStreet, addPhoneContactParam.addressCity,
            addPhoneContactParam.addressState, addPhoneContactParam.addressPostalCode,
            addPhoneContactParam.addressCountry);

        if (!TextUtils.isEmpty(addPhoneContactParam.email)) {
            ContentValues contactsContract = new ContentValues();
            contactsContract.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
            contactsContract
                .put(ContactsContract.CommonDataKinds.Email.DATA1, addPhoneContactParam.email);
            contactsContract.put(ContactsContract.CommonDataKinds.Email.TYPE, 1);
            contacts.add(contactsContract);
        }

        if (!TextUtils.isEmpty(addPhoneContactParam.organization)) {
            ContentValues contactsContract = new ContentValues();
            contactsContract.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            contactsContract.put(ContactsContract.CommonDataKinds.Organization.DATA,
                addPhoneContactParam.organization);
            // A job title is stored only together with a non-empty organization. A title given
            // alone is dropped.
            if (!TextUtils.isEmpty(addPhoneContactParam.title)) {
                contactsContract.put(ContactsContract.CommonDataKinds.Organization.TITLE,
                    addPhoneContactParam.title);
            }
            contactsContract.put(ContactsContract.CommonDataKinds.Organization.TYPE, 1);
            contacts.add(contactsContract);
        }
    }

    /**
     * Builds and launches the contact intent. True selects ACTION_INSERT_OR_EDIT on the
     * single-contact item type, which lets the contacts app offer existing contacts, and false
     * opens a new-contact form. The name check runs first, so an invalid param launches nothing.
     * The avatar row is added before the list rows.
     */
    public void addContact(AddPhoneContactParam addPhoneContactParam, ICallback callback,
        Boolean isInsertOrEdit) {
        Intent intent;
        String type;
        if (isInsertOrEdit) {
            intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            type = ContactsContract.Contacts.CONTENT_ITEM_TYPE;
        } else {
            intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            type = ContactsContract.Contacts.CONTENT_TYPE;
        }

        intent.setType(type);
        if (putBaseInfo(intent, addPhoneContactParam, callback)) {
            return;
        }
        ArrayList<ContentValues> contacts = new ArrayList<>();
        putAvatar(addPhoneContactParam, contacts);

        putListInfo(addPhoneContactParam, contacts);

        // All collected rows travel in Insert.DATA. An empty list is still attached when only a
        // name and notes were given.
        intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, contacts);
        startContactActivity(intent, callback);
    }

    /**
     * parameter for add phone contact
     */
    @KeepNotProguard
    public static class AddPhoneContactParam {
        /**
         * This is the only required field and the only one without a default. addContact also
         * rejects it when it is null or empty.
         */
        @Param(required = true)
        String firstName;
        /**
         * Optional fields default to empty strings, which every put helper treats as absent, so
         * omitted values add no rows or extras. photoFilePath must also match the sandbox path
         * pattern.
         */
        @Param(required = false)
        String photoFilePath = "";
        @Param(required = false)
        String remark = "";
        @Param(required = false)
        String mobilePhoneNumber = "";
        @Param(required = false)
        String addressCountry = "";
        @Param(required = false)
        String addressState = "";
        @Param(required = false)
        String addressCity = "";
        @Param(required = false)
        String addressStreet = "";
        @Param(required = false)
        String addressPostalCode = "";
        @Param(required = false)
        String organization = "";
        @Param(required = false)
        String title = "";
        @Param(required = false)
        String workFaxNumber = "";
        @Param(required = false)
        String workPhoneNumber = "";
        @Param(required = false)
        String hostNumber = "";
        @Param(required = false)
        String email = "";
        @Param(required = false)
        String url = "";
        @Param(required = false)
        String workAddressCountry = "";
        @Param(required = false)
        String workAddressState = "";
        @Param(required = false)
        String workAddressCity = "";
        @Param(required = false)
        String workAddressStreet = "";
        @Param(required = false)
        String workAddressPostalCode = "";
        @Param(required = false)
        String homeFaxNumber = "";
        @Param(required = false)
        String homePhoneNumber = "";
        @Param(required = false)
        String homeAddressCountry = "";
        @Param(required = false)
        String homeAddressState = "";
        @Param(required = false)
        String homeAddressCity = "";
        @Param(required = false)
        String homeAddressStreet = "";
        @Param(required = false)
        String homeAddressPostalCode = "";
    }
}
