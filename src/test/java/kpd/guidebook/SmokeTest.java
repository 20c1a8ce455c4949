package kpd.guidebook;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import kpd.guidebook.activity.MainActivity;
import kpd.guidebook.activity.SearchActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void launch() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, next).setup().get();
        ListView list = search.findViewById(res.ViewIds.KEY_LIST);
        System.out.println(search.getToolbar().getTitle() + " / " + search.getToolbar().getSubtitle() + " rows " + list.getCount());
        assertEquals(12, list.getCount());
    }
}
