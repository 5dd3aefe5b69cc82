/*
 * Starts the background audio service under Robolectric, binds it, and hands it a singer and a
 * title while the reported SDK level is lowered to 30, below Android 12. It then inflates the big
 * content view of the service's last foreground notification and checks the title, the singer and
 * three button images. SDK_INT is changed only around the two setter calls, so the notification
 * those calls leave behind comes from the below-12 branch while the rest of the test sees the real
 * level.
 */
package com.huawei.ascf.api.backgroundaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.ascf.api.backgroundaudio.service.BackgroundAudioService;
import com.huawei.ascf.framework.control.entry.AscfFramework;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The background audio service's notification below Android 12 (its own view, not MediaStyle): the song's title and
 * singer as the module hands them to the service, and the Previous, Play/Pause and Next buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundAudioNotificationTest {

    @Test
    public void belowAndroid12TheOwnViewShowsTheSongAndItsButtons() {
        // The framework gets the test application and its package name before the service is
        // built, so the service's creation can reach it.
        AscfFramework.init(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getPackageName());
        BackgroundAudioService service = Robolectric.buildService(BackgroundAudioService.class).create().get();
        // The binder from onBind is driven directly as an AudioBind, with no client connection in
        // between.
        BackgroundAudioService.AudioBind audio = (BackgroundAudioService.AudioBind) service.onBind(new Intent());
        // SDK_INT is a static field that outlives this test, so the real value is kept here and
        // put back in the finally block.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 30);
        try {
            // as BackgroundAudioModule hands over singer and title
            audio.setDataSource("The Singer");
            audio.setLyrics("The Song");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // bigContentView holds RemoteViews; apply inflates them against a FrameLayout parent into
        // a real view tree that findViewById can search.
        View shown = shadowOf(service).getLastForegroundNotification().bigContentView
            .apply(service, new FrameLayout(service));
        assertEquals(View.VISIBLE, shown.findViewById(1896548396).getVisibility());
        // The title shown comes from setLyrics and the singer from setDataSource, the reverse of
        // what those names suggest.
        assertEquals("The Song", ((TextView) shown.findViewById(androidx.media.R.id.title)).getText().toString());
        assertEquals("The Singer", ((TextView) shown.findViewById(1896546515)).getText().toString());
        // Each of the three ids only has to carry some drawable; which image belongs to which
        // button is not checked.
        for (int button : new int[] {1896548002, 1896548001, 1896548000}) {
            assertNotNull(((ImageView) shown.findViewById(button)).getDrawable());
        }
    }
}
