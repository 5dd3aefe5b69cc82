/*
 * Checks ViewPreloadManager: views preloaded for a page type from a PreloadConfig are handed out
 * at most once each, while names with no registered layout and views that already have a parent
 * are not cached. setUp binds ApplicationWrapper to the Robolectric application before each test.
 */
package com.huawei.appmarket.support.preload;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.appgallery.foundation.R;
import com.huawei.appmarket.sdk.service.app.ApplicationWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewPreloadManagerTest {
    /**
     * Any page type serves, as long as the config and preloadPage use the same value.
     */
    private static final int PAGE_TYPE = 7;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        ApplicationWrapper.init(context);
    }

    @Test
    public void preloadedViewsAreHandedOutOnceEach() {
        PreloadConfig config = new PreloadConfig();
        config.addLayout("footer", R.layout.footer_view);
        // Asks for two footer views on this page type, so exactly two obtain calls can succeed.
        config.putPreloadView(PAGE_TYPE, "footer", 2);
        ViewPreloadManager manager = new ViewPreloadManager();

        manager.preloadPage(context, PAGE_TYPE, config);

        View first = ViewPreloadManager.obtainPreloadView(manager, "footer", R.layout.footer_view);
        View second = ViewPreloadManager.obtainPreloadView(manager, "footer", R.layout.footer_view);
        assertNotNull(first);
        assertNotNull(second);
        assertNotSame(first, second);
        // The third request finds the pool empty, and a null manager also yields null rather than
        // throwing.
        assertNull(ViewPreloadManager.obtainPreloadView(manager, "footer", R.layout.footer_view));
        assertNull(ViewPreloadManager.obtainPreloadView(null, "footer", R.layout.footer_view));
    }

    @Test
    public void unknownViewNameEndsThePassAndAttachedViewsAreRefused() {
        PreloadConfig config = new PreloadConfig();
        // The name has no addLayout entry, so preloading finds no layout for it and caches nothing
        // under it.
        config.putPreloadView(PAGE_TYPE, "unregistered", 1);
        ViewPreloadManager manager = new ViewPreloadManager();

        manager.preloadPage(context, PAGE_TYPE, config);
        assertNull(manager.getPreloadView("unregistered", 0));

        View attached = new View(context);
        // Giving the view a parent first makes cacheInflatedView refuse it, so the lookup below is
        // null.
        new FrameLayout(context).addView(attached);
        manager.cacheInflatedView("footer", R.layout.footer_view, attached, R.layout.footer_view, null);
        assertNull(manager.getPreloadView("footer", R.layout.footer_view));
    }
}
