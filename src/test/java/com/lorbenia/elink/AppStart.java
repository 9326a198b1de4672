/*
 * Runs one app screen under Robolectric and reports what it shows. The screen name comes from a
 * system property, Bluetooth and permissions are prepared, and the activity is started through its
 * full lifecycle. Three seconds of main-looper work then run before the view tree is walked for
 * visible texts and the decor view is rendered to a PNG.
 */
package com.lorbenia.elink;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches a launcher screen under Robolectric as the app's host (MainActivity, or the
 * one named by -Dlaunch=HomeActivity) on a phone with Bluetooth on, prints the texts it shows and writes target/<name>.png.
 * Its name keeps it out of the plain test run; see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("launch", "MainActivity");
        // The name is joined to the app package, so it must be a simple class name there. An
        // unknown name throws ClassNotFoundException, and a class that is not an activity throws
        // ClassCastException.
        Class<? extends Activity> screen = Class.forName("com.lorbenia.elink." + name).asSubclass(Activity.class);
        // The host phone: Bluetooth LE on, and the manifest's permissions allowed.
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // setup drives create, start, resume and visible. Permissions and Bluetooth are set before
        // this, so the screen's startup checks see them.
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // Runs delayed posts started during setup, such as timers or animations, that fall due
        // within three seconds of simulated time.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " shows:");
        printTexts(root);

        // Measures and lays out again at the window's own size so the bitmap matches it;
        // createBitmap throws if that size is zero.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden views and all their children are skipped, since isShown also checks every
        // ancestor.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
