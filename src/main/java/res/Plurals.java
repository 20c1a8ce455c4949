/*
 * Id of the page-count plural, shown as "6 pages" in the book list.
 */
package res;

import kpd.guidebook.R;

public final class Plurals {
    public static final int pages = R.plurals.pages;
}
