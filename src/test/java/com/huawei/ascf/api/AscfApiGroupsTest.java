/*
 * Drives the service runtime's script APIs end to end under Robolectric: setUp builds one app
 * instance "demo" with package "com.atomicservice.demo", its runtime and that runtime's method
 * manager, and each test sends Events through the manager as a script would. Asynchronous calls
 * reply through a shared callback that appends "success <json>" or "fail <code>" to answers from
 * whichever thread replies, while the test thread idles the main looper and polls. Synchronous
 * calls pass no callback and return their value. Tests needing consent go through allow(), and
 * tearDown deletes stored permission rows and removes the instance so nothing carries into later
 * tests.
 */
package com.huawei.ascf.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.ascf.api.bluetooth.BLEManage;
import com.huawei.ascf.api.bluetooth.BTDataManager;
import com.huawei.ascf.api.bluetooth.biz.BluetoothBiz;
import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.framework.app.AppInstance;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.capability.hmsservices.AccountInfo;
import com.huawei.ascf.framework.capability.hmsservices.AscfAccountService;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.control.permission.PermissionApplyService;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.framework.jni.bridge.AscfQABridge;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.framework.pkg.privacy.PrivacyManager;
import com.huawei.ascf.framework.runtime.AscfRuntime;
import com.huawei.ascf.framework.runtime.MethodManager;
import com.huawei.ascf.framework.runtime.bridge.event.Event;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The runtime's API groups (request, device, network, prompt, clipboard, setting and authorize), dispatched by the container runtime's
 * method manager as a script's call is, and what the script's callback or return value gets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class AscfApiGroupsTest {
    // Written from API and main-looper threads through the callback while the test thread polls
    // it, hence a copy-on-write list; dispatch clears it before each call, so answer() reads the
    // reply to the latest call.
    private final List<String> answers = new CopyOnWriteArrayList<>();

    private Application app;

    private MethodManager methodManager;

    // Set when an API asks the callback to start an activity for a result, as chooseLocation does;
    // JUnit makes a new test instance per test, so it starts null in each.
    private Intent started;

    // Each success is recorded as "success " plus the JSON's toString, or "success null" when data
    // is null, and each failure as "fail " plus the ApiError code, the exact strings the
    // assertions compare. A cancel records nothing, so answer() would wait out its full polling
    // time and return null.
    private final ICallback callback = new ICallback() {
        @Override
        public void startActivityForResult(Intent intent, int requestCode) {
            started = intent;
        }

        @Override
        public void onSuccess(JSONObject data) {
            answers.add("success " + data);
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(String code, String data, ApiError apiError) {
            answers.add("fail " + apiError.getCode());
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Drops the database manager singleton an earlier test left behind, since Robolectric
        // gives each test a new application.
        ReflectionHelpers.setStaticField(AscfDbServiceManager.class, "instance", null);
        // no permission request of an earlier service waits (on that service's privacy consent) before this one's
        ReflectionHelpers.setStaticField(PermissionApplyService.class, "instance", null);
        AscfFramework.init(app, app.getPackageName());
        // what AscfContainerActivity does for the app it loads
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        // The id "demo" is how the rest of the class finds this instance again, in tearDown and
        // allow, and the package name set below is the one permission rows are stored and deleted
        // under.
        AppInstance appInstance = AppInstanceManager.createInstance(container, "demo");
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setPkgName("com.atomicservice.demo");
        appInstance.setPkgInfo(pkgInfo);
        AscfRuntime runtime = new AscfRuntime(container);
        appInstance.setRuntime(runtime);
        // The runtime is initialised with the same id as the instance, and the method manager is
        // read from it afterwards, so every call in the tests runs through this runtime.
        runtime.init(appInstance, "demo");
        // Set here and cleared in tearDown, so no user id outlives the test.
        AppInstanceManager.userId = "u1";
        methodManager = runtime.getApisManager().getMethodManager();
        // The sandbox root lives in static state that survives between tests, so it is set up only
        // the first time.
        if (SandboxFileHelper.getRootDir() == null) {
            // what the container does once the package is in
            SandboxFileHelper.initialize(pkgInfo);
        }
    }

    @After
    public void tearDown() throws InterruptedException {
        // the next test class starts with no permission granted to the service
        AppDatabase database = ReflectionHelpers.getField(AscfDbServiceManager.getInstance(), "mAppDatabase");
        // The delete runs on its own thread and is joined, so the rows are gone before the
        // instance is removed and the test ends.
        Thread worker = new Thread(() -> database.permDao().deleteByPkgName("com.atomicservice.demo"));
        worker.start();
        worker.join();
        // the next test class starts with no running service
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
        AppInstanceManager.userId = null;
    }

    // Passes no callback, so the method's return value is the answer: a JSONObject or a String in
    // the tests below.
    private Object callSync(String module, String method, String args) {
        return methodManager.invoke(new Event(method, module, args, null), null);
    }

    // Clears earlier answers, sends the call, then runs queued main-looper work once; replies that
    // come later from other threads are waited for by answer().
    private void dispatch(String module, String method, String args) {
        answers.clear();
        methodManager.invoke(new Event(method, module, args, null), callback);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String call(String module, String method, String args) throws InterruptedException {
        dispatch(module, method, args);
        return answer();
    }

    /**
     * The first answer that the callback got, once it has come back from the API threads.
     */
    private String answer() throws InterruptedException {
        // Polls up to 300 times, 100 ms apart, about 30 seconds in all, idling the main looper
        // each round so replies posted there are delivered; answers after the first are ignored.
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return answers.isEmpty() ? null : answers.get(0);
    }

    @Test
    public void requestAnswersWithTheServersReply() throws Exception {
        // Binding to port 0 on the loopback address lets the system choose a free port, which
        // getAddress reads back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = "{\"greeting\":\"hi\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The status 201 and the JSON body are expected unchanged in the answer, as statusCode
            // 201 and data {"greeting":"hi"}.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hello";
            String answer = call("system.request", "request", "[{\"url\":\"" + url + "\",\"id\":\"r1\"}]");
            // Only the start is compared, so whatever follows data in the answer goes unchecked.
            assertTrue(answer, answer.startsWith("success {\"statusCode\":201,\"data\":{\"greeting\":\"hi\"}"));
        } finally {
            server.stop(0);
        }
        // nothing listens there any more
        assertTrue(call("system.request", "request", "[{\"url\":\"http://127.0.0.1:"
                + server.getAddress().getPort() + "/hello\",\"id\":\"r2\"}]").startsWith("fail "));
    }

    @Test
    public void deviceScreenBatteryAndVibration() throws Exception {
        // A brightness of 0.25 is stored and read back unchanged, while a value of 2 is refused
        // with code 102.
        assertEquals("success null", call("system.screen", "setScreenBrightness", "[{\"value\":0.25}]"));
        assertEquals("success {\"value\":0.25}", call("system.screen", "getScreenBrightness", "[{}]"));
        assertEquals("fail 102", call("system.screen", "setScreenBrightness", "[{\"value\":2}]"));

        // The system keeps a sticky broadcast, so the battery API can read it later: level 42 on
        // scale 100 with a charging status should come back as level 42 and isCharging true.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        JSONObject battery = (JSONObject) callSync("system.battery", "getBatteryInfoSync", "[]");
        assertEquals(42, battery.getInt("level"));
        assertTrue(battery.getBoolean("isCharging"));

        JSONObject system = (JSONObject) callSync("system.device", "getSystemInfoSync", "[]");
        assertEquals("android", system.getString("platform"));
        assertEquals("35", system.getString("OSApiVersion"));
        assertEquals("com.atomicservice.demo",
                ((JSONObject) callSync("system.service", "getServiceInfoSync", "[]")).getString("appId"));
        assertEquals("success null", call("system.vibrate", "vibrateLong", "[{}]"));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // vibrateLong is expected to run the vibrator for 400 ms, as the Robolectric vibrator
        // shadow records.
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void networkTypeFollowsTheActiveNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is set both as the active NetworkInfo and as the transport of the active network's
        // capabilities; with the active info cleared the answer becomes none.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        assertEquals("success {\"networkType\":\"wifi\"}", call("system.network", "getNetworkType", "[{}]"));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("success {\"networkType\":\"none\"}", call("system.network", "getNetworkType", "[{}]"));
    }

    @Test
    public void promptModalToastAndActionSheet() throws Exception {
        String modal = "[{\"title\":\"Delete?\",\"content\":\"The note goes.\",\"confirmText\":\"Yes\"}]";
        // After dispatch the modal is already the latest dialog, but its answer only comes once
        // the positive button is clicked, so it is read afterwards with answer().
        dispatch("system.prompt", "showModal", modal);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("success {\"confirm\":true,\"cancel\":false}", answer());

        // Without a title the modal is refused with code 102.
        assertEquals("fail 102", call("system.prompt", "showModal", "[{\"confirmText\":\"Yes\"}]"));

        assertEquals("success null", call("system.prompt", "showToast", "[{\"title\":\"Saved\"}]"));
        // The toast is shown as a PopupWindow whose content view holds the text as its first
        // child.
        PopupWindow toast = shadowOf(app).getLatestPopupWindow();
        assertTrue(toast.isShowing());
        assertEquals("Saved", ((TextView) ((ViewGroup) toast.getContentView()).getChildAt(0)).getText().toString());

        dispatch("system.prompt", "showActionSheet", "[{\"itemList\":[\"Copy\",\"Share\"]}]");
        // Polls up to 1500 rounds of 20 ms, about 30 seconds, running main-looper work until the
        // latest dialog is an AlertDialog with a list view.
        for (int i = 0; i < 1500 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ListView sheet = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Row 1 of the adapter is the second item, "Share", and the row's text view is looked up
        // by its resource id.
        assertEquals("Share", ((TextView) sheet.getAdapter().getView(1, null, sheet)
                .findViewById(0x710b07fd)).getText().toString());
        // Clicking that row answers with its zero-based index.
        shadowOf(sheet).performItemClick(1);
        assertEquals("success {\"tapIndex\":1}", answer());
        assertEquals("fail 102", call("system.prompt", "showModal", "[{\"title\":\"t\",\"confirmText\":\"Confirm\"}]"));
    }

    @Test
    public void settingAnswersTheStoredChoicesThatTheSystemAllows() throws Exception {
        // The stored row records the user's grant of scope.camera for this package and account,
        // yet getSetting reports false until the system CAMERA permission is granted too.
        PermEntity camera = new PermEntity.Builder("com.atomicservice.demo").permission("scope.camera")
                .userId(AppInstanceManager.getAccountId()).applyResult("1").build();
        AppDatabase database = ReflectionHelpers.getField(AscfDbServiceManager.getInstance(), "mAppDatabase");
        // Inserted on a worker thread and joined, so the row exists before getSetting runs.
        Thread worker = new Thread(() -> database.permDao().insert(camera));
        worker.start();
        worker.join();

        assertEquals("success {\"authSetting\":{\"scope.camera\":false}}", call("system.setting", "getSetting", "[{}]"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("success {\"authSetting\":{\"scope.camera\":true}}", call("system.setting", "getSetting", "[{}]"));

        // An unknown scope name is refused with code 102.
        assertEquals("fail 102", call("system.authorize", "authorize", "[{\"scope\":\"scope.noSuchScope\"}]"));
    }

    @Test
    public void clipboardKeepsWhatTheServiceCopied() throws Exception {
        assertEquals("success null", call("system.clipboard", "setClipboardData", "[{\"data\":\"copied\"}]"));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text lands in the system clipboard's primary clip, and getClipboardData
        // answers the same text.
        assertEquals("copied", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("success {\"data\":\"copied\"}", call("system.clipboard", "getClipboardData", "[{}]"));
    }
    @Test
    public void fileWritesAndReadsInTheServicesSandboxOnly() throws Exception {
        assertEquals("success null", call("system.file", "writeFile",
                "[{\"filePath\":\"internal://files/note.txt\",\"data\":\"hello\"}]"));
        File note = new File(SandboxFileHelper.getFilesDir(), "note.txt");
        assertEquals("hello", new String(Files.readAllBytes(note.toPath()), StandardCharsets.UTF_8));
        String read = call("system.file", "readFile", "[{\"filePath\":\"internal://files/note.txt\"}]");
        // readFile answers data as an array-buffer address, which text() turns back into the
        // string.
        assertEquals("hello", text(new JSONObject(read.substring("success ".length())).getString("data")));

        // the temporary area is read-only to the service; a path can't climb out of the sandbox
        assertEquals("fail 108", call("system.file", "writeFile",
                "[{\"filePath\":\"internal://tmp/note.txt\",\"data\":\"x\"}]"));
        assertEquals("fail 105", call("system.file", "writeFile",
                "[{\"filePath\":\"internal://files/../../note.txt\",\"data\":\"x\"}]"));
        // Reading a file that does not exist fails with code 104.
        assertEquals("fail 104", call("system.file", "readFile", "[{\"filePath\":\"internal://files/none.txt\"}]"));
    }

    @Test
    public void base64AndRandomValuesBecomeArrayBuffers() throws Exception {
        // atob returns an array-buffer address as a String, not the decoded text, and text() reads
        // the bytes behind it.
        String buffer = (String) callSync("system.base64", "atob", "[{\"value\":\"aGk=\"}]");
        assertEquals("hi", text(buffer));
        // With isArrayBuffer true, data is taken as such an address, so the file gets the two
        // decoded bytes rather than the address text.
        assertEquals("success null", call("system.file", "writeFile", "[{\"filePath\":\"internal://files/hi.bin\","
                + "\"data\":\"" + buffer + "\",\"isArrayBuffer\":true}]"));
        assertEquals("hi", new String(Files.readAllBytes(new File(SandboxFileHelper.getFilesDir(), "hi.bin").toPath()),
                StandardCharsets.UTF_8));
        // Input that isn't valid base64 gives an empty string rather than a failure.
        assertEquals("", callSync("system.base64", "atob", "[{\"value\":\"not base64!\"}]"));

        String random = call("system.encryption", "getRandomValues", "[{\"length\":16}]");
        String address = new JSONObject(random.substring("success ".length())).getString("randomValues");
        // The random values come back as an address too, and its buffer holds exactly the 16 bytes
        // asked for, while a length of 0 is refused with code 102.
        assertEquals(16, AscfQABridge.addressToBytes(address).remaining());
        assertEquals("fail 102", call("system.encryption", "getRandomValues", "[{\"length\":0}]"));
    }

    @Test
    public void chooseLocationOpensThePickerWhoseConfirmAnswersTheService() throws Exception {
        dispatch("system.location", "chooseLocation", "[{\"latitude\":39.9,\"longitude\":116.4}]");
        // Polls up to 1500 rounds of 20 ms until the API has asked the callback to start the
        // picker, whose intent then builds that activity.
        for (int i = 0; i < 1500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The class named by the intent's component is started with setup(), which runs it through
        // create, start and resume.
        Activity picker = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                .asSubclass(Activity.class), started).setup().get();
        // the map comes up and the picker lays out its panels
        shadowOf(Looper.getMainLooper()).idle();
        View confirm = picker.findViewById(0x710b026a);
        // The confirm control's parent panel must be visible, and a click then finishes the picker
        // with result code 1.
        assertEquals(View.VISIBLE, ((View) confirm.getParent()).getVisibility());
        confirm.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
    }

    @Test
    public void openLocationShowsThePlaceOnTheMap() throws Exception {
        dispatch("system.location", "openLocation",
                "[{\"latitude\":39.9,\"longitude\":116.4,\"name\":\"Tower\",\"address\":\"1 Main St\"}]");
        Intent intent = null;
        // openLocation's map screen comes through the started-activity queue, not the callback's
        // startActivityForResult, so that queue is polled instead of started.
        for (int i = 0; i < 1500 && intent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            intent = shadowOf(app).getNextStartedActivity();
        }
        Activity map = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Tower", ((TextView) map.findViewById(com.huawei.fastapp.R.id.location_name)).getText().toString());
        assertEquals("success null", answer());
        // the route button offers the map apps; with none installed their rows are left out
        map.findViewById(com.huawei.fastapp.R.id.activity_route_btn).performClick();
        // The row's parent, not the row view itself, carries the visibility that is checked.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, ((View) popup.findViewById(com.huawei.fastapp.R.id.huawei_room).getParent()).getVisibility());
    }

    @Test
    public void addPhoneContactOpensTheContactsEditorWithTheServicesContact() throws Exception {
        // A resolver for the insert-contact intent makes a contacts editor appear installed, so
        // the API offers a choice dialog whose first entry creates a new contact.
        Intent editor = new Intent(ContactsContract.Intents.Insert.ACTION).setType(ContactsContract.Contacts.CONTENT_TYPE);
        ResolveInfo contacts = new ResolveInfo();
        contacts.activityInfo = new ActivityInfo();
        contacts.activityInfo.packageName = "com.android.contacts";
        contacts.activityInfo.name = "ContactEditorActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(editor, contacts);
        dispatch("system.contact", "addPhoneContact", "[{\"firstName\":\"Ann\",\"mobilePhoneNumber\":\"5550100\"}]");
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Create new contact", choices.getAdapter().getItem(0).toString());
        // the first choice makes a new contact
        shadowOf(choices).performItemClick(0);
        assertEquals("success null", answer());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, started.getAction());
        assertEquals("Ann", started.getStringExtra(ContactsContract.Intents.Insert.NAME));
        // The phone number travels as the first ContentValues in the insert intent's DATA list,
        // under Phone.NUMBER.
        ContentValues phone = (ContentValues) started.getParcelableArrayListExtra(
                ContactsContract.Intents.Insert.DATA).get(0);
        assertEquals("5550100", phone.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        // a contact needs its first name
        assertEquals("fail 102", call("system.contact", "addPhoneContact", "[{\"mobilePhoneNumber\":\"5550100\"}]"));
    }

    @Test
    public void bluetoothAdapterOpensOnceTheUserAllowedItAndBluetoothIsOn() throws Exception {
        // Sets up the stored scope, the two runtime permissions and privacy consent before any
        // Bluetooth call.
        allow("scope.bluetooth", Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(false);
        // With the adapter off, opening fails with code 12003001; once it is on, opening succeeds
        // and the state reports available and not discovering.
        assertEquals("fail 12003001", call("system.bluetooth", "openBluetoothAdapter", "[{}]"));
        shadowOf(adapter).setEnabled(true);
        assertEquals("success null", call("system.bluetooth", "openBluetoothAdapter", "[{}]"));
        assertEquals("success {\"available\":true,\"discovering\":false}",
                call("system.bluetooth", "getBluetoothAdapterState", "[{}]"));
    }

    @Test
    public void bleConnectionReachesTheDevice() throws Exception {
        allow("scope.bluetooth", Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothManager manager = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager.getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The device is made to report the low-energy feature as well as an enabled adapter.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        try {
            assertEquals("success null",
                    call("system.ble", "createBLEConnection", "[{\"deviceId\":\"00:11:22:33:44:55\"}]"));
            // the device answers: connected
            BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
            // the success is answered just before the runtime asks the device for its GATT client
            for (int i = 0; i < 300 && shadowOf(device).getBluetoothGatts().isEmpty(); i++) {
                // Polls up to 300 rounds of 100 ms for the runtime's first connectGatt on this
                // device, so the simulated change below has a gatt to reach.
                Thread.sleep(100);
            }
            // The device is listed as GATT-connected in the manager before the state change is
            // simulated on the gatt the runtime opened.
            shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
            shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            // Waits, idling the main looper, until the runtime records the connected gatt, so
            // closeBLEConnection has a connection to close.
            for (int i = 0; i < 300 && BTDataManager.getInstance().isGattListEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            assertEquals("success null",
                    call("system.ble", "closeBLEConnection", "[{\"deviceId\":\"00:11:22:33:44:55\"}]"));
            // not a device address
            assertEquals("fail 12002101", call("system.ble", "createBLEConnection", "[{\"deviceId\":\"phone\"}]"));
        } finally {
            // what the module does when the container goes, and the device's connections that the runtime holds
            BluetoothBiz.getInstance().releaseInstance();
            ReflectionHelpers.setStaticField(BLEManage.class, "instance", null);
            ReflectionHelpers.setStaticField(BTDataManager.class, "instance", null);
        }
    }

    @Test
    public void calendarEventIsWrittenToThePhonesCalendar() throws Exception {
        allow("scope.addPhoneCalendar", Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The provider is registered under the platform calendar authority, so the API's inserts
        // land in its in-memory tables.
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        assertEquals("success null",
                call("system.calendar", "addPhoneCalendar", "[{\"title\":\"Dentist\",\"startTime\":1700000000}]"));
        // the service's own calendar account is made first, then the event in it and its reminder
        assertEquals(1, calendar.rows.get("calendars").size());
        ContentValues event = calendar.rows.get("events").get(0);
        assertEquals("Dentist", event.getAsString("title"));
        // startTime is given in seconds and stored in milliseconds: 1700000000 × 1000 =
        // 1700000000000.
        assertEquals(1700000000000L, (long) event.getAsLong("dtstart"));
        assertEquals(1, calendar.rows.get("reminders").size());
        // a start time that isn't a time
        assertTrue(call("system.calendar", "addPhoneCalendar", "[{\"title\":\"Dentist\",\"startTime\":\"soon\"}]")
                .startsWith("fail "));
    }

    @Test
    public void repeatingEventEndsAtItsRepeatEndTimeInUtc() throws Exception {
        allow("scope.addPhoneCalendar", Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        CalendarProvider calendar = Robolectric.setupContentProvider(CalendarProvider.class, "com.android.calendar");
        TimeZone zone = TimeZone.getDefault();
        // Asia/Shanghai is eight hours ahead of UTC, so a UNTIL formatted in local time would
        // differ from the expected one; the finally restores the zone for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            assertEquals("success null", call("system.calendar", "addPhoneRepeatCalendar", "[{\"title\":\"Gym\","
                    + "\"startTime\":1700000000,\"repeatInterval\":\"day\",\"repeatEndTime\":1700086400}]"));
        } finally {
            TimeZone.setDefault(zone);
        }
        // UNTIL is repeatEndTime, 1700086400 seconds, written as a UTC timestamp with a trailing
        // Z, and a repeatInterval of day becomes FREQ=DAILY.
        assertEquals("FREQ=DAILY;UNTIL=20231115T221320Z", calendar.rows.get("events").get(0).getAsString("rrule"));
    }

    @Test
    public void clearingTheNextAccountsStorageKeepsTheFirstOnes() throws Exception {
        callSync("system.storage", "setStorageSync", "[{\"key\":\"k\",\"data\":\"a\"}]");
        // the second write measures the store's file
        callSync("system.storage", "setStorageSync", "[{\"key\":\"k\",\"data\":\"b\"}]");
        // The store's file is looked for under shared_prefs in the app's data directory, the
        // parent of its cache directory, polling up to 100 rounds of 50 ms.
        File first = new File(app.getCacheDir().getParent(), "shared_prefs/demoanonymous.xml");
        for (int i = 0; i < 100 && !first.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(first.exists());
        // Changing the open ID on the static account makes the clear run for a second account; the
        // finally sets it back to null for the tests that follow.
        AccountInfo account = ReflectionHelpers.getStaticField(AscfAccountService.class, "accountInfo");
        account.setOpenID("u2");
        try {
            callSync("system.storage", "clearStorageSync", "[{}]");
        } finally {
            account.setOpenID(null);
        }
        assertTrue(first.exists());
    }

    @Test
    public void phoneCallOpensTheDialerWithTheNumberOnATelephonyDevice() throws Exception {
        // Without the telephony feature the call fails; once the device reports that feature, the
        // dialer is opened.
        assertTrue(call("system.phone", "makePhoneCall", "[{\"phoneNumber\":\"+86#1\"}]").startsWith("fail "));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertEquals("success null", call("system.phone", "makePhoneCall", "[{\"phoneNumber\":\"+86#1\"}]"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is percent-encoded in the tel URI: + becomes %2B and # becomes %23, giving
        // tel:%2B86%231.
        assertEquals("tel:%2B86%231", dial.getDataString());
    }

    @Test
    public void connectedWifiIsAnsweredWhileWifiIsOn() throws Exception {
        allow("scope.userLocation", Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo home = ShadowWifiInfo.newInstance();
        // The SSID is set inside quotes, as Android reports it, and the answer gives it without
        // them.
        shadowOf(home).setSSID("\"Home\"");
        shadowOf(home).setBSSID("02:00:00:00:01:00");
        shadowOf(wifi).setConnectionInfo(home);
        wifi.setWifiEnabled(true);
        assertEquals("success {\"wifi\":{\"SSID\":\"Home\",\"BSSID\":\"02:00:00:00:01:00\"}}",
                call("system.wifi", "getConnectedWifi", "[{\"partialInfo\":true}]"));
        // partialInfo must be a boolean, so the string "true" is refused with code 102.
        assertEquals("fail 102", call("system.wifi", "getConnectedWifi", "[{\"partialInfo\":\"true\"}]"));
        wifi.setWifiEnabled(false);
        // With Wi-Fi turned off the call fails with code 12010401.
        assertEquals("fail 12010401", call("system.wifi", "getConnectedWifi", "[{}]"));
    }

    /**
     * The user has allowed the service the scope (as its permission dialog stores it), the system the permissions
     * under it, and has agreed to the service's privacy statement (the consent's own path: PrivacyConsentTest).
     */
    private void allow(String scope, String... permissions) throws InterruptedException {
        // The row is stored under this class's package name and current account id with
        // applyResult "1", so tearDown's delete by package name removes it.
        PermEntity allowed = new PermEntity.Builder("com.atomicservice.demo").permission(scope)
                .userId(AppInstanceManager.getAccountId()).applyResult("1").build();
        AppDatabase database = ReflectionHelpers.getField(AscfDbServiceManager.getInstance(), "mAppDatabase");
        // Inserted on its own thread and joined, so the scope is stored before the API call that
        // follows.
        Thread worker = new Thread(() -> database.permDao().insert(allowed));
        worker.start();
        worker.join();
        shadowOf(app).grantPermissions(permissions);
        // setState is called by reflection with AGREED, so the service's privacy state is agreed
        // before any call.
        ReflectionHelpers.callInstanceMethod(AppInstanceManager.getInstance("demo").getPrivacyManager(), "setState",
                ReflectionHelpers.ClassParameter.from(PrivacyManager.PrivacyState.class,
                        PrivacyManager.PrivacyState.AGREED));
    }

    /**
     * The bytes at an array buffer's address, as the script gets them.
     */
    private static String text(String address) {
        // Reads every remaining byte of the buffer at the address and decodes it as UTF-8; get
        // advances the buffer's position.
        ByteBuffer bytes = AscfQABridge.addressToBytes(address);
        byte[] data = new byte[bytes.remaining()];
        bytes.get(data);
        return new String(data, StandardCharsets.UTF_8);
    }

    /**
     * The phone's calendar: its tables' rows, in memory.
     */
    public static class CalendarProvider extends ContentProvider {
        /**
         * Rows per table, keyed by the URI's last path segment, such as calendars, events and
         * reminders.
         */
        private final Map<String, List<ContentValues>> rows = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers a cursor with only an _ID column, one row per stored row numbered 1 to n; a
            // table never written gives an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[] {BaseColumns._ID});
            List<ContentValues> table = rows.getOrDefault(uri.getLastPathSegment(), new ArrayList<>());
            for (int i = 1; i <= table.size(); i++) {
                cursor.addRow(new Object[] {i});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the values and returns the URI without its query, with the row's 1-based
            // position as id: the first event insert returns .../events/1, the same number query
            // gives that row.
            List<ContentValues> table = rows.computeIfAbsent(uri.getLastPathSegment(), name -> new ArrayList<>());
            table.add(values);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * delete and update change nothing and report 0 rows.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
