/*
 * Entry screen that either closes at once or forwards to the search screen. A true "Exit me"
 * extra, which SearchActivity sends with CLEAR_TOP when the user confirms leaving, makes it
 * finish. Otherwise it starts SearchActivity and stays under it in the back stack.
 */
package kpd.guidebook.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import res.Layouts;

public final class MainActivity extends AppCompatActivity {
    public static final kpd.guidebook.activity.MainActivity.Companion Companion = new kpd.guidebook.activity.MainActivity.Companion();
    private static final String TAG = MainActivity.class.getSimpleName();
    private final int layoutId;

    public MainActivity() {
       this.layoutId = Layouts.MAIN_SCREEN;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(layoutId);

        Intent callerIntent = getIntent();
        boolean exitFlag = callerIntent.getBooleanExtra("Exit me", false);
        if (exitFlag) {
            finish();
        } else {
            startActivity(new Intent(this, SearchActivity.class));
        }
    }

    public static final class Companion {
       private Companion() {
       }
    }
}
