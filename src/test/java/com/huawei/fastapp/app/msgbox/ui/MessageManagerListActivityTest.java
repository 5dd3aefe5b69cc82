/*
 * Checks the message box pages by storing RpkMessage rows through MsgBoxDbLogic, starting
 * MessageManagerListActivity with its static starters from a plain activity, and then polling the
 * main looper until the expected text shows. The @Before step runs the application's
 * initialisation by reflection at most once per process, so the database and pages have their
 * singletons. find locates rows by exact text. The last test leaves the database empty and calls
 * the adapter's click listener directly, using a view that records where its menu is asked to
 * open.
 */
package com.huawei.fastapp.app.msgbox.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.fastapp.RpkMessage;
import com.huawei.fastapp.app.msgbox.db.MsgBoxDbLogic;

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
 * Message box: a stored app message is listed, with its app name and title, on the app message page.
 */
@RunWith(RobolectricTestRunner.class)
// its own sandbox: the app's process singletons, which its initialisation fills, start fresh
@Config(instrumentedPackages = "sandbox.messagemanagerlistactivitytest")
public class MessageManagerListActivityTest {
    /** Tests begin behind the self-signature check: the initialisation that onCreate runs after it. */
    @Before
    public void initAfterSignCheck() throws Exception {
        // The process's app is initialised once, as on a device; its singletons keep that Application.
        if (com.huawei.appmarket.sdk.service.app.ApplicationWrapper.getInstance() != null) {
            // A non-null wrapper instance means this process is already initialised, so
            // initialisation is not repeated.
            return;
        }
        Method init = com.huawei.fastapp.FastApplicationBase.class.getDeclaredMethod("initAfterSignCheck");
        init.setAccessible(true);
        // No rpk download service runs beside this test.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new android.content.ComponentName(
            RuntimeEnvironment.getApplication(), com.huawei.fastapp.distribute.service.DistributeService.class));
        init.invoke(RuntimeEnvironment.getApplication());
        // Runs what initialisation posted to the main thread before the test stores messages.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void storedAppMessageIsListed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RpkMessage message = new RpkMessage();
        message.setMsgId("com.example.news_1_1");
        message.setMsgType(1);
        message.setRpkPackageName("com.example.news");
        message.setRpkName("Example News");
        message.setPushTitle("Morning edition");
        message.setTime(System.currentTimeMillis());
        // The message is stored before the page opens, so the page's first load can read it.
        MsgBoxDbLogic.getInstance(app).insertMsg("app_msg_table", message);

        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        // The plain activity's shadow records the started intent instead of launching it, and the
        // intent is then used to build the page.
        MessageManagerListActivity.startAppMessageList(mine);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(mine).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(MessageManagerListActivity.class, started).setup().get();
        View root = activity.getWindow().getDecorView();
        // The list fills asynchronously. The loop polls up to 300 times with 100 ms waits, about
        // 30 seconds, idling the main looper so posted results reach the views.
        for (int i = 0; i < 300 && find(root, "Morning edition") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(find(root, "Morning edition"));
        assertNotNull(find(root, "Example News"));
    }

    /** The subscribe page puts the newest app message, as a group row, above the subscribe messages. */
    @Test
    public void subscribePageLeadsWithNewestAppMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // All three messages are dated a minute ahead. "New offer" is one millisecond later than
        // "Old offer", which makes it the newest app message.
        long later = System.currentTimeMillis() + 60_000L;
        MsgBoxDbLogic db = MsgBoxDbLogic.getInstance(app);
        db.insertMsg("app_msg_table", message("com.example.shop_1", 1, "Example Shop", "Old offer", later));
        db.insertMsg("app_msg_table", message("com.example.shop_2", 1, "Example Shop", "New offer", later + 1));
        db.insertMsg("subscribe_msg_table", message("com.example.bus_1", 0, "Bus Times", "Bus at 8:05", later));

        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        MessageManagerListActivity.startSubscribeList(mine);
        ShadowLooper.idleMainLooper();
        Activity activity = Robolectric.buildActivity(MessageManagerListActivity.class,
            shadowOf(mine).getNextStartedActivity()).setup().get();
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 300 && find(root, "Bus at 8:05") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(find(root, "Bus at 8:05"));
        // A group row's text is the app name, the full-width colon, then the title. Only the
        // newest app message is expected, so "Old offer" must appear neither in a group row nor on
        // its own.
        assertNotNull(find(root, "Example Shop：New offer"));
        assertNull(find(root, "Example Shop：Old offer"));
        assertNull(find(root, "Old offer"));
    }

    /** The more button's menu opens beside the button: x is half its width plus the offset, y is 0. */
    @Test
    public void moreButtonMenuOpensBesideButton() throws Exception {
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        MessageManagerListActivity.startAppMessageList(mine);
        ShadowLooper.idleMainLooper();
        MessageManagerListActivity activity = Robolectric.buildActivity(MessageManagerListActivity.class,
            shadowOf(mine).getNextStartedActivity()).setup().get();
        // Captures the x and y passed to showContextMenu, so the position can be checked without a
        // real menu.
        final float[] shown = new float[2];
        View more = new View(activity) {
            @Override
            public boolean showContextMenu(float x, float y) {
                shown[0] = x;
                shown[1] = y;
                return true;
            }
        };
        // A width of 200 gives a half width of 100, the first term of the expected x.
        more.layout(0, 0, 200, 40);
        // Calls the adapter's child click listener directly for position 0, with the recording
        // view standing in as the clicked button.
        activity.adapter.messageViewClickListener.onItemChildClick(more, 0);
        // Expected x is 100 plus MENU_OFFSET_DP converted to pixels, and expected y is 0, both
        // within 0.01.
        assertEquals(100 + com.huawei.fastapp.UiHelper.dpToPx(activity, MessageManagerListActivity.MENU_OFFSET_DP),
            shown[0], 0.01f);
        assertEquals(0f, shown[1], 0.01f);
    }

    private static RpkMessage message(String id, int type, String app, String title, long time) {
        RpkMessage message = new RpkMessage();
        message.setMsgId(id);
        message.setMsgType(type);
        // The package name is the part of the id before the first underscore, so
        // "com.example.shop_1" gives "com.example.shop". Every id passed here must therefore
        // contain an underscore.
        message.setRpkPackageName(id.substring(0, id.indexOf('_')));
        message.setRpkName(app);
        message.setPushTitle(title);
        message.setTime(time);
        return message;
    }

    /**
     * Depth-first search that returns the first TextView whose text exactly equals the given
     * string, or null when none matches.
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
