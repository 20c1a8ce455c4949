/*
 * Inflates the key pager layout with no parent and keeps its root, cast to DrawerLayout. No child
 * views are bound here.
 */
package binding;

import android.view.LayoutInflater;
import androidx.drawerlayout.widget.DrawerLayout;
import kpd.guidebook.R;

public final class KeyPagerBinding {
    private final DrawerLayout root;

    private KeyPagerBinding(DrawerLayout root) {
        this.root = root;
    }

    public static KeyPagerBinding inflate(LayoutInflater inflater) {
        return new KeyPagerBinding((DrawerLayout) inflater.inflate(R.layout.key_pager, null, false));
    }

    public DrawerLayout getRoot() {
        return root;
    }
}
