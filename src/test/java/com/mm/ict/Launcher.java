package com.mm.ict;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: Robolectric plays the phone. Starts the backend stand-ins, opens the
 * manifest's launcher activity and reads commands from standard input:
 * tap ID | type ID TEXT | back | show | shot FILE.png | quit. Not a test (surefire skips it);
 * start.sh runs it through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();

    @Test
    public void run() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(main);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("ready: " + top().getClass().getName());
        String line;
        while ((line = in.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            try {
                switch (w[0]) {
                    case "tap": find(w[1]).performClick(); break;
                    case "type": ((EditText) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
                    case "back": top().onBackPressed(); break;
                    case "show": settle(); show(); continue;
                    case "shot": settle(); shot(w[1]); continue;
                    case "quit": return;
                    default: System.out.println("commands: tap ID | type ID TEXT | back | show | shot FILE | quit"); continue;
                }
                settle();
                System.out.println("ok: " + top().getClass().getSimpleName());
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    /** Runs the main looper for a while so that network answers and delayed posts arrive, then follows the activities. */
    private void settle() throws Exception {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(30);
        }
        follow();
    }

    private void follow() throws Exception {
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
            Intent next = forResult != null ? forResult.intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                stack.peek().pause().stop();
                open(next);
                changed = true;
                continue;
            }
            if (top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                int code = shadowOf(done.get()).getResultCode();
                Intent data = shadowOf(done.get()).getResultIntent();
                done.pause().stop().destroy();
                if (stack.isEmpty()) {
                    System.out.println("the app has closed");
                    System.exit(0);
                }
                Intent request = done.getIntent();
                try {
                    shadowOf(top()).receiveResult(request, code, data);
                } catch (RuntimeException notForResult) {
                    // the finished screen was not started for a result
                }
                stack.peek().restart().start().resume();
                changed = true;
            }
        }
    }

    private void open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(c);
        settle();
    }

    /** Every window on the screen, the top one last: activities, dialogs, popups. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> all = new ArrayList<>();
        for (View v : (List<View>) views.get(instance)) {
            if (v.isShown()) all.add(v);
        }
        return all;
    }

    private View find(String idName) throws Exception {
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = find(roots.get(i), idName);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no visible view " + idName);
    }

    private static View find(View v, String idName) {
        if (!v.isShown()) return null;
        if (idName.equals(name(v))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View f = find(g.getChildAt(i), idName);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static String name(View v) {
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void show() throws Exception {
        System.out.println("screen: " + top().getClass().getName());
        List<View> roots = windows();
        for (View root : roots) {
            if (root != top().getWindow().getDecorView()) System.out.println("window: " + root.getClass().getSimpleName());
            print(root, "");
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View v, String id) {
        if (!v.isShown()) return;
        String n = name(v);
        if (n != null) id = n;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            String hint = v instanceof EditText && t.length() == 0 && ((EditText) v).getHint() != null ? " (hint " + ((EditText) v).getHint() + ")" : "";
            if (t.length() > 0 || n != null) System.out.println("  " + (n == null ? "[" + id + "]" : n) + ": " + t + hint);
        } else if (n != null && v.isClickable()) {
            System.out.println("  " + n + " (" + v.getClass().getSimpleName() + ")");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), id);
        }
    }

    private void shot(String file) throws Exception {
        List<View> roots = windows();
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file);
    }
}
