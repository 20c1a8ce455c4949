/*
 * Aliases for string resource ids that screens share: toolbar titles and subtitles, dialog
 * buttons, the about, credits and summary texts, drawer descriptions, and share and copy messages.
 * Only ids are kept here, and the text is resolved from resources at runtime.
 */
package res;

import kpd.guidebook.R;

public final class Strings {
    public static final int ABOUT_SUBTITLE = R.string.about;
    public static final int ABOUT_TEXT = R.string.about_text;
    public static final int APP_TITLE = R.string.app_title;
    public static final int CANCEL = R.string.cancel;
    public static final int CREDITS_TEXT = R.string.credits_text;
    public static final int EXIT_CONFIRM = R.string.exit_confirm;
    public static final int EXIT_MESSAGE = R.string.exit_message;
    public static final int FAVORITES_SUBTITLE = R.string.favorites;
    public static final int FEEDBACK_TEXT = R.string.feedback_text;
    public static final int KEYS_SUBTITLE = R.string.keys;
    public static final int RATE_APP = R.string.rate_app;
    public static final int SEARCH_SUBTITLE = R.string.search;
    public static final int SUMMARY_HTML = R.string.summary_html;
    public static final int SUMMARY_SUBTITLE = R.string.summary;
    public static final int VERSION = R.string.version;
    public static final int bookDialogTitle = R.string.book_dialog_title;
    public static final int copiedMessage = R.string.copied;
    public static final int count = R.string.count;
    /**
     * Points to the same resource as CANCEL, so both names show one label.
     */
    public static final int dialogNegative = R.string.cancel;
    public static final int dialogPositive = R.string.ok;
    public static final int navigationDrawerClose = R.string.drawer_close;
    public static final int navigationDrawerOpen = R.string.drawer_open;
    public static final int shareChooserTitle = R.string.share_title;
}
