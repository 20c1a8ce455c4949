/*
 * Opens the app's SQLite database and runs book, bookmark and chunk queries on it. The database is
 * never built by onCreate; it is copied from a zip stream that the app supplies. The constructor
 * calls ensureDatabase, so before any query runs the file is copied if it is missing, or replaced
 * if the app's version is above the file's. On replacement, favorite keys and disabled book dkeys
 * are read from the old file first and written into the new one afterwards. In getChunks and
 * searchKeys, a bookId of 0 or 1000 means every book with status 0.
 */
package database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.BaseApp;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.ZipInputStream;

import model.Book;
import model.Bookmark;
import model.Chunk;

public final class BookDatabase extends SQLiteOpenHelper {
    public static final Companion COMPANION = new Companion();
    private static final String TAG = BookDatabase.class.getSimpleName();

    public static final class Companion {
        private Companion() {
        }

    }

    /**
     * Supplies the database file path and the zipped database stream used by ensureDatabase and
     * copyFromZip.
     */
    private final BaseApp app;

    /**
     * Query logging is off through LogCursorFactory(false). ensureDatabase runs after app is set
     * because it reads the path and the zip stream from app.
     */
    public BookDatabase(BaseApp app) {
        super(app, BaseApp.Companion.getDbName(), new LogCursorFactory(false), BaseApp.Companion.getDbVersion());
        this.app = app;
        ensureDatabase(false);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // the database is copied from the bundled zip instead of being created here
    }

    /**
     * Left empty because upgradeIfNeeded replaces the whole file when the app's version is newer.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With forceCopy false, the file is copied only when missing, and an existing file goes to the
     * version check in upgradeIfNeeded. With forceCopy true, it is always copied. An IOException
     * escaping copyFromZip becomes an Error, so construction fails.
     */
    private final void ensureDatabase(boolean forceCopy) {
        Log.e(TAG, "checkDataBaseExists!!!");
        if (new File(app.getDbFilePath()).exists() && !forceCopy) {
            upgradeIfNeeded();
        } else {
            getReadableDatabase().close();
            try {
                copyFromZip();
            } catch (IOException e) {
                Log.e(TAG, "checkDataBaseExists() -> copyFromZipFile() error: " + e.getMessage());
                throw new Error("Error copying database", e);
            }
        }
    }

    /**
     * Sets status 1 on books with this dkey. It is called after a re-copy to restore books
     * disabled in the old file. A SQLiteException is logged, and that book keeps its status from
     * the new file.
     */
    private final void updateDisabledBookDKEY(String dkey) {
        ContentValues cv = new ContentValues();
        cv.put("status", 1);
        SQLiteDatabase db = getWritableDatabase();
        try {
            db.update("book", cv, "dkey=" + dkey, null);
        } catch (SQLiteException e) {
            Log.e("---DBHelper---", "updateDisabledBookDKEY: SQLiteException: " + e.getMessage());
        }
    }

    /**
     * Favorites and disabled dkeys must be read before copyFromZip overwrites the file, and
     * written back only after the helper reopens the new file. A read that throws SQLiteException
     * yields an empty list, so the upgrade still proceeds without that data.
     */
    private final void upgradeIfNeeded() {
        Log.e(TAG, "checkUpgrade()");
        // Opens the file read-write directly, bypassing the helper's own version handling.
        SQLiteDatabase existingDB = SQLiteDatabase.openDatabase(app.getDbFilePath(), null, SQLiteDatabase.OPEN_READWRITE);
        if (existingDB != null) {
            // getVersion reads the file's stored version. If the app's version is equal or lower,
            // the handle is closed and the file is kept.
            if (BaseApp.Companion.getDbVersion() > existingDB.getVersion()) {
                Log.e(TAG, "DB to UPDATE on version: " + BaseApp.Companion.getDbVersion());
                ArrayList<Bookmark> keyList;

                try {
                    // bookId 1000 with empty text returns the favorite keys linked to any status 0
                    // book, ordered by title.
                    keyList = searchKeys(1000L, "");
                } catch (SQLiteException e) {
                    Log.e(TAG, "checkUpgrade problem with Favoirtes " + e.getMessage());
                    keyList = new ArrayList<Bookmark>();
                }
                ArrayList<String> disabledBookDkeys;
                try {
                    disabledBookDkeys = getDisabledBookDkeys();
                } catch (SQLiteException e) {
                    Log.e(TAG, "checkUpgrade problem with disabledBook " + e.getMessage());
                    disabledBookDkeys = new ArrayList<String>();
                } try {
                    copyFromZip();
                    existingDB.close();
                    // Closing the helper's databases makes the next getWritableDatabase call open
                    // the freshly copied file, so the updates below land in it.
                    getReadableDatabase().close();
                    getWritableDatabase().close();
                    // Favorites are matched by title in the new file, so a key whose title changed
                    // loses its flag, and every key sharing that title gains it.
                    for (Bookmark key : keyList) {
                        updateFavorite(key);
                    }


                    for (String disabledBookDkey : disabledBookDkeys) {
                        updateDisabledBookDKEY(disabledBookDkey);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "copy DB error  " + e.getMessage());
                    throw new Error("Error copying database", e);
                }
            } else {
                existingDB.close();
            }
        }
    }


