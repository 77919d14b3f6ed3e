// Stand-in for the phone that hosts the app (the start); see the class comment below.
package com.tordafen.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tordafen.R;
import com.tordafen.stubserver.StubServer;
import com.tordafen.ui.activity.ChooseEnvironmentActivity;
import com.tordafen.ui.activity.HomeActivity;
import com.tordafen.ui.activity.SplashActivity;
import com.tordafen.ui.activity.X2LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: stands in for the phone that hosts the app. It runs the app under Robolectric as a
 * device would: the manifest's application and its launcher activity, the main looper running,
 * permissions granted. Each activity that comes to the front is printed with its visible texts and
 * drawn to target/screens/. Given a user name and password it logs in on the login screen and
 * goes on to the home screen (or, for an account without a location yet, to the screen that makes
 * its first location). The server stand-in (stubs/server) runs in the same process. Not a
 * test: stubs/start.sh runs it (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    private static final long RUN_MILLIS = 60_000;
    private int screenCount;

    public static void main(String[] args) throws Exception {
        if (args.length >= 2) {
            System.setProperty("start.user", args[0]);
            System.setProperty("start.password", args[1]);
        }
        StubServer.start();
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println("start failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowApp.grantPermissions(permissions);
        ShadowSettings.setCanDrawOverlays(true);

        String user = System.getProperty("start.user");
        String password = System.getProperty("start.password");
        Activity front = show(Robolectric.buildActivity(SplashActivity.class).setup().get());
        boolean loginSent = false;
        long end = System.currentTimeMillis() + RUN_MILLIS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                front = show(Robolectric.buildActivity(type, next).setup().get());
            }
            if (front instanceof X2LoginActivity && user != null && !loginSent) {
                ((TextView) front.findViewById(R.id.et_login_username)).setText(user);
                ((TextView) front.findViewById(R.id.et_login_pwd)).setText(password);
                front.findViewById(R.id.tv_login_btn).performClick();
                loginSent = true;
            }
            if (front instanceof HomeActivity || front instanceof ChooseEnvironmentActivity
                    || (front instanceof X2LoginActivity && user == null)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                show(front);
                return;
            }
        }
        throw new AssertionError("the app did not reach " + (user == null ? "the login" : "the home or first-location") + " screen");
    }

    /** Prints the activity's visible texts and saves a picture of its window. */
    private Activity show(Activity activity) throws IOException {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("front: " + activity.getClass().getSimpleName() + " " + texts);
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", ++screenCount, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
        return activity;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
