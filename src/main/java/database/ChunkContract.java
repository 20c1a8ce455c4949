/*
 * Names the chunk table's columns. getChunks prefixes each name with "chunk." for its four-table
 * join and then reads the cursor by the bare names. The Companion forwards to the static getter,
 * which returns the shared array.
 */
package database;

import android.provider.BaseColumns;

public abstract class ChunkContract implements BaseColumns {
    public static final Companion COMPANION = new Companion();
    private static final String ALL_COLUMNS[] = {"_id", "title", "body", "book_id"};
    private static final String CONTENT_COLUMNS[] = {"title", "body", "book_id"};
    private static final String INDEX_STATEMENTS[] = {
            "CREATE INDEX index_chunk_title on chunk (title)",
            "CREATE INDEX index_chunk_book_id on chunk (book_id)",
    };

    public static final String[] getAllColumns() {
        return ALL_COLUMNS;
    }

    public static final class Companion {

        private Companion() {
        }

        public final String[] getAllColumns() {
            return ChunkContract.getAllColumns();
        }

    }
}
