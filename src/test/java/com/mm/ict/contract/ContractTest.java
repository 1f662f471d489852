/*
 * Drives the contract list and contract detail screens in Robolectric against the seeded backend
 * State, checking both what the rows show and what the backend record holds afterwards. Each test
 * first calls login, which reseeds the backend and logs a user in. The helpers then either read
 * contracts from the backend under its lock (contract) or read rows from a RecyclerView that has
 * been forced through layout (list, row, status). Tests poll with Net.waitFor because the app
 * loads and signs asynchronously. After each test, logout settles pending work and clears the
 * static user.
 */
package com.mm.ict.contract;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.activity.ContractDetailActivity_;
import com.mm.ict.activity.MyContractActivity_;
import com.mm.ict.testutil.Net;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    /**
     * Replaced by login at the start of every test. Reads and edits of it happen inside a
     * synchronized block on this object, so they cannot interleave with the app's requests being
     * answered from it.
     */
    private State state;

    /** The backend at its seed, and the user logged in with a fresh token. */
    private void login(String mobile) {
        // A fresh seed per test, so a contract signed in one test is unsigned again in the next.
        state = Net.backend();
        Net.login(state, mobile);
    }

    /** App.userBean is static: the next test class starts logged out. */
    @After
    public void logout() {
        // JUnit runs this even when a test fails, so a failed test cannot leave a login behind for
        // the next class.
        Net.settle();
        App.userBean = null;
    }

    /**
     * Scans the user's array in the "contracts" section and returns the first entry whose recordId
     * matches, or null. Callers re-invoke it on every poll, so each check reads the backend's
     * current value.
     */
    private JsonObject contract(String mobile, String recordId) {
        synchronized (state) {
            for (Object e : state.section("contracts").getAsJsonArray(mobile)) {
                JsonObject c = (JsonObject) e;
                if (recordId.equals(c.get("recordId").getAsString())) return c;
            }
        }
        return null;
    }

    /**
     * The test environment does not lay the list out by itself here, so each call measures and
     * lays it out at exactly 1080 by 4000 pixels. This makes the adapter's current items exist as
     * child views; the tall height lets every row of these short lists be attached at once.
     */
    private static RecyclerView list(MyContractActivity_ activity) {
        RecyclerView rv = activity.findViewById(R.id.tasks);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** The row whose title is fileName, null when none. */
    private static View row(MyContractActivity_ activity, String fileName) {
        // Only attached children are searched, so a row laid out below the 4000 px height would
        // not be found. Children without a title view, such as the single empty-list text, are
        // skipped.
        RecyclerView rv = list(activity);
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView title = rv.getChildAt(i).findViewById(R.id.title);
            // contentEquals compares against any CharSequence, so styled title text still matches.
            if (title != null && fileName.contentEquals(title.getText())) return rv.getChildAt(i);
        }
        return null;
    }

    private static String status(MyContractActivity_ activity, String fileName) {
        View row = row(activity, fileName);
        // The sign-status label reads "已签署" once signed and "未签署" while unsigned in these tests.
        // Returns null when no row has that title.
        return row == null ? null : ((TextView) row.findViewById(R.id.text_sign)).getText().toString();
    }

    @Test
    public void listOpenAndSignARegistrationAgreement() throws Exception {
        login("13800000001");
        ActivityController<MyContractActivity_> list = Robolectric.buildActivity(MyContractActivity_.class).setup();
        MyContractActivity_ activity = list.get();
        // Four rows must appear from the first page before load-more is tried.
        Net.waitFor(() -> list(activity).getChildCount() == 4);
        XRefreshView pull = activity.findViewById(R.id.pull);
        pull.startLoadMore();
        // After a load-more the adapter must still hold exactly four items, so the extra page adds
        // no rows or duplicates.
        Net.waitFor(() -> list(activity).getAdapter().getItemCount() == 4 && row(activity, "服务协议") != null);
        assertEquals("已签署", status(activity, "服务协议"));
        assertEquals("未签署", status(activity, "企业登记注册协议"));

        // Tapping the unsigned row only records a start intent; the test replays that intent into
        // its own controller to build the detail screen.
        row(activity, "企业登记注册协议").performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        ActivityController<ContractDetailActivity_> detailController =
                Robolectric.buildActivity(ContractDetailActivity_.class, open).setup();
        ContractDetailActivity_ detail = detailController.get();
        // Window focus is delivered explicitly before waiting for the PDF to appear.
        detailController.windowFocusChanged(true);
        File pdf = new File(detail.getFilesDir(), "mmm/345.pdf");
        Net.waitFor(() -> pdf.length() > 0);
        // The file must be written to app-private storage, and the same relative path on external
        // storage must stay absent.
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "mmm/345.pdf").exists());
        // ISO-8859-1 maps each byte to one char, so raw PDF bytes become searchable text for the
        // ASCII markers without decoding errors.
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-") && text.contains("Contract F2002") && text.contains("Not signed"));

        View sign = detail.findViewById(R.id.update);
        assertEquals(View.VISIBLE, sign.getVisibility());
        // Confirmation takes two steps: a popup whose confirm button opens an alert dialog, whose
        // positive button completes the signing and finishes the detail screen.
        sign.performClick();
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(confirm.isShowing());
        confirm.getContentView().findViewById(R.id.confirm).performClick();
        Net.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Net.waitFor(detail::isFinishing);
        // The backend record for R2002 must now carry signStatus "1".
        assertEquals("1", contract("13800000001", "R2002").get("signStatus").getAsString());

        // The list reloads on resume; the row's label must change without any pull.
        list.pause().resume();
        Net.waitFor(() -> "已签署".equals(status(activity, "企业登记注册协议")));
    }

    @Test
    public void reSignReloadsTheListAfterItsDelay() {
        login("13800000001");
        ActivityController<MyContractActivity_> list = Robolectric.buildActivity(MyContractActivity_.class).setup();
        MyContractActivity_ activity = list.get();
        // The getC button is visible only on a row that can be signed again. After the server
        // reports the record signed, the list reloads on its own after a delay, hence the 8000 ms
        // wait. The re-sign must also remove errStep and hide the button.
        Net.waitFor(() -> row(activity, "委托代理协议") != null);
        View again = row(activity, "委托代理协议").findViewById(R.id.getC);
        assertEquals(View.VISIBLE, again.getVisibility());
        again.performClick();
        Net.waitFor(() -> "1".equals(contract("13800000001", "R2003").get("signStatus").getAsString()));
        Net.waitFor(() -> "已签署".equals(status(activity, "委托代理协议")), 8000);
        assertNull(contract("13800000001", "R2003").get("errStep"));
        assertEquals(View.GONE, row(activity, "委托代理协议").findViewById(R.id.getC).getVisibility());
    }

    @Test
    public void anEmptyListSaysSoAndAPullShowsANewContract() {
        login("13800000003");
        ActivityController<MyContractActivity_> list = Robolectric.buildActivity(MyContractActivity_.class).setup();
        MyContractActivity_ activity = list.get();
        // With no contracts, the list holds one TextView child reading "暂无数据" instead of rows.
        Net.waitFor(() -> list(activity).getChildCount() == 1
                && "暂无数据".contentEquals(((TextView) list(activity).getChildAt(0)).getText()));

        JsonObject added = new JsonObject();
        added.addProperty("fileName", "新合同");
        added.addProperty("signStatus", "0");
        added.addProperty("recordId", "R9");
        added.addProperty("fileId", "F9");
        added.addProperty("contractType", "1");
        // The new contract is added under the state lock, so the refresh request sees the whole
        // entry.
        synchronized (state) {
            JsonArray mine = state.section("contracts").getAsJsonArray("13800000003");
            mine.add(added);
        }
        ((XRefreshView) activity.findViewById(R.id.pull)).startRefresh();
        Net.waitFor(() -> "未签署".equals(status(activity, "新合同")));
    }
}
