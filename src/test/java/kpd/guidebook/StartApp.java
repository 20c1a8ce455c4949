package kpd.guidebook;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import kpd.guidebook.activity.SearchActivity;

/** Starts the app in Robolectric as a launcher would and prints what the search screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Class<? extends AppCompatActivity> main = Class.forName(launcher.activityInfo.name).asSubclass(AppCompatActivity.class);
        AppCompatActivity activity = Robolectric.buildActivity(main, launch).setup().get();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        System.out.println("Launched " + main.getSimpleName() + ", then " + next.getComponent().getShortClassName());
        System.out.println("Toolbar: " + search.getToolbar().getTitle() + " - " + search.getToolbar().getSubtitle());
        ListView list = search.findViewById(res.ViewIds.KEY_LIST);
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + ((model.Bookmark) list.getItemAtPosition(i)).getTitle());
        }
    }
}
