/*
 * Robolectric tests of a hosted app's about page. The set-up runs the application's initialisation
 * once per process by reflection, with the rpk download service declared unbindable. Each test
 * puts a FastAppInfo3 into AppContextHolder2 and builds AboutRpkActivity, either from the intent
 * the menu starts or from one built directly. It then finds a row by its text with the recursive
 * find helper and clicks it through the ListView, as a tap would. Each test ends by checking the
 * intent of the next started activity.
 */
package com.huawei.fastapp.app.aboutrpk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.AppContextMenu;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.R;
import com.huawei.fastapp.api.module.webview.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/**
 * App detail: the running app's menu opens its about page, which lists app management and the links that the
 * app's manifest configures; a link opens in the web view.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.aboutrpkactivitytest")
public class AboutRpkActivityTest {
    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        // The process's app is initialised once, as on a device; its singletons keep that Application.
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            // A set ApplicationWrapper means an earlier test already initialised this Application,
            // and running the initialisation again would repeat its registrations.
            return;
        }
        // The method is looked up on FastApplicationBase itself, so invoking it needs the test
        // Application to be an instance of that class; setAccessible lets a non-public method run.
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        // No rpk download service runs beside this test.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        // Runs what the initialisation posted to the main looper, so it has finished before any
        // test body starts.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aboutPageListsConfiguredLinks() {
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.news");
        info.setName("Example News");
        JSONObject privacy = new JSONObject();
        privacy.put("name", "Privacy");
        privacy.put("url", "https://news.example.com/privacy");
        info.getAboutPageConfigs().add(privacy);
        // The running app's info is set process-wide before the menu and the page are built.
        AppContextHolder2.INSTANCE.setPackageInfo(info);

        Activity running = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda returns the same info whatever it is asked. Only the intent the menu starts
        // is checked, through the running activity's shadow.
        new AppContextMenu(running, menuInfo -> info).openAboutPage(info);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(running).getNextStartedActivity();
        assertEquals(AboutRpkActivity.class.getName(), started.getComponent().getClassName());

        // The page is built from the very intent the menu started, so it sees the extras the menu
        // put in.
        Activity about = Robolectric.buildActivity(AboutRpkActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        View root = about.getWindow().getDecorView();
        assertNotNull(find(root, about.getString(R.string.app_manange)));
        View link = find(root, "Privacy");
        assertNotNull(link);

        // performItemClick needs the list's own child row, not the inner TextView, so the loop
        // climbs parents until the parent is the list; the link must sit inside that list.
        ListView list = about.findViewById(R.id.activity_about_list);
        View row = link;
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The position and item id come from the list for that row, matching what a real tap would
        // pass to the click listener.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The link's url goes unchanged from the config's JSON to the web view's extra.
        assertEquals("https://news.example.com/privacy", web.getStringExtra("intent_bundle_url"));
    }

    @Test
    public void appManagementOpensWithoutOptionsExtra() {
        FastAppInfo3 info = new FastAppInfo3();
        info.setPackageName("com.example.news");
        info.setName("Example News");
        AppContextHolder2.INSTANCE.setPackageInfo(info);

        // The intent carries only packageName and appName, with no options extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AboutRpkActivity.class);
        intent.putExtra("packageName", "com.example.news");
        intent.putExtra("appName", "Example News");
        Activity about = Robolectric.buildActivity(AboutRpkActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        View row = find(about.getWindow().getDecorView(), about.getString(R.string.app_manange));
        ListView list = about.findViewById(R.id.activity_about_list);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent manage = shadowOf(about).getNextStartedActivity();
        assertNotNull(manage);
        // The management screen receives the package under another key, app_package_name.
        assertEquals("com.example.news", manage.getStringExtra("app_package_name"));
    }

    /**
     * Depth-first over the view tree: returns the first TextView, in child order, whose text
     * equals the string character for character (spanned text included), or null if none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
