/*
 * Names the key table's columns. getKey selects them directly, and searchKeys prefixes each with
 * "key." when joining chunk_key. Both build a Bookmark from _id, title and is_favorite. The
 * Companion forwards to the static getter, which returns the shared array.
 */
package database;

import android.provider.BaseColumns;

public abstract class KeyContract implements BaseColumns {
    public static final Companion COMPANION = new Companion();
    private static final String[] ALL_COLUMNS = {"_id", "title", "is_favorite"};
    private static final String[] SEARCH_COLUMNS = {"title"};
    private static final String TITLE_COLUMNS[] = {"title"};
    private static final String ID_TITLE_COLUMNS[] = {"_id", "title"};


    private static final String[] INDEX_STATEMENTS = {
            "CREATE INDEX index_key_title on key (title)",
            "CREATE INDEX index_key_is_favorite on key (is_favorite)",
    };

    public static final String[] getAllColumns() {
        return ALL_COLUMNS;
    }

    public static final class Companion {


        private Companion() {
        }

        public final String[] getAllColumns() {
            return KeyContract.getAllColumns();
        }

    }
}
