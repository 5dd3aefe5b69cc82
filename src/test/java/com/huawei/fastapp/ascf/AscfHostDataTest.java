/*
 * Checks the host's reads and deletes on the runtime's database through AscfHelper: permissions
 * grouped by package for one user, dropping one package's permissions, and the signed-out user's
 * launch history. setUp clears the framework's static context and the database manager's instance,
 * so each test's application gets a new runtime, and it removes any leftover demo instance. Rows
 * are written straight through the DAO on a worker thread, while reads answer through callbacks.
 * For that reason permissionsOnceThey and the history loop poll until the data has the expected
 * shape, rather than reading it once.
 */
package com.huawei.fastapp.ascf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.ascf.common.db.AppDatabase;
import com.huawei.ascf.common.db.AscfDbServiceManager;
import com.huawei.ascf.common.db.permission.PermEntity;
import com.huawei.ascf.framework.app.AppInstanceManager;
import com.huawei.ascf.framework.control.container.entry.AscfContainerActivity1;
import com.huawei.ascf.framework.control.entry.AscfFramework;
import com.huawei.ascf.framework.pkg.config.PkgInfo;
import com.huawei.ascf.testing.ShadowMMKV;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * The host's data operations on the runtime's database (AscfHelper over AscfDataProvider): the granted
 * permissions by package, deleting an atomic service's data, and the user's history of launched services.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMMKV.class)
public class AscfHostDataTest {
    /**
     * The user id that every query and most grants use; the grant for user2 checks that other
     * users' rows stay out of this user's map.
     */
    private static final String USER = "user1";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // each test has a new application: the runtime and its database start over with it
        ReflectionHelpers.setStaticField(AscfFramework.class, "sContext", null);
        // With these statics nulled, the next getInstance builds a new manager and database for
        // this test's application rather than reusing the previous one.
        ReflectionHelpers.setStaticField(AscfDbServiceManager.class, "instance", null);
        AtomicServiceProxyImpl.getInstance().setApplication(app);
        AscfHelper.setAscfProxy(app, app.getPackageName());
        // no atomic service runs (an earlier test's may still be registered)
        AppInstanceManager.removeInstance(AppInstanceManager.getInstance("demo"));
    }

    /**
     * Stores a granted permission and waits for it (the runtime's own save runs later, on its worker threads).
     */
    private static void grant(String userId, String pkgName, String permission) throws InterruptedException {
        PermEntity entity = new PermEntity.Builder(pkgName).permission(permission).userId(userId).applyResult("1")
                .applyTime(System.currentTimeMillis()).build();
        // The DAO is reached through the manager's private field, so the write does not wait on
        // the runtime's own deferred save.
        AppDatabase database = ReflectionHelpers.getField(AscfDbServiceManager.getInstance(), "mAppDatabase");
        // The insert runs on a separate thread, and join makes sure the row is written before
        // grant returns.
        Thread worker = new Thread(() -> database.permDao().insert(entity));
        worker.start();
        worker.join();
    }

    /**
     * Polls getAppliedPermissionsMap for USER until done accepts the map, for up to 300 rounds 100
     * ms apart (about 30 s plus query time). If done never holds, it returns the last map, so the
     * caller's assertions report the final state.
     */
    private static Map<String, List<String>> permissionsOnceThey(Predicate<Map<String, List<String>>> done)
            throws InterruptedException {
        Map<String, List<String>> map = null;
        for (int i = 0; i < 300; i++) {
            CountDownLatch latch = new CountDownLatch(1);
            AtomicReference<Map<String, List<String>>> result = new AtomicReference<>();
            AscfHelper.getAppliedPermissionsMap(USER, res -> {
                result.set(res);
                latch.countDown();
            });
            // Each query must call back within 5 s; otherwise the test fails here instead of
            // looping on a null map.
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            map = result.get();
            if (done.test(map)) {
                return map;
            }
            Thread.sleep(100);
        }
        return map;
    }

    @Test
    public void grantedPermissionsAreGroupedByPackageOnce() throws InterruptedException {
        grant(USER, "com.atomicservice.demo", "scope.userLocation");
        // The repeated grant must collapse into a single entry. The empty permission for other
        // must not create a key, and user2's row lies outside USER's map, so only demo is
        // expected, with two distinct scopes.
        grant(USER, "com.atomicservice.demo", "scope.userLocation");
        grant(USER, "com.atomicservice.demo", "scope.camera");
        grant(USER, "com.atomicservice.other", "");
        grant("user2", "com.atomicservice.other", "scope.camera");

        Map<String, List<String>> map = permissionsOnceThey(m -> !m.isEmpty());
        assertEquals(1, map.size());
        List<String> demo = map.get("com.atomicservice.demo");
        // Sorted because the map fixes no order within a package's list.
        Collections.sort(demo);
        assertEquals(Arrays.asList("scope.camera", "scope.userLocation"), demo);
    }

    @Test
    public void deletingAnAtomicServiceDropsOnlyItsPermissions() throws InterruptedException {
        grant(USER, "com.atomicservice.demo", "scope.camera");
        grant(USER, "com.atomicservice.other", "scope.camera");
        // Waits until both packages are visible before deleting, so demo's later absence comes
        // from the deletion and not from a write still pending.
        permissionsOnceThey(m -> m.size() == 2);

        AscfHelper.deleteAscfApp(app, "com.atomicservice.demo", USER);

        Map<String, List<String>> map = permissionsOnceThey(m -> !m.containsKey("com.atomicservice.demo"));
        assertFalse(map.containsKey("com.atomicservice.demo"));
        // other's permission surviving shows that the deletion is limited to the named package.
        assertEquals(Arrays.asList("scope.camera"), map.get("com.atomicservice.other"));
    }

    @Test
    public void launchedAtomicServicesAreTheSignedOutUsersHistory() throws InterruptedException {
        // Built but not created; the container only serves as the context of the demo instance,
        // whose package info the emitted launch records.
        AscfContainerActivity1 container = Robolectric.buildActivity(AscfContainerActivity1.class).get();
        PkgInfo pkgInfo = new PkgInfo();
        pkgInfo.setAscfAppId("demo");
        pkgInfo.setPkgName("com.atomicservice.demo");
        pkgInfo.setAppName("Demo");
        AppInstanceManager.createInstance(container, "demo").setPkgInfo(pkgInfo);
        // what the page manager does when the service's page launches
        AscfDbServiceManager.getInstance().emit("launch", "pages/index");

        // Starts empty so the loop runs. The loop queries the anonymous history every 20 ms, up to
        // 1500 times (about 30 s), and stops at the first non-empty list.
        List<String> history = Collections.emptyList();
        for (int i = 0; i < 1500 && history.isEmpty(); i++) {
            Thread.sleep(20);
            CountDownLatch latch = new CountDownLatch(1);
            AtomicReference<List<String>> result = new AtomicReference<>();
            AscfHelper.getHistoryPkgInfo("anonymous", res -> {
                result.set(res);
                latch.countDown();
            });
            assertTrue(latch.await(5, TimeUnit.SECONDS));
            history = result.get();
        }
        assertEquals(1, history.size());
        // The entry is a serialised record: the message prints it on failure, and only the package
        // name inside it is checked.
        assertTrue(history.get(0), history.get(0).contains("com.atomicservice.demo"));
    }
}
