/*
 * Runs the signing flow from the task list, through the documents screen and the PDF viewer, to
 * signing and submission. setUp clears the App user, resets the backend, starts StandIns and
 * grants the camera, storage and phone-state permissions. logIn can blank the user's card id
 * before logging in. openDocuments opens the task screen in agent or own mode, taps into the
 * documents screen and waits for its list, and signAndConfirm taps sign and confirms the popup.
 * The tests read backend state under its lock to check the stored signature and task flags, and
 * they also check adapter rebinding and repeated tab taps.
 */
package com.mm.ict.signing;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.StandIns;
import com.mm.ict.activity.PdfActivity_;
import com.mm.ict.activity.SignListActivity_;
import com.mm.ict.activity.SignTaskActivity_;
import com.mm.ict.adapter.SignTaskAdapter;
import com.mm.ict.bean.GongShangInfo;
import com.mm.ict.common.URLManager;
import com.mm.ict.testutil.Net;

import es.voghdev.pdfviewpager.library.PDFViewPager;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import stub.backend.State;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing tasks → documents → PDF, and signing through the page stand-in, SafeBridge, CAplug, CA and co-sign. */
@RunWith(RobolectricTestRunner.class)
public class SigningTest {
    /**
     * Backend data, replaced in each setUp.
     */
    private State state;

    @Before
    public void setUp() {
        App.userBean = null;
        state = Net.backend();
        StandIns.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Logs the seed user in; without a card id the stored user has none. */
    private void logIn(String mobile, boolean withCardId) {
        if (!withCardId) {
            synchronized (state) {
                // Blanks the card id in backend data before login, so the stored user has none.
                state.user(mobile).addProperty("sfzjhm", "");
            }
        }
        Net.login(state, mobile);
    }

    /**
     * RecyclerView creates its row views only during layout, so the list is measured and laid out
     * at 1080 by 1920 before any child is read.
     */
    private static RecyclerView list(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** Opens the documents screen from the task list the way the user does. */
    private SignListActivity_ openDocuments(boolean agent) {
        // daiban chooses between the agent task list and the user's own task screen.
        Activity tasks = Robolectric.buildActivity(SignTaskActivity_.class,
                SignTaskActivity_.intent(RuntimeEnvironment.getApplication()).daiban(agent).get()).setup().get();
        if (agent) {
            // Agent mode waits for its single task row and taps it; own mode waits for the user's
            // name and taps the single button.
            Net.waitFor(() -> list(tasks, R.id.tasks).getAdapter().getItemCount() == 1);
            list(tasks, R.id.tasks).getChildAt(0).performClick();
        } else {
            Net.waitFor(() -> "张三".equals(((TextView) tasks.findViewById(R.id.name)).getText().toString()));
            tasks.findViewById(R.id.single).performClick();
        }
        Intent next = shadowOf(tasks).getNextStartedActivity();
        ActivityController<SignListActivity_> c = Robolectric.buildActivity(SignListActivity_.class, next).setup();
        // The documents screen is given window focus before the test waits for its adapter.
        c.windowFocusChanged(true);
        SignListActivity_ docs = c.get();
        Net.waitFor(() -> list(docs, R.id.recycleView).getAdapter() != null);
        return docs;
    }

    private static void signAndConfirm(SignListActivity_ docs) {
        docs.findViewById(R.id.signBtn).performClick();
        // The sign button opens a popup window, and its confirm button starts signing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.confirm).performClick();
    }

    @After
    public void settle() {
        Net.settle();
    }

    @Test
    public void taskListDocumentsAndPdf() throws Exception {
        logIn("13800000001", true);
        SignListActivity_ docs = openDocuments(false);
        assertEquals("南京示例科技有限公司", ((TextView) docs.findViewById(R.id.tvTitleName)).getText().toString());
        // The header shows the entity name and the number of documents.
        assertEquals("2份文件", ((TextView) docs.findViewById(R.id.tvNum)).getText().toString());

        View first = list(docs, R.id.recycleView).getChildAt(0);
        assertEquals("公司章程", ((TextView) first.findViewById(R.id.tvFileName)).getText().toString());
        first.performClick();
        Intent[] pdf = new Intent[1];
        // The one-element array lets the lambda store the started intent for use after the wait.
        Net.waitFor(() -> (pdf[0] = shadowOf(docs).getNextStartedActivity()) != null);
        assertEquals(PdfActivity_.class.getName(), pdf[0].getComponent().getClassName());
        // The url extra is a local file path, and the file's first four bytes are the PDF header.
        byte[] file = Files.readAllBytes(new File(pdf[0].getStringExtra("url")).toPath());
        assertEquals("%PDF", new String(file, 0, 4, StandardCharsets.US_ASCII));
        PdfActivity_ viewer = Robolectric.buildActivity(PdfActivity_.class, pdf[0]).setup().get();
        assertTrue(((PDFViewPager) viewer.findViewById(R.id.pdfViewPager)).getAdapter() != null);

        // an address: the viewer downloads it, then shows its pages
        String uuid;
        // The uuid of the first document of the first task, read under the lock.
        synchronized (state) {
            uuid = State.str(state.section("signing").getAsJsonArray("tasks").get(0).getAsJsonObject()
                    .getAsJsonArray("documents").get(0).getAsJsonObject(), "uuid");
        }
        // A remote URL built from picturePrefix and the uuid makes the viewer download the file
        // first, so the wait below allows 10000 ms.
        PdfActivity_ remote = Robolectric.buildActivity(PdfActivity_.class, PdfActivity_.intent(docs)
                .url(URLManager.picturePrefix + uuid + ".pdf").get()).setup().get();
        PDFViewPager pager = remote.findViewById(R.id.pdfViewPager);
        Net.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10000);
    }

    @Test
    public void agentSignsAndTheTaskIsSigned() throws Exception {
        logIn("13800000005", true);
        SignListActivity_ docs = openDocuments(true);
        signAndConfirm(docs);
        // A successful signing finishes the documents screen with result code 1.
        Net.waitFor(docs::isFinishing, 30000);
        assertEquals("签名成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(docs).getResultCode());

        JsonObject task = null;
        synchronized (state) {
            for (JsonElement t : state.section("signing").getAsJsonArray("tasks")) {
                // Picks out the signed task by its entity name.
                if (State.str(t.getAsJsonObject(), "entityName").equals("南京鼓楼示例商贸有限公司")) task = t.getAsJsonObject();
            }
        }
        assertTrue(task.get("signed").getAsBoolean());
        // the PKCS#7 holds the SHA-256 of the document list and verifies against the certificate sent with it
        CMSSignedData p7 = new CMSSignedData(Base64.getDecoder().decode(State.str(task, "signature")));
        SignerInformation signer = p7.getSignerInfos().getSigners().iterator().next();
        // The certificate is decoded with the MIME decoder, which tolerates line breaks in base64.
        X509CertificateHolder cert = new X509CertificateHolder(Base64.getMimeDecoder().decode(State.str(task, "certificate")));
        // The signed content must equal the SHA-256 of originalText encoded as UTF-8.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(State.str(task, "originalText").getBytes(StandardCharsets.UTF_8)),
                (byte[]) p7.getSignedContent().getContent());
        // Verifies the signer info with BouncyCastle against the certificate stored with the task.
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(new BouncyCastleProvider()).build(cert)));

