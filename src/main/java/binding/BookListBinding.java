/*
 * Inflates the book list layout with no parent and keeps its root, cast to DrawerLayout. No child
 * views are bound here.
 */
package binding;

import android.view.LayoutInflater;
import androidx.drawerlayout.widget.DrawerLayout;
import kpd.guidebook.R;

public final class BookListBinding {
    private final DrawerLayout root;

    private BookListBinding(DrawerLayout root) {
        this.root = root;
    }

    public static BookListBinding inflate(LayoutInflater inflater) {
        return new BookListBinding((DrawerLayout) inflater.inflate(R.layout.book_list, null, false));
    }

    public DrawerLayout getRoot() {
        return root;
    }
}
