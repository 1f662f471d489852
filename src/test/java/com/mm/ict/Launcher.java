/*
 * Drives the app inside Robolectric as an interactive session: run boots the servers, opens the
 * launcher activity, then reads one command per input line. Each command first calls tick so the
 * paused main looper catches up with wall-clock time, then acts on a view found through find and
 * views, then settle repeats phone until thirty quiet rounds pass. phone turns recorded starts
 * into pushed screens, answered permission dialogs or handed-off intents, while close, surfaces
 * and focus keep the screen stack, the created surfaces and the focused window in step. The stack,
 * requests, handed, surfaces, focused and clock fields are the state these methods share.
 */
package com.mm.ict;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host here: Robolectric plays the phone. Starts the backend stand-ins, opens the
 * manifest's launcher activity and reads commands from standard input (see README):
 * tap ID [N] | type ID TEXT | link ID [N] | wheel N VALUE | draw ID | back | show | shot FILE.png | quit.
 * It does the phone's part and no more: one screen per started intent, finished screens dropped, the
 * top screen's focused window gets focus and keys, time runs, permission requests are answered (granted
 * when the manifest asks for them), visible SurfaceViews get surfaces, camera 1 has video sizes and a
 * stopped recording leaves the clip of -Dstandin.video. Not a test (surefire skips it); start.sh runs it
 * through JUnitCore.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(shadows = Launcher.Recorder.class)
public class Launcher {

    /**
     * Open screens with the visible one at the head; top relies on it never being empty, which
     * close ensures by exiting the process when the last screen goes.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * A negative code, as given to the launcher screen, means close delivers no result to the
     * screen below.
     */
    private final Map<Activity, Integer> requests = new HashMap<>();   // each screen's request code
    /**
     * Filled by phone with intents that carry no component; show prints and clears it.
     */
    private final List<Intent> handed = new ArrayList<>();   // intents for other apps, since the last show
    /**
     * SurfaceViews whose callbacks have been told surfaceCreated and not yet surfaceDestroyed;
     * surfaces compares this set with the views now shown.
     */
    private final Set<SurfaceView> surfaces = new HashSet<>();
    /**
     * Root view of the window last given window focus, or null; focus compares by identity, so the
     * same root twice sends no callback.
     */
    private View focused;
    /**
     * Wall-clock time the main looper was last advanced to; if the next command comes 2000 ms
     * later, tick idles the looper by 2000 ms so posts due in that gap run.
     */
    private long clock = System.currentTimeMillis();

