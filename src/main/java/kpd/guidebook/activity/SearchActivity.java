/*
 * Searches the page keys of the current page as the user types, keeping the query and the page in
 * BaseApp so they survive restarts of this screen. onStart rebuilds the views and adapter, loads
 * keys through onDataCleared, restores the scroll position from the start intent, then sets the
 * toolbar texts, starts ads and marks the drawer item. Back closes the drawer first, then moves
 * from a book's results to the all-keys search, and only at page 0 asks whether to exit.
 * Confirming exit goes through MainActivity with an exit extra, so that screen finishes as well.
 */
package kpd.guidebook.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;

import app.adapter.KeyListAdapter;
import app.BaseApp;
import database.BookDatabase;
import binding.ListScreenBinding;
import model.Book;
import res.Layouts;
import res.Strings;
import res.ViewIds;

import java.util.ArrayList;

public final class SearchActivity extends NavDrawerActivity {
    public static final kpd.guidebook.activity.SearchActivity.Companion Companion = new kpd.guidebook.activity.SearchActivity.Companion();
    private static final String TAG = SearchActivity.class.getSimpleName();
    private ListScreenBinding binding;
    private KeyListAdapter adapter;
    private TextWatcher searchWatcher;
    /**
     * Static, so a position from an earlier start stays in effect when a later intent has no
     * extras.
     */
    private static int initialPosition;

    @Override
    protected void onDataCleared() {
       // Resizing the input and reloading the keys share this one method, so a font-size change
       // and a query change take the same path.
       int[] textSizes = this.getApp().getTextSizes();
       int sizeIndex = this.getApp().getFontSizeIndex();
       int textSize = textSizes[sizeIndex];
       this.binding.searchInput.setTextSize(textSize);
       BookDatabase repository = this.getApp().getBookRepository();
       // The current page and the saved query select the keys; an empty query is passed through as
       // it is.
       ArrayList pageKeys = repository.searchKeys(BaseApp.Companion.getCurrentPage(), BaseApp.Companion.getSearchQuery());
       if (this.adapter != null) {
          this.adapter.replaceKeys(pageKeys);
       }

    }

    @Override
    public void onFontsizeChanged() {
       this.onDataCleared();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       this.binding = ListScreenBinding.inflate(this.getLayoutInflater());
       this.setContentView(this.binding.getRoot());
       super.onCreate(savedInstanceState);
       Bundle bundle = this.getIntent().getExtras();
       if (bundle != null) {
          initialPosition = bundle.getInt("arg_position", 0);
       }

    }

    @Override
    protected void onStart() {
       super.onStart();
       this.setupViews();
       this.onDataCleared();
       this.restoreScrollPosition();
       this.onViewsBound();
       this.initAds();
       if (BaseApp.Companion.getCurrentPage() == 0L) {
          this.getNavView().setCheckedItem(ViewIds.NAV_SEARCH);
          // The page-0 search screen calls showClearHistoryDialog on every start.
          this.showClearHistoryDialog();
       } else {
          this.getNavView().setCheckedItem(ViewIds.NAV_BOOKS);
       }

    }

    private final void restoreScrollPosition() {
       if (this.adapter != null) {
          // The saved position goes through the adapter's mapPosition before use; row 0, and any
          // row at or past the item count, is not scrolled to.
          int position = this.adapter.mapPosition(initialPosition);
          int itemCount = this.binding.list.getCount();
          if (itemCount > position && position > 0) {
             this.binding.list.setSelection(position);
          }
       }

    }

