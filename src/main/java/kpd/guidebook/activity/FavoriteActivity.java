/*
 * Lists the page keys for the current page with an empty query, reusing the search layout with its
 * search bar hidden, and can reopen scrolled to a position passed in the start intent. onCreate
 * stores that position in a static field. onStart builds an empty adapter, fills it through
 * onDataCleared, then scrolls, sets the toolbar texts, starts ads and marks the favorites drawer
 * item. A font-size change is handled by reloading the keys in the same way.
 */
package kpd.guidebook.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.adapter.KeyListAdapter;
import app.BaseApp;
import binding.ListScreenBinding;
import res.Layouts;
import res.Strings;
import res.ViewIds;

import java.util.ArrayList;

public final class FavoriteActivity extends NavDrawerActivity {
    public static final kpd.guidebook.activity.FavoriteActivity.Companion Companion = new kpd.guidebook.activity.FavoriteActivity.Companion();
    private static final String TAG = FavoriteActivity.class.getSimpleName();
    /**
     * Static, so the position outlives this instance and is reused by a later start whose intent
     * has no extras.
     */
    private static int initialPosition;
    private ListScreenBinding binding;
    private KeyListAdapter adapter;

    @Override
    public void onViewsBound() {
       this.getToolbar().setTitle(this.getApp().getResources().getString(Strings.APP_TITLE));
       this.getToolbar().setSubtitle(this.getApp().getResources().getString(Strings.FAVORITES_SUBTITLE));
    }

    @Override
    protected void onDataCleared() {
       // The current page from BaseApp and an empty query select the keys; what that returns is
       // decided by searchKeys.
       ArrayList favoritePageKeys = this.getApp().getBookRepository().searchKeys(BaseApp.Companion.getCurrentPage(), "");
       // adapter stays null until setupListView runs in onStart, so an earlier call does nothing.
       if (this.adapter != null) {
          this.adapter.replaceKeys(favoritePageKeys);
       }

    }

    @Override
    public void onFontsizeChanged() {
       this.onDataCleared();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       Log.e(TAG, "FavoriteActivity.onCreate()");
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
       this.setupListView();
       this.onDataCleared();
       this.scrollToInitialPosition();
       this.onViewsBound();
       this.initAds();
       this.getNavView().setCheckedItem(ViewIds.NAV_FAVORITES);
       // This screen shares the list layout but has no search bar.
       this.binding.searchBar.setVisibility(View.GONE);
       // 10 dp of top padding: at density 2.5 it is 25 px.
       this.binding.list.setPadding(0, (int)(BaseApp.Companion.getDensity() * 10), 0, 0);
    }

    private final void scrollToInitialPosition() {
       int itemCount = this.binding.list.getCount();
       // Position 0 is skipped because the list already starts there; a position at or past the
       // item count, for example 8 with 5 items, is ignored.
       if (itemCount > initialPosition && initialPosition > 0) {
          this.binding.list.setSelection(initialPosition);
       }

    }

    private final void setupListView() {
       ListView favoriteListView = this.findViewById(ViewIds.KEY_LIST);
       ArrayList initialKeys = new ArrayList();
       this.adapter = new KeyListAdapter(this, Layouts.KEY_LIST_ITEM, initialKeys);
       favoriteListView.setAdapter(this.adapter);

       this.binding.scrollTopButton.setOnClickListener(v -> FavoriteActivity.scrollToTop(this, v));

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
                // INVISIBLE rather than GONE keeps the button's space in the layout.
                visibility = View.INVISIBLE;
             }

             FavoriteActivity.this.binding.scrollTopButton.setVisibility(visibility);
          }
       });
    }

    private static final void scrollToTop(FavoriteActivity activity, View it) {
       // Jumps straight to the first row.
       activity.binding.list.setSelection(0);
    }

    public static final class Companion {
       private Companion() {
       }
    }
}
