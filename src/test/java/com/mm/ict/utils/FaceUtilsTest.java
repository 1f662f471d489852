/*
 * Drives the real-name verification button end to end: each test resets the backend, sets the seed
 * user's "smrzZt", logs that user in and clicks the button, with the system properties
 * "standin.idcard" and "standin.face" set beforehand to steer the card-reading and face steps.
 * Assertions read the backend's user record, the locally stored user, toasts and the next started
 * screen. tearDown waits for in-flight HTTP calls before clearing the properties and logging out,
 * so nothing carries into the next test.
 */
package com.mm.ict.utils;

import android.Manifest;
import android.app.Application;
import android.view.KeyEvent;
import android.widget.Button;

import com.google.gson.JsonObject;
import com.mm.ict.R;
import com.mm.ict.activity.AuthenticActivity_;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.testutil.Net;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AuthenticActivity's button through FaceUtils, the SDK stand-ins and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FaceUtilsTest {

    /**
     * Seed user that every test edits and reads through state.user(MOBILE).
     */
    private static final String MOBILE = "13800000003";
    private final TemporaryFolder tmp = new TemporaryFolder();
    private State state;
    private JsonObject user;

    @Before
    public void setUp() throws Exception {
        tmp.create();
        state = Net.backend();
        // The live JsonObject held in the backend state, so changes the backend makes during the
        // flow show up when verified() reads it afterwards.
        user = state.user(MOBILE);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the camera, microphone and storage checks in the flow find them
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Must come before loginOut: a callback from a call still running would otherwise act on a
        // logged-out app or land in the next test.
        Net.settle();
        System.clearProperty("standin.idcard");
        System.clearProperty("standin.face");
        AppUtils.loginOut();
        tmp.delete();
    }

    private AuthenticActivity_ open(String smrzZt) {
        // The user object belongs to the shared backend state, so the edit is made while holding
        // that state's monitor.
        synchronized (state) {
            user.addProperty("smrzZt", smrzZt);
        }
        // Login copies smrzZt from the user object, so it has to run after the edit above for the
        // stored Login row to carry the chosen state.
        Net.login(state, MOBILE);
        AuthenticActivity_ activity = Robolectric.buildActivity(AuthenticActivity_.class).setup().get();
        activity.findViewById(R.id.btnAuthentic).performClick();
        return activity;
    }

    /**
     * Success means all three agree: the backend record and the local user both read "1", and
     * MainActivity is the next screen.
     */
    private void verified(AuthenticActivity_ activity) {
        Net.waitFor(activity::isFinishing);
        assertEquals("1", State.str(user, "smrzZt"));
        assertEquals("1", AppUtils.getUser(activity).getAuth_state());
        assertEquals(MainActivity_.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notVerifiedUserDoesOcrThenFace() throws Exception {
        // The file holds a name and an ID number joined by '|'; its path goes into standin.idcard.
        File card = tmp.newFile("card.txt");
        Files.write(card.toPath(), "李四|320102199202023456".getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.idcard", card.getPath());
        System.setProperty("standin.face", "pass");
        verified(open("0"));
        // The order's record in the "qcloud" section must carry the number read from the card file
        // and face code "0".
        JsonObject order = state.section("qcloud").getAsJsonObject("ICT202401010003");
        assertEquals("320102199202023456", State.str(order, "idcard"));
        assertEquals("0", State.str(order, "faceCode"));
    }

    @Test
    public void stateTwoUserDoesFaceOnly() {
        System.setProperty("standin.face", "pass");
        verified(open("2"));
        assertTrue(!state.section("qcloud").getAsJsonObject("ICT202401010003").has("idcard"));
    }

    @Test
    public void ocrWithoutInputIsCancelled() {
        // With no standin.idcard set, card reading ends as a user cancel.
        AuthenticActivity_ activity = open("0");
        // Waits for a toast with the failure prefix, then checks the full text; the state stays
        // "0" and the screen stays open.
        Net.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("身份证识别失败"));
        assertEquals("身份证识别失败：用户取消操作", ShadowToast.getTextOfLatestToast());
        assertEquals("0", State.str(user, "smrzZt"));
        assertEquals("0", AppUtils.getUser(activity).getAuth_state());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void onlyTheBackKeyLogsOut() {
        Net.login(state, MOBILE);
        AuthenticActivity_ a = Robolectric.buildActivity(AuthenticActivity_.class).setup().get();
        // A non-back key must leave both the screen and the stored user alone.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        assertNotNull(AppUtils.getUser(a));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        // The default "x" tells a missing key apart from one written empty, so "" proves logout
        // stored an empty token.
        assertEquals("", PreferencesUtils.getString(a, "token", "x"));
        // the home's continue button opens the screen again with no stored user
        AuthenticActivity_ again = Robolectric.buildActivity(AuthenticActivity_.class).setup().get();
        assertEquals("实名认证", ((Button) again.findViewById(R.id.btnAuthentic)).getText().toString());
    }
}
