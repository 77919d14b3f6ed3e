package com.tordafen;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.DB.entity.DeviceEntity;
import com.tordafen.host.ServiceHost;
import com.tordafen.shservice.event.DeviceEvent;
import com.tordafen.shservice.manager.SHDeviceManager;
import com.tordafen.shservice.manager.SHLoginManager;
import com.tordafen.stubserver.StubServer;
import com.tordafen.ui.activity.HomeActivity;
import com.tordafen.ui.activity.SplashActivity;
import com.tordafen.ui.activity.X2LoginActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the job tests: the server stand-in (started once for the test JVM), the app started as
 * a device starts it (permissions granted, each activity the app starts brought to the front), and
 * waiting for what the app does on its own threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String USER = "13800000001";
    protected static final String PASSWORD = "123456";
    private static final long WAIT_MILLIS = 20_000;

    protected Application app;
    protected ShadowApplication shadowApp;
    protected Activity front;
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private Thread.UncaughtExceptionHandler processCrashHandler;

    @Before
    public void startHost() throws Exception {
        synchronized (System.class) {
            if (System.getProperty("tordafen.stub.server") == null) {
                StubServer.start();
                System.setProperty("tordafen.stub.server", "started");
            }
        }
        processCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        shadowApp.grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /**
     * The app goes as on a device: the activities this test opened are destroyed (the app's
     * singletons, such as its fragment cache, outlive them), then its services (SHService logs
     * out, so no subscriber or connection is left for the next test); the login manager is as a
     * new process has it.
     */
    @After
    public void stopHost() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        destroy(false);
        ((ServiceHost) Shadow.extract(ShadowInstrumentation.getInstrumentation())).destroyServices();
        SHLoginManager.instance().setEverLogined(false);
        SHLoginManager.instance().setKickout(false);
        // What the app posted on its way out runs now: the looper's queue is dropped after the
        // test, and EventBus's main-thread poster, whose message it would drop, would stay stuck.
        shadowOf(Looper.getMainLooper()).idle();
        // An MQTT disconnect ends on a thread of its own: it has to end while the app is there.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("MQTT Disc")) {
                thread.join(5_000);
            }
        }
        // The camera stand-in's picture goes with the device; sticky events go with the process.
        System.clearProperty(QRCodeView.CAMERA_FRAME_PROPERTY);
        EventBus.getDefault().removeAllStickyEvents();
        // The crash handler the app installed (Bugly's) goes with its process too.
        Thread.setDefaultUncaughtExceptionHandler(processCrashHandler);
    }

    /** Destroys the opened activities that finished (all: also those still running). */
    private void destroy(boolean finishedOnly) {
        for (ActivityController<?> controller : opened) {
            if (!controller.get().isDestroyed() && (controller.get().isFinishing() || !finishedOnly)) {
                controller.destroy();
            }
        }
    }

    /** Ends the app as a device ends its process, starts it again and waits for the login screen. */
    protected X2LoginActivity restart() throws InterruptedException {
        stopHost();
        opened.clear();
        return launch();
    }

    /** Starts the app from its launcher and waits for the login screen. */
    protected X2LoginActivity launch() {
        open(SplashActivity.class, new Intent(app, SplashActivity.class));
        return waitFor(X2LoginActivity.class);
    }

    /** The text of the TextView with the given id in the activity. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the app, logs in with the seeded account from the login screen and waits for the home screen. */
    protected HomeActivity login() {
        return login(launch());
    }

    /** Logs in with the seeded account on that login screen and waits for the home screen. */
    protected HomeActivity login(X2LoginActivity login) {
        ((TextView) login.findViewById(R.id.et_login_username)).setText(USER);
        ((TextView) login.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
        login.findViewById(R.id.tv_login_btn).performClick();
        return waitFor(HomeActivity.class);
    }

    /** Opens Home's Me tab, the fourth of its bottom tabs. */
    protected void openMeTab(HomeActivity home) {
        ((ViewGroup) home.findViewById(R.id.main_bottome_switcher_container)).getChildAt(3).performClick();
        step();
    }

    /**
     * Opens an activity as the app starts it: the intent it was given, set up and in front, its
     * window focused.
     */
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        opened.add(controller);
        front = controller.setup().windowFocusChanged(true).get();
        return controller.get();
    }

    /** Runs the app until the given activity is in front; each activity it starts is opened. */
    protected <T extends Activity> T waitFor(final Class<T> type) {
        until(() -> type.isInstance(front) && !front.isFinishing(), type.getSimpleName() + " in front");
        return type.cast(front);
    }

    /** Runs the main looper (and lets the app's threads work) until the condition holds. */
    protected void until(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + " (front: " + front + ")");
            }
            step();
        }
    }

    /**
     * Sends a request through the app's own manager and waits for its answer: the event of that
     * type (posted by the manager) that done accepts.
     */
    protected <E> E answered(Class<E> type, Runnable request, Predicate<E> done) {
        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        try {
            request.run();
            until(() -> posted.find(type, done) != null, "answer " + type.getSimpleName());
            return posted.find(type, done);
        } finally {
            EventBus.getDefault().unregister(posted);
        }
    }

    /** The device of the seeded location as the stand-in keeps it (the app's own list request), or null. */
    protected DeviceEntity device(long id) {
        DeviceEvent listed = answered(DeviceEvent.class, () -> SHDeviceManager.instance().reqDeviceLists(1, 100, 0, 0),
                e -> e.getEvent() == DeviceEvent.Event.LOAD_OK);
        for (DeviceEntity d : listed.getDeviceEntityList()) {
            if (d.getDeviceId() == id) {
                return d;
            }
        }
        return null;
    }

    /** What the app posts on EventBus while it is registered. */
    public static class Posted {
        private final List<Object> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(Object event) {
            events.add(event);
        }

        <E> E find(Class<E> type, Predicate<E> done) {
            for (Object e : events) {
                if (type.isInstance(e) && done.test(type.cast(e))) {
                    return type.cast(e);
                }
            }
            return null;
        }
    }

    /** The row of a list (RecyclerView) that shows text, waiting (and scrolling through it) until it shows. */
    protected View row(View list, String text) {
        RecyclerView rows = (RecyclerView) list;
        View[] found = new View[1];
        int[] next = new int[1];
        until(() -> {
            for (int i = 0; i < rows.getChildCount(); i++) {
                if (shows(rows.getChildAt(i), text)) {
                    found[0] = rows.getChildAt(i);
                    return true;
                }
            }
            if (rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0) {
                next[0] = (next[0] + 1) % rows.getAdapter().getItemCount();
                rows.scrollToPosition(next[0]);
            }
            return false;
        }, "row " + text);
        return found[0];
    }

    /** Whether the view or one of its children shows text. */
    protected static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Clicks the view with that id in the dialog shown last, once one shows; returns the dialog. */
    protected Dialog pressInDialog(int id) {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null, "dialog");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        step();
        return dialog;
    }

    /**
     * One step of the device: 100 ms of the main looper, the activities that finished destroyed
     * (as a device does), and the next started activity opened.
     */
    protected void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        destroy(true);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Intent next = shadowApp.getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                if (!toFront(type, next)) {
                    open(type, next);
                }
            } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
                fail("no activity " + next.getComponent());
            }
        }
    }

    /**
     * A singleTask activity that runs already takes the new intent, as on a device: the activities
     * opened after it finish, and it comes back to the front (paused, given the intent, resumed).
     */
    private boolean toFront(Class<? extends Activity> type, Intent intent) throws PackageManager.NameNotFoundException {
        if (app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
            return false;
        }
        for (int i = 0; i < opened.size(); i++) {
            if (type.isInstance(opened.get(i).get()) && !opened.get(i).get().isFinishing()) {
                for (ActivityController<?> above : opened.subList(i + 1, opened.size())) {
                    above.get().finish();
                }
                front = opened.get(i).pause().newIntent(intent).resume().get();
                return true;
            }
        }
        return false;
    }
}
