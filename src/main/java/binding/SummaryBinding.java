/*
 * Inflates the summary layout with no parent and casts its root to a DrawerLayout. It binds the
 * single summary text view, which the tests find handling link taps.
 */
package binding;

import android.view.LayoutInflater;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import kpd.guidebook.R;

public final class SummaryBinding {
    private final DrawerLayout root;
    public final TextView summaryContent;

    private SummaryBinding(DrawerLayout root) {
        this.root = root;
        summaryContent = root.findViewById(R.id.summaryContent);
    }

    public static SummaryBinding inflate(LayoutInflater inflater) {
        return new SummaryBinding((DrawerLayout) inflater.inflate(R.layout.summary, null, false));
    }

    public DrawerLayout getRoot() {
        return root;
    }
}
