/*
 * Shows chapters in a swipeable pager and keeps the toolbar, the drawer selection and back
 * navigation in step with the list that was opened, read from BaseApp's current page. Page 0 means
 * the search list, 1000 the favorites list, and any other value is looked up as a book.
 * PageChangeListener stores each selected pager position in the static currentPage, and back
 * navigation hands it to SearchActivity so that list can reopen near that entry. A font-size
 * change rebuilds the pager with a new adapter.
 */
package kpd.guidebook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ChapterPagerAdapter;
import app.BaseApp;
import binding.KeyPagerBinding;
import model.Book;
import res.Strings;
import res.ViewIds;

public final class KeyPagerActivity extends NavDrawerActivity {
    public static final kpd.guidebook.activity.KeyPagerActivity.Companion Companion = new kpd.guidebook.activity.KeyPagerActivity.Companion();
    private static final String TAG = KeyPagerActivity.class.getSimpleName();
    /**
     * Static and written only through setCurrentPage, so it keeps the last selected position
     * across instances; it starts at 0.
     */
    private static int currentPage;
    public ViewPager viewPager;
    private KeyPagerBinding binding;

    @Override
    public void onViewsBound() {
       Book clickedBook;
       long page = BaseApp.Companion.getCurrentPage();
       if(page == 0L) {
          this.getToolbar().setTitle(this.getResources().getString(Strings.APP_TITLE));
          this.getToolbar().setSubtitle(this.getResources().getString(Strings.KEYS_SUBTITLE));
       } else if(page == 1000L) {
          this.getToolbar().setTitle(this.getResources().getString(Strings.APP_TITLE));
          this.getToolbar().setSubtitle(this.getResources().getString(Strings.FAVORITES_SUBTITLE));
       } else {
          // When no book matches the page, the toolbar keeps whatever texts it already had.
          clickedBook = this.getApp().getBookRepository().getBook(BaseApp.Companion.getCurrentPage());
          if(clickedBook != null) {
             this.getToolbar().setTitle(clickedBook.getTitle());
             this.getToolbar().setSubtitle(this.getResources().getString(Strings.KEYS_SUBTITLE));
          }
       }

    }

    public static final void setCurrentPage(int position) {
       currentPage = position;
    }

    public final ViewPager getViewPager() {
       return this.viewPager;
    }

    public final void setViewPager(ViewPager pager) {
       this.viewPager = pager;
    }

    private final void setupPager() {
        this.setViewPager(this.findViewById(ViewIds.VIEW_PAGER));
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        ChapterPagerAdapter pagerAdapter = new ChapterPagerAdapter(fragmentManager, this);
       this.getViewPager().setAdapter(pagerAdapter);
       // The pager opens on the index the adapter reports instead of on the first chapter.
       this.getViewPager().setCurrentItem(pagerAdapter.getCurrentIndex());
       // Clearing first stops listeners from piling up, since setupPager runs again on every
       // font-size change.
       this.getViewPager().clearOnPageChangeListeners();
       this.getViewPager().addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onFontsizeChanged() {
       this.setupPager();
    }

    @Override
    public void onBackPressed() {
        if (this.getDrawerLayout().isDrawerOpen(Gravity.START)) {
            this.getDrawerLayout().closeDrawer(Gravity.START);
        } else {
            // 1000 marks the favorites list
            if (BaseApp.Companion.getCurrentPage() == 1000L) {
                Intent intent = new Intent(this, FavoriteActivity.class);
                // CLEAR_TOP reuses an existing instance of the target screen in the task and
                // closes the screens above it.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, SearchActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The last selected pager position goes back as arg_position, which SearchActivity
                // passes through its adapter's mapPosition.
                intent.putExtra("arg_position", currentPage);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
       this.binding = KeyPagerBinding.inflate(this.getLayoutInflater());
       this.setContentView(this.binding.getRoot());
       super.onCreate(savedInstanceState);
       this.setupPager();
       this.initAds();
       this.onViewsBound();
    }

    @Override
    protected void onStart() {
       super.onStart();
       int itemId;
       long page = BaseApp.Companion.getCurrentPage();
       // Uses the same page codes as onViewsBound: 0 is search, 1000 is favorites, and anything
       // else is books.
       if(page == 0L) {
          itemId = ViewIds.NAV_SEARCH;
       } else if(page == 1000L) {
          itemId = ViewIds.NAV_FAVORITES;
       } else {
          itemId = ViewIds.NAV_BOOKS;
       }

       this.getNavView().setCheckedItem(itemId);
    }

    public static final class Companion {
       private Companion() {
       }
    }
}
