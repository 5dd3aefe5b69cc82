/*
 * Checks which locale the app sees and which translation file it reads. setUp sets the JVM default
 * locale to France, creates an activity and registers it and a package with the AppContextHolder2
 * singleton. tearDown clears the package, destroys the activity and restores the saved default, so
 * that later tests in the same JVM keep their locale. The first test compares getLocale and
 * I18nManager2.isLocaleChanged before and after the default moves to Germany. The second writes
 * one JSON file per locale into a temporary app folder and calls translate once for each default.
 */
package com.huawei.fastapp.api.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.AppContextHolder2;
import com.huawei.fastapp.FastAppInfo3;
import com.huawei.fastapp.I18nManager2;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationModuleLocaleTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private final AppContextHolder2 holder = AppContextHolder2.INSTANCE;

    private Locale systemLocale;

    private Activity activity;

    @Before
    public void setUp() {
        // Locale.getDefault is JVM-wide, so the value before the test is kept for tearDown to put
        // back.
        systemLocale = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        activity = Robolectric.buildActivity(Activity.class).create().get();
        holder.onActivityCreate(activity, null);
        FastAppInfo3 app = new FastAppInfo3();
        app.packageName = "com.example.i18n";
        holder.setPackageInfo(app);
    }

    @After
    public void tearDown() {
        holder.setPackageInfo(null);
        holder.onActivityDestroy(activity);
        Locale.setDefault(systemLocale);
    }

    @Test
    public void theAppKeepsTheLocaleItStartedWithAndSeesTheSystemChange() {
        // The app starts while the default is France, so getLocale answers fr and FR.
        JSONObject locale = new ConfigurationModule().getLocale();
        assertEquals("fr", locale.getString("language"));
        assertEquals("FR", locale.getString("countryOrRegion"));
        assertEquals("en", locale.getString("languageRegion"));
        assertFalse(I18nManager2.isLocaleChanged(Locale.FRANCE));

        // After the default changes, isLocaleChanged is true for the new locale, yet a fresh
        // ConfigurationModule still answers fr, the locale the app started with.
        Locale.setDefault(Locale.GERMANY);
        assertTrue(I18nManager2.isLocaleChanged(Locale.GERMANY));
        assertEquals("fr", new ConfigurationModule().getLocale().getString("language"));
    }

    @Test
    public void aTranslationForTheSystemLocaleUsesTheSystemLocalesFile() throws Exception {
        // Translation files are named language-COUNTRY.json in an i18n folder under the app's
        // path.
        File i18n = temp.newFolder("i18n");
        Files.write(new File(i18n, "fr-FR.json").toPath(),
                "{\"msg\":{\"hi\":\"Bonjour\"}}".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(i18n, "de-DE.json").toPath(),
                "{\"msg\":{\"hi\":\"Hallo\"}}".getBytes(StandardCharsets.UTF_8));
        FastAppInfo3 app = new FastAppInfo3();
        app.packageName = "com.example.i18n";
        // appPath points at the temporary root, which is why this package replaces the one setUp
        // registered.
        app.appPath = temp.getRoot().getPath();
        holder.setPackageInfo(app);
        // With the default still France, the key msg.hi resolves from fr-FR.json.
        assertEquals("Bonjour", I18nManager2.translate("{{$t('msg.hi')}}", false));

        Locale.setDefault(Locale.GERMANY);
        // After the default moves to Germany, this call passes true and the same key resolves from
        // de-DE.json.
        assertEquals("Hallo", I18nManager2.translate("{{$t('msg.hi')}}", true));
    }
}
