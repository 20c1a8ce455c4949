/*
 * Looks up the list text size from the app-wide font size index each time an adapter is
 * constructed. It stores that size in a companion field that every subclass instance shares.
 */
package app.adapter

import android.content.Context
import android.util.Log
import android.widget.ArrayAdapter
import app.BaseApp
import java.util.ArrayList
import res.IntArrays

/**
 * Base array adapter
 *
 * @param T list generic object
 */
abstract class BaseArrayAdapter<T>(activity: Context, resource: Int, bookList: ArrayList<T>) : ArrayAdapter<T>(activity, resource, bookList) {

    var items: ArrayList<T>? = null

    private val context: Context

    init {
        context = activity
        initFontSize()
    }

    /**
     * Reads the text size array and picks the entry at BaseApp's font size index; for example,
     * index 2 selects the third size.
     */
    fun initFontSize() {

        val fontSizes = context.resources.getIntArray(IntArrays.textFontSizes)

        val app = context.applicationContext as BaseApp
        val fontSizeIndex = app.fontSizeIndex

        var fontSize: Int
        try {
            fontSize = fontSizes[fontSizeIndex]
        } catch (nfe: NumberFormatException) {
            fontSize = fontSizes[1]
            Log.e("--BaseArrayAdapter--", "initFontSize fontsize exception: " + fontSizeIndex)
        }

        // Written to the companion, so the most recently constructed adapter sets the size that
        // every instance reads.
        BaseArrayAdapter.fontSize = fontSize
    }

    companion object {

        /**
         * Null until the first adapter is built; only this class can assign it.
         */
        var fontSize: Int? = null
            private set
    }
}
