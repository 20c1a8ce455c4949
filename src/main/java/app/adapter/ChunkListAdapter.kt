/*
 * Renders search result chunks, each showing its book's title, the chunk text and an HTML source
 * line whose links start a new in-app search instead of opening a browser. Text, title and source
 * sizes come from three resource arrays indexed by the app's font size index. They are kept in
 * companion fields, so every instance shares them and each construction resets them. getView
 * reuses or inflates a row, resolves the chunk's book through the repository and, only when both
 * exist, binds the row through a ChunkViewHolder that also wires the share and copy buttons.
 */
package app.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import app.BaseApp
import kpd.guidebook.activity.SearchActivity
import model.Book
import model.Chunk
import res.IntArrays
import res.Layouts
import res.Strings
import res.ViewIds

/**
 * Chunks adapter
 *
 */
class ChunkListAdapter(private val activity: FragmentActivity, resource: Int, private val chunks: ArrayList<Chunk>) : ArrayAdapter<Chunk>(activity, resource, chunks) {

    /**
     * Cast to BaseApp to reach the book repository, font size index and resources; the application
     * object must be of that type.
     */
    private val app = activity.applicationContext as BaseApp

    init {

        // Runs on every construction, overwriting the shared companion sizes.
        initFontSizes()
    }


    fun toSpanned(source: String): Spanned {
        return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {

        // If the chunk or its book is missing, the row is returned without being rebound.
        val view = convertView ?: LayoutInflater.from(context).inflate(Layouts.chunkItem, parent, false)

        val chunk = getItem(position)

        if (chunk != null) {
            val book = app.bookRepository.getBook(chunk.bookId)

            if (book != null) {
                ChunkViewHolder(view, chunk, book, position)
            }
        }


        return view
    }

    /**
     * URL Span Click Event
     */
    private class LinkClickSpan(private val span: URLSpan, private val adapter: ChunkListAdapter) : ClickableSpan() {
        /**
         * Stores the link's URL as the app-wide search query before opening SearchActivity.
         */
        override fun onClick(view: View) {
            BaseApp.searchQuery = span.url
            val searchIntent = Intent(adapter.context.applicationContext, SearchActivity::class.java)
            adapter.context.startActivity(searchIntent)
        }
    }

    /**
     * Swaps a URLSpan for a LinkClickSpan over the same range with the same flags; start, end and
     * flags must be read before the old span is removed.
     */
    protected fun replaceLinkSpan(strBuilder: SpannableStringBuilder, span: URLSpan) {
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)

        strBuilder.setSpan(LinkClickSpan(span, this), start, end, flags)
        strBuilder.removeSpan(span)
    }

    /**
     * Copies the parsed HTML into a mutable builder so its URL spans can be replaced.
     * LinkMovementMethod is then required, or the clickable spans would not receive taps.
     */
    private fun applyHtml(view: TextView, s: String) {
        val spanned = Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY)

        val strBuilder = SpannableStringBuilder(spanned)

        val urls = strBuilder.getSpans(0, spanned.length, URLSpan::class.java)

        for (span in urls.iterator()) {
            replaceLinkSpan(strBuilder, span)
        }

        view.text = strBuilder
        view.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun initFontSizes() {

        val resources = app.resources

        val textFontSizes = resources.getIntArray(IntArrays.textFontSizes)
        val titleFontSizes = resources.getIntArray(IntArrays.titleFontSizes)
        val sourceFontSizes = resources.getIntArray(IntArrays.sourceFontSizes)

        val fontSizeIndex = app.fontSizeIndex

        try {
            // One index selects from all three arrays; for example, index 0 gives the first entry
            // of each.
            textSize = textFontSizes[fontSizeIndex]
            titleSize = titleFontSizes[fontSizeIndex]
            sourceSize = sourceFontSizes[fontSizeIndex]
        } catch (e: NumberFormatException) {
            textSize = textFontSizes[1]
            titleSize = titleFontSizes[1]
            sourceSize = sourceFontSizes[1]
            Log.e(TAG, "initFontSize fontsize exception: $fontSizeIndex")
        }

    }

