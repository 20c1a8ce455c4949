/*
 * Holds the column-name arrays of the book table, which BookDatabase passes as query projections.
 * The static getters and the Companion singleton return the same shared arrays, so callers must
 * not write into them.
 */
package database;

import android.provider.BaseColumns;

public abstract class BookContract implements BaseColumns {
    public static final Companion COMPANION = new Companion();
    private static final String ALL_COLUMNS[] = {"_id", "dkey", "title", "body", "status", "count"};
    /**
     * getBooks selects only this column when it needs nothing but ids.
     */
    private static final String ID_COLUMNS[] = {"_id", };
    private static final String CONTENT_COLUMNS[] = {"dkey", "title", "body", "status", "count"};
    /**
     * getDisabledBookDkeys selects only this column.
     */
    private static final String DKEY_COLUMNS[] = {"dkey"};

    private static final String[] INDEX_STATEMENTS = {
            "CREATE INDEX index_book_title on book (title)",
            "CREATE INDEX index_book_dkey on book (dkey)",
            "CREATE INDEX index_book_status on book (status)",
    };

    public static final String[] getAllColumns() {
        return ALL_COLUMNS;
    }

    public static final String[] getIdColumns() {
        return ID_COLUMNS;
    }

    public static final String[] getDkeyColumns() {
        return DKEY_COLUMNS;
    }

    public static final class Companion {

        private Companion() {
        }

        public final String[] getAllColumns() {
            return BookContract.getAllColumns();
        }

        public final String[] getIdColumns() {
            return BookContract.getIdColumns();
        }

        public final String[] getDkeyColumns() {
            return BookContract.getDkeyColumns();
        }

    }
}
