package de.velleren.connected;

import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import de.velleren.connected.useraccount.SignedInUser;

import stubs.backend.BackendServer;

/**
 * Start command, not a test: starts the app as its host would, from the manifest (its Application
 * and its MAIN/LAUNCHER activity), with the backend stand-in on 127.0.0.1:8089. Prints the texts of
 * the shown views and writes a PNG of each window shown, first the launcher, then the screen it
 * goes on to. Runs only when asked:
 *
 *     mvn test -Dtest=StartApp -Dstart=true [-Dstart.out=target/start]
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void onlyWhenAsked() {
        // Checked before Robolectric sets up the application, so a plain "mvn test" skips it.
        assumeTrue("run with -Dstart=true", Boolean.getBoolean("start"));
    }

    @Test
    public void start() throws Exception {
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();

        BackendServer backend = new BackendServer(8089);
        backend.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + context.getApplicationContext().getClass().getName());

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(launcher, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            }
            launcher.setClassName(context, found.get(0).activityInfo.name);

            Intent next = launcher;
            for (int screen = 1; next != null && screen <= 2; screen++) {
                Activity activity = show(next, out, screen);
                // The launcher goes on by itself (the splash waits 2 s).
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                next = shadowOf(activity).getNextStartedActivity();
            }
        } finally {
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity show(Intent intent, File out, int screen) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        System.out.println("=== screen " + screen + ": " + type.getName());
        for (TextView text : SignedInUser.views(root, TextView.class)) {
            if (text.isShown() && text.getText().length() > 0) {
                System.out.println("  " + text.getClass().getSimpleName() + ": " + text.getText());
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(out, "screen" + screen + "-" + type.getSimpleName() + ".png");
        try (OutputStream stream = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("  window written to " + png.getPath());
        return activity;
    }
}
