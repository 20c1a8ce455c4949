/*
 * Aliases for integer-array resource ids that hold font sizes. BaseApp reads textFontSizes and
 * titleFontSizes, and the stored font-size index picks an entry.
 */
package res;

import kpd.guidebook.R;

public final class IntArrays {
    public static final int FONT_SIZES = R.array.font_sizes;
    public static final int SECONDARY_FONT_SIZES = R.array.secondary_font_sizes;
    public static final int dialogFontSizes = R.array.dialog_font_sizes;
    public static final int sourceFontSizes = R.array.source_font_sizes;
    public static final int textFontSizes = R.array.text_font_sizes;
    public static final int titleFontSizes = R.array.title_font_sizes;
}
