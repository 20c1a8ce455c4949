/*
 * Inflates the list screen layout with no parent and casts its root to a DrawerLayout. The
 * constructor binds the search bar, the search input, the clear button, the list and the
 * scroll-to-top button once. The tests reach these views by the same ids to filter, clear and
 * scroll the list.
 */
package binding;

import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.drawerlayout.widget.DrawerLayout;
import kpd.guidebook.R;

public final class ListScreenBinding {
    private final DrawerLayout root;
    public final LinearLayout searchBar;
    public final EditText searchInput;
    public final ImageButton clearButton;
    public final ListView list;
    public final ImageButton scrollTopButton;

    private ListScreenBinding(DrawerLayout root) {
        this.root = root;
        searchBar = root.findViewById(R.id.searchBar);
        searchInput = root.findViewById(R.id.searchInput);
        clearButton = root.findViewById(R.id.clearButton);
        list = root.findViewById(R.id.list);
        scrollTopButton = root.findViewById(R.id.scrollTopButton);
    }

    public static ListScreenBinding inflate(LayoutInflater inflater) {
        return new ListScreenBinding((DrawerLayout) inflater.inflate(R.layout.list_screen, null, false));
    }

    public DrawerLayout getRoot() {
        return root;
    }
}
