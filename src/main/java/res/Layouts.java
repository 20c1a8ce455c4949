/*
 * Aliases for layout resource ids. Some pairs name the same layout: BOOK_LIST_ITEM and bookItem,
 * KEY_LIST_ITEM and keyItem, and chunkItem and chunk_item. Either name in a pair loads the same
 * file.
 */
package res;

import kpd.guidebook.R;

public final class Layouts {
    public static final int BOOK_LIST_ITEM = R.layout.book_item;
    public static final int KEY_LIST_ITEM = R.layout.key_item;
    public static final int MAIN_SCREEN = R.layout.main;
    public static final int bookDialogItem = R.layout.book_dialog_item;
    public static final int bookItem = R.layout.book_item;
    public static final int chunkItem = R.layout.chunk_item;
    public static final int chunk_item = R.layout.chunk_item;
    public static final int fragment_entry = R.layout.fragment_entry;
    public static final int header = R.layout.header;
    public static final int keyItem = R.layout.key_item;
}
