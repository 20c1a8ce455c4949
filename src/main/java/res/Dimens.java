/*
 * Aliases for padding dimension ids, with a separate vertical padding for selected rows.
 */
package res;

import kpd.guidebook.R;

public final class Dimens {
    public static final int horizontalPadding = R.dimen.horizontal_padding;
    public static final int selectedVerticalPadding = R.dimen.selected_vertical_padding;
    public static final int verticalPadding = R.dimen.vertical_padding;
}
