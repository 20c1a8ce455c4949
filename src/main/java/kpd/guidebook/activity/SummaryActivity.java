/*
 * Shows a rich-text summary from an HTML string resource in one text view with tappable links,
 * sized from the app font setting. onStart applies the size before setting the text, and both run
 * on every start.
 */
package kpd.guidebook.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import binding.SummaryBinding;
import res.IntArrays;
import res.Strings;

public final class SummaryActivity extends NavDrawerActivity {
    public static final kpd.guidebook.activity.SummaryActivity.Companion Companion = new kpd.guidebook.activity.SummaryActivity.Companion();
    private static final String TAG = SummaryActivity.class.getSimpleName();
    private SummaryBinding binding;

    public final void showHtmlText(TextView textView, String html) {
        // This two-argument form needs API 24 or later.
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        // The builder holds a mutable copy of the parsed spans, and that copy is what the view
        // displays.
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        textView.setText(builder);
        // LinkMovementMethod makes the link spans parsed from the HTML respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onFontsizeChanged() {
       int sizeIndex = this.getApp().getFontSizeIndex();
       int[] textSizes = this.getApp().getResources().getIntArray(IntArrays.FONT_SIZES);
       // An index beyond the end of the FONT_SIZES array throws.
       int textSize = textSizes[sizeIndex];
       this.binding.summaryContent.setTextSize(textSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       this.binding = SummaryBinding.inflate(this.getLayoutInflater());
       this.setContentView(this.binding.getRoot());
       super.onCreate(savedInstanceState);
       this.getToolbar().setSubtitle(this.getResources().getString(Strings.SUMMARY_SUBTITLE));
    }

    @Override
    protected void onStart() {
       super.onStart();
       this.onFontsizeChanged();
       TextView summaryTextView = this.binding.summaryContent;
       String summaryHtml = this.getResources().getString(Strings.SUMMARY_HTML);
       this.showHtmlText(summaryTextView, summaryHtml);
    }

    public static final class Companion {
       private Companion() {
       }
    }
}