        // the task list: the agent's other task is still to sign, this one is on the signed tab
        Activity tasks = Robolectric.buildActivity(SignTaskActivity_.class,
                SignTaskActivity_.intent(RuntimeEnvironment.getApplication()).daiban(false).get()).setup().get();
        // The own-mode list first shows the task still to sign; the right tab then lists the
        // signed one.
        Net.waitFor(() -> "南京建邺示例餐饮有限公司".equals(firstTask(tasks)));
        tasks.findViewById(R.id.right).performClick();
        Net.waitFor(() -> "南京鼓楼示例商贸有限公司".equals(firstTask(tasks)));
        assertEquals(1, list(tasks, R.id.tasks).getAdapter().getItemCount());
    }

    @Test
    public void aRecycledHolderOfARowWithoutPdfTakesNoTap() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Two documents: the first has a PDF and the second has none.
        RecyclerView.Adapter adapter = new SignTaskAdapter(Arrays.asList(new Gson().fromJson("[{\"name\":\"公司章程\",\"hasPdf\":true,\"size\":\"2048\",\"uuid\":\"d1\"},"
                + "{\"name\":\"股东决定\",\"hasPdf\":false,\"size\":\"1024\",\"uuid\":\"d2\"}]", GongShangInfo[].class)), app);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        // Binding one holder to row 0 and then to row 1 mimics recycling, so the click listener
        // set for the PDF row must be gone afterwards.
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertFalse(row.itemView.hasOnClickListeners());
    }

    @Test
    public void aTabTappedTwiceListsItsTasksOnce() {
        logIn("13800000005", true);
        Activity tasks = Robolectric.buildActivity(SignTaskActivity_.class,
                SignTaskActivity_.intent(RuntimeEnvironment.getApplication()).daiban(true).get()).setup().get();
        // Tapping the same tab twice must not append a second copy of its tasks.
        tasks.findViewById(R.id.left).performClick();
        tasks.findViewById(R.id.left).performClick();
        // Lets every pending load finish before the rows are counted.
        Net.settle();
        assertEquals(1, list(tasks, R.id.tasks).getAdapter().getItemCount());
    }

    private static String firstTask(Activity tasks) {
        View row = list(tasks, R.id.tasks).getChildAt(0);
        // Yields null while the list has no rows, so the waits can poll before loading ends.
        TextView name = row == null ? null : row.findViewById(R.id.tvTitleName);
        return name == null ? null : name.getText().toString();
    }

    @Test
    public void aRefusedSubmissionIsNoSuccess() {
        logIn("13800000005", true);
        SignListActivity_ docs = openDocuments(true);
        signAndConfirm(docs);
        synchronized (state) {
            // Clearing every token during signing makes the submission come back refused.
            state.tokens.clear();   // the session ends while the page signs
        }
        // Reset so that the wait only sees toasts shown after this point.
        ShadowToast.reset();
        Net.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30000);
        Net.settle();
        assertFalse("签名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(docs.isFinishing());
    }

    @Test
    public void failedSignShowsItsMessage() {
        // Logs in without a card id, which makes the signing fail.
        logIn("13800000001", false);
        SignListActivity_ docs = openDocuments(false);
        signAndConfirm(docs);
        Net.waitFor(() -> "签名失败".equals(ShadowToast.getTextOfLatestToast()), 30000);
        assertFalse(docs.isFinishing());
        synchronized (state) {
            // The failed signing left the first task with no signed flag.
            assertFalse(state.section("signing").getAsJsonArray("tasks").get(0).getAsJsonObject().has("signed"));
        }
    }
}
