/*
 * Shows one entry as a page of a pager. It looks up the bookmark for the id in its arguments and
 * lists that bookmark's chunks for the current page under a header that holds the title and chunk
 * count, with text sized from the app's font size index. newInstance packs the id, position and
 * count into arguments, and onCreate reads them back before onCreateView builds the view. Prev and
 * next buttons move the host pager, a favorite button flips and saves the bookmark's flag, and a
 * scroll-to-top button shows once the list moves past its header.
 */
package detail

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.BaseApp
import app.adapter.ChunkListAdapter
import kpd.guidebook.activity.FavoriteActivity
import kpd.guidebook.activity.KeyPagerActivity
import kpd.guidebook.activity.SearchActivity
import model.Bookmark
import res.Drawables
import res.Layouts
import res.Strings
import res.ViewIds

class EntryFragment : Fragment() {

    private lateinit var app: BaseApp

    /**
     * The id, this page's index in the pager and the page total. All three stay 0 unless the
     * fragment was built through newInstance.
     */
    private var entryId = 0L
    private var position = 0
    private var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        app = activity?.application as BaseApp
        arguments?.let {
            entryId = it.getLong(ARG_ID, 0L)
            position = it.getInt(ARG_POSITION, 0)
            count = it.getInt(ARG_COUNT, 0)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // One index picks matching entries from both size arrays, so the title and content sizes
        // always come from the same step.
        val sizeIndex = app.fontSizeIndex
        val titleSize = app.titleSizes()[sizeIndex]
        val contentSize = app.contentSizes()[sizeIndex]

        val r = inflater.inflate(Layouts.fragment_entry, container, false)

        val head = View.inflate(context, Layouts.header, null)
        val title = head.findViewById<TextView>(ViewIds.header_title)
        title.textSize = titleSize
        val countView = head.findViewById<TextView>(ViewIds.header_count)
        countView.textSize = contentSize

        val bookmark = app.bookRepository.getKey(entryId)
        // With no bookmark for the id, the inflated layout is returned as is. The list, the nav
        // buttons and the favorite button then stay as the layout defines them.
        if (bookmark != null) {
            title.text = bookmark.title
            val list = r.findViewById<ListView>(ViewIds.list)

            // Passing false makes the header unselectable. Adding it before the adapter is set
            // also keeps older ListView versions from rejecting it.
            list.addHeaderView(head, null, false)

            val items = app.bookRepository.getChunks(bookmark, BaseApp.currentPage)

            // The adapter is only attached while the fragment has a host activity.
            activity?.let {
                list.adapter = ChunkListAdapter(it, Layouts.chunk_item, items)
            }

            val scrollTop = r.findViewById<ImageButton>(ViewIds.scroll_top)
            scrollTop.setOnClickListener { v -> scrollToTop(list, v) }

            countView.text = "${resources.getString(Strings.count)}: ${items.size}"
            setupTitle(head, bookmark, contentSize)

            list.setOnScrollListener(ScrollListener(scrollTop))
            setupNavButtons(r)
            setupFavoriteButton(r, bookmark)
        }

        return r
    }

    /**
     * This cast means the fragment must be hosted in KeyPagerActivity. Any other host throws a
     * ClassCastException.
     */
    private fun goToPage(pos: Int) {
        val activity = context as KeyPagerActivity
        activity.viewPager.currentItem = pos
    }

    /**
     * For example, with count 5, position 0 hides prev and position 4 hides next. With count 1,
     * both are hidden.
     */
    private fun setupNavButtons(r: View) {
        val prev = r.findViewById<ImageButton>(ViewIds.prev)
        if (position == 0) {
            prev.visibility = View.GONE
        } else {
            prev.setOnClickListener(::goPrevious)
        }

        val next = r.findViewById<ImageButton>(ViewIds.next)
        if (position == count - 1) {
            next.visibility = View.GONE
        } else {
            next.setOnClickListener(::goNext)
        }
    }

    private fun goPrevious(v: View) {
        goToPage(position - 1)
    }

    private fun goNext(v: View) {
        goToPage(position + 1)
    }

    private fun setupFavoriteButton(
        r: View,
        bookmark: Bookmark
    ) {
        val favorite = r.findViewById<ImageButton>(ViewIds.favorite)
        favorite.visibility = View.VISIBLE
        // Only a value of exactly 1 counts as favorited. Otherwise the button keeps the icon from
        // the layout.
        val favorited = bookmark.favorite == 1
        if (favorited) {
            favorite.setImageResource(Drawables.favorite_filled)
        }
        favorite.setOnClickListener { toggleFavorite(bookmark, favorite) }
    }

    private fun toggleFavorite(
        bookmark: Bookmark,
        favorite: ImageButton
    ) {
        // The in-memory bookmark is changed first, then written back, so later taps read the new
        // value. Any value other than 1 becomes 1.
        val favorited = bookmark.favorite == 1
        if (favorited) {
            bookmark.favorite = 0
            favorite.setImageResource(Drawables.favorite_border)
        } else {
            bookmark.favorite = 1
            favorite.setImageResource(Drawables.favorite_filled)
        }
        app.bookRepository.updateKeyFavorite(bookmark)
    }

    private fun setupTitle(
        head: View,
        bookmark: Bookmark,
        contentSize: Float
    ) {
        val title = head.findViewById<TextView>(ViewIds.title)
        // OR-ing in the flag keeps the existing paint flags and only adds the underline.
        title.paintFlags = title.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        title.textSize = contentSize
        val titleContainer = head.findViewById<LinearLayout>(ViewIds.title_container)
        titleContainer.setOnClickListener { v -> openList(bookmark, v) }
    }

    private fun openList(bookmark: Bookmark, v: View) {
        // Id 1000 opens the favorites list instead of the search list
        val cls = if (BaseApp.currentPage == 1000L) {
            FavoriteActivity::class.java
        } else {
            SearchActivity::class.java
        }

        val intent = Intent(context, cls)
        // CLEAR_TOP reuses an existing list activity in the back stack rather than stacking a new
        // copy. The position extra is sent back along with it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra(ARG_POSITION, position)
        startActivity(intent)
    }

    private fun scrollToTop(list: ListView, v: View) {
        // Row 0 is the header, so this jumps to the very top of the page.
        list.setSelection(0)
    }

    class ScrollListener(val scrollTop: ImageButton): AbsListView.OnScrollListener {
        override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        }

        override fun onScroll(
            view: AbsListView,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {
            // Header views count in firstVisibleItem. The button appears as soon as the header's
            // row is no longer the first visible one.
            scrollTop.visibility = if (firstVisibleItem > 0) View.VISIBLE else View.INVISIBLE
        }
    }

    companion object Factory {
        private val TAG = EntryFragment::class.java.simpleName

        private const val ARG_ID = "arg_id"
        private const val ARG_POSITION = "arg_position"
        private const val ARG_COUNT = "arg_count"

        /**
         * The values are kept in the arguments bundle instead of constructor parameters, so they
         * are restored when the system recreates the fragment.
         */
        fun newInstance(id: Long, position: Int, count: Int): EntryFragment {
            val f = EntryFragment()
            val args = Bundle()
            args.putLong(ARG_ID, id)
            args.putInt(ARG_POSITION, position)
            args.putInt(ARG_COUNT, count)
            f.arguments = args
            return f
        }
    }
}
