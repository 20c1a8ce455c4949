/*
 * Robolectric tests that run the real activities against the bundled guidebook database. They
 * check each user path: launch and exit, search filtering, the book dialog, the key pager,
 * favourites, the book list, the about and summary screens, font size, night mode, the drawer,
 * sharing and ads. Before each test, the shared companion state is reset to all keys with no
 * query, and night mode is reset to follow the system, because these statics outlive any activity.
 * Helpers start activities, read the next intent the app started, and read list rows as Bookmark
 * titles. Most assertions therefore compare lists of key titles.
 */
package kpd.guidebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import app.BaseApp;
import app.adapter.KeyListAdapter;
import com.google.android.gms.ads.AdRequest;
import detail.EntryFragment;
import kpd.guidebook.activity.*;
import model.Book;
import model.Bookmark;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, through its real activities on the bundled database. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * All twelve key titles, in the order the unfiltered search list shows them. Positions run 0
     * to 11, which is why the pager's last page is 11.
     */
    private static final List<String> ALL_KEYS = Arrays.asList("Anchorage", "Bridge", "Camping", "Ferry",
            "Harbour", "Lighthouse", "Market", "Ridge Trail", "River", "Spring", "Tide", "Weather");
    /**
     * Gives access to the repository and to stored settings.
     */
    private BaseApp app;

    @Before
    public void reset() {
        // The cast needs BaseApp to be the application the test environment creates.
        app = (BaseApp) RuntimeEnvironment.getApplication();
        // Companion fields are statics shared across tests. Without this reset, an earlier test's
        // book filter or search text would change which rows later tests see.
        BaseApp.Companion.setCurrentPage(0L);
        BaseApp.Companion.setSearchQuery("");
        // The default night mode is static too. Follow-system is a known start, so the night-mode
        // test can watch its toggle switch the mode to yes and then to no.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // as on a device
    }

    /**
     * setup runs the activity through create, start and resume and returns the live instance.
     */
    private static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /**
     * Drains the main looper so any posted work that starts an activity has run. It then takes the
     * next recorded intent and checks its target class. If nothing was started, the intent is null
     * and reading its component throws.
     */
    private Intent next(Class<?> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Starts the requested activity with that same intent, so its extras reach the new screen.
     */
    private <T extends Activity> T follow(Class<T> cls) {
        return Robolectric.buildActivity(cls, next(cls)).setup().get();
    }

    /**
     * Reads every adapter item, not only the visible rows, and casts each one to Bookmark, so it
     * suits only lists whose items are Bookmarks.
     */
    private static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((Bookmark) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    /**
     * Builds a fresh row view and clicks it. This works only because the adapter attaches the
     * click handler to the row view itself rather than using ListView's item click.
     */
    private static void tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.list);
        list.getAdapter().getView(position, null, list).performClick();
    }

    /**
     * Reads the text of the TextView with that id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Calls the activity's selection callback directly with the menu item, skipping a tap on the
     * navigation view.
     */
    private static void drawer(NavDrawerActivity activity, int itemId) {
        activity.onNavigationItemSelected(activity.getNavView().getMenu().findItem(itemId));
    }

    /**
     * Asks the pager adapter for the item at the current position and casts it to EntryFragment.
     * The tests read its view as the page on screen.
     */
    private static EntryFragment page(KeyPagerActivity pager) {
        ViewPager viewPager = pager.getViewPager();
        return (EntryFragment) viewPager.getAdapter().instantiateItem(viewPager, viewPager.getCurrentItem());
    }

    /**
     * Adds 1 because the page's list puts one row before its chunks, so chunk 0 is at list
     * position 1.
     */
    private static View chunkRow(EntryFragment page, int chunk) {
        ListView list = page.getView().findViewById(R.id.list);
        return list.getAdapter().getView(chunk + 1, null, list);
    }

    /** Runs the drawer's slide; Robolectric draws no frames, so it is driven here. */
    private static boolean drawerOpenAfterSettling(NavDrawerActivity activity) {
        // Twenty 50 ms steps advance one second of clock time. Each computeScroll applies the
        // slide's progress, so by the end the drawer has settled one way or the other.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            activity.getDrawerLayout().computeScroll();
        }
        return activity.getDrawerLayout().isDrawerOpen(Gravity.START);
    }

    /** Counts the list's changes while a letter is typed into the search field. */
    private static int changesOnTyping(SearchActivity search, String letter) {
        // A one-element array, so the anonymous observer can change the count that a captured
        // local could not.
        int[] changes = {0};
        ((ListView) search.findViewById(R.id.list)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        ((EditText) search.findViewById(R.id.searchInput)).append(letter);
        // Read straight after append, so only changes made while the text changed are counted.
        return changes[0];
    }

    /**
     * Finds the row by its title in the list's current order, taps it, and starts the pager it
     * asks for.
     */
    private KeyPagerActivity openKey(Activity list, String title) {
        tapRow(list, rows(list).indexOf(title));
        return follow(KeyPagerActivity.class);
    }

    /**
     * The launcher intent opens MainActivity, which hands on to the search screen showing every
     * key. A MainActivity started with the "Exit me" extra finishes at once.
     */
    @Test
    public void launchOpensSearchAndExitFinishes() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        SearchActivity search = follow(SearchActivity.class);
        assertEquals("Guidebook", search.getToolbar().getTitle().toString());
        assertEquals("Search", search.getToolbar().getSubtitle().toString());
        assertEquals(ALL_KEYS, rows(search));
        // The extra name must match the one MainActivity reads. The exit test later checks the
        // same extra on the intent that search sends.
        MainActivity exit = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("Exit me", true)).setup().get();
        assertTrue(exit.isFinishing());
    }

    /**
     * Typing "ri" gives four keys: titles that start with "ri" come before titles that only
     * contain it. Clear restores all twelve. Scrolling to row 8 shows the scroll-to-top button,
     * and tapping it hides the button again.
     */
    @Test
    public void searchFiltersClearsAndShowsScrollButton() {
        SearchActivity search = start(SearchActivity.class);
        EditText input = search.findViewById(R.id.searchInput);
        input.setText("ri");
        assertEquals(Arrays.asList("Ridge Trail", "River", "Bridge", "Spring"), rows(search));
        search.findViewById(R.id.clearButton).performClick();
        assertEquals("", input.getText().toString());
        assertEquals(ALL_KEYS, rows(search));

        View top = search.findViewById(R.id.scrollTopButton);
        ListView list = search.findViewById(R.id.list);
        list.setSelection(8);
        // Lets posted scroll and visibility updates run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, top.getVisibility());
    }

    /**
     * One typed letter must cause the same number of list changes after a stop and restart as
     * before. A second listener added on restart would raise the count.
     */
    @Test
    public void searchReloadsOnceAKeystrokeAfterARestart() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        int once = changesOnTyping(controller.get(), "r");
        controller.pause().stop().restart().resume();
        assertEquals(once, changesOnTyping(controller.get(), "i"));
        // The field still holds "r" after the restart, so appending "i" gives the same four rows
        // as typing "ri".
        assertEquals(Arrays.asList("Ridge Trail", "River", "Bridge", "Spring"), rows(controller.get()));
    }

    /**
     * The toolbar button opens a book checklist. Cancel leaves storage unchanged, and OK saves the
     * choices.
     */
    @Test
    public void bookDialogSavesTheChosenBooks() {
        SearchActivity search = start(SearchActivity.class);
        View button = search.getToolbar().findViewById(R.id.clearHistoryButton);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView books = dialog.getListView();
        for (int i : new int[] {0, 1}) { // Coast Walks, Hill Country
            // The row is built fresh from the adapter. After its checkbox is clicked, the row dims
            // to alpha 0.4.
            View row = books.getAdapter().getView(i, null, books);
            row.findViewById(R.id.bookCheckBox).performClick();
            assertEquals(0.4f, row.getAlpha(), 0.01f);
        }
        // After Cancel, the repository still returns three books for this query and search still
        // lists every key.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(ALL_KEYS, rows(search));
        assertTrue(app.getBookRepository().getBooks(true, false).size() == 3);

        // OK without further clicks saves the two choices made before Cancel, so the dialog keeps
        // unsaved ticks between openings. Only River Valley stays enabled.
        button.performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any posted reload run before the rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only River Valley's six keys remain. The book list screen shows the same six for that
        // book.
        assertEquals(Arrays.asList("Bridge", "Ferry", "Harbour", "Market", "River", "Weather"), rows(search));
        List<Book> enabled = app.getBookRepository().getBooks(true, false);
        assertEquals(1, enabled.size());
        assertEquals("River Valley", enabled.get(0).getTitle());
    }

    /**
     * Opening Harbour places the pager at list position 4, with a header, an entry count and chunk
     * rows. Next and prev move one page, and each arrow hides at its end. Back reports the page
     * where the pager was left. A key with no page ignores taps.
     */
    @Test
    public void keyOpensPagerWithItsChunksAndMovesPages() {
        SearchActivity search = start(SearchActivity.class);
        KeyPagerActivity pager = openKey(search, "Harbour");
        // Harbour is index 4 in ALL_KEYS, so pager pages follow the list's order.
        assertEquals(4, pager.getViewPager().getCurrentItem());
        View header = page(pager).getView();
        assertEquals("Harbour", text(header, R.id.header_title));
        assertEquals("Entries: 4", text(header, R.id.header_count));
        View chunk = chunkRow(page(pager), 0);
        assertEquals("Coast Walks", text(chunk, R.id.chunkBookTitle));
        assertFalse(text(chunk, R.id.chunkText).isEmpty());
        assertFalse(text(chunk, R.id.chunkSource).isEmpty());

        // Next and prev are in each page's header. Idling lets the page change settle.
        header.findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, pager.getViewPager().getCurrentItem());
        assertEquals("Lighthouse", text(page(pager).getView(), R.id.header_title));
        page(pager).getView().findViewById(R.id.prev).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, pager.getViewPager().getCurrentItem());

        // Page 0 hides prev, and page 11, the last of twelve, hides next.
        pager.getViewPager().setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(pager).getView().findViewById(R.id.prev).getVisibility());
        pager.getViewPager().setCurrentItem(11);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, page(pager).getView().findViewById(R.id.next).getVisibility());

        pager.onBackPressed(); // back to the list it came from, at the stored page
        // Back reports page 11, where the pager was left, not page 4, where it opened.
        assertEquals(11, next(SearchActivity.class).getIntExtra("arg_position", -1));

        ListView list = search.findViewById(R.id.list); // a recycled row rebound to a key with no page
        View row = list.getAdapter().getView(0, null, list);
        ((KeyListAdapter) list.getAdapter()).replaceKeys(new ArrayList<>(List.of(new Bookmark(0, "Plain", 0))));
        // The adapter's data is replaced with one key of id 0, and that key is bound into the
        // recycled row. performClick returns false when no click listener runs, so the rebinding
        // must drop the row's earlier handler.
        assertFalse(list.getAdapter().getView(0, row, list).performClick());
    }

    /**
     * Each tap on Tide's star flips the stored favourite between 1 and 0 and swaps the icon
     * between filled and border.
     */
    @Test
    public void starTogglesTheFavourite() {
        KeyPagerActivity pager = openKey(start(SearchActivity.class), "Tide");
        ImageButton star = page(pager).getView().findViewById(R.id.favorite);
        star.performClick();
        // The test reads Tide's record as key id 6.
        assertEquals(1, app.getBookRepository().getKey(6).getFavorite());
        assertEquals(R.drawable.favorite_filled, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        assertEquals(0, app.getBookRepository().getKey(6).getFavorite());
        assertEquals(R.drawable.favorite_border, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /**
     * Lighthouse and Market are starred in the repository before the favourites screen opens, so
     * both show there.
     */
    @Test
    public void favoritesListOpensThePagerAndBackReturns() {
        app.getBookRepository().updateKeyFavorite(new Bookmark(5, "Lighthouse", 1));
        app.getBookRepository().updateKeyFavorite(new Bookmark(7, "Market", 1));
        drawer(start(SearchActivity.class), R.id.navFavorite);
        FavoriteActivity favorites = follow(FavoriteActivity.class);
        // Opening favourites switches the shared page filter to 1000.
        assertEquals(1000L, BaseApp.Companion.getCurrentPage());
        assertEquals("Favorites", favorites.getToolbar().getSubtitle().toString());
        assertEquals(Arrays.asList("Lighthouse", "Market"), rows(favorites));

        KeyPagerActivity pager = openKey(favorites, "Market");
        // A pager opened from favourites holds only the two favourites, not every key.
        assertEquals(2, pager.getViewPager().getAdapter().getCount());
        assertEquals("Market", text(page(pager).getView(), R.id.header_title));
        pager.onBackPressed();
        // Back leads to favourites, not to search.
        next(FavoriteActivity.class);
    }

    /**
     * The third book row shows River Valley and its page count. Tapping it opens search filtered
     * to that book: the filter becomes 2 and the book's title appears in the toolbar. Back on that
     * screen restores every key, with filter 0.
     */
    @Test
    public void booksListOpensSearchForABook() {
        drawer(start(SearchActivity.class), R.id.navBookList);
        BookListActivity books = follow(BookListActivity.class);
        ListView list = books.findViewById(R.id.bookList);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("River Valley", text(row, R.id.itemTitle));
        // Comes from the pages plural with a count of 6, matching the six keys listed once the
        // book opens.
        assertEquals("6 pages", text(row, R.id.itemDetail));
        row.performClick();

        SearchActivity search = follow(SearchActivity.class);
        assertEquals(2L, BaseApp.Companion.getCurrentPage());
        assertEquals("River Valley", search.getToolbar().getTitle().toString());
        assertEquals(Arrays.asList("Bridge", "Ferry", "Harbour", "Market", "River", "Weather"), rows(search));
        // Back from a book's search stays on the screen and widens the list to every key.
        search.onBackPressed();
        assertEquals(0L, BaseApp.Companion.getCurrentPage());
        assertEquals(ALL_KEYS, rows(search));
    }

    /**
     * The about screen shows the version, sizes its text from font_sizes at index 1, and
     * underlines the rate button. Tapping the button starts a view intent whose link ends with
     * this package's details id.
     */
    @Test
    public void aboutShowsVersionAndRateLink() {
        AboutActivity about = start(AboutActivity.class);
        assertEquals("Version: 1.0", text(about.getWindow().getDecorView(), R.id.versionText));
        int[] sizes = app.getResources().getIntArray(R.array.font_sizes);
        // Index 1 is the stored font-size default, since nothing else was stored.
        assertEquals(sizes[1], ((TextView) about.findViewById(R.id.aboutText)).getTextSize(), 0.01f);
        TextView rate = about.findViewById(R.id.rateButton);
        assertTrue((rate.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        rate.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("details?id=kpd.guidebook"));
    }

    /**
     * With index 2 stored before the screen starts, the summary text takes entry 2 of font_sizes,
     * uses a movement method that follows links, and carries exactly one URL span.
     */
    @Test
    public void summaryLinksRespond() {
        app.setFontSizeIndex(2);
        TextView summary = start(SummaryActivity.class).findViewById(R.id.summaryContent);
        assertEquals(app.getResources().getIntArray(R.array.font_sizes)[2], summary.getTextSize(), 0.01f);
        assertTrue(summary.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(1, ((Spanned) summary.getText()).getSpans(0, summary.length(), URLSpan.class).length);
    }

    /**
     * applyFontsize(3) resizes the search field from text_font_sizes and stores the index, and a
     * newly started screen picks it up. The test also pins the order of the font menu's four
     * items.
     */
    @Test
    public void fontSizeIsStoredAndResizesTheScreen() {
        SearchActivity search = start(SearchActivity.class);
        int[] sizes = app.getResources().getIntArray(R.array.text_font_sizes);
        // Nothing is stored yet, so the getter's default of 1 comes back.
        assertEquals(1, app.getFontSizeIndex());
        search.applyFontsize(3);
        EditText input = search.findViewById(R.id.searchInput);
        assertEquals(sizes[3], input.getTextSize(), 0.01f);
        assertEquals(3, app.getFontSizeIndex());
        // A second search screen reads the stored index when it starts.
        input = start(SearchActivity.class).findViewById(R.id.searchInput);
        assertEquals(sizes[3], input.getTextSize(), 0.01f);

        // Inflates the menu into a throwaway popup only to read its item order.
        android.widget.PopupMenu menu = new android.widget.PopupMenu(search, input);
        menu.inflate(R.menu.fontsize);
        int[] order = {R.id.fontsizeSmall, R.id.fontsizeNormal, R.id.fontsizeLarge, R.id.fontsizeXLarge};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], menu.getMenu().getItem(i).getItemId());
        }
    }

    /**
     * Tapping the night-mode button stores true and sets the default mode to yes. A tap on a
     * second screen turns the stored flag off and sets the mode to no.
     */
    @Test
    public void nightModeTogglesAndIsStored() {
        SearchActivity search = start(SearchActivity.class);
        search.getToolbar().findViewById(R.id.nightModeButton).performClick();
        assertTrue(app.isNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // Reads the same file and key that BaseApp writes.
        assertTrue(app.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("nightMode", false));
        start(SearchActivity.class).getToolbar().findViewById(R.id.nightModeButton).performClick();
        assertFalse(app.isNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    /**
     * From favourites, with filter 1000, the toolbar's search button resets the filter to 0 before
     * search opens.
     */
    @Test
    public void toolbarSearchButtonOpensAllKeys() {
        BaseApp.Companion.setCurrentPage(1000L);
        start(FavoriteActivity.class).getToolbar().findViewById(R.id.searchButton).performClick();
        assertEquals(0L, BaseApp.Companion.getCurrentPage());
        next(SearchActivity.class);
    }

    /**
     * Each of the five main drawer items opens its screen, and the drawer ends closed each time.
     * The bottom menu's more-apps item starts a view intent.
     */
    @Test
    public void drawerOpensEachScreenAndCloses() {
        SearchActivity search = start(SearchActivity.class);
        Object[][] items = {{R.id.navSearch, SearchActivity.class}, {R.id.navFavorite, FavoriteActivity.class},
                {R.id.navBookList, BookListActivity.class}, {R.id.navAbout, AboutActivity.class},
                {R.id.navSummary, SummaryActivity.class}};
        for (Object[] item : items) {
            // false opens the drawer without animation, so it starts fully open.
            search.getDrawerLayout().openDrawer(Gravity.START, false);
            drawer(search, (Integer) item[0]);
            next((Class<?>) item[1]);
            // The close counts only once the slide has run to its end.
            assertFalse(drawerOpenAfterSettling(search));
        }
        search.onNavigationItemSelected(search.getNavViewBottom().getMenu().findItem(R.id.navMoreApps));
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
    }

    /**
     * Share sends the chunk text, a dashed divider, its source and the app link through a chooser.
     * Copy puts the same text on the clipboard and shows a toast. The source link sets the query
     * to its key, and search then shows that one key.
     */
    @Test
    public void chunkSharesCopiesAndSearchesItsLink() {
        KeyPagerActivity pager = openKey(start(SearchActivity.class), "Lighthouse");
        View chunk = chunkRow(page(pager), 0);
        String chunkText = text(chunk, R.id.chunkText);
        chunk.findViewById(R.id.chunkShare).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text must begin with the chunk's own text followed by the dashed line, so
        // changing that format breaks these checks.
        assertTrue(shared.startsWith(chunkText + "\n------------"));
        assertTrue(shared.contains(text(chunk, R.id.chunkSource)));
        assertTrue(shared.endsWith("details?id=kpd.guidebook"));

        chunk.findViewById(R.id.chunkCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy writes exactly the text that share sent.
        assertEquals(shared, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        TextView source = chunk.findViewById(R.id.chunkSource);
        Spanned spanned = (Spanned) source.getText();
        // Calls the source's first clickable span directly, as a tap would.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(source);
        // The span sets the static query, and the next search screen filters on it.
        assertEquals("Tide", BaseApp.Companion.getSearchQuery());
        assertEquals(Arrays.asList("Tide"), rows(follow(SearchActivity.class)));
    }

    /**
     * The header title leads back to the list the pager came from. It opens search at the page's
     * position, scrolled so row 11 is in view, or favourites when the filter is 1000.
     */
    @Test
    public void headerTitleReturnsToTheList() {
        KeyPagerActivity pager = openKey(start(SearchActivity.class), "Weather");
        page(pager).getView().findViewById(R.id.title_container).performClick();
        Intent back = next(SearchActivity.class);
        assertEquals(11, back.getIntExtra("arg_position", -1));
        // Starting search with that intent scrolls the list off the top, so row 11 is the last
        // visible row.
        ListView list = Robolectric.buildActivity(SearchActivity.class, back).setup().get().findViewById(R.id.list);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);
        assertEquals(11, list.getLastVisiblePosition());

        // With filter 1000 and Weather starred, a pager started with no extras belongs to
        // favourites, so its header leads there.
        BaseApp.Companion.setCurrentPage(1000L);
        app.getBookRepository().updateKeyFavorite(new Bookmark(11, "Weather", 1));
        pager = Robolectric.buildActivity(KeyPagerActivity.class).setup().get();
        page(pager).getView().findViewById(R.id.title_container).performClick();
        next(FavoriteActivity.class);
    }

    /**
     * Back first closes an open drawer without leaving the screen, and a second back from summary
     * opens search. On search, back asks to exit, and OK sends MainActivity the "Exit me" extra
     * and finishes search.
     */
    @Test
    public void backClosesDrawerThenGoesToSearchOrAsksToExit() {
        SummaryActivity summary = start(SummaryActivity.class);
        summary.getDrawerLayout().openDrawer(Gravity.START, false);
        summary.onBackPressed();
        assertFalse(drawerOpenAfterSettling(summary));
        // Nothing was started while the drawer closed.
        assertNull(shadowOf(app).getNextStartedActivity());
        summary.onBackPressed();
        next(SearchActivity.class);

        SearchActivity search = start(SearchActivity.class);
        search.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(next(MainActivity.class).getBooleanExtra("Exit me", false));
        assertTrue(search.isFinishing());
    }

    /**
     * A current bookmark id of 1 is set before the screens start. On each of the three screens,
     * the ad view's tag must be an AdRequest.
     */
    @Test
    public void adScreensLoadAnAdRequest() {
        BaseApp.Companion.setCurrentBookmarkId(1L);
        for (Class<? extends Activity> screen : Arrays.asList(SearchActivity.class, FavoriteActivity.class,
                KeyPagerActivity.class)) {
            assertTrue(start(screen).findViewById(R.id.adView).getTag() instanceof AdRequest);
        }
    }
}
