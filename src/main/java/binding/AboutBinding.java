/*
 * Inflates the about layout with no parent and casts its root to a DrawerLayout. The private
 * constructor looks up the five text views once, so callers get them as final fields after
 * inflate. A layout whose root is not a DrawerLayout fails the cast.
 */
package binding;

import android.view.LayoutInflater;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import kpd.guidebook.R;

public final class AboutBinding {
    private final DrawerLayout root;
    public final TextView aboutText;
    public final TextView versionText;
    public final TextView rateButton;
    public final TextView creditsText;
    public final TextView feedbackText;

    private AboutBinding(DrawerLayout root) {
        this.root = root;
        aboutText = root.findViewById(R.id.aboutText);
        versionText = root.findViewById(R.id.versionText);
        rateButton = root.findViewById(R.id.rateButton);
        creditsText = root.findViewById(R.id.creditsText);
        feedbackText = root.findViewById(R.id.feedbackText);
    }

    public static AboutBinding inflate(LayoutInflater inflater) {
        return new AboutBinding((DrawerLayout) inflater.inflate(R.layout.about, null, false));
    }

    public DrawerLayout getRoot() {
        return root;
    }
}
