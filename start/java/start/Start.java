/*
 * Runs the app's launcher activity under Robolectric inside a single JUnit test and drives it from
 * commands read on standard input, one per line. Shadows of Instrumentation and Activity record
 * each activity start and service request in static collections, and Device.settle works through
 * them after every command. It moves the main looper on by the real time that has passed, builds
 * each started activity onto its own back stack, closes finishing ones and delivers their results.
 * Commands find views by resource entry name in the dialog window or the top activity's window,
 * and act through injected touch and key events, so the app's own listeners handle them.
 */
package start;

import static android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUiAutomation;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.StandIns;

/**
 * The start: runs the app under Robolectric as a device would and answers typed commands
 * (README, "The start"). It holds no app logic.
 */
public class Start {

    /**
     * Runs StandIns.startAll first and exits with status 1 if it throws. It then runs Device
     * through JUnitCore, which blocks reading commands until quit or the end of input, and exits 0
     * only if that test passed.
     */
    public static void main(String[] args) throws Exception {
        try {
            StandIns.startAll();
        } catch (Exception e) {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        Result result = new JUnitCore().run(Device.class);
        // Traces go to standard error, while say() writes to standard output.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** What the app asks of the system: activity starts (with who asked) and services. */
    @Implements(Instrumentation.class)
    public static class Os extends ShadowInstrumentation {
        /**
         * caller is the activity that started it, or null. who is the String target from the
         * second overload (null from the first), under which the result is routed back. request is
         * the request code.
         */
        record Started(Activity caller, String who, Intent intent, int request) {}

        /**
         * Filled by the execStartActivity overrides and emptied in order by settle; the
         * synchronized wrapper guards adds and removals made on different threads.
         */
        static final List<Started> starts = Collections.synchronizedList(new ArrayList<>());
        /**
         * Keyed by class name, so each service class has one instance for the whole run; binders
         * keeps the first onBind result so that later binds reuse it.
         */
        static final Map<String, Service> services = new HashMap<>();
        static final Map<String, IBinder> binders = new HashMap<>();
        /**
         * Counts onStartCommand calls across all services, from 1.
         */
        static int startId;

        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token,
                Activity target, Intent intent, int request, Bundle options) {
            // The start is only recorded here, and super's handling still runs; the activity
            // itself is built later, in settle.
            starts.add(new Started(target, null, intent, request));
            return super.execStartActivity(who, thread, token, target, intent, request, options);
        }

        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder thread, IBinder token,
                String target, Intent intent, int request, Bundle options) {
            // With the String overload, the caller is known only when the context is an Activity.
            starts.add(new Started(who instanceof Activity ? (Activity) who : null, target, intent, request));
            return super.execStartActivity(who, thread, token, target, intent, request, options);
        }

        @Override
        protected ComponentName startService(Intent intent) {
            // onStartCommand is posted to the main looper instead of being called here, so it runs
            // on a later idle, after the caller's current code has returned.
            new Handler(Looper.getMainLooper()).post(() -> {
                Service s = service(intent);
                if (s != null) {
                    s.onStartCommand(intent, 0, ++startId);
                }
            });
            return super.startService(intent);
        }

        @Override
        protected ServiceConnectionDataWrapper getServiceConnectionDataWrapper(Intent intent) {
            // Binding an app service hands back that service's own binder. Intents that name no
            // app service fall back to Robolectric's default.
            Service s = service(intent);
            if (s == null) {
                return super.getServiceConnectionDataWrapper(intent);
            }
            String name = s.getClass().getName();
            if (!binders.containsKey(name)) {
                binders.put(name, s.onBind(intent));
            }
            return new ServiceConnectionDataWrapper(new ComponentName(s, name), binders.get(name));
        }

        /** The app's service for this intent, created on first use; null for others. */
        static Service service(Intent intent) {
            Application app = RuntimeEnvironment.getApplication();
            // An explicit component names the class. Otherwise the package manager resolves the
            // intent, and only services declared in this app's package are accepted.
            String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
            if (name == null) {
                ResolveInfo ri = app.getPackageManager().resolveService(intent, 0);
                if (ri == null || !app.getPackageName().equals(ri.serviceInfo.packageName)) {
                    say("no service in the app for " + intent);
                    return null;
                }
                name = ri.serviceInfo.name;
            }
            // The instance is stored before create(), so a bind made while onCreate runs finds
            // this same instance and does not build a second one.
            if (!services.containsKey(name)) {
                try {
                    ServiceController<? extends Service> c =
                            Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent);
                    services.put(name, c.get());
                    say("created service " + name);
                    c.create();
                } catch (ClassNotFoundException e) {
                    say("service not in the build: " + name);
                    return null;
                }
            }
            return services.get(name);
        }
    }

    /** As on a device, the result that the caller gets is the one set when finish() is first called. */
    @Implements(Activity.class)
    public static class Results extends ShadowActivity {
        @Implementation
        @Override
        protected void setResult(int code) {
            // After finish(), isFinishing is true and later calls are dropped, so close() passes
            // on the result that was set before finish.
            if (!isFinishing()) {
                super.setResult(code);
            }
        }

        @Implementation
        @Override
        protected void setResult(int code, Intent data) {
            if (!isFinishing()) {
                super.setResult(code, data);
            }
        }
    }

    /** One activity on the back stack, with whoever started it for a result. */
    static class Screen {
        /**
         * An activity that finished during onCreate stays CREATED and is never started or resumed.
         */
        static final int CREATED = 0, RESUMED = 1, PAUSED = 2, STOPPED = 3;
        /**
         * c drives the lifecycle of a. caller, who and request route its result, and a negative
         * request means no result is wanted.
         */
        ActivityController<? extends Activity> c;
        Activity a, caller;
        String who;
        int request, state;
    }

    /**
     * Flushing makes each line reach a reader on a pipe at once.
     */
    static void say(String s) {
        System.out.println(s);
        System.out.flush();
    }

    /**
     * Installs both shadows for the run. The qualifiers fix a 360×640 dp screen at xhdpi, 720×1280
     * pixels, and NATIVE graphics makes drawing produce real pixels for shot.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {Os.class, Results.class}, qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Device {
        // Index 0 is the bottom of the back stack and the last entry is the top. clock is the
        // nanoTime of the last settle. toastsShown counts the toasts that show() has already
        // printed.
        final List<Screen> stack = new ArrayList<>();
        Application app;
        long clock = System.nanoTime();
        int toastsShown;

        @Test
        public void run() throws Exception {
            app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (launch == null) {
                say("no launcher activity in the manifest yet (start CLASS still works)");
            } else {
                // Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
                app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            // The loop starts with an empty line, so the first settle brings up the launch
            // activity before any input is read. It ends on quit or at the end of input, and an
            // error in one command is printed and the loop goes on.
            for (String line = ""; line != null; line = in.readLine()) {
                try {
                    if (!command(line.trim())) {
                        break;
                    }
                    settle();
                } catch (Throwable t) {
                    say("error: " + t);
                    t.printStackTrace();
                }
            }
        }

        boolean command(String line) throws Exception {
            String[] w = line.split("\\s+");
            // need is the least number of arguments. Too few falls through to the usage text:
            // "touch b 10" has 3 words, and 3 > 3 fails. An empty line splits to [""], which
            // reaches case "" and does nothing.
            int need = Map.of("tap", 1, "touch", 3, "type", 2, "wait", 1, "shot", 1, "start", 1, "grant", 1).getOrDefault(w[0], 0);
            switch (w.length > need ? w[0] : "?") {
                case "":
                    break;
                case "show":
                    show();
                    break;
                case "tap":
                    tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                    break;
                case "touch":
                    View v = find(w[1]);
                    if (v != null) {
                        touch(v, Float.parseFloat(w[2]), Float.parseFloat(w[3]));
                    }
                    break;
                case "type":
                    // Splitting with limit 3 keeps the spaces inside TEXT: "type name Ann Lee"
                    // gives "Ann Lee".
                    type(w[1], line.split("\\s+", 3)[2]);
                    break;
                case "back":
                    key(KeyEvent.KEYCODE_BACK);
                    break;
                case "menu":
                    menu(w.length > 1 ? Integer.parseInt(w[1]) : 0);
                    break;
                case "wait":
                    // Sleeps in steps of at most 20 ms and settles after each, so timers and
                    // animations move with real time: wait 50 sleeps 20, 20 and 10.
                    for (long ms = Long.parseLong(w[1]); ms > 0; ms -= 20) {
                        Thread.sleep(Math.min(ms, 20));
                        settle();
                    }
                    break;
                case "shot":
                    shot(w[1]);
                    break;
                case "start":
                    // A leading dot is prefixed with the package name, as in the manifest's short
                    // form.
                    String cls = w[1].startsWith(".") ? app.getPackageName() + w[1] : w[1];
                    app.startActivity(new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                case "grant":
                    shadowOf(app).grantPermissions(w[1]);
                    say("granted " + w[1]);
                    break;
                case "quit":
                    return false;
                default:
                    say("commands: show, tap ID [N], touch ID X Y, type ID TEXT, back, menu [N], wait MS,"
                            + " shot FILE, start CLASS, grant PERMISSION, quit");
            }
            return true;
        }

        /** Lets the clock follow real time, runs the main looper and does what the app asked of the system. */
        void settle() throws Exception {
            long now = System.nanoTime();
            // Runs every task that fell due in the real time since the last settle.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(now - clock));
            clock = now;
            // Repeats until a pass finds no start and no finishing activity, since lifecycle
            // callbacks can post more work or start or finish further activities.
            for (boolean busy = true; busy; ) {
                busy = false;
                if (!Os.starts.isEmpty()) {
                    Os.Started s = Os.starts.remove(0);
                    started(s.caller(), s.who(), s.intent(), s.request());
                    busy = true;
                    continue; // as on a device, a started activity comes up before a finished one goes
                }
                // Iterates over a copy because close() removes entries from stack.
                for (Screen s : new ArrayList<>(stack)) {
                    if (s.a.isFinishing()) {
                        close(s);
                        busy = true;
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        void started(Activity caller, String who, Intent intent, int request) throws Exception {
            // A permission request opens no screen. Every name is granted and the result is
            // delivered at once, with each entry 0, which is PERMISSION_GRANTED.
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                String[] names = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(app).grantPermissions(names);
                say("granted " + String.join(", ", names));
                shadowOf(caller).internalCallDispatchActivityResult(who, request, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
                return;
            }
            ComponentName cn = intent.getComponent();
            if (cn == null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
                cn = ri == null ? null : new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            }
            // Only activities in the app's package are built; any other target is reported and
            // ignored.
            if (cn == null || !cn.getPackageName().equals(app.getPackageName())) {
                say("outside the app: " + intent);
                return;
            }
            Class<? extends Activity> cls;
            try {
                cls = Class.forName(cn.getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException | ClassCastException e) {
                say("no activity " + cn.getClassName() + " in the build yet");
                return;
            }
            // Searches from the top for the nearest activity of the same class and finishes every
            // activity above it. With SINGLE_TOP that activity gets onNewIntent and nothing new is
            // built; otherwise it finishes too and a fresh instance is pushed. The finished ones
            // close on later settle passes.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).a.getClass() == cls) {
                        for (Screen s : stack.subList(i + 1, stack.size())) {
                            s.a.finish();
                        }
                        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
                            stack.get(i).c.newIntent(intent);
                            return;
                        }
                        stack.get(i).a.finish();
                        break;
                    }
                }
            }
            Screen prev = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // The previous top is paused before the new activity is created, and stopped only
            // after the new one has resumed.
            if (prev != null && prev.state == Screen.RESUMED) {
                prev.c.pause();
                prev.state = Screen.PAUSED;
            }
            Screen s = new Screen();
            s.c = Robolectric.buildActivity(cls, intent);
            s.a = s.c.get();
            s.caller = caller;
            s.who = who;
            s.request = request;
            stack.add(s);
            say("opened " + cls.getName());
            s.c.create();
            // If the activity finished inside onCreate, it stays CREATED. The one below stays
            // PAUSED, and close() later resumes it.
            if (!s.a.isFinishing()) {
                s.c.start().postCreate(null).resume().visible().topActivityResumed(true);
                s.state = Screen.RESUMED;
                if (prev != null && prev.state == Screen.PAUSED) {
                    prev.c.stop();
                    prev.state = Screen.STOPPED;
                }
            }
        }

        /** A finished activity goes; its result goes to the one that started it; the one below comes back. */
        void close(Screen s) {
            // Only removing the top screen brings back the one below; a finishing screen lower in
            // the stack leaves the top alone.
            boolean wasTop = s == stack.get(stack.size() - 1);
            stack.remove(s);
            if (s.state == Screen.RESUMED) {
                s.c.pause();
            }
            Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            // The order is: pause the closing screen, restart the one below, deliver the result,
            // resume the one below, then stop and destroy the closing screen. This puts
            // onActivityResult before onResume.
            if (wasTop && top != null && top.state == Screen.STOPPED) {
                top.c.restart();
            }
            // The result is sent only for a request code of 0 or more, to a caller that is still
            // on the stack and not finishing.
            if (s.request >= 0 && s.caller != null && !s.caller.isFinishing()
                    && stack.stream().anyMatch(o -> o.a == s.caller)) {
                shadowOf(s.caller).internalCallDispatchActivityResult(s.who, s.request,
                        shadowOf(s.a).getResultCode(), shadowOf(s.a).getResultIntent());
            }
            // A CREATED top was never started, so it is not resumed.
            if (wasTop && top != null && top.state != Screen.RESUMED && top.state != Screen.CREATED) {
                top.c.resume().topActivityResumed(true);
                top.state = Screen.RESUMED;
            }
            if (s.state == Screen.RESUMED || s.state == Screen.PAUSED) {
                s.c.stop();
            }
            s.c.destroy();
            say("closed " + s.a.getClass().getName() + (top == null ? " (no activity left)" : ""));
        }

        Activity top() {
            return stack.isEmpty() ? null : stack.get(stack.size() - 1).a;
        }

        Dialog dialog() {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only the most recent dialog counts, and only while it is showing.
            return d != null && d.isShowing() ? d : null;
        }

        /** The window that takes the user's input: an open dialog, else the top activity. */
        View window() {
            Dialog d = dialog();
            return d != null ? d.getWindow().getDecorView() : top() != null ? top().getWindow().getDecorView() : null;
        }

        /** Draws the top activity's window and an open dialog's over it, dimmed behind as the dialog asks. */
        void shot(String file) throws Exception {
            DisplayMetrics dm = app.getResources().getDisplayMetrics();
            // The bitmap takes the display's pixel size, 720×1280 under the qualifiers.
            Bitmap b = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            if (top() != null) {
                draw(c, top().getWindow());
            }
            Dialog d = dialog();
            if (d != null) {
                if ((d.getWindow().getAttributes().flags & FLAG_DIM_BEHIND) != 0) {
                    // The dim is black at dimAmount×255 alpha: 0.6 gives alpha 153 over the
                    // activity.
                    c.drawColor(Color.argb((int) (d.getWindow().getAttributes().dimAmount * 255), 0, 0, 0));
                }
                draw(c, d.getWindow());
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            say("saved " + file + " (" + b.getWidth() + "x" + b.getHeight() + ")");
        }

        void draw(Canvas c, Window w) {
            int[] at = new int[2];
            // Offsetting by the decor view's screen position draws a dialog where it sits. save
            // and restore keep the offset from carrying into the next draw.
            w.getDecorView().getLocationOnScreen(at);
            c.save();
            c.translate(at[0], at[1]);
            w.getDecorView().draw(c);
            c.restore();
        }

        void show() throws Exception {
            Activity a = top();
            say("activity " + (a == null ? "(none)" : a.getClass().getName() + " \"" + a.getTitle() + "\""));
            Dialog d = dialog();
            if (d != null) {
                say("dialog " + d.getClass().getName());
                dump(d.getWindow().getDecorView(), "  ");
            }
            // Prints only the toasts shown since the last show. The text is read by reflection
            // from ShadowToast's private text field.
            List<Toast> shown = shadowOf(app).getShownToasts();
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            for (Toast t : shown.subList(toastsShown, shown.size())) {
                say("toast \"" + text.get(shadowOf(t)) + "\"");
            }
            toastsShown = shown.size();
            if (a != null) {
                say("views");
                dump(a.findViewById(android.R.id.content), "  ");
            }
        }

        void dump(View v, String indent) {
            // Views that are not VISIBLE are skipped along with all their children, as find does,
            // so the dump lists only what a user could see.
            if (v.getVisibility() != View.VISIBLE) {
                return;
            }
            StringBuilder b = new StringBuilder(indent).append(name(v)).append(' ')
                    .append(v.getClass().getSimpleName());
            if (v.getParent() instanceof AdapterView) {
                // Positions are printed from 1, the numbering that tap ID N expects.
                b.append(" item ").append(((AdapterView<?>) v.getParent()).getPositionForView(v) + 1);
            }
            if (v instanceof TextView) {
                b.append(" \"").append(String.valueOf(((TextView) v).getText()).replace("\n", "\\n")).append('"');
            }
            if (v instanceof Checkable) {
                b.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
            }
            if (!v.isEnabled()) {
                b.append(" disabled");
            }
            say(b.toString());
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    dump(((ViewGroup) v).getChildAt(i), indent + "  ");
                }
            }
        }

        String name(View v) {
            try {
                // A view without an id prints "-"; an id with no resource name prints "#" and its
                // number.
                return v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                return "#" + v.getId();
            }
        }

        /** The first visible view with that id name in the window that takes input. */
        View find(String id) {
            View root = window();
            View v = root == null ? null : find(root, id);
            if (v == null) {
                say("no visible view " + id);
            }
            return v;
        }

        View find(View v, String id) {
            if (v.getVisibility() != View.VISIBLE) {
                return null;
            }
            // Depth-first in child order, and the first match wins, so a repeated id name resolves
            // to the earliest one in the tree.
            if (name(v).equals(id)) {
                return v;
            }
            for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) {
                    return f;
                }
            }
            return null;
        }

        void tap(String id, int n) {
            View v = find(id);
            if (v == null) {
                return;
            }
            // A non-AbsListView adapter view, such as a spinner, just gets its selection set. A
            // list scrolls the item into view, idles 20 ms to lay it out, then indexes its
            // children from the first visible position: item 12 with position 8 first visible is
            // child 3.
            if (n > 0 && v instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v;
                if (!(list instanceof AbsListView)) {
                    list.setSelection(n - 1);
                    say("selected " + id + " item " + n);
                    return;
                }
                if (n - 1 < list.getFirstVisiblePosition() || n - 1 > list.getLastVisiblePosition()) {
                    list.setSelection(n - 1);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                }
                v = list.getChildAt(n - 1 - list.getFirstVisiblePosition());
                if (v == null) {
                    say(id + " has no item " + n);
                    return;
                }
            }
            // A disabled view is still tapped; this only notes it.
            if (!v.isEnabled()) {
                say(id + " is disabled");
            }
            touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
        }

        /** A finger's tap at x,y inside the view: down, about 60 ms, up. */
        void touch(View v, float x, float y) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            // Down and up share the downTime t. The 60 ms between them gives the gesture a
            // duration, and the 100 ms after up lets posted click handlers run.
            long t = SystemClock.uptimeMillis();
            inject(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            inject(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        void inject(InputEvent e) {
            // injectInputEvent returns false when no window takes the event.
            if (!ShadowUiAutomation.injectInputEvent(e)) {
                say("nothing took " + e.getClass().getSimpleName());
            }
        }

        void key(int code) {
            long t = SystemClock.uptimeMillis();
            inject(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, code, 0));
            inject(new KeyEvent(t, t, KeyEvent.ACTION_UP, code, 0));
        }

        void type(String id, String text) {
            View v = find(id);
            if (v == null) {
                return;
            }
            if (!(v instanceof TextView) || !v.isEnabled()) {
                say(id + " takes no text");
                return;
            }
            // Focuses the field first, as a user would, then replaces its whole text. No key
            // events are sent, so only text watchers see the change.
            v.requestFocus();
            ((TextView) v).setText(text);
        }

        /** Opens the options menu of the top activity and chooses item n (from 1); without n, lists it. */
        void menu(int n) {
            Activity a = top();
            List<? extends MenuItem> items = new ArrayList<>();
            // The menu is built anew on each call, and its items are used only if both
            // onCreatePanelMenu and onPreparePanel return true.
            MenuBuilder m = a == null ? null : new MenuBuilder(a);
            if (a != null && a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, m)
                    && a.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, m)) {
                items = m.getVisibleItems();
            }
            // An n of 0 or out of range lists the items instead. Choosing a disabled item does
            // nothing.
            if (n < 1 || n > items.size()) {
                for (int i = 0; i < items.size(); i++) {
                    say("menu " + (i + 1) + " \"" + items.get(i).getTitle() + "\""
                            + (items.get(i).isEnabled() ? "" : " disabled"));
                }
                if (items.isEmpty()) {
                    say("no options menu");
                }
            } else if (items.get(n - 1).isEnabled()) {
                a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, items.get(n - 1));
            }
        }
    }
}
