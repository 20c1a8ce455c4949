/*
 * Shows each book as a list row with its title and a pluralized page count, and opens the search
 * screen when a row is tapped. getView reuses or inflates a row, and a BookViewHolder then writes
 * the texts, an optional font size and a click handler onto it. A click stores the book's id
 * through BaseApp.Companion.setCurrentPage before SearchActivity is started.
 */
package app.adapter;

import res.Layouts;
import res.Plurals;
import res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.BaseApp;

import java.util.ArrayList;

import kpd.guidebook.activity.SearchActivity;

import model.Book;

public final class BookListAdapter extends BaseArrayAdapter {
    public static final Companion Companion = new Companion();
    private static final String tag = BookListAdapter.class.getSimpleName();
    private Context context;

    public static final class Companion {
        private Companion() {
        }
    }

    public BookListAdapter(Context activity, int resource, ArrayList bookList) {
        super(activity, resource, bookList);
        this.context = activity;
    }

    /**
     * The count is passed twice: once to pick the plural form and once as the format argument, so
     * a count of 1 selects the singular form and 5 the plural one.
     */
    private final String formatPages(int count) {
        return this.context.getResources().getQuantityString(Plurals.pages, count, count);
    }

    private final void openBook(Book book) {
        BaseApp.Companion.setCurrentPage(book.getId());
        Intent intent = new Intent(this.context, SearchActivity.class);
        // CLEAR_TOP finishes any activities above an existing SearchActivity in the task and
        // brings that instance forward instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.context.startActivity(intent);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            // A null view means no recycled row is available; attachToRoot is false because the
            // list itself adds the returned row to the parent.
            view = LayoutInflater.from(getContext()).inflate(Layouts.bookItem, parent, false);
        }
        Book book = (Book) getItem(position);
        // For a null item the row is returned unchanged and keeps whatever it showed last.
        if (book != null) {
            // The holder binds the row's texts and click handler when created
            new BookViewHolder(view, book);
        }
        return view;
    }

    private final class BookViewHolder {
        private TextView pageView;
        private TextView titleView;

        public BookViewHolder(View convertView, final Book book) {
            this.titleView = convertView.findViewById(ViewIds.itemTitle);
            this.pageView = convertView.findViewById(ViewIds.itemDetail);
            this.titleView.setText(book.getTitle());
            this.pageView.setText(formatPages(book.getCount()));
            // A null size leaves the layout's own text size; intValue drops any fraction, and
            // setTextSize reads the value as sp.
            Number fontSize = BaseArrayAdapter.Companion.getFontSize();
            if (fontSize != null) {
                float size = fontSize.intValue();
                this.titleView.setTextSize(size);
                this.pageView.setTextSize(size);
            }
            // The listener is replaced on every bind so a recycled row opens the book it now
            // shows.
            convertView.setOnClickListener(view -> openBook(book));
        }
    }
}
