/*
 * Drives an applet end to end under Robolectric. Each test opens the applet's home screen from the
 * intent its launcher fires, lays a web-view page over it, and calls the page's JavaScript bridge
 * by reflection, the way page script would. An asynchronous call is answered by a script evaluated
 * on the web view, which answer() parses back into JSON; a synchronous call returns its JSON
 * directly. The tests cover extension APIs and their white list, the contacts plugin, adding
 * contacts and calendar events, the location permission, background audio and storage limits.
 * Every opened screen is kept, so tearDown can destroy it and reset the SDK's static state.
 */
package com.syvonix.lib.applet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.ChooseLocationHelper;
import com.huawei.fastapp.FinClipHelper;
import com.huawei.fastapp.api.module.location.LocationActivity;
import com.huawei.finclip.util.PermissionRequestActivity;
import com.syvonix.lib.applet.api.media.backgroundaudio.BackgroundAudioService;
import com.syvonix.lib.applet.client.FinAppClient;
import com.syvonix.lib.applet.client.FinAppProcessClient;
import com.syvonix.lib.applet.interfaces.IApi;
import com.syvonix.lib.applet.interfaces.ICallback;
import com.syvonix.lib.applet.main.FinAppHomeActivity;
import com.syvonix.lib.applet.R;
import com.syvonix.lib.applet.main.host.AppHost;
import com.syvonix.lib.applet.modules.applet_scope.AppletScopeManager;
import com.syvonix.lib.applet.modules.webview.ApiManager;
import com.syvonix.lib.applet.page.view.webview.FinHTMLWebLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * An applet calls APIs from a page's web-view component (FinChatJSCore.webInvoke): the call goes through its host's
 * AppletApisManager to the host app's extension API (CustomApi) or to an SDK plugin (ContactPlugin), and the answer
 * comes back to the page's callback; a name that nothing serves fails.
 */
