/*
 * Shows bookmarks ("keys") as list rows and opens a pager screen for the tapped key. Keys with a
 * positive id are drawn in the selected colors and padding and are clickable; all others get the
 * plain style and no click handler. Pixel paddings are read once from dimension resources in the
 * constructor and applied on each bind. mapPosition turns a position counted among positive-id
 * keys into an index in the full list, and replaceKeys swaps the adapter's contents and redraws.
 */
package app.adapter;

import res.Colors;
import res.Dimens;
import res.Layouts;
import res.ViewIds;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.BaseApp;

import java.util.ArrayList;
import java.util.Iterator;

import kpd.guidebook.activity.KeyPagerActivity;

import model.Bookmark;

public final class KeyListAdapter extends BaseArrayAdapter {
    public static final Companion Companion = new Companion();
    private static final String tag = KeyListAdapter.class.getSimpleName();
    /**
     * Kept for resolving colors and starting the pager activity from a key row.
     */
    private final Context activityContext;
    /**
     * Pixel paddings; the selected style uses selectedVerticalPadding, the plain style
     * verticalPadding, and both share horizontalPadding.
     */
    private int horizontalPadding;
    private int selectedVerticalPadding;
    private int verticalPadding;

    private final class KeyViewHolder {
        private TextView label;

        public KeyViewHolder(View convertView, final Bookmark key, int position) {
            this.label = convertView.findViewById(ViewIds.itemTitle);
            this.label.setText(key.getTitle());
            Number fontSize = BaseArrayAdapter.Companion.getFontSize();
            if (fontSize != null) {
                this.label.setTextSize(fontSize.intValue());
            }
            // Both branches set text color, background, padding and click handler because rows are
            // recycled. A row that last showed a selected key must be set back to the plain style.
            if (key.getId() > 0) {
                // Only ids above zero get this branch; an id of zero or below falls through to the
                // plain style.
                this.label.setTextColor(ContextCompat.getColor(getActivityContext(), Colors.textColorSelected));
                convertView.setBackgroundColor(ContextCompat.getColor(getActivityContext(), Colors.backgroundSelected));
                convertView.setPadding(horizontalPadding, selectedVerticalPadding, horizontalPadding, selectedVerticalPadding);
                convertView.setOnClickListener(view -> openKey(key));
                return;
            }
            this.label.setTextColor(ContextCompat.getColor(getActivityContext(), Colors.textColor));
            convertView.setBackgroundColor(ContextCompat.getColor(getActivityContext(), Colors.background));
            convertView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            convertView.setOnClickListener(null);
        }

        private void openKey(Bookmark key) {
            // The key's id is stored app-wide before the pager activity is started, and CLEAR_TOP
            // reuses an existing KeyPagerActivity in the task rather than adding another.
            BaseApp.Companion.setCurrentBookmarkId(key.getId());
            Intent intent = new Intent(getActivityContext(), KeyPagerActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getActivityContext().startActivity(intent);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public KeyListAdapter(Context activity, int resource, ArrayList keyList) {
        super(activity, resource, keyList);
        this.activityContext = activity;
        // The same list is handed to setItems, and mapPosition later reads it back through
        // getItems.
        setItems(keyList);
        // getDimension returns pixels as a float; the int cast truncates any fraction toward zero.
        this.horizontalPadding = (int) activity.getResources().getDimension(Dimens.horizontalPadding);
        this.selectedVerticalPadding = (int) activity.getResources().getDimension(Dimens.selectedVerticalPadding);
        this.verticalPadding = (int) activity.getResources().getDimension(Dimens.verticalPadding);
    }

    public final Context getActivityContext() {
        return this.activityContext;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(Layouts.keyItem, parent, false);
        }
        Bookmark bookmark = (Bookmark) getItem(position);
        if (bookmark != null) {
            // The holder binds the row's text, colors and click handler when created
            new KeyViewHolder(view, bookmark, position);
        }
        return view;
    }

    // Maps a position among the keys that have a page to its index in the full list
    public final int mapPosition(int position) {
        // With ids [0, 5, 0, 7] and position 1: index 0 has count 0, not a match, id 0 not
        // counted; index 1 has count 0, id 5 raises it to 1; index 2 now matches count 1 and 2 is
        // returned. Position 0 always returns 0, a null list returns 0, and a position beyond the
        // count of positive ids returns the list size.
        ArrayList items = getItems();
        int index = 0;
        if (items != null) {
            Iterator iterator = items.iterator();
            int pagedCount = 0;
            while (iterator.hasNext()) {
                Bookmark bookmark = (Bookmark) iterator.next();
                // The match is tested before the current item is counted, so the result is the
                // first index reached once `position` positive-id keys have been passed.
                if (pagedCount == position) {
                    return index;
                }
                if (bookmark.getId() > 0) {
                    pagedCount++;
                }
                index++;
            }
        }
        return index;
    }

    public final void replaceKeys(ArrayList keyList) {
        // The old rows are cleared and the font size set up before the new keys are added, and one
        // notifyDataSetChanged at the end makes the list redraw with them.
        clear();
        super.initFontSize();
        addAll(keyList);
        notifyDataSetChanged();
    }
}
