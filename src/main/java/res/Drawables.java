/*
 * Ids of the border and filled favourite star icons.
 */
package res;

import kpd.guidebook.R;

public final class Drawables {
    public static final int favorite_border = R.drawable.favorite_border;
    public static final int favorite_filled = R.drawable.favorite_filled;
}