    /**
     * Does all of its work in the constructor and in the listeners it installs; the instance
     * itself is not kept.
     */
    private inner class ChunkViewHolder internal constructor(convertView: View, chunk: Chunk, book: Book, position: Int) {

        internal var titleView: TextView
        internal var sourceView: TextView
        internal var textView: TextView

        internal var buttonsLayout: LinearLayout // Buttons layout
        internal var shareButton: ImageButton
        internal var copyButton: ImageButton

        init {

            this.titleView = convertView.findViewById(ViewIds.chunkBookTitle)
            this.sourceView = convertView.findViewById(ViewIds.chunkSource)
            this.textView = convertView.findViewById(ViewIds.chunkText)

            this.buttonsLayout = convertView.findViewById(ViewIds.chunkButtons)
            this.shareButton = convertView.findViewById(ViewIds.chunkShare)
            this.copyButton = convertView.findViewById(ViewIds.chunkCopy)

            // Bind data
            titleView.text = book.title
            // A size left null keeps the layout's default text size.
            titleSize?.let {
                titleView.textSize = it.toFloat()
            }

            textView.text = chunk.text
            textView.visibility = View.VISIBLE
            textSize?.let {
                textView.textSize = it.toFloat()
            }

            sourceView.visibility = View.VISIBLE
            sourceSize?.let {
                sourceView.textSize = it.toFloat()
            }

            applyHtml(sourceView, chunk.source)

            // position + 1 equals the list size only for the final row, which gets 60dp of bottom
            // padding. Density converts dp to pixels; for example, 60 × 2.0 = 120 px.
            if (chunks.size == position + 1) {
                // This is the last item
                buttonsLayout.setPadding(0, (10 * BaseApp.density).toInt(), 0,
                        (60 * BaseApp.density).toInt())
            } else {
                buttonsLayout.setPadding(0, (10 * BaseApp.density).toInt(), 0, 0)
            }

            // The plain text becomes the share subject. The formatted text appends a dashed
            // separator, the source and a store link built from this app's package name, and it is
            // used for both sharing and copying. Both pass through HTML parsing, so tags are
            // dropped and <br/> becomes a line break.
            val sharedPlainText = toSpanned(chunk.text).toString()
            val sharedFormattedText = toSpanned(chunk.text + "<br/>------------<br/><br/>" + chunk.source + "<br/><br/>https://play.google.com/store/apps/details?id=" + context.packageName).toString()

            shareButton.setOnClickListener { view -> shareChunk(sharedPlainText, sharedFormattedText, this@ChunkListAdapter, view) }

            copyButton.setOnClickListener { view -> copyChunk(this@ChunkListAdapter, sharedFormattedText, view) }

        }

        private fun shareChunk(sharedPlainText: String, sharedFormattedText: String, adapter: ChunkListAdapter, view: View) {

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, sharedPlainText)
            shareIntent.putExtra(Intent.EXTRA_TEXT, sharedFormattedText)

            // The chooser title comes from string resources, and the chooser is launched from the
            // adapter's activity.
            val chooser = Intent.createChooser(shareIntent, context.resources.getString(Strings.shareChooserTitle))
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            adapter.activity.startActivity(chooser)
        }

        private fun copyChunk(adapter: ChunkListAdapter, sharedFormattedText: String, view: View) {

            val clipboard = adapter.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label is empty; only the formatted text is copied, followed by a short
            // confirmation toast.
            val clip = ClipData.newPlainText("", sharedFormattedText)
            clipboard.setPrimaryClip(clip)

            Toast.makeText(adapter.context, adapter.context.resources.getString(Strings.copiedMessage), Toast.LENGTH_SHORT).show()
        }
    }


    companion object {

        private val TAG = ChunkListAdapter::class.java.simpleName

        /**
         * Shared by every instance: assigned in initFontSizes and read by each ChunkViewHolder.
         */
        private var textSize: Int? = null
        private var titleSize: Int? = null
        private var sourceSize: Int? = null
    }

}
