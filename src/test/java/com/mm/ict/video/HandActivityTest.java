/*
 * Tests the handwritten-signature screen against the backend with the seed user logged in. The
 * screen opens with an intent carrying an ID number, its DES-encoded form and a key, and stroke()
 * draws on SignView by dispatching synthesized touch events. The first test covers the first-use
 * guide, the name template, refusal of an empty pad and the upload, then checks the stored JPEG
 * bytes, the signature state and the next screen. The second test signs, logs in again, views the
 * signature in SxqmActivity and full screen, and follows the rewrite path back here with the same
 * extras. NATIVE graphics mode gives views real measurement and real bitmaps.
 */
package com.mm.ict.video;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.PhotoView;

import com.google.gson.JsonObject;
import com.mm.ict.R;
import com.mm.ict.activity.HandActivity_;
import com.mm.ict.activity.DisPictureActivity_;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.activity.SxqmActivity_;
import com.mm.ict.data.Constant;
import com.mm.ict.testutil.Net;
import com.mm.ict.utils.AppUtils;
import com.mm.ict.utils.DesUtil;
import com.mm.ict.utils.PreferencesUtils;
import com.mm.ict.widgets.EnShape;
import com.mm.ict.widgets.SignView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * First use: the guide, then the name template; an empty pad is refused, a drawn signature is
 * saved as sign.jpg and uploaded; the backend holds the image, the local state is "1" and the flow goes on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HandActivityTest {

    /**
     * Initializers run in declaration order for each new test instance JUnit creates, so every
     * test starts with a reset backend and a fresh login.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final State state = Net.backend();
    private final JsonObject u = Net.login(state, "13800000003");

    private HandActivity_ open() {
        // Storage permissions must be held before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        String cardId = "320102199202023456";
        // "3456" is the last four characters of cardId, and sign1 is cardId passed through
        // DesUtil.encodeDes; the rewrite test expects both values back unchanged.
        Intent intent = HandActivity_.intent(app).sfzjhm(cardId).sign1(DesUtil.encodeDes(cardId)).key("3456").get();
        return Robolectric.buildActivity(HandActivity_.class, intent).setup().get();
    }

    /**
     * Arguments are x,y pairs and their count must be even and at least two. The first pair is
     * DOWN, each later pair is a MOVE at time t+i, and the last pair is repeated as UP. For
     * (20,20,60,40,100,30) that gives DOWN at 20,20, MOVE at 60,40 (t+2), MOVE at 100,30 (t+4) and
     * UP at 100,30 (t+6).
     */
    private static void stroke(View v, float... xy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @After
    public void settle() {
        Net.settle();
    }

    @Test
    public void drawAndUploadASignature() {
        HandActivity_ activity = open();

        // the first-use guide covers the screen until its button is tapped
        List<View> windows = ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews();
        // The guide is a separate window, found as the window-manager view that contains
        // R.id.swtich.
        View guide = null;
        for (View w : windows) {
            if (w.findViewById(R.id.swtich) != null) guide = w;
        }
        assertNotNull(guide);
        guide.findViewById(R.id.swtich).performClick();
        // Idling lets the window removal take effect before the window list is checked again.
        ShadowLooper.idleMainLooper();
        assertFalse(((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews().contains(guide));
        // The default true means a false result proves the flag was written as false.
        assertFalse(PreferencesUtils.getBoolean(app, "isFirstC", true));

        EnShape template = activity.findViewById(R.id.signbg);
        // A positive height only appears because NATIVE mode measures the layout for real.
        assertTrue(template.getMeasuredHeight() > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.downup).getVisibility());   // 李四: 2 characters
        activity.findViewById(R.id.btnSign).performClick();
        // Tapping btnSign hides the "one" panel and leaves the pad to draw on.
        assertEquals(View.GONE, activity.findViewById(R.id.one).getVisibility());

        SignView pad = activity.findViewById(R.id.sign);
        View ok = activity.findViewById(R.id.ok);
        // A stroke followed by clear must count as empty, so ok shows the empty-signature toast.
        stroke(pad, 20, 20, 60, 40, 100, 30);
        activity.findViewById(R.id.clear).performClick();
        ok.performClick();
        assertEquals("手写签名不能为空", ShadowToast.getTextOfLatestToast());

        stroke(pad, 20, 20, 60, 40, 100, 30, 140, 60);
        ok.performClick();
        // Upload completes asynchronously; the screen finishes once it is done.
        Net.waitFor(activity::isFinishing);
        assertEquals("手写签名完成，请到电子合同模块完成合同签署", ShadowToast.getTextOfLatestToast());
        assertEquals("1", State.str(u, "sxqmZt"));
        // Files on the backend are keyed by the URL it stored in sxqmUrl. FF D8 is the JPEG
        // start-of-image marker.
        byte[] image = state.files.get(State.str(u, "sxqmUrl"));
        assertTrue(image[0] == (byte) 0xFF && image[1] == (byte) 0xD8);   // the JPEG SignView saved
        // The local sign.jpg is deleted once the upload succeeds.
        assertFalse(new java.io.File(activity.getFilesDir(), "sign.jpg").exists());
        // The local user's signature state is updated asynchronously after the screen finishes, so
        // the test waits for it.
        Net.waitFor(() -> "1".equals(AppUtils.getUser(app).getSxqmZt()));
        assertEquals(MainActivity_.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void viewTheSignatureAgainInSxqm() {
        HandActivity_ hand = open();
        // performClick reaches the views directly, so the first-use guide window can stay open in
        // this test.
        hand.findViewById(R.id.btnSign).performClick();
        stroke(hand.findViewById(R.id.sign), 20, 20, 60, 40, 100, 30);
        hand.findViewById(R.id.ok).performClick();
        Net.waitFor(hand::isFinishing);
        Net.login(state, "13800000003");   // the next login brings the stored signature's name

        SxqmActivity_ sxqm = Robolectric.buildActivity(SxqmActivity_.class).setup().get();
        ImageView sx = sxqm.findViewById(R.id.sx);
        // The thumbnail loads asynchronously from the backend.
        Net.waitFor(() -> sx.getDrawable() != null);
        sx.performClick();
        // Tapping the thumbnail starts the full-screen picture, and that intent is used to build
        // it.
        Intent full = shadowOf(sxqm).getNextStartedActivity();
        DisPictureActivity_ picture = Robolectric.buildActivity(DisPictureActivity_.class, full).setup().get();
        PhotoView dis = picture.findViewById(R.id.dis);
        Net.waitFor(() -> dis.getDrawable() != null);
        dis.performClick();
        assertTrue(picture.isFinishing());

        // Cleared first so the later assertTrue proves that btnRewrite set the flag.
        Constant.ReWrite = false;
        sxqm.findViewById(R.id.btnRewrite).performClick();
        assertTrue(Constant.ReWrite);
        assertTrue(sxqm.isFinishing());
        // The rewrite intent must carry the same key and sign1 that open() passed in.
        Intent again = shadowOf(sxqm).getNextStartedActivity();
        assertEquals(HandActivity_.class.getName(), again.getComponent().getClassName());
        assertEquals("3456", again.getStringExtra(HandActivity_.KEY_EXTRA));
        assertEquals(DesUtil.encodeDes("320102199202023456"), again.getStringExtra(HandActivity_.SIGN1_EXTRA));
    }
}
