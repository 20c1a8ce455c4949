/*
 * Cursor factory handed to the database helper. Each query gets a plain SQLiteCursor, and when
 * logQueries is true the query text is logged at error level first. The flag is fixed at
 * construction, and BookDatabase passes false.
 */
package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.util.Log;

public final class LogCursorFactory implements SQLiteDatabase.CursorFactory {

    public static final Companion COMPANION = new Companion();


    public static final class Companion {
        private Companion() {
        }

    }

    private boolean logQueries;

    private static final String TAG = LogCursorFactory.class.getSimpleName();


    public LogCursorFactory(boolean logQueries) {
        super();
        this.logQueries = logQueries;
    }

    @Override
    public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable,
                            SQLiteQuery query) {
        if (logQueries) {
            Log.e(TAG, query.toString());
        }
        return new SQLiteCursor(masterQuery, editTable, query);
    }
}
