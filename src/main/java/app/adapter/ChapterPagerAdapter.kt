package app.adapter

import android.content.Context
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.BaseApp
import detail.EntryFragment
import model.Bookmark
import java.util.ArrayList

class ChapterPagerAdapter(fragmentManager: FragmentManager, activity: Context) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val app = activity.applicationContext as BaseApp
    private var bookmark: Bookmark? = null
    private var chapters: ArrayList<Bookmark> = ArrayList()

    override fun getCount(): Int {
        return chapters.size
    }

    override fun getItem(position: Int): Fragment {
        var position = position

        var childId: Long
        try {
            childId = chapters[position].id
        } catch (npe: NullPointerException) {
            childId = chapters[0].id
            position = 0
        }

        // The fragment receives its own position and the total count from getCount().
        return EntryFragment.newInstance(childId, position, getCount())
    }

    fun getCurrentIndex(): Int {
        if (bookmark != null) {
            val chapters = this.chapters
            // Search the index
            if (chapters.size > 0) {
                // Iterate chapters collection
                val size = chapters.size
                var i = 0
                while (i < size) {
                    val chapter = chapters[i]
                    if (chapter.id == bookmark!!.id) {
                        return i
                    }
                    i++
                }
            }
        }

        Log.e(TAG, "Item NOT FOUND in parent childs")
        // Returns 0 when the bookmark is null or not in the list, so the first position is used.
        return 0
    }

    private fun loadChapters(item: Bookmark?): ArrayList<Bookmark> {


        if (item != null) {

            val repository = app.bookRepository
            // The chapters are the keys of the list the item was tapped in (page and query), not
            // of item. A null item only means nothing is loaded.
            return repository.searchKeys(BaseApp.currentPage, BaseApp.searchQuery)
        }

        return ArrayList<Bookmark>()
    }

    companion object {

        private val TAG = ChapterPagerAdapter::class.java.simpleName
    }

    /**
     * This block runs after the property initialisers above, so app is already set and the empty
     * chapters list is replaced by the loaded one.
     */
    init {
        bookmark = app.bookRepository.getKey(BaseApp.currentBookmarkId)
        chapters = loadChapters(bookmark)
    }
}
