/*
 * Backs a dialog list of books with one checkbox per row, letting the user toggle each Book's
 * isSelected flag in place. The text size is fixed at construction from the dialog size array and
 * the app's font size index, and each holder applies it when built. getView reuses or inflates a
 * row, binds the title, attaches a listener that flips the flag, then renders the current state.
 * Selection lives on the Book objects, so it survives row recycling.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.TextView
import app.BaseApp
import kpd.guidebook.activity.NavDrawerActivity
import model.Book
import res.IntArrays
import res.Layouts
import res.ViewIds

class BookDialogMultipleChoiceAdapter(activity: NavDrawerActivity, mBookList: List<Book>) : BaseAdapter() {
    private val books: List<Book>
    private val inflater: LayoutInflater
    val fontSize: Int

    init {

        this.books = mBookList
        inflater = LayoutInflater.from(activity)

        val fontSizes = activity.resources.getIntArray(IntArrays.dialogFontSizes)
        val app = activity.application as BaseApp
        val index = app.fontSizeIndex
        this.fontSize = fontSizes[index]
    }

    override fun getItem(position: Int): Book {
        return books[position]
    }

    override fun getCount(): Int {
        return books.size
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var view = convertView
        if (view == null) {
            view = inflater.inflate(Layouts.bookDialogItem, null)
        }
        // Reuses a holder found in the view's tag; otherwise it builds one from the row's views.
        var holder: ItemViewHolder? = view!!.tag as ItemViewHolder?
        if (holder == null) {
            holder = ItemViewHolder(view)
        }

        val item = getItem(position)

        holder.titleView.text = item.title

        val adapter = this
        val itemHolder = holder

        // The listener is replaced on every bind, so a recycled row toggles the book now at this
        // position rather than the one it showed before.
        holder.checkBox.setOnClickListener { clicked -> toggleItem(item, adapter, itemHolder, clicked) }

        updateItemState(holder, item.isSelected)

        return view

    }

    /**
     * Flips the flag on the Book itself, then repaints only this row instead of notifying the
     * whole adapter.
     */
    private fun toggleItem(book: Book, adapter: BookDialogMultipleChoiceAdapter, holder: ItemViewHolder, view: View) {
        book.isSelected = !book.isSelected
        adapter.updateItemState(holder, book.isSelected)
    }

    private fun updateItemState(holder: ItemViewHolder, selected: Boolean) {
        // Unselected rows are dimmed to 40% opacity; selected rows are fully opaque.
        holder.rootView.alpha = if (selected) 1f else .4f
        holder.checkBox.isChecked = selected
    }


    private inner class ItemViewHolder(root: View) {
        internal val rootView: View
        internal val titleView: TextView
        internal val checkBox: CheckBox

        init {
            rootView = root
            titleView = root.findViewById(ViewIds.bookTitle)
            checkBox = root.findViewById(ViewIds.bookCheckBox)
            this.titleView.textSize = fontSize.toFloat()
        }
    }

}