@RunWith(RobolectricTestRunner.class)
// the applet tests share a sandbox of their own: an engine that another test starts leaves its adapters behind
@Config(shadows = ShadowMMKV.class, instrumentedPackages = "sandbox.applettests")
public class AppletApiCallTest {
    /**
     * Holds the screen opened most recently. Each open replaces it, so after a second open the
     * test talks to the new screen.
     */
    private FinAppHomeActivity activity;
    /**
     * Holds the shadow of the current page's web view. Only its last evaluated script is read, so
     * answer() sees only the newest asynchronous result.
     */
    private ShadowWebView page;
    /**
     * Holds the object registered as FinChatJSCore. Its methods are looked up by name through
     * reflection, because its type is not referenced here.
     */
    private Object bridge;
    /**
     * Holds every screen opened in the current test, in opening order; screens.get(0) is the one
     * opened in setUp.
     */
    private final List<ActivityController<? extends FinAppHomeActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The host's extension APIs are registered before the first open, so hwGetProvider and the
        // other extension APIs are known when the applet starts.
        FinClipHelper.getInstance().registerExtensionApis();
        open(null);
    }

    /** The applets' screens leave the process pool and the SDK's applet registry; the scopes and the init state are reset. */
    @After
    public void tearDown() {
        // Takes each screen through pause, stop and destroy, in the order it was opened.
        for (ActivityController<? extends FinAppHomeActivity> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Clears the scopes granted to "demo" (calendar, location), so an allow given in one test
        // does not carry into the next.
        FinClipHelper.getInstance().clearScopeList(RuntimeEnvironment.getApplication(), "demo");
        // Drops the white list that a local-applet open stored for "demo".
        FinAppClient.INSTANCE.getExtensionApiManager().setLocalAppletApiWhiteList("demo", null);
        // the location check keeps the LocationManager of the context it first saw
        ChooseLocationHelper.locationManager = null;
        // Undoes the init flag that open forces to true.
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", false);
    }

    private void open(ArrayList<String> extensionWhiteList) throws Exception {
        open("demo", extensionWhiteList);
    }

    /** Opens the applet as its launcher does (as a local applet with the host's extension white list, when given). */
    private void open(String appId, ArrayList<String> extensionWhiteList) throws Exception {
        // initSdk runs on every open, and the init flag is then forced on, because the key check
        // does not pass in tests.
        Application app = RuntimeEnvironment.getApplication();
        FinClipHelper.getInstance().initSdk(app, false);
        // tests begin behind the SDK key check: the state that a passing init leaves
        ReflectionHelpers.setStaticField(FinAppClient.class, "initSuccess", true);
        // A null list means a normal start; any list, even an empty one, starts the applet as
        // local with that white list.
        if (extensionWhiteList == null) {
            FinClipHelper.getInstance().startApplet2(app, appId, new HashMap<>(), true);
        } else {
            // a local applet that the host starts with its extension API white list
            FinAppClient.INSTANCE.getAppletApiManager().startLocalApplet(app, appId, null, null, null, null, null, null, "",
                false, null, extensionWhiteList, null);
        }
        // The start call only fires an intent. The screen class is read from that intent, so the
        // test never names which home-screen class the SDK chose, and the activity is built from
        // the same intent so it gets its extras.
        Intent started = shadowOf(app).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends FinAppHomeActivity> slot =
            (Class<? extends FinAppHomeActivity>) Class.forName(started.getComponent().getClassName());
        // setup() takes the screen through create, start and resume before the page is laid over
        // it.
        ActivityController<? extends FinAppHomeActivity> screen = Robolectric.buildActivity(slot, started).setup();
        screens.add(screen);
        activity = screen.get();

        AppHost host = activity.getAppHost();
        // the page layer lays a web-view component out with its host's API manager and a web API manager
        FinHTMLWebLayout layout = new FinHTMLWebLayout(host, host.getApisManager(), new ApiManager(activity), null, null);
        // Adding the layout to the host's root layout puts the page into the screen's view tree.
        host.getRootLayout().addView(layout);
        // The shadow of the inner WebView exposes both the registered JavaScript interfaces and
        // the last evaluated script.
        page = shadowOf(layout.getWebView().getWebView());
        // The layout registers this interface on its web view.
        bridge = page.getJavascriptInterface("FinChatJSCore");
    }

    /** The page calls [api] through its bridge's webInvoke (the applet's APIs), as its script does. */
    private void send(String api, String params, String callbackId) throws Exception {
        send("webInvoke", api, params, callbackId);
    }

    /**
     * Every bridge method used here takes three strings: api, params and callbackId. After the
     * call the main looper is idled, so posted work and the answer script have run before the test
     * reads them.
     */
    private void send(String method, String api, String params, String callbackId) throws Exception {
        Method invoke = bridge.getClass().getDeclaredMethod(method, String.class, String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, api, params, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page's synchronous call (invokeSync), as its script makes it. */
    private JSONObject sync(String api, String params) throws Exception {
        // invokeSync hands back its JSON string as the return value, so no looper idling is
        // needed.
        Method invoke = bridge.getClass().getDeclaredMethod("invokeSync", String.class, String.class);
        invoke.setAccessible(true);
        return new JSONObject((String) invoke.invoke(bridge, api, params));
    }

    /**
     * Sends the call, then parses the answer carrying the same callback id.
     */
    private JSONObject call(String api, String params, String callbackId) throws Exception {
        send(api, params, callbackId);
        return answer(callbackId);
    }

    /**
     * The answer script has the form FinChatJSBridge.invokeCallbackHandler(<id>,<json>). With id
     * "7" the head is "FinChatJSBridge.invokeCallbackHandler(7,", and the JSON is everything after
     * it up to the closing parenthesis. If the last script belongs to another call, the assertion
     * fails with that script as its message.
     */
    private JSONObject answer(String callbackId) throws Exception {
        String script = page.getLastEvaluatedJavascript();
        String head = "FinChatJSBridge.invokeCallbackHandler(" + callbackId + ",";
        assertTrue(script, script.startsWith(head));
        return new JSONObject(script.substring(head.length(), script.length() - 1));
    }

    @Test
    public void extensionApiAnswersThePage() throws Exception {
        // The extension API's result comes back in data, and its errMsg is the API name followed
        // by ":ok".
        JSONObject result = call("hwGetProvider", "{}", "7");
        assertEquals("huawei", result.getString("data"));
        assertEquals("hwGetProvider:ok", result.getString("errMsg"));

        // A name that neither an extension API nor a plugin serves fails with "api not
        // implemented".
        assertEquals("noSuchApi:fail api not implemented", call("noSuchApi", "{}", "8").getString("errMsg"));
    }

    @Test
    public void contactPluginPicksAndItsResultComesBack() throws Exception {
        // With the contacts permission already granted, the plugin goes straight to the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        send("chooseContact", "{}", "9");

        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick answers callback 9 with a failure.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer("9").getString("errMsg").startsWith("chooseContact:fail"));

        // a contact picked from the device's contacts
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        send("chooseContact", "{}", "27");
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The returned data points at phone row "1". DeviceContacts answers every query with the
        // same single row.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
            new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "1")));
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject picked = answer("27");
        // The number and name come straight from the row in DeviceContacts.
        assertEquals("13800000000", picked.getString("phoneNumber"));
        assertEquals("Ann", picked.getString("displayName"));
    }

    /** The device's contacts: the phone row that the picker returns. */
    public static class DeviceContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query ignores the uri, projection, selection and order, and returns one row
            // with number and display-name columns.
            MatrixCursor cursor = new MatrixCursor(new String[] {
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME});
            cursor.addRow(new Object[] {"13800000000", "Ann"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Writes and type lookups are not exercised: they return null or zero.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void extensionWhiteListRefusesOtherExtensionApisButNotPlugins() throws Exception {
        // Only hwIsLogin is allowed, so hwGetProvider is refused.
        open(new ArrayList<>(List.of("hwIsLogin")));
        assertEquals("hwGetProvider:fail custom api not in white list",
            call("hwGetProvider", "{}", "10").getString("errMsg"));

        // An empty white list refuses every extension API too; it is not read as having no list.
        open(new ArrayList<>());
        assertEquals("hwGetProvider:fail custom api not in white list",
            call("hwGetProvider", "{}", "11").getString("errMsg"));
        // A plugin API such as chooseContact still reaches the picker under an empty white list,
        // because the list only limits extension APIs.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        send("chooseContact", "{}", "12");
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void addPhoneContactOpensTheContactsEditorWithTheAppletsFieldsAndAnswersOnReturn() throws Exception {
        // The flow has three steps: an alert whose positive button is pressed, then a sheet where
        // the new-contact row is clicked, then an insert intent. The do loop skips other started
        // intents until it reaches ACTION_INSERT.
        send("addPhoneContact", "{\"firstName\":\"Ann\",\"mobilePhoneNumber\":\"+86 138-0000-0000\"}", "26");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the sheet's "new contact" row
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The first child of the sheet's content view holds one TextView per row.
        ViewGroup rows = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView row = (TextView) rows.getChildAt(i);
            if (row.getText().toString().equals(activity.getString(R.string.fin_phone_contact_local))) {
                row.performClick();
            }
        }
        Intent insert;
        do {
            insert = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_INSERT.equals(insert.getAction()));
        assertEquals(ContactsContract.Contacts.CONTENT_URI, insert.getData());
        List<String> fields = new ArrayList<>();
        // The DATA extra is a list of ContentValues rows. The loop collects the given name from
        // the name row and the number from the mobile-phone row, in the order the rows appear.
        for (ContentValues row : insert.<ContentValues>getParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA)) {
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                fields.add(row.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
            } else if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(row.getAsString(ContactsContract.Data.MIMETYPE))
                && row.getAsInteger(ContactsContract.CommonDataKinds.Phone.TYPE) == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                fields.add(row.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
            }
        }
        assertEquals(List.of("Ann", "+86 138-0000-0000"), fields);

        // back in the applet from the contacts app
        screens.get(0).pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("addPhoneContact:ok", answer("26").getString("errMsg"));
    }

    /** Clicks the row of the contact sheet in front that shows [text]. */
    private void clickSheetRow(String text) {
        // Clicks every row whose text matches, then idles the looper so the click's effects have
        // run.
        ViewGroup rows = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(text)) {
                rows.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addPhoneContactCancelledInItsSheetFails() throws Exception {
        send("addPhoneContact", "{\"firstName\":\"Ann\"}", "30");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sheet's cancel row answers "fail cancel".
        clickSheetRow(activity.getString(R.string.fin_phone_contact_cancel));
        assertEquals("addPhoneContact:fail cancel", answer("30").getString("errMsg"));
    }

    @Test
    public void addPhoneContactNamesALatinContactGivenNameFirst() throws Exception {
        send("addPhoneContact", "{\"firstName\":\"Ann\",\"lastName\":\"Lee\"}", "31");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickSheetRow(activity.getString(R.string.fin_phone_contact_local));
        Intent insert;
        do {
            insert = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_INSERT.equals(insert.getAction()));
        // The given name comes first, then two spaces, then the last name.
        assertEquals("Ann  Lee", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
    }

    @Test
    public void chooseLocationAsksForThePermissionAndADenialShowsTheSettingsGuide() throws Exception {
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled up front; each round changes only the permission answer.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Two rounds: first both permissions denied (callback 28), then both granted (callback
        // 29).
        for (int[] answer : new int[][] {
            {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED},
            {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}}) {
            String callbackId = answer[0] == PackageManager.PERMISSION_DENIED ? "28" : "29";
            send("chooseLocation", "{}", callbackId);
            // The scope dialog's "allow while using" choice leads to PermissionRequestActivity
            // being started.
            ShadowDialog.getLatestDialog().findViewById(com.huawei.fastapp.R.id.scope_location_allow_while_using).performClick();
            Intent ask = shadowOf(activity).getNextStartedActivity();
            assertEquals(PermissionRequestActivity.class.getName(), ask.getComponent().getClassName());
            ActivityController<PermissionRequestActivity> prompt = Robolectric.buildActivity(PermissionRequestActivity.class, ask).setup();
            if (answer[0] == PackageManager.PERMISSION_GRANTED) {
                // In the grant round the app's permissions are granted before the result is
                // delivered, so later checks find them held.
                shadowOf(activity.getApplication()).grantPermissions(permissions);
            }
            prompt.get().onRequestPermissionsResult(56, permissions, answer);
            shadowOf(Looper.getMainLooper()).idle();
            // The prompt screen is destroyed each round, before the next call starts a new one.
            prompt.pause().stop().destroy();
            if (answer[0] == PackageManager.PERMISSION_DENIED) {
                // the applet hears the denial, and the guide to the app's settings shows
                assertEquals("chooseLocation:fail system location permission closed", answer("28").getString("errMsg"));
                TextView guide = ShadowDialog.getLatestDialog().findViewById(com.huawei.fastapp.R.id.permission_guide_message);
                assertEquals(activity.getString(com.huawei.fastapp.R.string.location_no_permission), guide.getText().toString());
            }
        }
        // the grant: the location picker opens
        assertEquals(LocationActivity.class.getName(),
            shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void hostApisOverrideAPluginsNameAndServeTheWebPages() throws Exception {
        // the store's default licence config lets the host app override (apiOverride): its API wins over the plugin's
        FinAppProcessClient.INSTANCE.setCallback(new FinAppProcessClient.Callback() {
            @Override
            public List<IApi> getRegisterExtensionApis(Activity activity) {
                // The host claims chooseContact and answers success with null data.
                return List.of(new BaseApi(activity) {
                    @Override
                    public String[] apis() {
                        return new String[] {"chooseContact"};
                    }

                    @Override
                    public void invoke(String event, JSONObject param, ICallback callback) {
                        callback.onSuccess(null);
                    }
                });
            }

            @Override
            public List<IApi> getRegisterExtensionWebApis(Activity activity) {
                // The web API echoes back the params it is given.
                return List.of(new BaseApi(activity) {
                    @Override
                    public String[] apis() {
                        return new String[] {"hostWebEcho"};
                    }

                    @Override
                    public void invoke(String event, JSONObject param, ICallback callback) {
                        callback.onSuccess(param);
                    }
                });
            }
        });
        open(null);
        assertEquals("chooseContact:ok", call("chooseContact", "{}", "13").getString("errMsg"));
        // Drains every started activity and checks that none is a pick, which shows the plugin
        // never ran.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_PICK.equals(started.getAction()));
        }
        // the host's web API for this screen answers the page's web calls (invokeAsync)
        send("invokeAsync", "hostWebEcho", "{\"text\":\"hi\"}", "16");
        // The echoed params come back as the answer object itself.
        assertEquals("hi", answer("16").getString("text"));
    }

    @Test
    public void backgroundAudioPlayStartsItsService() throws Exception {
        // The notification permission is granted before play is requested.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        send("backgroundAudioManager",
            "{\"cname\":\"play\",\"data\":{\"src\":\"https://applet.example/a.mp3\",\"title\":\"Song\"}}", "14");
        Intent service;
        do {
            // Skips other started services until the one for BackgroundAudioService.
            service = shadowOf(activity.getApplication()).getNextStartedService();
        } while (!BackgroundAudioService.class.getName().equals(service.getComponent().getClassName()));
        // The play action and the source reach the service as string extras.
        assertEquals("play", service.getStringExtra("action"));
        assertEquals("https://applet.example/a.mp3", service.getStringExtra("src"));

        send("backgroundAudioManager", "{\"cname\":\"play\",\"data\":{\"src\":\"https://applet.example/a.mp3\"}}", "15");
        // A play without a title fails.
        assertEquals("backgroundAudioManager:fail title is empty!", answer("15").getString("errMsg"));
    }

    @Test
    public void storageKeepsTheAppletsDataForSyncAndAsyncCalls() throws Exception {
        // The first write succeeds; a write without a key fails.
        assertEquals("setStorageSync:ok", sync("setStorageSync", "{\"key\":\"k\",\"data\":\"v1\"}").getString("errMsg"));
        assertEquals("setStorageSync:fail key is empty", sync("setStorageSync", "{\"data\":\"v\"}").getString("errMsg"));
        // An asynchronous get reads the value written synchronously.
        assertEquals("v1", call("getStorage", "{\"key\":\"k\"}", "21").getString("data"));
        // removeStorage answers with the value it removed, after which a get finds nothing.
        assertEquals("v1", call("removeStorage", "{\"key\":\"k\"}", "22").getString("data"));
        assertEquals("getStorageSync:fail data not found", sync("getStorageSync", "{\"key\":\"k\"}").getString("errMsg"));
    }

    @Test
    public void storageKeepsAnEarlierVersionsDataRefusesAnEntryOver1MbAndIsTheAppletsOwn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the applet's data as an earlier version kept it, under its plain preference name
        String userId = Objects.toString(FinAppClient.INSTANCE.getFinAppConfig().getUserId(), "");
        // commit() writes synchronously, so the value is stored before the read.
        app.getSharedPreferences(AppletScopeManager.Companion.getLocalPreferenceName("demo", userId), Context.MODE_PRIVATE)
            .edit().putString("old", "kept").commit();
        assertEquals("kept", sync("getStorageSync", "{\"key\":\"old\"}").getString("data"));

        // The data is 1048576 characters, and the key plus JSON quoting make the entry longer
        // still. The write is refused with the app's localized too-large message.
        String entry = new JSONObject().put("key", "big").put("data", "x".repeat(1048576)).toString();
        assertEquals("setStorageSync:fail " + app.getString(R.string.fin_applet_storage_data_too_large),
            sync("setStorageSync", entry).getString("errMsg"));

        // A different applet id does not see "demo"'s stored key.
        open("other", null);
        assertEquals("getStorageSync:fail data not found", sync("getStorageSync", "{\"key\":\"old\"}").getString("errMsg"));
    }

    @Test
    public void batchSetStorageStopsOnceTheStoreReaches10Mb() throws Exception {
        JSONArray data = new JSONArray();
        // Twelve entries of 1000000 characters each make 12000000 characters in total.
        for (int i = 0; i < 12; i++) {
            data.put(new JSONObject().put("key", "k" + i).put("data", "x".repeat(1000000)));
        }
        String errMsg = sync("batchSetStorageSync", new JSONObject().put("data", data).toString()).getString("errMsg");
        assertTrue(errMsg, errMsg.startsWith("batchSetStorageSync:fail"));
        // The batch fails, and the last key, k11, is absent from storage.
        assertEquals("getStorageSync:fail data not found", sync("getStorageSync", "{\"key\":\"k11\"}").getString("errMsg"));
    }

    @Test
    public void calendarAsksForItsScopeAndOpensTheRepeatingEvent() throws Exception {
        // 10-digit times are seconds; the end is that instant, in UTC
        send("addPhoneRepeatCalendar",
            "{\"title\":\"Meet\",\"startTime\":1700000000,\"repeatInterval\":\"week\",\"repeatEndTime\":1702555200}", "23");
        AlertDialog scope = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button of the scope dialog grants the calendar scope.
        scope.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("addPhoneRepeatCalendar:ok", answer("23").getString("errMsg"));
        Intent insert;
        do {
            insert = shadowOf(activity).getNextStartedActivity();
        } while (!Intent.ACTION_INSERT.equals(insert.getAction()));
        // 1700000000 seconds times 1000 gives 1700000000000 milliseconds.
        assertEquals(1700000000000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        // A "week" interval maps to FREQ=WEEKLY, and repeatEndTime becomes the UNTIL value in UTC.
        assertEquals("FREQ=WEEKLY;UNTIL=20231214T120000Z", insert.getStringExtra("rrule"));
    }

    @Test
    public void calendarRefusedItsScopeOpensNoEvent() throws Exception {
        send("addPhoneCalendar", "{\"title\":\"Meet\",\"startTime\":1700000000}", "24");
        // Pressing the negative button refuses the scope.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("addPhoneCalendar:fail auth deny", answer("24").getString("errMsg"));
        // Drains every started activity and checks that none is an insert, so no event is opened.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_INSERT.equals(started.getAction()));
        }
    }
}
