/*
 * Starts whichever activity the manifest marks as launcher, the way a device would, and records
 * what it shows. It builds that activity with its launch intent, renders the decor view into a
 * PNG, and prints the activity's simple name, its title and the URL its WebView loaded last.
 */
package com.obdefen.maphelloneighbor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start: `mvn -q test -Dtest=LaunchApp`. Opens the manifest's launcher activity, draws the
 * window into target/launch.png and prints the activity, its title and its page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the MAIN/LAUNCHER entry from the manifest, so the
        // test follows manifest changes without naming a class.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();

        View window = activity.getWindow().getDecorView();
        // NATIVE graphics mode makes draw paint real pixels into this bitmap, and the size comes
        // from the decor view laid out during setup.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under Maven is the project root.
        try (FileOutputStream png = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        WebView page = activity.findViewById(R.id.web_view);
        System.out.println(activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\" "
                + shadowOf(page).getLastLoadedUrl());
    }
}