    /**
     * Each line is split into at most three words, so type keeps spaces in its text; show and shot
     * skip the ok line, any exception is printed as error without ending the loop, and end of
     * input or quit returns from the test.
     */
    @Test
    public void run() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // Camera 1's parameters get their video-size list before any screen opens, so a screen
        // reading them finds four sizes.
        Camera.open(1).getParameters().set("video-size-values", "1920x1080,1280x720,640x480,320x240");
        // Request code -1 marks the launcher screen as one that returns no result.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        System.out.println("ready: " + top().getClass().getName());
        String line;
        while ((line = in.readLine()) != null) {
            // With a limit of 3, the line "type name hello world" gives w[2] = "hello world".
            String[] w = line.trim().split("\\s+", 3);
            if (w[0].isEmpty()) continue;
            try {
                // Advancing the looper before acting lets the screen catch up with the time spent
                // waiting for input.
                tick();
                switch (w[0]) {
                    // N counts from 1 in the order views sorts its matches; without N it is 1, and
                    // non-numeric text raises NumberFormatException, printed as error.
                    case "tap": tap(find(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1)); break;
                    // Without text the field is cleared; a view that is not an EditText fails the
                    // cast, which is printed as error.
                    case "type": ((EditText) find(w[1], 1)).setText(w.length > 2 ? w[2] : ""); break;
                    case "link": link((TextView) find(w[1], 1), w.length > 2 ? Integer.parseInt(w[2]) : 1); break;
                    // The wheel is picked by its position among visible NumberPickers within
                    // reach, not by id.
                    case "wheel": wheel(nth(views(v -> v instanceof NumberPicker), Integer.parseInt(w[1]), "wheel"), Integer.parseInt(w[2])); break;
                    case "draw": draw(find(w[1], 1)); break;
                    case "back": key(KeyEvent.KEYCODE_BACK); break;
                    // show and shot settle first and then continue, so no ok line follows their
                    // output.
                    case "show": settle(); show(); continue;
                    case "shot": settle(); shot(w[1]); continue;
                    // Returning ends the test normally, unlike quit(String), which exits the JVM.
                    case "quit": return;
                    default: System.out.println("commands: tap ID [N] | type ID TEXT | link ID [N] | wheel N VALUE | draw ID | back | show | shot FILE | quit"); continue;
                }
                // After an action, settle lets the phone react before the top screen's name is
                // reported.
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

    /** Lets the main looper's time follow the clock: due posts run, network answers arrive. */
    private void tick() {
        // The looper gets exactly the elapsed milliseconds, so a second tick right after the first
        // idles it by about zero.
        long now = System.currentTimeMillis();
        ShadowLooper.idleMainLooper(now - clock, TimeUnit.MILLISECONDS);
        clock = now;
    }

    /** Runs the looper and does the phone's part until nothing has changed for a while. */
    private void settle() throws Exception {
        // quiet counts rounds in a row with no change and restarts at 0 on any change, so settle
        // takes at least 30 rounds of 30 ms, about 0.9 s, and longer while screens keep changing.
        for (int quiet = 0; quiet < 30; quiet++) {
            Thread.sleep(30);
            tick();
            if (phone()) quiet = 0;
        }
    }

    /** The phone's part, once; whether anything changed. */
    private boolean phone() throws Exception {
        boolean changed = false;
        ShadowActivity.IntentForResult next;
        // Drains every start recorded on the current top; a screen opened here becomes the top, so
        // the next round reads the starts made by that new screen.
        while ((next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
            // A permission request arrives as a start with this action, and answer delivers the
            // result back to the same screen.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                answer(next);
            } else if (next.intent.getComponent() == null) {
                handed.add(next.intent);
            } else {
                open(next.intent, next.requestCode);
            }
            changed = true;
        }
        // A task moved to the back leaves nothing on screen, so the session ends.
        if (shadowOf(top()).isTaskMovedToBack()) quit("the app has moved to the background");
        // The non-short-circuit | runs close, surfaces and focus every round; with || a change
        // found by close would skip refreshing surfaces and focus. close runs first, so the other
        // two see the new top.
        return close() | changed | surfaces() | focus();
    }

    private void open(Intent intent, int request) throws Exception {
        // Only intents with a component reach here; the class must be loadable and extend
        // Activity, otherwise forName or asSubclass throws.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> below = stack.peek();
        // The screen below is paused before the new one is set up and stopped after it, the order
        // Android uses; setup runs create, start, postCreate, resume and visible.
        if (below != null) below.pause();
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        stack.push(c);
        // Keyed by activity instance so close can find out whether this screen returns a result.
        requests.put(c.get(), request);
        if (below != null) below.stop();
    }

    /** Drops finished screens; when the top one goes, the one below comes back with its result. */
    private boolean close() {
        // done is the top before this pass; finishing screens under it are destroyed directly,
        // with no result and no lifecycle calls on other screens.
        ActivityController<? extends Activity> done = stack.peek();
        boolean changed = false;
        // Iterates over a copy because removing from the deque while iterating it would throw.
        for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
            if (c == done || !c.get().isFinishing()) continue;
            stack.remove(c);
            c.destroy();
            changed = true;
        }
        // Only a finishing top screen changes what is visible.
        if (!done.get().isFinishing()) return changed;
        stack.pop();
        // The leaving screen pauses, the one below restarts and starts, receives any result,
        // resumes, and only then is the leaving screen stopped and destroyed.
        done.pause();
        if (stack.isEmpty()) quit("the app has closed");
        stack.peek().restart().start();
        // A code of 0 or more means the screen was started for a result; the result code and
        // intent are whatever the finished screen set with setResult.
        if (requests.remove(done.get()) >= 0) {
            shadowOf(top()).receiveResult(done.getIntent(), shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
        }
        stack.peek().resume();
        done.stop().destroy();
        return true;
    }

    /**
     * Prints the reason and exits the whole JVM with status 0, so no further commands are read.
     */
    private static void quit(String why) {
        System.out.println(why);
        System.exit(0);
    }

    /** The system's permission dialog, answered as a user accepting it: what the manifest asks for is granted. */
    private void answer(ShadowActivity.IntentForResult dialog) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Asking for CAMERA plus a permission absent from the manifest yields GRANTED and DENIED
        // in that order, and only CAMERA is granted on the application.
        List<String> declared = Arrays.asList(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        String[] asked = dialog.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[asked.length];
        for (int i = 0; i < asked.length; i++) {
            boolean ok = declared.contains(asked[i]);
            if (ok) shadowOf(app).grantPermissions(asked[i]);
            results[i] = ok ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        // This prefix is the one Activity uses for permission results, so the result reaches
        // onRequestPermissionsResult rather than onActivityResult.
        shadowOf(top()).internalCallDispatchActivityResult("@android:requestPermissions:", dialog.requestCode, Activity.RESULT_OK, answer);
    }

    /** Each SurfaceView on the screen has its surface; those that left it lose it. */
    private boolean surfaces() throws Exception {
        List<View> shown = new ArrayList<>();
        // Only SurfaceViews with nonzero width count, so a surface is created only after layout
        // has given the view a size.
        for (View w : windows()) collect(w, v -> v instanceof SurfaceView && v.getWidth() > 0, shown);
        boolean changed = false;
        // Views gone from every window are told their surface was destroyed before new ones are
        // created; the copy allows removal inside the loop.
        for (SurfaceView v : new ArrayList<>(surfaces)) {
            if (shown.contains(v)) continue;
            surfaces.remove(v);
            surface(v, false);
            changed = true;
        }
        for (View v : shown) {
            // add returns false for a view already tracked, so surfaceCreated fires once for each
            // appearance.
            if (!surfaces.add((SurfaceView) v)) continue;
            surface((SurfaceView) v, true);
            changed = true;
        }
        return changed;
    }

    private static void surface(SurfaceView v, boolean created) {
        ShadowSurfaceView.FakeSurfaceHolder h = ((ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
        // A copy is iterated so callbacks that add or remove callbacks during the call do not
        // disturb the loop; surfaceChanged follows with the view's current size.
        for (SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) {
            if (created) {
                cb.surfaceCreated(h);
                cb.surfaceChanged(h, PixelFormat.OPAQUE, v.getWidth(), v.getHeight());
            } else {
                cb.surfaceDestroyed(h);
            }
        }
    }

    /** The topmost window of the top screen that takes focus has it (and the keys). */
    private boolean focus() throws Exception {
        View f = null;
        for (View w : windows()) {
            // Windows are listed bottom to top, so the last attached one without
            // FLAG_NOT_FOCUSABLE wins: a dialog takes focus from the activity, a non-focusable
            // popup does not.
            if (w.getViewRootImpl() != null && (params(w).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) f = w;
        }
        if (f == focused) return false;
        // The old window loses focus only while it is still attached; a removed window gets no
        // callback.
        if (focused != null && focused.getViewRootImpl() != null) {
            ((ShadowViewRootImpl) Shadow.extract(focused.getViewRootImpl())).callWindowFocusChanged(false);
        }
        focused = f;
        if (f != null) ((ShadowViewRootImpl) Shadow.extract(f.getViewRootImpl())).callWindowFocusChanged(true);
        return true;
    }

    private static WindowManager.LayoutParams params(View window) {
        return (WindowManager.LayoutParams) window.getLayoutParams();
    }

    /**
     * Focusable and not FLAG_NOT_TOUCH_MODAL; views stops searching lower windows once it has
     * passed such a window.
     */
    private static boolean modal(View window) {
        return (params(window).flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
    }

    /** The top screen's windows, bottom to top: the activity's, then its dialogs and popups. */
    @SuppressWarnings("unchecked")
    private List<View> windows() throws Exception {
        // WindowManagerGlobal's private mViews list is read by reflection; it holds the root of
        // every added window in the order they were added.
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        View decor = top().getWindow().getDecorView();
        // A window belongs to the screen when its token is the activity's or the window token of a
        // window already taken, so a popup anchored in a dialog is included after that dialog.
        Set<IBinder> tokens = new HashSet<>(Arrays.asList(params(decor).token, decor.getWindowToken()));
        List<View> mine = new ArrayList<>(Arrays.asList(decor));
        for (View v : (List<View>) views.get(instance)) {
            if (v == decor || !tokens.contains(params(v).token)) continue;
            tokens.add(v.getWindowToken());
            mine.add(v);
        }
        // Hidden windows are dropped only after the token chain is built, so windows anchored in
        // them are still found.
        mine.removeIf(v -> !v.isShown());
        return mine;
    }

    /**
     * The visible views that match in the topmost window that has any, top to bottom, page by page. A
     * finger reaches no window below a modal one (a dialog, a focusable popup).
     */
    private List<View> views(Predicate<View> match) throws Exception {
        List<View> roots = windows();
        List<View> found = new ArrayList<>();
        // Walks from the top window down and stops at the first window with matches, or at a modal
        // window even if it has none.
        for (int i = roots.size() - 1; i >= 0 && found.isEmpty(); i--) {
            collect(roots.get(i), match, found);
            if (modal(roots.get(i))) break;
        }
        // Sort key is the page column (x divided by screen width, floored), then y, then x; on a
        // 1080-wide screen a view at x 1200 sorts after every view with x below 1080, whatever its
        // y, and a negative x sorts before them.
        int page = Math.max(1, top().getWindow().getDecorView().getWidth());   // a pager's pages lie side by side
        found.sort(Comparator.comparingInt((View v) -> Math.floorDiv(at(v)[0], page)).thenComparingInt(v -> at(v)[1]).thenComparingInt(v -> at(v)[0]));
        return found;
    }

    private static int[] at(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return at;
    }

    /**
     * Depth first with parents before children; a hidden view's whole subtree is skipped.
     */
    private static void collect(View v, Predicate<View> match, List<View> found) {
        if (!v.isShown()) return;
        if (match.test(v)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), match, found);
        }
    }

    private View find(String idName, int n) throws Exception {
        // Matches by resource entry name, so the same id repeated in list rows gives several
        // matches, chosen by n.
        return nth(views(v -> idName.equals(name(v))), n, idName);
    }

    private static View nth(List<View> found, int n, String what) {
        // n counts from 1; the message reports how many views matched.
        if (n < 1 || n > found.size()) throw new IllegalArgumentException("no " + what + " " + n + " within reach (" + found.size() + " there)");
        return found.get(n - 1);
    }

    private static String name(View v) {
        // Views with no id, or with an id not found in resources, have no name, so find never
        // matches them.
        if (v.getId() == View.NO_ID) return null;
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    /** A finger's tap: the nearest clickable view takes it; on a list's row, the list's item click. */
    private static void tap(View v) {
        // Walks up from the view; the first clickable view in the chain takes the tap, and if it
        // is disabled the tap is swallowed without a click.
        for (View c = v; ; c = (View) c.getParent()) {
            if (c.isClickable()) {
                if (c.isEnabled()) c.performClick();
                return;
            }
            // Before going higher, a view sitting directly in an AbsListView triggers the list's
            // item click at its position.
            if (c.getParent() instanceof AbsListView) {
                AbsListView list = (AbsListView) c.getParent();
                int at = list.getPositionForView(c);
                list.performItemClick(c, at, list.getItemIdAtPosition(at));
                return;
            }
            // Reaching the top of the hierarchy without a clickable view or a list row is an
            // error.
            if (!(c.getParent() instanceof View)) throw new IllegalArgumentException("nothing clickable there");
        }
    }

    private static void link(TextView t, int n) {
        Spanned text = (Spanned) t.getText();
        List<ClickableSpan> links = Arrays.asList(text.getSpans(0, text.length(), ClickableSpan.class));
        // Links are counted from 1 in order of where they start in the text.
        links.sort(Comparator.comparingInt(text::getSpanStart));
        if (n < 1 || n > links.size()) throw new IllegalArgumentException("no link " + n + " (" + links.size() + " links)");
        links.get(n - 1).onClick(t);
    }

    /** Turns the wheel to value, telling its listener as a finger's fling does. */
    private static void wheel(View picker, int value) throws Exception {
        // setValueInternal with true calls the OnValueChangeListener, which the public setValue
        // does not do.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    /** One finger stroke across the middle of the view, from a fifth of its width to four fifths. */
    private static void draw(View v) {
        // Window coordinates are used because the events go to the root view; eleven events 16 ms
        // apart move x from 0.2 to 0.8 of the width in steps of 0.06, so on a 500-wide view at x 0
        // the stroke runs from 100 to 400.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + 16 * i, action, at[0] + v.getWidth() * (0.2f + 0.06f * i), y, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** The key pressed and released on the focused window. */
    private void key(int code) {
        // When no focused window is attached, the keys go to the activity's decor view.
        View w = focused != null && focused.isAttachedToWindow() ? focused : top().getWindow().getDecorView();
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private void show() throws Exception {
        System.out.println("screen: " + top().getClass().getName());
        for (View root : windows()) {
            // The activity's own window is printed without a header; every other window gets a
            // line naming its root class.
            if (root != top().getWindow().getDecorView()) System.out.println("window: " + root.getClass().getSimpleName());
            print(root, "");
        }
        // Handed intents are printed once and then cleared.
        for (Intent i : handed) System.out.println("to another app: " + i.getAction() + " " + i.toUri(0));
        handed.clear();
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * id carries the nearest named ancestor's name, so an unnamed TextView prints as [ancestor]
     * with its text; TextViews print only with text or a name, and an empty EditText shows its
     * hint.
     */
    private static void print(View v, String id) {
        if (!v.isShown()) return;
        String n = name(v);
        if (n != null) id = n;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            String hint = v instanceof EditText && t.length() == 0 && ((EditText) v).getHint() != null ? " (hint " + ((EditText) v).getHint() + ")" : "";
            if (t.length() > 0 || n != null) System.out.println("  " + (n == null ? "[" + id + "]" : n) + ": " + t + hint);
        } else if (v instanceof WebView && ((WebView) v).getUrl() != null) {
            System.out.println("  [" + id + "] page: " + ((WebView) v).getUrl());
        } else if (n != null && v.isClickable()) {
            System.out.println("  " + n + " (" + v.getClass().getSimpleName() + ")");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), id);
        }
    }

    private void shot(String file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // At least 1 by 1, because createBitmap rejects zero sizes, which a decor not yet laid out
        // has.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Each window is drawn at its screen position, bottom first, so dialogs and popups cover
        // the activity.
        for (View root : windows()) {
            int[] at = at(root);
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

    /** The camera's encoder: a stopped recording leaves the clip of -Dstandin.video at its output file. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void stop() {
            super.stop();
            try {
                // The default clip path is relative to the working directory.
                byte[] clip = Files.readAllBytes(Paths.get(System.getProperty("standin.video", "stubs/data/files/wv1_rlsp.mp4")));
                Files.write(Paths.get(getOutputPath()), clip);
                // its length, from the movie header (mvhd): version, flags, times, then timescale and duration
                int i = new String(clip, StandardCharsets.ISO_8859_1).indexOf("mvhd") + 4;
                ByteBuffer b = ByteBuffer.wrap(clip);
                // Version 1 has 8-byte times, so the timescale is at +20 and an 8-byte duration at
                // +24; version 0 has 4-byte times, so they are at +12 and +16. A timescale of 1000
                // with a duration of 6000 gives 6000 ms.
                long ms = clip[i] == 1 ? b.getLong(i + 24) * 1000 / b.getInt(i + 20) : (b.getInt(i + 16) & 0xffffffffL) * 1000 / b.getInt(i + 12);
                // Registers the duration so a MediaPlayer opened on the output path reports it.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getOutputPath()), new ShadowMediaPlayer.MediaInfo((int) ms, 0));
            } catch (IOException e) {
                // stop declares no IOException, so read and write failures are rethrown unchecked.
                throw new UncheckedIOException(e);
            }
        }
    }
}
