/*
 * Fills an about screen with the app text, the installed version, credits, feedback text and an
 * underlined rate link, and sizes each text from the app's font-size setting. onCreate inflates
 * the binding and sets the subtitle. onStart writes every text, wires the link and ends by calling
 * onFontsizeChanged, so the sizes match the current setting on every start. The rate link builds a
 * store web address from the package name and logs an error, rather than crashing, when no app can
 * open it.
 */
package kpd.guidebook.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import binding.AboutBinding;
import res.IntArrays;
import res.Strings;

public final class AboutActivity extends NavDrawerActivity {
    public static final kpd.guidebook.activity.AboutActivity.Companion Companion = new kpd.guidebook.activity.AboutActivity.Companion();
    private static final String TAG = AboutActivity.class.getSimpleName();
    private AboutBinding binding;

    @Override
    public void onFontsizeChanged() {
       // One index selects from both resource arrays, so each array needs an entry at every index
       // the setting can hold; an index past either array's end throws.
       int sizeIndex = this.getApp().getFontSizeIndex();
       int[] fontSizes = this.getApp().getResources().getIntArray(IntArrays.FONT_SIZES);
       int fontSize = fontSizes[sizeIndex];
       int[] secSizes = this.getApp().getResources().getIntArray(IntArrays.SECONDARY_FONT_SIZES);
       int secSize = secSizes[sizeIndex];

       this.binding.aboutText.setTextSize(fontSize);
       this.binding.versionText.setTextSize(fontSize);
       this.binding.rateButton.setTextSize(secSize);
       this.binding.creditsText.setTextSize(secSize);
       this.binding.feedbackText.setTextSize(fontSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       // The binding is assigned before super.onCreate runs, so it is already set for any later
       // method that reads it, including onFontsizeChanged.
       this.binding = AboutBinding.inflate(this.getLayoutInflater());
       this.setContentView(this.binding.getRoot());
       super.onCreate(savedInstanceState);
       this.getToolbar().setSubtitle(this.getResources().getString(Strings.ABOUT_SUBTITLE));
    }

    @Override
    protected void onStart() {
       super.onStart();
       this.binding.aboutText.setText(this.getResources().getString(Strings.ABOUT_TEXT));

       try {
          // Flag 0 asks for no extra package details, since only versionName is read; if the
          // lookup fails, the version view keeps whatever text the layout gave it.
          String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
          this.binding.versionText.setText(this.getResources().getString(Strings.VERSION) + ": " + versionName);
       } catch (PackageManager.NameNotFoundException e) {
          e.printStackTrace();
       }

       this.binding.creditsText.setText(this.getResources().getString(Strings.CREDITS_TEXT));
       this.binding.feedbackText.setText(this.getResources().getString(Strings.FEEDBACK_TEXT));
       this.binding.rateButton.setText(this.getResources().getString(Strings.RATE_APP));

       // OR-ing keeps the view's existing paint flags and adds only the underline.
       this.binding.rateButton.setPaintFlags(this.binding.rateButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

       this.binding.rateButton.setOnClickListener(v -> AboutActivity.openStoreListing(this, v));
       this.onFontsizeChanged();
    }

    // Opens the app's page in the Play Store
    private static final void openStoreListing(AboutActivity activity, View v) {
       Intent i = new Intent(Intent.ACTION_VIEW);
       i.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));

       try {
          activity.startActivity(i);
       } catch (ActivityNotFoundException e) {
          Log.e(TAG, "ActivityNotFoundException: " + e.getMessage());
       }
    }

    public static final class Companion {
       private Companion() {
       }
    }
}
