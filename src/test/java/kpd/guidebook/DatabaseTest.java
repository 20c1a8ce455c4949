/*
 * Tests the app's book database under Robolectric across three areas. A fresh install unpacks the
 * bundled file at the current schema version, with every book status at 0 and 12 keys. Opening a
 * file marked one version older replaces it but carries favourites and book statuses over. Queries
 * take a page id, and the chunks and keys they return depend on book status and favourites. The
 * first two tests close the application's shared repository before touching the file directly.
 */
package kpd.guidebook;

import static org.junit.Assert.*;

import android.database.sqlite.SQLiteDatabase;

import app.BaseApp;
import database.BookDatabase;
import model.Book;
import model.Bookmark;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled database: install, upgrade, and the page rules its queries follow. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * Supplies the database file path, the schema version and the shared repository that the tests
     * close or query.
     */
    private final BaseApp app = (BaseApp) RuntimeEnvironment.getApplication();

    /**
     * Gathers statuses in the order getBooks returns them, so one assertEquals checks every book
     * at once.
     */
    private static List<Integer> statuses(BookDatabase db) {
        List<Integer> statuses = new ArrayList<>();
        for (Book book : db.getBooks(false, false)) { // Coast Walks (1), Hill Country (3), River Valley (2)
            statuses.add(book.getStatus());
        }
        return statuses;
    }

    @Test
    public void firstStartUnpacksTheBundledDatabase() {
        File file = new File(app.getDbFilePath());
        assertTrue(file.exists());
        // The shared repository is closed first, so that the BookDatabase built below is the one
        // that finds the file missing and unpacks it again.
        app.getBookRepository().close();
        assertTrue(file.delete());
        BookDatabase db = new BookDatabase(app);
        assertEquals(BaseApp.Companion.getDbVersion(), db.getReadableDatabase().getVersion());
        assertEquals(List.of(0, 0, 0), statuses(db));
        assertEquals(12, db.searchKeys(0L, "").size());
    }

    @Test
    public void upgradeReplacesTheFileKeepingFavouritesAndDisabledBooks() {
        app.getBookRepository().close();
        // Opens the file directly, bypassing BookDatabase. This mimics an older user file with a
        // favourite on Tide, book 2 switched off and a key 99 that is not in the bundle.
        SQLiteDatabase old = SQLiteDatabase.openDatabase(app.getDbFilePath(), null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("UPDATE key SET is_favorite = ? WHERE title = ?", new Object[] {1, "Tide"});
        old.execSQL("UPDATE book SET status = ? WHERE _id = ?", new Object[] {1, 2});
        old.execSQL("INSERT INTO key (_id, title, is_favorite) VALUES (?, ?, ?)", new Object[] {99, "Old", 0});
        // One below the current version, so the next open takes the upgrade path.
        old.setVersion(BaseApp.Companion.getDbVersion() - 1);
        old.close();

        BookDatabase db = new BookDatabase(app);
        // Key 99 is gone, so the file was swapped for the bundled one rather than edited in place.
        assertNull(db.getKey(99));
        assertEquals(1, db.getKey(6).getFavorite());
        assertEquals(0, db.getKey(5).getFavorite());
        // Book 2 is River Valley, which getBooks lists last, so its kept status 1 shows up third.
        assertEquals(List.of(0, 0, 1), statuses(db));
        assertEquals(BaseApp.Companion.getDbVersion(), db.getReadableDatabase().getVersion());
    }

    @Test
    public void queriesFollowThePage() {
        BookDatabase db = app.getBookRepository();
        Bookmark harbour = db.getKey(1);
        // Harbour has 4 chunks on pages 0 and 1000 but only 1 on page 2. Page 1000 lists no keys
        // because nothing is favourited yet.
        assertEquals(4, db.getChunks(harbour, 0L).size());
        assertEquals(4, db.getChunks(harbour, 1000L).size());
        assertEquals(1, db.getChunks(harbour, 2L).size());
        assertTrue(db.searchKeys(1000L, "").isEmpty());

        ArrayList<Book> books = db.getBooks(false, false);
        books.get(0).setSelected(false); // Coast Walks
        // Turning off Coast Walks cuts Harbour's page-0 chunks from 4 to 1 and the page-0 keys
        // from 12 to 9.
        db.updateBookStatuses(books);
        assertEquals(1, db.getChunks(harbour, 0L).size());
        assertEquals(9, db.searchKeys(0L, "").size());
        assertEquals(7, db.searchKeys(1L, "").size()); // a book's own page ignores its status
        db.updateKeyFavorite(new Bookmark(12, "Anchorage", 1)); // only in Coast Walks
        db.updateKeyFavorite(new Bookmark(1, "Harbour", 1));
        // Anchorage is left out because its only book is off, so the page-1000 list holds Harbour
        // alone.
        assertEquals(List.of("Harbour"), titles(db.searchKeys(1000L, "")));
    }

    @Test
    public void searchTextWithQuotesIsMatchedLiterally() {
        BookDatabase db = app.getBookRepository();
        // Quote characters go into the search as plain text, so they cause no error and match
        // nothing.
        assertTrue(db.searchKeys(0L, "Tide's \"end").isEmpty());
        // The surrounding spaces and the lower case still find "Tide".
        assertEquals(List.of("Tide"), titles(db.searchKeys(0L, " tide ")));
    }

    private static List<String> titles(List<Bookmark> keys) {
        List<String> titles = new ArrayList<>();
        for (Bookmark key : keys) {
            titles.add(key.getTitle());
        }
        return titles;
    }
}
