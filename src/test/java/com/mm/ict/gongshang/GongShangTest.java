/*
 * Exercises the business-registration and tax screens, and the adapter behind their rows, against
 * a freshly seeded backend. login seeds the backend, logs in, and sets two preference steps, after
 * which each test builds the activity. Tests wait for asynchronous loading with Net.waitFor, then
 * read the content text inside fixed included row views. The last test reaches the same screens
 * through MainActivity's mine page after a full password login.
 */
package com.mm.ict.gongshang;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.ict.App;
import com.mm.ict.R;
import com.mm.ict.activity.GongShangActivity_;
import com.mm.ict.activity.MainActivity_;
import com.mm.ict.activity.TaxInfoActivity_;
import com.mm.ict.adapter.BusinessAdapter;
import com.mm.ict.fragment.MineFragment_;
import com.mm.ict.testutil.Net;
import com.mm.ict.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Business registration, licence and tax rows come from the backend stand-in for the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class GongShangTest {

    /** Logs the user in, with the business licence steps (prefs ss4, ss5) done. */
    private void login(String mobile) {
        // The seeded State is not kept because no test here edits it.
        Net.login(Net.backend(), mobile);
        App app = (App) RuntimeEnvironment.getApplication();
        PreferencesUtils.putString(app, "ss4", "1");
        PreferencesUtils.putString(app, "ss5", "1");
    }

    @After
    public void settle() {
        Net.settle();
    }

    @Test
    public void aRecycledHolderOfTheLicenceRowShowsTheTextOfItsNewRow() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Row 0 is the licence row with the literal value "null"; row 1 is an ordinary text row.
        RecyclerView.Adapter adapter = new BusinessAdapter(app, Arrays.asList("营业执照", "纳税人名称"), Arrays.asList("null", "南京张三商贸中心"),
                new int[]{R.mipmap.business_icon_1, R.mipmap.business_icon_2});
        // One holder is bound to the licence row and then rebound to row 1, as a RecyclerView does
        // when recycling. The adapter must reset visibility on every bind: the licence view hidden
        // and the content view shown again.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(app), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.lic).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.content).getVisibility());
    }

    @Test
    public void showsTheRegistrationRowsAndDownloadsTheLicence() throws Exception {
        login("13800000001");
        GongShangActivity_ screen = Robolectric.buildActivity(GongShangActivity_.class).setup().get();
        // The licence PDF is named after the user's mobile and saved in app-private storage; no
        // copy named after the holder may appear on external storage.
        File pdf = new File(screen.getFilesDir(), "13800000001.pdf");
        Net.waitFor(() -> pdf.length() > 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "张三.pdf").exists());
        assertEquals("南京张三商贸中心", ((TextView) screen.findViewById(R.id.two).findViewById(R.id.content)).getText().toString());
        assertEquals("江苏省南京市玄武区中山路1号", ((TextView) screen.findViewById(R.id.nine).findViewById(R.id.content)).getText().toString());
        // Only the PDF signature prefix is checked, read byte-for-char through ISO-8859-1.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void noLicenceIsToldByTheBackend() {
        login("13800000003");
        Robolectric.buildActivity(GongShangActivity_.class).setup();
        // A user with no licence gets a toast from the screen instead of rows. It is polled
        // because the request completes asynchronously.
        Net.waitFor(() -> "暂无营业执照信息".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void showsTheTaxRows() {
        login("13800000001");
        TaxInfoActivity_ screen = Robolectric.buildActivity(TaxInfoActivity_.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.contents);
        // Waits until at least ten rows are loaded.
        Net.waitFor(() -> rows.getAdapter().getItemCount() >= 10);
        // measure(0, 0) passes UNSPECIFIED specs. The layout that follows gives the list a 5000 px
        // height, so position 0 has a bound holder to read.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 5000);
        TextView first = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content);
        assertEquals("南京张三商贸中心", first.getText().toString());
    }

    @Test
    public void mineOpensRegistrationAndTaxOnceBothAreDone() {
        // Reseeds the backend and clears the static user before the password login that
        // MainActivity_ is built from.
        Net.backend();
        App.userBean = null;
        MainActivity_ main = Robolectric.buildActivity(MainActivity_.class,
                Net.passwordLogin("13800000007", "078765", 20000)).setup().get();
        // Waits until preference ss7 reads "1" before using the mine page.
        Net.waitFor(() -> "1".equals(PreferencesUtils.getString(main, "ss7", "")), 20000);
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // mine stays null when no MineFragment_ is attached, and the click below then throws.
            if (f instanceof MineFragment_) mine = f.getView();
        }
        mine.findViewById(R.id.gongshang).performClick();
        Intent gongshang = shadowOf(main).getNextStartedActivity();
        assertEquals(GongShangActivity_.class.getName(), gongshang.getComponent().getClassName());
        // The started intent is replayed into a real screen; its licence download and row three
        // are then checked.
        GongShangActivity_ screen = Robolectric.buildActivity(GongShangActivity_.class, gongshang).setup().get();
        File pdf = new File(screen.getFilesDir(), "13800000007.pdf");
        Net.waitFor(() -> pdf.length() > 0);
        assertEquals("92320106MA1XXXXX7C", ((TextView) screen.findViewById(R.id.three).findViewById(R.id.content)).getText().toString());

        mine.findViewById(R.id.tax).performClick();
        // For tax, only the started activity's class is checked; that screen is not built.
        assertEquals(TaxInfoActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
