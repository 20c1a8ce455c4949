/*
 * Starts the app in Robolectric the way a launcher would, then follows it to the search screen.
 * The launcher activity is resolved from a MAIN/LAUNCHER intent through the package manager and
 * set up. The test then takes the intent that activity started and builds SearchActivity from it.
 * Finally it prints the toolbar text and every listed key title, and draws the window into a PNG.
 * The order matters, because getNextStartedActivity has an intent to return only after the first
 * activity's setup has run.
 */
package kpd.guidebook;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import kpd.guidebook.activity.SearchActivity;

/** Starts the app in Robolectric as a launcher would and prints what the search screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest picks the entry activity, so the test names no class for it.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the launcher activity is not an
        // AppCompatActivity.
        Class<? extends AppCompatActivity> main = Class.forName(launcher.activityInfo.name).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Robolectric records started activities instead of running them, so the second screen is
        // built by hand from this intent. The result is null if the launcher starts nothing, and
        // then the component lookup below throws.
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        System.out.println("Launched " + main.getSimpleName() + ", then " + next.getComponent().getShortClassName());
        System.out.println("Toolbar: " + search.getToolbar().getTitle() + " - " + search.getToolbar().getSubtitle());
        ListView list = search.findViewById(res.ViewIds.KEY_LIST);
        for (int i = 0; i < list.getCount(); i++) {
            // Each list item is expected to be a Bookmark, and the cast fails otherwise.
            System.out.println("  " + ((model.Bookmark) list.getItemAtPosition(i)).getTitle());
        }
        View screen = search.getWindow().getDecorView();
        // After setup the decor view has a measured size. The NATIVE graphics mode makes draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist,
        // or FileNotFoundException is thrown.
        try (FileOutputStream out = new FileOutputStream("target/search.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/search.png");
    }
}
