package com.huawei.ascf.api.media;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import com.huawei.ascf.common.widget.video.AscfVideoView;
import com.huawei.ascf.components.ComponentRegistry;
import com.huawei.ascf.components.video.VideoHostView;
import com.huawei.ascf.framework.app.page.Page;
import com.huawei.ascf.framework.app.page.web.JSInterface;
import com.huawei.ascf.framework.control.sandbox.file.SandboxFileHelper;
import com.huawei.ascf.testing.RunningService;
import com.huawei.ascf.testing.ShadowAscfQABridge;
import com.huawei.ascf.testing.ShadowMMKV;
import com.huawei.fastapp.app.ShellTests;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * The video group: the video decoder opens a video file of the service's sandbox and tells the script its track (and
 * the media audio player plays a decoder's sound); a video is saved to the phone's album once the user confirms; the
 * video picker's cancel reaches the service; the video context finds the video on the page by its id and sets its
 * rate.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowMMKV.class, ShadowAscfQABridge.class})
public class VideoModulesTest {
    private final RunningService service = new RunningService();

    @Before
    public void setUp() {
        // what the container does once the package is in (in this test's data folder)
        SandboxFileHelper.initialize(service.pkgInfo);
    }

    @After
    public void tearDown() throws Exception {
        service.stop();
        ShellTests.dropFileProviderRoots();
    }

    @Test
    public void videoDecoderOpensTheServicesVideoAndAnnouncesItsTrack() throws Exception {
        File clip = new File(SandboxFileHelper.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[16]);
        // A 64×48 AVC track at 30 fps lasting 2,000,000 µs (2 s); the start event echoes these
        // values as codecName, fps and duration.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
        format.setLong(MediaFormat.KEY_DURATION, 2000000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getCanonicalPath()), format, new byte[64]);
        // The codec config gives 64-byte input and output buffers and copies each input sample to
        // the output unchanged.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        shadowOf(service.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Events are kept so service.event can return the "start" event after the call has been
        // answered.
        service.keepEvents();

        String decoder = (String) service.callSync("system.videoDecoder", "initVideoDecoder", "[]");
        String start = "[{\"source\":\"internal://files/clip.mp4\",\"audioId\":\"" + decoder + "\"}]";
        assertEquals("success null", service.call("system.videoDecoder", "start", start));
        // The event is an array whose index 1 holds the track object and whose index 2 holds a
        // JSON string with the decoder id as eventId.
        JSONArray event = service.event("start");
        JSONObject track = event.getJSONObject(1);
        assertEquals("video/avc", track.getString("codecName"));
        assertEquals(30, track.getInt("fps"));
        assertEquals(2000000L, track.getLong("duration"));
        assertEquals(decoder, new JSONObject(event.getString(2)).getString("eventId"));
        // Starting the same id again while it runs fails with 70003506.
        assertEquals("fail 70003506 Decoder is already running", service.call("system.videoDecoder", "start", start));

