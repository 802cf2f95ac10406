/*
 * Drives the app screen by screen under Robolectric from a command line, outside the normal test
 * run. main passes its arguments through a system property into the JUnit run of run(). run()
 * starts the MQTT broker and the LAN device server, grants every requested permission and
 * registers each manifest service for binding, then builds the first screen from the arguments.
 * Each screen is idled until it starts another; show and texts print its visible texts and latest
 * toast and save its drawing as a PNG. The loop follows at most ten screens.
 */
package com.mirobex.mqttsmart.testsupport;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: runs the app in Robolectric from BSplashActivity, or from the screen named
 * first on the command line (e.g. activity.user.MAboutEye4Activity) with extras key=value,
 * key=int:5 or key=bool:true, and signin=USERID to start signed in. The permissions are granted and the app's services can be bound. It follows each screen the app starts, prints the screen's visible
 * texts and saves its picture as target/screens/NN-Name.png. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp")
public class AppRunner {
    /**
     * The rule's before() starts the cloud server and resets its state before run() begins.
     */
    @Rule
    public StandIns standIns = new StandIns();

    public static void main(String[] args) {
        // JUnit creates the test class itself, so the arguments can only reach run() through a
        // JVM-wide property. They are joined with spaces and split again on whitespace there, so
        // an argument that contains spaces becomes several.
        System.setProperty("apprunner.args", String.join(" ", args));
        Result result = JUnitCore.runClasses(AppRunner.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        // Exit code is 0 only when run() passed, so a calling script can see failure; the traces
        // print first because exit ends the JVM.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Broker and LAN server are started before any screen is built, and the reset clears LAN
        // device state left by an earlier run.
        StandIns.mqtt();
        StandIns.lan("reset");
        // Grants every permission the manifest requests, so screens that check runtime permissions
        // proceed without asking.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        // Each declared service is started and registered for binding; one that fails to load or
        // start is only reported, and the run goes on without it.
        for (ServiceInfo service : info.services) {
            try {
                Screens.bound(Class.forName(service.name).asSubclass(Service.class));
            } catch (Throwable e) {
                System.out.println("  (service " + service.name + " not bindable: " + e + ")");
            }
        }
        // With no arguments the property is empty, split yields one empty string, and the
        // args[0].isEmpty() check below selects the splash screen.
        String[] args = System.getProperty("apprunner.args", "").trim().split("\\s+");
        // The first argument is a class name relative to the app package, for example
        // activity.user.MAboutEye4Activity.
        Intent intent = new Intent().setClassName(app, "com.mirobex.mqttsmart." + (args[0].isEmpty() ? "activity.BSplashActivity" : args[0]));
        for (int i = 1; i < args.length; i++) {
            // Split with limit 2 keeps any further '=' in the value: for title=a=b the key is
            // title and the value is a=b.
            String[] kv = args[i].split("=", 2);
            if (kv[0].equals("signin")) StandIns.signIn(kv[1]); // as the login screen leaves a signed-in account
            else if (kv[1].startsWith("int:")) intent.putExtra(kv[0], Integer.parseInt(kv[1].substring(4)));
            else if (kv[1].startsWith("bool:")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1].substring(5)));
            else intent.putExtra(kv[0], kv[1]);
        }
        new File("target/screens").mkdirs();
        // Follows at most ten screens, so an app that keeps starting screens cannot loop forever;
        // the walk also stops when no screen is started.
        for (int n = 1; intent != null && n <= 10; n++) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Cleared so that the wait below can tell whether this screen started another.
            intent = null;
            // Polls up to 100 times with 100 ms sleeps, about 10 s, running queued main-thread
            // work each time so that replies posted to the looper are handled.
            for (int wait = 0; wait < 100 && intent == null; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) Thread.sleep(100);
            }
            // The screen is shown after the wait, so its texts include what arrived meanwhile.
            show(n, screen);
            // An intent without a component, such as an implicit system action, cannot be built as
            // an activity, so the walk ends there.
            if (intent != null && intent.getComponent() == null) intent = null;
        }
    }

    private static void show(int n, Activity screen) throws Exception {
        // The zero-padded number keeps files in start order; for example, screen 3 of class
        // BSplashActivity gives 03-BSplashActivity.
        String name = String.format("%02d-%s", n, screen.getClass().getSimpleName());
        System.out.println("== " + name);
        View root = screen.getWindow().getDecorView();
        texts(root);
        // The latest toast is not cleared between screens, so a toast from an earlier screen is
        // printed again here.
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        // A decor view that was never laid out has zero size, and createBitmap rejects zero
        // dimensions, so no picture is saved then.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Drawing real pixels relies on the class's native graphics mode; the tall window
            // qualifier lets long screens fit in one picture.
            root.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void texts(View view) {
        // Hidden views and everything under them are skipped, because isShown is false when the
        // view or any ancestor is not visible.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // An empty EditText prints its hint, marked [hint]; an empty plain TextView prints
            // nothing.
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv instanceof EditText ? tv.getHint() : null;
            if (text != null && text.length() > 0) System.out.println("  " + (tv.getText().length() > 0 ? "" : "[hint] ") + text);
        } else if (view instanceof ViewGroup) {
            // Walks depth-first in child order, printing each visible text view it reaches.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
        }
    }
}
