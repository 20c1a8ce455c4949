/*
 * Id of the menu holding the four font-size choices.
 */
package res;

import kpd.guidebook.R;

public final class Menus {
    public static final int fontsize = R.menu.fontsize;
}