        assertEquals("success null", service.call("system.videoDecoder", "stop", start));
        assertEquals("success null", service.call("system.videoDecoder", "remove", start));
        // stop and remove each succeed once; a second remove of the same id finds no decoder and
        // fails with 70003504.
        assertEquals("fail 70003504 No decoder found for ID", service.call("system.videoDecoder", "remove", start));
    }

    @Test
    public void videoDecoderOpensTheVideoAloneWhenItsSoundIsAborted() throws Exception {
        File clip = new File(SandboxFileHelper.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[16]);
        DataSource source = DataSource.toDataSource(clip.getCanonicalPath());
        ShadowMediaExtractor.addTrack(source,
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48), new byte[64]);
        // The source has a video track followed by an audio track, but only the AVC decoder is
        // registered; with abortAudio true, start still succeeds.
        ShadowMediaExtractor.addTrack(source,
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), new byte[64]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        shadowOf(service.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String decoder = (String) service.callSync("system.videoDecoder", "initVideoDecoder", "[]");
        String start = "[{\"source\":\"internal://files/clip.mp4\",\"abortAudio\":true,\"audioId\":\""
                + decoder + "\"}]";
        assertEquals("success null", service.call("system.videoDecoder", "start", start));
        service.call("system.videoDecoder", "remove", start);
    }

    @Test
    public void videoDecoderGivesTheVideoFrameOfAVideoWithSound() throws Exception {
        File clip = new File(SandboxFileHelper.getFilesDir(), "clip.mp4");
        Files.write(clip.toPath(), new byte[16]);
        DataSource source = DataSource.toDataSource(clip.getCanonicalPath());
        // The picture samples are filled with 1s and the sound samples with 2s, so the frame's
        // bytes show which track they came from; because both codecs copy their input, the frame
        // must equal the picture bytes.
        byte[] picture = new byte[64];
        Arrays.fill(picture, (byte) 1);
        byte[] sound = new byte[64];
        Arrays.fill(sound, (byte) 2);
        ShadowMediaExtractor.addTrack(source,
                MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 64, 48), picture);
        ShadowMediaExtractor.addTrack(source,
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2), sound);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_AVC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        shadowOf(service.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String decoder = (String) service.callSync("system.videoDecoder", "initVideoDecoder", "[]");
        String start = "[{\"source\":\"internal://files/clip.mp4\",\"audioId\":\"" + decoder + "\"}]";
        assertEquals("success null", service.call("system.videoDecoder", "start", start));
        // remove runs in finally so a failed assertion still takes the decoder down.
        try {
            // getFrameData is answered synchronously with a JSONObject whose datas entry is a raw
            // byte array.
            JSONObject frame = (JSONObject) service.callSync("system.videoDecoder", "getFrameData", start);
            assertEquals(64, frame.getInt("width"));
            assertArrayEquals(picture, (byte[]) frame.get("datas"));
        } finally {
            service.call("system.videoDecoder", "remove", start);
        }
    }

    @Test
    public void videoDecoderNeedsAFileOfTheSandbox() throws Exception {
        shadowOf(service.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String decoder = (String) service.callSync("system.videoDecoder", "initVideoDecoder", "[]");
        assertEquals("fail 70003506 file is not exist", service.call("system.videoDecoder", "start",
                "[{\"source\":\"internal://files/none.mp4\",\"audioId\":\"" + decoder + "\"}]"));
        assertEquals("fail 70003506 Invalid network URL", service.call("system.videoDecoder", "start",
                "[{\"source\":\"/sdcard/clip.mp4\",\"audioId\":\"" + decoder + "\"}]"));
        assertEquals("fail 70003506 videoDecoder is null", service.call("system.videoDecoder", "start",
                "[{\"source\":\"internal://files/clip.mp4\",\"audioId\":\"none\"}]"));
    }

    @Test
    public void videoIsSavedToTheAlbumOnceTheUserConfirms() throws Exception {
        // The file is 2500 bytes so the album copy can be checked by its length.
        Files.write(new File(SandboxFileHelper.getFilesDir(), "clip.mp4").toPath(), new byte[2500]);
        // Robolectric's MIME table starts empty, so mp4 is mapped to video/mp4 here.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        service.allow("scope.writePhotosAlbum", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String save = "[{\"filePath\":\"internal://files/clip.mp4\"}]";
        // The save waits on a dialog; its negative button answers fail 70001702 and its positive
        // button copies the file.
        assertEquals(null, service.callUnanswered("system.video", "saveVideoToPhotosAlbum", save));
        assertEquals("Save this video to the album?",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("fail 70001702 saving video cancelled", service.answer());

        assertEquals(null, service.callUnanswered("system.video", "saveVideoToPhotosAlbum", save));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("success null", service.answer());
        // The copy lands in a folder named after the service's package under the public DCIM
        // directory, and the first file there must have the source's 2500 bytes.
        File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                RunningService.PACKAGE);
        assertEquals(2500, album.listFiles()[0].length());

        assertEquals("fail 102 file not found or permission denied.",
                service.call("system.video", "getVideoInfo", "[{\"src\":\"internal://files/none.mp4\"}]"));
        // The video picker behaves like the image picker: the pick intent is started, and a
        // cancelled result answers fail 102.
        service.callUnanswered("system.video", "chooseVideo", "[{\"sourceType\":[\"album\"]}]");
        assertEquals(Intent.ACTION_PICK, service.started.getAction());
        // the user leaves the picker
        assertEquals("fail 102 invalid input params.", service.result(Activity.RESULT_CANCELED, null));
    }

    /** The phone reads this rotation from every video. */
    @Implements(MediaMetadataRetriever.class)
    public static class ShadowRotatedVideo extends ShadowMediaMetadataRetriever {
        /**
         * The rotation string the shadow returns for every video; it is static, so each test sets
         * it before calling getVideoInfo.
         */
        static String rotation;

        @Implementation
        @Override
        protected String extractMetadata(int keyCode) {
            // Only the rotation key is overridden; every other key falls through to Robolectric's
            // stored metadata.
            return keyCode == MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION ? rotation
                    : super.extractMetadata(keyCode);
        }
    }

    @Test
    @Config(shadows = ShadowRotatedVideo.class)
    public void videoInfoTellsTheOrientationOfTheVideosRotationAsForAPhoto() throws Exception {
        Files.write(new File(SandboxFileHelper.getFilesDir(), "clip.mp4").toPath(), new byte[2500]);
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        String info = "[{\"src\":\"internal://files/clip.mp4\"}]";
        ShadowRotatedVideo.rotation = "0";
        // substring(8) strips the 8-character "success " prefix before the info is parsed.
        assertEquals("up", new JSONObject(service.call("system.video", "getVideoInfo", info).substring(8))
                .getString("orientation"));
        // turned a quarter clockwise, as a photo's exif ROTATE_90 ("right")
        ShadowRotatedVideo.rotation = "90";
        assertEquals("right", new JSONObject(service.call("system.video", "getVideoInfo", info).substring(8))
                .getString("orientation"));
    }

    @Test
    public void videoContextReachesTheVideoOnThePage() throws Exception {
        // what the container does for the service's first page, whose script then asks for a video
        ComponentRegistry.registerComponents();
        Page page = new Page(service.container, service.appInstance);
        // The page layout gets its page directly and the refresh view's bridge is attached, so
        // components created through this page's web view belong to it.
        ReflectionHelpers.setField(page.getPageLayout(), "page", page);
        page.getPageLayout().getRefreshView().attachBridge(service.appInstance, page, page, false);
        FrameLayout pages = new FrameLayout(service.container);
        service.runtime.getPageManager().setContainer(pages);
        pages.addView(page.getPageLayout());
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(pages);
        JSInterface bridge = (JSInterface) shadowOf(page.getWebViewContainer2().getPageWebView())
                .getJavascriptInterface("miniappViewNativeBridge");
        // Creates a q-video with id v1; queryCompStatus then finds v1 and does not find v2.
        bridge.createComponent("q-video", "v1", "{}", "cb-v1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(true, service.callSync("system.videoContext", "queryCompStatus", "[{\"videoId\":\"v1\"}]"));
        assertEquals(false, service.callSync("system.videoContext", "queryCompStatus", "[{\"videoId\":\"v2\"}]"));
        // The player view is reached through the component manager's v1 host view, and its private
        // playbackSpeed field shows which rate was applied.
        AscfVideoView video = ((VideoHostView) page.getWebViewContainer2().getComponentManager().get("v1").getView())
                .getVideoView();
        service.callSync("system.videoContext", "playbackRate", "[{\"videoId\":\"v1\",\"rate\":1.5}]");
        // The main looper is idled after each rate call before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1.5f, (float) ReflectionHelpers.getField(video, "playbackSpeed"), 0f);
        // not one of the offered rates
        service.callSync("system.videoContext", "playbackRate", "[{\"videoId\":\"v1\",\"rate\":1.75}]");
        shadowOf(Looper.getMainLooper()).idle();
        // After the 1.75 request the speed is still the 1.5 set before.
        assertEquals(1.5f, (float) ReflectionHelpers.getField(video, "playbackSpeed"), 0f);
    }

    @Test
    public void mediaAudioPlayerPlaysTheDecodersSound() throws Exception {
        File clip = new File(SandboxFileHelper.getFilesDir(), "song.m4a");
        Files.write(clip.toPath(), new byte[16]);
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getCanonicalPath()), format, new byte[64]);
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_AAC,
                new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
        shadowOf(service.app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        String decoder = (String) service.callSync("system.videoDecoder", "initVideoDecoder", "[]");
        assertEquals("success null", service.call("system.videoDecoder", "start",
                "[{\"source\":\"internal://files/song.m4a\",\"audioId\":\"" + decoder + "\"}]"));

        // The audio source names the decoder by its id under _id.
        String source = "[{\"source\":{\"_id\":\"" + decoder + "\"}}]";
        try {
            assertEquals("success null", service.call("system.mediaAudioPlayer", "addAudioSource", source));
            // Adding the same decoder a second time fails with 70003508.
            assertEquals("fail 70003508 addAudioSource Fail",
                    service.call("system.mediaAudioPlayer", "addAudioSource", source));
            assertEquals("success null", service.call("system.mediaAudioPlayer", "start", "[{}]"));
            assertEquals("success null", service.call("system.mediaAudioPlayer", "stop", "[{}]"));
        } finally {
            // destroy runs in finally, and remove with only the audioId then takes the decoder
            // down.
            assertEquals("success null", service.call("system.mediaAudioPlayer", "destroy", "[{}]"));
            service.call("system.videoDecoder", "remove", "[{\"audioId\":\"" + decoder + "\"}]");
        }
    }
}