    private final void setupViews() {
       // The last start's watcher is removed and the saved query written before the watcher is
       // attached, so this setText does not trigger a reload. The cursor then goes to the end of
       // the text.
       this.binding.searchInput.removeTextChangedListener(this.searchWatcher);
       this.binding.searchInput.setText(BaseApp.Companion.getSearchQuery());
       this.binding.searchInput.setSelection(this.binding.searchInput.getText().length());
       ArrayList initialKeys = new ArrayList();
       // Each start gets a new empty adapter, which the following onDataCleared call fills.
       this.adapter = new KeyListAdapter(this, Layouts.KEY_LIST_ITEM, initialKeys);
       this.binding.list.setAdapter(this.adapter);

       this.searchWatcher = new TextWatcher() {
          @Override
          public void afterTextChanged(Editable s) {
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {
          }

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
             // Each text change stores the query, reloads the keys and jumps to the top row, so
             // typing "ab" one key at a time causes two reloads.
             BaseApp.Companion.setSearchQuery(s.toString());
             SearchActivity.this.onDataCleared();
             SearchActivity.this.binding.list.setSelection(0);
          }
       };
       this.binding.searchInput.addTextChangedListener(this.searchWatcher);

       this.binding.clearButton.setOnClickListener(v -> SearchActivity.clearSearch(this, v));
       this.binding.scrollTopButton.setOnClickListener(v -> SearchActivity.scrollToTop(this, v));

       this.binding.list.setOnScrollListener(new AbsListView.OnScrollListener() {
          @Override
          public void onScrollStateChanged(AbsListView view, int scrollState) {
          }

          @Override
          public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
             // Show the scroll-to-top button only once the list has been scrolled
             int visibility;
             if (firstVisibleItem > 0) {
                visibility = View.VISIBLE;
             } else {
                visibility = View.INVISIBLE;
             }

             SearchActivity.this.binding.scrollTopButton.setVisibility(visibility);
          }
       });
    }

    private static final void clearSearch(SearchActivity activity, View it) {
       // The query is cleared before setText; the watcher then stores the empty query again and
       // reloads the list.
       BaseApp.Companion.setSearchQuery("");
       activity.binding.searchInput.setText("");
    }

    private static final void scrollToTop(SearchActivity activity, View it) {
       activity.binding.list.setSelection(0);
    }

    @Override
    public void onViewsBound() {
       Book clickedBook = this.getApp().getBookRepository().getBook(BaseApp.Companion.getCurrentPage());
       if (clickedBook != null) {
          this.getToolbar().setTitle(clickedBook.getTitle());
       } else {
          this.getToolbar().setTitle(this.getApp().getResources().getString(Strings.APP_TITLE));
       }

       this.getToolbar().setSubtitle(this.getApp().getResources().getString(Strings.SEARCH_SUBTITLE));
    }

    // Returns to MainActivity with the exit flag so the app closes
    private static final void exitApp(SearchActivity activity, DialogInterface dialog, int id) {
       // With CLEAR_TOP, the MainActivity already under this screen is reused and the screens
       // above it are closed; finish also ends this one.
       Intent i = new Intent(activity, MainActivity.class);
       i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
       i.putExtra("Exit me", true);
       activity.startActivity(i);
       activity.finish();
    }

    private static final void cancelDialog(DialogInterface dialog, int id) {
       // The dialog is not cancelable, so these two buttons are the only way to close it.
       dialog.cancel();
    }

    @Override
    public void onBackPressed() {
        if (this.getDrawerLayout().isDrawerOpen(Gravity.START)) {
            this.getDrawerLayout().closeDrawer(Gravity.START);
        } else {
            // Any nonzero page is reset to 0 in place, and the keys and toolbar are reloaded
            // without opening another screen.
            if (BaseApp.Companion.getCurrentPage() > 0L) {
                BaseApp.Companion.setCurrentPage(0L);
                this.getNavView().setCheckedItem(ViewIds.NAV_SEARCH);
                this.onDataCleared();
                this.onViewsBound();
            } else {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                // setMessage and the button setters take the string resource ids directly.
                builder.setMessage(Strings.EXIT_MESSAGE).setCancelable(false)
                        .setPositiveButton(Strings.EXIT_CONFIRM, (dialog, id) -> SearchActivity.exitApp(this, dialog, id))
                        .setNegativeButton(Strings.CANCEL, (dialog, id) -> SearchActivity.cancelDialog(dialog, id));
                Dialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    public static final class Companion {
       private Companion() {
       }
    }
}
