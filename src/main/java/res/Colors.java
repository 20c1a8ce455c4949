/*
 * Aliases for color resource ids, with separate background and text colors for normal and selected
 * rows.
 */
package res;

import kpd.guidebook.R;

public final class Colors {
    public static final int background = R.color.background;
    public static final int backgroundSelected = R.color.background_selected;
    public static final int textColor = R.color.text_color;
    public static final int textColorSelected = R.color.text_color_selected;
}