    /**
     * Writes the bytes of every zip entry, one entry after another, into the database file. An
     * IOException while reading entries is logged and not rethrown, but one from opening the
     * output file reaches the caller. All streams are closed in finally.
     */
    private final void copyFromZip() throws IOException {
        Log.e(TAG, "copyFromZipFile()");
        InputStream dbStream = app.getDbZipStream();
        File file = new File(app.getDbFilePath());
        // mkdirs treats the whole path as directories, which creates the parent folders. If the
        // database file exists, mkdirs does nothing and delete removes the old file. Otherwise
        // delete removes the empty directory just made at the path and leaves the parents for
        // FileOutputStream.
        file.mkdirs();
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream outputStream = new FileOutputStream(file.getAbsolutePath());
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(dbStream));
        try {
            while (zipInputStream.getNextEntry() != null) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                byte buf[] = new byte[1024];
                int n;
                // Reads up to 1024 bytes at a time until -1 ends the current entry. A 2500-byte
                // entry is written as 1024, 1024 and 452 bytes when each read fills the buffer.
                n = zipInputStream.read(buf);
                while (n != -1) {
                    byteArrayOutputStream.write(buf, 0, n);
                    outputStream.write(byteArrayOutputStream.toByteArray());

                    // Emptying the buffer keeps each write to just the bytes last read.
                    byteArrayOutputStream.reset();
                    n = zipInputStream.read(buf);
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "copyFromZipFile() error: " + e.getMessage());
        } finally {
            zipInputStream.close();
            outputStream.flush();
            outputStream.close();
            dbStream.close();
        }
    }

    /**
     * Collects the dkey of every disabled book (status 1), as text. Returns an empty list when
     * none match.
     */
    private final ArrayList<String> getDisabledBookDkeys() {
        ArrayList<String> bookList = new ArrayList<String>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("book", BookContract.COMPANION.getDkeyColumns(), "status=1", null, null, null, null);
        if (cursor != null) {
            try {
                int colDkey = cursor.getColumnIndex("dkey");
                while (cursor.moveToNext()) {
                    bookList.add(cursor.getString(colDkey));
                }
            } finally {
                cursor.close();
            }
        }

        return bookList;
    }


    /**
     * Returns null when no row has this id. Only id and title are read, though all columns are
     * selected.
     */
    public final Book getBook(long bookId) {
        Book book = null;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query("book", BookContract.COMPANION.getAllColumns(), "_id=?",
                new String[]{String.valueOf(bookId)}, null, null, null);
        if (cursor != null) {
            try {
                int colId = cursor.getColumnIndex("_id");
                int colTitle = cursor.getColumnIndex("title");
                if (cursor.moveToFirst()) {
                    // status and count keep their default values
                    book = new Book(cursor.getLong(colId), cursor.getString(colTitle), 0, 0);
                }
            } finally {
                cursor.close();
            }
        }

        return book;
    }


    /**
     * onlyEnabled keeps only status 0 books; an empty selection applies no filter. idsOnly fetches
     * ids only, and those books carry nothing else.
     */
    public final ArrayList<Book> getBooks(boolean onlyEnabled, boolean idsOnly) {
        ArrayList<Book> bookList = new ArrayList<Book>();

        String selection = "";
        if (onlyEnabled) {
            selection = "status=0";
        }
        String[] columns;
        if (idsOnly) {
            columns = BookContract.COMPANION.getIdColumns();
        } else {
            columns = BookContract.COMPANION.getAllColumns();
        }

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("book", columns, selection, null, null, null, "title ASC");
        if (cursor != null) {
            try {
                // getColumnIndex gives -1 for columns absent from the projection. With idsOnly,
                // only colId is read, so those -1 indexes never reach the cursor.
                int colId = cursor.getColumnIndex("_id");
                int colTitle = cursor.getColumnIndex("title");
                int colStatus = cursor.getColumnIndex("status");
                int colCount = cursor.getColumnIndex("count");

                while (cursor.moveToNext()) {
                    Book book;
                    if (idsOnly) {
                        book = new Book(cursor.getLong(colId));
                    } else {
                        book = new Book(cursor.getLong(colId),
                            cursor.getString(colTitle), cursor.getInt(colStatus), cursor.getInt(colCount));
                    }
                    bookList.add(book);
                }
            } finally {
                cursor.close();
            }
        }
        return bookList;
    }


    /**
     * Returns null when no key has this id; otherwise it returns a Bookmark built from id, title
     * and is_favorite.
     */
    public final Bookmark getKey(long keyId) {

        Bookmark key = null;
        SQLiteDatabase db = getReadableDatabase();

        Cursor cursor = db.query("key", KeyContract.COMPANION.getAllColumns(), "_id=?",
                new String[]{String.valueOf(keyId)}, null, null, "title ASC");
        if (cursor != null) {
            try {
                int idTitleColId = cursor.getColumnIndex("_id");
                int titleColId = cursor.getColumnIndex("title");
                int favoriteColId = cursor.getColumnIndex("is_favorite");
                if (cursor.moveToFirst()) {
                    key = new Bookmark(cursor.getLong(idTitleColId),
                            cursor.getString(titleColId),
                            cursor.getInt(favoriteColId)
                    );
                }
            } finally {
                cursor.close();
            }
        }

        return key;
    }

    /**
     * Joins chunk, chunk_key, key and book through the WHERE clause. The key id and bookId are
     * written into the SQL as numbers, so no selection arguments are passed, and key must not be
     * null. For key 5 and bookId 7, the clause ends "chunk_key.key_id = 5 AND book._id = 7".
     */
    public final ArrayList<Chunk> getChunks(Bookmark key, long bookId) {
        ArrayList<Chunk> chunkList = new ArrayList<Chunk>();
        ArrayList<String> keys = new ArrayList<String>();
        StringBuilder tables = new StringBuilder();

        tables.append("chunk").append(" , ").append("chunk_key").append(" , ").append("key").append(" , ").append("book");

        StringBuilder where = new StringBuilder();
        where.append("key")
                .append(".")
                .append("_id")
                .append(" = ")
                .append("chunk_key")
                .append(".")
                .append("key_id");
        where.append(" AND ");
        where.append("chunk")
                .append(".")
                .append("_id")
                .append(" = ")
                .append("chunk_key")
                .append(".")
                .append("chunk_id");
        where.append(" AND ");
        where.append("chunk_key")
                .append(".")
                .append("book_id")
                .append(" = ")
                .append("book")
                .append(".")
                .append("_id");
        where.append(" AND ");
        where.append("chunk_key")
                .append(".")
                .append("key_id")
                .append(" = ")
                .append(key.getId());
        where.append(" AND ");
        // bookId 0 and 1000 both select chunks of every status 0 book. Any other id selects that
        // one book, whatever its status.
        if (bookId != 0L && bookId != 1000L) {
            where.append("book")
                    .append(".")
                    .append("_id")
                    .append(" = ")
                    .append(bookId);
        } else {
            where.append("book")
                    .append(".")
                    .append("status")
                    .append(" = ")
                    .append(0);
        }

        StringBuilder order = new StringBuilder();

        String[] chunkColumns = ChunkContract.COMPANION.getAllColumns();
        int columnCount = chunkColumns.length;

        // Columns are qualified with "chunk." because _id and title also exist in the book and key
        // tables. The cursor is still read below by the bare names.
        for (int i = 0; i < columnCount; ++i) {
            String col = chunkColumns[i];
            keys.add("chunk." + col);
        }
        // Only book_id orders the rows, so chunks within one book come back in whatever order
        // SQLite returns.
        order.append("chunk").append(".").append("book_id").append(" ASC");

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(tables.toString(), keys.toArray(new String[0]),
                where.toString(), null, null, null, order.toString());
        if (cursor != null) {
            try {
                int colId = cursor.getColumnIndex("_id");
                int bookColId = cursor.getColumnIndex("book_id");
                int colTitle = cursor.getColumnIndex("title");
                int colBody = cursor.getColumnIndex("body");

                while (cursor.moveToNext()) {

                    Chunk chunk = new Chunk(cursor.getLong(colId),
                            cursor.getLong(bookColId),
                            cursor.getString(colTitle),
                            cursor.getString(colBody)
                    );
                    chunkList.add(chunk);
                }
            } finally {
                cursor.close();
            }
        }
        return chunkList;
    }

    /**
     * The single ContentValues is reused, and each put replaces status before that row's update.
     * Each row is a separate update without a transaction, and an empty list writes nothing.
     */
    public final void updateBookStatuses(ArrayList<Book> bookList) {
        ContentValues cv = new ContentValues();
        SQLiteDatabase db = getWritableDatabase();
        Iterator<Book> iterator = bookList.iterator();
        while (iterator.hasNext()) {
            Book el = iterator.next();
            cv.put("status", el.getStatus());
            db.update("book", cv, "_id=" + el.getId(), null);
        }
    }

    /**
     * Matches rows by title rather than id and is called only from upgradeIfNeeded. A
     * SQLiteException is logged and skipped.
     */
    private final void updateFavorite(Bookmark key) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_favorite", key.getFavorite());
        try {
            db.update("key", cv, "title = ?", new String[]{key.getTitle()});
        } catch (SQLiteException e) {
            Log.e("---DBHelper---", "updateNewsFields: SQLiteException: " + e.getMessage());
        }
    }

    /**
     * Writes is_favorite for the key with this id. A SQLiteException is logged and the row stays
     * unchanged.
     */
    public final void updateKeyFavorite(Bookmark key) {
        ContentValues cv = new ContentValues();
        cv.put("is_favorite", key.getFavorite());
        SQLiteDatabase db = getWritableDatabase();

        try {
            db.update("key", cv, "_id=" + key.getId(), null);
        } catch (SQLiteException e) {
            Log.e(TAG, "updateNewsFields: SQLiteException " + e.getMessage());
        }
    }


    /**
     * Returns keys linked through chunk_key to the chosen books, one per key because rows are
     * grouped by key._id. searchText must not be null.
     */
    public final ArrayList<Bookmark> searchKeys(Long bookId, String searchText) {
        ArrayList<Bookmark> keyList = new ArrayList<Bookmark>();
        ArrayList<String> keys = new ArrayList<String>();

        StringBuilder where = new StringBuilder();
        StringBuilder order = new StringBuilder();
        String[] selectionArgs = null;
        where.append("key").append(".").append("_id").append(" = ").append("chunk_key").append(".").append("key_id");
        if ((bookId == null || bookId != 0L) && (bookId == null || bookId != 1000L)) {
            where.append(" AND ").append("chunk_key").append(".").append("book_id").append(" = ").append(bookId);
        } else {
            ArrayList<Book> booksList = getBooks(true, true);
            where.append(" AND ").append("chunk_key").append(".").append("book_id").append(" IN (0 ");

            // The list starts with 0 so the IN clause stays valid when no book is enabled. With
            // enabled books 3 and 8, it reads "IN (0 , 3, 8) ".
            for (Book book : booksList) {
                where.append(", ");
                where.append(book.getId());
            }
            where.append(") ");
        }

        // 1000 also keeps only keys whose is_favorite is 1.
        if (bookId != null && bookId == 1000L) {
            where.append(" AND ").append("key").append(".").append("is_favorite").append(" = 1");
        }


        // The length test uses the untrimmed text, so text made only of spaces trims to empty, and
        // the pattern "%%" matches every title.
        if (searchText.length() <= 0) {
            order.append("title").append(" ASC");
        } else {
            String trimmed = searchText.trim();
            where.append(" AND ").append("title").append(" LIKE ?");
            selectionArgs = new String[]{"%" + trimmed + "%"};
            // titles starting with the search text come first
            order.append("(").append("title").append(" LIKE '");
            // The text is inlined into the ORDER BY literal, so quotes are doubled; "it's" becomes
            // "it''s".
            order.append(trimmed.replace("'", "''").replace("\"", "\"\""));
            order.append("%') DESC, ").append("title").append(" ASC");
        }

        String[] keyColumns = KeyContract.COMPANION.getAllColumns();
        int columnCount = keyColumns.length;

        for (int i = 0; i < columnCount; ++i) {
            String col = keyColumns[i];
            keys.add("key." + col);
        }

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query("key , chunk_key", keys.toArray(new String[0]),
                where.toString(), selectionArgs, "key._id", null, order.toString());
        if (cursor != null) {
            try {
                int colId = cursor.getColumnIndex("_id");
                int colTitle = cursor.getColumnIndex("title");
                int favoriteColId = cursor.getColumnIndex("is_favorite");

                while (cursor.moveToNext()) {
                    Bookmark bookmark = new Bookmark(cursor.getLong(colId), cursor.getString(colTitle), cursor.getInt(favoriteColId));
                    keyList.add(bookmark);
                }
            } finally {
                cursor.close();
            }
        }
        return keyList;
    }
}
