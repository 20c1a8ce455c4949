/*
 * Shows the books returned by the repository in a list and marks the books entry in the navigation
 * drawer. The list gets a new adapter on each onStart, so it reflects the repository every time
 * the screen becomes visible.
 */
package kpd.guidebook.activity;

import android.os.Bundle;
import android.widget.ListView;

import app.adapter.BookListAdapter;
import binding.BookListBinding;
import res.Layouts;
import res.ViewIds;

import java.util.ArrayList;

public final class BookListActivity extends NavDrawerActivity {
    public static final kpd.guidebook.activity.BookListActivity.Companion Companion = new kpd.guidebook.activity.BookListActivity.Companion();
    private static final String TAG = BookListActivity.class.getSimpleName();
    private BookListBinding binding;

    private final void populateBookList() {
       ListView list = this.findViewById(ViewIds.BOOK_LIST);
       ArrayList books = this.getApp().getBookRepository().getBooks(false, false);
       list.setAdapter(new BookListAdapter(this, Layouts.BOOK_LIST_ITEM, books));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       this.binding = BookListBinding.inflate(this.getLayoutInflater());
       this.setContentView(this.binding.getRoot());
       // As on the other screens, the layout is set before the base onCreate runs.
       super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
       super.onStart();
       this.populateBookList();
       this.getNavView().setCheckedItem(ViewIds.NAV_BOOKS);
    }

    public static final class Companion {
       private Companion() {
       }
    }
}
