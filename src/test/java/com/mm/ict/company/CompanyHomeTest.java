/*
 * Tests the company account's screens against the backend State, which tests read and also seed
 * under its lock: login routing, approve and reject updating a video's two status fields, playback
 * across pause, logout clearing preferences and the server token, paging with a refused load-more,
 * and row binding. Each test starts with no logged-in user and the State from Net.backend, and
 * Net.settle runs after each. Screens are built with Robolectric, and an intent a screen started
 * is taken from its shadow to build the next screen.
 */
package com.mm.ict.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.common.URLManager;
import com.mm.ict.activity.CompanyMainActivity_;
import com.mm.ict.activity.LoginActivity_;
import com.mm.ict.activity.VideoDetailActivity_;
import com.mm.ict.adapter.VideoListAdapter;
import com.mm.ict.bean.VideoList;
import com.mm.ict.testutil.Net;
import com.mm.ict.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompanyHomeTest {

    /**
     * The company account's login name, used both for passwordLogin and for newToken.
     */
    private static final String COMPANY = "13900000002";
    private State state;

    @Before
    public void setUp() {
        // Clears the static logged-in user so a login from another test does not carry over.
        App.userBean = null;
        state = Net.backend();
    }

    @After
    public void settle() {
        Net.settle();
    }

    @Test
    public void companyLoginLandsOnTheVideoList() {
        // Login alone must choose the company home screen, and the intent it returns is used to
        // build that screen.
        Intent home = Net.passwordLogin(COMPANY, "qy2024", 5000);
        assertEquals(CompanyMainActivity_.class.getName(), home.getComponent().getClassName());

        RecyclerView list = Robolectric.buildActivity(CompanyMainActivity_.class, home).setup().get().findViewById(R.id.tasks);
        // Rows appear only after the list request returns, so the check polls until both names
        // show in this order.
        Net.waitFor(() -> names(list).equals(Arrays.asList("王五", "赵六")));
    }

    @Test
    public void approveChangesTheStateAndTheList() {
        ActivityController<CompanyMainActivity_> home = companyHome();
        RecyclerView list = home.get().findViewById(R.id.tasks);
        Net.waitFor(() -> names(list).contains("王五"));
        // Clicking a row starts the detail screen; started takes that intent, so the detail screen
        // is built with the row's extras.
        row(list, "王五").performClick();
        ActivityController<VideoDetailActivity_> detail = Robolectric.buildActivity(VideoDetailActivity_.class, started(home.get())).setup();
        detail.get().findViewById(R.id.pass).performClick();
        Net.waitFor(() -> detail.get().isFinishing());
        // The approved video's two fields, in the form rlspZt/sxqmZt, both read 2.
        assertEquals("2/2", states("320104199305054321"));

        // Pausing and resuming the home screen must reload the list, and the approved video must
        // no longer be in it.
        home.pause().resume();
        Net.waitFor(() -> names(list).equals(Arrays.asList("赵六")));
    }

    @Test
    public void rejectWithChoiceAndReasonChangesTheState() {
        companyHome();
        Intent intent = VideoDetailActivity_.intent(App.getContext()).rlUrl("wv2_rlsp.mp4").zmUrl("wv2_zjzm.png")
                .sfzjhm("320105198806066543").status("1").sxState("1").sxq("wv2_sxqm.png").dis(false).get();
        ActivityController<VideoDetailActivity_> detail = Robolectric.buildActivity(VideoDetailActivity_.class, intent).setup();
        detail.windowFocusChanged(true);
        detail.get().findViewById(R.id.reject).performClick();
        // The reject popup is the latest PopupWindow; choice two and a reason are filled in before
        // confirm.
        View popup = shadowOf(detail.get().getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.two).performClick();
        ((EditText) popup.findViewById(R.id.reas)).setText("签名与本人不符");
        popup.findViewById(R.id.confirm).performClick();
        Net.waitFor(() -> detail.get().isFinishing());
        // Rejecting with choice two leaves 2/3, and the reason text is stored on the video as
        // refuseReason.
        assertEquals("2/3", states("320105198806066543"));
        assertEquals("签名与本人不符", video("320105198806066543").get("refuseReason").getAsString());
    }

    @Test
    public void theVideoHoldsWhileTheScreenIsAway() {
        Intent intent = VideoDetailActivity_.intent(App.getContext()).rlUrl("wv2_rlsp.mp4").zmUrl("wv2_zjzm.png")
                .sfzjhm("320105198806066543").status("1").sxState("1").sxq("wv2_sxqm.png").dis(false).get();
        // Gives the video URL a 6000 ms duration so ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(App.getContext(), Uri.parse(URLManager.picturePrefix + "wv2_rlsp.mp4")),
                new ShadowMediaPlayer.MediaInfo(6000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created; the last one after btnGo is the screen's player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<VideoDetailActivity_> detail = Robolectric.buildActivity(VideoDetailActivity_.class, intent).setup();
        detail.get().findViewById(R.id.btnGo).performClick();
        MediaPlayer player = players.get(players.size() - 1);
        Net.waitFor(player::isPlaying);
        // Stopping the screen must pause playback, and restarting it must resume without another
        // click.
        detail.pause().stop();
        assertFalse(player.isPlaying());
        detail.restart().resume();
        assertTrue(player.isPlaying());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        ActivityController<CompanyMainActivity_> home = companyHome();
        // The token is read before logout so its removal from the backend can be checked
        // afterwards.
        String token = PreferencesUtils.getString(home.get(), "token", "");
        home.get().findViewById(R.id.rlLoginOut).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity_.class.getName(), started(home.get()).getComponent().getClassName());
        assertEquals("", PreferencesUtils.getString(home.get(), "token", ""));
        assertEquals("", PreferencesUtils.getString(home.get(), "qyId", ""));
        assertFalse(state.tokens.containsKey(token));
    }

    @Test
    public void aFailedLoadMoreIsAskedForAgainAndARefreshAfterCloseIsDropped() {
        // Copies of one waiting video differ only in id suffix and upload date, with i from 10 to
        // 21.
        synchronized (state) {  // 12 more waiting videos: 14, two pages of 10
            for (int i = 10; i < 22; i++) {
                JsonObject v = video("320104199305054321").deepCopy();
                v.addProperty("sfzjhm", "3201041993050543" + i);
                v.addProperty("uploadDate", "2024-01-" + i + " 08:00:00");
                state.list("willingVideos").add(v);
            }
        }
        ActivityController<CompanyMainActivity_> home = companyHome();
        RecyclerView list = home.get().findViewById(R.id.tasks);
        XRefreshView pull = home.get().findViewById(R.id.pull);
        Net.settle();
        assertEquals(10, list.getAdapter().getItemCount());
        PreferencesUtils.putString(App.getContext(), "qyId", "QY1002");  // this load-more is refused
        ShadowToast.reset();
        // The refused load-more must first show a toast; only then is the valid qyId restored and
        // load-more retried, which must bring the count to 14.
        pull.startLoadMore();
        Net.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        PreferencesUtils.putString(App.getContext(), "qyId", "QY1001");
        pull.startLoadMore();
        Net.waitFor(() -> list.getAdapter().getItemCount() == 14);

        synchronized (state) {  // the refresh is answered after the screen is gone
            pull.startRefresh();
            home.pause().stop().destroy();
        }
        // There is no assertion here, so the test fails only if the late answer throws.
        Net.settle();
    }

    @Test
    public void aRecycledRowWithoutUploadDateShowsNoTime() {
        // Row 0 has an uploadDate and row 1 has none; binding both to the same holder checks that
        // the earlier time is cleared.
        List<VideoList> rows = Arrays.asList(new Gson().fromJson("[{\"xm\":\"王五\",\"zjzmUrl\":\"wv1_zjzm.png\",\"uploadDate\":\"2024-03-12 09:30:15\"},"
                + "{\"xm\":\"赵六\",\"zjzmUrl\":\"wv2_zjzm.png\"}]", VideoList[].class));
        RecyclerView.Adapter adapter = new VideoListAdapter(App.getContext(), rows, null);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(App.getContext()), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.time)).getText().toString());
    }

    /** the company account's session as login leaves it, then its home screen */
    private ActivityController<CompanyMainActivity_> companyHome() {
        // Sets the preferences a login would leave, with a token the backend issued, so the login
        // screen is skipped.
        PreferencesUtils.putString(App.getContext(), "token", state.newToken(COMPANY));
        PreferencesUtils.putString(App.getContext(), "qyId", "QY1001");
        return Robolectric.buildActivity(CompanyMainActivity_.class).setup();
    }

    private static Intent started(Activity from) {
        // Waits until a start is recorded, then consumes it, so a later call sees the next start.
        Net.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Only rows currently laid out as children are read; a row without a name view is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, String name) {
        return list.getChildAt(names(list).indexOf(name));
    }

    private JsonObject video(String idCard) {
        // Reads the backend's willingVideos list directly, returning null when no video has this
        // id.
        for (JsonElement e : state.list("willingVideos")) {
            if (idCard.equals(e.getAsJsonObject().get("sfzjhm").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private String states(String idCard) {
        JsonObject v = video(idCard);
        // Joins the two status fields as rlspZt/sxqmZt, for example "2/3".
        return v.get("rlspZt").getAsString() + "/" + v.get("sxqmZt").getAsString();
    }
}
