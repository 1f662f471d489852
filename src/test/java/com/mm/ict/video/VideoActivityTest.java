/*
 * Drives VideoActivity's recording screen through Robolectric shadows of the camera, surface,
 * media player and toasts. Each test resets the backend, logs the seed user in, grants
 * permissions, initialises the speech utility, sets Constant.vMode and gives camera 1 a list of
 * video sizes, all before the activity is created. Surface callbacks are called by hand through
 * the fake holder between create() and the rest of the lifecycle. The first test runs auto mode
 * through both refusals, a second recording, playback, upload and the hand-off to HandActivity;
 * the second follows the camera across surface loss and checks that destroy stops the timer.
 */
package com.mm.ict.video;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechUtility;
import com.mm.ict.R;
import com.mm.ict.activity.HandActivity_;
import com.mm.ict.activity.VideoActivity;
import com.mm.ict.activity.VideoActivity_;
import com.mm.ict.data.Constant;
import com.mm.ict.testutil.Net;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

import stub.backend.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Auto mode: the prompt is spoken while recording, the recording is stopped after 5 s, played back and
 * uploaded; the backend holds the video and the flow goes on to the handwritten signature.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @After
    public void settle() {
        // Waits for HTTP calls still running so their callbacks end inside this test.
        Net.settle();
    }

    @Test
    public void recordAndUploadAVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        State state = Net.backend();
        JsonObject u = Net.login(state, "13800000003");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpeechUtility.createUtility(app, "appid=test");     // as MainActivity does
        // "1" selects auto mode, where the screen starts recording by itself.
        Constant.vMode = "1";
        // This preference becomes the prompt text, as the assertion on R.id.texts shows.
        PreferencesUtils.putString(app, "yyspLanguage", "本人自愿办理");
        // the front camera's video sizes, and the media the player will find in the recorded file
        Camera.open(1).getParameters().set("video-size-values", "1280x720,640x480,320x240");
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hello.mp4";
        // Media info is registered for the same path the recording is written to, as 6000 ms long
        // with no preparation delay, so the player can play that file back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(path)), new ShadowMediaPlayer.MediaInfo(6000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the last one can be checked for playback.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // Only create() runs here, so the surface callbacks can be delivered before start and
        // resume.
        ActivityController<VideoActivity_> controller = Robolectric.buildActivity(VideoActivity_.class).create();
        VideoActivity_ activity = controller.get();
        assertEquals("本人自愿办理", ((TextView) activity.findViewById(R.id.texts)).getText().toString());
        View preview = activity.findViewById(R.id.preview);
        SurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        // The callback list is copied first, so a callback that changes the holder's list during
        // the loop cannot break it.
        for (SurfaceHolder.Callback cb : new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks())) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 320, 470);
        }
        controller.start().postCreate(null).resume().visible();
        // auto mode starts recording after 1.5 s and speaks the prompt; the button waits for the speech
        Button start = activity.findViewById(R.id.start);
        Button upload = activity.findViewById(R.id.upload);
        TextView time = activity.findViewById(R.id.time);
        Net.waitFor(() -> time.getVisibility() == View.VISIBLE, 4000);
        // Start stays disabled while the prompt is still being spoken.
        assertFalse(start.isClickable());
        upload.performClick();
        // Uploading while recording is refused.
        assertEquals("请先暂停录像再提交", ShadowToast.getTextOfLatestToast());
        // Advancing the looper clock by 2 s lets the speech finish and re-enables start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(start.isClickable());
        start.performClick();
        upload.performClick();
        // The first press on start stopped a recording that was well under 5 s, so upload is
        // refused.
        assertEquals("录制视频长度小于5s，请重新录制视频", ShadowToast.getTextOfLatestToast());

        start.performClick();   // records again
        byte[] recorded = new byte[6000];   // what the camera writes
        // Seed 7 makes the 6000 bytes the same on every run; they are the content the upload must
        // deliver.
        new java.util.Random(7).nextBytes(recorded);
        Files.write(new File(path).toPath(), recorded);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The time text is fixed-width "mm:ss", so string order matches time order: "00:04" sorts
        // below "00:05" and "00:10" above it.
        Net.waitFor(() -> time.getText().toString().compareTo("00:05") >= 0, 8000);
        start.performClick();
        // Stopping hides the timer and plays the recording back in the most recently created
        // player.
        assertEquals(View.INVISIBLE, time.getVisibility());
        assertTrue(players.get(players.size() - 1).isPlaying());   // plays the recording back

        upload.performClick();
        Net.waitFor(activity::isFinishing);
        String video = State.str(u, "rlspUrl");
        // Backend files are keyed by the URL stored in rlspUrl, and the stored bytes must equal
        // exactly what was written.
        assertArrayEquals(recorded, state.files.get(video));
        assertEquals("1", State.str(u, "rlspZt"));
        assertFalse(new File(path).exists());
        // The local user's video state is updated asynchronously after the screen finishes.
        Net.waitFor(() -> "1".equals(AppUtils.getUser(app).getRlspZt()));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HandActivity_.class.getName(), next.getComponent().getClassName());
        // The next screen gets the seed user's ID number and its last four characters as the key.
        assertEquals("320102199202023456", next.getStringExtra(HandActivity_.SFZJHM_EXTRA));
        assertEquals("3456", next.getStringExtra(HandActivity_.KEY_EXTRA));
    }

    /** The camera opened at start is the one previewed, it goes and comes back with the surface, and destroy ends the ticks. */
    @Test
    public void cameraFollowsTheSurfaceAndDestroyEndsTheTicks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Net.login(Net.backend(), "13800000003");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SpeechUtility.createUtility(app, "appid=test");
        // Not "1", so recording only starts when the test presses start.
        Constant.vMode = "0";
        Camera.open(1).getParameters().set("video-size-values", "1280x720,640x480,320x240");
        ActivityController<VideoActivity_> controller = Robolectric.buildActivity(VideoActivity_.class).create();
        VideoActivity_ activity = controller.get();
        // The field is declared on VideoActivity and not on the generated subclass, so it is
        // looked up there.
        Field camera = VideoActivity.class.getDeclaredField("camera");
        camera.setAccessible(true);
        Camera opened = (Camera) camera.get(activity);
        View preview = activity.findViewById(R.id.preview);
        SurfaceHolder holder = ((ShadowSurfaceView) shadowOf(preview)).getFakeSurfaceHolder();
        List<SurfaceHolder.Callback> callbacks = new ArrayList<>(((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks());
        for (SurfaceHolder.Callback cb : callbacks) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 320, 470);
        }
        // Surface callbacks must preview the camera opened at create() and not open another one.
        assertSame(opened, camera.get(activity));
        controller.start().postCreate(null).resume().visible();
        controller.pause().stop();      // to the background and back
        for (SurfaceHolder.Callback cb : callbacks) cb.surfaceDestroyed(holder);
        // Destroying the surface while in the background releases the camera.
        assertTrue(shadowOf(opened).isReleased());
        for (SurfaceHolder.Callback cb : callbacks) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, 320, 470);
        }
        controller.restart().resume();
        // The field is read again because the camera in use after restart may be a new object.
        assertTrue(shadowOf((Camera) camera.get(activity)).isPreviewing());

        activity.findViewById(R.id.start).performClick();
        TextView time = activity.findViewById(R.id.time);
        // Reaching "00:02" shows that the one-second ticks are running.
        Net.waitFor(() -> "00:02".equals(time.getText().toString()));
        controller.pause().stop().destroy();
        String shown = time.getText().toString();
        // 2.5 s is long enough for the seconds display to change if ticks were still scheduled
        // after destroy.
        Thread.sleep(2500);
        ShadowLooper.idleMainLooper();
        assertEquals(shown, time.getText().toString());
    }
}
